/*
 * Resolves a file path to a numeric media-type code by its suffix, using a suffix-to-code map that
 * is filled once from an XML list. The first getMediaType call runs initialize, which reads a
 * versioned XML from a ROM-update content provider and a bundled asset XML. parserXml walks either
 * XML, where a category tag sets the current code and each following string tag binds a suffix to
 * it. Suffixes missing from the map fall back to archive handling or MimeTypeMap, and non-default
 * results are cached in the same map.
 */
package com.oplus.melsaren.romupdate

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.annotation.VisibleForTesting
import app.clone.stats.PathConstants
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.CloseableUtils
import com.oplus.backuprestore.compat.constant.ConstantCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 *  Phone Clone Media File Type List
 *
 */
object MelsaRenMediaTypeList {

    private const val TAG = "MelsaRenMediaTypeList"

    private const val TAG_AUDIO = "Audio"
    private const val TAG_VIDEO = "Video"
    private const val TAG_PICTURE = "Picture"
    private const val TAG_DOCUMENT = "Document"

    private const val XML = "xml"
    private const val VERSION = "version"
    private const val TAG_STRING = "string"

    const val DEFAULT_TYPE = 0
    const val INVALID_TYPE = -1

    /**
     * Volatile so that getMediaType's unsynchronized check sees the write made at the end of the
     * synchronized initialize.
     */
    @Volatile
    private var sInit = false
    /**
     * Null until initialize runs, which is why getMediaType can assert non-null right after its
     * init check. Written by parserXml and by getMediaType's cache.
     */
    private var sMediaTypeMap: MutableMap<String?, Int>? = null
    private var sCompressFileSuffixList: List<String> = ArrayList()

    /**
     * Matches paths under the Download folder of any numbered user, e.g.
     * /storage/emulated/0/Download/a.zip, and needs at least one character after the folder.
     */
    private val sDownLoadFolderPattern =
            Pattern.compile("^/storage/emulated/\\d+/[d|D]ownload/.+")

    private val sCompressFileArray = listOf("rar", "7z", "jar", "zip", "gz", "tgz")

    // Get Suffix Name
    private fun getSuffix(path: String?): String? {
        if (path == null || path.isEmpty())
            return null

        // Takes the last dot, so "a.tar.gz" yields "gz", and "photo." yields an empty suffix.
        val index = path.lastIndexOf('.')
        if (index < 0)
            return null

        val suffix = path.substring(index + 1)
        // Locale.ROOT keeps lowercasing independent of the device language.
        return suffix.lowercase(Locale.ROOT)
    }

    @JvmStatic
    fun isValidPictureType(path: String?): Boolean {
        if (path == null || path.isEmpty())
            return false
        val suffix = getSuffix(path)
        // Catches the empty suffix left by a trailing dot.
        if (suffix.isNullOrEmpty())
            return false
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
        return mimeType?.startsWith("image/") ?: false
    }

    // convert mimeType to mediaType
    fun changeMimeTypeToMediaType(mimeType: String?): Int {
        // The prefix check ignores case, so "Video/MP4" gives 96, while types such as
        // application/pdf give DEFAULT_TYPE.
        return when {
            mimeType == null -> {
                DEFAULT_TYPE
            }

            mimeType.lowercase(Locale.ROOT).startsWith("audio/") -> {
                64
            }
            mimeType.lowercase(Locale.ROOT).startsWith("video/") -> {
                96
            }
            mimeType.lowercase(Locale.ROOT).startsWith("image/") -> {
                32
            }
            else -> {
                DEFAULT_TYPE
            }
        }
    }

    fun getMediaType(context: Context?, path: String?): Int {
        if (context == null) {
            BackupLogger.warn(TAG, "getMediaType , context is null")
            return DEFAULT_TYPE
        }
        // Lazy init on the first call; initialize rechecks the flag under its lock.
        if (!sInit) {
            initialize(context)
        }
        val suffix = getSuffix(path)
        if (path != null && path.isNotEmpty()) {
            val map = sMediaTypeMap!!
            // Lookup order is the parsed or cached map, then the archive list, then MimeTypeMap.
            var taskPriority = map[suffix]
            if (taskPriority != null) {
                return taskPriority
            } else if (sCompressFileSuffixList.contains(suffix)) {
                // archives count as documents only inside the Download folder
                taskPriority = if (sDownLoadFolderPattern.matcher(path)
                        .matches()
                ) 128 else changeMimeTypeToMediaType(null)
                // Outside Download, e.g. /storage/emulated/0/DCIM/a.zip, the archive result is
                // DEFAULT_TYPE (0).
                return taskPriority
            } else {
                taskPriority = changeMimeTypeToMediaType(
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
                )
                // Only non-default results are cached, so unknown suffixes query MimeTypeMap again
                // on each call.
                if (taskPriority != DEFAULT_TYPE) {
                    BackupLogger.debug(TAG, "getMediaType , put new :$suffix, $taskPriority")
                    map[suffix] = taskPriority
                }
                return taskPriority
            }
        }
        // A null or empty path always yields DEFAULT_TYPE.
        return DEFAULT_TYPE
    }

