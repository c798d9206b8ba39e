/*
 * Sends backup requests to a bound service over Messenger IPC and blocks each caller until the
 * matching reply arrives or five seconds pass. Each request gets a token kept in pendingReplies.
 * The service's reply comes back on a private HandlerThread, where BackupMessageHandler calls
 * receiveReturn to wake the waiting PendingReply. initBackupEngine must run before any request; it
 * creates the reply thread and binds the service. taskCount and backupRunning track who still
 * needs the connection, and releaseIfIdle tears everything down once both are clear.
 */
package backup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor
import android.util.Log

import app.acquire.AppDataManager

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Blocking calls here must run off the main thread. ServiceConnection callbacks arrive on the main
 * thread, so waiting there would stall until the connect timeouts pass.
 */
class BackupEngine(private val serverIntent: Intent, private val appContext: Context) {
    private var workerThread: HandlerThread? = null
    private var handler: Handler? = null
    private var replyMessenger: Messenger? = null
    private var serviceMessenger: Messenger? = null
    private val lock = Object()
    private val connectedFlag: AtomicBoolean = AtomicBoolean(false)
    /**
     * Maps each request token to its waiter; an entry is removed when its reply arrives or its
     * wait times out, so a late reply finds nothing.
     */
    private var pendingReplies = ConcurrentHashMap<String, PendingReply>()
    /**
     * Set between startBackupTask and stopBackupTask, which keeps the connection open across
     * separate tasks.
     */
    private var backupRunning: AtomicBoolean = AtomicBoolean(false)

    /**
     * Numbers request tokens; it is reset to 0 on release, so tokens restart at values such as
     * "101-0".
     */
    private val tokenCounter: AtomicLong = AtomicLong(0L)
    /**
     * Number of backup and size calls in flight; the engine is released only when this falls back
     * to 0.
     */
    private val taskCount: AtomicInteger = AtomicInteger(0)

    /**
     * Synchronized on the engine. While a backup runs, other threads block at any synchronized
     * method here, including the initBackupEngine call inside getDataSizeByType.
     */
    @Synchronized
    fun startBackup(pkgName: String, userId: Int, backupListener: BackupCallback) {
        val args: Bundle = Bundle().apply {
            putString("param_pkg", pkgName)
            putInt("param_user", userId)
        }
        runBackup(0, args, backupListener)
    }

    /**
     * Result code is 0 only when the 101 step gives no server error, the 103 reply arrives, and it
     * reports success. Init failure, a server error message or any exception gives 1.
     * onBackupFinished and finishTask always run in finally.
     */
    private fun runBackup(dataType: Int, args: Bundle, backupListener: BackupCallback) {
        var errorMsg: String? = ""
        var errorType = 0
        var taskOk = false
        try {
            Log.d(TAG, "backupPackage taskCount${taskCount.incrementAndGet()}")
            if (initBackupEngine()) {
                // The task id is the current millis plus the type, such as "123_0"; it ties the
                // 101 and 103 requests to one task.
                val taskId = "${System.currentTimeMillis()}_${dataType}"
                args.putInt("param_type", dataType)
                args.putString("param_task_id", taskId)
                backupListener.onBackupStart(dataType, args)
                // 发送数据备份相关消息
                var bundle: Bundle? = waitForReturn(args, 101)
                // A timed-out 101 reply is null and falls to the else branch, so the engine still
                // asks for the 103 result without calling onBackupData.
                if (bundle != null && bundle.containsKey("return_err_msg")) {
                    errorMsg = bundle.getString("return_err_msg")
                    Log.e(TAG, "backupDataByPkg fail server err = ${bundle.getString("return_err_msg")}")
                } else {
                    val fd: ParcelFileDescriptor? = bundle?.getParcelable("return_data_fd")
                    if (fd != null) {
                        // If onBackupData throws, the catch records the message and taskOk stays
                        // false, so the result is 1.
                        backupListener.onBackupData(dataType, args, fd)
                    }
                    // The result request carries only the task id, not the package arguments.
                    bundle = Bundle().apply {
                        putString("param_task_id", taskId)
                    }
                    bundle = waitForReturn(bundle, 103)
                    if (bundle != null) {
                        // A missing return_backup_result counts as failure (1).
                        errorType = if (bundle.getBoolean("return_backup_result", false)) 0 else 1
                        errorMsg = bundle.getString("return_backup_err_desc")
                    } else {
                        errorType = 1
                        errorMsg = "no backup result"
                    }
                    taskOk = true
                }
            } else {
                errorMsg = "init engine failure"
                Log.e(TAG, "backupPackage, initInner failure")
            }
        } catch (e: Exception) {
            Log.d(TAG, "backupPackage ${e.message}")
            errorMsg = e.message
        } finally {
            // Example: a server error message leaves taskOk false, so resultType is 1 even though
            // errorType is still 0.
            val resultType = if (taskOk) errorType else 1
            backupListener.onBackupFinished(dataType, args, resultType, errorMsg)
            finishTask("backupPackage")
        }
    }

