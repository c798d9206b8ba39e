/*
 * Collects the bundle keys, result and status codes, request codes, type values and timeout used
 * by the acquire package. The internal modifier limits use to this module.
 */
package app.acquire

internal object  AcquireConstants {

    const val KEY_USER = "param_user"
    const val KEY_ACQUIRE_INTENT = "param_acquire_intent"
    const val KEY_TASK_ID = "param_task_id"
    const val KEY_DEVICE_TITLE = "device_title"
    const val KEY_APP_TITLE = "app_title"


    /**
     * Failure is 1 and unknown is -1, so a code is success only when it equals 0.
     */
    const val CODE_SUCCESS = 0
    const val CODE_FAILURE = 1
    const val CODE_UNKNOWN = -1

    const val MODE_DEFAULT = 0

    const val MAX_LIMIT = 999

    /**
     * StaticHandler2 prepends this to build its log tag "BRE-StaticHandler".
     */
    const val TAG_PREFIX = "BRE-"

    const val STATUS_NONE = 0
    const val STATUS_RUNNING = 1
    const val STATUS_ERROR = -1

    const val VERSION_CODE = 1

    /**
     * Request codes run 101 to 105, one per request kind, so no two collide.
     */
    const val REQUEST_ACQUIRE = 101
    const val REQUEST_BACKUP = 102
    const val REQUEST_RESTORE = 103
    const val REQUEST_CHECK = 104
    const val REQUEST_CANCEL = 105

    /**
     * 7000 milliseconds, that is seven seconds.
     */
    const val TIMEOUT_MILLIS = 7000L

    const val KEY_IS_SUPPORT = "is_support"
    const val KEY_IMPL_VERSION = "impl_version"
    const val KEY_ACQUIRE_RESULT = "acquire_result"
    const val KEY_ACQUIRE_TOKEN = "acquire_token"

    const val TYPE_FD    = 0
    const val TYPE_ERR   = 1
    const val TYPE_BACKUP= 2

    const val KEY_RETURN_DATA_FD   = "return_data_fd"
    const val KEY_RETURN_ERR_MSG   = "return_err_msg"
    const val KEY_RETURN_BACKUP_RESULT= "return_backup_result"
    const val KEY_RETURN_BACKUP_ERR_DESC = "return_backup_err_desc"
    const val KEY_RETURN_DATA_SIZE = "return_data_size"

    const val KEY_PARAM_TYPE = "param_type"
    const val KEY_PARAM_PKG  = "param_pkg"
}
