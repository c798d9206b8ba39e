/*
 * Handles uncaught exceptions. It first closes out the statistics session, then reports the
 * exception message as a key-value event and passes the exception to the handler captured by
 * saveDefaultHandler. Last, it throws a RuntimeException that carries a random id and the original
 * cause. getInstance keeps one shared instance, built from the context of its first call.
 */
package app.pc.transfer;

import android.content.Context;

import app.clone.stats.DcsEventUtil;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.melsaren.utils.StatisticsUtils;

import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    public Thread.UncaughtExceptionHandler defaultHandler;

    public Context context;

    public static CrashHandler instance;

    public static final String EXCEPTION_INFO_KEY = "EXCEPTION_INFO";

    public CrashHandler(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized CrashHandler getInstance(
            Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }

        return instance;
    }

    /**
     * Captures whatever the default handler is at call time, so it must run before this object is
     * installed as the default; otherwise it would capture itself.
     */
    public void saveDefaultHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String exceptionStr = "";
        // If any statistics call throws, the catch below only logs it, and the exception event is
        // never reported because reporting comes after.
        try {
            //statistics
            if (StatisticsUtils.isAsNewPhone()) {
                StatisticsUtils.clearNewPhoneRoll();
                StatisticsUtils.errorEnd();
            } else {
                StatisticsUtils.addOp(
                        new StatisticsUtils.OpFlow(381).setIsKeyOp(
                                true));
                StatisticsUtils.saveKey(context);
                StatisticsUtils.stopAndCommit(context);
            }

            if (e != null) {
                // getMessage may be null, in which case null is stored under EXCEPTION_INFO_KEY.
                exceptionStr = e.getMessage();
                HashMap<String, String> event = new HashMap<String, String>();
                event.put(EXCEPTION_INFO_KEY, exceptionStr);
                BackupLogger.e(TAG, "uncaughtException ", e);
                DcsEventUtil.reportKvEvent(context, "change_over_app_exception_occured",
                        event);
            }
        } catch (Exception exception) {
            BackupLogger.w(TAG, "uncaughtException exception :" + exception.getMessage());
        } finally {
            // The saved handler runs only when both it and the throwable are non-null. The
            // RuntimeException is thrown from finally in every case, so this method never returns
            // normally.
            if (defaultHandler != null && e != null) {
                defaultHandler.uncaughtException(t, e);
            }
            throw new RuntimeException(DcsEventUtil.getRandomId(), e);
        }
    }
}
