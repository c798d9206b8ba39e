package com.oplus.melsaren.romupdate

import android.content.Context
import android.net.Uri
import app.clone.stats.PathConstants
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import java.io.File
import java.io.InputStream
import java.io.StringReader
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The transfer file filter list (rom update list apps_melsaren_transfer_file_filter_list, with the
 * asset of the same name as fallback): folders and files that are never sent, per-app /data/data
 * and Android/data parts that are left out, super apps and their folders, paths that move between
 * OS versions, and the app lists that the transfer treats specially.
 *
 * Format: `<filter version="n">` holding
 * `<BlackFolder>path</BlackFolder>`, `<BlackFile>regex</BlackFile>`,
 * `<GarbageFile>name</GarbageFile>` (files left out of every folder),
 * `<DataDataBlack package="p">regex</DataDataBlack>`, `<AndroidDataBlack package="p">regex</AndroidDataBlack>`,
 * `<AndroidDataDelay>p</AndroidDataDelay>`, `<AndroidDataDirectWrite>p</AndroidDataDirectWrite>`,
 * `<AndroidDataWhite>p</AndroidDataWhite>`, `<SuperApp package="p">folder,folder</SuperApp>`,
 * `<ScanStrategyFolder>path</ScanStrategyFolder>`, `<NomediaFolder>path</NomediaFolder>`,
 * `<PriorityApp>p</PriorityApp>`, `<DataMigration>p</DataMigration>`,
 * `<ReplacePath src="a" dest="b" minOs="n"/>`.
 */
object MelsaRenTransferFilterList {
    private const val TAG = "MelsaRenTransferFilterList"
    private const val FILTER_NAME = RomUpdateListManager.TRANSFER_FILE_FILTER_LIST
    private const val ATTR_PACKAGE = "package"

    /**
     * Set even when both the provider and the asset fail, so a failed load is never retried and
     * every list stays empty from then on.
     */
    @Volatile
    private var initialized = false

    private val blackFolders = ArrayList<String>()
    private val blackFiles = ArrayList<Pattern>()
    private val garbageFiles = ArrayList<String>()
    private val dataDataBlack = HashMap<String, MutableSet<Pattern>>()
    private val androidDataBlack = HashMap<String, MutableList<Pattern>>()
    private val androidDataDelay = LinkedHashSet<String>()
    private val androidDataDirectWrite = HashSet<String>()
    private val androidDataWhite = HashSet<String>()
    /**
     * Keeps the order of the file. A package listed twice keeps only its last folder list.
     */
    private val superAppFolders = LinkedHashMap<String, String>()
    private val scanStrategyFolders = HashSet<String>()
    private val nomediaFolders = HashSet<String>()
    private val priorityApps = ArrayList<String>()
    private val dataMigration = HashSet<String>()
    /**
     * Kept in file order, because getReplacePath returns the first rule that matches.
     */
    private val replacePaths = ArrayList<Triple<String, String, Int>>()

