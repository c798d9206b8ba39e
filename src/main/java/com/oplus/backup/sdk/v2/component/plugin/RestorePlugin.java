package com.oplus.backup.sdk.v2.component.plugin;

import android.os.Bundle;

/**
 * A plugin that reads its data back from its folder under the restore root.
 */
public abstract class RestorePlugin extends AbstractPlugin {
    /**
     * Redeclared abstract so a restore plugin must implement it rather than inherit the throwing
     * default.
     */
    @Override
    public abstract void onRestore(Bundle bundle);
}
