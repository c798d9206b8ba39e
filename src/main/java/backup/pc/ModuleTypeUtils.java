/*
 * Maps a plugin id, given as a decimal string, to one of nine module types (1–9) or to -1, and
 * keeps each answer in a static cache. Ids 850 and 800 are fixed to types 4 and 7. Any other id is
 * found by scanning each type's id group from ModuleTypeHelper in type order, so an id that
 * appears in two groups gets the lower type.
 */
package backup.pc;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.ModuleTypeHelper;

public class ModuleTypeUtils {
    public static final String TAG = "ModuleTypeUtils";

    public static final int[] MODULE_TYPES = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};


    public static SparseIntArray moduleTypeCache = new SparseIntArray();
    public static SparseArray<int[]> moduleIdsByType = new SparseArray<>();

    static {
        moduleIdsByType.put(1, ModuleTypeHelper.CONTACT_GROUP);
        moduleIdsByType.put(2, ModuleTypeHelper.SMS_MMS_GROUP);
        moduleIdsByType.put(3, ModuleTypeHelper.CALL_RECORD_GROUP);
        moduleIdsByType.put(4, ModuleTypeHelper.PICTURE_GROUP);
        moduleIdsByType.put(5, ModuleTypeHelper.VIDEO_GROUP);
        moduleIdsByType.put(6, ModuleTypeHelper.MUSIC_GROUP);
        moduleIdsByType.put(7, ModuleTypeHelper.DOCUMENT_GROUP);
        // Type 8 holds whatever getSelectableTypes returns when this class is initialised.
        moduleIdsByType.put(8, ModuleTypeHelper.getSelectableTypes());
        moduleIdsByType.put(9, ModuleTypeHelper.APP_GROUP);
    }


    public static int getModuleTypeById(int pluginId) {
        if (850 == pluginId) {
            return 4;
        } else if (800 == pluginId) {
            return 7;
        } else {
            for (int moduleType : MODULE_TYPES) {
                int[] moduleIds = moduleIdsByType.get(moduleType);
                // Missing or empty groups are skipped, so a type with no ids can never match.
                if (moduleIds == null || moduleIds.length <= 0) {
                    continue;
                }
                for (int id : moduleIds) {
                    if (id == pluginId) {
                        return moduleType;
                    }
                }
            }
            return -1;
        }
    }

    public static int getModuleType(String modulePackageOrKey) {
        int pluginId;
        try {
            pluginId = Integer.parseInt(modulePackageOrKey);
        } catch (NumberFormatException e) {
            BackupLogger.w(TAG, "getModuleType NumberFormatException :" + e.getMessage());
            // Non-numeric input falls back to id 0, so every such string shares one cached result.
            pluginId = 0;
        }
        // -1 also marks a cache miss, so an id with no type is stored as -1 but scanned again on
        // every call.
        int moduleType = moduleTypeCache.get(pluginId, -1);
        if (moduleType == -1) {
            moduleType = getModuleTypeById(pluginId);
            moduleTypeCache.put(pluginId, moduleType);
        }
        return moduleType;
    }
}
