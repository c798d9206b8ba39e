package com.oplus.backup.sdk.v2.component;

import android.os.Bundle;

/**
 * What a plugin may tell the host while it runs.
 */
public interface IPluginHandler {
    /**
     * Reports progress (ProgressHelper keys) to the host; each report also restarts the host's
     * timeout for the running step.
     */
    void updateProgress(Bundle progress);
}
