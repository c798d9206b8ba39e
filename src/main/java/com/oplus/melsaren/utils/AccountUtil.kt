package com.oplus.melsaren.utils

import android.accounts.AccountManager
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.getVersionCode
import com.oplus.bootguide.newphone.viewmodel.BasicDataSyncResult
import com.oplus.foundation.BackupRestoreApplication
import java.util.Locale

/**
 * State of the phone account during a transfer: whether this phone is signed in, whether the
 * account (plugin 1800/1801) and wallet (plugin 1541) were restored, and the login that follows a
 * restore once the network is back. The account is the one of the system AccountManager with the
 * account type below; with none there, nobody is signed in.
 */
object AccountUtil {
    private const val TAG = "AccountUtil"
    private const val ACCOUNT_TYPE = "com.platform.usercenter"
    private const val ACTION_ACCOUNT_LOGIN = "com.platform.usercenter.action.ACCOUNT_LOGIN"
    private const val ACTION_QUICK_SETUP_LOCK_SCREEN = "com.oplus.settings.QUICK_SETUP_LOCK_SCREEN"
    private const val EXTRA_LOCK_TYPE = "old_phone_lock_type"
    private const val EXTRA_LOCK_LENGTH = "old_phone_lock_length"

    fun interface AccountNameCallback {
        fun onResult(name: String?, isRtl: Boolean)
    }

    fun interface AccountIdCallback {
        fun onResult(accountId: String?)
    }

    /** Answer of the account plugins' requests: the account to send, or "true"/"false" for a login. */
    fun interface AccountCallback {
        fun onResult(result: String?)
    }

    /** Account name the other phone sent (new phone side), null when unknown. */
    @JvmStatic
    var accountName: String? = null

    /** Login state the other phone reported in quick setup. */
    @JvmStatic
    var loggedIn: Boolean = false

    /** The account check on the old phone passed (shown as a not-migrated tip in the history). */
    @JvmStatic
    var isCheckPassed: Boolean = false
        private set

    @JvmStatic
    var isAccountRestored: Boolean = false

    @JvmStatic
    var isWalletRestored: Boolean = false

    /** The wallet (1541) is chosen on the old phone without the system settings (384). */
    private var walletSelectedWithoutSystemSetting = false

    fun setWalletSelectedWithoutSystemSetting(selected: Boolean) {
        walletSelectedWithoutSystemSetting = selected
    }

    fun isWalletSelectedWithoutSystemSetting(): Boolean = walletSelectedWithoutSystemSetting

    /**
     * Only this field is volatile; the rest of the state here has no synchronisation.
     */
    @Volatile
    private var accountSsid: String? = null
    private var accountRestoreSuccess = false
    private var accountChecked = false
    private var needCheckAccount = true
    private var fragmentActive = false
    private var accountSyncInQuickSetup = false
    private var wifiEnabled = false
    private var apRestoreFinished = false
    private var walletPluginEnd = false
    private var loginStarted = false
    private var basicDataSyncResult: BasicDataSyncResult? = null
    private val selectedTypes = HashSet<String>()
    private val restoredPlugins = HashSet<Int>()

    /**
     * This is always the application context, so the helpers without a Context parameter hold no
     * Activity.
     */
    private val context: Context
        get() = BackupRestoreApplication.getAppContext()

