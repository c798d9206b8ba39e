/*
 * Holds the integer module type codes and the helpers that classify, label and draw modules.
 * Callers usually pass a module id as a decimal string. Most checks therefore compare it with a
 * code's toString() or run it through parseTypeOrDefault, which turns null, empty or non-numeric
 * ids into 0. Fixed IntArray groups back the membership checks, and getSelectableTypes picks one
 * of four type lists from version, pairing, debuggability and privacy-data support. Title, icon
 * and name lookups are separate when tables keyed by type, and getAppName chains the title lookup
 * with per-id fallbacks and finally an app label lookup by package.
 */
package com.oplus.foundation.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.brplugin.ApplicationBRPluginFilterCompat
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.melsaren.utils.PrivacyDataContainer

object ModuleTypeHelper {
    const val LOG_TAG = "ModuleTypeHelper"
    /**
     * 1048576 = 1024 * 1024; within this object it is read only by clampSizeLimit as the size cap.
     */
    const val MEGABYTE_BYTES: Long = 1048576 // 1MB，单位：字节
    const val CODE_0 = 0
    const val CODE_1 = 1
    const val CODE_2 = 2
    const val CODE_4 = 4
    const val CODE_8 = 8
    const val CODE_10 = 10
    const val MAX_COUNT_1 = 1
    const val MAX_COUNT_100 = 100
    const val MAX_COUNT_300 = 300
    const val CODE_16 = 16
    const val CODE_32 = 32
    const val CODE_64 = 64
    const val CODE_96 = 96
    const val CODE_128 = 128
    const val CODE_272 = 272
    const val CODE_288 = 288
    const val CODE_304 = 304
    const val CODE_320 = 320
    const val CODE_352 = 352
    const val CODE_384 = 384
    const val CODE_400 = 400
    const val CODE_560 = 560
    const val CODE_592 = 592
    const val CODE_608 = 608
    const val CODE_624 = 624
    const val CODE_640 = 640
    const val CODE_656 = 656
    const val CODE_768 = 768
    const val CODE_790 = 790
    const val CODE_800 = 800
    const val CODE_810 = 810
    const val CODE_820 = 820
    const val CODE_816 = 816
    const val CODE_818009 = 818009
    const val CODE_818010 = 818010
    const val CODE_818006 = 818006
    const val CODE_818005 = 818005
    const val CODE_818020 = 818020
    const val CODE_818007 = 818007
    const val CODE_818008 = 818008
    const val CODE_818003 = 818003
    const val CODE_818002 = 818002
    const val CODE_818001 = 818001
    const val CODE_818004 = 818004
    const val CODE_832 = 832
    const val CODE_840 = 840
    const val CODE_848 = 848
    const val CODE_850 = 850
    const val CODE_870 = 870
    const val CODE_880 = 880
    const val CODE_890 = 890
    const val CODE_900 = 900
    const val CODE_1090 = 1090
    const val CODE_1100 = 1100
    const val CODE_910 = 910
    const val CODE_920 = 920
    const val CODE_930 = 930
    const val CODE_940 = 940
    const val CODE_950 = 950
    const val CODE_960 = 960
    const val CODE_970 = 970

    const val CODE_1040 = 1040
    const val CODE_1170 = 1170
    const val CODE_1180 = 1180
    const val CODE_1220 = 1220
    const val CODE_1230 = 1230
    const val CODE_1240 = 1240
    const val CODE_1290 = 1290
    const val CODE_1310 = 1310
    const val CODE_1320 = 1320
    const val CODE_1330 = 1330
    const val CODE_1350 = 1350
    const val CODE_1360 = 1360
    const val CODE_1370 = 1370
    const val CODE_1380 = 1380
    const val CODE_1390 = 1390
    const val CODE_1400 = 1400
    const val CODE_1410 = 1410
    const val CODE_1430 = 1430
    const val CODE_1501 = 1501
    const val CODE_1530 = 1530
    const val CODE_1541 = 1541
    const val CODE_1560 = 1560
    const val CODE_1590 = 1590
    const val CODE_1600 = 1600
    const val CODE_1610 = 1610
    const val CODE_1660 = 1660
    const val CODE_1670 = 1670
    const val CODE_1700 = 1700
    const val CODE_1720 = 1720
    const val CODE_1750 = 1750
    const val CODE_1760 = 1760
    const val CODE_1770 = 1770
    const val CODE_1780 = 1780
    const val CODE_1790 = 1790
    const val CODE_1800 = 1800
    const val CODE_1801 = 1801
    const val CODE_1810 = 1810
    const val CODE_1811 = 1811
    const val CODE_1820 = 1820
    const val CODE_1840 = 1840
    const val CODE_1841 = 1841
    const val CODE_1831 = 1831
    const val CODE_1860 = 1860
    const val CODE_1880 = 1880
    const val CODE_1890 = 1890
    const val CODE_1920 = 1920
    const val CODE_1930 = 1930

