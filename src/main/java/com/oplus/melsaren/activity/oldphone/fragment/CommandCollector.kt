/*
 * Routes command messages from a flow to the connecting fragment by dispatching each emitted pair
 * on its integer code. Most branches either move the fragment on through its static helpers or
 * update its send view model. Codes 1100 and 1101 switch to the main dispatcher for dialogs, while
 * 1102 starts the APK send on the IO dispatcher in the fragment's lifecycle scope. Code 1068
 * merges ids sent by the peer with ids requested locally into one list that is stored on the view
 * model. Codes not listed are ignored.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import androidx.lifecycle.lifecycleScope
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.feature.ApkUpdateFeature
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.utils.AccountUtil
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommandCollector(
    private val fragment: MelsaRenConnectingFragment
) : FlowCollector<Pair<Int, *>> {
    /**
     * Each flow value goes straight to handleCommand, so collection suspends until that command's
     * handling, including any switch to the main thread, has finished.
     */
    override suspend fun emit(value: Pair<Int, *>) {
        handleCommand(value)
    }

    // The pair holds the message code and its string array arguments.
    suspend fun handleCommand(command: Pair<Int, *>) {
        val msgCode = command.first
        when (msgCode) {
            1000 -> {
                // Without ApkUpdateFeature this code moves straight to preparation; with the
                // feature present, this code does nothing.
                if (!FeatureConfig.hasFeature(ApkUpdateFeature)) {
                    MelsaRenConnectingFragment.gotoPrepareStatic(fragment)
                }
            }

            1068 -> {
                val accountIdList = CopyOnWriteArrayList<String>()
                // If the argument is missing or is not a String array, the cast gives null, and
                // only locally requested ids fill the list. Index 3 is never read.
                val idList = (command.second as? Array<String>)?.toList()
                if (idList != null) {
                    if (idList.isNotEmpty()) {
                        accountIdList.add(idList[0])
                    }
                    if (idList.size > 1) {
                        accountIdList.add(idList[1])
                    }
                    if (idList.size > 2) {
                        // toBoolean is true only for "true" in any letter case, so any other text
                        // counts as not logged in.
                        val loginState = idList[2].toBoolean()
                        MelsaRenConnectingFragment.sendUIViewModelOf(fragment).setNewPhoneLoginState(loginState)
                    }
                    if (idList.size > 4) {
                        // For example, ["a","b","true","x","false"] yields ids a and b, login
                        // true, and sync turned off. Any value other than "true" at index 4
                        // disables quick-setup sync, while "true" leaves it as it was.
                        val syncState = idList[4].toBoolean()
                        BackupLogger.debug(
                            "MelsaRenConnectingFragment",
                            "MSG_NEW_PHONE_NETWORK_AND_ACCOUNT_STATE reset sync value ${idList[4]}"
                        )
                        if (!syncState) {
                            AccountUtil.setAccountSyncInQuickSetup(false)
                        }
                    }
                }
                // The same list instance goes to the collector and to the view model. When the
                // fragment has no context, no local ids are requested.
                fragment.context?.let {
                    AccountUtil.requestAccountId(it, AccountIdCollector(accountIdList))
                }
                MelsaRenConnectingFragment.sendUIViewModelOf(fragment).accountList = accountIdList
                val newPhoneLoginState = MelsaRenConnectingFragment.sendUIViewModelOf(fragment).isNewPhoneLogin()
                BackupLogger.debug(
                    "MelsaRenConnectingFragment",
                    "MSG_NEW_PHONE_NETWORK_AND_ACCOUNT_STATE: $accountIdList new phone login state: $newPhoneLoginState"
                )
            }

            1100 -> {
                BackupLogger.debugObject("MelsaRenConnectingFragment", "handleCommandMessage CommandMessage.MSG_EXCHANGE_APK_INFO")
                // The update check runs on the main dispatcher and this coroutine
                // waits until it finishes.
                withContext(Dispatchers.Main) {
                    MelsaRenConnectingFragment.callCheckAndShowUpdateDialog(fragment)
                }
            }

            1101 -> {
                // This is true only when the first argument reads "true"; an empty or missing
                // array counts as no update.
                val shouldUpdate = (command.second as? Array<String>)?.toList()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { it[0].toBoolean() }
                    ?: false
                BackupLogger.debug(
                    "MelsaRenConnectingFragment",
                    "intDataObserve Received MSG_APP_CHECK_UPDATE_CMD $shouldUpdate, ${MelsaRenConnectingFragment.sendUIViewModelOf(fragment).hasConnected()}"
                )
                if (shouldUpdate) {
                    withContext(Dispatchers.Main) {
                        MelsaRenConnectingFragment.showUpdateApkDialogStatic(fragment)
                    }
                } else if (!MelsaRenConnectingFragment.sendUIViewModelOf(fragment).hasConnected()) {
                    MelsaRenConnectingFragment.gotoPrepareStatic(fragment)
                }
            }

            1102 -> {
                BackupLogger.debug("MelsaRenConnectingFragment", "handleCommandMessage Message Received MSG_APP_UPDATE_CONFIRM")
                // "1" sends the local APK off the main thread, and the send is cancelled along
                // with the fragment's lifecycle scope. "2" to "4" go to preparation, and any other
                // or missing value does nothing.
                when ((command.second as? Array<String>)?.toList()?.firstOrNull()) {
                    "1" -> {
                        fragment.lifecycleScope.launch(Dispatchers.IO) {
                            MelsaRenConnectingFragment.sendUIViewModelOf(fragment).sendLocalApkFile()
                        }
                    }

                    "2", "3", "4" -> {
                        MelsaRenConnectingFragment.gotoPrepareStatic(fragment)
                    }
                }
            }

            else -> {}
        }
    }
}
