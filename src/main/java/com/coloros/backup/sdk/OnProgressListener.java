package com.coloros.backup.sdk;

/**
 * The host's listener on one agent's run.
 */
public interface OnProgressListener {
    void onOneFinished(BackupAgent backupAgent, int finishedCount);

    /**
     * Carries the agent with each event, so one listener can follow several agents.
     */
    void onStart(BackupAgent backupAgent);

    /**
     * result: every item of the module was done.
     */
    void onEnd(BackupAgent backupAgent, boolean result);

    void onSpecialChange(BackupAgent backupAgent, Object data);

    void onErr(Exception ex);

    void onAppError(String id);
}