    const val CODE_2304 = 2304
    const val CODE_2305 = 2305
    const val CODE_2306 = 2306
    const val CODE_60001 = 60001

    /**
     * Declared Long, unlike the other codes, so comparing it with an Int type needs an explicit
     * conversion.
     */
    const val CODE_13001025 = 13001025L
    /**
     * Matched by exact string equality in isMessagingApp, together with QQ_PACKAGE.
     */
    const val WECHAT_PACKAGE = "com.tencent.mm"
    const val QQ_PACKAGE = "com.tencent.mobileqq"
    @JvmField
    val CONTACT_GROUP = intArrayOf(CODE_1)
    @JvmField
    val SMS_MMS_GROUP = intArrayOf(CODE_2, CODE_4)
    @JvmField
    val CALL_RECORD_GROUP = intArrayOf(CODE_272)
    @JvmField
    val PICTURE_GROUP = intArrayOf(CODE_32)
    @JvmField
    val VIDEO_GROUP = intArrayOf(CODE_96)
    @JvmField
    val MUSIC_GROUP = intArrayOf(CODE_64)
    @JvmField
    val DOCUMENT_GROUP = intArrayOf(CODE_128)
    @JvmField
    val APP_GROUP = intArrayOf(CODE_16)
    /**
     * Holds the same four codes that isMediaType and isMediaGroupType test; order has no effect on
     * containsType.
     */
    @JvmField
    val MEDIA_GROUP = intArrayOf(CODE_32, CODE_96, CODE_64, CODE_128)

    /**
     * Private, but getSystemGroups returns this same array instance, so anything written into the
     * returned array changes what isSystemGroup matches.
     */
    private val SYSTEM_GROUP = intArrayOf(
        CODE_384, CODE_870, CODE_352
    )

    @JvmField
    val SPECIAL_GROUP = intArrayOf(CODE_900, CODE_1090, CODE_60001)
    /**
     * containsType on this group is false for every item.
     */
    @JvmField
    val EMPTY_GROUP = intArrayOf()

    /**
     * Returned by getSelectableTypes for debuggable devices, unless the iOS pairing branch matched
     * first.
     */
    @JvmField
    val DEFAULT_TYPES = intArrayOf(
        CODE_288, CODE_320, CODE_384, CODE_352, CODE_592,
        CODE_1040,
        CODE_1240, CODE_1290,
        CODE_818010, CODE_818006, CODE_818005, CODE_1370,
        CODE_1350,
        CODE_1430,
        CODE_1760,
        CODE_870, CODE_8, CODE_1780, CODE_1800, CODE_1801,
        CODE_1820,
        CODE_1840,
        CODE_1831, CODE_1880, CODE_1890, CODE_1920
    )

    /**
     * Returned by getSelectableTypes when privacy data is supported and neither earlier branch
     * matched.
     */
    private val SELECTABLE_TYPES = intArrayOf(
        CODE_288, CODE_320, CODE_400, CODE_384, CODE_352, CODE_592, CODE_8, CODE_304, CODE_624, CODE_870,
        CODE_950, CODE_960, CODE_1320, CODE_1040, CODE_1501, CODE_1180, CODE_1220, CODE_1230, CODE_1240,
        CODE_1290, CODE_1310, CODE_818010, CODE_818006, CODE_818005, CODE_1360, CODE_1370, CODE_1350,
        CODE_1400, CODE_1410, CODE_1430, CODE_1530, CODE_1600, CODE_1560, CODE_1720, CODE_1610, CODE_1590,
        CODE_1800, CODE_1760, CODE_1770, CODE_1790, CODE_1780, CODE_1820, CODE_1840, CODE_1541, CODE_1831,
        CODE_1880, CODE_1890, CODE_1920
    )

