/*
 * Keeps one native container per instance for a file made of original data followed by named
 * extension data and a tag, and lets callers read, edit, clone and erase that extension part. A
 * setDataSource overload opens or takes a descriptor, and setDataSourceInternal stores the handle
 * that the native library returns. Reads run under the read lock. An Editor holds the write lock
 * for each call: building it begins a native write session, and commit ends it. Cloning copies
 * bytes with FileChannel, or copies extension data through a second container. close releases the
 * handle, and the container can then take a new source.
 */
package com.oplus.gallery.foundation.fileaccess.extension

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.system.Os
import android.system.OsConstants
import android.util.Log
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Holds at most one native handle at a time; a nativePointer of zero means no source is set, and
 * every public read or edit checks that first through isAvailable.
 */
@Suppress("TooManyFunctions")
class FileExtendedContainer : Closeable {
    /**
     * The editor to edit file extension data header. After all sub operations,
     * please remember to call [commit].
     */
    inner class Editor {
        /**
         * Building an Editor starts the native write session, so every Editor must end with
         * commit. An Editor built without a source still exists, and each of its methods then logs
         * and returns false.
         */
        init {
            lock.write {
                if (!isAvailable()) {
                    Log.e(TAG, "Instance is not available when create editor, should call setDataSource first.")
                } else {
                    nativeBeginWrite(nativePointer)
                }
            }
        }

        /**
         * Replaces an item in two native calls: the first call passes an empty array with length
         * 0, which removes any entry with this name, and only then is the new data added.
         */
        fun addExtensionData(
            itemName: String,
            data: ByteArray,
            length: Int = data.size,
        ): Boolean = lock.write {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is null when add extension data, should call setDataSource first.")
                return false
            }
            // Kotlin's toByteArray encodes as UTF-8, which matches how getTag decodes bytes with
            // String(bytes).
            val nameBytes = itemName.toByteArray()
            val removeResult = nativeAddExtensionData(
                nativePointer,
                nameBytes,
                ByteArray(0),
                0,
            )
            Log.d(TAG, "[addExtensionData] remove extension data result $removeResult")
            // If removal returns anything but 0, the add call is skipped and addResult stays -1,
            // so the method returns false. For example, a remove result of 0 and an add result of
            // 0 give true.
            val addResult = if (removeResult == NATIVE_RESULT_OK) {
                nativeAddExtensionData(
                    nativePointer,
                    nameBytes,
                    data,
                    length,
                ).also {
                    Log.d(TAG, "[addExtensionData] add extension data result $it")
                }
            } else {
                NATIVE_RESULT_DEFAULT
            }
            removeResult == NATIVE_RESULT_OK && addResult == NATIVE_RESULT_OK
        }

