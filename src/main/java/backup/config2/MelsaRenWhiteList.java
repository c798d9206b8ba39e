/*
 * Loads and queries a set of package names from a list that comes from the ROM update content
 * provider or is bundled in the app assets. parseWhiteList turns the XML into package name to
 * version pairs. loadWhiteList chooses the source, keeps only the names and stores them in the
 * static whiteList. isInWhiteList looks names up and loads the list on first use.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MelsaRenWhiteList {
    public static final String ATTR_PACKAGE_NAME = "packageName";
    public static final String ATTR_PACKAGE_VERSION = "packageVersion";
    public static final String ELEMENT_PACKAGE_INFO = "packageInfo";
    public static final String TAG = "MelsaRenAppDataWhiteList";
    /**
     * Package names from the last load. Every loadWhiteList call sets it to a non-null list,
     * possibly empty, so a failed load is not retried through isInWhiteList.
     */
    public static ArrayList<String> whiteList;

    /**
     * Parses from the xml string when it is non-empty, otherwise from inputStream. Returns null
     * when neither is given or when the stream's version is older than romUpdateVersion; parse
     * errors propagate.
     */
    public static HashMap<String, String> parseWhiteList(String xml, InputStream inputStream, int romUpdateVersion) throws XmlPullParserException, IOException {
        HashMap<String, String> map = new HashMap<>();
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
        for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
            if (2 == eventType) {
                String name = parser.getName();
                if ("version".equals(name)) {
                    // Only stream input is version-checked. Example: romUpdateVersion 4 against an
                    // asset version of 4 keeps parsing, while 5 against 4 returns null.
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
                    String packageName = null;
                    String packageVersion = null;
                    for (int i = 0; i < attributeCount; i++) {
                        String attributeName = parser.getAttributeName(i);
                        String attributeValue = parser.getAttributeValue(i);
                        if (ATTR_PACKAGE_NAME.equals(attributeName)) {
                            packageName = attributeValue;
                        } else if (ATTR_PACKAGE_VERSION.equals(attributeName)) {
                            packageVersion = attributeValue;
                        }
                    }
                    // Entries missing either attribute are dropped, and a repeated package name
                    // keeps the last version seen, so each name appears once.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageVersion)) {
                        map.put(packageName, packageVersion);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Uses the provider XML in place of the asset when the asset is older, empty or fails to
     * parse. Debug mode reads a file from the debug path instead and falls back to the asset.
     */
    public static ArrayList<String> loadWhiteList(Context context) {
        HashMap<String, String> map = new HashMap<>();
        int rusVersion = -1;
        if (!RomUpdateListManager.DEBUG_RUS_TAG) {
            ContentResolver contentResolver = context.getContentResolver();
            String xml = null;
            int version;
            Cursor cursorQuery = null;
            try {
                // Reads the version and xml columns of this list's provider row; an exception or a
                // missing row leaves version at -1.
                cursorQuery = contentResolver.query(Uri.parse(ConstantCompat.getInstance().getRomUpdateListUri()), new String[]{"version", "xml"}, "filtername=\"apps_melsaren_app_data_white_list\"", null, null);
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
            // rusVersion takes the provider's version only when the provider supplied XML. With no
            // provider XML, the asset is kept unless its version is below -1.
            if (!TextUtils.isEmpty(xml)) {
                rusVersion = version;
            }
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open("apps_melsaren_app_data_white_list.xml");
                if (inputStream != null) {
                    map = parseWhiteList(null, inputStream, rusVersion);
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
                // A null or empty asset result, including one left empty by a thrown error, falls
                // back to the provider XML. That parse returns null if the XML is empty too.
                if (map == null || map.size() == 0) {
                    map = parseWhiteList(xml, null, rusVersion);
                }
            } catch (Exception e) {
                BackupLogger.warn(TAG, "initialize, parse rus list error : " + e.getMessage());
            }
        } else {
            // Debug mode reads the list from the debug directory, falling back to the bundled asset
            InputStream inputStream = null;
            try {
                try {
                    inputStream = new FileInputStream(PathConstants.INSTANCE.getRusDebugPath() + File.separator + "apps_melsaren_app_data_white_list.xml");
                } catch (FileNotFoundException e) {
                    BackupLogger.info(TAG, "initialize debug mode but not file, use local xml");
                    inputStream = context.getAssets().open("apps_melsaren_app_data_white_list.xml");
                }
                if (inputStream != null) {
                    // Passing -1 keeps the version check from rejecting any file whose version is
                    // -1 or more.
                    map = parseWhiteList(null, inputStream, -1);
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
        // Only the keys are kept and the version strings are discarded; a null map yields an empty
        // list.
        ArrayList<String> packageNames = new ArrayList<>();
        if (map != null) {
            for (String packageName : map.keySet()) {
                packageNames.add(packageName);
            }
        }
        whiteList = packageNames;
        return whiteList;
    }

    /**
     * Matches packageName exactly, using String.equals in a linear scan; a null name or an empty
     * list gives false.
     */
    public static boolean isInWhiteList(Context context, String packageName) {
        if (whiteList == null) {
            whiteList = loadWhiteList(context);
        }
        if (packageName != null && whiteList != null) {
            if (whiteList.size() <= 0) {
                return false;
            }
            Iterator<String> it = whiteList.iterator();
            while (it.hasNext()) {
                if (packageName.equals(it.next())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