    private fun localAccountName(context: Context): String? {
        return try {
            // Only the first account of the type counts. A SecurityException is treated as nobody
            // signed in.
            AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).firstOrNull()?.name
        } catch (e: SecurityException) {
            BackupLogger.w(TAG, "localAccountName, $e")
            null
        }
    }

    /**
     * An empty account name also counts as signed out.
     */
    @JvmStatic
    fun isAccountLoggedIn(context: Context): Boolean = !localAccountName(context).isNullOrEmpty()

    @JvmStatic
    fun isAccountLogin(): Boolean = isAccountLoggedIn(context)

    @JvmStatic
    fun getAccountId(context: Context): String? {
        // The id is the SHA-256 of the name as 64 lowercase hex characters, so this path never
        // hands out the raw name.
        return localAccountName(context)?.let { HashUtilsHolder.sha256(it) }
    }

    /** Account code put in the QR code for the old phone: the hashed account id, null when signed out. */
    @JvmStatic
    fun getAccountInfo(): String? = getAccountId(context)

    @JvmStatic
    fun requestAccountId(context: Context, callback: AccountIdCallback) {
        // A signed-out phone answers "" rather than null.
        callback.onResult(getAccountId(context) ?: "")
    }

    /** The account app is on this phone (it registers the account type), so the account can move. */
    @JvmStatic
    fun isAccountSupported(): Boolean = hasAccountApp(context)

    /**
     * This checks the registered authenticators, not the accounts, so it holds even while signed
     * out.
     */
    private fun hasAccountApp(context: Context): Boolean =
        AccountManager.get(context).authenticatorTypes.any { it.type == ACCOUNT_TYPE }

    /** Type of the account the account plugin asks for. */
    @JvmStatic
    fun requestType(): String = ACCOUNT_TYPE

    /** Signed out (or no account app): the data page leaves the account item out. */
    @JvmStatic
    fun shouldHidePreviewItem(): Boolean = !isAccountSupported() || !isAccountLogin()

    /**
     * Old phone: the account to send as "<account id>,<selected>,<signed in>" (the third field is
     * the login state); signed out: an empty id and false.
     */
    @JvmStatic
    fun requestAccount(context: Context, type: String, selection: Boolean, callback: AccountCallback) {
        val name = try {
            AccountManager.get(context).getAccountsByType(type).firstOrNull()?.name
        } catch (e: SecurityException) {
            BackupLogger.w(TAG, "requestAccount, $e")
            null
        }
        // For example, signed in and selected gives "<64 hex chars>,true,true", and signed out
        // gives ",true,false". The hash contains no comma, so the fields split cleanly.
        callback.onResult("${name?.let { HashUtilsHolder.sha256(it) } ?: ""},$selection,${!name.isNullOrEmpty()}")
    }

    /**
     * New phone: hands the account the old phone sent to the account app; "true" when the account
     * app is here to take it (the sign-in follows once the phone is online), else "false".
     */
    @JvmStatic
    fun loginAccount(context: Context, callback: AccountCallback) {
        // This only checks that the account app is present; no sign-in starts here.
        val accepted = hasAccountApp(context)
        BackupLogger.d(TAG, "loginAccount, account app: $accepted")
        callback.onResult(accepted.toString())
    }

    @JvmStatic
    fun requestAccountName(context: Context, callback: AccountNameCallback) {
        val name = localAccountName(context)
        // The direction comes from the default locale, not from any view's layout direction.
        val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL
        callback.onResult(name, isRtl)
    }

    /** Forgets what an earlier quick setup learned about the accounts, before a new data sync. */
    @JvmStatic
    fun clearAccount() {
        // Only quick-setup knowledge is cleared; the restore flags are left for reset().
        accountName = null
        loggedIn = false
        accountSsid = null
        accountChecked = false
        isCheckPassed = false
    }

    /** Old phone: the account may be sent when this phone is signed in and the check is wanted. */
    @JvmStatic
    fun checkAccount() {
        // While needCheckAccount is false, the check fails even on a signed-in phone.
        isCheckPassed = needCheckAccount && isAccountLogin()
        accountChecked = true
        BackupLogger.d(TAG, "checkAccount, passed:$isCheckPassed")
    }

    /**
     * True when both phones' account names are known and their being equal is [expected]:
     * isAccountNameMatching(false) holds when the two phones use different accounts.
     */
    @JvmStatic
    fun isAccountNameMatching(expected: Boolean): Boolean {
        val peer = accountName
        val local = localAccountName(context)
        // If either name is unknown, the result is false for both values of expected, so neither
        // "same" nor "different" can be concluded.
        if (peer.isNullOrEmpty() || local.isNullOrEmpty()) {
            return false
        }
        return (peer == local) == expected
    }

    @JvmStatic
    fun setNeedCheckAccount(need: Boolean) {
        needCheckAccount = need
    }

    @JvmStatic
    fun setAccountChecked(checked: Boolean) {
        accountChecked = checked
        // Unchecking also drops an earlier pass, so a pass cannot outlive its check.
        if (!checked) {
            isCheckPassed = false
        }
    }

    @JvmStatic
    fun setFragmentActive(active: Boolean) {
        fragmentActive = active
    }

    @JvmStatic
    fun setAccountSyncInQuickSetup(sync: Boolean) {
        accountSyncInQuickSetup = sync
    }

    @JvmStatic
    fun setBasicDataSyncResult(result: BasicDataSyncResult?) {
        basicDataSyncResult = result
    }

    @JvmStatic
    fun setAccountRestoreSuccess(success: Boolean) {
        accountRestoreSuccess = success
    }

    @JvmStatic
    fun isAccountRestoreSuccess(): Boolean = accountRestoreSuccess

    @JvmStatic
    fun getAccountSsid(): String? = accountSsid

    @JvmStatic
    fun saveAccountSsid(ssid: String?) {
        accountSsid = ssid
    }

    @JvmStatic
    fun hasLockScreen(): Boolean {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // A missing KeyguardManager counts as no lock.
        return keyguard?.isDeviceSecure == true
    }

    /** The restored account or wallet asks for a screen lock. */
    @JvmStatic
    fun needLockScreenTips(): Boolean = accountRestoreSuccess || isAccountRestored || isWalletRestored

    @JvmStatic
    fun setSelectedTypes(types: Set<String>) {
        // This replaces the previous selection rather than merging with it.
        selectedTypes.clear()
        selectedTypes.addAll(types)
    }

    @JvmStatic
    fun onPluginRestored(type: Int) {
        restoredPlugins.add(type)
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network, or no capabilities for it, counts as offline. The INTERNET capability
        // alone does not mean the network is validated.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Waiting for a network only makes sense when the Wi-Fi settings were chosen too. */
    @JvmStatic
    fun needWaitNetwork(): Boolean = selectedTypes.contains("790") && !isNetworkAvailable()

    @JvmStatic
    fun hasWalletCard(): Boolean = OplusAccountServiceHelper.getHasWalletCardData()

    @JvmStatic
    fun markPluginEnd(end: Boolean) {
        walletPluginEnd = end
    }

    @JvmStatic
    fun setWifiEnabled(enabled: Boolean) {
        wifiEnabled = enabled
    }

    @JvmStatic
    fun setApRestoreFinished(finished: Boolean) {
        apRestoreFinished = finished
    }

    /**
     * The hotspot restore must be finished first. loginStarted blocks a second login once one has
     * been sent.
     */
    @JvmStatic
    fun needRestoreAccount(): Boolean = isAccountRestored && apRestoreFinished && !loginStarted

    @JvmStatic
    fun needRestoreWallet(): Boolean = isWalletRestored

    /** Logs in once the hotspot is back and the phone is online, else waits for the network. */
    @JvmStatic
    fun restoreAccount() {
        if (isNetworkAvailable()) {
            loginAccount()
            finishAccountRestore()
        } else {
            waitForNetwork()
        }
    }

    @JvmStatic
    fun waitForNetwork() {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        BackupLogger.d(TAG, "waitForNetwork")
        // The callback is one-shot: it unregisters itself on the first network. It re-checks
        // needRestoreAccount there because a login or reset may have happened while waiting.
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: android.net.Network) {
                cm.unregisterNetworkCallback(this)
                if (needRestoreAccount()) {
                    loginAccount()
                    finishAccountRestore()
                }
            }
        })
    }

    /** Asks the account app to sign in with the restored account. */
    @JvmStatic
    fun loginAccount() {
        // This is set before launching, so even a missing account app counts as started and
        // needRestoreAccount will not retry.
        loginStarted = true
        val intent = Intent(ACTION_ACCOUNT_LOGIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Launching only when an activity resolves avoids the ActivityNotFoundException that
        // startActivity would throw.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            BackupLogger.w(TAG, "loginAccount, no account app")
        }
    }

    @JvmStatic
    fun startAccountLogin() {
        // The login is only started when the restore succeeded and this phone is still signed out.
        if (accountRestoreSuccess && !isAccountLogin()) {
            loginAccount()
        }
    }

    @JvmStatic
    fun finishAccountRestore() {
        BackupLogger.d(TAG, "finishAccountRestore, login started:$loginStarted")
        // loginStarted stays set here; only reset() clears it.
        isAccountRestored = false
    }

    /** Old phone, start of a send. */
    @JvmStatic
    fun init() {
        // The check flags go back to their defaults for the next send. Quick-setup data is left
        // for clearAccount().
        walletPluginEnd = false
        isCheckPassed = false
        accountChecked = false
        needCheckAccount = true
    }

    /** New phone, start of a receive. */
    @JvmStatic
    fun reset() {
        isAccountRestored = false
        isWalletRestored = false
        accountRestoreSuccess = false
        loginStarted = false
        apRestoreFinished = false
        selectedTypes.clear()
        restoredPlugins.clear()
    }

    /**
     * New phone: opens the settings' quick-setup screen that asks for the old phone's screen lock
     * (its type and length); the credential entered there comes back through QuickSetupLockProvider.
     */
    @JvmStatic
    fun startLockScreenCheck(launcher: ActivityResultLauncher<Intent>, lockType: Int, lockLength: Int) {
        val intent = Intent(ACTION_QUICK_SETUP_LOCK_SCREEN)
            .putExtra(EXTRA_LOCK_TYPE, lockType)
            .putExtra(EXTRA_LOCK_LENGTH, lockLength)
        try {
            // Without the quick-setup screen, the failure is logged and the launcher gets no
            // result.
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            BackupLogger.w(TAG, "startLockScreenCheck, $e")
        }
    }

    /** This app's version code; 0 without a context. */
    @JvmStatic
    fun getAppVersion(context: Context?): Long = context?.let { getVersionCode(it, it.packageName) } ?: 0L

    private object HashUtilsHolder {
        fun sha256(text: String): String {
            val digest = java.security.MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
            // Each byte becomes two lowercase hex digits, negative bytes included: 0x0A then 0xFF
            // gives "0aff".
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