    @Synchronized
    fun initialize(context: Context) {
        // The second check inside the lock stops concurrent callers from rebuilding the map.
        if (sInit) {
            return
        }

        sMediaTypeMap = mutableMapOf()
        sCompressFileSuffixList = sCompressFileArray
        val resumeColumns = arrayOf(VERSION, XML)

        // The debug flag swaps the provider list for a file in the internal root directory.
        if (!RomUpdateListManager.DEBUG_RUS_TAG) {
            var xml: String? = null
            var rusVersion = -1
            val resolver = context.contentResolver
            try {
                // The projection order puts the version in column 0 and the XML in column 1.
                resolver.query(
                    Uri.parse(ConstantCompat.getInstance().getRomUpdateListUri()), resumeColumns,
                    "filtername=\"apps_melsaren_media_type_list\"", null, null
                )?.use {
                    if (it.moveToFirst()) {
                        xml = it.getString(1)
                        rusVersion = it.getInt(0)
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "initialize cursor err $e")
            }
            BackupLogger.debug(TAG, "initialize xml !=null ${xml != null},rusVersion = $rusVersion")
            // With no provider XML the version becomes -1, so the asset list can never be rejected
            // in favor of it.
            if (xml.isNullOrEmpty()) {
                rusVersion = -1
            }
            var parseLocalRet = false
            var localXml: InputStream? = null
            try {
                localXml = context.assets.open("apps_melsaren_media_type_list.xml")
                // The asset list is parsed first and returns false if the provider version is
                // higher or the asset cannot be read, which hands over to the provider XML below.
                parseLocalRet = parserXml(null, localXml, rusVersion)
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "initialize, parse local list error : $e")
            }
            CloseableUtils.closeAll(false, localXml)
            try {
                if (!parseLocalRet) {
                    // If the provider XML is also empty, parserXml returns false and the map keeps
                    // only what the asset gave.
                    parserXml(xml, null, rusVersion)
                }
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "initialize, parse rus list error : $e")
            }
        } else {
            var testInput: InputStream? = null
            try {
                // A missing debug file falls back to the bundled asset.
                testInput = try {
                    FileInputStream(
                        PathConstants.internalRootDir + File.separator + "apps_melsaren_media_type_list.xml"
                    )
                } catch (exception: FileNotFoundException) {
                    BackupLogger.info(TAG, "initialize debug mode but not file, use local xml")
                    context.assets.open("apps_melsaren_media_type_list.xml")
                }
                // A version of -1 means the version tag never rejects the debug list.
                parserXml(null, testInput, -1)
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "initialize, parse test list error : $e")
            }
            CloseableUtils.closeAll(false, testInput)
        }
        // Set even after parse failures, so initialization is not retried and lookups fall back to
        // MimeTypeMap.
        sInit = true
    }

    @VisibleForTesting
    @Throws(XmlPullParserException::class, IOException::class)
    fun parserXml(
        xml: String?, ins: InputStream?, rusVersion: Int,
        parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
    ): Boolean {
        // The current category code, applied to every following string tag until another start tag
        // changes it.
        var taskPriority = DEFAULT_TYPE
        if (xml != null && xml.isNotEmpty()) {
            parser.setInput(StringReader(xml))
        } else if (ins != null) {
            parser.setInput(ins, "UTF-8")
        } else {
            return false
        }

        // Moves to the first start tag, skipping any prolog.
        parser.nextTag()
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        TAG_AUDIO -> {
                            taskPriority = 64
                        }
                        TAG_VIDEO -> {
                            taskPriority = 96
                        }
                        TAG_PICTURE -> {
                            taskPriority = 32
                        }
                        TAG_DOCUMENT -> {
                            taskPriority = 128
                        }
                        TAG_STRING -> {
                            val suffix = parser.nextText()
                            // A later duplicate suffix overwrites the earlier one.
                            sMediaTypeMap!![suffix] = taskPriority
                            BackupLogger.info(TAG, "parserXml suffix:$suffix, currentType:$taskPriority")
                        }
                        VERSION -> {
                            // a newer rus version makes the local list give way to the rus list
                            if (xml.isNullOrEmpty()) {
                                // The version is only checked when parsing the asset stream;
                                // provider XML skips this branch.
                                val text = parser.nextText()
                                val localVersion = text!!.toInt()
                                BackupLogger.info(TAG, "parserXml, localVersion = $localVersion")
                                // E.g. provider 5 and asset 3 returns false, and suffixes read
                                // before this tag stay in the map.
                                if (rusVersion > localVersion) {
                                    return false
                                }
                            }
                        }
                        else -> {
                            // Any other start tag, such as the root, resets the code to
                            // DEFAULT_TYPE, so strings under it map to 0.
                            taskPriority = DEFAULT_TYPE
                        }
                    }
                }
                else -> {}
            }
            eventType = parser.next()
        }
        // True means the whole document was consumed without a version rejection.
        return true
    }
}
