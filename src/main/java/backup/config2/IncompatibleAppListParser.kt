/*
 * Builds and caches a map from a minimum device OS level to package names, each paired with the
 * highest target SDK treated as incompatible, and answers whether an app falls under it. The
 * loader reads a version and an XML list through a content provider. It parses the bundled asset
 * first and turns to that XML only when the bundled result is null or empty. In debug mode it
 * reads a file under the internal root directory instead, falling back to the asset. The
 * synchronized loader writes the shared cache, and isAppIncompatible loads it on first use.
 */
package backup.config2

import android.content.Context
import android.net.Uri
import androidx.annotation.VisibleForTesting
import app.clone.stats.PathConstants
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.melsaren.romupdate.RomUpdateListManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

object IncompatibleAppListParser {

    const val LOG_TAG = "MelsaRenIncompatibleAppList"
    const val TAG_PACKAGE_INFO = "packageInfo"
    const val ATTR_PACKAGE_NAME = "packageName"
    const val ATTR_PACKAGE_VERSION = "packageVersion"
    const val TAG_NONSUPPORT_SDK = "nonsupport-sdk"
    /**
     * Outer key is the nonsupport-sdk attribute value. This stays null until a load yields a
     * non-null map.
     */
    private var incompatibleAppCache: Map<Int, HashMap<String, Int>>? = null
    var debugMode = RomUpdateListManager.DEBUG_RUS_TAG

    @Synchronized
    fun loadIncompatibleAppMap(context: Context): Map<Int, HashMap<String, Int>>? {
        // Starts as an empty map rather than null, so a run where nothing parses still stores an
        // empty cache.
        var map: Map<Int, HashMap<String, Int>>? = HashMap()

        // The value -1 means no remote list, and the parser never rejects a bundled version of -1
        // or more against it.
        var rusVersion = -1
        var xmlContent: String? = null
        val projection = arrayOf("version", "xml")

        if (!debugMode) {
            val resolver = context.contentResolver
            runCatching {
                val cursor = resolver.query(
                        Uri.parse(ConstantCompat.getInstance().getRomUpdateListUri()),
                        projection,
                        "filtername=\"apps_melsaren_incompatible_app_list\"",
                        null,
                        null)

                cursor?.use {
                    if (it.moveToFirst()) {
                        // Index 1 is the xml column and index 0 is the version, following the
                        // order of the projection.
                        xmlContent = it.getString(1)
                        rusVersion = it.getInt(0)
                    }
                }
            }.onFailure {
                BackupLogger.debug(LOG_TAG, "Cursor err")
            }

            BackupLogger.info(LOG_TAG, "initialize xml !=null ${xmlContent != null},rusVersion = $rusVersion")

            // Without remote XML, the bundled list must not be rejected as older than a version
            // that has nothing behind it.
            if (xmlContent.isNullOrEmpty()) {
                rusVersion = -1
            }
            runCatching {
                context.assets.open("apps_melsaren_incompatible_app_list.xml")?.use {
                    // The parser returns null when rusVersion is above the bundled version, for
                    // example remote 5 against bundled 3, which sends loading on to the remote
                    // XML.
                    map = parseIncompatibleList(null, it, rusVersion)
                }
            }.onFailure {
                BackupLogger.warn(LOG_TAG, "initialize, parse local list error : $it")
            }

            runCatching {
                if (map.isNullOrEmpty()) {
                    map = parseIncompatibleList(xmlContent, null, rusVersion)
                }
            }.onFailure {
                BackupLogger.warn(LOG_TAG, "initialize, parse rus list error : $it")
            }
        } else {
            runCatching {
                val inputStream = try {
                    FileInputStream("${PathConstants.internalRootDir}${File.separator}apps_melsaren_incompatible_app_list.xml")
                } catch (e: FileNotFoundException) {
                    BackupLogger.info(LOG_TAG, "initialize debug mode but not file, use local xml")
                    context.assets.open("apps_melsaren_incompatible_app_list.xml")
                }
                inputStream?.use {
                    // Passing -1 turns off the version comparison for the debug list.
                    map = parseIncompatibleList(null, it, -1)
                }
            }.onFailure {
                BackupLogger.warn(LOG_TAG, "initialize, parse test list error : $it")
            }
        }
        // A null result keeps the previous cache instead of clearing it, while an empty map still
        // replaces it.
        if (map != null) {
            incompatibleAppCache = map
        }
        return incompatibleAppCache
    }

