/*
 * Transport for local storage. For backup it picks a timestamped folder under the device backup
 * directory; for restore it uses the root path it is given. Each agent's data then goes into a
 * module subfolder under that parent path. onInitBackup or onInitRestore must run before
 * getTargetDirInfo or getBackupPath, because they set mParentPath. The prepare, perform and end
 * hooks do no work and return fixed results.
 */
package com.coloros.backup.sdk.v2.compat;

import android.content.Context;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.v2.common.utils.BRLog;
import com.coloros.foundation.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalTransport implements ITransport {

    private static final String TAG = "LocalTransport";
    private static final String NAME = "local_transport";

    private Context mContext;
    /**
     * Parent directory for the current run; set by the onInit methods and read by getTargetDirInfo
     * and getBackupPath.
     */
    private String mParentPath;

    public LocalTransport(Context context) {
        mContext = context;
    }

    @Override
    public String getBackupPath() {
        return mParentPath;
    }

    @Override
    public boolean performRestore(BackupAgent agent) {
        return true;
    }

    @Override
    public boolean performBackup(BackupAgent agent) {
        return true;
    }


    @Override
    public boolean onInitRestore(String rootPath) {
        // rootPath is stored as given, with no check that it exists or is non-null.
        mParentPath = rootPath;
        BRLog.dMask(TAG, "onInitRestore: " + mParentPath);
        return true;
    }

    @Override
    public boolean onInitBackup() {
        // A null backup root skips folder selection, leaves mParentPath unchanged and still
        // returns true.
        String path = StorageUtils.getBackupRootPath(mContext);
        BRLog.dMask(TAG, "onInitBackup: path:" + path);



        if (path != null) {
            File targetfile;
            String targetfilepath = StorageUtils.getBackupDirPath(mContext);

            // find a timestamped folder that does not exist yet or is empty
            int number = 0;
            // Each retry moves the stamp one more second ahead of the current time, so a non-empty
            // folder for this second pushes the name forward by a second. The folder is only
            // chosen here, never created.
            do {
                // Locale.ENGLISH keeps the digits in the folder name ASCII whatever the device
                // locale is.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.ENGLISH);
                String format = simpleDateFormat.format(new Date(System.currentTimeMillis() + number * 1000));
                mParentPath = targetfilepath + File.separator + format;
                targetfile = new File(mParentPath);
                File[] files = null;
                // listFiles also returns null for a path that is not a directory, which ends the
                // search at that name.
                if (targetfile.exists()) {
                    files = targetfile.listFiles();
                }
                number++;
                if (files == null || files.length <= 0) {
                    break;
                }
            } while (true);
        }
        BRLog.dMask(TAG, "onInitBackup: " + mParentPath);
        return true;
    }

    @Override
    public TargetDirInfo getTargetDirInfo(BackupAgent backupAgent) {
        TargetDirInfo info = new TargetDirInfo();
        // For an unmapped type, getModulePathByType returns null and concatenation writes the text
        // "null" as the last segment.
        String modulePath = this.mParentPath + File.separator
                + getModulePathByType(backupAgent.getBackupAgentInfo().moduleType);
        info.folder = modulePath;
        if (16 == backupAgent.getBackupAgentInfo().moduleType) {
            info.folder = this.mParentPath;
        } else if (backupAgent.getIsChildAgent()) {
            if (backupAgent.getIsAlong()) {
                info.folder = modulePath;
            } else {
                info.folder = this.mParentPath
                        + File.separator + getModulePathByType(backupAgent.getGroupType())
                        + File.separator + getModulePathByType(backupAgent.getBackupAgentInfo().moduleType);
            }
        }
        BRLog.dMask(TAG, "getTargetDirInfo: " + info.folder);
        return info;
    }

    /**
     * Returns null for any type not listed. Type 624 resolves to the same "UserCenter" name as
     * FOLDER_USERCENTER.
     */
    public static String getModulePathByType(int type) {
        switch (type) {
            case 1:
                return LocalTransport.ModulePath.FOLDER_CONTACT;
            case 4:
                return LocalTransport.ModulePath.FOLDER_MMS;
            case 2:
                return LocalTransport.ModulePath.FOLDER_SMS;
            case 8:
                return LocalTransport.ModulePath.FOLDER_CALENDAR;
            case 32:
                return LocalTransport.ModulePath.FOLDER_PICTURE;
            case 64:
                return LocalTransport.ModulePath.FOLDER_MUSIC;
            case 272:
                return LocalTransport.ModulePath.FOLDER_CALLRECORD;
            case 288:
                return LocalTransport.ModulePath.FOLDER_CLOCK;
            case 304:
                return LocalTransport.ModulePath.FOLDER_BROWSER;
            case 320:
                return LocalTransport.ModulePath.FOLDER_WEATHER;
            case 384:
                return LocalTransport.ModulePath.FOLDER_SETTING;
            case 16:
                return LocalTransport.ModulePath.FOLDER_APP;
            case 352:
                return LocalTransport.ModulePath.FOLDER_LAYOUT;
            case 400:
                return LocalTransport.ModulePath.FOLDER_CLOUDNOTE;
            case 608:
                return LocalTransport.ModulePath.FOLDER_SIM_SETTING;
            case 640:
                return LocalTransport.ModulePath.FOLDER_NUMBER_SETTING;
            case 592:
                return LocalTransport.ModulePath.FOLDER_CONTACTS_BLACKLIST;
            case 656:
                return LocalTransport.ModulePath.FOLDER_OPPO_GESTURE;
            case 624:
                return LocalTransport.ModulePath.FOLDER_OPPO_USERCENTER;
        }
        return null;
    }

    @Override
    public boolean prepareBackup(BackupAgent backupAgent) {
        return true;
    }

    @Override
    public boolean prepareRestore(BackupAgent backupAgent) {
        return true;
    }

    @Override
    public boolean onEndBackup() {
        return true;
    }

    @Override
    public boolean onEndRestore() {
        return false;
    }

    @Override
    public String getTranportName() {
        return NAME;
    }

    /**
     * Folder and file name constants. The folder names become path segments through
     * getModulePathByType, and several entries are not referenced in this file.
     */
    public static class ModulePath {
        public static final String FILE_EXT_PDU = ".pdu";
        public static final String FILE_EXT_APP = ".apk";

        public static final String FOLDER_CLOUDNOTE = "CloudNote";
        public static final String FOLDER_NOTEBOOK = "Notebook";
        public static final String FOLDER_SAFE = "Safe";
        public static final String FOLDER_DATA = "Data";
        public static final String FOLDER_NEARME = "NearMe";
        public static final String FOLDER_THEME = "Theme";
        public static final String FOLDER_CONTACT = "Contact";
        public static final String NAME_CONTACT = "contact.vcf";
        public static final String FOLDER_MMS = "Mms";
        public static final String FOLDER_SMS = "Sms";
        public static final String SMS_VMSG = "sms.vmsg";
        public static final String FOLDER_CALENDAR = "Calendar";
        public static final String NAME_CALENDAR = "calendar.vcs";
        public static final String FOLDER_PICTURE = "Picture";
        public static final String FOLDER_MUSIC = "Music";
        public static final String PICTUREZIP = "picture.zip";
        public static final String MUSICZIP = "music.zip";
        public static final String FOLDER_CALLRECORD = "CallRecord";
        public static final String CALLRECORD_XML = "callrecord_backup.xml";
        public static final String FOLDER_CLOCK = "Clock";
        public static final String CLOCK_XML = "clock_backup.xml";
        public static final String FOLDER_BROWSER = "Browser";
        public static final String BROWSER_XML = "browser_backup.xml";
        public static final String WEATHER_XML = "weather_backup.xml";
        public static final String MAIL_XML = "mail_backup.xml";
        public static final String FOLDER_WEATHER = "Weather";
        public static final String FOLDER_SETTING = "Setting";
        public static final String SETTINGS_XML = "settings.xml";
        public static final String FOLDER_APP = "App";
        public static final String FOLDER_LAYOUT = "Layout";
        public static final String MMS_XML = "mms_backup.xml";
        public static final String FOLDER_SIM_SETTING = "SimSettings";
        public static final String FOLDER_USERCENTER = "UserCenter";
        public static final String FOLDER_NUMBER_SETTING = "NumberRecognition";
        public static final String FOLDER_CONTACTS_BLACKLIST = "ContactBlacklist";
        public static final String FOLDER_OPPO_GESTURE = "OppoGesture";
        public static final String FOLDER_OPPO_USERCENTER = "UserCenter";


    }

}
