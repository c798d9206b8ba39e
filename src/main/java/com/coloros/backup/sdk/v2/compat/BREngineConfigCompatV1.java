/*
 * Adds a transport slot to the engine configuration; the compat plugin proxy casts to this type to
 * read it during plugin creation.
 */
package com.coloros.backup.sdk.v2.compat;

import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.v2.common.host.BREngineConfig;

public class BREngineConfigCompatV1 extends BREngineConfig {

    private ITransport mITransport;

    public ITransport getTransport() {
        return mITransport;
    }

    public void setTransport(ITransport transport) {
        mITransport = transport;
    }


}
