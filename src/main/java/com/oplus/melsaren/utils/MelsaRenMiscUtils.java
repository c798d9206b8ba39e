package com.oplus.melsaren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import app.clone.stats.MultiUserUtils;
import app.clone.stats.PathConstants;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FileUtils;
import com.oplus.backuprestore.compat.app.ActivityManagerCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.feature.PeldaLor;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.os.UserHandleCompat;
import com.oplus.backuprestore.compat.provider.SettingsCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.utils.RuntimePermissionAlert;
import com.oplus.melsaren.db.MelsaRenDatabase;
import com.oplus.melsaren.file.transfer.Packet;
import com.oplus.melsaren.file.transfer.PacketCommand;
import com.oplus.melsaren.romupdate.RomUpdateListManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;

/**
 * Some miscellaneous utilities.
 */
public class MelsaRenMiscUtils {

    public static final String TAG = "Utils";

    /**
     * The wx package name
     */
    public static final String WX_PACKAGE_NAME = "com.tencent.mm";
    /**
     * The wx media directory.
     */
    public static final String WX_MEDIA_DIR = "/storage/emulated/0/tencent/MicroMsg/";

    /**
     * The wx clone media directory.
     */
    public static final String WX_CLONE_MEDIA_DIR = "/storage/ace-999/tencent/MicroMsg/";

    /**
     * The max cache size.
     */
    public static final int MAX_CACHE_SIZE = 80000;

    /**
     * The min battery level.
     */
    public static final int MIN_BATTERY_LEVEL = 30;

    /**
     * The nomedia file
     */
    public static final String NO_MEDIA_FILE_NAME = ".nomedia";

    /**
     * The create flag for the WxNoMedia shared preferences
     */
    public static final String WX_PREFS_NAME = "wx_shared_preferences";

    /**
     * The create flag for the WxNoMedia key
     */
    public static final String NO_MEDIA_FLAG_KEY = "nomedia_flag";

    /**
     * The create flag for the scan all shared preferences
     */
    public static final String MEDIA_PREFS_NAME = "meidia_shared_preferences";

    /**
     * The create flag for the scan all key
     */
    public static final String SCAN_ALL_FLAG_KEY = "scan_all_flag";

    /**
     * The multi-user key for primary user.
     */
    public static final String PRIMARY_USER_KEY = "primary_user_backuprestore";

    /**
     * The multi-user key for clone user.
     */
    public static final String CLONE_USER_KEY = "clone_user_backuprestore";

    /**
     * Cache of storage root path per user id, filled lazily by getUserStoragePath. It is a plain
     * SparseArray, so concurrent callers are not synchronized, and an entry is never evicted.
     */
    public static final SparseArray<String> userPathCache = new SparseArray<>();

    /**
     * Check multi-user progress to decide if we need to stop target process.
     *
     * @param context The context.
     */
    public static void checkMultiUserProgress(Context context) {
        // Returns before touching settings when the device is encrypted, the OS version is
        // unsupported, or context is null, so no user key is written in those cases.
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted() || !OSVersionCompat.getInstance().isOplusOs()
                || context == null) {
            return;
        }
        int currentUserId = UserHandleCompat.getInstance().getMyUserId();
        // The key pair is swapped by user type, so each user writes its own id under its own key
        // and reads the other user's id from the opposite key.
        boolean isClonerSystemUserId = UserHandleCompat.getInstance().isMultiSystemUser(currentUserId);
        String key = isClonerSystemUserId ? CLONE_USER_KEY : PRIMARY_USER_KEY;
        String otherKey = isClonerSystemUserId ? PRIMARY_USER_KEY : CLONE_USER_KEY;

        // Publishes this user's id first, so the other user can see it on its own next call.
        SettingsCompat.getInstance().putSetting(SettingsCompat.TableType.Global,
                SettingsCompat.FieldType.Int, key, currentUserId);

        // -1 means the other user never registered or was already cleared.
        int otherId = android.provider.Settings.Global.getInt(
                context.getContentResolver(), otherKey, -1);
        BackupLogger.debug(TAG, "checkMultiUserProgress, userId = " + currentUserId + " , "
                + "isClonerSystemUserId= " + isClonerSystemUserId + " , otherId = " + otherId);

