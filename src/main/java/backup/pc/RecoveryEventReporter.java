/*
 * Reports connection, backup and recovery outcomes as analytics events through
 * DcsEventUtil.reportCommon. Each report method builds a new one-entry map and sends it under one
 * of three event names. The map's key is the outcome constant, and its value is the failure cause,
 * or null on success. getStopReasonText turns a PC stop reason into one of the Chinese reason
 * strings used as causes.
 */
package backup.pc;

import android.content.Context;

import app.clone.stats.DcsEventUtil;

import com.oplus.pc.transfer.message.bean.StopReasonBean;

import java.util.HashMap;
import java.util.Map;

public class RecoveryEventReporter {
    /**
     * Event names passed to reportEvent; each report method picks one of these three.
     */
    public static final String EVENT_RECOVERY = "event_OPPOrecovery_recovery";
    public static final String EVENT_BACKUP = "event_OPPOrecovery_backup";
    public static final String EVENT_CONNECTION = "event_OPPOrecovery_connection";

    /**
     * These are map keys, not event names; each marks which outcome the entry records.
     */
    public static final String EVENT_BACKUP_FAIL = "event_OPPOrecovery_backup_fail";
    public static final String EVENT_BACKUP_SUCCESS = "event_OPPOrecovery_backup_success";
    public static final String EVENT_RECOVERY_FAIL = "event_OPPOrecovery_recovery_fail";
    public static final String EVENT_RECOVERY_SUCCESS = "event_OPPOrecovery_recovery_success";
    public static final String EVENT_CONNECTION_FAIL = "event_OPPOrecovery_connection_fail";
    public static final String EVENT_CONNECTION_SUCCESS = "event_OPPOrecovery_connection_success";


    /**
     * Chinese cause strings that can be passed as the cause of a fail report.
     */
    public static final String REASON_PARAM_ERROR = "参数错误";
    public static final String REASON_USER_STOP = "用户停止";
    public static final String REASON_PC_STOP = "PC端停止";
    public static final String REASON_FILE_CORRUPT = "文件损坏";
    public static final String REASON_USER_STOP_CONNECTION = "用户停止连接";
    public static final String REASON_STORAGE_FULL = "存储空间不足";
    public static final String REASON_CONNECTION_TIMEOUT = "连接超时";
    public static final String REASON_DATA_DISCONNECTED = "检测到数据连接断开";

    /**
     * Only error type 1000 maps to the file-corrupt text; a null bean or any other type gives the
     * PC-stop text.
     */
    public static String getStopReasonText(StopReasonBean reasonBean) {
        if (reasonBean == null) {
            return REASON_PC_STOP;
        }
        if (reasonBean.getErrorType() == 1000) {
            return REASON_FILE_CORRUPT;
        }
        return REASON_PC_STOP;
    }

    /**
     * The cause may be null, since HashMap accepts null values, and it is passed on as it is.
     */
    public static void reportBackupFail(Context context,String cause){
        Map<String,String> params = new HashMap<>();
        params.put(EVENT_BACKUP_FAIL,cause);
        reportEvent(context,EVENT_RECOVERY,params);
    }

    public static void reportBackupSuccess(Context context){
        Map<String,String> params = new HashMap<>();
        // Success entries carry a null value, so only the key tells the outcome.
        params.put(EVENT_BACKUP_SUCCESS,null);
        reportEvent(context,EVENT_RECOVERY,params);
    }

    public static void reportConnectionFail(Context context,String cause){
        Map<String,String> params = new HashMap<>();
        params.put(EVENT_CONNECTION_FAIL,cause);
        reportEvent(context,EVENT_CONNECTION,params);
    }

    public static void reportConnectionSuccess(Context context){
        Map<String,String> params = new HashMap<>();
        params.put(EVENT_CONNECTION_SUCCESS,null);
        reportEvent(context,EVENT_CONNECTION,params);
    }

    public static void reportRecoveryFail(Context context,String cause){
        Map<String,String> params = new HashMap<>();
        params.put(EVENT_RECOVERY_FAIL,cause);
        reportEvent(context,EVENT_BACKUP,params);
    }

    public static void reportRecoverySuccess(Context context){
        Map<String,String> params = new HashMap<>();
        params.put(EVENT_RECOVERY_SUCCESS,null);
        reportEvent(context,EVENT_BACKUP,params);
    }

    /**
     * Every report method goes through here, so changing the sink here changes all six reports.
     */
    public static void reportEvent(Context context,String eventName,Map<String,String> params) {
        DcsEventUtil.reportCommon(context, eventName, params);
    }
}