    /**
     * Fire-and-forget: it uses no token and does not wait, and it is dropped with a log if the
     * service is not connected.
     */
    fun cancelBackup() {
        Log.d(TAG, "cancelBackup")
        sendMessage(102, Bundle())
    }

    /**
     * Binds, then waits on lock for onServiceConnected up to 3 times with growing timeouts of
     * 1500, 3000 and 4500 ms, at most 9 s in all. It returns either way, and callers check
     * connectedFlag.
     */
    private fun connectService(context: Context) {
        val flag = Context.BIND_AUTO_CREATE or Context.BIND_ABOVE_CLIENT or Context.BIND_IMPORTANT
        context.bindService(serverIntent, serviceConnection, flag)
        var i = 0
        while (i < MAX_CONNECT_ATTEMPTS && !connectedFlag.get()) {
            synchronized(lock) {
                try {
                    // An interrupt is logged and the loop moves on to the next attempt.
                    lock.wait((++i * CONNECT_WAIT_MS))
                    Unit
                } catch (e: InterruptedException) {
                    Log.e(TAG, "connectServiceBlock exception :${e.message}")
                    Unit
                }
            }
        }
    }

    /**
     * Must run before binding, because the reply messenger sent with each request points at this
     * handler and onServiceConnected posts the keep-alive on it.
     */
    private fun createMsgHandler() {
        releaseMsgHandler()
        val thread = HandlerThread("msg_receive_thread")
        thread.start()
        val msgHandler = BackupMessageHandler(this, thread.looper)
        handler = msgHandler
        replyMessenger = Messenger(msgHandler)
        workerThread = thread
    }

    /**
     * Unbinds only when the connected flag is set; an unbind failure is logged, and the state is
     * still cleared.
     */
    private fun disconnectService(context: Context) {
        Log.d(TAG, "disconnectService ${connectedFlag.get()}")
        if (connectedFlag.get()) {
            try {
                context.unbindService(serviceConnection)
            } catch (e: Exception) {
                Log.e(TAG, "disconnectService ${e.message}")
            }
            serviceMessenger = null
            connectedFlag.set(false)
        }
    }

    fun getPackageDataSize(pkgName: String, userId: Int): Long {
        val args = Bundle().apply {
            putString("param_pkg", pkgName)
            putInt("param_user", userId)
        }
        return getDataSizeByType(0, args)
    }

    /**
     * Returns 0 on init failure, timeout, missing key or exception, so 0 does not tell an empty
     * package from an error. It adds param_type and the token to the caller's args.
     */
    fun getDataSizeByType(dataType: Int, args: Bundle): Long {
        var size = 0L
        try {
            val taskCount = taskCount.incrementAndGet()
            Log.d(TAG, "getDataSizeByType dataType=$dataType args=$args taskCount=$taskCount")
            if (initBackupEngine()) {
                args.putInt("param_type", dataType)
                val bundle = waitForReturn(args, 104)
                size = bundle?.getLong("return_data_size", 0L) ?: 0
            } else {
                Log.e(TAG, "backupPackage, initInner failure")
            }
        } catch (e: Exception) {
            Log.e(TAG, "getDataSizeByType ${e.message}")
        } finally {
            finishTask("getDataSizeByType")
        }
        return size
    }