        /**
         * Ends the write session that the Editor constructor began; the edits above are passed to
         * native code before this call.
         */
        fun commit(): Boolean = lock.write {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is null when commit, should call setDataSource first.")
                return false
            }
            nativeEndWrite(nativePointer).let {
                Log.d(TAG, "End write result $it")
                it == NATIVE_RESULT_OK
            }
        }

        fun copyAllExtensionData(src: FileExtendedContainer): Boolean = lock.write {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is null when copy AllExtensionData, should call setDataSource first.")
                return false
            }
            // The source handle goes first and this container's handle second. Only this
            // container's lock is held, not the source's.
            nativeCopyAllExtensionData(src.nativePointer, nativePointer).let {
                Log.d(TAG, "CopyAllExtensionData result $it")
                it == NATIVE_RESULT_OK
            }
        }

        fun removeExtensionData(itemName: String): Boolean = lock.write {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is null when add extension data, should call setDataSource first.")
                return false
            }
            val nameBytes = itemName.toByteArray()
            // Removal uses the same native call as adding, with empty data and length 0, the same
            // step that addExtensionData runs first.
            nativeAddExtensionData(
                nativePointer,
                nameBytes,
                ByteArray(0),
                0,
            ).let {
                Log.d(TAG, "Remove extension data result $it")
                it == NATIVE_RESULT_OK
            }
        }

        fun setOriginalData(
            data: ByteArray,
            length: Int = data.size,
        ): Boolean = lock.write {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is null when set original data, should call setDataSource first.")
                return false
            }
            // length lets a caller pass only the first bytes of data; it defaults to the full
            // array size.
            nativeSetOriginalData(
                nativePointer,
                data,
                length,
            ).let {
                Log.d(TAG, "Set original data result $it")
                it == NATIVE_RESULT_OK
            }
        }

        fun setTag(tagName: String): Boolean = lock.write {
            if (!isAvailable()) {
                Log.e(TAG, "Instance is null when set tag, should call setDataSource first.")
                return false
            }
            val nameBytes = tagName.toByteArray()
            // The tag is stored as UTF-8 bytes, and getTag reads it back.
            nativeSetTag(
                nativePointer,
                nameBytes,
            ).let {
                Log.d(TAG, "Set tag result $it, nameBytes ${nameBytes.contentToString()}, size ${nameBytes.size}")
                it == NATIVE_RESULT_OK
            }
        }
    }

    /** What clone copies: the original data, the extension data, or the whole file. */
    enum class CloneMode {
        /**
         * Copies the first getOriginalDataLength() bytes of the source, or the whole source if
         * that length comes back negative.
         */
        ORIGINAL_ONLY,
        /**
         * Copies extension data only, through the native library, into a destination that is
         * opened without truncation.
         */
        EXTENSION_ONLY,
        /**
         * Copies every byte of the source, measured by its channel size.
         */
        WHOLE_FILE,
    }

    /**
     * The integer goes to nativeSetDataSource as its third argument; shown code passes only
     * MODE_FILE.
     */
    enum class DataSourceMode(val mode: Int) {
        MODE_MEMORY(0),
        MODE_FILE(1),
    }

    /**
     * Built from OpenFileMode by toFileFDMode and sent to native code as the descriptor access
     * mode.
     */
    enum class FileFdMode(val mode: Int) {
        READ_ONLY(0),
        READ_AND_WRITE(1),
    }

    /**
     * Set by setDataSourceInternal and reset to zero by close; shared by the Editor and all read
     * methods.
     */
    private var nativePointer = NATIVE_NULL_POINTER
    /**
     * The source descriptor. cloneUsingJavaApi and eraseExtensionData read through it directly,
     * outside native code.
     */
    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    /**
     * Guards nativePointer. Reads take the read lock, while Editor calls and close take the write
     * lock.
     */
    private var lock = ReentrantReadWriteLock()

    /**
     * When true, close also closes parcelFileDescriptor. The path and uri overloads keep this
     * true; the descriptor overload uses closeFdWhenCloseContainer, which defaults to false.
     */
    private var isFdOpenedInternal = true

    /**
     * editor() returns null while this is MODE_READ; it changes only when setDataSourceInternal
     * succeeds.
     */
    private var openFileMode = OpenFileMode.MODE_READ

    private fun isAvailable() = nativePointer != NATIVE_NULL_POINTER

    private fun cloneUsingExtendedLib(
        dstFileDescriptor: ParcelFileDescriptor,
        cloneMode: CloneMode,
    ): Boolean {
        if (cloneMode != CloneMode.EXTENSION_ONLY) {
            Log.e(TAG, "Not support clone by extend file lib with mode $cloneMode")
            return false
        }
        // The temporary container opens the destination read-write. If that fails, its
        // openFileMode stays MODE_READ, so editor() returns null and the clone yields false.
        // Because isFdOpenedInternal defaults to true, the temporary container's close also closes
        // dstFileDescriptor.
        val cloned = FileExtendedContainer().use { dstExtendContainer ->
            dstExtendContainer.setDataSourceInternal(
                descriptor = dstFileDescriptor,
                openFileMode = OpenFileMode.MODE_READ_AND_WRITE,
            )
            // editor() returns null when the destination is read-only. In that case nothing is
            // copied, a log line is written and false is returned.
            dstExtendContainer.editor()?.let { editor ->
                val copied = editor.copyAllExtensionData(this)
                // commit runs even when copying failed, so the write session the Editor began is
                // always ended; the result is true only if both steps succeed.
                editor.commit() && copied
            } ?: false.also {
                Log.d(TAG, "[cloneUsingExtendedLib] failed with editor instance is null.")
            }
        }
        return cloned
    }

    /**
     * Copies raw bytes from the start of the source into the destination at offset 0, for
     * ORIGINAL_ONLY and WHOLE_FILE only.
     */
    @Throws(UnsupportedOperationException::class)
    private fun cloneUsingJavaApi(
        dstFileDescriptor: ParcelFileDescriptor,
        cloneMode: CloneMode,
    ): Boolean {
        if (cloneMode != CloneMode.ORIGINAL_ONLY && cloneMode != CloneMode.WHOLE_FILE) {
            Log.e(TAG, "Not support clone by java api with mode $cloneMode")
            return false
        }
        // With no stored source descriptor there is nothing to read, so the clone fails.
        val srcParcelFileDescriptor = parcelFileDescriptor
            ?: return false
        return FileOutputStream(dstFileDescriptor.fileDescriptor).use { fos ->
            FileInputStream(srcParcelFileDescriptor.fileDescriptor).use { fis ->
                try {
                    val dstFileChannel = fos.channel
                    val srcFileChannel = fis.channel
                    // Worked example: for a 1500-byte file whose native original length is 1000,
                    // ORIGINAL_ONLY copies 1000 bytes and WHOLE_FILE copies 1500. A negative
                    // native length such as -1 falls back to 1500.
                    var totalSize = when (cloneMode) {
                        CloneMode.WHOLE_FILE -> {
                            srcFileChannel.size()
                        }
                        CloneMode.ORIGINAL_ONLY -> {
                            nativeGetOriginalDataLength(nativePointer).toLong().let {
                                if (it < 0) {
                                    Log.w(TAG, "Read original data length failed with result $it")
                                    srcFileChannel.size()
                                } else {
                                    it
                                }
                            }
                        }
                        else -> throw UnsupportedOperationException()
                    }
                    // save previous position
                    val previousPos = srcFileChannel.position()
                    // move to beginning
                    srcFileChannel.position(0)
                    // transferFrom reads from the source channel's current position and moves it
                    // forward. That is why the position is set to 0 first and the saved position
                    // is restored afterwards.
                    val total = totalSize
                    var size = dstFileChannel.transferFrom(srcFileChannel, 0, total)
                    // restore position
                    srcFileChannel.position(previousPos)
                    // The count that transferFrom returns is only logged; reaching this line gives
                    // true.
                    Log.d(TAG, "Successful clone file size $size, total size $total")
                    true
                } catch (e: Throwable) {
                    Log.e(TAG, "Clone file failed with exception ${e.message}")
                    false
                }
            }
        }
    }

    /**
     * Asks native code for a container on descriptor.fd. The four fields are stored only after
     * that call returns, so a failed call leaves the instance unchanged.
     */
    @Suppress("NestedBlockDepth")
    private fun setDataSourceInternal(
        descriptor: ParcelFileDescriptor,
        isFdOpenedInternal: Boolean = true,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ,
    ): Boolean = lock.read {
        // A second source is refused while a handle is held; the caller must close() first.
        if (isAvailable()) {
            Log.e(TAG, "Container is in use now, should not call setDataSource.")
            return false
        }
        // without the native library (a load failure is only logged) no container is made: the source is refused
        runCatching { nativeSetDataSource(descriptor.fd, openFileMode.toFileFDMode().mode, DataSourceMode.MODE_FILE.mode) }
            .getOrElse {
                Log.e(TAG, "Native container unavailable: $it")
                return false
            }
            .also {
                nativePointer = it
                parcelFileDescriptor = descriptor
                this.isFdOpenedInternal = isFdOpenedInternal
                this.openFileMode = openFileMode
            }
        true
    }

    /**
     * Native code only tells read-only from read-write, so both write modes map to READ_AND_WRITE;
     * truncation is already applied when the descriptor is opened.
     */
    private fun OpenFileMode.toFileFDMode(): FileFdMode {
        return when (this) {
            OpenFileMode.MODE_READ -> FileFdMode.READ_ONLY
            OpenFileMode.MODE_READ_AND_WRITE -> FileFdMode.READ_AND_WRITE
            OpenFileMode.MODE_READ_AND_WRITE_AND_TRUNC -> FileFdMode.READ_AND_WRITE
        }
    }

    /**
     * Clone currently opened file to another file by same original data and/or extension data.
     *
     * @param path The file to clone.
     * @param cloneMode Clone mode, default is [CloneMode.WHOLE_FILE].
     *
     * @return true if clone completely.
     */
    fun clone(
        path: String,
        cloneMode: CloneMode = CloneMode.WHOLE_FILE,
    ): Boolean {
        // This File is the clone target, despite its name, and the currently opened file is the
        // source.
        val srcFile = File(path)
        // MODE_CREATE makes the target if it is missing. The byte-copy modes also truncate, so old
        // trailing bytes cannot outlive a shorter copy. EXTENSION_ONLY keeps the target's content,
        // which the native copy edits in place.
        val mode = when (cloneMode) {
            CloneMode.ORIGINAL_ONLY,
            CloneMode.WHOLE_FILE,
            -> ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or
                ParcelFileDescriptor.MODE_TRUNCATE
            CloneMode.EXTENSION_ONLY -> ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE
        }
        return try {
            // use closes the target descriptor once the copy finishes. Open failures, such as a
            // missing parent directory, are caught below and give false.
            ParcelFileDescriptor.open(srcFile, mode)?.use {
                clone(it, cloneMode).also { result ->
                    Log.d(TAG, "Clone file with path and mode $cloneMode success? $result")
                }
            } ?: false.also {
                Log.e(TAG, "Open file path returns null when clone file.")
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Open file path failed when clone file with exception ${e.message}")
            false
        }
    }

    /**
     * Clone currently opened file to another file by same original data and/or extension data.
     *
     * @param context ContentResolver context to create clone target file.
     * @param uri The file uri to clone.
     * @param cloneMode Clone mode, default is [CloneMode.WHOLE_FILE].
     *
     * @return true if clone completely.
     */
    fun clone(
        context: Context,
        uri: Uri,
        cloneMode: CloneMode = CloneMode.WHOLE_FILE,
    ): Boolean {
        // OpenFileMode.mode is the string passed to ContentResolver.openFileDescriptor; truncation
        // is chosen for the same reasons as in the path overload.
        val mode = when (cloneMode) {
            CloneMode.ORIGINAL_ONLY,
            CloneMode.WHOLE_FILE,
            -> OpenFileMode.MODE_READ_AND_WRITE_AND_TRUNC.mode
            CloneMode.EXTENSION_ONLY -> OpenFileMode.MODE_READ_AND_WRITE.mode
        }
        return try {
            context.contentResolver.openFileDescriptor(uri, mode)?.use {
                clone(it, cloneMode).also { result ->
                    Log.d(TAG, "Clone file with uri and mode $cloneMode success? $result")
                }
            } ?: false.also {
                Log.e(TAG, "Open file path failed when clone file with null value.")
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to open file uri when clone with exception ${e.message}")
            false
        }
    }

    /**
     * Clone currently opened file to another file by same original data and/or extension data.
     *
     * @param dstFileDescriptor Descriptor of clone target file.
     * @param cloneMode Clone mode, default is [CloneMode.WHOLE_FILE].
     *
     * @return true if clone completely.
     */
    private fun clone(
        dstFileDescriptor: ParcelFileDescriptor,
        cloneMode: CloneMode = CloneMode.WHOLE_FILE,
    ) = when (cloneMode) {
        CloneMode.ORIGINAL_ONLY,
        CloneMode.WHOLE_FILE,
        -> cloneUsingJavaApi(dstFileDescriptor, cloneMode)
        CloneMode.EXTENSION_ONLY -> cloneUsingExtendedLib(dstFileDescriptor, cloneMode)
    }

    /**
     * Release file extend container.
     */
    override fun close() {
        // The handle is released only if one exists, and nativePointer returns to zero either way.
        // After this, setDataSource can be called again.
        lock.write {
            // without the native library no container was made: nothing to release
            (if (isAvailable()) nativeReleaseContainer(nativePointer) else NATIVE_RESULT_OK)
                .also {
                    nativePointer = NATIVE_NULL_POINTER
                    // Descriptors passed in through the descriptor overload with the default flag
                    // stay open for their owner to close.
                    if (isFdOpenedInternal) {
                        parcelFileDescriptor?.close()
                    }
                }.let {
                    Log.d(TAG, "Close file extend container instance success.")
                }
        }
    }

    /**
     * Get the editor of this container.
     */
    fun editor(): Editor? {
        // The check reads openFileMode without taking the lock. Before any successful
        // setDataSource the mode is MODE_READ, so no Editor is given out.
        if (openFileMode == OpenFileMode.MODE_READ) {
            Log.e(TAG, "[Editor], current openFileMode is READ_ONLY, should setDataSource with MODE_READ_AND_WRITE")
            return null
        }
        return Editor()
    }

    /**
     * Read extension data by name.
     */
    fun getExtensionData(
        itemName: String,
    ): ByteArray? = lock.read {
        // An empty name returns null before the availability check.
        if (itemName.isEmpty()) {
            Log.w(TAG, "Extension name is empty, just return empty content.")
            return null
        }
        if (!isAvailable()) {
            Log.e(TAG, "Instance is closed when get extension data, should call setDataSource first.")
            return null
        }
        nativeGetExtensionData(nativePointer, itemName.toByteArray())
    }

    /**
     * Get all original data from the source file.
     */
    fun getOriginalData(): ByteArray? = lock.read {
        if (!isAvailable()) {
            Log.e(TAG, "Instance is closed when get original data, should call setDataSource first.")
            return null
        }
        // Returns whatever native code gives back, which may be null; that outcome is only logged.
        nativeGetOriginalData(nativePointer).also {
            Log.d(TAG, "Get original data success? ${it != null}")
        }
    }

    /**
     * Get the length of original data length of the source file.
     */
    fun getOriginalDataLength(): Int = lock.read {
        if (!isAvailable()) {
            Log.e(TAG, "Instance is closed when get original data, should call setDataSource first.")
            // -1 marks "no source"; eraseExtensionData treats any value of 0 or less as invalid.
            return -1
        }
        nativeGetOriginalDataLength(nativePointer)
    }

    /**
     * Get file tag which set by Editor.
     */
    fun getTag(): String? = lock.read {
        if (!isAvailable()) {
            Log.e(TAG, "Instance is closed when get tag, should call setDataSource first.")
            return null
        }
        // The stored tag bytes are decoded as UTF-8; a null array gives null.
        nativeGetTag(nativePointer)?.let { tagBytes ->
            String(tagBytes)
        } ?: run {
            Log.w(TAG, "Tag array is null.")
            null
        }
    }

    /**
     * Check whether the source file is a .ext file, and able for begin editor.
     */
    fun isExtendFileType(): Boolean = lock.read {
        if (!isAvailable()) {
            Log.e(TAG, "Instance is closed when check file type, should call setDataSource first.")
            return false
        }
        // eraseExtensionData relies on this check to decide whether there is anything to erase.
        nativeIsExtendFileType(nativePointer)
    }

    /**
     * Set file data source which extension data will store.
     */
    fun setDataSource(
        path: String,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ,
    ): Boolean {
        // No MODE_CREATE is set, so opening a missing path throws; that is caught below and
        // returns false.
        val fileMode = when (openFileMode) {
            OpenFileMode.MODE_READ -> ParcelFileDescriptor.MODE_READ_ONLY
            OpenFileMode.MODE_READ_AND_WRITE -> ParcelFileDescriptor.MODE_READ_WRITE
            OpenFileMode.MODE_READ_AND_WRITE_AND_TRUNC ->
                ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_TRUNCATE
        }
        return try {
            ParcelFileDescriptor.open(File(path), fileMode)?.let {
                setDataSourceInternal(
                    descriptor = it,
                    openFileMode = openFileMode,
                ).also { result ->
                    Log.e(TAG, "Set data source with file path success? $result.")
                    // The container did not take the descriptor, so it is closed here so it is not
                    // left open.
                    if (!result) {
                        it.close()
                    }
                }
            } ?: false.also {
                Log.e(TAG, "Open file path failed with null value returned.")
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Open file path failed with exception ${e.message}")
            false
        }
    }

    /**
     * Set file data source which extension data will store.
     */
    fun setDataSource(
        context: Context,
        uri: Uri,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ,
    ): Boolean {
        return try {
            // Same flow as the path overload, but the descriptor comes from the ContentResolver
            // using the mode string of OpenFileMode.
            context.contentResolver.openFileDescriptor(uri, openFileMode.mode)
                ?.let {
                    setDataSourceInternal(
                        descriptor = it,
                        openFileMode = openFileMode,
                    ).also { result ->
                        Log.e(TAG, "Set data source with uri success? $result.")
                        if (!result) {
                            it.close()
                        }
                    }
                } ?: false.also {
                Log.e(TAG, "Open file uri failed with null value returned. $uri")
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Open file uri failed with exception ${e.message}")
            false
        }
    }

    /**
     * Set file data source which extension data will store.
     */
    fun setDataSource(
        descriptor: ParcelFileDescriptor,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ,
        closeFdWhenCloseContainer: Boolean = false,
    ): Boolean {
        // By default the caller keeps ownership, and close() leaves this descriptor open.
        return setDataSourceInternal(
            descriptor = descriptor,
            isFdOpenedInternal = closeFdWhenCloseContainer,
            openFileMode = openFileMode,
        )
    }

    @Suppress("TooGenericExceptionCaught")
    fun eraseExtensionData(): Boolean {
        // A file that is not an extend type has nothing to strip, so this counts as success.
        if (!isExtendFileType()) {
            // not extend file type, just ignore.
            return true
        }
        // Worked example: original length 1000 on a 1500-byte file truncates to 1000; on a
        // 1000-byte file nothing changes and the method returns true; on a 900-byte file it
        // returns false.
        val originDataLength = getOriginalDataLength()
        if (originDataLength <= 0) {
            Log.e(TAG, "Original data length is invalid with value $originDataLength")
            return false
        }
        parcelFileDescriptor ?: return false
        return try {
            val totalSize = Os.fstat(parcelFileDescriptor!!.fileDescriptor).st_size
            if (totalSize < originDataLength) {
                Log.e(TAG, "File total length $totalSize smaller than original data length $originDataLength")
                return false
            }
            if (totalSize > originDataLength) {
                // ftruncate does not move the file offset, so it is set to 0 first and does not
                // sit past the new end.
                Os.lseek(parcelFileDescriptor!!.fileDescriptor, 0, OsConstants.SEEK_SET)
                Os.ftruncate(parcelFileDescriptor!!.fileDescriptor, originDataLength.toLong())
            }
            true
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to erase extension data with exception ${e.message}")
            false
        }
    }

    /**
     * A dataLength of 0 with an empty array removes the named item. A return of 0 means success
     * everywhere in this class.
     */
    private external fun nativeAddExtensionData(
        nativePointer: Long,
        nameBytes: ByteArray,
        dataBytes: ByteArray,
        dataLength: Int,
    ): Int

    /**
     * Called only from the Editor constructor; each call must be paired with nativeEndWrite.
     */
    private external fun nativeBeginWrite(nativePointer: Long): Int

    private external fun nativeCopyAllExtensionData(
        nativePointerSrc: Long,
        nativePointerDes: Long,
    ): Int

    /**
     * Called from Editor.commit to end the session nativeBeginWrite opened.
     */
    private external fun nativeEndWrite(nativePointer: Long): Int

    private external fun nativeGetExtensionData(
        nativePointer: Long,
        nameBytes: ByteArray,
    ): ByteArray?

    private external fun nativeGetOriginalData(nativePointer: Long): ByteArray?

    private external fun nativeGetOriginalDataLength(
        nativePointerSrc: Long,
    ): Int

    /**
     * Returns the raw tag bytes, or null, which getTag passes on as a null String.
     */
    private external fun nativeGetTag(
        nativePointer: Long,
    ): ByteArray?

    private external fun nativeIsExtendFileType(nativePointer: Long): Boolean

    /**
     * Called from close only while a handle is held.
     */
    private external fun nativeReleaseContainer(nativePointer: Long): Int

    /**
     * Returns the container handle, which setDataSourceInternal stores; isAvailable treats zero as
     * having no container.
     */
    private external fun nativeSetDataSource(fd: Int, fdMode: Int, dataSourceMode: Int): Long

    private external fun nativeSetOriginalData(
        nativePointer: Long,
        dataBytes: ByteArray,
        dataLength: Int,
    ): Int

    private external fun nativeSetOriginalReservedSpace(byteCount: Int): Int

    private external fun nativeSetTag(
        nativePointer: Long,
        nameBytes: ByteArray,
    ): Int

    /**
     * The status constants mirror native return codes: 0 is success and -1 marks a skipped step.
     */
    companion object {
        private const val TAG = "FileExtendedContainer"
        private const val NATIVE_NULL_POINTER = 0L
        /**
         * Stands in for the add result when the removal step in addExtensionData fails.
         */
        private const val NATIVE_RESULT_DEFAULT = -1
        private const val NATIVE_RESULT_OK = 0

        /**
         * Runs once, when the class is first initialized. If loading fails, native calls throw;
         * setDataSourceInternal catches that, so no handle is stored and isAvailable stays false.
         */
        init {
            try {
                System.loadLibrary("gallery_fileextender")
            } catch (e: Throwable) {
                // Not strong dependent the so library, a load failure is only logged.
                Log.e(TAG, "Failed to extract native libraries due to .so file $e")
            }
        }

        /**
         * Erase extension data, keeping the original data.
         */
        @JvmStatic
        fun eraseExtensionData(context: Context, uri: Uri): Boolean {
            // Opens read-write because erasing needs ftruncate. The uri overload marks the
            // descriptor as owned, so use closes both the container and the descriptor.
            return FileExtendedContainer().use {
                if (it.setDataSource(context, uri, OpenFileMode.MODE_READ_AND_WRITE)) {
                    it.eraseExtensionData().also { result ->
                        Log.d(TAG, "Erase data with uri success ? $result.")
                    }
                } else {
                    false
                }
            }
        }

        /**
         * Erase extension data, keeping the original data.
         */
        @JvmStatic
        fun eraseExtensionData(path: String): Boolean {
            // Same as the uri variant, but opens by path; the file must already exist because no
            // create flag is set.
            return FileExtendedContainer().use {
                if (it.setDataSource(path, OpenFileMode.MODE_READ_AND_WRITE)) {
                    it.eraseExtensionData().also { result ->
                        Log.d(TAG, "Erase data with path success ? $result.")
                    }
                } else {
                    false
                }
            }
        }
    }
}
