package com.coloros.backup.sdk;

import android.content.Context;

/**
 * What an agent service class offers the host that loads it in its own process
 * (BackupAgentFactory): the agent that runs the module.
 */
public interface IBackupAgentFactory {
    /**
     * Returns the agent whose IBackupAgent steps the host drives for this module.
     */
    BackupAgent createBackupAgent(Context context);
}
