package com.oplus.backup.sdk.v2.component.plugin;

import android.os.Bundle;

/**
 * A plugin that writes its data into its folder under the backup root.
 */
public abstract class BackupPlugin extends AbstractPlugin {
    /**
     * Redeclared abstract so a backup plugin must implement it rather than inherit the throwing
     * default.
     */
    @Override
    public abstract void onBackup(Bundle bundle);
}