    // SELECTABLE_TYPES plus 900 and 1090
    private val SELECTABLE_TYPES_NO_SYSTEM = SELECTABLE_TYPES + intArrayOf(
        CODE_900, CODE_1090
    )

    /**
     * Returned only when both isPhoneTypeNew() and isPairedIos() hold; unlike SELECTABLE_TYPES it
     * includes 900, 1090 and 1930.
     */
    private val SELECTABLE_TYPES_ALT = intArrayOf(
        //时钟
        CODE_288,
        //天气
        CODE_320,
        CODE_400,
        //设置
        CODE_384,
        //布局
        CODE_352,
        //联系人黑名单
        CODE_592,
        //浏览器数据
        CODE_304,
        //个人中心
        CODE_624,
        CODE_870,
        CODE_900,
        CODE_950,
        CODE_960,
        CODE_1320,
        CODE_1040,
        CODE_1090,
        CODE_1180,
        CODE_1220,
        CODE_1230,
        CODE_1240,
        CODE_1290,
        CODE_1930
    )

    /**
     * 判断该项目是否为应用项目或者设置项目
     */
    fun isAppOrSettingType(parseType: Int): Boolean {
        return parseType == CODE_16 || parseType == CODE_384 //应用&设置
    }

    @JvmStatic
    fun isAppOrSettingId(id: String?): Boolean {
        // Null or empty ids stay false; a non-numeric id parses to 0, which is neither 16 nor 384,
        // so it is false too.
        var result = false
        if (!id.isNullOrEmpty()) {
            result = isAppOrSettingType(parseTypeOrDefault(id, 0))
        }
        return result
    }

    /**
     * 过滤出需要联动的数据类型
     */
    @JvmStatic
    fun filterSelectedTypes(ids: Collection<String>): List<String> {
        // Exact string match on "384": if it is present the result is empty. Otherwise only "790"
        // and "970" pass, in input order with duplicates kept, so ["970","16","970"] gives
        // ["970","970"].
        if (ids.contains("384")) {
            return emptyList()
        } else {
            val interestedTypes = setOf("790", "970")
            val selectedTypes = ArrayList<String>()
            for (id in ids) {
                if (interestedTypes.contains(id)) {
                    selectedTypes.add(id)
                }
            }
            return selectedTypes
        }
    }

    /**
     * Whether the module with [id] goes along with the current selection.
     */
    @JvmStatic
    fun isEligibleWithSelection(id: String, selectedTypes: List<String>): Boolean {
        // Only 790 and 970 can be eligible. 790 needs 1541 selected, 384 not selected and
        // VersionUtils.isNotDowngradeClone(); 970 needs itself selected and 384 absent. Every
        // other id returns false.
        return if (CODE_790.toString() == id) {
            (selectedTypes.contains(CODE_1541.toString()) &&
                    !selectedTypes.contains(CODE_384.toString()) && VersionUtils.isNotDowngradeClone())
        } else {
            (CODE_970.toString() == id && selectedTypes.contains(CODE_970.toString())
                    && !selectedTypes.contains(CODE_384.toString()))
        }
    }

    /**
     * 是否有隐私应用
     */
    @JvmStatic
    fun hasPrivacyAppsSelected(id: String, selectedTypes: List<String>): Boolean {
        // True only when the id is 16 or 840 and 60001 is also in the selection.
        return (CODE_16.toString() == id || CODE_840.toString() == id
                ) && selectedTypes.contains(CODE_60001.toString())
    }

    /**
     * 是否是基础模块
     */
    @JvmStatic
    fun isBasicType(id: String?): Boolean {
        // Plain string match, so "08" or " 8" are not basic even though they would parse to 8.
        return when (id) {
            "1", "2", "4", "272", "8" -> true
            else -> {
                false
            }
        }
    }

    @JvmStatic
    fun isMediaType(id: String?): Boolean {
        // String form of isMediaGroupType; a null id matches none of the four codes and gives
        // false.
        return CODE_32.toString() == id || CODE_64.toString() == id || CODE_96.toString() == id || CODE_128.toString() == id
    }

    @JvmStatic
    fun isModule1530(id: String?): Boolean = TextUtils.equals(id, CODE_1530.toString())

    @JvmStatic
    fun isPictureOrVideoType(id: String?): Boolean {
        // The type of picture is 2304(IOS), 32(Android). The type of video is 2306(IOS), 96(Android).
        return CODE_32.toString() == id || CODE_96.toString() == id
    }

