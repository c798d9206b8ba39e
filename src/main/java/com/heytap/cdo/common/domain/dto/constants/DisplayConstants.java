package com.heytap.cdo.common.domain.dto.constants;

/**
 * 客户端View显示常量
 */
public class DisplayConstants {


    /**
     * 显示云游戏二级标签
     */
    public static final int CLOUD_GAME_SECOND_LABEL = 9;

    /**
     * 显示app评分
     */
    public static final int SHOW_APP_RATING = 1;

    /**
     * 显示下载量
     */
    public static final int SHOW_DL_COUNT = 2;

    /**
     * 显示APP包大小
     */
    public static final int SHOW_APP_SIZE = 3;

    /**
     * 显示二级分类名称、分类浏览量和研究中心入口
     */
    public static final int SHOW_CATEGORY_V2 = 4;

    /**
     * 显示优势榜文案
     */
    public static final int SHOW_SOAR = 5;

    /**
     * 显示安全认证标
     */
    public static final int SHOW_SECURITY_MARK = 6;

    /**
     * 显示游戏预约人数
     */
    public static final int SHOW_BOOKING_NUM = 7;

    /**
     * 显示定制标识
     */
    public static final int SHOW_CUSTOMIZED_LABEL = 8;


}
