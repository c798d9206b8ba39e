package com.coloros.backup.sdk;

public class BackupConstants {
    // sdk tag
    public static final String BACKUP_SDK_TAG = "BackupTAG SDK";

    // sleep time when backup or restore one agent
    public static final int TIME_SLEEP_WHEN_COMPOSE_ONE = 500;

    public static final String SDK_VERSION_CODE = "1.20";
}
