/*
 * Holds the setup wizard's shared intent extra keys, settings keys, page ids, result and request
 * codes, animation fractions, scales and durations, plus two shared objects: a page-id-to-index
 * table and one move-ease interpolator. PAGE_INDEX_MAP groups page ids into indices 0 to 5, which
 * match PAGE_INDEX_ZERO to PAGE_INDEX_FIVE; several ids share an index, for example "sims", "wlan"
 * and "findphone" all give 3. Some constants hold equal strings, such as ACCOUNT and
 * ACCOUNT_PAGE_ID ("account"), SPEECH_ASSIST_KEY and SPEECH_ASSIST_PAGE_ID ("speechassist"), and
 * COTA_KEY and COTA_PAGE_ID ("cota"), so comparing values cannot tell these pairs apart. Reads of
 * const members are inlined where they are used and do not initialize the object; only the two
 * getters do.
 */
package selnezo.transition

import com.garberex.appcompat.animation.COUIMoveEaseInterpolator

/**
 * 开机启动向导动画相关静态工具类，统一存放开机向导相关静态常量。
 */
object SelneZoConstants {

    /**
     * 包名。
     */
    const val PACKAGE_NAME = "com.coloros.selnezo"

    /**
     * 开机向导下一步的广播action。
     */
    const val ACTION_WIZARD_NEXT = "com.coloros.selnezo.wizard.NEXT"

    /**
     * intent传值bundle的key。
     */
    const val EXTRA_FROM = "extraFrom"

    /**
     * phoneclone数据迁移。
     */
    const val PHONE_CLONE_DATA_MIGRATION = "melsaren_datamigration"

    /**
     * phoneclone快速开始。
     */
    const val PHONE_CLONE_QUICK_START = "melsaren_quickstart"

    /**
     * intent传值bundle的上一页结果的key。
     */
    const val EXTRA_RESULT_CODE = "resultCode"

    /**
     * intent传值bundle中下一步action的key。
     */
    const val EXTRA_NEXT_ACTION = "next_action"

    /**
     * intent传值bundle中下一步包名的key。
     */
    const val EXTRA_NEXT_PACKAGE = "next_package"

    /**
     * 账户配置Key。
     */
    const val ACCOUNT = "account"

    /**
     * intent传值bundle中是否跳过上一页的key。
     */
    const val EXTRA_SKIP_LAST = "extra_skip_last"

    /**
     * 结果码0。
     */
    const val RESULT_CODE_ZERO = 0

    /**
     * 结果码-1。
     */
    const val RESULT_CODE_NEGATIVE_ONE = -1

    /**
     * 第一个请求码。
     */
    const val REQUEST_CODE_FIRST = 10001

    /**
     * 第二个请求码。
     */
    const val REQUEST_CODE_SECOND = 10002

    /**
     * 第三个请求码。
     */
    const val REQUEST_CODE_THIRD = 10003

    /**
     * 从登录进入账户的标识。
     */
    const val ACCOUNT_FROM_LOGIN = "account_from_login"

    /**
     * 引导页项。
     */
    const val GUIDE_PAGE = "guide"

    /**
     * 语言项。
     */
    const val LANGUAGE_PAGE_ID = "language"

    /**
     * 提示项。
     */
    const val TIPS_PAGE_ID = "tips"

    /**
     * 权限项。
     */
    const val PERMISSION_PAGE_ID = "permission"

    /**
     * 推荐项。
     */
    const val RECOMMEND_PAGE_ID = "recommend"

    /**
     * 分身项。
     */
    const val QUICK_SETUP_PAGE_ID = "quicksetup"

    /**
     * Sims项。
     */
    const val SIMS_PAGE_ID = "sims"

    /**
     * Wlan项。
     */
    const val WLAN_PAGE_ID = "wlan"

    /**
     * 查找手机项。
     */
    const val GOOGLE_FIND_MY_DEVICE_PAGE_ID = "findphone"

    /**
     * 账户项。
     */
    const val ACCOUNT_PAGE_ID = "account"

    /**
     * 云服务项。
     */
    const val ZHUAN_AN_PAGE_ID = "cloudservice"

    /**
     * 锁屏项。
     */
    const val LOCK_PAGE_ID = "lock"

    /**
     * 钱包项。
     */
    const val WALLET_PAGE_ID = "wallet"

    /**
     * 语音助手项。
     */
    const val SPEECH_ASSIST_PAGE_ID = "speechassist"

    /**
     * 应用商店项。
     */
    const val APP_MARKET_PAGE_ID = "appmarket"

    /**
     * COTA项。
     */
    const val COTA_PAGE_ID = "cota"

    /**
     * 手势导航项。
     */
    const val GESTURE_NAV_PAGE_ID = "gesture"

    /**
     * 快捷设置项。
     */
    const val SHORTCUT_PAGE_ID = "shortcut"

