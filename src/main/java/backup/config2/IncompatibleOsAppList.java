/*
 * Builds and queries a per-package table that maps OS versions to app version code thresholds,
 * which isIncompatible uses to decide whether a package at a given version code is blocked for a
 * target OS version. loadIncompatibleList chooses between a list from the ROM update content
 * provider and one bundled in the app assets. It parses the chosen list with parseIncompatibleList
 * and caches the result in the static incompatibleVersions. Each parse also rebuilds the static
 * osScopes map, which isIncompatible reads alongside the table.
 */
package backup.config2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.clone.stats.PathConstants;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.melsaren.romupdate.RomUpdateListManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IncompatibleOsAppList {
    public static final String ATTR_OS_VERSION = "oplusos";
    public static final String ATTR_VERSION_CODE = "versionCode";
    public static final String ELEMENT_PACKAGE_INFO = "packageInfo";
    public static final String ELEMENT_SUPPORT_VERSION = "supportVersion";
    public static final String TAG = "MelsaRenIncompatibleOSAppList";
    public static final String VALUE_BACKWARD = "backward";
    public static final String VALUE_FORWARD = "forward";
    /**
     * Cached table of package name to a map from OS version to version code threshold; it stays
     * null until a load produces a non-null map.
     */
    public static HashMap<String, HashMap<Integer, Integer>> incompatibleVersions;
    /**
     * Package name to the scope attribute of its packageInfo element, or null when absent;
     * replaced at the start of every parse, so it reflects the most recently parsed list.
     */
    public static HashMap<String, String> osScopes;

    /**
     * Parses from the xml string when it is non-empty, otherwise from inputStream. Returns null if
     * neither is given or if the stream's version is older than romUpdateVersion. Errors from the
     * parser or from Integer.parseInt propagate to the caller.
     */
    public static HashMap<String, HashMap<Integer, Integer>> parseIncompatibleList(String xml, InputStream inputStream, int romUpdateVersion) throws XmlPullParserException, IOException {
        HashMap<String, HashMap<Integer, Integer>> map = new HashMap<>();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        if (!TextUtils.isEmpty(xml)) {
            parser.setInput(new StringReader(xml));
        } else {
            if (inputStream == null) {
                return null;
            }
            parser.setInput(inputStream, "UTF-8");
        }
        parser.nextTag();
        int eventType = parser.getEventType();
        HashMap supportVersions = new HashMap();
        osScopes = new HashMap<>();
        String packageName = null;
        while (eventType != 1) {
            if (2 == eventType) {
                String name = parser.getName();
                if ("version".equals(name)) {
                    // Only stream input is version-checked; a provider string is parsed as is.
                    // Example: romUpdateVersion 5 against an asset version of 3 returns null, so
                    // the caller parses the provider XML instead.
                    if (TextUtils.isEmpty(xml)) {
                        int localVersion = Integer.parseInt(parser.nextText());
                        BackupLogger.info(TAG, "parserXml, localVersion = " + localVersion);
                        // A newer ROM update list takes precedence over the bundled one
                        if (romUpdateVersion > localVersion) {
                            return null;
                        }
                    }
                } else if (ELEMENT_PACKAGE_INFO.equals(name)) {
                    int attributeCount = parser.getAttributeCount();
                    // The first attribute is taken as the package name and the second, if present,
                    // as the scope, whatever their attribute names are.
                    String attributeValue = parser.getAttributeValue(0);
                    String scope = null;
                    if (attributeCount > 1) {
                        scope = parser.getAttributeValue(1);
                    }
                    osScopes.put(attributeValue, scope);
                    BackupLogger.debugObject(TAG, "packageName =" + attributeValue + ", scope =" + scope);
                    packageName = attributeValue;
                } else if (ELEMENT_SUPPORT_VERSION.equals(name)) {
                    int attributeCount = parser.getAttributeCount();
                    int osVersion = 0;
                    int appVersionCode = 0;
                    for (int i = 0; i < attributeCount; i++) {
                        String attributeName = parser.getAttributeName(i);
                        String attributeValue = parser.getAttributeValue(i);
                        if (ATTR_OS_VERSION.equals(attributeName)) {
                            osVersion = Integer.parseInt(attributeValue);
                        } else if (ATTR_VERSION_CODE.equals(attributeName)) {
                            appVersionCode = Integer.parseInt(attributeValue);
                        }
                        // The put runs after every attribute, so for oplusos="13" then
                        // versionCode="100" the pair is first stored as (13, 0) and then
                        // overwritten as (13, 100).
                        supportVersions.put(Integer.valueOf(osVersion), Integer.valueOf(appVersionCode));
                        BackupLogger.debug(TAG, "version =" + osVersion + ", appVersionCode =" + appVersionCode);
                    }
                }
            } else if (3 == eventType && ELEMENT_PACKAGE_INFO.equals(parser.getName()) && !TextUtils.isEmpty(packageName) && supportVersions.size() > 0) {
                map.put(packageName, (HashMap) supportVersions.clone());
                supportVersions.clear();
            }
            eventType = parser.next();
        }
        return map;
    }

    /**
     * Parses the chosen list and stores a non-null result in incompatibleVersions. It returns that
     * field, which keeps its previous value when every parse fails or returns null.
     */
    public static HashMap<String, HashMap<Integer, Integer>> loadIncompatibleList(Context context) {
        HashMap<String, HashMap<Integer, Integer>> map = new HashMap<>();
        int rusVersion = -1;
        if (!RomUpdateListManager.DEBUG_RUS_TAG) {
            ContentResolver contentResolver = context.getContentResolver();
            String xml = null;
            int version;
            Cursor cursorQuery = null;
            try {
                // Reads the version and xml columns of this list's provider row; an exception or a
                // missing row leaves version at -1.
                cursorQuery = contentResolver.query(Uri.parse(ConstantCompat.getInstance().getRomUpdateListUri()), new String[]{"version", "xml"}, "filtername=\"apps_melsaren_incompatible_oplusos_app_list\"", null, null);
                if (cursorQuery != null && cursorQuery.moveToFirst()) {
                    xml = cursorQuery.getString(1);
                    version = cursorQuery.getInt(0);
                } else {
                    xml = null;
                    version = -1;
                }
            } catch (Exception e) {
                BackupLogger.debug(TAG, "Cursor err");
                version = -1;
            } finally {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
            }
            BackupLogger.info(TAG, "initialize xml !=null " + (xml != null) + ",rusVersion = " + version);
            // The provider's version counts only when the provider supplied XML. With no provider
            // XML, rusVersion stays -1 and the asset is kept unless its own version is below -1.
            if (!TextUtils.isEmpty(xml)) {
                rusVersion = version;
            }
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open("apps_melsaren_incompatible_oplusos_app_list.xml");
                if (inputStream != null) {
                    map = parseIncompatibleList(null, inputStream, rusVersion);
                }
            } catch (Exception e) {
                BackupLogger.warn(TAG, "initialize, parse local list error : " + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception unused) {
                    }
                }
            }
            try {
                // A null asset result (an older version) or an empty one, including one left empty
                // by a thrown error, falls back to the provider XML. That parse returns null if
                // the XML is also empty.
                if (map == null || map.size() == 0) {
                    map = parseIncompatibleList(xml, null, rusVersion);
                }
            } catch (Exception e) {
                BackupLogger.warn(TAG, "initialize, parse rus list error : " + e.getMessage());
            }
        } else {
            // Debug mode reads the list from the debug directory, falling back to the bundled asset
            InputStream inputStream = null;
            try {
                try {
                    inputStream = new FileInputStream(PathConstants.INSTANCE.getRusDebugPath() + File.separator + "apps_melsaren_incompatible_oplusos_app_list.xml");
                } catch (FileNotFoundException e) {
                    BackupLogger.info(TAG, "initialize debug mode but not file, use local xml");
                    inputStream = context.getAssets().open("apps_melsaren_incompatible_oplusos_app_list.xml");
                }
                if (inputStream != null) {
                    // Passing -1 keeps the version check from rejecting any file whose version is
                    // -1 or more.
                    map = parseIncompatibleList(null, inputStream, -1);
                }
            } catch (Exception e) {
                BackupLogger.warn(TAG, "initialize, parse test list error : " + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception unused) {
                    }
                }
            }
        }
        if (map != null) {
            incompatibleVersions = map;
        }
        return incompatibleVersions;
    }

    /**
     * Returns true only when the package has an entry and either its version code reaches the
     * threshold for newPhoneOSVersion or that OS falls outside the range allowed by its scope.
     * Unlisted packages, empty names and an empty table give false.
     */
    public static boolean isIncompatible(Context context, String packageName, long versionCode, int newPhoneOSVersion) {
        String scope;
        // A null table, including one left null by an earlier failed load, triggers another load
        // on each call.
        if (incompatibleVersions == null) {
            incompatibleVersions = loadIncompatibleList(context);
        }
        if (!TextUtils.isEmpty(packageName) && incompatibleVersions != null && incompatibleVersions.size() > 0) {
            HashMap<Integer, Integer> map = incompatibleVersions.get(packageName);
            if (map != null) {
                boolean blocked = false;
                int osVersion = 0;
                // osVersion ends up holding the key of the last entry visited, in HashMap
                // iteration order, and the scope checks below use it as their bound.
                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    osVersion = entry.getKey().intValue();
                    int nonsupportVersionCode = entry.getValue().intValue();
                    if (newPhoneOSVersion == osVersion) {
                        // Example: with threshold 100 for OS 13, version code 90 on OS 13 is
                        // allowed (false) and 120 is blocked; a threshold of 0 or less never
                        // blocks.
                        if (nonsupportVersionCode <= 0 || versionCode < nonsupportVersionCode) {
                            return false;
                        }
                        BackupLogger.debug(TAG, "isBlackPackage, nonsupportVersionCode = " + nonsupportVersionCode);
                        blocked = true;
                        break;
                    }
                }
                // No threshold matched the target OS. With an empty scope any unlisted OS blocks;
                // "backward" blocks only targets below osVersion and "forward" only targets above
                // it. Example: with osVersion 13, target 14 is blocked under "forward" but not
                // under "backward". A package map with no entries leaves osVersion at 0, so the
                // package is not blocked.
                if (!blocked && osVersion != 0) {
                    if (osScopes != null) {
                        scope = osScopes.get(packageName);
                    } else {
                        scope = null;
                    }
                    if (TextUtils.isEmpty(scope)) {
                        BackupLogger.debug(TAG, "isBlackPackage, os is not in the support list");
                        blocked = true;
                    } else if (VALUE_BACKWARD.equals(scope)) {
                        if (newPhoneOSVersion < osVersion) {
                            BackupLogger.debug(TAG, "isBlackPackage, OS version is smaller than the smallest support version");
                            blocked = true;
                        }
                    } else if (VALUE_FORWARD.equals(scope) && newPhoneOSVersion > osVersion) {
                        BackupLogger.debug(TAG, "isBlackPackage, OS version is bigger than the biggest support version");
                        blocked = true;
                    }
                }
                BackupLogger.debugObject(TAG, "isBlackPackage, " + blocked + ", " + packageName + ", " + versionCode + ", " + newPhoneOSVersion);
                return blocked;
            }
            return false;
        }
        return false;
    }
}
