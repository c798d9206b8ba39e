/*
 * Describes one backup folder for a preview. The constructor records the folder and computes its
 * size at once, leaving out the backup configuration database files. The module list is built
 * lazily by scanning the folder's non-empty subdirectories and mapping recognized names to fixed
 * integer type codes. Per-type record counts are filled in separately through setItemCount and
 * read back through getItemCount. All state lives in public mutable fields, and moduleTypes is
 * cached after the first getModuleTypes call and is not refreshed if the folder changes later.
 */
package com.oplus.foundation.utils;

import android.content.Context;
import android.util.SparseIntArray;

import app.clone.stats.BackupFileHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.compat.constant.ConstantCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackupFilePreview
{
    public static final String TAG = "/BackupFilePreview";
    public File backupDir = null;
    /**
     * Set only by computeTotalSize; it stays 0 when the constructor is given null.
     */
    public long totalSize = 0;
    /**
     * Null until the first getModuleTypes call, which fills it; every later call returns that same
     * list.
     */
    public ArrayList<Integer> moduleTypes;
    /**
     * Maps each type code to its record count; SparseIntArray.get returns 0 for a code that was
     * never set.
     */
    public SparseIntArray itemCounts = new SparseIntArray();

    public BackupFilePreview(File backupDir)
    {
        // A null folder leaves backupDir null and totalSize 0, while getBackupName,
        // computeTotalSize and parseItemTypes all dereference backupDir, so they require a
        // non-null folder.
        if (null == backupDir)
        {
            BackupLogger.error(TAG,"constractor error! file is null");
            return;
        }
        itemCounts.clear();
        this.backupDir = backupDir;
        BackupLogger.i(TAG, "new BackupFilePreview: file is " + backupDir);
        // The size is computed once, here; call computeTotalSize again to refresh it after the
        // folder's contents change.
        computeTotalSize();
    }

    public final void computeTotalSize()
    {
        // 统计大小时排除备份配置数据库文件
        List<String> excludedList = new ArrayList<>();
        // Both database file names are listed together with their -journal companions, so no
        // leftover journal counts toward the size.
        excludedList.add(backupDir.getAbsolutePath() + File.separator + "backup_config_new.db");
        excludedList.add(backupDir.getAbsolutePath() + File.separator + "backup_config_new.db-journal");
        excludedList.add(backupDir.getAbsolutePath() + File.separator + "backup_config.db");
        excludedList.add(backupDir.getAbsolutePath() + File.separator + "backup_config.db-journal");
        totalSize = BackupFileHelper.computeRemainingSize(backupDir, excludedList);
    }

    /**
     *
     * @param context 上下文
     * @return ArrayList<Integer> list;
     */
    public ArrayList<Integer> getModuleTypes(final Context context)
    {
        if (null == moduleTypes)
        {
            moduleTypes = parseItemTypes(context);
        }
        return moduleTypes;
    }

    public File getBackupDir()
    {
        return this.backupDir;
    }

    public String getBackupName()
    {
        return this.backupDir.getName();
    }

    public long getTotalSize()
    {
        return this.totalSize;
    }

    public int getItemCount(int type)
    {
        return this.itemCounts != null ? this.itemCounts.get(type) : 0;
    }

    public final ArrayList<Integer> parseItemTypes(final Context context)
    {
        // listFiles returns null when backupDir is not a directory or cannot be read; the scan is
        // then skipped and an empty list is returned.
        File[] dirs = backupDir.listFiles();

        ArrayList<Integer> list = new ArrayList<>();
        // Used as a set of recognized names keyed by the canonical spelling, so a folder named
        // "contact" is stored as "Contact" and case variants collapse into one entry.
        HashMap<String,Boolean> dirNames = new HashMap<>();

        if (null != dirs)
        {
            for (File dir : dirs)
            {
                // A directory is recorded only when this check finds it not empty; the check is given the
                // directory itself, not its name.
                if (!FileUtils.isDirectoryEmptyRecursive(dir))
                {
                    String dirName = dir.getName();
                    BackupLogger.i(TAG, "parseItemTypes: file finded = " + dirName);
                    // Matching is case-insensitive and stops at the first match; names not listed
                    // here, such as App or Data, are ignored.
                    if (dirName.equalsIgnoreCase("Contact")) {
                        dirNames.put("Contact", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("ContactBlacklist")) {
                        dirNames.put("ContactBlacklist", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("UserCenter")) {
                        dirNames.put("UserCenter", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (ConstantCompat.getInstance().isGestureFolder(dirName)) {
                        dirNames.put(ConstantCompat.getInstance().getGestureFolderName(), true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("Calendar")) {
                        dirNames.put("Calendar", true);
                    } else if (dirName.equalsIgnoreCase("Mms")) {
                        dirNames.put("Mms", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if(dirName.equalsIgnoreCase("Sms")) {
                        dirNames.put("Sms", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if(dirName.equalsIgnoreCase("NearMe")) {
                        dirNames.put("NearMe", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("CallRecord")) {
                        dirNames.put("CallRecord", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("Clock")) {
                        dirNames.put("Clock", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("Browser")) {
                        dirNames.put("Browser", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("Weather")) {
                        dirNames.put("Weather", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    } else if (dirName.equalsIgnoreCase("Setting")) {
                        dirNames.put("Setting", true);
                        BackupLogger.i(TAG, "list add:Module" + dirName);
                    }
                }
            }
        }
        // Codes are appended in this fixed order, not in the order listFiles returned the folders,
        // and each at most once. Example: folders "sms", "Contact" and an empty "Mms" give [1, 2],
        // because Mms fails the emptiness check and Contact is tested before Sms.
        if (dirNames.containsKey("Contact"))
        {
            list.add(1);
            BackupLogger.d(TAG, "parseItemTypes:ModuleContact");
        }
        if (dirNames.containsKey("ContactBlacklist")) {
            list.add(592);
            BackupLogger.d(TAG, "parseItemTypes:ModuleContactBlacklist");
        }
        if (dirNames.containsKey("Sms"))
        {
            list.add(2);
        }
        if (dirNames.containsKey("Mms"))
        {
            list.add(4);
        }
        if (dirNames.containsKey("Calendar"))
        {
            list.add(8);
            BackupLogger.d(TAG, "parseItemTypes:ModuleCalendar");
        }
        if (dirNames.containsKey("CallRecord"))
        {
            list.add(272);
            BackupLogger.d(TAG, "parseItemTypes:ModuleCallRecord");
        }
        if (dirNames.containsKey("Clock"))
        {
            list.add(288);
            BackupLogger.d(TAG, "parseItemTypes:ModuleClock");
        }
        if (dirNames.containsKey("Browser"))
        {
            list.add(304);
            BackupLogger.d(TAG, "parseItemTypes:ModuleBrowser");
        }
        if (dirNames.containsKey("Weather"))
        {
            list.add(320);
            BackupLogger.d(TAG, "parseItemTypes:ModuleWeather");
        }
        if (dirNames.containsKey("UserCenter"))
        {
            list.add(624);
        }
        if (dirNames.containsKey(ConstantCompat.getInstance().getGestureFolderName()))
        {
            list.add(656);
        }

        if (dirNames.containsKey("Setting"))
        {
            list.add(384);
        }
        if (dirNames.containsKey("Layout"))
        {
            list.add(352);
        }
        return list;
    }

    /**
     * @param itemType 项目类型
     * @param count    项目的记录数
     */
    public void setItemCount(int itemType, int count)
    {
        BackupLogger.v(TAG, "setItemCount: type = " + itemType + ",count = " + count);
        // A later call for the same type overwrites the earlier count.
        itemCounts.put(itemType, count);
    }
}
