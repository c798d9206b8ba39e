/*
 * Builds a service-state object from a Bundle through the inner wrapper and returns it untyped.
 */
package app.sms;

import android.os.Bundle;

import com.calvofen.inner.telephony.ServiceStateWrapper;

public class ServiceStateCompat {
    public static Object newServiceStateFromBundle(Bundle bundle) {
        return ServiceStateWrapper.newFromBundle(bundle);
    }
}
