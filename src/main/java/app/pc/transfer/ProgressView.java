/*
 * Declares the contract for a screen that shows transfer progress. It has Bundle keys for titles,
 * tips, visibility flags, progress, results and card data, plus int codes for progress types, page
 * modes and card modes. Most update methods take a Bundle keyed by these constants, so whoever
 * fills the bundle and the view must use the same constant names. setViewVisibility and
 * setProgressValue take plain arguments instead of a Bundle.
 */
package app.pc.transfer;

import android.os.Bundle;

/**
 * 进度条接口
 */

public interface ProgressView {
    /**
     * Progress type codes count up from NONE at 0 to the four-step type at 4; UNKNOWN is -1,
     * outside that range.
     */
    int PROGRESS_TYPE_NONE = 0;
    int PROGRESS_TYPE_SINGLE = 1;
    int PROGRESS_TYPE_MULTI = 1;
    int PROGRESS_TYPE_TWO_STEP = 2;
    int PROGRESS_TYPE_THREE_STEP = 3;
    int PROGRESS_TYPE_FOUR_STEP = 4;
    int PROGRESS_TYPE_UNKNOWN = -1;
    /**
     * Page modes run from the default 0 up to 6.
     */
    int PAGE_MODE_DEFAULT = 0;
    int PAGE_MODE_ONE = 1;
    int PAGE_MODE_TWO = 2;
    int PAGE_MODE_THREE = 3;
    int PAGE_MODE_FOUR = 4;
    int PAGE_MODE_FIVE = 5;
    int PAGE_MODE_SIX = 6;
    /**
     * Card modes start at 1, so 0 is not a card mode.
     */
    int CARD_MODE_ONE = 1;
    int CARD_MODE_TWO = 2;
    int CARD_MODE_THREE = 3;
    /**
     * 背景图
     */
    String BACKGROUND_IMAGE = "background_image";
    /**
     * 主标题
     */
    String MAIN_TITLE = "mainTitle";
    /**
     * 主标题可见性
     */
    String MAIN_TITLE_VISIBILITY = "mainTitle_visibility";
    /**
     * 子标题
     */
    String SUB_TITLE = "subTitle";
    /**
     * 子标题可见性
     */
    String SUB_TITLE_VISIBILITY = "subTitle_visibility";
    /**
     * 提示信息
     */
    String BOTTOM_TIP = "bottom_tip";
    /**
     * 复杂进度条
     */
    String PROGRESS_TYPE = "progress_type";
    /**
     * 流程状态
     */
    String STATE_CODE_0 = "0";
    /**
     * State codes are strings "0" to "5", so they must be compared as strings, not as ints.
     */
    String STATE_CODE_1 = "1";
    String STATE_CODE_2 = "2";
    String STATE_CODE_3 = "3";
    String STATE_CODE_4 = "4";
    String STATE_CODE_5 = "5";
    /**
     * 正常速率提示
     */
    String NORMAL_SPEED_TITLE = "normal_speed_title";
    /**
     * MTP速率提示
     */
    String MTP_SPEED_TITLE = "mtp_speed_title";

    /**
     * 开始传输按钮
     */
    String BOTTOM_BUTTON_VISIBILITY = "bottom_button_visibility";

    /**
     * 速率可见性
     */
    String SPEED_TITLE_VISIBILITY = "speedTitle_visibility";
    /**
     * 停止传输按钮
     */
    String BOTTOM_DOUBLE_BUTTON_VISIBILITY = "bottom_double_button_visibility";
    /**
     * 进度可见性
     */
    String PERCENT_VISIBILITY = "percent_visibility";
    /**
     * 高性能模式可见性
     */
    String HIGH_PERFORMANCE_VISIBILITY = "high_performance_visibility";
    /**
     * 保持屏幕常亮可见性
     */
    String KEEP_SCREEN_ON_VISIBILITY = "keep_screen_on_visibility";
    /**
     * 进度单位可见性
     */
    String UNIT_TEXT_VISIBILITY = "unit_text_visibility";
    /**
     * 底部文本可见性
     */
    String BOTTOM_TIP_VISIBILITY = "bottom_tip_visibility";

    // for progress view
    String PAIR_HIGH_PERFORMANCE = "pair_high_performance";
    /**
     * The same ceiling of 100 in int and float form, one for integer progress and one for
     * floating-point percentages.
     */
    int MAX_PROGRESS = 100;
    float MAX_PERCENT = 100.0F;
    String IN_PROCESS = "in_process";
    String STOP_BUTTON_TEXT = "stop_button_text";
    String STOP_BUTTON_TEXT_ENABLE = "stop_button_text_enable";
    String RESULT_PROMPT = "result_prompt";
    String RESULT_IMAGE = "result_image";
    // for result page
    String RESULT_STATE = "result_state";
    /**
     * Interface fields are implicitly public, static and final, so this is a constant like the
     * others; 0 is the no-failure value.
     */
    public int WALLPAPER_FAIL_NONE = 0;
    String WALLPAPER_FAIL_REASON = "wallpaper_fail_reason";
    String IS_SUCCESS = "is_success";
    String IS_CANCEL = "is_cancel";
    String IS_DISCONNECTED = "is_disconnected";
    String RESULT_IMAGE_VISIBILITY = "result_image_visibility";
    String POP_GROUP_MAIN_TEXT = "pop_group_main_text";
    String POP_GROUP_SUB_TEXT = "pop_group_sub_text";
    /**
     * The key string differs from the constant name, so lookups must go through the constant.
     */
    String SHOULD_SHOW_COMPLETE_PAGE = "should_show_trans_complete_page";
    // host operation
    String IN_RESTORE = "in_restore";
    String RESTORE_LOADING_VISIBILITY = "restore_loading_visibility";
    // card id filter
    String CARD_ID = "card_id";
    String SELECT_CARD_ID_LIST = "select_card_id_list";
    // rpc method operation
    String FINISH_CARD_ID = "finish_card_id";
    String FINISH_CARD_IMG = "finish_card_img";
    String INVOKE_METHOD = "invoke_method";
    String EXTRA_DATA = "extra_data";
    // RPC prompt
    String TYPE_KEY = "type";
    String CARD_TYPE = "card_type";
    String MAX_COUNT_KEY = "maxCount";
    String COMPLETED_COUNT = "completedCount";
    String TITLE_KEY = "title";
    String SUB_TITLE_KEY = "subTitle";
    String APP_PACKAGE_NAME = "appPackageName";
    String STATE_KEY = "state";
    String PERCENT_KEY = "percent";

    /**
     * 更新子标题
     */
    void updateSubView(Bundle bundle);

    /**
     * 更新主标题
     */
    void updateMainView(Bundle bundle);

    /**
     * 更新提示信息
     */
    void updateBottomView(Bundle bundle);

    /**
     * 更新进度信息
     */
    void updateProgressView(Bundle bundle);

    /**
     * 更新速度信息
     */
    void updateSpeedView(Bundle bundle);

    /**
     * 更新停止按钮
     */
    void updateStopButton(Bundle bundle);

    /**
     * 更新结果页面
     */
    void updateResultView(Bundle bundle);

    /**
     * 设置View的可见性
     *
     * @param backKey 查找的Key
     * @param visibility true可见，false不可见
     */
    void setViewVisibility(int backKey, boolean visibility);

    /**
     * 设置进度
     */
    void setProgressValue(int max, int number);
}
