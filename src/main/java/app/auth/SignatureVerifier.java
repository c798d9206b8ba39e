/*
 * Checks a caller package's signature hash, taken from CertAlgorithmUtils with its second argument
 * false, against an expected string, and rejects and logs empty inputs before any lookup.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import app.clone.stats.CertAlgorithmUtils;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class SignatureVerifier {
    public final Context context;

    public SignatureVerifier(Context context) {
        this.context = context;
    }

    /**
     * Succeeds only when the caller package's signature, as CertAlgorithmUtils reports it, equals the given
     * value exactly.
     */
    public boolean authenticate(String packageName, String value) {
        // The expected value is checked before the package name, so when both are empty only the
        // plugin-signature warning is logged.
        if (TextUtils.isEmpty(value)) {
            BackupLogger.w("SignatureVerifier", "Navi Authentication Failed Cause Plugin Signature Empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            BackupLogger.w("SignatureVerifier", "Navi Authentication Failed Cause Caller Package Empty");
            return false;
        }
        // The lookup runs only after both inputs pass the emptiness checks.
        String hashFromService = CertAlgorithmUtils.getPackageSignatureHash(packageName, false);
        return TextUtils.equals(hashFromService, value);
    }
}
