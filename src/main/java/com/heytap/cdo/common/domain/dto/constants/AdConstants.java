package com.heytap.cdo.common.domain.dto.constants;

/**
 * 仅限于广告
 * 广告里面的一些常用的key
 */
public interface AdConstants {
    /**
     * 下游业务自定义的数据，客户端会上报给如意滚下游业务类型
     */
    String BD_COMMON_ATTR = "contractAdInfoDto";

    /**
     * 如意参数，上报曝光行为
     */
    Integer BD_COMMON_EXPOSE = 1;

    /**
     * 如意参数，上报展示行为
     */
    Integer BD_COMMON_SHOW = 2;


    /**
     * 如意参数，上报播放行为
     */
    Integer BD_COMMON_PLAY = 3;

    /**
     * 如意参数，上报点击行为
     */
    Integer BD_COMMON_CLICK = 4;

    /**
     * 如意参数，上报下载行为
     */
    Integer BD_COMMON_DOWNLOAD = 5;

}
