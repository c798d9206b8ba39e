/*
 * Holds two groups of shared constants. The first is string keys naming app, icon, notification,
 * score, calendar, list-type and notice-way fields. The second is int codes 1 to 7 for install,
 * update, check-update, booking and click-update event types agreed between upstream and
 * downstream.
 */
package com.heytap.cdo.common.domain.dto.constants;

/**
 * Every value is a compile-time constant, so code reading it gets the value inlined when compiled,
 * and changing one means recompiling its users. The seven event codes run 1 to 7 with no repeats,
 * so each can be told apart by value alone.
 */
public class ResourceConstants {

    /**
     * appId
     */
    public static final String APP_ID = "appId";

    /**
     * pkgName
     */
    public static final String PKG_NAME = "pkgName";

    /**
     * App图标的地址
     */
    public static final String APP_ICON = "appIcon";

    /**
     * App信息
     */
    public static final String APP_INFORM = "appInform";

    /**
     * App自定义扩展字段
     */
    public static final String APP_NOTIFICATION_INFO_EXT = "appNotificationInfoExt";

    /**
     * App通知信息
     */
    public static final String APP_NOTIFICATION_INFO = "appNotificationInfo";

    /**
     * APP更新评分
     */
    public static final String UPDATE_SCORE = "updateScore";

    /**
     * 日历开始时间：时间戳
     */
    public static final String CALENDAR_START_TIME = "calendarStartTime";

    /**
     * 日历结束时间：时间戳
     */
    public static final String CALENDAR_END_TIME = "calendarEndTime";

    /**
     * 特殊状态下倒计时事件配置
     * 秒
     */
    public static final String CALENDAR_DURATION = "calendarDuration";

    /**
     * 榜单类型
     */
    public static final String TOP_APP_LIST_TYPE = "topAppListType";

    /**
     * 提醒方式
     */
    public static final String NOTICE_WAY = "noticeWay";

    /* =============上下游定好的定制type============= */

    /**
     * 系统安装事件 前台安装
     */
    public static final int FOREGROUNP_INSTALLED = 1;
    /**
     * 系统安装事件 后台安装
     */
    public static final int BACKGROUNP_INSTALLED = 2;
    /**
     * 更新事件 前台安装
     */
    public static final int UPDATED = 3;
    /**
     * 检查更新事件
     */
    public static final int CHECK_UPDATES = 4;
    /**
     * 后台预约安装
     */
    public static final int BOOKING_BACKGROUNP_INSTALLED = 5;
    /**
     * 前台预约安装
     */
    public static final int BOOKING_FOREGROUNP_INSTALLED = 6;
    /**
     * 点击更新
     */
    public static final int CLICK_UPDATE = 7;




}
