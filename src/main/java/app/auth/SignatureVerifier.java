package app.auth;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.shield.utils.CertUtils;
import com.oplus.shield.utils.ShieldLogger;

public class SignatureVerifier {
    public final Context context;

    public SignatureVerifier(Context context) {
        this.context = context;
    }

    /**
     * Succeeds only when the caller package's signature, as CertUtils reports it, equals the given
     * value exactly.
     */
    public boolean authenticate(String packageName, String value) {
        // Empty input is rejected before any lookup, so an empty value can never match an empty
        // looked-up signature.
        if (TextUtils.isEmpty(value)) {
            ShieldLogger.log("Navi Authentication Failed Cause Plugin Signature Empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            ShieldLogger.log("Navi Authentication Failed Cause Caller Package Empty");
            return false;
        }
        String hashFromService = CertUtils.getPackageSignature(this.context, packageName);
        return TextUtils.equals(hashFromService, value);
    }
}
