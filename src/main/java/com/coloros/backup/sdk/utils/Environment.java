package com.coloros.backup.sdk.utils;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Static helpers that sort mounted volumes into internal and external paths. initStorageManager
 * must run first, or update leaves the cached paths as they were.
 */
public class Environment {
    private static final String TAG = "Environment";

    public static final int INTERNAL_EXTERNAL = 0;
    public static final int EXTERNAL_INTERNAL = 1;
    public static final int SEPATATE_INTERNAL_EXTERNAL = 2;
    public static final int SINGLE_SDCARD = 3;

    private static StorageManager sStorageManager = null;
    /**
     * The two paths.
     */
    private static String sInternalSdDir;
    /**
     * Both paths stay cached between calls and are only overwritten, never cleared, so a volume
     * that vanishes keeps its last path.
     */
    private static String sExternalSdDir;

    /**
     * Storage state if the media is present but not mounted.
     */
    public static final String MEDIA_UNMOUNTED = "unmounted";

    /**
     * Storage state if the media is present and mounted at its location.
     */
    public static final String MEDIA_MOUNTED = "mounted";

    /**
     * Storage state if the media is present, mounted at its location, but not
     * writable.
     */
    public static final String MEDIA_MOUNTED_READ_ONLY = "mounted_ro";

    /**
     * Storage state if the media is not present.
     */
    public static final String MEDIA_REMOVED = "removed";

    /**
     * Storage state if the media is present but is blank or is using an
     * unsupported filesystem.
     */
    public static final String MEDIA_UNMOUNTABLE = "unmountable";

    /**
     * Storage state if the media is present but not mounted, and a bad removal
     * event has occurred. Indicates to the user that the storage has been
     * removed in error.
     */
    public static final String MEDIA_BAD_REMOVAL = "bad_removal";

    public static final String MEDIA_SHARED = "shared";

    public static final String MEDIA_NOFS = "nofs";

    public static final String MEDIA_CHECKING = "checking";

    /**
     * update internal data struct for path info,
     */
    private static void update() {
        if (sStorageManager == null) {
            return;
        }
        // A volume counts as external when it is removable and as internal otherwise. With several
        // volumes of one kind, the last one in the list wins.
        StorageVolume[] volumes = sStorageManager.getVolumeList();
        if (volumes == null){
                return;
        }
        MyLogger.logI(TAG, "the length of volumes[] is: " + volumes.length +
                        " ,expected is 1 or 2 !");
        for (int i = 0; i < volumes.length; i++) {
            if (volumes[i].isRemovable()) {
                sExternalSdDir = volumes[i].getPath();
            } else {
                sInternalSdDir = volumes[i].getPath();
            }
        }
    }

    /**
     * get the count of the volumes
     */
    public static int getVolumeCount() {
    	// Unlike update, this reads sStorageManager directly and throws if initStorageManager has
    	// not run.
    	StorageVolume[] volumes = sStorageManager.getVolumeList();
    	if (volumes != null) {
    		return volumes.length;
    	} else {
    		// A null list is counted as one volume, so getTheWayOfMounting then reports
    		// SINGLE_SDCARD.
    		return 1;
    	}
    }

    /**
     * Return the absolute path to the internal SD card on a device with two
     * SD-cards, this is most likely the one that is not removable. On devices with just one SD card, but different partitions for system and data,
     * this is most likely the flash based system partition. Note that the SINGLE_SDCARD
     * use the same file system for the external_sdcard and internal_sdcard.
     * 
     * @return The absolute path to the internal SD card.
     */
    public static String getInternalSdPath() {
        // Every getter calls update again, so the result follows the current volume list and not a
        // value cached at startup.
        update();
        return sInternalSdDir;
    }

    /**
     * @see method getInternalSdPath()
     * 
     * @return The one of the SD card.
     */
    public static File getInternalSdDirectory() {
        update();
        if (sInternalSdDir == null) {
            return null;
        } else {
            return new File(sInternalSdDir);
        }
    }

    /**
     * @see method getInternalSdPath()
     * 
     * @return The other SD card.
     */
    public static File getExternalSdDirectory() {
        update();
        if (sExternalSdDir == null) {
            return null;
        } else {
            return new File(sExternalSdDir);
        }

    }

    /**
     * @see method getInternalSdPath()
     * 
     * @return The absolute path to the external SD card.
     */
    public static String getExternalSdPath() {
        update();
        return sExternalSdDir;
    }

    /**
     * @see method getInternalSdPath()
     * 
     * @return The state of internal sd card.
     */
    public static String getInternalSdState() {
        update();
        if (sInternalSdDir == null) {
            return null;
        } else
            return sStorageManager.getVolumeState(sInternalSdDir);
    }

    /**
     * @see method getInternalSdPath()
     * 
     * @return The state of external sd card.
     */
    public static String getExternalSdState() {
        update();
        if (sExternalSdDir == null) {
            return null;
        } else
            return sStorageManager.getVolumeState(sExternalSdDir);
    }