    /**
     * Returns true when the map holds the package with a stored value at or above the app's target
     * SDK; for example, a stored 30 matches targets 29 and 30 but not 31.
     */
    private fun isBlackApp(map: HashMap<String, Int>, packageName: String?, targetSdkVersion: Long): Boolean {
        val entries = map.entries
        if (!map.containsKey(packageName)) {
            return false
        }
        for (entry in entries) {
            val packageName1 = entry.key
            val incompatibleTargetSdkVersion = entry.value
            if (packageName == packageName1 && incompatibleTargetSdkVersion >= targetSdkVersion) {
                BackupLogger.warnObject(LOG_TAG, "isBlackApp:$packageName, versionCode = $targetSdkVersion")
                return true
            }
        }
        return false
    }

    fun isAppIncompatible(context: Context, packageName: String?, targetSdkVersion: Long, deviceOs: Int): Boolean {
        // While the cache is still null after a load, each call retries the load.
        if (incompatibleAppCache == null) {
            incompatibleAppCache = loadIncompatibleAppMap(context)
        }

        if (packageName == null) {
            return false
        }
        val cache = incompatibleAppCache
        if (cache.isNullOrEmpty()) {
            return false
        }

        // Every group whose key is at most deviceOs is checked, so deviceOs 33 checks groups 30
        // and 33 but skips 34.
        for ((supportSDK, value) in cache) {
            if (deviceOs >= supportSDK && isBlackApp(value, packageName, targetSdkVersion)) {
                return true
            }
        }

        return false
    }

    @VisibleForTesting
    @Throws(XmlPullParserException::class, IOException::class)
    fun parseIncompatibleList(xmlContent: String?, inputStream: InputStream?, rusVersion: Int, parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()): HashMap<Int, HashMap<String, Int>>? {
        val result = HashMap<Int, HashMap<String, Int>>()

        if (!xmlContent.isNullOrEmpty()) {
            parser.setInput(StringReader(xmlContent))
        } else if (inputStream != null) {
            parser.setInput(inputStream, "UTF-8")
        } else {
            return null
        }

        var supportSDK = 0
        // Moves to the first start tag past any whitespace before it, and throws if something else
        // comes first.
        parser.nextTag()
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                val tagName = parser.name
                when (tagName) {
                    "version" -> {
                        // The version check applies only to stream input, and a non-numeric
                        // version throws NumberFormatException.
                        if (xmlContent.isNullOrEmpty()) {
                            val tmpVersion = parser.nextText().toInt()
                            BackupLogger.info(LOG_TAG, "parserXml, localVersion = $tmpVersion")
                            // The bundled list is older than the RUS one, so it is not used
                            if (rusVersion > tmpVersion) {
                                return null
                            }
                        }
                    }

                    TAG_NONSUPPORT_SDK -> {
                        if (parser.attributeCount > 0) {
                            // Takes the first attribute whatever its name, and a repeated key
                            // replaces that group with an empty map, dropping entries added
                            // earlier.
                            supportSDK = parser.getAttributeValue(0).toInt()
                            result[supportSDK] = HashMap()
                        }
                        BackupLogger.debug(LOG_TAG, "parserXml supportSDK = $supportSDK")
                    }

                    TAG_PACKAGE_INFO -> {
                        var packageName: String? = null
                        // Without packageVersion the stored value stays 0, which matches only
                        // target SDK 0 or lower.
                        var targetSdkVersion = 0
                        for (index in 0 until parser.attributeCount) {
                            val name = parser.getAttributeName(index)
                            val value = parser.getAttributeValue(index)
                            when (name) {
                                ATTR_PACKAGE_NAME -> packageName = value
                                ATTR_PACKAGE_VERSION -> targetSdkVersion = value.toInt()
                            }
                        }

                        if (!packageName.isNullOrEmpty()) {
                            // A package that appears before any nonsupport-sdk tag lands in group
                            // 0, which every deviceOs of 0 or more checks.
                            val list = result.getOrPut(supportSDK) { HashMap() }
                            // For a package repeated in the same group, the last value wins.
                            list[packageName] = targetSdkVersion
                            if (RomUpdateListManager.DEBUG_TEST_ALL_LIST) {
                                BackupLogger.debugObject(LOG_TAG, "parserXml sdk:$supportSDK, package:$packageName, packageCode$targetSdkVersion")
                            }
                        }
                    }

                }
            }
            eventType = parser.next()
        }
        return result
    }
}
