/*
 * TURNS EACH PAIR OF MTP STATES FROM A FLOW INTO A LOG LINE AND, WHEN THE FRAGMENT STILL HAS AN
 * ACTIVITY, INTO THE UI THAT ANTICONNECTEDPANEL SHOWS FOR THOSE STATES.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.fragment.app.FragmentActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import kotlinx.coroutines.flow.FlowCollector
import mtp.AntiConnectedPanel

class MtpStateCollector(
    private val fragment: MelsaRenPrepareDataFragment,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        /*
            HANDLE THE MTP STATE CHANGES.
         */
        val (mtpConnectState, newState) = value
        BackupLogger.d(
            "MelsaRenPrepareDataFragment",
            "intDataObserve mtpConnectState:$mtpConnectState newState:$newState"
        )
        val activity: FragmentActivity? = fragment.activity
        // THE ACTIVITY IS NULL ONCE THE FRAGMENT IS DETACHED; THEN THE VALUE IS ONLY LOGGED.
        if (activity != null) {
            AntiConnectedPanel.showUiForMtpState(activity, mtpConnectState, newState, 2062, 3)
        }
    }
}
