/*
 * Abstract bound service that streams backup data to a client through pipes and checks callers by
 * the SHA-256 digests of their signing certificates. onCreate builds a worker HandlerThread and a
 * main-looper handler wrapped in a Messenger, and onBind hands out that Messenger's binder and
 * creates the thread pool that backupData submits BackupTask runnables to. Each task writes
 * subclass-produced data into the write end of a pipe while the caller receives a duplicate of the
 * read end. One cancel flag is shared by every task, and failures are stored in taskResults by
 * task id.
 */
package com.aldenex.transfersdk.server

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.oplus.backuprestore.compat.utils.OplusFreezeUtil
import java.io.IOException
import java.io.OutputStream
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import handler.ProcessorFactory
import handler.ScanTarget

/**
 * 多任务备份服务
 */
abstract class BackupService : Service() {

    private var binder: IBinder? = null
    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null
    private var mainHandler: Handler? = null
    private var serviceMessenger: Messenger? = null
    /**
     * Target of sendMessage; onDestroy clears it, after which sends are only logged.
     */
    var clientMessenger: Messenger? = null

    /** 统一线程池 */
    private var taskExecutor: ExecutorService? = null

    /**
     * Shared by all tasks: backupData resets it on each call, so a new backup also clears a
     * pending cancel for tasks still running.
     */
    private val cancelFlag = AtomicBoolean(false)

    /** 存储每个任务是否成功 */
    val taskResults = HashMap<String, Pair<Boolean, String>>()

    /**
     * 判断调用方 UID 是否允许使用本服务。
     */
    abstract fun isCallerAllowed(uid: Int): Boolean

    /**
     * 校验调用方签名
     */
    abstract fun verifySignatures(pkgName: String, signatures: List<String>): Boolean

    /**
     * 执行具体的备份动作，把数据写入 outputStream。
     */
    abstract fun performBackup(
        context: Context,
        dataType: Int,
        args: Bundle,
        outputStream: OutputStream,
        cancelFlag: AtomicBoolean,
        taskId: String
    )

    /**
     * 根据数据类型参数返回预估的数据大小
     */
    abstract fun getEstimatedSize(dataType: Int, args: Bundle): Long

    /**
     * Submits the task and returns the read end whether or not submission succeeded; submission
     * fails when onBind has not run yet or onUnbind has shut the pool down.
     */
    @Throws(IOException::class)
    fun backupData(dataType: Int, args: Bundle, taskId: String): ParcelFileDescriptor {
        Log.d(LOG_TAG, "backupData $dataType $args")
        cancelFlag.set(false)
        if (TextUtils.isEmpty(packageName)) Log.e(LOG_TAG, "backupData pkg null")
        val ret = ParcelFileDescriptor.createPipe()
        val task = BackupTask(applicationContext, dataType, args, ret[1], cancelFlag, taskId)
        val realExecutor = taskExecutor?.takeUnless { it.isShutdown }
        if (realExecutor?.submit(task) == null) {
            Log.e(LOG_TAG, "backupAppData taskExecutor invalid")
        }
        // The read end is duplicated and the original is closed, so the returned descriptor is the
        // only reader the caller owns.
        val readPfd = ParcelFileDescriptor.dup(ret[0].fileDescriptor)
        ret[0].close()
        return readPfd
    }

    inner class BackupTask(
        private val appContext: Context,
        private val dataType: Int,
        private val args: Bundle,
        private val outFd: ParcelFileDescriptor,
        private val isCancel: AtomicBoolean,
        private val taskId: String
    ) : Runnable {
        override fun run() {
            var errorMsg: String? = "SUCCESS"
            var out: OutputStream? = null
            try {
                // AutoCloseOutputStream owns outFd, so closing this stream also closes the write
                // end the reader is waiting on.
                out = ParcelFileDescriptor.AutoCloseOutputStream(outFd)
                performBackup(appContext, dataType, args, out, isCancel, taskId)
            } catch (e: Exception) {
                errorMsg = e.message ?: "Unknown Error"
                Log.d(LOG_TAG, "backupApp failure $errorMsg")
                // Only failures are stored here; recordResult is the other writer of this map.
                taskResults[taskId] = Pair(false, errorMsg)
            } finally {
                try {
                    out?.close()
                    if (TextUtils.isEmpty(errorMsg)) {
                        Log.d(LOG_TAG, "close success")
                        outFd.close()
                    } else if (isCancel.get()) {
                        Log.d(LOG_TAG, "close cancel")
                        outFd.closeWithError("user cancel")
                    } else {
                        Log.e(LOG_TAG, "close $errorMsg")
                        outFd.closeWithError(errorMsg)
                    }
                } catch (e: IOException) {
                    Log.e(LOG_TAG, "BackupTask.run finally ${e.message}")
                }
            }
        }
    }

    /**
     * Masking with 0xF0 before the shift drops sign extension, so a negative byte such as 0xB3
     * gives high 11 and low 3, appending "B3".
     */
    fun appendHexByte(b: Byte, buf: StringBuffer) {
        val chars = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        val high = (b.toInt() and 0xF0) ushr 4
        val low = (b.toInt() and 0x0F)
        buf.append(chars[high])
        buf.append(chars[low])
    }

