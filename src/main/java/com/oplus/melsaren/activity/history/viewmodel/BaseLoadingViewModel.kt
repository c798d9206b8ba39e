/*
 * Keeps a loading state for a ViewModel and runs suspend work under a time limit.
 * executeWithTimeout sets LOADING, then marks TIMEOUT or FAILED when the block throws and rethrows
 * the error. A successful block leaves the state at LOADING, so callers must call onLoadComplete
 * themselves.
 */
package com.oplus.melsaren.activity.history.viewmodel

import androidx.lifecycle.ViewModel
import com.oplus.backuprestore.common.utils.BackupLogger
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withTimeout

abstract class BaseLoadingViewModel(
    private val defaultTimeoutMs: Long = DEFAULT_TIMEOUT_MS,
    private val tag: String = TAG
) : ViewModel() {

    companion object {
        const val TAG = "BaseLoadingViewModel"
        /**
         * 20 seconds; used by executeWithTimeout when no timeout is passed.
         */
        const val DEFAULT_TIMEOUT_MS = 20_000L
    }

    private val _loadingState = MutableStateFlow(LoadingState.IDLE)
    /**
     * Exposes the same flow the methods below write, so collectors see every transition.
     */
    val loadingState: MutableStateFlow<LoadingState>
        get() = _loadingState

    /**
     * True for SUCCESS, FAILED and TIMEOUT; false while IDLE or LOADING.
     */
    val isFinished: Boolean
        get() = _loadingState.value in setOf(
            LoadingState.SUCCESS, LoadingState.FAILED, LoadingState.TIMEOUT
        )

    fun onLoadFailed() {
        BackupLogger.d(tag, "onLoadFailed")
        _loadingState.value = LoadingState.FAILED
    }

    fun onLoadTimeout() {
        BackupLogger.d(tag, "onLoadTimeout")
        _loadingState.value = LoadingState.TIMEOUT
    }

    fun resetLoadingState() {
        BackupLogger.d(tag, "resetLoadingState")
        _loadingState.value = LoadingState.IDLE
    }

    fun startLoading() {
        BackupLogger.d(tag, "startLoading")
        _loadingState.value = LoadingState.LOADING
    }

    fun onLoadComplete() {
        BackupLogger.d(tag, "onLoadComplete")
        _loadingState.value = LoadingState.SUCCESS
    }

    suspend fun <T> executeWithTimeout(
        timeoutMs: Long = defaultTimeoutMs,
        block: suspend () -> T
    ): T {
        startLoading()
        // The failure is only recorded here; getOrThrow still hands the same exception to the
        // caller.
        return runCatching {
            withTimeout(timeoutMs) { block() }
        }.onFailure {
            when (it) {
                is TimeoutCancellationException -> {
                    BackupLogger.w(tag, "executeWithTimeout, timeout after ${timeoutMs}ms")
                    onLoadTimeout()
                }

                else -> {
                    BackupLogger.e(tag, "executeWithTimeout, error: $it")
                    onLoadFailed()
                }
            }
        }.getOrThrow()
    }
}
