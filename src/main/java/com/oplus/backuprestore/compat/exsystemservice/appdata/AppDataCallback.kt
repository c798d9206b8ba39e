package com.oplus.backuprestore.compat.exsystemservice.appdata

/**
 * Receives the result of a listing made through the app data service.
 */
abstract class AppDataCallback {
    /**
     * Receives the listed files; failures go to onError with the service's error code.
     */
    abstract fun onResult(result: List<BaseFileWrapper>)

    abstract fun onError(errCode: Int, reason: String)
}