    fun checkPermission(uid: Int): Boolean {
        Log.d(LOG_TAG, "checkPermissionInner uid=$uid")
        // A UID shared by several packages is checked against its first package name only.
        val pkgName = application.packageManager.getPackagesForUid(uid)?.firstOrNull().orEmpty()
        val signatures = arrayListOf<String>()
        try {
            val packageManager = application.packageManager
            // API 28 and later read apkContentsSigners via GET_SIGNING_CERTIFICATES; older
            // releases fall back to GET_SIGNATURES.
            val x509Bytes = if (Build.VERSION.SDK_INT >= 28) {
                val packageInfo = packageManager.getPackageInfo(
                    pkgName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                packageInfo?.signingInfo?.apkContentsSigners?.map { it.toByteArray() }
            } else {
                val packageInfo = packageManager.getPackageInfo(
                    pkgName,
                    PackageManager.GET_SIGNATURES
                )
                packageInfo?.signatures?.map { it.toByteArray() }
            }
            // Each certificate becomes colon-separated uppercase hex of its SHA-256 digest, 32
            // bytes giving a 95-character string such as "AB:01:…".
            x509Bytes?.forEach {
                signatures.add(toHexString(sha256(it)))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(LOG_TAG, "checkPermissionInner NameNotFoundException $pkgName")
        }
        Log.d(LOG_TAG, "checkPermissionInner $pkgName $signatures")
        return verifySignatures(pkgName, signatures)
    }

    fun isForeignPackage(pkgName: String): Boolean {
        return pkgName != packageName
    }

    fun sha256(x509Bytes: ByteArray): ByteArray {
        val md = MessageDigest.getInstance("SHA-256")
        md.update(x509Bytes)
        return md.digest()
    }

    /**
     * Setting the flag is seen by every running performBackup at once, since they all hold the
     * same instance.
     */
    fun cancelBackup() {
        cancelFlag.set(true)
        OplusFreezeUtil.setKeepAlive(this, false)
        Log.d(LOG_TAG, "onCancelBackup")
    }

    fun replyMessage(msgTo: Messenger, action: Int, data: Bundle) {
        // The bundle is attached as the message object, with arg1 and arg2 both zero; a
        // RemoteException is only logged.
        val reply = Message.obtain(null, action, 0, 0, data)
        Log.d(LOG_TAG, "returnMsg $action $data")
        try {
            msgTo.send(reply)
        } catch (re: RemoteException) {
            Log.e(LOG_TAG, "returnMsg remote exception ${re.message}")
        }
    }

    /**
     * The binder and keep-alive are set only on the first bind, but a new three-thread pool is
     * created on every call, with threads named like "backup_pool-1-thread-1".
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (null == binder) {
            Log.d(LOG_TAG, "onBind first")
            binder = serviceMessenger?.binder
            OplusFreezeUtil.setKeepAlive(this, true)
        }
        taskExecutor = Executors.newFixedThreadPool(3) { runnable ->
            val thread = Executors.defaultThreadFactory().newThread(runnable)
            thread.name = "backup_${thread.name}"
            thread
        }
        return binder
    }

    /**
     * The thread must be started before its looper is read, and serviceMessenger must exist before
     * onBind reads its binder.
     */
    override fun onCreate() {
        super.onCreate()
        Log.d(LOG_TAG, "onCreate")
        val thread = HandlerThread("plugin_sync_thread")
        thread.start()
        val worker = ScanTarget(this, thread.looper)
        workerHandler = worker
        workerThread = thread
        mainHandler = ProcessorFactory(this, mainLooper, worker)
        serviceMessenger = Messenger(mainHandler)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(LOG_TAG, "onDestroy")
        clientMessenger = null
        // quitSafely lets messages already due on the worker thread finish before the looper
        // stops.
        workerThread?.quitSafely()
        taskResults.clear()
        OplusFreezeUtil.setKeepAlive(this, false)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.d(LOG_TAG, "onUnbind")
        // shutdown lets submitted tasks finish but rejects new ones, and nulling the field makes
        // backupData log an invalid executor until the next bind.
        taskExecutor?.takeUnless { it.isShutdown }
            ?.shutdown() ?: Log.d(LOG_TAG, "onUnbind already shutdown")
        taskExecutor = null
        OplusFreezeUtil.setKeepAlive(this, false)
        return super.onUnbind(intent)
    }

    /* Send data to remote app */
    fun sendMessage(action: Int, bundle: Bundle?, bInner: Boolean) {
        Log.d(LOG_TAG, "sendMsg $action $bundle")
        // The bundle is attached as the message object; bInner is not sent to the client.
        val data = Message.obtain(null, action, 0, 0, bundle)
        clientMessenger?.let {
            try {
                it.send(data)
            } catch (e: RemoteException) {
                Log.d(LOG_TAG, "sendMsg RemoteException :" + e.message)
            }
        } ?: Log.e(LOG_TAG, "mSendMessenger == null")
    }

    fun recordResult(taskId: String, isSuccess: Boolean, errorMsg: String) {
        // A later call for the same taskId overwrites the earlier result.
        taskResults[taskId] = Pair(isSuccess, errorMsg)
    }

    /**
     * Bytes are joined with ":" and no trailing separator; an empty array yields an empty string.
     */
    fun toHexString(bs: ByteArray): String {
        val strBuf = StringBuffer()
        val byteLeng = bs.count()
        for (i in 0 until byteLeng) {
            appendHexByte(bs[i], strBuf)
            if (i < byteLeng - 1) {
                strBuf.append(":")
            }
        }
        return strBuf.toString()
    }

    companion object {
        const val LOG_TAG = "BRE-BackupService"
        const val MSG_DEFAULT = 0
        const val MSG_BACKUP_DATA = 3
        const val MSG_CANCEL_BACKUP = 4

        const val PARAM_MSG_TOKEN_KEY = "param_msg_token"
    }
}
