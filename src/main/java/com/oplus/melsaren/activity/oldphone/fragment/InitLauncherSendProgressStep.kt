/*
 * ASKS THE SEND VIEWMODEL TO MOVE FROM THE PREPARE-DATA SCREEN TO THE SEND PROGRESS SCREEN BY
 * EMITTING A NAVIGATION ACTION.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import com.oplus.backuprestore.R

internal class InitLauncherSendProgressStep(
    private val fragment: MelsaRenPrepareDataFragment,
) {
    /*
        REQUEST NAVIGATION TO THE SEND PROGRESS SCREEN.
     */
    suspend fun run() {
        fragment.sendViewModelOf().navigationFlow.emit(R.id.action_prepareDataFragment_to_sendProgressFragment)
    }
}
