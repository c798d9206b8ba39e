package com.heytap.cdo.common.domain.dto.constants;

/**
 * 透传消息占位替换文案常量
 */
public class NotificationConstants {

    /**
     * 透传消息占位替换文案 跳转「云游戏」的“详情页”
     */
    public static final Integer JUMP_TARGET_DETAIL_PAGE = 2;

    /**
     * 透传消息占位替换文案 跳转「云游戏」的“已安装页”
     */
    public static final Integer JUMP_TARGET_INSTALLED_PAGE = 3;

    /**
     * 1云游戏H5页面的跳转消息，使用按钮“打开” : background
     */
    public static final Integer JUMP_TARGET_OPEN = 1;

    /**
     * 按钮文案“查看”
     */
    public static final String BUTTON_TEXT_CHECK = "查看";

    /**
     * 按钮文案“打开”
     */
    public static final String BUTTON_TEXT_OPEN = "打开";



}
