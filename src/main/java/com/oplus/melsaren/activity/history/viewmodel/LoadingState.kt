package com.oplus.melsaren.activity.history.viewmodel

/**
 * State of one load in [BaseLoadingViewModel]: IDLE before it starts, LOADING while it runs, then
 * one of the final states SUCCESS, FAILED or TIMEOUT.
 */
enum class LoadingState {
    IDLE,
    LOADING,
    SUCCESS,
    FAILED,
    /**
     * A final state of its own, kept apart from FAILED.
     */
    TIMEOUT
}