    /**
     * Recreates the reply thread only after a release and binds only while not connected; returns
     * whether the service is now connected.
     */
    @Synchronized
    private fun initBackupEngine(): Boolean {
        if (workerThread == null) {
            Log.d(TAG, "initBackupEngine createMsgHandler")
            createMsgHandler()
        }

        if (!connectedFlag.get()) {
            Log.d(TAG, "initBackupEngine connectServiceBlock")
            connectService(appContext)
        }
        return connectedFlag.get()
    }

    /**
     * Runs on the reply thread. A match depends on the service echoing TOKEN_KEY; an unknown or
     * already timed-out token is dropped. Clearing waiting and storing the reply under the monitor
     * lets the waiter see both together.
     */
    fun receiveReturn(bundle: Bundle) {
        val token = bundle.getString(TOKEN_KEY, "")
        Log.d(TAG, "receiveReturn $token $bundle")
        val pending = pendingReplies.remove(token)
        if (pending != null) {
            synchronized(pending.monitor) {
                pending.waiting.set(false)
                pending.result.putBundle(RETURN_KEY, bundle)
                pending.monitor.notifyAll()
                Log.d(TAG, "receiveReturn")
            }
        } else {
            Log.d(TAG, "receiveReturn not found")
        }
    }

    /**
     * Releases only when no call is in flight and no session is open, and resets the token counter
     * so token numbers restart.
     */
    @Synchronized
    private fun releaseIfIdle() {
        if (taskCount.get() == 0 && !backupRunning.get()) {
            releaseMsgHandler()
            disconnectService(appContext)
            tokenCounter.set(0L)
        }
    }

    /**
     * Quitting the looper drops messages still queued, including the pending keep-alive runnable.
     */
    private fun releaseMsgHandler() {
        Log.d(TAG, "releaseMsgHandler")
        if (workerThread != null) {
            workerThread?.apply { looper?.quit(); }
            workerThread = null
            replyMessenger = null
            handler = null
        }
    }

    /**
     * Send failures are logged, not thrown, so a caller in waitForReturn then waits the full
     * timeout.
     */
    private fun sendMessage(what: Int, args: Bundle) {
        Log.d(TAG, "sendMessage $what $args")
        if (serviceMessenger == null) {
            Log.e(TAG, "sendMessage serviceMessenger is null")
            return
        }
        try {
            val msg = Message.obtain(null, what, 0, 0, args)
            // Replies go to this engine's reply thread.
            msg.replyTo = replyMessenger
            val messenger = serviceMessenger ?: return
            messenger.send(msg)
            Unit
        } catch (e: Exception) {
            Log.e(TAG, "sendMessage ${e.message}")
        }
    }

    /**
     * Sets the session flag before init so that a call finishing in between does not tear down the
     * connection. The flag stays set even when init fails, until stopBackupTask clears it.
     */
    fun startBackupTask(): Boolean {
        Log.d(TAG, "startBackupTask ${taskCount.get()}")
        backupRunning.set(true)
        try {
            return initBackupEngine()
        } catch (e: Exception) {
            Log.e(TAG, "startBackupTask ${e.message}")
        }
        return false
    }

    /**
     * The cancel is sent before releaseIfIdle because release unbinds the service, and a later
     * send would be dropped.
     */
    fun stopBackupTask() {
        Log.d(TAG, "stopBackupTask finish ${taskCount.get()}")
        backupRunning.set(false)
        cancelBackup()
        releaseIfIdle()
    }

    /**
     * Every path that increments taskCount ends here.
     */
    private fun finishTask(tag: String) {
        Log.d(TAG, "$tag finish taskCount${taskCount.decrementAndGet()}")
        releaseIfIdle()
    }