    /** Apps whose Android/data is unpacked after the transfer. */
    @JvmStatic
    val androidDataDelayPkg: Set<String>
        get() = synchronized(this) { HashSet(androidDataDelay) }

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        if (initialized) {
            return
        }
        var xml: String? = null
        // With the debug flag on, the provider is skipped and only the asset is read.
        if (!RomUpdateListManager.DEBUG_RUS_TAG) {
            try {
                context.contentResolver.query(
                    Uri.parse(ConstantCompat.getInstance().getRomUpdateListUri()), arrayOf("version", "xml"),
                    "filtername=\"$FILTER_NAME\"", null, null
                )?.use {
                    // Only the first row is used, and column 1 is "xml" from the projection above.
                    if (it.moveToFirst()) {
                        xml = it.getString(1)
                    }
                }
            } catch (e: Throwable) {
                BackupLogger.warn(TAG, "initialize cursor err $e")
            }
        }
        // A parse that fails partway keeps the entries it read, and the asset's entries are then
        // added on top of them.
        val parsed = xml?.let { parse(it) } ?: false
        if (!parsed) {
            try {
                context.assets.open("$FILTER_NAME.xml").use { parse(readAll(it)) }
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "initialize, no local list $e")
            }
        }
        initialized = true
    }

    private fun readAll(input: InputStream): String = input.bufferedReader().use { it.readText() }

    /**
     * A bad regex is logged and skipped, so one broken entry does not drop the rest of the list.
     */
    private fun compile(regex: String): Pattern? = try {
        Pattern.compile(regex)
    } catch (e: PatternSyntaxException) {
        BackupLogger.warn(TAG, "bad pattern $regex")
        null
    }

    /**
     * Handles every start tag at any depth, ignores unknown names and never reads the version
     * attribute. Returns false on any parse error.
     */
    private fun parse(xml: String): Boolean {
        return try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(StringReader(xml))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    parseTag(parser)
                }
                event = parser.next()
            }
            true
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "parse err $e")
            false
        }
    }

    private fun parseTag(parser: XmlPullParser) {
        // Read before nextText(), which moves the parser off the start tag where attributes can be
        // read.
        val pkg = parser.getAttributeValue(null, ATTR_PACKAGE)
        when (parser.name) {
            "BlackFolder" -> blackFolders.add(parser.nextText().trim())
            "BlackFile" -> compile(parser.nextText().trim())?.let { blackFiles.add(it) }
            "GarbageFile" -> garbageFiles.add(parser.nextText().trim())
            "DataDataBlack" -> compile(parser.nextText().trim())?.let {
                // An entry without a package attribute is compiled and then dropped.
                if (pkg != null) dataDataBlack.getOrPut(pkg) { LinkedHashSet() }.add(it)
            }
            "AndroidDataBlack" -> compile(parser.nextText().trim())?.let {
                if (pkg != null) androidDataBlack.getOrPut(pkg) { ArrayList() }.add(it)
            }
            "AndroidDataDelay" -> androidDataDelay.add(parser.nextText().trim())
            "AndroidDataDirectWrite" -> androidDataDirectWrite.add(parser.nextText().trim())
            "AndroidDataWhite" -> androidDataWhite.add(parser.nextText().trim())
            "SuperApp" -> if (pkg != null) superAppFolders[pkg] = parser.nextText().trim()
            "ScanStrategyFolder" -> scanStrategyFolders.add(parser.nextText().trim())
            "NomediaFolder" -> nomediaFolders.add(parser.nextText().trim())
            "PriorityApp" -> priorityApps.add(parser.nextText().trim())
            "DataMigration" -> dataMigration.add(parser.nextText().trim())
            "ReplacePath" -> {
                val src = parser.getAttributeValue(null, "src")
                val dest = parser.getAttributeValue(null, "dest")
                // A missing or non-numeric minOs gives 0, so the rule applies to every OS version.
                val minOs = parser.getAttributeValue(null, "minOs")?.toIntOrNull() ?: 0
                // A rule without both src and dest is dropped.
                if (src != null && dest != null) replacePaths.add(Triple(src, dest, minOs))
            }
        }
    }

    @JvmStatic
    fun getAndroidDataPath(context: Context, userId: Int, packageName: String?): String? {
        // Only loads the list. The path itself comes from PathConstants, and a null package gives
        // null.
        initialize(context)
        return packageName?.let { PathConstants.getAndroidDataPath(it, userId) }
    }

    @JvmStatic
    fun getBlackDataDataFilesPatterns(packageName: String?): Set<Pattern>? = synchronized(this) {
        // Gives a copy, or null when the package has no entries.
        dataDataBlack[packageName]?.let { HashSet(it) }
    }

    @JvmStatic
    fun isBlackDataDataFile(path: String?, patterns: Set<Pattern>?): Boolean {
        if (path == null || patterns == null) {
            return false
        }
        // Uses find(), so a pattern can match anywhere in the path. Android/data patterns use
        // matches() instead.
        return patterns.any { it.matcher(path).find() }
    }

    @JvmStatic
    fun getAndroidDataBlackChildPathList(packageName: String?): List<Pattern> = synchronized(this) {
        androidDataBlack[packageName]?.toList() ?: emptyList()
    }

    /** The file under the app's Android/data folder is one the list leaves out. */
    @JvmStatic
    fun isAndroidDataNoNeed(packageName: String?, path: String?): Boolean {
        if (packageName == null || path == null) {
            return false
        }
        // For example, package com.a and path /storage/emulated/0/Android/data/com.a/cache/x give
        // the child "cache/x". Without the marker, the whole path is tested.
        val marker = "/Android/data/$packageName/"
        val index = path.indexOf(marker)
        val child = if (index >= 0) path.substring(index + marker.length) else path
        // Each pattern has to match the whole child path.
        return getAndroidDataBlackChildPathList(packageName).any { it.matcher(child).matches() }
    }

    @JvmStatic
    fun isAndroidDataCanDelayInit(packageName: String?, path: String?): Boolean {
        // Does not initialize, so it is false until some other call has loaded the list. The path
        // is only checked for null.
        return packageName != null && path != null && androidDataDelayPkg.contains(packageName)
    }

    @JvmStatic
    fun isAndroidDataCanDirectWrite(packageName: String?): Boolean = synchronized(this) {
        // Does not initialize, so it is false before the list is loaded. The same holds for
        // isTransferAndroidDataWhitePackage and isSuperApp.
        packageName != null && androidDataDirectWrite.contains(packageName)
    }

    @JvmStatic
    fun isTransferAndroidDataWhitePackage(packageName: String?): Boolean = synchronized(this) {
        packageName != null && androidDataWhite.contains(packageName)
    }

    @JvmStatic
    fun getSuperAppFolder(context: Context, packageName: String?): Array<String>? {
        initialize(context)
        return synchronized(this) {
            // Splits on commas, trims, and drops empty parts: "a, b,,c" gives [a, b, c]. Gives
            // null when the package is not listed.
            superAppFolders[packageName]?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toTypedArray()
        }
    }

    @JvmStatic
    fun getSuperAppFolderMap(context: Context): HashMap<String, String>? {
        initialize(context)
        // Gives null, not an empty map, when no super app is listed.
        return synchronized(this) { if (superAppFolders.isEmpty()) null else HashMap(superAppFolders) }
    }

    @JvmStatic
    fun isSuperApp(packageName: String?): Boolean = synchronized(this) {
        packageName != null && superAppFolders.containsKey(packageName)
    }

    @JvmStatic
    fun getFileScanStrategyFolder(context: Context): HashSet<String>? {
        initialize(context)
        return synchronized(this) { HashSet(scanStrategyFolders) }
    }

    @JvmStatic
    fun getWxNeedCreateNomediaSet(context: Context): HashSet<String>? {
        initialize(context)
        return synchronized(this) { HashSet(nomediaFolders) }
    }

    @JvmStatic
    fun getBlackFolders(context: Context): List<String>? {
        initialize(context)
        return synchronized(this) { ArrayList(blackFolders) }
    }

    /** Names of the listed garbage files that lie in [folder]. */
    @JvmStatic
    fun getBlackFileInFolder(context: Context, folder: File): ArrayList<String> {
        // Checks only direct children of [folder], and returns absolute paths. For example, folder
        // /sdcard/x and name a.tmp give /sdcard/x/a.tmp.
        initialize(context)
        val result = ArrayList<String>()
        val names = synchronized(this) { ArrayList(garbageFiles) }
        for (name in names) {
            val file = File(folder, name)
            if (file.exists()) {
                result.add(file.absolutePath)
            }
        }
        return result
    }

    /** Deletes from an unpacked app data folder what the list leaves out for the package. */
    @JvmStatic
    fun deleteBlackFileInAppData(tarPath: String, packageName: String?) {
        // A package with no entries gets nothing deleted.
        val patterns = getBlackDataDataFilesPatterns(packageName) ?: return
        val root = File(tarPath)
        // The walk is collected in full before any deletion. Children of a deleted folder still
        // appear in it, which is why exists() is checked below.
        root.walkTopDown().filter { it != root }.toList().forEach { file ->
            val relative = file.absolutePath.removePrefix(root.absolutePath).removePrefix("/") +
                if (file.isDirectory) "/" else ""
            if (file.exists() && isBlackDataDataFile(relative, patterns)) {
                BackupLogger.d(TAG, "deleteBlackFileInAppData $relative")
                file.deleteRecursively()
            }
        }
    }

    /** The path the file takes on a new phone of OS version [newPhoneOSVersion], null when the same. */
    @JvmStatic
    fun getReplacePath(srcPath: String, newPhoneOSVersion: Int): String? = synchronized(this) {
        // The first matching rule wins. Rule /a/ to /b/ with minOs 13 maps /a/x.jpg to /b/x.jpg
        // when the new phone's version is 14, and gives null when it is 12.
        for ((src, dest, minOs) in replacePaths) {
            if (newPhoneOSVersion >= minOs && srcPath.startsWith(src)) {
                return dest + srcPath.substring(src.length)
            }
        }
        null
    }

    @JvmStatic
    fun isBlackFile(filePath: String?, blackFiles: ArrayList<String>?): Boolean {
        if (filePath == null || blackFiles == null) {
            return false
        }
        // Matches the folder itself or anything under it. /sdcard/Tmp matches /sdcard/Tmp and
        // /sdcard/Tmp/a, but not /sdcard/Tmpx.
        return blackFiles.any { filePath == it || filePath.startsWith(if (it.endsWith("/")) it else "$it/") }
    }

    @JvmStatic
    fun isBlackFile(context: Context, filePath: String?): Boolean {
        if (filePath == null) {
            return false
        }
        initialize(context)
        val folders = getBlackFolders(context)?.let { ArrayList(it) }
        if (isBlackFile(filePath, folders)) {
            return true
        }
        // BlackFile patterns use matches(), so each one has to cover the whole path.
        return synchronized(this) { blackFiles.any { it.matcher(filePath).matches() } }
    }

    @JvmStatic
    fun getAppTransferList(context: Context): ArrayList<String>? {
        initialize(context)
        // Kept in file order.
        return synchronized(this) { ArrayList(priorityApps) }
    }

    @JvmStatic
    fun getMelsaRenDataMigration(context: Context, packageName: String?): Boolean {
        initialize(context)
        return synchronized(this) { packageName != null && dataMigration.contains(packageName) }
    }
}
