package com.oplus.foundation.activity.viewmodel

internal suspend fun AbstractProgressHandler.updateMtpState(statePair: Pair<Int, Int>) {
    // A second value of 2 goes only to progressFlow; every other pair also updates mtpStateFlow
    // first.
    if (statePair.second == 2) {
        progressFlow.emit(statePair)
    } else {
        mtpStateFlow.emit(statePair)
        progressFlow.emit(statePair)
    }
}