    /**
     * 护眼模式项。
     */
    const val COLOR_MODE_PAGE_ID = "colormode"

    /**
     * 灵感主题项。
     */
    const val INSPIRATION_THEME_PAGE_ID = "inspirationtheme"

    /**
     * 开机向导跳转页面的存储Key。
     */
    const val SELNEZO_TO_PKG_PAGE = "selnezo_page"

    /**
     * 灵感主题Key。
     */
    const val INSPIRATION_THEME_KEY = "inspiration_theme"

    /**
     * 护眼模式配置Key。
     */
    const val COLOR_MODE_KEY = "color_mode"

    /**
     * SIMS卡配置Key。
     */
    const val SIMS_KEY = "sims"

    /**
     * App Market配置Key。
     */
    const val APP_MARKET_KEY = "app_market"

    /**
     * Speech Assist配置Key。
     */
    const val SPEECH_ASSIST_KEY = "speechassist"

    /**
     * 跳过Speech Assist配置Key。
     */
    const val SKIP_SPEECH_ASSIST_KEY = "skip_speechassist"

    /**
     * 页面id的key。
     */
    const val PAGE_ID = "page_id"

    /**
     * 上一页id的key。
     */
    const val LAST_PAGE_ID = "last_page_id"

    /**
     * 0.0f。
     */
    const val FRACTION_ZERO = 0.0f

    /**
     * 0.25f。
     */
    const val FRACTION_QUARTER = 0.25f

    /**
     * 0.5f。
     */
    const val FRACTION_HALF = 0.5f

    /**
     * 0.75f。
     */
    const val FRACTION_THREE_QUARTERS = 0.75f

    /**
     * 1.0f。
     */
    const val FRACTION_ONE = 1.0f

    /**
     * 1.25f。
     */
    const val FACTOR_1_25 = 1.25f

    /**
     * 1.5f。
     */
    const val FACTOR_1_5 = 1.5f

    /**
     * 1.75f。
     */
    const val FACTOR_1_75 = 1.75f

    /**
     * 2.0f。
     */
    const val FACTOR_2 = 2.0f

    /**
     * 3.0f。
     */
    const val FACTOR_3 = 3.0f

    /**
     * 4.0f。
     */
    const val FACTOR_4 = 4.0f

    /**
     * 5.0f。
     */
    const val FACTOR_5 = 5.0f

    /**
     * 10.0f。
     */
    const val FACTOR_10 = 10.0f

    /**
     * 0.9f。
     */
    const val SCALE_0_9 = 0.9f

    /**
     * 1.5f。
     */
    const val SCALE_1_5 = 1.5f

    /**
     * 1.0f。
     */
    const val SCALE_ONE = 1.0f

    /**
     * 0f。
     */
    const val SCALE_ZERO = 0.0f

    /**
     * 动画比例全屏，参数是放大自身的比例，取值为：1.0f。
     */
    const val SCALE_FULL = 1.0f

    /**
     * Float的最大值。
     */
    const val FLOAT_MAX = Float.MAX_VALUE

    /**
     * 静态的动画时长，参数是毫秒，取值为：200。
     */
    const val DURATION_200 = 200L

    /**
     * 进入动画时长，参数是毫秒，取值为：350。
     */
    const val ENTER_DURATION = 350L

    /**
     * 退出动画时长，参数是毫秒，取值为：350。
     */
    const val EXIT_DURATION = 350L

    /**
     * 返回动画时长，参数是毫秒，取值为：350。
     */
    const val RETURN_DURATION = 350L

    /**
     * 静态的动画时长，参数是毫秒，取值为：150。
     */
    const val DURATION_150 = 150L

    /**
     * 静态的动画时长，参数是毫秒，取值为：300。
     */
    const val DURATION_300 = 300L

    /**
     * 静态的动画时长，参数是毫秒，取值为：350。
     */
    const val DURATION_350 = 350L

    /**
     * 页面背景渐变动画时长的key。
     */
    const val BACKGROUND_FADE_DURATION = "background_fade_duration"

    /**
     * 页面背景渐变动画时长因子的key。
     */
    const val BACKGROUND_FADE_DURATION_MULTIPLIER = "background_fade_duration_multiplier"

    /**
     * icon目录。
     */
    const val ICON_PATH = "my_stock/etc/selnezo/icon/"

    /**
     * 总进度的key。
     */
    const val PROGRESS_TOTAL = "progress_total"

    /**
     * 返回软件商店配置Key。
     */
    const val BACK_TO_SOFTWARE_STORE_KEY = "back_to_software_store"

    /**
     * 儿童模式配置Key。
     */
    const val CHILDREN_MODE_KEY = "children_mode"

    /**
     * 壁纸配置Key。
     */
    const val WALLPAPERS_KEY = "wallpapers"

    /**
     * 手势导航配置Key。
     */
    const val GESTURE_NAV_KEY = "GestureNav"

