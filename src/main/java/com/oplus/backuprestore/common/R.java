package com.oplus.backuprestore.common;

public final class R {
  public static final class attr {
    /**
     * 底部内边距
     */
    public static final int tabPaddingBottom = 0x7f0406ed;
    /**
     * 结尾内边距
     */
    public static final int tabPaddingEnd = 0x7f0406ee;
    /**
     * 起始内边距
     */
    public static final int tabPaddingStart = 0x7f0406ef;
    /**
     * 顶部内边距
     */
    public static final int tabPaddingTop = 0x7f0406f0;
    public static final int textSizeLevel = 0x7f04072f;

    private attr() {}
  }

  public static final class bool {
    public static final int is_status_white = 0x7f050014;

    private bool() {}
  }

  public static final class color {
    public static final int activity_background_color = 0x7f060096;
    public static final int color_navigation_bar_color = 0x7f0600b4;
    public static final int main_title_indicator = 0x7f0606fa;
    public static final int window_background_color = 0x7f060810;
    public static final int window_tool_bar_color = 0x7f060811;

    private color() {}
  }

  public static final class dimen {
    public static final int appbar_control_panel_height = 0x7f070080;
    public static final int capture_activity_title_top_padding = 0x7f0700bc;
    public static final int category_top_padding = 0x7f0700ca;
    public static final int common_margin = 0x7f0700e1;
    public static final int content_data_margin_start_end = 0x7f070110;
    /**
     * 分割线背景高度
     */
    public static final int divider_background_height = 0x7f070613;
    /**
     * 分割线切换条件
     */
    public static final int divider_width_change_offset = 0x7f070615;
    public static final int divider_width_start_count_offset = 0x7f070616;
    public static final int dp_title_tab_item_width = 0x7f070619;
    public static final int empty_padding = 0x7f07061b;
    public static final int follow_hand_margin_bottom = 0x7f07062c;
    public static final int follow_hand_toolbar_height = 0x7f07062d;
    public static final int follow_hand_toolbar_margin_bottom = 0x7f07062e;
    public static final int follow_hand_toolbar_margin_top = 0x7f07062f;
    /**
     * 分割线透明度变化条件
     */
    public static final int line_alpha_range_change_offset = 0x7f07069c;
    public static final int list_to_ex_top_padding = 0x7f0706b6;
    public static final int local_backup_home_top_padding = 0x7f0706c4;
    public static final int local_backup_top_padding = 0x7f0706c5;
    public static final int question_activity_title_top_padding = 0x7f070934;
    public static final int quick_setup_gesture_padding_bottom = 0x7f070952;
    public static final int secondary_page_big_title_top_padding = 0x7f0709e5;
    public static final int select_tab_text_size = 0x7f070a1b;
    public static final int setting_preference_margin_start = 0x7f070a1c;
    public static final int setting_top_padding = 0x7f070a1d;
    public static final int skip_bottom_margin_end_large = 0x7f070a1f;
    public static final int skip_bottom_margin_end_medium = 0x7f070a20;
    public static final int skip_bottom_margin_end_small = 0x7f070a21;
    public static final int slide_tab_layout_radius = 0x7f070a2a;
    public static final int toolbar_faqs_margin = 0x7f070af4;
    public static final int toolbar_margin_top = 0x7f070af8;

    private dimen() {}
  }

  public static final class drawable {
    public static final int back = 0x7f080248;
    public static final int color_menu_ic_cancel_normal = 0x7f08025e;
    public static final int toolbar_bg = 0x7f080484;
    public static final int transparent_toolbar_bg = 0x7f08048c;

    private drawable() {}
  }

  public static final class id {
    public static final int G1 = 0x7f090009;
    public static final int G2 = 0x7f09000a;
    public static final int G3 = 0x7f09000b;
    public static final int G4 = 0x7f09000c;
    public static final int G5 = 0x7f09000d;
    public static final int GN = 0x7f09000e;
    public static final int appBarLayout = 0x7f090099;
    public static final int container_layout = 0x7f09017f;
    public static final int divider_line = 0x7f0901e2;
    public static final int fragment_container = 0x7f090237;
    public static final int toolbar = 0x7f090557;
    public static final int tv_main_page_big_title = 0x7f090587;
    public static final int tv_secondary_page_big_title = 0x7f09058e;

    private id() {}
  }

  public static final class layout {
    public static final int appbar_settings = 0x7f0c002f;
    public static final int appbar_with_divider_layout = 0x7f0c0030;
    public static final int appbar_with_divider_transparent_layout = 0x7f0c0031;
    public static final int base_preference_fragment_activity_layout = 0x7f0c0038;
    public static final int coui_preference_list_fragment = 0x7f0c009f;
    public static final int title_tab_layout_text = 0x7f0c01c1;

    private layout() {}
  }

  public static final class string {
    public static final int fileSizeSuffix = 0x7f11015d;
    public static final int process_percent = 0x7f110402;

    private string() {}
  }

  public static final class style {
    public static final int PreferenceFragment_Material_FullScreen = 0x7f120262;
    public static final int couiToolbarTextStyle = 0x7f120656;

    private style() {}
  }

  public static final class styleable {
    public static final int SuitableTextSize_textSizeLevel = 0x00000000;
    public static final int TitleSlidingTabLayout_tabPaddingBottom = 0x00000000;
    public static final int TitleSlidingTabLayout_tabPaddingEnd = 0x00000001;
    public static final int TitleSlidingTabLayout_tabPaddingStart = 0x00000002;
    public static final int TitleSlidingTabLayout_tabPaddingTop = 0x00000003;
    public static final int[] SuitableTextSize = { 0x7f04072f };
    public static final int[] TitleSlidingTabLayout = { 0x7f0406ed, 0x7f0406ee, 0x7f0406ef,
        0x7f0406f0 };

    private styleable() {}
  }
}
