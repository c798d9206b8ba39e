package com.support.bottomnavigation;

public final class R {
   public static final class attr {
      public static final int COUINavigationViewStyle = 2130968579;
      public static final int couiBottomToolNavigationItemBg = 2130968947;
      public static final int couiBottomToolNavigationItemSelector = 2130968948;
      public static final int couiEnlargeNavigationViewBg = 2130969133;
      public static final int couiFloatingToolbarBackgroundBlur = 2130969134;
      public static final int couiFloatingToolbarMenu = 2130969135;
      public static final int couiFloatingToolbarMenuViewMaterial = 2130969136;
      public static final int couiItemLayoutType = 2130969192;
      public static final int couiNaviBackground = 2130969228;
      public static final int couiNaviIconTint = 2130969229;
      public static final int couiNaviMenu = 2130969230;
      public static final int couiNaviTextColor = 2130969231;
      public static final int couiNaviTextSize = 2130969232;
      public static final int couiNaviTipsNumber = 2130969233;
      public static final int couiNaviTipsType = 2130969234;
      public static final int couiNavigationToolColorDisabled = 2130969235;
      public static final int couiNavigationToolColorNormal = 2130969236;
      public static final int couiTabNavigationViewBg = 2130969351;
      public static final int couiToolNavigationViewBg = 2130969426;
      public static final int navigationType = 2130970055;
      public static final int COUINavigationViewItemStyle = 2130968578;
      public static final int couiFloatingToolbarStyle = 2130969137;
      public static final int couiNavigationViewStyle = 2130969237;

      private attr() {
      }
   }

   public static final class bool {
      public static final int is_big_layout = 2131034123;
      public static final int is_land_layout = 2131034128;
      public static final int is_normal_layout = 2131034129;
      public static final int is_small_layout = 2131034130;

      private bool() {
      }
   }

   public static final class color {
      public static final int coui_bottom_tool_navigation_item_selector = 2131100269;
      public static final int coui_floating_toolbar_button_text_color = 2131100824;
      public static final int coui_floating_toolbar_menu_background_color0 = 2131100825;
      public static final int coui_floating_toolbar_menu_background_color1 = 2131100826;
      public static final int coui_floating_toolbar_menu_inner_shadow_color0 = 2131100827;
      public static final int coui_floating_toolbar_menu_inner_shadow_color1 = 2131100828;
      public static final int coui_navigation_default_bg = 2131100878;
      public static final int coui_navigation_divider_color = 2131100879;
      public static final int coui_navigation_enlarge_default_bg = 2131100880;
      public static final int coui_navigation_enlarge_item_color = 2131100881;
      public static final int coui_navigation_item_icon_color = 2131100882;
      public static final int coui_navigation_tab_color = 2131100883;
      public static final int coui_navigation_tool_color_disabled = 2131100884;
      public static final int coui_navigation_tool_color_disabled_dark = 2131100885;
      public static final int coui_navigation_tool_color_normal = 2131100886;
      public static final int coui_navigation_tool_color_normal_dark = 2131100887;
      public static final int coui_tool_navigation_item_bg_color_dark = 2131101040;

      private color() {
      }
   }

