// Stand-in for the device OS's ServiceState wrapper: forwards to the framework.
package com.calvofen.inner.telephony;

import android.os.Bundle;
import android.telephony.ServiceState;

public final class ServiceStateWrapper {
    private ServiceStateWrapper() {
    }

    public static ServiceState newFromBundle(Bundle bundle) {
        return ServiceState.newFromBundle(bundle);
    }
}
