/*
 * Shared constant values for the backup feature: dialog ids, preview file extensions, keys for
 * passed values and preferences, a broadcast action string, and the directory and file names of
 * each backup module. It holds no state or logic, and every member is a compile-time constant, so
 * other classes get these values copied in when they are compiled and must be rebuilt after a
 * change here.
 */
package com.oplus.foundation.utils;

public class BackupConstants {
    /**
     * Four consecutive dialog ids that are passed to a DialogHelper.DialogCreator; nothing here
     * keeps them apart from other ids, so a new id must not reuse one of these.
     */
    public static class DialogIds {
        public static final int DIALOG_ID_1 = 0x501;
        public static final int DIALOG_ID_2 = 0x502;
        public static final int DIALOG_ID_3 = 0x503;
        public static final int DIALOG_ID_4 = 0x504;
    }
    /**
     * This is the same extension in two letter cases, so code that needs a case-sensitive match
     * has to check both.
     */
    public static final String PREVIEW_EXT = ".Preview";
    public static final String PREVIEW_EXT_LOWER = ".preview";
    public static final String FILE_NAME_KEY = "filename";
    public static final String SD_SWAP_ACTION = "com.mediatek.SD_SWAP";
    public static final String SD_EXIST_KEY = "SD_EXIST";
    public static final int PROGRESS_MAX = 100;
    public static final String TEMP_FILE_NAME = "tempFile.tmp";
    public static final String SELECTED_CHECKED_INFO_KEY = "selectedCheckedInfo";
    public static final String SELECTED_TOTAL_SIZE_KEY = "selectedTotalSize";
    public static final String CHECK_PERMISSION_KEY = "check_permission";
    public static final int PERMISSION_REQUEST_FLAG = 1;
    public static final String SHOW_CLONE_PERMISSION_TIP_KEY = "show_permission_clone_tip";
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final int BATCH_SIZE = 1000;
    public static final String MANAGE_OVERLAY_PERMISSION_ACTION = "oplus.intent.action.settings.MANAGE_APP_OVERLAY_PERMISSION";
    public static final String SETTINGS_PACKAGE = "com.android.settings";

    /**
     * 备份各模块的名字(目录名)
     */
    public static class BackupModuleNames {
        public static final String SPLIT_SEPARATOR = "_split_";

        public static final String APK_SUFFIX = ".apk";

        public static final String SMS_VMSG_FILE = "sms.vmsg";
        public static final String CALL_RECORD_FILE = "callrecord_backup.xml";

        public static final String APP_MODULE = "App";

        public static final String DATA_MODULE = "Data";

        public static final String CALENDAR_MODULE = "Calendar";

        /**
         * BackupFilePreview.parseItemTypes matches subdirectories case-insensitively against
         * string literals that equal these module names, not through these constants, so a rename
         * here must also be made there.
         */
        public static final String CONTACT_MODULE = "Contact";

        public static final String CONTACT_BLACKLIST_MODULE = "ContactBlacklist";

        public static final String MMS_MODULE = "Mms";

        public static final String CALL_RECORD_MODULE = "CallRecord";

        public static final String CLOCK_MODULE = "Clock";

        public static final String THEME_MODULE = "Theme";

        public static final String SETTING_MODULE = "Setting";

        public static final String SIM_SETTINGS_MODULE = "SimSettings";

        public static final String NUMBER_RECOGNITION_MODULE = "NumberRecognition";

        public static final String LAYOUT_MODULE = "Layout";

        public static final String USER_CENTER_MODULE = "UserCenter";

        public static final String BROWSER_MODULE = "Browser";

        public static final String WEATHER_MODULE = "Weather";

        public static final String SMS_MODULE = "Sms";

        public static final String NEAR_ME_MODULE = "NearMe";

        public static final String RECORDER_MODULE = "Recorder";

        public static final String SAFE_CENTER_MODULE = "SafeCenter";

        public static final String BREENO_MEMORY_MODULE = "BreenoMemory";

        public static final String AUDIO_MODULE = "Audio";
        public static final String IMAGE_MODULE = "Image";
        public static final String VIDEO_MODULE = "Video";

        /**
         * These are file names, not directory names, even though they sit among the module names.
         */
        public static final String CALENDAR_VCS_FILE = "calendar.vcs";
        public static final String CONTACT_VCF_FILE = "contact.vcf";
    }
}