    @JvmStatic
    fun isAppId(id: String?): Boolean {
        return CODE_16.toString() == id
    }

    /**
     * Int counterpart of isMediaType, covering the same four codes.
     */
    fun isMediaGroupType(type: Int): Boolean = type == CODE_96 || type == CODE_32 || type == CODE_128 || type == CODE_64

    @JvmStatic
    fun isAccountModule(id: String?): Boolean =
        TextUtils.equals(id, CODE_1800.toString()) || TextUtils.equals(id, CODE_1801.toString())

    @JvmStatic
    fun containsType(groupType: IntArray, item: String?): Boolean {
        // Compares each code's decimal form with item, so null or a padded string such as "032"
        // never matches.
        return groupType.any { it.toString() == item }
    }

    fun isSystemGroup(item: String?): Boolean {
        // A null item makes selectedItem null and the loop finds nothing. A non-numeric item
        // throws inside toInt, is logged at debug level and yields false.
        try {
            val selectedItem = item?.toInt()
            for (individualItem in SYSTEM_GROUP) {
                if (selectedItem != null && selectedItem == individualItem) {
                    return true
                }
            }
        } catch (e: NumberFormatException) {
            BackupLogger.debug(LOG_TAG, "isSystemGroup err parse $item")
        }
        return false
    }

    fun getSystemGroups(): IntArray = SYSTEM_GROUP

    @JvmStatic
    fun getDefaultIcon(): Int {
        return R.drawable.sym_def_app_icon
    }