    /**
     * Registers the waiter before sending so that a fast reply finds it. It sends while holding
     * the waiter's monitor, so receiveReturn cannot notify before wait releases the lock. The
     * token is the command plus the counter; for example, the first 101 after a reset is "101-0".
     */
    @Throws(Exception::class)
    private fun waitForReturn(args: Bundle, cmdCode: Int): Bundle? {
        if (serviceMessenger == null) {
            Log.e(TAG, "waitForReturn, serviceMessenger == null")
            throw Exception("should not call before service connection")
        }
        val token = "${cmdCode}-${tokenCounter.getAndIncrement()}"
        val pending = PendingReply()
        args.putString(TOKEN_KEY, token)
        pendingReplies[token] = pending
        var receiveBundle: Bundle? = null
        synchronized(pending.monitor) {
            sendMessage(cmdCode, args)
            Log.d(TAG, "waitForReturn token=$token")
            // The remaining time is recomputed after each wakeup, so interrupts and spurious
            // wakeups still keep the total to 5000 ms.
            val deadline = System.currentTimeMillis() + RETURN_WAIT_MS
            while (pending.waiting.get()) {
                if (pending.waiting.get()) {
                    val remaining = deadline - System.currentTimeMillis()
                    if (remaining <= 0) {
                        // Removing the token makes receiveReturn drop a reply that arrives late.
                        pendingReplies.remove(token)
                        Log.d(TAG, "waitForReturn timeout token=$token")
                        break
                    }
                    if (serviceMessenger != null) {
                        // Clears the slot before each wait; the loop stops once the 5 s timeout
                        // has passed without a reply.
                        pending.result.putBundle(RETURN_KEY, null)
                        try {
                            pending.monitor.wait(remaining)
                        } catch (e: InterruptedException) {
                            Log.d(TAG, "waitForReturn exception ${e.message}")
                        }
                    } else {
                        throw Exception("should not call before service connection")
                    }
                } else {
                    Log.d(TAG, "waitForReturn break")
                    break
                }
            }
            // Null when the service disconnected or did not reply in time.
            receiveBundle = pending.result.getBundle(RETURN_KEY)
        }
        return receiveBundle
    }

    companion object {
        const val TAG = "BRE-BackupEngine"
        /**
         * Attempt n waits n × 1500 ms.
         */
        private const val MAX_CONNECT_ATTEMPTS = 3
        // 等待服务连接的时间 ms
        private const val CONNECT_WAIT_MS = 1500L
        // 等待回复的时间
        private const val RETURN_WAIT_MS = 5000L
        private const val RETURN_KEY = "return"
        /**
         * The service must return this key with the same value in its reply for the waiter to be
         * found.
         */
        const val TOKEN_KEY = "param_msg_token"
    }

    /**
     * This object is also a Runnable and serves as the keep-alive.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection, Runnable {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Calling notifyAll before setting the flag is fine, because waiters cannot resume
            // until this block releases lock, and by then the flag is true.
            synchronized(lock) {
                serviceMessenger = Messenger(service)
                lock.notifyAll()
                connectedFlag.set(true)
                // Starts the 7000 ms keep-alive; if the handler is null, it never starts.
                handler?.postDelayed(this, 7000)
            }
        }

        @SuppressLint("NewApi")
        override fun onServiceDisconnected(name: ComponentName) {
            connectedFlag.set(false)
            serviceMessenger = null 
            pendingReplies.values.forEach {
                synchronized(it.monitor) {
                    it.waiting.set(false)
                    it.monitor.notifyAll()
                }
            }
            handler?.removeCallbacks(this)
        }

        // Reschedules itself every 7000 ms and sends 105 only while tasks are in flight. It stops
        // when removed on disconnect or when the reply looper quits.
        override fun run() {
            handler?.postDelayed(this, 7000)
            if (taskCount.get() > 0) {
                sendMessage(105, Bundle())
                Log.d(TAG, "send keep alive")
            }
        }
    }

    /**
     * Does not use the service connection: it starts an activity by action, restricted to the
     * package from AppDataManager, passing the back intent and both titles. Any start failure
     * returns false.
     */
    fun startAcquireActivity(activityContext: Activity, backIntent: Intent, deviceTitle: String, appTitle: String): Boolean {
        try {
            activityContext.startActivity(Intent("com.mov.action.acquire").apply {
                setPackage(AppDataManager.getInstance().getTargetPackage())
                putExtra("param_acquire_intent", backIntent)
                putExtra("device_title", deviceTitle)
                putExtra("app_title", appTitle)
            })
        } catch (e: Exception) {
            Log.e(TAG, "acquire failed: ${e.message}")
            return false
        }
        return true
    }
}
