/*
 * Persists which parts of a phone-clone transfer are still unfinished so an interrupted transfer
 * can resume, and keeps in-memory totals of media already sent. initBreakResumeData writes the
 * session's imei, start time, third-party app data flag and one pending marker key per plugin type
 * and per app package. succeedPluginType and succeedApp delete a marker once that item completes,
 * so the keys left behind are the unfinished work. getBreakResumeData rebuilds these lists by
 * scanning key names and adds the packages saved separately by saveTransferAppDataPackages; the
 * static sent size and count maps are filled from the database by initSentSizeAndCount and emptied
 * by clearSentSizeAndCount.
 */
package com.oplus.melsaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.melsaren.db.MelsaRenDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BreakResumeUtils {
    //shared preference key --> value
    public static final String TAG = "MelsaRenBreakResumeUtils";
    /**
     * Main file holding the imei, start time, third-party flag and pending markers; every marker
     * is stored as false and only the presence of its key matters.
     */
    public static final String PHONE_CLONE_PREF = "phone_clone_break_resume_pref";
    public static final String PICTURE_PREF = "picture_break_resume_pref";
    public static final String AUDIO_PREF = "audio_break_resume_pref";
    public static final String VIDEO_PREF = "video_break_resume_pref";
    public static final String DOCUMENT_PREF = "document_break_resume_pref";
    public static final String APP_DATA_LIST_PREF = "app_data_list_break_resume_pref";
    /**
     * Used whole as an exact key with no suffix; the reader matches it with equals, as it does the
     * imei key.
     */
    public static final String START_TIME_KEY_PREFIX = "phone_clone_break_resume_start_time_";
    public static final String IMEI_KEY_PREFIX = "phone_clone_break_resume_imei_";
    /**
     * A plugin type key is this prefix plus the type's decimal text, e.g.
     * "phone_clone_break_resume_plugin_type_850" for type 850.
     */
    public static final String PLUGIN_TYPE_KEY_PREFIX =
            "phone_clone_break_resume_plugin_type_";
    public static final String APP_KEY_PREFIX = "phone_clone_break_resume_app_";
    public static final String TRANSFER_APP_DATA_KEY_PREFIX =
            "phone_clone_break_resume_transfer_app_data_";
    public static final String BREAK_RESUME_FLAG_KEY = "break_resume_flag";

    public static final String THIRD_APP_DATA_ALLOW_KEY =
            "phone_clone_break_resume_third_app_data_allow";
    public static final float PROGRESS_THRESHOLD = 0.9f;
    /**
     * clearAllData wipes each file listed here, so a file added to this class must also be added
     * here to be reset with the rest.
     */
    public static final String[] ALL_PREF_NAMES = {PHONE_CLONE_PREF, PICTURE_PREF,
            AUDIO_PREF, VIDEO_PREF, DOCUMENT_PREF, APP_DATA_LIST_PREF};
    /**
     * Keyed by file type (32, 64, 96 or 128 as put by initSentSizeAndCount); static and shared by
     * all callers, and empty until that call.
     */
    public static final Map<Integer, Long> alreadySentSizeMap = new HashMap<>();
    public static final Map<Integer, Integer> alreadySentCountMap = new HashMap<>();

    public static void clearAllData(Context context) {
        BackupLogger.debug(TAG, "clearAllBreakResumeData ");

        for (String prefName : ALL_PREF_NAMES) {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the cleared state.
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Resets only the main file; the app data list and the per-type files keep their content.
     */
    public static void clearMainData(Context context) {
        BackupLogger.debug(TAG, "clearMainBreakResumeData ");
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PHONE_CLONE_PREF, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public static void clearSentSizeAndCount() {
        BackupLogger.debug(TAG, "clearSentSizeAndCount start");
        alreadySentSizeMap.clear();
        alreadySentCountMap.clear();
    }

    /**
     * get break Resume Data.
     *
     * @param context The context.
     * @return the break Resume Data.
     */
    public static MelsaRenBreakResumeData getBreakResumeData(Context context) {
        ArrayList<String> breakResumeTypes = new ArrayList<>();
        SharedPreferences prefs = context.
                getSharedPreferences(PHONE_CLONE_PREF, Context.MODE_PRIVATE);
        Map<String, ?> prefsMap = prefs.getAll();
        String imei = null;
        ArrayList<String> packageNameList = new ArrayList<>();
        boolean isThirdAppDataAllow = false;
        long startTime = 0;
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            String key = entry.getKey();
            // Marker keys are matched with contains and stripped with replace, so
            // "..._plugin_type_850" yields "850"; these two branches are tested before the
            // exact-key ones.
            if (key.contains(PLUGIN_TYPE_KEY_PREFIX)) {
                String type = key.replace(PLUGIN_TYPE_KEY_PREFIX, "");
                breakResumeTypes.add(type);
                BackupLogger.debug(TAG, "getBreakResumeData item plugin types:" + type);
            } else if (key.contains(APP_KEY_PREFIX)) {
                String packageName = key.replace(APP_KEY_PREFIX, "");
                packageNameList.add(packageName);
                BackupLogger.debugAlways(TAG, "getBreakResumeData item apptypes, " +
                        "packageName:" + packageName);
            } else if (key.equals(IMEI_KEY_PREFIX)) {
                imei = (String) entry.getValue();
            } else if (key.equals(START_TIME_KEY_PREFIX)) {
                startTime = (Long) entry.getValue();
            } else if (key.equals(THIRD_APP_DATA_ALLOW_KEY)) {
                isThirdAppDataAllow = (Boolean) entry.getValue();
            }
        }

        // Runs after the scan so the gallery type is judged against the full list of remaining
        // types.
        removeGalleryIfUnsupported(context, breakResumeTypes);

        ArrayList<String> transferAppDataPackageList = new ArrayList<>();
        SharedPreferences appDataListPref = context.
                getSharedPreferences(APP_DATA_LIST_PREF, Context.MODE_PRIVATE);
        Map<String, ?> appDataListPrefsMap = appDataListPref.getAll();
        for (Map.Entry<String, ?> entry : appDataListPrefsMap.entrySet()) {
            String key = entry.getKey();
            // These keys are written only by saveTransferAppDataPackages, each as this prefix plus
            // a package name.
            if (key.contains(TRANSFER_APP_DATA_KEY_PREFIX)) {
                String packageName = key.replace(TRANSFER_APP_DATA_KEY_PREFIX, "");
                transferAppDataPackageList.add(packageName);
            }
        }

        return new MelsaRenBreakResumeData(startTime, imei, breakResumeTypes,
                packageNameList, transferAppDataPackageList, isThirdAppDataAllow);
    }

    public static int getAlreadySentCount(int type) {
        Integer count = alreadySentCountMap.get(type);
        return count == null ? 0 : count;
    }

    public static long getAlreadySentSize(int type) {
        Long size = alreadySentSizeMap.get(type);
        return size == null ? 0 : size;
    }

    /**
     * init break Resume Data.
     *
     * @param context The content.
     * @param imei The phone imei
     * @param breakResumeTypes break resume types
     * @param breakResumePackages break resume packages
     * @param isThirdAppDataAllowed is allowed backup third app data
     */
    public static void initBreakResumeData(Context context, String imei,
            ArrayList<Integer> breakResumeTypes, ArrayList<String> breakResumePackages,
                                           boolean isThirdAppDataAllowed) {
        // Clearing first drops markers left from an earlier session, so only the types and
        // packages passed in are pending afterwards.
        clearMainData(context);
        BackupLogger.debug(TAG, "initAllBreakResumeData");
        SharedPreferences prefs = context.
                getSharedPreferences(PHONE_CLONE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IMEI_KEY_PREFIX, imei);
        editor.putBoolean(THIRD_APP_DATA_ALLOW_KEY, isThirdAppDataAllowed);
        // The start time is the wall-clock millis at this call.
        editor.putLong(START_TIME_KEY_PREFIX, System.currentTimeMillis());
        // breakResumeTypes must not be null, unlike breakResumePackages, which is checked below;
        // each type is stored by its decimal text, the form succeedPluginType must be given to
        // remove it.
        for (Integer moduleType:breakResumeTypes) {
            editor.putBoolean(PLUGIN_TYPE_KEY_PREFIX + moduleType, false);
        }

        if (breakResumePackages != null) {
            for (String packageName: breakResumePackages) {
                editor.putBoolean(APP_KEY_PREFIX + packageName, false);
            }
        }

        editor.apply();
    }

    /**
     * Init sentSize and sentCount.
     *
     * @param context The context.
     */
    public static void initSentSizeAndCount(final Context context) {
        BackupLogger.debug(TAG, "initSentSizeAndCount start");
        // The four file type codes used as map keys; getAlreadySentSize and getAlreadySentCount
        // return 0 for any other type.
        final int picture = 32;
        final int audio = 64;
        final int video = 96;
        final int document = 128;
        final MelsaRenDatabase.Companion db = MelsaRenDatabase.Companion;

        alreadySentSizeMap.put(picture, db.getSentFileSizeByFileType(picture));
        alreadySentSizeMap.put(audio, db.getSentFileSizeByFileType(audio));
        alreadySentSizeMap.put(video, db.getSentFileSizeByFileType(video));
        alreadySentSizeMap.put(document, db.getSentFileSizeByFileType(document));
        BackupLogger.debug(TAG, "initAlreadySentSize sAlreadySentSize="
                + alreadySentSizeMap);

        alreadySentCountMap.put(picture, db.getSentEntityCountByType(picture));
        alreadySentCountMap.put(audio, db.getSentEntityCountByType(audio));
        alreadySentCountMap.put(video, db.getSentEntityCountByType(video));
        alreadySentCountMap.put(document, db.getSentEntityCountByType(document));
        BackupLogger.debug(TAG, "initAlreadySentSize sAlreadySentCount="
                + alreadySentCountMap);
    }

    /**
     * Removes type 850 from the list in place, and its persisted marker, when no entry is reported
     * as a media type by ModuleTypeHelper. Example: for ["850", "5"], if isMediaType is false for
     * both, the list becomes ["5"] and the 850 marker is deleted; the loop also tests "850"
     * itself, so the outcome depends on how isMediaType treats it.
     */
    public static void removeGalleryIfUnsupported(Context context,
            ArrayList<String> breakResumeTypes) {
        // Nothing to do for an empty list or one without 850.
        if (breakResumeTypes.isEmpty() || !breakResumeTypes.contains(
                String.valueOf(850))) {
            return;
        }
        boolean isNeedRemoveGallery = true;
        for (String type : breakResumeTypes) {
            if (ModuleTypeHelper.isMediaType(type)) {
                isNeedRemoveGallery = false;
                break;
            }
        }
        if (!isNeedRemoveGallery) {
            return;
        }
        BackupLogger.debug(TAG, "removeGalleryWithoutDependency");
        // No media type is left, so drop the gallery type
        breakResumeTypes.remove(String.valueOf(850));
        // Deleting the marker persists the removal, so later reads no longer list 850 as pending.
        succeedPluginType(context, String.valueOf(850));
    }

    /**
     * Save the transfer app data packages.
     *
     * @param context The content.
     * @param transferAppDataPackages break resume transfer package
     */
    public static void saveTransferAppDataPackages(Context context,
                                                   ArrayList<String> transferAppDataPackages) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(APP_DATA_LIST_PREF, Context.MODE_PRIVATE).edit();
        // clear takes effect before this editor's puts whatever the call order, so the file ends
        // up holding exactly the given packages, or nothing when the list is null.
        editor.clear();

        if (transferAppDataPackages != null) {
            for (String packageName : transferAppDataPackages) {
                editor.putBoolean(TRANSFER_APP_DATA_KEY_PREFIX + packageName, false);
            }
        }
        editor.apply();
    }

    /**
     * Remove the succeeded app from shared preference.
     *
     * @param context The content.
     * @param appPackageName The app package name
     */
    public static void succeedApp(Context context, String appPackageName) {
        BackupLogger.debugAlways(TAG, "succeedApp appPackageName:" + appPackageName);
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PHONE_CLONE_PREF, Context.MODE_PRIVATE).edit();
        // Removing an absent key does nothing, so a repeated success call for one package has no
        // further effect.
        editor.remove(APP_KEY_PREFIX + appPackageName);
        editor.apply();
    }

    /**
     * Remove the succeeded plugin type from shared preference.
     *
     * @param context The context.
     * @param pluginType The plugin type.
     */
    public static void succeedPluginType(Context context, String pluginType) {
        BackupLogger.debug(TAG, "succeedPluginType pluginType:" + pluginType);
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PHONE_CLONE_PREF, Context.MODE_PRIVATE).edit();
        // pluginType must be the same decimal text used at init, e.g. "850", or no marker matches.
        editor.remove(PLUGIN_TYPE_KEY_PREFIX + pluginType);
        editor.apply();
    }
}