   public static final class dimen {
      public static final int coui_floating_toolbar_group_margin_large_screen = 2131165875;
      public static final int coui_floating_toolbar_group_margin_medium_screen = 2131165876;
      public static final int coui_floating_toolbar_group_margin_small_screen = 2131165877;
      public static final int coui_floating_toolbar_item_circle_radius = 2131165878;
      public static final int coui_floating_toolbar_item_height = 2131165879;
      public static final int coui_floating_toolbar_item_icon_height = 2131165880;
      public static final int coui_floating_toolbar_item_icon_width = 2131165881;
      public static final int coui_floating_toolbar_item_min_height = 2131165882;
      public static final int coui_floating_toolbar_item_min_width = 2131165883;
      public static final int coui_floating_toolbar_item_text_max_width = 2131165884;
      public static final int coui_floating_toolbar_item_text_min_width = 2131165885;
      public static final int coui_floating_toolbar_item_text_padding_horizontal = 2131165886;
      public static final int coui_floating_toolbar_item_text_padding_vertical = 2131165887;
      public static final int coui_floating_toolbar_item_view_space = 2131165888;
      public static final int coui_floating_toolbar_mask_view_icon_radius = 2131165889;
      public static final int coui_floating_toolbar_menu_view_padding = 2131165890;
      public static final int coui_floating_toolbar_min_group_space = 2131165891;
      public static final int coui_floating_toolbar_min_height = 2131165892;
      public static final int coui_floating_toolbar_red_dot_offset = 2131165893;
      public static final int coui_floating_toolbar_red_dot_radius = 2131165894;
      public static final int coui_navigation_enlarge_default_margin = 2131166103;
      public static final int coui_navigation_enlarge_icon_horizontal_margin = 2131166104;
      public static final int coui_navigation_enlarge_icon_margin_top = 2131166105;
      public static final int coui_navigation_enlarge_icon_size = 2131166106;
      public static final int coui_navigation_enlarge_item_height = 2131166107;
      public static final int coui_navigation_icon_margin_top = 2131166108;
      public static final int coui_navigation_icon_size = 2131166109;
      public static final int coui_navigation_item_background_radius = 2131166110;
      public static final int coui_navigation_item_gap = 2131166111;
      public static final int coui_navigation_item_half_gap = 2131166112;
      public static final int coui_navigation_item_height = 2131166113;
      public static final int coui_navigation_item_large_text_size = 2131166114;
      public static final int coui_navigation_item_normalLable_margin_start = 2131166115;
      public static final int coui_navigation_item_padding = 2131166116;
      public static final int coui_navigation_item_small_text_size = 2131166117;
      public static final int coui_navigation_item_text_size = 2131166118;
      public static final int coui_navigation_normal_icon_size = 2131166119;
      public static final int coui_navigation_normal_item_height = 2131166120;
      public static final int coui_navigation_popup_horizontal_margin = 2131166121;
      public static final int coui_navigation_popup_item_min_width = 2131166122;
      public static final int coui_navigation_popup_item_used_space = 2131166123;
      public static final int coui_navigation_popup_max_height = 2131166124;
      public static final int coui_navigation_popup_text_size = 2131166125;
      public static final int coui_navigation_popup_vertical_margin = 2131166126;
      public static final int coui_navigation_rail_item_text_size = 2131166127;
      public static final int coui_navigation_red_dot_offset = 2131166128;
      public static final int coui_navigation_red_dot_with_number_horizontal_offset = 2131166129;
      public static final int coui_navigation_red_dot_with_number_vertical_offset = 2131166130;
      public static final int coui_navigation_shadow_height = 2131166131;
      public static final int coui_navigation_text_margin_top = 2131166132;
      public static final int coui_navigation_tip_text_size = 2131166133;
      public static final int coui_popup_list_window_gap_to_navigation_view = 2131166206;
      public static final int coui_tool_navigation_edge_item_default_padding = 2131166564;
      public static final int coui_tool_navigation_edge_item_padding = 2131166565;
      public static final int coui_tool_navigation_item_default_height = 2131166566;
      public static final int coui_tool_navigation_item_height = 2131166567;
      public static final int coui_tool_navigation_item_icon_margin_horizontal = 2131166568;
      public static final int coui_tool_navigation_item_min_width = 2131166569;

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int coui_bottom_tool_navigation_item_bg = 2131231363;
      public static final int coui_bottom_tool_navigation_item_bg_dark = 2131231364;
      public static final int coui_floating_toolbar_more = 2131231436;
      public static final int coui_navigation_item_icon = 2131231483;
      public static final int coui_navigation_popup_bg = 2131231484;
      public static final int coui_popup_list_bottom_normal = 2131231505;
      public static final int coui_popup_list_bottom_pressed = 2131231506;
      public static final int coui_popup_list_bottom_selector = 2131231507;
      public static final int coui_popup_list_center_normal = 2131231508;
      public static final int coui_popup_list_center_pressed = 2131231509;
      public static final int coui_popup_list_center_selector = 2131231510;
      public static final int coui_popup_list_top_normal = 2131231512;
      public static final int coui_popup_list_top_pressed = 2131231513;
      public static final int coui_popup_list_top_selector = 2131231514;
      public static final int coui_tab_navigation_view_bg = 2131231567;
      public static final int coui_tab_navigation_view_bg_dark = 2131231568;