    /**
     * get the state of external sdcard removed or not
     * 
     * @return true if external sdcard is removed, or return false;
     */
    public static boolean isExternalSDRemoved() {
        update();
        if (sExternalSdDir == null) {
            // A missing external path counts as removed, not as an unknown state.
            return true;
        }
        MyLogger.logI(TAG, "the state of volume is: "
                        + sStorageManager.getVolumeState(sExternalSdDir));
        return MEDIA_REMOVED.equals(sStorageManager.getVolumeState(sExternalSdDir));
    }

    /**
     * @return true if internal sdcard is mounted or return false;
     */
    public static boolean isInternalSDMounted() {
        // False when no internal path is known, or when the state is anything but exactly
        // "mounted", including "mounted_ro".
        String internalMount = getInternalSdState();
        if (internalMount == null) {
            return false;
        }
        MyLogger.logV(TAG, "internal mount = " + internalMount);
        return internalMount.equals(MEDIA_MOUNTED);
    }

    /**
     * @return true if external sdcard is mounted or return false;
     */
    public static boolean isExternalSDMounted() {
        String externalMount = getExternalSdState();
        if (externalMount == null) {
            return false;
        }
        MyLogger.logV(TAG, "external mount = " + externalMount);
        return externalMount.equals(MEDIA_MOUNTED);
    }

    /**
     * get the way of file system about the two sdcards
     * 
     * @return EXTERNAL_INTERNAL if internal is below the external_sdcard,
     *         INTERNAL_EXTERNAL if external is below the internal_sdcard,
     *         SEPATATE_INTERNAL_EXTERNAL if internal and external use different
     *         partitions, SINGLE_SDCARD if there is the only one sdcard.
     */
    public static int  getTheWayOfMounting() {
        String internalPath = getInternalSdPath();
        String externalPath = getExternalSdPath();
        // Stays INTERNAL_EXTERNAL when only the external path is null, and also when the internal
        // path is null, which is only logged.
        int ret = Environment.INTERNAL_EXTERNAL;
        if (getVolumeCount() < 2) {
            return Environment.SINGLE_SDCARD;
        }
        if (internalPath != null) {
            if (externalPath != null) {
                // A plain prefix test: internal "/storage/sdcard0/inner" under external
                // "/storage/sdcard0" gives EXTERNAL_INTERNAL. A sibling such as
                // "/storage/sdcard01" would also match.
                if (internalPath.startsWith(externalPath)) {
                    ret = Environment.EXTERNAL_INTERNAL;
                } else if (externalPath.startsWith(internalPath)) {
                    ret = Environment.INTERNAL_EXTERNAL;
                } else {
                    ret = Environment.SEPATATE_INTERNAL_EXTERNAL;
                }
            }
        } else {
            MyLogger.logE(TAG, "storage error!");
        }
        return ret;
    }

    /**
     * Test if an absolute path is in the directory of external_sdcard
     * 
     * @param externalPath
     *            the path of the external sd card
     * @param internalPath
     *            the path of the internal sd card
     * @param path
     *            the string need to test
     * @return true if path lies on the external sd card, or return
     *         false
     */
    public static boolean isPathAtExternalSd(String externalPath, String internalPath,
            String path) {
        
        // Only an internal path is known, so nothing can be on the external card.
        if (externalPath == null && internalPath != null) {
            if (path == null) {
                MyLogger.logE(TAG, "null == path");
            }
            return false;
        } else if (externalPath != null && internalPath == null) {
            if (path == null) {
                MyLogger.logE(TAG, "null == path");
                return false;
            } else if (path.startsWith(externalPath)) {
                return true;
            } else {
                return false;
            }
        } else if (externalPath != null && internalPath != null) {
            if (path != null) {
                // With nested roots, the deeper root is tested first. For external "/a" and
                // internal "/a/b", the path "/a/b/x" is internal and "/a/x" is external.
                if (internalPath.startsWith(externalPath)) {
                    if (path.startsWith(internalPath)) {
                        return false;
                    } else if (path.startsWith(externalPath)) {
                        return true;
                    } else {
                        MyLogger.logE(TAG, "this.is a error path ;" + path);
                        return false;
                    }
                } else if (externalPath.startsWith(internalPath)) {
                    if (path.startsWith(externalPath)) {
                        return true;
                    } else if (path.startsWith(internalPath)) {
                        return false;
                    } else {
                        MyLogger.logE(TAG, "this.is a error path ;" + path);
                        return false;
                    }
                } else {
                    // For separate roots, the order of the tests does not matter because a path
                    // can match at most one of them.
                    if (path.startsWith(externalPath)) {
                        return true;
                    } else if (path.startsWith(internalPath)) {
                        return false;
                    } else {
                        MyLogger.logE(TAG, "this.is a error path ;" + path);
                        return false;
                    }
                }
            } else {
                MyLogger.logE(TAG, "null == path");
                return false;
            }
        } else {
            // Both paths are null, so the result is false after logging.
            MyLogger.logE(TAG, "storage is error");
        }
        return false;
    }
    
    /**
     * This must be called before any other method here; until then, the getters return null or the
     * last cached paths.
     */
    public static void initStorageManager(Context ctx) {
    	sStorageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
    }
}