    @JvmStatic
    fun loadDrawable(
        context: Context?,
        packageName: String?,
        drawableId: Int,
        defDrawableId: Int
    ): Drawable? {
        // Returns null before either path runs when context or packageName is missing, so
        // defDrawableId is not tried in that case.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null
        }
        var dr: Drawable? = null
        // A drawableId of 0 means the app's own icon is loaded through PackageManager. Any other
        // id is a resource of that package, so it must be resolved through a context created for
        // the package.
        if (drawableId == 0) {
            try {
                val pm = context.packageManager
                val appInfo = pm.getApplicationInfo(packageName!!, 0)
                dr = appInfo.loadIcon(pm)
                dr = BitmapUtils.convertAdaptiveDrawableToBitmapDrawable(dr)
            } catch (e: PackageManager.NameNotFoundException) {
                BackupLogger.warn(LOG_TAG, "loadDrawable:$e")
            }
        } else {
            try {
                val remoteContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY)
                dr = ContextCompat.getDrawable(remoteContext, drawableId)
            } catch (e1: Throwable) {
                BackupLogger.warn(LOG_TAG, "loadDrawable: e1 =$e1")
            }
        }

        // Either path can leave dr null, and the fallback then loads defDrawableId from the
        // caller's own context; if that also fails, the failure is logged and null is returned.
        if (dr == null) {
            try {
                dr = ContextCompat.getDrawable(context, defDrawableId)
            } catch (e2: Throwable) {
                BackupLogger.warn(LOG_TAG, "loadDrawable: e2 =$e2")
            }
        }
        return dr
    }

    @JvmStatic
    fun placeholderF() {
    }

    /**
     * 从字符串形式的type解析得到type，解析失败则返回默认值。
     * @param idStr 要解析的字符串，可以为null，null或长度为0则返回默认值。
     * @param defValue 解析失败时返回的默认值
     * @return 解析成功得到的type，或默认值。
     */
    @JvmOverloads
    fun parseTypeOrDefault(idStr: String?, defValue: Int = 0): Int {
        var type: Int? = null
        if (!idStr.isNullOrEmpty()) {
            try {
                // toInt accepts a leading sign, so "-5" gives -5, while "1.0" or values beyond the
                // Int range throw and fall back to defValue.
                type = idStr.toInt()
            } catch (e: NumberFormatException) {
                // 不处理
            }
        }
        return type ?: defValue
    }

    /**
     * 可选应用、设备数据或者设置类型
     */
    @JvmStatic
    fun getSelectableTypes(): IntArray {
        // Branches run in order and the first match wins: an iOS-paired new phone type gets the
        // ALT list even on a debuggable device, and debuggability is checked before privacy
        // support.
        return if ((VersionUtils.isPhoneTypeNew() && VersionUtils.isPairedIos())) {
            SELECTABLE_TYPES_ALT
        } else if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
            DEFAULT_TYPES
        } else if (PrivacyDataContainer.isSupportPrivacyData()) {
            SELECTABLE_TYPES
        } else {
            SELECTABLE_TYPES_NO_SYSTEM
        }
    }

    @JvmStatic
    fun placeholderQ() {
    }

    @JvmStatic
    fun placeholderR() {
    }

    @JvmStatic
    fun placeholderS() {
    }

    @JvmStatic
    fun placeholderP() {
    }

    @JvmStatic
    fun placeholderT() {
    }

    // ############################ ICON ############################
    @JvmStatic
    fun getIconResIdByType(type: Int): Int {
        // Codes 32, 96 and 64 share their icons with 2304, 2306 and 2305. Code 8 yields 0 when
        // OSVersionCompat reports a non-Oplus OS, so callers must treat 0 as no icon. Unlisted
        // codes get getDefaultIcon().
        return when (type) {
            CODE_1 -> {
                R.drawable.contact_icon
            }

            CODE_816 -> {
                R.drawable.message_icon
            }

            CODE_272 -> {
                R.drawable.call_record_icon
            }

            CODE_32, CODE_2304 -> {
                R.drawable.file_image_icon
            }

            CODE_96, CODE_2306 -> {
                R.drawable.ic_video_icon
            }

            CODE_64, CODE_2305 -> {
                R.drawable.ic_music_icon
            }

            CODE_128 -> {
                R.drawable.file_file_icon
            }

            CODE_832, CODE_1290, CODE_818010 -> {
                R.drawable.system_setting_icon
            }

            CODE_8 -> {
                if (!OSVersionCompat.getInstance().isOplusOs()) 0 else R.drawable.calendar_icon
            }

            CODE_16 -> {
                R.drawable.ic_app_icon
            }

            CODE_848 -> {
                R.drawable.ic_privacy_data
            }

            CODE_60001 -> {
                R.drawable.ic_privacy_apps
            }

            CODE_1541 -> {
                R.drawable.ic_wallet_icon
            }

            CODE_1860 -> {
                R.drawable.note_icon
            }

            else -> return getDefaultIcon()
        }
    }

    @JvmStatic
    fun getLauncherIcon(context: Context?, type: Int, packageName: String?): Drawable? {
        // With no package name the icon comes from getIconResIdByType. With a package, the icon
        // from ApplicationBRPluginFilterCompat is preferred, and the type icon is used if it is
        // null. A null context, or a resource id of 0, throws inside getDrawable; the exception is
        // caught and logged, and null is returned.
        return try {
            if (packageName == null) {
                ContextCompat.getDrawable(context!!, getIconResIdByType(type))
            } else {
                var icon: Drawable? = ApplicationBRPluginFilterCompat.getInstance().getAppIcon(packageName)
                icon ?: ContextCompat.getDrawable(context!!, getIconResIdByType(type))
            }
        } catch (e: Throwable) {
            BackupLogger.warnObject(
                LOG_TAG,
                "getLauncherAppsIcons, type: $type packageName: $packageName exception: $e"
            )
            null
        }
    }

    // ############################ Module Title ###########################
    @JvmStatic
    fun getModuleTitleResId(type: Int): Int {
        // Returns 0 for codes without a title; getAppName reads 0 as a signal to try its next
        // fallback.
        return when (type) {
            CODE_1 -> R.string.contact_module
            CODE_2 -> R.string.sms_module
            CODE_4 -> R.string.mms_module
            CODE_8 -> R.string.calendar_module
            CODE_16 -> R.string.app_module
            CODE_272 -> R.string.callrecord_module
            CODE_288 -> R.string.clock_module
            CODE_320 -> R.string.weather_module
            CODE_400, CODE_818005 -> R.string.cloud_note
            CODE_304 -> R.string.browser_module
            CODE_352, CODE_818006 -> R.string.launcher_layout
            CODE_608 -> R.string.sim_settings
            CODE_624 -> R.string.user_oplus_center
            CODE_640 -> R.string.number_settings
            CODE_656 -> R.string.oplus_gesture
            CODE_384, CODE_818010 -> R.string.system_setting
            CODE_1290 -> R.string.third_setting_config
            CODE_32 -> R.string.picture_module
            CODE_96 -> R.string.video_title
            CODE_64 -> R.string.music_module
            CODE_128 -> R.string.document_title
            CODE_2304 -> R.string.ios_pic
            CODE_2305 -> R.string.ios_music
            CODE_2306 -> R.string.ios_video
            else -> 0
        }
    }

    @JvmStatic
    fun getTitleResIdFromString(idStr: String?): Int {
        var titleResId = 0
        // Parsing runs before the emptiness check, but its result is used only for non-empty ids;
        // a non-numeric id parses to 0, which has no title, so the result is still 0.
        val type = parseTypeOrDefault(idStr, 0)
        if (!idStr.isNullOrEmpty()) {
            titleResId = getModuleTitleResId(type)
        }
        return titleResId
    }

    @JvmStatic
    fun getSubtitleResIdFromString(idStr: String?): Int {
        var titleResId = 0
        // Same pattern as getTitleResIdFromString, backed by the three-entry subtitle table below,
        // so only 16, 288 and 384 give a non-zero id.
        val type = parseTypeOrDefault(idStr, 0)
        if (!idStr.isNullOrEmpty()) {
            titleResId = getSubtitleResId(type)
        }
        return titleResId
    }

    fun getSubtitleResId(type: Int): Int {
        return when (type) {
            CODE_16 -> R.string.app_subtitle
            CODE_288 -> R.string.clock_subtitle
            CODE_384 -> R.string.settings_subtitle
            else -> 0
        }
    }

    // ############################ ModuleTypeName ###########################
    @JvmStatic
    fun getTypeName(type: Int): String? {
        // Returns null for unmapped codes. 656 is not a fixed name: it asks ConstantCompat for the
        // gesture folder name on every call.
        return when (type) {
            CODE_1 -> "Contact"
            CODE_2 -> "Sms"
            CODE_4 -> "Mms"
            CODE_272 -> "CallRecord"
            CODE_8 -> "Calendar"
            CODE_16 -> "App"
            CODE_304 -> "Browser"
            CODE_320 -> "Weather"
            CODE_352, CODE_930 -> "Layout"
            CODE_384, CODE_790 -> "Setting"
            CODE_592 -> "ContactBlacklist"
            CODE_608 -> "SimSettings"
            CODE_624 -> "UserCenter"
            CODE_640 -> "NumberRecognition"
            CODE_656 -> ConstantCompat.getInstance().getGestureFolderName()
            CODE_870 -> "SafeCenter"
            CODE_288 -> "Clock"
            CODE_1040 -> "Recorder"
            else -> null
        }
    }

    // ############################ Expansion ###########################
    @JvmStatic
    fun isSupportedType(type: Int): Boolean = type == CODE_1 ||
            type == CODE_2 ||
            type == CODE_4 ||
            type == CODE_8 ||
            type == CODE_32 ||
            type == CODE_64 ||
            type == CODE_272

    fun getMaxCountForType(type: Int): Int {
        // Codes 1 and 2 share the default of 1 with every unlisted type; for example 384 allows
        // 300, 96 allows 10 and 1040 allows 1.
        return when (type) {
            CODE_1, CODE_2 -> 1
            CODE_16, CODE_288, CODE_320, CODE_304, CODE_352, CODE_400, CODE_624 -> 100
            CODE_384 -> 300
            CODE_32, CODE_64, CODE_96, CODE_128 -> 10
            else -> 1
        }
    }

    fun getMelsaRenAccountTitle(context: Context): String {
        return context.getString(R.string.phone_clone_account_item_title)
    }

    fun getAutoFillPluginName(context: Context): String {
        return context.getString(R.string.auto_fill_plugin_name)
    }

    fun getWalletTitle(context: Context): String {
        return context.getString(R.string.phone_clone_wallet_item_title)
    }

    fun isPrivacyAppsType(type: String): Boolean = CODE_60001.toString() == type

    @JvmStatic
    fun getAppName(context: Context?, pluginInfo: PluginInfo?): String {
        // Both a null context and a null pluginInfo give an empty string, but only the pluginInfo
        // case is logged.
        context ?: return ""
        if (pluginInfo == null) {
            BackupLogger.warn(LOG_TAG, "getAppName, pluginInfo is null")
            return ""
        }
        val uniqueID = pluginInfo.uniqueID
        val titleResId = getTitleResIdFromString(uniqueID)
        // A module title resource wins first, then the fixed ids are checked in sequence, so an id
        // with a title never reaches the label lookup by package.
        return if (titleResId != 0) {
            context.getString(titleResId)
        } else if (isModule1530(uniqueID)) {
            getAutoFillPluginName(context)
        } else if (uniqueID == CODE_1720.toString()) {
            context.getString(R.string.cloud_note)
        } else if (uniqueID == CODE_1800.toString()) {
            getMelsaRenAccountTitle(context)
        } else if (uniqueID == CODE_1541.toString()) {
            getWalletTitle(context)
        } else if (uniqueID == CODE_1760.toString()) {
            context.getString(R.string.gallery_data_plugin_title)
        } else if (uniqueID == CODE_1230.toString()) {
            context.getString(R.string.data_item_free_favorite_title)
        } else if (uniqueID == CODE_1770.toString()) {
            context.getString(R.string.document_title)
        } else {
            // For 950, 960 and 1320 the label is looked up by an input method package from
            // InputMethodBRCompat instead of the plugin's own packageName; every other id uses
            // pluginInfo.packageName.
            val searchPkg =
                if (uniqueID == CODE_950.toString())
                    InputMethodBRCompat.getInstance().getSogouPackage()
                else if (uniqueID == CODE_960.toString())
                    InputMethodBRCompat.getInstance().getBaiduPackage()
                else if (uniqueID == CODE_1320.toString())
                    InputMethodBRCompat.getInstance().getIflytekPackage()
                else pluginInfo.packageName
            ApplicationBRPluginFilterCompat.getInstance().getAppLabel(searchPkg)
        }
    }

    @JvmStatic
    fun isMessagingApp(packageId: String?): Boolean = WECHAT_PACKAGE == packageId || QQ_PACKAGE == packageId

    /**
     * Uses its own 1 to 13 numbering, separate from the module codes, so 4 here gives the image
     * icon while getIconResIdByType(4) gives the default icon; 10 and 12 also fall to the default.
     */
    fun getIconResIdForType(type: Int): Int {
        return when (type) {
            1 -> R.drawable.contact_icon
            2 -> R.drawable.message_icon
            3 -> R.drawable.call_record_icon
            4 -> R.drawable.file_image_icon
            5 -> R.drawable.ic_video_icon
            6 -> R.drawable.ic_music_icon
            7 -> R.drawable.file_file_icon
            8 -> R.drawable.system_setting_icon
            9 -> R.drawable.ic_app_icon
            11 -> R.drawable.ic_super_app_icon
            13 -> R.drawable.ic_privacy_data
            else -> return getDefaultIcon()
        }
    }

    /**
     * Same numbering as getIconResIdForType. For 9 the string depends on isLegacyOsMemory. When it
     * is set, an encrypted device whose acquire step is not confirmed gets backup_app_only, and
     * otherwise select_all_app_android. 12 and unknown values give 0.
     */
    fun getTitleResId(type: Int, isLegacyOsMemory: Boolean): Int {
        return when (type) {
            1 -> R.string.contact_title
            2 -> R.string.sms_title
            3 -> R.string.callrecord_title
            4 -> R.string.picture_title
            5 -> R.string.video_title
            6 -> R.string.music_module
            7 -> R.string.document_title
            8 -> R.string.system_preferences
            9 -> {
                if (isLegacyOsMemory) {
                    if (DeviceUtilCompat.getInstance().isDeviceEncrypted() && !AcquireHelper.isAcquireConfirmed()) {
                        R.string.backup_app_only
                    } else {
                        R.string.select_all_app_android
                    }
                } else {
                    R.string.backup_app
                }
            }
            10 -> R.string.app_data
            11 -> R.string.category_wx_qq
            13 -> R.string.privacy_apps_category_privacy
            else -> return 0
        }
    }

    fun clampSizeLimit(type: String?, currentSize: Long): Long {
        return when {
            // For 1040 the size is capped at MEGABYTE_BYTES: 5000000 becomes 1048576 and 500 stays
            // 500. The round trip through Double is exact for sizes below 2^53.
            CODE_1040.toString() == type -> minOf(MEGABYTE_BYTES.toDouble(), currentSize.toDouble()).toLong()
            // 900 reports 0 on Android 13 or later; a null type or any other type returns
            // currentSize unchanged.
            CODE_900.toString() == type && SdkVersionUtils.isAndroid13OrLater() -> 0
            else -> currentSize
        }
    }
}
