/*
 * Streams rows of the external MediaStore files table into a coroutine SendChannel as
 * MediaFileEntity values, one for each row whose path passes a SQL selection built from directory
 * filter lists. The selection is built lazily, once. When extra user ids are given it takes a
 * multi-user form; otherwise it takes a legacy form. Either form joins a hidden-path exclusion, a
 * format check, REGEXP directory filters from buildFilterSelector and path-prefix limits for each
 * user root. startProducing runs one unpaged query before Android 8; from Android 8 on it runs
 * paged Bundle queries, either over the whole selection or split into one paging loop per user
 * root. Each row passes through toEntity, which drops ignored paths and tags the file with an
 * owner user id worked out from its path prefix.
 */
package com.oplus.melsaren.file.scan.fileloader

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.os.TransactionTooLargeException
import android.provider.MediaStore
import app.clone.stats.MultiUserUtils
import app.clone.stats.PathConstants
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.UserIdProvider
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.melsaren.file.scan.ScanTimeLogger
import com.oplus.melsaren.file.scan.entity.MediaFileEntity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import brineto.strategy.BrineToAppStrategyManager

/**
 * 扫描媒体表数据
 *
 * @param mMainUserDirs 非多分身用户的文件过滤表
 * @param mCloneUserDirs 多分身用户的文件过滤表
 *
 * @param mFilterFlag
 *  true：排除过滤表中的目录
 *  false：只保留过滤表中的目录
 *
 * @param mMultiUserIds 额外要扫描的用户ID列表（可选）
 * - 如果为空，使用原有逻辑（兼容性）
 * - 如果不为空，除主用户外还扫描指定的用户
 *
 */