        // Only a different, registered user is force-stopped. Afterwards its key is reset to -1,
        // so the same id is not stopped again until that user registers once more.
        if (otherId != -1 && currentUserId != otherId) {
            ActivityManagerCompat.getInstance().forceStopPackage(context.getPackageName(), otherId,
                    "backup");

            SettingsCompat.getInstance().putSetting(SettingsCompat.TableType.Global,
                    SettingsCompat.FieldType.Int, otherKey, -1);
        }
    }

    /**
     * Check if the feature is supported and the battery is below the min level while not charging.
     *
     * @param context The context.
     * @return boolean True if the battery is low and not charging.
     */
    public static boolean isSafeToClone(Context context) {
        // The name reads inverted. This returns true only when legacy backup is supported, the
        // level is below MIN_BATTERY_LEVEL (e.g. 25 < 30) and the device is not charging or full.
        return PeldaLor.getInstance().supportsLegacyBackup()
                && getBatteryCapacity(context) < MIN_BATTERY_LEVEL && !isCharging(context);
    }

    /**
     * Clean media tar cache and files.
     *
     * @param context The context.
     */
    public static void cleanMediaTarCache(final Context context) {
        BackupLogger.debugAlways(TAG, "cleanAllMediaTarCache");
        // Without storage access the tar cache directory cannot be walked, so nothing is deleted.
        if (!RuntimePermissionAlert.isStorageAccessGranted(context)) {
            return;
        }
        String rulePath = PathConstants.INSTANCE.getInternalCloneTarCacheDir();
        File filePath = new File(rulePath);
        for (Iterator<File> iterator = FilesKt.walk(filePath, FileWalkDirection.TOP_DOWN).iterator();
                iterator.hasNext();) {
            File file = iterator.next();
            if (file.isFile()) {
                String fileName = file.getName();
                // Only files named "TAR-FILE-*.tmp" or "TAR-FILE-*.sent" are removed. Other files
                // and directories in the tar cache stay.
                if (!TextUtils.isEmpty(fileName) && fileName.startsWith("TAR-FILE-")
                        && (fileName.endsWith(".tmp") || fileName.endsWith(".sent"))) {
                    BackupLogger.debugAlways(TAG, "deleteFileOrFolder file =" + file
                            .getAbsolutePath());
                    FileUtils.deleteFileOrFolder(file, null, null);
                }
            }
        }
        BackupLogger.debugAlways(TAG, "cleanAllMediaTarCache finish");
    }

    /**
     * Clean app data.
     *
     * @param ctx The context
     */
    public static void cleanAppData(Context ctx) {
        cleanAppDataCache(ctx, false);
    }

    /**
     * Clean app data cache.
     *
     * @param context The context.
     * @param ignoreMediaTar The flag indicates should ignore media tar.
     */
    public static void cleanAppDataCache(final Context context, boolean ignoreMediaTar) {
        PathConstants pathConstants = PathConstants.INSTANCE;
        String cachePath = pathConstants.getDataAppCachePath();
        // These cache paths are deleted before the storage permission check, so they are cleared
        // even when storage access is denied.
        if (!TextUtils.isEmpty(cachePath)) {
            FileUtils.deleteFile(new File(cachePath));
            BackupLogger.debugAlways(TAG, "cleanAppDataCache, cachePath =" + cachePath);
        }
        String cloneCachePath = pathConstants.getMultiUserStoredCloneCacheDir();
        if (!TextUtils.isEmpty(cloneCachePath)) {
            FileUtils.deleteFile(new File(cloneCachePath));
            BackupLogger.debugAlways(TAG, "cleanAppDataCache, cloneCachePath =" + cloneCachePath);
        }
        String livePhotoPath = PathConstants.getLivePhotoPath();
        if (!TextUtils.isEmpty(livePhotoPath)) {
            FileUtils.deleteFile(new File(livePhotoPath));
            BackupLogger.debugAlways(TAG, "cleanAppDataCache " + livePhotoPath);
        }
        // Everything below lives in shared storage and needs storage access. Without it the method
        // returns after clearing only the caches above.
        if (!RuntimePermissionAlert.isStorageAccessGranted(context)) {
            return;
        }
        String tarPath = pathConstants.getInternalCloneTarCacheDir();
        BackupLogger.debugAlways(TAG, "cleanAppDataCache, tarCachePath =" + tarPath + ","
                + " ignoreMediaTar =" + ignoreMediaTar);
        List<String> skipFiles;
        // With ignoreMediaTar, the same TAR-FILE-*.tmp / *.sent files that cleanMediaTarCache
        // deletes are kept here instead.
        if (ignoreMediaTar) {
            skipFiles = new ArrayList<>();
            for (Iterator<File> iterator = FilesKt.walk(new File(tarPath), FileWalkDirection.TOP_DOWN).iterator();
                    iterator.hasNext();) {
                File file = iterator.next();
                if (file.isFile()) {
                    String fileName = file.getName();
                    if (!TextUtils.isEmpty(fileName) && fileName.startsWith("TAR-FILE-")
                            && (fileName.endsWith(".tmp") || fileName.endsWith(".sent"))) {
                        String filePath = file.getAbsolutePath();
                        BackupLogger.debugAlways(TAG, "deleteFileOrFolder skip =" + filePath);
                        skipFiles.add(filePath);
                    }
                }
            }
        } else {
            try {
                // Without ignoreMediaTar, paths still recorded as awaiting untar are kept, so a
                // pending untar does not lose its archive.
                skipFiles = MelsaRenDatabase.Companion.getDatabase().untarEntityDao().queryRealFilePaths();
                if (!skipFiles.isEmpty()) {
                    for (String filePath : skipFiles) {
                        BackupLogger.debugAlways(TAG, "deleteFileOrFolder skip =" + filePath);
                    }
                }
            } catch (Exception e) {
                BackupLogger.debugAlways(TAG, "getAllUnTarEntitiesPath error: " + e);
                // If the database query fails, nothing is skipped and the whole tar directory is
                // deleted.
                skipFiles = Collections.emptyList();
            }
        }
        BackupLogger.debug(TAG, "deleteFileOrFolder skipFiles size=" + skipFiles.size());
        // Deletes the tar cache directory except for the paths in skipFiles.
        FileUtils.deleteFileOrFolder(new File(tarPath), null,
                skipFiles);

        String tarRealPath = pathConstants.getInternalStoredTarDir();
        if (!TextUtils.isEmpty(tarRealPath)) {
            BackupLogger.debugAlways(TAG, "cleanAppDataCache, tarPath =" + tarRealPath);
            FileUtils.deleteFile(new File(tarRealPath));
        }
        String targetTarPath = pathConstants.getInternalCloneAndroidDataDir();
        BackupLogger.debugAlways(TAG,
                "cleanAppDataCache, targetTar =" + targetTarPath);
        // Unlike the paths above, this one is deleted without an empty check.
        FileUtils.deleteFile(
                new File(targetTarPath));
    }

    /**
     * Create no-media file in some special directory.
     *
     * @param subDir sub directory under media root, Eg:Gallery2/dcim/
     * @return result for create no-media file
     */
    public static boolean createNoMediaFile(File subDir) {
        boolean isCreateSuccess = false;
        // Returns false when subDir is not a directory, when .nomedia already exists, or when
        // creation throws. Only a newly created file yields true.
        if (subDir.isDirectory()) {
            File nomediaFile = new File(subDir, NO_MEDIA_FILE_NAME);
            if (!nomediaFile.exists()) {
                try {
                    isCreateSuccess = nomediaFile.createNewFile();
                    BackupLogger.debug(TAG, "createNoMedia nomediaFile : " + isCreateSuccess + ","
                            + subDir.getName());
                } catch (IOException e) {
                    BackupLogger.warn(TAG, "createNoMedia clonePhone "
                            + e.getMessage() + "," + subDir.getName());
                }
            } else {
                BackupLogger.debug(TAG, "createNoMedia nomediaFile exit : " + subDir.getName());
            }
        }
        return isCreateSuccess;
    }

    /**
     * Create wx .nomedia in wx dir.
     *
     * @param isCloneDir true if wx in dual app, else false
     * @return result for create no-media file
     */
    public static boolean createWxNoMedia(boolean isCloneDir) {
        boolean isCreateSuccess = false;
        BackupLogger.debug(TAG, "createWxNoMedia clonePhone " + isCloneDir);
        String mediaDirPath = isCloneDir ? WX_CLONE_MEDIA_DIR : WX_MEDIA_DIR;
        File mediaRootDir = new File(mediaDirPath);
        if (mediaRootDir.exists() && mediaRootDir.isDirectory()) {
            // An empty or null name set means there is nothing to match, so no .nomedia is created
            // at all.
            HashSet<String> blackSets = RomUpdateListManager.getWxNeedCreateNomediaSet();
            if (blackSets == null || blackSets.isEmpty()) {
                BackupLogger.warn(TAG, "createWxNoMedia blackSets is isEmpty!");
                return isCreateSuccess;
            }

            File[] subDirAry = mediaRootDir.listFiles();
            if (subDirAry != null && subDirAry.length > 0) {
                // Only one level deep: each direct subdirectory gets a .nomedia if any of its
                // direct children has a name in the set.
                for (File subDir : subDirAry) {
                    if (!subDir.isDirectory()) {
                        continue;
                    }
                    File[] dirFileAry = subDir.listFiles();
                    if (dirFileAry == null || dirFileAry.length <= 0) {
                        continue;
                    }
                    for (File file : dirFileAry) {
                        String fileName = file.getName();
                        if (!TextUtils.isEmpty(fileName) && blackSets.contains(fileName)) {
                            boolean isCreateNoMediaDone = createNoMediaFile(subDir);
                            // Sticky OR: the result becomes true once any subdirectory gets a new
                            // .nomedia and never returns to false.
                            if (isCreateSuccess || isCreateNoMediaDone) {
                                isCreateSuccess = true;
                            } else {
                                isCreateSuccess = false;
                            }
                            // One match per subdirectory is enough. The rest of its children are
                            // not checked.
                            break;
                        }
                    }
                }
            }
        }
        return isCreateSuccess;
    }

    /**
     * Create wx .nomedia in wx dir if need.
     *
     * @param context The context.
     */
    public static void createWxNoMediaIfNeeded(Context context) {
        if (context == null) {
            return;
        }
        boolean isCreateSuccess = createWxNoMedia(false);
        boolean isCloneCreateSuccess = createWxNoMedia(true);
        BackupLogger.debug(TAG, "createWxNoMediaIfNeed createWxNoMedia "
                + isCreateSuccess + "," + isCloneCreateSuccess);
        // A rescan is broadcast only for roots where a new .nomedia was created.
        if (isCreateSuccess) {
            notifyWxNoMedia(context, false);
        }
        if (isCloneCreateSuccess) {
            notifyWxNoMedia(context, true);
        }
    }

    /**
     * To debug queue content, dump top:size elements.
     *
     * @param queue The queue to dump.
     * @param size The num of elements to dump.
     * @param tag The tag of the queue, which can be used to identify different queue.
     */
    public static <T> void dumpQueue(Queue<T> queue, int size, String tag) {
        if (queue == null || queue.isEmpty()) {
            BackupLogger.debug(TAG, " dumpQueue " + tag + " is empty");
            return;
        }
        try {
            // Prints at most size elements. For example, size 3 on a queue of 10 logs the first 3
            // in iterator order. If size is 0 or less, count never equals dumpCount, so the whole
            // queue is logged.
            int dumpCount = Math.min(size, queue.size());
            int count = 0;
            BackupLogger.debug(TAG, "dumpQueue : " + tag);
            Iterator<T> it = queue.iterator();
            while (it.hasNext()) {
                BackupLogger.debugAlways(TAG, "dumpQueue , remain: " + it.next());
                ++count;
                if (count == dumpCount) {
                    break;
                }
            }
        } catch (Exception e) {
            // Dumping is best effort, ignore it.
        }
    }

    /**
     * Force-stop the packages in the force-stop blacklist.
     */
    public static void releaseForceStopApps() {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            return;
        }
        // Stops each listed package for user id 0 only.
        if (RomUpdateListManager.getForceStopBlacklist() != null) {
            for (String pkgName : RomUpdateListManager.getForceStopBlacklist()) {
                ActivityManagerCompat.getInstance().forceStopPackage(pkgName, 0, "release_resource");
            }
        }
    }

    /**
     * Decode base64, the default format is utf-8.
     *
     * @param srcStr src str.
     * @param resultToLowerCase flag indicates if result should toLowerCase.
     * @return base64Str The decode base64 string.
     */
    public static String decodeBase64(String srcStr, boolean resultToLowerCase) {
        // Null or empty input returns "", and so does any decode failure.
        if (TextUtils.isEmpty(srcStr)) {
            return "";
        }
        try {
            // Decodes without padding and without line wraps, matching the flags used by
            // encodeBase64.
            byte[] bytes = Base64.decode(srcStr, Base64.NO_PADDING | Base64.NO_WRAP);
            String base64Str = new String(bytes, StandardCharsets.UTF_8);
            return resultToLowerCase ? base64Str.toLowerCase() : base64Str;
        } catch (Exception e) {
            BackupLogger.debug(TAG, "getBase64DecodeString exception. srcStr:" + srcStr
                    + ", e:" + e);
        }
        return "";
    }

    /**
     * Encode base64, the default format is utf-8.
     *
     * @param srcStr src str.
     * @param srcStrToLowerCase flag indicates if src should toLowerCase.
     * @param resultToLowerCase flag indicates if result should toLowerCase.
     * @return base64Str The encode base64 string.
     */
    public static String encodeBase64(String srcStr, boolean srcStrToLowerCase,
            boolean resultToLowerCase) {
        try {
            // The empty check sits inside the try, so null input returns "" rather than throwing.
            if (TextUtils.isEmpty(srcStr)) {
                return "";
            }
            String base64Str = Base64.encodeToString(
                    (srcStrToLowerCase ? srcStr.toLowerCase() : srcStr)
                            .getBytes(StandardCharsets.UTF_8),
                    Base64.NO_PADDING|Base64.NO_WRAP);
            // Lowercasing the Base64 output changes the encoded bytes, so a result lowercased here
            // will not decode back to the input.
            return resultToLowerCase ? base64Str.toLowerCase() : base64Str;
        } catch (Exception e) {
            BackupLogger.debug(TAG,
                    "getBase64EncodeString exception. srcStr:" + srcStr + ", e:" + e);
        }
        return "";
    }

    /**
     * Get the battery capacity.
     *
     * @param context context.
     * @return indicate battery capacity.
     */
    public static int getBatteryCapacity(Context context) {
        // Expects the battery service to be present. A null manager would throw here.
        BatteryManager manager = (BatteryManager) context.getSystemService(
                Context.BATTERY_SERVICE);
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Get CreateWxNoMedia Job flag.
     *
     * @param context The context.
     * @return mScheduled indicate need create no media file or not.
     */
    public static boolean getWxNoMediaJobFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(WX_PREFS_NAME,
                Context.MODE_PRIVATE);
        boolean mScheduled = prefs.getBoolean(NO_MEDIA_FLAG_KEY, false);
        BackupLogger.debug(TAG,"getCreateWxNoMediaJobFlag " + mScheduled);
        return mScheduled;
    }

    /**
     * Get the storage root path of the user, cached per user id.
     */
    public static String getUserStoragePath(Context context, int userId) {
        // An empty cached value counts as a miss and is recomputed.
        String path = userPathCache.get(userId);
        if (TextUtils.isEmpty(path)) {
            // User 0 uses the internal root. Every other user uses the multi-user path.
            if (userId == 0) {
                path = PathConstants.INSTANCE.getInternalRootDir();
            } else {
                path = MultiUserUtils.getMultiUserPath(userId);
            }
            userPathCache.put(userId, path);
        }
        return path;
    }

    /**
     * Returns the first directory under the user's storage root that contains currentUserFile. For
     * example, with root /r and file /r/a/b/c.jpg the result is /r/a. A file directly under the
     * root is returned unchanged.
     */
    public static String getUserRootPath(Context context, File currentUserFile, int currentUserId) {
        String cloneRootDir = getUserStoragePath(context, currentUserId);
        String absolutePath = currentUserFile.getAbsolutePath();
        if (cloneRootDir.equals(currentUserFile.getParent())) {
            return absolutePath;
        }
        String rootPrefix = cloneRootDir + File.separator;
        // replaceFirst treats rootPrefix as a regex. If no separator remains after the root, indexOf
        // returns -1 and substring throws.
        String filePath = absolutePath.replaceFirst(rootPrefix, "");
        return rootPrefix + filePath.substring(0, filePath.indexOf(File.separator));
    }

    /**
     * Get scan all flag.
     *
     * @param context The context.
     * @return False: no need clear old media data in db; True: need clear old media data in db.
     */
    public static boolean getScanAllFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MEDIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        boolean mScanned = prefs.getBoolean(SCAN_ALL_FLAG_KEY, false);
        BackupLogger.debug(TAG,"getScanAllFlag for mediaScanAll " + mScanned);
        return mScanned;
    }

    /**
     * To check if service being charged.
     * @param context The context.
     * @return true: being charged; false: not charged.
     */
    public static boolean isCharging(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only reads the sticky ACTION_BATTERY_CHANGED intent, so nothing has to
        // be unregistered.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Full counts as charging. A missing status (-1) counts as not charging.
            return status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        return false;
    }

    /**
     * Check wx package name exist or not.
     *
     * @param context The context.
     * @return result whether wx exist or not.
     */
    public static boolean isWxInstalled(Context context) {
        return PackageManagerCompat.getInstance().isAnyPackageInstalled(WX_PACKAGE_NAME);
    }

    /**
     * Check if it is a special packet whose body is command 21 or 22.
     *
     * @param packet the packet to check.
     * @return true if so.
     */
    public static boolean isSpecialPacket(Packet packet) {
        if (packet != null) {
            Object body = packet.getBody();
            // A null body is already excluded by instanceof. The explicit check is redundant but
            // harmless.
            if (body != null && body instanceof PacketCommand) {
                return isSpecialCommand((PacketCommand) body);
            }
        }
        return false;
    }

    /**
     * Check if it is a special command, command 21 or 22.
     *
     * @param command the packet to check.
     * @return true if so.
     */
    public static boolean isSpecialCommand(PacketCommand command) {
        // Command values 21 and 22 are the only ones treated as special.
        return command != null && (command.getCommand() == 21
                || command.getCommand() == 22);
    }

    /**
     * Ask the media scanner to scan the wx directory.
     *
     * @param context The context.
     */
    public static void notifyWxNoMedia(Context context, boolean isCloneDir) {
        if (context == null) {
            return;
        }
        String mediaDirPath = isCloneDir ? WX_CLONE_MEDIA_DIR : WX_MEDIA_DIR;
        File path = new File(mediaDirPath);
        // Scans only roots that exist. A null context is ignored.
        if (path.exists()) {
            BackupLogger.debug(TAG,"notifyWxNoMedia clonePhone : " + isCloneDir);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(path));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Set create wx no media flag into shared preference.
     *
     * @param context The context.
     * @param flag The flag indicate need create no media file or not.
     */
    public static void setWxNoMediaJobFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        BackupLogger.debug(TAG,"setCreateWxNoMediaJobFlag " + flag);
        SharedPreferences prefs = context.getSharedPreferences(WX_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NO_MEDIA_FLAG_KEY, flag);
        // apply() writes asynchronously, so a read right after may still see the in-memory value
        // only.
        editor.apply();
    }

    /**
     * Shared preference file and keys of the receiving session's own state flags.
     */
    public static final String CLONE_STATE_PREFS_NAME = "clone_state_shared_preferences";
    public static final String CLONE_RUNNING_KEY = "clone_running";
    public static final String WECHAT_RESTORING_KEY = "wechat_restoring";

    /**
     * Records whether a clone session is running on this phone.
     */
    public static void setCloneRunning(Context context, boolean running) {
        putCloneStateFlag(context, CLONE_RUNNING_KEY, running);
    }

    /**
     * Records whether WeChat data is being restored in this session.
     */
    public static void setWechatRestoring(Context context, boolean restoring) {
        putCloneStateFlag(context, WECHAT_RESTORING_KEY, restoring);
    }

    private static void putCloneStateFlag(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        BackupLogger.debug(TAG, "putCloneStateFlag " + key + " " + value);
        context.getSharedPreferences(CLONE_STATE_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    /**
     * Clears the post-restore job flags (WeChat no-media job, media scan-all) of the session.
     */
    public static void clearFlags(Context context) {
        setWxNoMediaJobFlag(context, false);
        setScanAllFlag(context, false);
    }

    /**
     * The clone session has ended: it no longer runs and its restore flags are cleared.
     */
    public static void onCloneEnd(Context context, boolean isUserCancel) {
        BackupLogger.debug(TAG, "onCloneEnd isUserCancel " + isUserCancel);
        setCloneRunning(context, false);
        setWechatRestoring(context, false);
        clearFlags(context);
    }

    /**
     * Forgets the per-user storage paths cached for the previous session.
     */
    public static void resetState() {
        userPathCache.clear();
    }

    /**
     * Set scan all flag into shared preference.
     *
     * @param context The context.
     * @param flag False: no need clear old media data in db; True: need clear old media data in db.
     */
    public static void setScanAllFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        BackupLogger.debug(TAG,"setScanAllFlag for mediaScanAll interrupt " + flag);
        SharedPreferences prefs = context.getSharedPreferences(MEDIA_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SCAN_ALL_FLAG_KEY, flag);
        editor.apply();
    }

}