    /**
     * 快捷支付配置Key。
     */
    const val QUICK_PAY_KEY = "quickPay"

    /**
     * 云服务配置Key。
     */
    const val CLOUD_SERVICE_KEY = "cloud_service"

    /**
     * COTA配置Key。
     */
    const val COTA_KEY = "cota"

    /**
     * 快捷方式配置Key。
     */
    const val SHORTCUT_KEY = "shortcut"

    /**
     * pageId与pageIndex的映射表。
     */
    private val PAGE_INDEX_MAP: MutableMap<String, Int> = mutableMapOf(
        //页面Index1。
        GUIDE_PAGE to 0,
        //页面Index2。
        LANGUAGE_PAGE_ID to 1,
        TIPS_PAGE_ID to 1,
        //页面Index3。
        PERMISSION_PAGE_ID to 2,
        RECOMMEND_PAGE_ID to 2,
        QUICK_SETUP_PAGE_ID to 2,
        INSPIRATION_THEME_PAGE_ID to 2,
        //页面Index4。
        SIMS_PAGE_ID to 3,
        WLAN_PAGE_ID to 3,
        GOOGLE_FIND_MY_DEVICE_PAGE_ID to 3,
        //页面index5。
        ACCOUNT_PAGE_ID to 4,
        ZHUAN_AN_PAGE_ID to 4,
        LOCK_PAGE_ID to 4,
        //页面index6。
        WALLET_PAGE_ID to 5,
        SPEECH_ASSIST_PAGE_ID to 5,
        APP_MARKET_PAGE_ID to 5,
        COTA_PAGE_ID to 5,
        GESTURE_NAV_PAGE_ID to 5,
        SHORTCUT_PAGE_ID to 5,
        COLOR_MODE_PAGE_ID to 5
    )

    /**
     * 是否需要转场动画。
     */
    const val IS_NEED_TRANSITION = "is_need_transition"

    /**
     * 是否需要进入转场动画。
     */
    const val IS_NEED_ENTER_TRANSITION = "is_need_enter_transition"

    /**
     * 是否需要退出转场动画。
     */
    const val IS_NEED_EXIT_TRANSITION = "is_need_exit_transition"

    /**
     * 是否新跳转方式。
     */
    const val IS_NEW_JUMP_METHOD = "is_new_jump_method"

    /**
     * 页面下标:引导页。
     */
    const val PAGE_INDEX_ZERO = 0

    /**
     * 页面下标:语言切换页/温馨提示页。
     */
    const val PAGE_INDEX_ONE = 1

    /**
     * 页面下标:权限页/快捷设置页/分身页/灵感主题页。
     */
    const val PAGE_INDEX_TWO = PAGE_INDEX_ONE + 1

    /**
     * 页面下标:sims卡/wlan连接/查找手机。
     */
    const val PAGE_INDEX_THREE = PAGE_INDEX_TWO + 1

    /**
     * 页面下标:账户登录/云服务/锁屏。
     */
    const val PAGE_INDEX_FOUR = PAGE_INDEX_THREE + 1

    /**
     * 页面下标:电子钱包设置/语音助手/应用商店/护眼模式。
     */
    const val PAGE_INDEX_FIVE = PAGE_INDEX_FOUR + 1

    /**
     * 页面下标6。
     */
    const val PAGE_INDEX_SIX = PAGE_INDEX_FIVE + 1

    /**
     * 页面下标7。
     */
    const val PAGE_INDEX_SEVEN = PAGE_INDEX_SIX + 1

    /**
     * 统一管理的MoveEaseInterpolator实例。
     */
    private val MOVE_EASE_INTERPOLATOR = COUIMoveEaseInterpolator()

    /**
     * 获取PAGE_INDEX_MAP。
     */
    fun getPageIndexMap(): MutableMap<String, Int> {
        // Hands out the private map itself, not a copy, and its type is mutable, so a put or
        // remove by any caller changes the table for every other user in the process. A lookup
        // such as getPageIndexMap()["lock"] gives 4 and ["colormode"] gives 5. Ids that are not in
        // the table, for example the settings key "wallpapers", give null, so callers must handle
        // a missing index. Ids absent from the map include every index above 5, so PAGE_INDEX_SIX
        // and PAGE_INDEX_SEVEN are never produced by this lookup.
        return PAGE_INDEX_MAP
    }

    /**
     * 获取MOVE_EASE_INTERPOLATOR。
     */
    fun getMoveEaseInterpolator(): COUIMoveEaseInterpolator {
        // The interpolator is constructed once, when the object is first initialized, and every
        // call returns that same instance instead of creating a new one. All transitions
        // configured through this getter therefore share one interpolator object. Calling this
        // getter, or getPageIndexMap, is what triggers initialization of the object, since const
        // reads are inlined and do not.
        return MOVE_EASE_INTERPOLATOR
    }
}
