// Stand-in for the device OS's KeyStore wrapper: an ordinary app on a stock phone gets no gatekeeper auth token (null).
package com.calvofen.inner.security;

public final class KeyStoreWrapper {
    private KeyStoreWrapper() {
    }

    public static byte[] getGateKeeperAuthToken() {
        return null;
    }
}
