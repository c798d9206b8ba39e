/*
 * Finds backup folders on storage and works out the size and module-count summary shown for each
 * one. Scanning runs on a ScanThread that startScan launches under mLock. The thread lists the
 * Data and App children of each storage root, sorts the folders newest first by the time in their
 * names, and builds one BackupItem per folder. That summary is read from a cached .preview file.
 * If there is none, it is computed from the backup database and the App folder and then written
 * back as a .preview file. mLock guards mScanThread and mBackupItems, and mIsCanceled keeps a
 * stopped scan from publishing its results.
 */
package com.oplus.foundation.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.clone.stats.BackupFileHelper;
import app.clone.stats.PathConstants;
import app.clone.stats.SDCardUtils;
import app.pc.transfer.TransferData;
import data.DataInfo;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.common.utils.FormatUtils;
import com.oplus.backuprestore.compat.db.BackupDbCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.activity.viewmodel.SubTitle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BackupFileScanner {
    public static final String TAG = "BackupFileScanner";

    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Holds the items of the last scan that finished without being cancelled. run replaces its
     * contents only while holding mLock.
     */
    public final ArrayList<BackupItem> mBackupItems = new ArrayList<>();

    /**
     * Guards mScanThread and mBackupItems in startScan, stopScan and the publishing step at the
     * end of ScanThread.run.
     */
    public final Object mLock = new Object();
    public Context mContext = null;

    /**
     * Non-null from startScan until the scan publishes or stopScan clears it. isScanning reads
     * only this field.
     */
    public ScanThread mScanThread;

    public BackupFileScanner(Context context) {
        mContext = context;
    }

    public enum Month {
        Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec;

        /**
         * Returns a new array each call, in declaration order, so a caller can change it without
         * touching the enum's own values.
         */
        public static Month[] getAllMonths() {
            return new Month[]{Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec};
        }
    }

    /**
     * Performs one scan. The cancel flag is checked before each root is listed, inside
     * filterFiles, and again before results are published.
     */
    public class ScanThread extends Thread {
        /**
         * Keyed by the bare folder name. Folders with the same name under different roots share
         * the first time computed for that name.
         */
        public final HashMap<String, String> mTimeCache = new HashMap<>();

        /**
         * A cancel that arrives after the items are built still keeps them out of mBackupItems and
         * away from the callback.
         */
        public boolean mIsCanceled = false;
        public ScanCallback mCallback;

        public ScanThread(ScanCallback callback) {
            super();
            mCallback = callback;
        }

        /**
         * Only sets the flag. Work already running, such as a getBackupItem call that writes a
         * preview file, goes on until the next check.
         */
        public void cancel() {
            mIsCanceled = true;
        }

        /**
         * Has two modes. For a Data listing it keeps every subdirectory and skips plain files. For
         * an App listing it returns the App directory itself as a single entry, but only when the
         * listing holds at least one .apk and no .conf. For example, [a.apk, b.apk] gives [App],
         * while [a.apk, x.conf] gives null. It also returns null when the listing is null or the
         * scan is cancelled.
         */
        public final ArrayList<File> filterFiles(File[] files, boolean ignoreApkFolder) {
            if (files == null || mIsCanceled) {
                return null;
            }

            ArrayList<File> filterFiles = new ArrayList<>();
            if (!ignoreApkFolder) {
                for (File f : files) {
                    if (!f.isFile()) {
                        // Side effect: a folder that holds the tempFile.tmp marker, or that has no
                        // files at any depth, is deleted from disk rather than just skipped.
                        if (BackupFileScanner.this.checkTmpFile(f) || FileUtils.isDirectoryEmptyRecursive(f)) {
                            FileUtils.deleteFile(f);
                        } else {
                            BackupLogger.i(TAG, "filterFile, " + f + " is NOT empty folder.");
                            filterFiles.add(f);
                        }
                    }
                }
                return filterFiles;
            } else {
                boolean hasConf = false;
                boolean hasApk = false;
                for (File f : files) {
                    if (f != null && f.getName().endsWith(".conf")) {
                        hasConf = true;
                    } else if (f != null && f.getName().endsWith(".apk")) {
                        hasApk = true;
                    }
                }
                // This reads as hasApk && !hasConf. The listing is therefore non-empty here, so
                // files[0] exists and its parent is the App directory.
                if (!(hasConf || !hasApk)) {
                    filterFiles.add(files[0].getParentFile());
                    return filterFiles;
                }
            }
            return null;
        }

        /**
         * Turns a folder name in the year-month-day-hhmmss form into a 14-digit year-to-second
         * string, so plain string comparison follows time order. When parsing fails it falls back
         * to the folder's last-modified time. The result is cached for the rest of the scan.
         */
        public final String getBackupTime(File file) {
            String ft;
            String fileName = file.getName();
            if (mTimeCache.containsKey(fileName)) {
                return mTimeCache.get(fileName);
            }
            DateFormat dateFormatDest = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            DateFormat dateFormatSrc = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.getDefault());
            Date date = null;
            try {
                date = dateFormatSrc.parse(fileName);
            } catch (Exception e) {
                BackupLogger.w(TAG, "getBackupTime parse error, string is :" + fileName);
            }
            if (date == null) {
                date = new Date(file.lastModified());
            }
            ft = dateFormatDest.format(date);
            mTimeCache.put(fileName, ft);
            return ft;
        }

        /**
         * The arguments are compared in reverse order (timeB against timeA), so a later backup
         * sorts earlier and the list comes out newest first.
         */
        public final int compareBackupTime(File fA, File fB) {
            String timeA = getBackupTime(fA);
            String timeB = getBackupTime(fB);
            if (timeA == null || timeB == null) {
                return 0;
            }
            return timeB.compareTo(timeA);
        }

        /**
         * The internal and public backup roots are always scanned. The external SD card root is
         * added only while a card is available.
         */
        public final ArrayList<File> getDefaultScanFiles() {
            List<String> scanRootPathList = new ArrayList<>();
            scanRootPathList.add(PathConstants.INSTANCE.getInternalBackupDir());
            scanRootPathList.add(PathConstants.INSTANCE.getPublicBackupDir());

            if (SDCardUtils.isExternalSdCardAvailable()) {
                scanRootPathList.add(PathConstants.INSTANCE.getExternalBackupPath());
            }

            return scanPaths(scanRootPathList);
        }

        /**
         * Joins the results of the roots in list order. Cancellation is checked here once, and
         * again by scanPath for each root.
         */
        public final ArrayList<File> scanPaths(List<String> scanRootPathList) {
            ArrayList<File> scanFileList = new ArrayList<>();
            if (mIsCanceled) {
                return scanFileList;
            }
            for (String path : scanRootPathList) {
                ArrayList<File> regionBackupList = this.scanPath(path);
                scanFileList.addAll(regionBackupList);
            }
            return scanFileList;
        }

        /**
         * Each entry kept from root/Data is one backup folder. root/App adds at most the App
         * directory itself. A null path or a cancelled scan gives an empty list, never null.
         */
        public final ArrayList<File> scanPath(String path) {
            BackupLogger.i(TAG, "scanBackupFiles, path = " + path);
            ArrayList<File> backupFileList = new ArrayList<>();
            if (path == null) {
                return backupFileList;
            }

            if (mIsCanceled) {
                return backupFileList;
            }

            String dataPath = path + File.separator + "Data";
            String appPath = path + File.separator + "App";

            BackupLogger.i(TAG, "scanBackupFiles dataPath = " + dataPath + ", appPath = " + appPath);

            // A missing Data or App directory lists as null, so filterFiles returns null and that
            // part is skipped.
            ArrayList<File> dataFileList = filterFiles(new File(dataPath).listFiles(), false);
            ArrayList<File> appFileList = filterFiles(new File(appPath).listFiles(), true);

            if (dataFileList != null) {
                backupFileList.addAll(dataFileList);
            }
            if (appFileList != null) {
                backupFileList.addAll(appFileList);
            }

            return backupFileList;
        }

        public final void sortFiles(ArrayList<File> fileList) {
            if (fileList == null) {
                return;
            }
            // Collections.sort is stable, so folders with equal timestamps keep the order in which
            // they were scanned.
            Collections.sort(fileList, (fA, fB) -> compareBackupTime(fA, fB));
        }

        @Override
        public void run() {
            StorageConfig.INSTANCE.init(mContext);
            BackupLogger.d(TAG, "scanFile -----1 ");
            ArrayList<File> fileList = getDefaultScanFiles();
            // On Android R and later, extra folders come from BackupPreviewHelper. It is handed
            // scanPath so that the same Data/App filtering and cancel check apply, and the results
            // are sorted together with the default roots.
            if (BackupDbCompat.getInstance().isAndroidROrLater()) {
                fileList.addAll(BackupPreviewHelper.scanBackupFiles(mContext, this::scanPath));
            }
            // Items are built into a local list and copied into mBackupItems under mLock only by a
            // scan that was not cancelled; the callback gets a copy taken under the lock.
            ArrayList<BackupItem> items = new ArrayList<>();
            sortFiles(fileList);
            for (File f : fileList) {
                // getBackupItem is static synchronized, so it also serializes with
                // getFolderSubTitle. It may write a .preview file for each folder that has none.
                BackupItem item = getBackupItem(mContext, f);
                items.add(item);
            }

            BackupLogger.d(TAG, "scanFile -----2");
            // The identity check below matters because stopScan may already have cleared the field
            // and startScan may have started a newer thread. A finishing cancelled thread must not
            // null out the newer one.
            synchronized (mLock) {
                BackupLogger.d(TAG, "send message FINISH");
                if (!mIsCanceled) {
                    mBackupItems.clear();
                    mBackupItems.addAll(items);
                }
                if (!mIsCanceled && mCallback != null) {
                    // The callback runs on the scan thread while mLock is held and mScanThread
                    // still points to this thread. A startScan call made from inside the callback
                    // therefore sees a scan running and does nothing.
                    mCallback.onScanFinished(new ArrayList<>(mBackupItems));
                }
                mCallback = null;
                // Clearing the field, when it still refers to this thread, marks the scanner idle
                // so isScanning turns false and startScan may begin a new scan.
                if (mScanThread == this) {
                    mScanThread = null;
                }
            }
        }
    }

    /**
     * fileCount is the number of listed APKs that were matched. totalSize is their bytes plus
     * those of any matching .tar and split APK files.
     */
    public static class ApkCount {
        public int fileCount;
        public long totalSize;
    }

    /**
     * sizeString is null when the folder has neither a usable preview file nor a backup_config
     * database. checked starts false.
     */
    public static class BackupItem {
        public boolean checked;
        public File file;
        public String sizeString;
        public String displayName;

        public BackupItem(File file, String sizeString, String displayName) {
            this.file = file;
            this.sizeString = sizeString;
            this.displayName = displayName;
        }
    }

    public interface ScanCallback {
        void onScanFinished(ArrayList<BackupItem> items);
    }

    /**
     * Looks only for a tempFile.tmp file directly inside the folder, not in its subfolders.
     */
    public final boolean checkTmpFile(File file) {
        BackupLogger.i(TAG, "hasTmpFile---file = " + file);
        if (new File(file, "tempFile.tmp").exists()) {
            BackupLogger.d(TAG, "hasTmpFile---true");
            return true;
        }
        BackupLogger.d(TAG, "hasTmpFile---false");
        return false;
    }

    /**
     * Reads the field without taking mLock, so the answer may already be out of date when the
     * caller acts on it.
     */
    public boolean isScanning() {
        return mScanThread != null;
    }

    /**
     * Clears the field right away, so a new scan can start while the cancelled thread is still
     * winding down. That old thread then neither publishes nor calls back.
     */
    public void stopScan() {
        synchronized (mLock) {
            if (mScanThread != null) {
                mScanThread.cancel();
                mScanThread = null;
                BackupLogger.d(TAG, "quitScan");
            }
        }
    }

    /**
     * When a scan is already running, the new callback is dropped and only the running scan's
     * callback will be called.
     */
    public void startScan(ScanCallback callback) {
        synchronized (mLock) {
            if (!isScanning()) {
                mScanThread = new ScanThread(callback);
                BackupLogger.d(TAG, "startScanFiles mScanThread = " + mScanThread);
                mScanThread.start();
            } else {
                BackupLogger.d(TAG, "don't need to startScanFiles mFileScanner is running");
            }
        }
    }

    /**
     * Adds up the on-disk size of each selected parent plugin and counts how many kinds of tab
     * they cover. Plugins whose unique ID is not a number are skipped, and a null or empty map
     * returns null. For example, IDs "1" and "16" give the data folder size plus the filtered App
     * folder size, with a typeCount of 2.
     */
    public static SubTitle buildSelectedSizeTitle(Context context,
                                                  File selectedFile,
                                                  HashMap<String, PluginInfo> integralBackupPlugins,
                                                  TransferData selectInfo) {
        if (null == integralBackupPlugins || integralBackupPlugins.isEmpty()) {
            return null;
        }
        long selectedSize = 0;
        boolean isExistDataTab = false;
        boolean isExistCategoryTab = false;
        boolean isExistCallLogTab = false;
        boolean isExistAppTab = false;
        boolean isExistOtherTab = false;
        boolean isExistImageTab = false;
        boolean isExistAudioTab = false;
        boolean isExistVideoTab = false;
        Collection<PluginInfo> pluginCollection = integralBackupPlugins.values();
        for (PluginInfo pluginInfo : pluginCollection) {
            if (pluginInfo.isParent()) {
                int moduleMimeType;
                try {
                    moduleMimeType = Integer.parseInt(pluginInfo.getUniqueID());
                } catch (NumberFormatException e) {
                    continue;
                }
                switch (moduleMimeType) {
                    case 1:
                        isExistDataTab = true;
                        String selectedDataName = ModuleTypeHelper.getTypeName(moduleMimeType);
                        File dataFile = new File(selectedFile.getAbsolutePath(), selectedDataName);
                        selectedSize += getFolderSize(dataFile);
                        break;
                    case 2:
                    case 4:
                        // The flag is passed before it is set. The first of types 2 and 4 passes
                        // false, and the second passes true.
                        File categoryFile = TransferBackupDataManager.getCategoryDirectory(selectedFile, isExistCategoryTab, moduleMimeType);
                        isExistCategoryTab = true;
                        selectedSize += getFolderSize(categoryFile);
                        break;
                    case 272:
                        selectedSize += getFolderSize(TransferBackupDataManager.getCallRecordDirectory(selectedFile));
                        isExistCallLogTab = true;
                        break;
                    case 16:
                        // The App folder is root/App, two levels above the selected folder. Mode 0
                        // keeps only files whose names contain a selected package name, so "com.x"
                        // matches both com.x.apk and com.x_split_0.apk.
                        File fileFolder = new File(selectedFile.getParentFile().getParent(), "App");
                        selectedSize += getFilteredFolderSize(fileFolder, selectInfo.appPackages.toArray(new String[0]), 0);
                        isExistAppTab = true;
                        break;
                    // For the media plugin, the selected type strings "32", "64" and "96" each add
                    // the size of the Image, Audio or Video subfolder.
                    case 818020:
                        if (selectInfo.selectTypes.contains("32")) {
                            File imageFile = new File(selectedFile.getAbsolutePath(), "Image");
                            selectedSize += getFolderSize(imageFile);
                            isExistImageTab = true;
                        }
                        if (selectInfo.selectTypes.contains("64")) {
                            File audioFile = new File(selectedFile.getAbsolutePath(), "Audio");
                            selectedSize += getFolderSize(audioFile);
                            isExistAudioTab = true;
                        }
                        if (selectInfo.selectTypes.contains("96")) {
                            File videoFile = new File(selectedFile.getAbsolutePath(), "Video");
                            selectedSize += getFolderSize(videoFile);
                            isExistVideoTab = true;
                        }
                        break;
                    default:
                        break;
                }
                // This runs after the switch for every parent plugin. A type listed as selectable
                // also adds the size of its own backup path and marks the other tab.
                int[] selectableTypes = ModuleTypeHelper.getSelectableTypes();
                for (int otherTypes : selectableTypes) {
                    if (otherTypes == moduleMimeType) {
                        File otherkFile = new File(pluginInfo.getBackupPath());
                        selectedSize += getFolderSize(otherkFile);
                        isExistOtherTab = true;
                        break;
                    }
                }
            }
        }

        // typeCount counts tab kinds, not plugins. Types 2 and 4 together still add only 1.
        SubTitle subTitle = new SubTitle(R.string.main_preview_string);
        subTitle.setSize(selectedSize);
        int typeCount = 0;
        if (isExistDataTab) {
            typeCount++;
        }
        if (isExistCategoryTab) {
            typeCount++;
        }
        if (isExistCallLogTab) {
            typeCount++;
        }
        if (isExistAppTab) {
            typeCount++;
        }
        if (isExistOtherTab) {
            typeCount++;
        }
        if (isExistImageTab) {
            typeCount++;
        }
        if (isExistAudioTab) {
            typeCount++;
        }
        if (isExistVideoTab) {
            typeCount++;
        }
        subTitle.setTypeCount(typeCount);
        return subTitle;
    }

    /**
     * Walks the tree recursively. A path that does not exist, or a directory that cannot be
     * listed, counts as 0. A plain file counts its own length.
     */
    public static long getFolderSize(final File targetFile) {
        long size = 0;
        if (targetFile != null) {
            if (targetFile.isFile()) {
                size = targetFile.length();
            } else if (targetFile.isDirectory()) {
                File[] files = targetFile.listFiles();
                if (files == null) {
                    return 0;
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        size += getFolderSize(file);
                    } else if (file.isFile()) {
                        size += file.length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * When the target is itself a file, its length is counted without applying the name filter.
     * Only the contents of a directory are filtered.
     */
    public static long getFilteredFolderSize(final File targetFile, String[] fileList, int mode) {
        long size = 0;
        if (targetFile != null) {
            if (targetFile.isFile()) {
                size = targetFile.length();
            } else if (targetFile.isDirectory()) {
                File[] files = targetFile.listFiles();
                if (files == null) {
                    return 0;
                }
                size = getFilteredFilesSize(files, fileList, size, mode);
            }
        }
        return size;
    }

    /**
     * Mode 0 counts only files whose name contains an entry of the list, mode 1 only those that don't.
     */
    public static long getFilteredFilesSize(File[] files, String[] fileList, long sizeResult, int mode) {
        // Starts from sizeResult and matches names by substring. A null list counts every file. A
        // mode other than 0 or 1 counts no files, but still walks into subdirectories.
        long size = sizeResult;
        for (File file : files) {
            if (file.isDirectory()) {
                size += getFilteredFolderSize(file, fileList, mode);
            } else if (file.isFile()) {
                if (fileList != null) {
                    boolean isContains = false;
                    for (String fileName : fileList) {
                        if (file.getName().contains(fileName)) {
                            isContains = true;
                        }
                    }
                    if (mode == 0) {
                        if (isContains) {
                            size += file.length();
                        }
                    } else if (mode == 1) {
                        if (!isContains) {
                            size += file.length();
                        }
                    }
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    public static String getDisplayTime(Context context, File backupFolder) {
        // A copy of the configuration is set to the default locale, so that formatDateTime uses
        // that locale through the derived context.
        Configuration config = context.getResources().getConfiguration();
        config = new Configuration(config);
        config.setLocale(Locale.getDefault());
        context = context.createConfigurationContext(config);

        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;

        DateFormat dateFormatSrc = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.getDefault());
        String time;
        try {
            Date date = dateFormatSrc.parse(backupFolder.getName());
            if (date != null) {
                time = DateUtils.formatDateTime(context, date.getTime(), flags);
            } else {
                time = "";
            }

        } catch (ParseException e) {
            BackupLogger.w(TAG, "dateFormatSrc.parse error, string is :" + backupFolder.getName());
            time = backupFolder.getName();
        }
        return time;
    }

    /**
     * Follows the same steps as getBackupItem but returns a SubTitle. When there is no readable
     * preview and neither backup_config_new.db nor backup_config.db is in the folder, it returns
     * null.
     */
    public static synchronized SubTitle getFolderSubTitle(Context context, File folder) {
        SubTitle subTitle = BackupPreviewHelper.formattedPreviewByKey(context, readPreviewFile(folder));
        if (subTitle == null) {
            BackupRestoreApplication application = (BackupRestoreApplication) context.getApplicationContext();
            // The application's data path is set to this folder before the backup database's
            // DataInfo list is read.
            application.setDataPath(folder.getAbsolutePath());
            if (new File(folder.getAbsolutePath(), "backup_config_new.db").exists()
                    || new File(folder.getAbsolutePath(), "backup_config.db").exists()) {
                long size = 0;
                boolean isContainDataTab = false;
                boolean isContainCategoryTab = false;
                boolean isContainCallLog = false;
                boolean isContainApp = false;
                BackupFilePreview backupFilePreview = new BackupFilePreview(folder);
                List<DataInfo> list = BackupDbCompat.getInstance().getDataInfoList();
                boolean isBackupItem = false;
                // Maps MIME types to module kinds. For example, types 1, 2, 4 and 16 give data,
                // category and app, so moduleCount is 3, plus 1 if any type is in the selectable
                // list.
                for (DataInfo dst : list) {
                    int result = dst.getMimeType();
                    switch (result) {
                        case 1:
                            isContainDataTab = true;
                            break;
                        case 2:
                        case 4:
                            isContainCategoryTab = true;
                            break;
                        case 272:
                            isContainCallLog = true;
                            break;
                        case 16:
                            isContainApp = true;
                            break;
                        default:
                            break;
                    }
                    if (!isBackupItem) {
                        int[] selectModuleTypes = ModuleTypeHelper.getSelectableTypes();
                        for (int moduleType : selectModuleTypes) {
                            if (moduleType == result) {
                                isBackupItem = true;
                                break;
                            }
                        }
                    }
                }
                int moduleCount = 0;
                if (isContainDataTab) {
                    moduleCount++;
                }
                if (isContainCategoryTab) {
                    moduleCount++;
                }
                if (isContainCallLog) {
                    moduleCount++;
                }
                if (isContainApp) {
                    moduleCount++;
                }
                if (isBackupItem) {
                    moduleCount++;
                }
                // Only when the app module is present is the size of the matching APKs in the App
                // folder added to the preview total.
                if (!isContainApp) {
                    size = backupFilePreview.getTotalSize();
                } else {
                    ApkCount apkCount = getApkCount(context, folder);
                    size = backupFilePreview.getTotalSize() + apkCount.totalSize;
                }
                // The computed values are cached, so the next call for this folder reads them from
                // the preview file instead.
                writePreviewFile(folder, String.valueOf(size), moduleCount);
                subTitle = new SubTitle(R.string.main_preview_string);
                subTitle.setSize(size);
                subTitle.setTypeCount(moduleCount);
            } else {
                return null;
            }
        }
        BackupLogger.d(TAG, "formatSizeSubTitleForFolder  " + subTitle);
        return subTitle;
    }

    /**
     * Expects exactly two lines: a size and a module count. A size with no inner space is treated
     * as bytes and formatted, while one that already holds a space is used as it is. A non-numeric
     * count throws NumberFormatException to the caller.
     */
    public static String formatSizeText(Context context, ArrayList<String> arrayString) {
        BackupLogger.i(TAG, "formatSizeText:" + arrayString);
        if (arrayString == null || arrayString.size() != 2) {
            return null;
        }
        String result = arrayString.get(0);
        String format = context.getString(R.string.space);
        if (!result.trim().contains(" ")) {
            try {
                result = FormatUtils.formatFileSize(context, Long.parseLong(result));
            } catch (Exception exception) {
                BackupLogger.error(TAG, "formatSizeText ,parseLong exception. arrayString:" + arrayString + " ,exception:" + exception);
            }
        }
        int count = Integer.parseInt(arrayString.get(1));
        // The left-to-right mark keeps the size text in left-to-right order inside right-to-left
        // layouts.
        return context.getString(R.string.main_preview_string, "\u200E" + result + format, count);
    }

    /**
     * Reads root/App/<folder>.conf, where each line names a package. For each listed APK whose
     * name matches a line, it adds the APK, its .tar sibling and its consecutive _split_N.apk
     * files. For example, com.a.apk, com.a.tar and com.a_split_0.apk add three lengths and one to
     * fileCount.
     */
    public static BackupFileScanner.ApkCount getApkCount(Context context, File folder) {
        ApkCount apkCount = new ApkCount();
        File appFile;
        File apkFile;
        FileInputStream apkCountIn = null;
        BufferedReader br = null;

        String appFileName = folder.getName() + ".conf";
        String appConfFilePath = folder.getParentFile().getParent() + File.separator + "App" + File.separator + appFileName;
        BackupLogger.i(TAG, "--appConfFilePath-- = " + appConfFilePath);
        appFile = new File(appConfFilePath);
        if (appFile.exists()) {
            BackupLogger.i(TAG, "--appConfFilePath-- = " + appConfFilePath + "---exist");
            try {
                apkCountIn = new FileInputStream(appFile);
            } catch (FileNotFoundException e) {
                BackupLogger.d(TAG, "appConfFile not found");
            }
            if (apkCountIn != null) {
                String line;
                ArrayList<String> appCounts = new ArrayList<>();

                try {
                    br = new BufferedReader(new InputStreamReader(apkCountIn, StandardCharsets.UTF_8));
                    while ((line = br.readLine()) != null) {
                        // Each line of the .conf file becomes the APK file name to look for, with
                        // surrounding spaces removed.
                        line = line.trim() + ".apk";
                        appCounts.add(line);
                    }
                } catch (IOException ex) {
                    BackupLogger.d(TAG, "bufferdReader IOException");
                } finally {
                    CloseableUtils.closeAll(false, apkCountIn, br);
                }
                if (!appCounts.isEmpty()) {
                    List<File> apkFiles = BackupFileHelper.listApkFiles(folder);
                    if (apkFiles != null) {
                        // Split files are checked from _split_0 upward and the search stops at the
                        // first one missing. It is also capped at the number of listed APKs.
                        int maxSplitCount = apkFiles.size();
                        for (File apk : apkFiles) {
                            if (appCounts.contains(apk.getName())) {
                                String apkPath = apk.getPath();
                                // 4 is the length of ".apk"
                                if (apkPath.length() <= 4) {
                                    BackupLogger.w(TAG, "[getApkCount] filePath <= APK_EXT_LENGTH:" + apkPath);
                                    continue;
                                }
                                String path = apkPath.substring(0, apkPath.length() - 4);
                                File tarFile = new File(path + ".tar");
                                BackupLogger.i(TAG, "--tarFile---exist " + tarFile.getName() + " " + tarFile.exists());
                                if (tarFile.exists()) {
                                    apkCount.totalSize += apk.length() + tarFile.length();
                                } else {
                                    apkCount.totalSize += apk.length();
                                }

                                for (int j = 0; j < maxSplitCount; j++) {
                                    apkFile = new File(path + "_split_" + j + ".apk");
                                    if (!apkFile.exists()) {
                                        break;
                                    }
                                    apkCount.totalSize += apkFile.length();
                                }
                                apkCount.fileCount++;
                            }
                        }
                    }
                }
            }
        }
        BackupLogger.d(TAG, "getApkCount:" + apkCount.fileCount);
        return apkCount;
    }

    public static ArrayList<String> readPreviewFile(File folder) {
        // The preview lives at root/.Preview/<folder>.preview. It returns null when that file is
        // missing. An I/O error partway through returns only the lines read so far.
        File previewFile = new File(folder.getParentFile().getParent() + File.separator + ".Preview", folder.getName() + ".preview");
        if (!previewFile.exists()) {
            return null;
        }
        FileInputStream fileInput;
        try {
            fileInput = new FileInputStream(previewFile);
        } catch (FileNotFoundException e) {
            BackupLogger.warn(TAG, "readPreviewFile, FileNotFoundException" + e);
            fileInput = null;
        }
        if (fileInput == null) {
            return null;
        }
        String line;
        BufferedReader br = null;
        ArrayList<String> strings = new ArrayList<>();
        try {
            br = new BufferedReader(new InputStreamReader(fileInput, StandardCharsets.UTF_8));
            while ((line = br.readLine()) != null) {
                strings.add(line.trim());
            }
            fileInput.close();
        } catch (IOException e2) {
            BackupLogger.warn(TAG, "readPreviewFile, IOException" + e2);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e2) {
                }
            }
        }
        return strings;
    }

    /**
     * Used by ScanThread for each folder. Without a preview file or a backup database, sizeString
     * stays null, but an item is still returned with its display time.
     */
    public static synchronized BackupItem getBackupItem(Context context, File file) {
        String sizeString = BackupPreviewHelper.formattedPreviewSize(context, readPreviewFile(file));
        if (sizeString == null || TextUtils.isEmpty(sizeString)) {
            BackupRestoreApplication application = (BackupRestoreApplication) context.getApplicationContext();
            application.setDataPath(file.getAbsolutePath());
            if (new File(file.getAbsolutePath(), "backup_config_new.db").exists()
                    || new File(file.getAbsolutePath(), "backup_config.db").exists()) {
                long size = 0;
                boolean isContainDataTab = false;
                boolean isContainCategoryTab = false;
                boolean isContainCallLog = false;
                boolean isContainApp = false;
                BackupFilePreview backupFilePreview = new BackupFilePreview(file);
                List<DataInfo> list = BackupDbCompat.getInstance().getDataInfoList();
                boolean isBackupItem = false;
                for (DataInfo dst : list) {
                    int result = dst.getMimeType();
                    switch (result) {
                        case 1:
                            isContainDataTab = true;
                            break;
                        case 2:
                        case 4:
                            isContainCategoryTab = true;
                            break;
                        case 272:
                            isContainCallLog = true;
                            break;
                        case 16:
                            isContainApp = true;
                            break;
                        default:
                            break;
                    }
                    if (!isBackupItem) {
                        int[] selectModuleTypes = ModuleTypeHelper.getSelectableTypes();
                        for (int moduleType : selectModuleTypes) {
                            if (moduleType == result) {
                                isBackupItem = true;
                                break;
                            }
                        }
                    }
                }
                int moduleCount = 0;

                if (isContainDataTab) {
                    moduleCount++;
                }
                if (isContainCategoryTab) {
                    moduleCount++;
                }
                if (isContainCallLog) {
                    moduleCount++;
                }
                if (isContainApp) {
                    moduleCount++;
                }
                if (isBackupItem) {
                    moduleCount++;
                }

                ArrayList<String> object = new ArrayList<>();
                if (!isContainApp) {
                    size = backupFilePreview.getTotalSize();
                } else {
                    ApkCount apkCount = getApkCount(context, file);
                    size = backupFilePreview.getTotalSize() + apkCount.totalSize;
                }
                writePreviewFile(file, String.valueOf(size), moduleCount);
                object.add(String.valueOf(size));
                object.add(Integer.toString(moduleCount));
                // The list has exactly two entries, which formatSizeText requires. Here the size
                // is always a plain number of bytes.
                sizeString = formatSizeText(context, object);
            }
        }
        return new BackupItem(file, sizeString, getDisplayTime(context, file));
    }


    /**
     * Replaces any existing preview with two lines: the byte size, then the module count with no
     * line break after it. readPreviewFile therefore reads back exactly two lines. If the
     * directory or file cannot be created, nothing is written.
     */
    public static void writePreviewFile(File folder, String size, int moduleCount) {
        File previewFile = new File(folder.getParentFile().getParent() + File.separator + ".Preview", folder.getName() + ".preview");
        boolean isSuccess;
        if (!previewFile.exists()) {
            try {
                isSuccess = FileUtils.mkdirsFast(previewFile.getParentFile(), true);
                if (!previewFile.createNewFile()) {
                    // Failing to create the file overrides the directory result, so nothing is
                    // written.
                    isSuccess = false;
                }
            } catch (IOException e) {
                BackupLogger.warn(TAG, "writePreviewFile, IOException" + e);
                return;
            }
        } else {
            try {
                if (!previewFile.delete()) {
                    BackupLogger.e(TAG, "writePreviewFile, previewFile.delete failed!");
                }
                isSuccess = previewFile.createNewFile();
            } catch (Exception e) {
                BackupLogger.warn(TAG, "writePreviewFile, Exception" + e);
                return;
            }
        }
        if (!isSuccess) {
            return;
        }
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(previewFile);
            bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            String content = size + "\r\n";
            bw.write(content);
            String content2 = Integer.toString(moduleCount);
            bw.write(content2);
            bw.flush();
        } catch (IOException e) {
            BackupLogger.warn(TAG, "writePreviewFile, IOException" + e);
        } finally {
            CloseableUtils.closeAll(fos, bw);
        }
    }
}
