/*
 * Forwards the gatekeeper auth-token request straight to KeyStoreWrapper.
 */
package app.keystore2;

import com.calvofen.inner.security.KeyStoreWrapper;

public class GateKeeperUtils {

    public static Object getGateKeeperAuthToken() {
        return KeyStoreWrapper.getGateKeeperAuthToken();
    }
}
