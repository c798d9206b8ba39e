package util;

import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

/**
 * Account facts the contacts plugins need: whether contacts are kept in a local phone account, and
 * whether the phone runs on Verizon, whose local account has its own name and type.
 */
public final class AccountUtils {
    private static final String LOCAL_PHONE_ACCOUNT_TYPE = "com.android.localphone";
    private static final String VERIZON_PHONE_ACCOUNT_TYPE = "com.verizon.Phone";
    /** MCC+MNC codes of the Verizon network. */
    private static final List<String> VERIZON_OPERATORS = Arrays.asList("310004", "310012", "311480");

    private AccountUtils() {
    }

    public static boolean hasLocalPhoneAccount(Context context) {
        // The Verizon account type replaces the local one; the two are never both checked.
        String type = isVerizon(context) ? VERIZON_PHONE_ACCOUNT_TYPE : LOCAL_PHONE_ACCOUNT_TYPE;
        // True as soon as one account of that type exists.
        return AccountManager.get(context).getAccountsByType(type).length > 0;
    }

    public static boolean isVerizon() {
        // Uses the application context, so it needs no caller context.
        return isVerizon(com.oplus.foundation.BackupRestoreApplication.getAppContext());
    }

    private static boolean isVerizon(Context context) {
        // A null context, or no telephony service, counts as not Verizon.
        TelephonyManager telephony = context == null ? null : context.getSystemService(TelephonyManager.class);
        // The SIM operator is the MCC+MNC of the SIM, for example "310004". Without a SIM it
        // matches no entry.
        return telephony != null && VERIZON_OPERATORS.contains(telephony.getSimOperator());
    }
}