class MediaFileProducerImpl(
    private var mMainUserDirs: Array<String> = arrayOf(),
    private var mCloneUserDirs: Array<String> = arrayOf(),
    private var mFilterFlag: Boolean = false,
    private var mMultiUserIds: List<Int>? = emptyList()
) : MediaCursorProducer() {

    companion object {
        private const val TAG = "MediaFileProducerImpl"
        // 每次查询的批次大小
        private const val MAX_BATCH_SIZE = 10000
        // 单个参数最大长度限制
        private const val MAX_ARG_LENGTH = 1_000_000
        // selection 字符串最大长度阈值，超过时使用分批查询
        private const val MAX_SELECTION_LENGTH = 500_000
    }

    /**
     * Computed on first access and then reused by every later query, including the length check in
     * queryMediaFileOverO. A null mMultiUserIds and an empty one both take the legacy form.
     */
    override val selection by lazy {
        // 检查是否启用多用户数据迁移
        val selection = if (!mMultiUserIds.isNullOrEmpty()) {
            // 多用户模式：构建多用户 selection
            buildMultiUserSelection().also {
                BackupLogger.debug(TAG, "mSelection: using multi-user selection, users=$mMultiUserIds")
            }
        } else {
            // 兼容模式：使用原有逻辑
            buildLegacySelection().also {
                BackupLogger.debug(TAG, "mSelection: using legacy selection")
            }
        }
        selection
    }

    /**
     * toEntity reads path, size and type by positions 0, 1 and 2 of this array, so the column
     * order must stay as it is.
     */
    override val projection: Array<String>
        get() = arrayOf("_data", "_size", "media_type")

    override val selectionArgs: Array<String>?
        get() = null

    /**
     * Only the pre-Android 8 query passes this to ContentResolver.query; the Bundle queries carry
     * limit, selection and offset but no sort argument.
     */
    override var sortOrder: String? = "_size ASC"

    override val contentUri: Uri?
        get() = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)

    /**
     * Every caller skips a null result with continue, so a path that isIgnored rejects is never
     * sent. Column indices are looked up again for each row from projection.
     */
    override fun toEntity(cursor: Cursor): MediaFileEntity? {
        val columnIndexArray = projection.map { cursor.getColumnIndex(it) }
        val filePath = cursor.getString(columnIndexArray[0])
        if (isIgnored(filePath)) {
            return null
        }
        val fileSize = cursor.getLong(columnIndexArray[1])
        val fileType = cursor.getInt(columnIndexArray[2])
        val ownerUserId = getFileOwner(filePath)
        return MediaFileEntity(filePath, fileSize, fileType, ownerUserId, null)
    }

    /**
     * Both branches launch a coroutine in the given scope and return at once, and the rows are
     * sent from that coroutine. None of the methods here close sendChannel.
     */
    @ExperimentalCoroutinesApi
    override fun startProducing(sendChannel: SendChannel<MediaFileEntity>, scope: CoroutineScope) {
        if (SdkVersionUtils.isAndroid8OrLater()) {
            queryMediaFileOverO(sendChannel, scope)
        } else {
            queryMediaFileBelowO(sendChannel, scope)
        }
    }

    /**
     * Android O 以下：一次查询整个媒体表
     */
    private fun queryMediaFileBelowO(sendChannel: SendChannel<MediaFileEntity>, coroutineScope: CoroutineScope) {
        // A null contentUri returns before anything is launched, so no rows are sent at all.
        val uri = contentUri ?: return
        val start = SystemClock.elapsedRealtime()
        coroutineScope.launch {
            BackupLogger.debug(TAG, "queryMediaFileBelowO, media query mSelection:" + selection + "  mSelectionArgs:" + selectionArgs)
            val contentResolver = appContext.contentResolver
            // A null resolver or a null cursor skips the loop without logging a row count; use
            // closes the cursor on every exit, including the early return below.
            contentResolver?.query(uri, projection, selection, selectionArgs, sortOrder)?.use { mediaCursor ->
                if (mediaCursor.isClosed) {
                    BackupLogger.debug(TAG, "cursor is closed")
                    return@launch
                }
                BackupLogger.debug(TAG, "media query cursor count:${mediaCursor.count}")
                // send suspends while the channel cannot take another element, so the scan moves
                // only as fast as the consumer reads.
                while (coroutineScope.isActive && mediaCursor.moveToNext()) {
                    val entity = toEntity(mediaCursor) ?: continue
                    sendChannel.send(entity)
                }
            }
            // The start time was taken before the launch, so this cost also includes any wait
            // before the coroutine began running.
            ScanTimeLogger.logTimeCost(TAG, "delegateProducer end", SystemClock.elapsedRealtime() - start)
        }
    }


    private fun queryMediaFileOverO(sendChannel: SendChannel<MediaFileEntity>, coroutineScope: CoroutineScope) {
        val uri = contentUri ?: return
        coroutineScope.launch {
            val start = SystemClock.elapsedRealtime()
            BackupLogger.debug(TAG, "queryMediaFileOverO start, media query mSelection:" + selection + "  mSelectionArgs:" + selectionArgs)

            // 检查是否需要分批查询（selection 过长或多用户模式）
            val selectionLength = selection.length
            // Split mode runs when the selection is longer than 500,000 characters or when any
            // extra user id is set. In the multi-user case, the combined multi-user selection is
            // therefore only measured and logged here and is never sent as a query.
            if (selectionLength > MAX_SELECTION_LENGTH || !mMultiUserIds.isNullOrEmpty()) {
                BackupLogger.debug(TAG, "queryMediaFileOverO: selection too long ($selectionLength bytes) or multi-user mode, using split query")
                queryMediaFileOverOSplit(sendChannel, coroutineScope, uri, start)
                return@launch
            }

            // 尝试统一查询
            queryMediaFileOverOUnified(sendChannel, coroutineScope, uri, start)
        }
    }

    /**
     * 分批查询：按用户ID分别查询
     */
    private suspend fun queryMediaFileOverOSplit(
        sendChannel: SendChannel<MediaFileEntity>,
        coroutineScope: CoroutineScope,
        uri: Uri,
        start: Long
    ) {
        // Android 12 and later page 10000 rows per query; older versions page 5000.
        val batchSize = if (SdkVersionUtils.isAndroid12OrLater()) MAX_BATCH_SIZE else MAX_BATCH_SIZE / 2
        val userRootPaths = getUserRootPaths()
        BackupLogger.debug(TAG, "queryMediaFileOverOSplit: split into ${userRootPaths.size} user queries")

        var totalProcessed = 0
        // Roots are queried one after another in the order getUserRootPaths gives, main user
        // first. Once the scope is inactive, the remaining entries are skipped without any query.
        for ((userId, rootPath) in userRootPaths) {
            if (!coroutineScope.isActive) continue

            val processed = querySingleUserMediaFiles(
                sendChannel, coroutineScope, uri, userId, rootPath, batchSize
            )
            totalProcessed += processed
        }

        ScanTimeLogger.logTimeCost(TAG, "delegateProducer end (split mode)", SystemClock.elapsedRealtime() - start)
    }

    /**
     * 统一查询：按 offset 分页查询全部数据
     */
    private suspend fun queryMediaFileOverOUnified(
        sendChannel: SendChannel<MediaFileEntity>,
        coroutineScope: CoroutineScope,
        uri: Uri,
        start: Long
    ) {
        // where 语句通过 bundle 的 android:query-arg-sql-selection 参数传入
        var offset = 0
        val batchSize = if (SdkVersionUtils.isAndroid12OrLater()) MAX_BATCH_SIZE else MAX_BATCH_SIZE / 2
        var totalProcessed = 0

        try {
            while (true) {
                if (!coroutineScope.isActive) {
                    ScanTimeLogger.logTimeCost(TAG, "delegateProducer end", SystemClock.elapsedRealtime() - start)
                    return
                }

                // The whole selection goes into QUERY_ARG_SQL_SELECTION with no selection args,
                // and the limit and offset make the provider return a single page.
                val mediaQuery = Bundle().apply {
                    putInt(ContentResolver.QUERY_ARG_LIMIT, batchSize)
                    // 直接使用 selection 字符串
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, this@MediaFileProducerImpl.selection)
                    putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                }
                var batchCount = 0
                val cursor = appContext.contentResolver?.query(uri, projection, mediaQuery, null)
                // A null cursor on the first page means nothing has been sent yet, so the whole
                // scan restarts through the per-user split path. A null cursor on a later page
                // leaves batchCount at 0, which ends the loop below.
                if (cursor == null && offset == 0) {
                    BackupLogger.warn(TAG, "queryMediaFileOverOUnified: null cursor, fallback to split query")
                    queryMediaFileOverOSplit(sendChannel, coroutineScope, uri, start)
                    return
                }
                cursor?.use { mediaCursor ->
                    if (mediaCursor.isClosed) {
                        BackupLogger.debug(TAG, "cursor is closed")
                        return
                    }
                    // This is the provider's row count for the page, which includes rows that
                    // toEntity later drops. Paging therefore follows provider rows, not sent
                    // entities.
                    batchCount = mediaCursor.count
                    while (coroutineScope.isActive && mediaCursor.moveToNext()) {
                        val entity = toEntity(mediaCursor) ?: continue
                        sendChannel.send(entity)
                    }
                    totalProcessed += batchCount
                    BackupLogger.debug(TAG, "queryMediaFileOverOUnified, cursor.count: $batchCount, totalProcessed: $totalProcessed, offset: $offset")
                }

                // A page shorter than batchSize is treated as the last one. Example on Android 12:
                // two pages of 10000 move offset to 20000, and a third page of 3200 stops the loop
                // after 23200 rows.
                if (batchCount == 0 || batchCount < batchSize) {
                    BackupLogger.debug(TAG, "queryMediaFileOverOUnified: break, batchCount=$batchCount, batchSize=$batchSize, totalProcessed=$totalProcessed, offset=$offset")
                    break
                }
                // 下一页从已查询数量处开始
                offset += batchCount
            }
            ScanTimeLogger.logTimeCost(TAG, "delegateProducer end", SystemClock.elapsedRealtime() - start)
        } catch (e: TransactionTooLargeException) {
            BackupLogger.warn(TAG, "queryMediaFileOverOUnified: TransactionTooLargeException, fallback to split query")
            // 降级为分批查询
            queryMediaFileOverOSplit(sendChannel, coroutineScope, uri, start)
        }
    }

    /**
     * 查询单个用户的数据
     */
    private suspend fun querySingleUserMediaFiles(
        sendChannel: SendChannel<MediaFileEntity>,
        coroutineScope: CoroutineScope,
        uri: Uri,
        userId: Int,
        rootPath: String,
        batchSize: Int
    ): Int {
        // 构建该用户的独立 selection
        val userSelection = buildUserSelection(rootPath)
        // Pages through a single user root with its own selection via executeQuery and returns the
        // sum of provider row counts over all pages. A short or empty page ends the loop, and so
        // does a query that fails before its count is read, because executeQuery then reports 0.
        BackupLogger.debug(TAG, "querySingleUserMediaFiles: querying userId=$userId, rootPath=$rootPath")

        var offset = 0
        var totalProcessed = 0

        while (true) {
            if (!coroutineScope.isActive) break

            // Only userSelection, batchSize and offset from this context reach the Bundle; the
            // other fields are carried but not read by toBundle.
            val mediaQuery = QueryContext(
                sendChannel = sendChannel,
                scope = coroutineScope,
                uri = uri,
                userId = userId,
                userSelection = userSelection,
                batchSize = batchSize,
                offset = offset
            ).toBundle()

            val batchCount = executeQuery(sendChannel, coroutineScope, uri, mediaQuery)
            totalProcessed += batchCount

            if (batchCount == 0 || batchCount < batchSize) {
                BackupLogger.debug(TAG, "querySingleUserMediaFiles: break, batchCount=$batchCount, batchSize=$batchSize, userId=$userId, totalProcessed=$totalProcessed, offset=$offset")
                break
            }
            offset += batchCount
        }

        return totalProcessed
    }

    /**
     * 查询上下文参数封装
     */
    private data class QueryContext(
        val sendChannel: SendChannel<MediaFileEntity>,
        val scope: CoroutineScope,
        val uri: Uri,
        val userId: Int,
        val userSelection: String,
        val batchSize: Int,
        val offset: Int
    ) {
        /**
         * Uses the same three keys as the unified query, with the per-user selection in place of
         * the combined one.
         */
        fun toBundle(): Bundle = Bundle().apply {
            putInt(ContentResolver.QUERY_ARG_LIMIT, batchSize)
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, userSelection)
            putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
        }
    }

    /**
     * 执行查询并返回本批次游标的数量
     */
    private suspend fun executeQuery(
        sendChannel: SendChannel<MediaFileEntity>,
        coroutineScope: CoroutineScope,
        uri: Uri,
        mediaQuery: Bundle
    ): Int {
        var batchCount = 0
        try {
            // Any Throwable from the query or from sending is logged and swallowed. The method
            // then returns whatever count was recorded: 0 if the failure came before the cursor
            // count was read, the full page count otherwise.
            val cursor = appContext.contentResolver?.query(uri, projection, mediaQuery, null)
            cursor?.use { mediaCursor ->
                if (mediaCursor.isClosed) {
                    BackupLogger.debug(TAG, "executeQuery: cursor is closed")
                    // Returns 0 from executeQuery itself, which ends the caller's paging loop for
                    // this user.
                    return 0
                }
                batchCount = mediaCursor.count
                while (coroutineScope.isActive && mediaCursor.moveToNext()) {
                    val entity = toEntity(mediaCursor) ?: continue
                    sendChannel.send(entity)
                }
            }
        } catch (t: Throwable) {
            BackupLogger.error(TAG, "executeQuery: error: $t")
        }
        return batchCount
    }

    /**
     * 获取用户根路径列表
     */
    private fun getUserRootPaths(): List<Pair<Int, String>> {
        // Builds the (user id, root path with trailing separator) pairs that split mode walks.
        // User 0 with the internal root is added first in every case.
        val result = mutableListOf<Pair<Int, String>>()

        // 主用户路径
        result += Pair(0, PathConstants.internalRootDir + File.separator)

        // 多用户路径
        if (!mMultiUserIds.isNullOrEmpty()) {
            // Each extra id is resolved through MultiUserUtils. Ids whose path is blank are left
            // out, so the list can hold fewer entries than mMultiUserIds plus one.
            mMultiUserIds?.forEach { uid ->
                val mUserRootDir = MultiUserUtils.getMultiUserPath(uid)
                if (mUserRootDir.isNotBlank()) {
                    result += Pair(uid, mUserRootDir + File.separator)
                }
            }
        } else {
            // In the legacy form nothing is added for other users when multiUserInternalRootDir is
            // empty.
            val mUserRootDir = PathConstants.multiUserInternalRootDir
            if (mUserRootDir.isNotEmpty()) {
                // When BrineToAppStrategyManager reports its config enabled, every id from
                // UserIdProvider (the debug list on a debuggable device) is paired with the same
                // multiUserInternalRootDir, so these entries share one root. Otherwise a single
                // entry with id 999 is added.
                if (BrineToAppStrategyManager.isBrineToAppConfigEnabled()) {
                    val userIdList = if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                        UserIdProvider.getDebugUserIds()
                    } else {
                        UserIdProvider.getUserIds()
                    }
                    userIdList.forEach { uid ->
                        result += Pair(uid, mUserRootDir + File.separator)
                    }
                } else {
                    // 多分身用户 ID
                    result += Pair(999, mUserRootDir + File.separator)
                }
            }
        }

        return result
    }

    /**
     * 获取文件的所有者用户ID（支持多用户模式）
     *
     * @param path 文件路径
     * @return userId，默认0
     */
    private fun getFileOwner(path: String): Int {
        // 如果启用了多用户模式
        if (!mMultiUserIds.isNullOrEmpty()) {
            // 遍历所有用户ID，检查文件路径
            mMultiUserIds?.forEach { uid ->
                val mUserRootDir = MultiUserUtils.getMultiUserPath(uid)
                // Ids are tried in list order, and the first one whose root path is a prefix of
                // the file path wins. The prefix test uses the root without a trailing separator.
                // Example: with ids [10, 11] and only user 11's path starting the file path, the
                // result is 11.
                if (mUserRootDir.isNotBlank() && path.startsWith(mUserRootDir)) {
                    BackupLogger.debug(TAG, "getFileOwner: matched userId=$uid for path=$path")
                    return uid
                }
            }
        } else {
            // 兼容模式：检查是否为多用户路径
            val mUserRootDir = PathConstants.multiUserInternalRootDir
            // In the legacy form, any path under multiUserInternalRootDir gets 999 whatever ids
            // UserIdProvider lists. Every other path, including one under no known root, falls
            // through to 0.
            if (mUserRootDir.isNotBlank() && path.startsWith(mUserRootDir)) {
                BackupLogger.debug(TAG, "getFileOwner: legacy mode, matched MULTI_USER_ID for path=$path")
                // 多分身用户 ID
                return 999
            }
        }
        // 默认为主用户
        return 0
    }

    /**
     * 构建指定用户的 selection
     */
    private fun buildUserSelection(rootPath: String): String {
        // The main-user list is chosen only when rootPath equals the internal root plus separator,
        // which is exactly how getUserRootPaths builds it; every other root uses mCloneUserDirs.
        val filterDirs = if (rootPath == PathConstants.internalRootDir + File.separator) {
            mMainUserDirs
        } else {
            mCloneUserDirs
        }
        val filterPath = buildFilterSelector(filterDirs, rootPath, mFilterFlag)
        val rootPathSelection = "_data like '$rootPath%'"
        // Has the same shape as the combined selections but limited to one root. Example: rootPath
        // '/r/' adds _data like '/r/%' together with the filter built for that root.
        return "(format IS NULL OR format!= 12289) and _data not like '%/.%' and $filterPath and $rootPathSelection"    //过滤点文件的处理
    }

    /**
     * 构建构建目录路径的表达式
     * @param dirs 过滤的目录
     * @param rootPath 过滤的路径
     * */
    @SuppressLint("NewApi")
    fun buildFilterSelector(dirs: Array<String>, rootPath: String, filterFlag: Boolean): String {
        // An empty list in exclude mode short-circuits to the constant clause '1 = 1' instead of
        // producing a negated REGEXP.
        if (filterFlag && dirs.isEmpty()) {
            return "1 = 1"
        }
        return buildString {
            // With filterFlag true the whole pattern is negated, so rows under a listed directory
            // are dropped; with false only rows under a listed directory are kept. In keep mode
            // empty dirs yields '^(root).*', which matches every row under the root; in exclude
            // mode empty dirs excludes nothing.
            append("_data ${if (filterFlag) "not " else ""}REGEXP '^($rootPath)")
            if (dirs.isNotEmpty()) {
                // The names are joined with | inside one group that is followed by a slash. A name
                // therefore matches only as a whole path component right after the root, never as
                // the start of a longer directory name.
                append("(?i)(")
                for (index in dirs.indices) {
                    append(dirs[index])
                    if (index < (dirs.size - 1)) {
                        append("|")
                    }
                }
                append(")/")
            }
            append(".*'")
        }.replace("/", "\\/").also {
            BackupLogger.debug(TAG, "buildFilterSelector rootPath:$rootPath result:$it")
        }
    }


    /**
     * 构建旧模式下的 selection，保持原有格式
     */
    private fun buildLegacySelection(): String {
        // The main-user filter is always built; whether the clone root joins the selection depends
        // on whether DeviceUtilCompat reports the device idle.
        val filterRootPath = PathConstants.internalRootDir + File.separator
        val filterSystemDirs = buildFilterSelector(mMainUserDirs, filterRootPath, mFilterFlag)

        val brineToAppRootPath = PathConstants.multiUserInternalRootDir
        val brineToIdleSelection = if (DeviceUtilCompat.getInstance().isDeviceIdle()) {
            if (brineToAppRootPath.isNotEmpty()) {
                val filterCloneDirs = buildFilterSelector(mCloneUserDirs, brineToAppRootPath + File.separator, mFilterFlag)
                val clonePathSelection = "_data like '$filterRootPath%' or _data like '$brineToAppRootPath${File.separator}%'"
                // Exclude mode joins the two filters with and, so a row must escape both lists.
                // Keep mode uses or, so a row kept by either list passes. The root clause then
                // limits rows to the main or the clone root.
                val filterOperator = if (mFilterFlag) "and" else "or"
                "( $filterSystemDirs $filterOperator $filterCloneDirs ) and ($clonePathSelection)"
            } else {
                val systemPathSelection = "_data like '$filterRootPath%' "
                "( $filterSystemDirs ) and ($systemPathSelection)"
            }
        } else {
            // An empty list in keep mode yields a REGEXP matching any row under the main root, so
            // with the like clause this branch covers only the main root.
            val filterBlacklist = buildFilterSelector(arrayOf(), filterRootPath, false)
            "( $filterSystemDirs and $filterBlacklist and _data like '$filterRootPath%')"
        }

        //排除 format 为 12289 的条目和隐藏文件
        return "(format IS NULL OR format!= 12289) and _data not like '%/.%' and $brineToIdleSelection"
    }

    /**
     * 构建多用户模式下的 selection，包含所有用户的扫描规则
     */
    private fun buildMultiUserSelection(): String {
        // Builds one filter and one root clause for each root: main user first, then each extra id
        // with a non-blank path, all with mCloneUserDirs. Example with filterFlag true and one
        // extra root: the format and hidden-path checks, then ( F0 and F1 ), then ( _data like
        // 'main/%' or _data like 'extra/%' ).
        BackupLogger.debug(TAG, "buildMultiUserSelection: start, multiUserDirsMap size=$mMultiUserIds")

        val dirsList = mutableListOf<String>()
        val rootsList = mutableListOf<String>()

        // 主用户配置
        val mainUserRoot = PathConstants.internalRootDir + File.separator
        dirsList += buildFilterSelector(mMainUserDirs, mainUserRoot, mFilterFlag)
        rootsList += "_data like '$mainUserRoot%'"

        // 多用户配置
        mMultiUserIds?.forEach { uid ->
            val mUserRootDir = MultiUserUtils.getMultiUserPath(uid)
            if (mUserRootDir.isNotBlank()) {
                val userDirs = mCloneUserDirs
                dirsList += buildFilterSelector(userDirs, mUserRootDir + File.separator, mFilterFlag)
                rootsList += "_data like '$mUserRootDir${File.separator}%'"
                BackupLogger.debug(TAG, "buildMultiUserSelection: add userId=$uid, rootPath=$mUserRootDir")
            }
        }

        // Each REGEXP is anchored at its own root. Joined with and in exclude mode, a row under a
        // listed directory of any root is dropped. Joined with or in keep mode, a row passes when
        // it lies under a listed directory of its own root.
        val dirsSelection = dirsList.joinToString(if (mFilterFlag) " and " else " or ", "( ", " )") // 按 filterFlag 用 and 或 or 连接过滤目录
        val rootsSelection = rootsList.joinToString(" or ", "( ", " )") // 用 or 连接路径

        // These leading checks match those in the other two selection builders; '%/.%' drops any
        // path that has a component starting with a dot.
        return "(format IS NULL OR format!= 12289) and _data not like '%/.%' and $dirsSelection and $rootsSelection"
            .also { BackupLogger.debug(TAG, "buildMultiUserSelection: complete, total ${dirsList.size} users") }
    }
}