      private drawable() {
      }
   }

   public static final class id {
      public static final int circle = 2131296562;
      public static final int coui_floating_toolbar_fl_root = 2131296657;
      public static final int defaultType = 2131296706;
      public static final int enlarge = 2131296775;
      public static final int fl_root = 2131296809;
      public static final int floating_tool_bar_item_icon_view = 2131296812;
      public static final int floating_tool_bar_item_text_view = 2131296813;
      public static final int floating_toolbar_group_more = 2131296814;
      public static final int icon = 2131296880;
      public static final int normalLable = 2131297126;
      public static final int oval = 2131297162;
      public static final int popup_item_imageView = 2131297241;
      public static final int popup_item_textView = 2131297242;
      public static final int red_dot = 2131297315;
      public static final int rl_content = 2131297366;
      public static final int tab = 2131297533;
      public static final int tips = 2131297604;
      public static final int tool = 2131297622;
      public static final int verticalType = 2131297749;

      private id() {
      }
   }

   public static final class integer {
      public static final int durationLong = 2131361824;
      public static final int material_motion_duration_long_1 = 2131361861;

      private integer() {
      }
   }

   public static final class layout {
      public static final int coui_floating_toolbar_item = 2131492974;
      public static final int coui_navigation_item_default_layout = 2131492990;
      public static final int coui_navigation_item_layout = 2131492991;
      public static final int coui_navigation_popup_item = 2131492992;

      private layout() {
      }
   }

   public static final class string {
      public static final int floating_toolbar_item_more = 2131820903;

      private string() {
      }
   }

   public static final class style {
      public static final int COUINavigationView_NoAnimation = 2131886488;
      public static final int Widget_COUI_COUINavigationView = 2131887319;
      public static final int Widget_COUI_COUINavigationView_Dark = 2131887320;

      private style() {
      }
   }

   public static final class styleable {
      public static final int[] COUIFloatingToolbar = new int[]{2130969134, 2130969135, 2130969136};
      public static final int COUIFloatingToolbar_couiFloatingToolbarBackgroundBlur = 0;
      public static final int COUIFloatingToolbar_couiFloatingToolbarMenu = 1;
      public static final int COUIFloatingToolbar_couiFloatingToolbarMenuViewMaterial = 2;
      public static final int[] COUINavigationMenuView = new int[]{2130968947, 2130968948, 2130969133, 2130969192, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969351, 2130969426, 2130970055};
      public static final int COUINavigationMenuView_couiBottomToolNavigationItemBg = 0;
      public static final int COUINavigationMenuView_couiBottomToolNavigationItemSelector = 1;
      public static final int COUINavigationMenuView_couiEnlargeNavigationViewBg = 2;
      public static final int COUINavigationMenuView_couiItemLayoutType = 3;
      public static final int COUINavigationMenuView_couiNaviBackground = 4;
      public static final int COUINavigationMenuView_couiNaviIconTint = 5;
      public static final int COUINavigationMenuView_couiNaviMenu = 6;
      public static final int COUINavigationMenuView_couiNaviTextColor = 7;
      public static final int COUINavigationMenuView_couiNaviTextSize = 8;
      public static final int COUINavigationMenuView_couiNaviTipsNumber = 9;
      public static final int COUINavigationMenuView_couiNaviTipsType = 10;
      public static final int COUINavigationMenuView_couiTabNavigationViewBg = 11;
      public static final int COUINavigationMenuView_couiToolNavigationViewBg = 12;
      public static final int COUINavigationMenuView_navigationType = 13;

      private styleable() {
      }
   }
}
