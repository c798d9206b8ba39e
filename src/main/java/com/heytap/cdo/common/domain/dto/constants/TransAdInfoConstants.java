package com.heytap.cdo.common.domain.dto.constants;

//transAdInfoEventDto为evnent内的固定字段，表示上报的contract_adinfo
public class TransAdInfoConstants {
    /**
     * 下游业务自定义的数据，客户端会上报给如意滚下游业务类型
     */
    public static final String BD_COMMON_ATTR = "transAdInfoEventDto";

    /**
     * 如意参数，上报曝光行为
     */
    public static final Integer TRANS_ADINFO_EXPOSE = 1;

    /**
     * 如意参数，上报点击行为
     */
    public static final Integer TRANS_ADINFO_CLICK = 2;


    /**
     * 如意参数，上报下载行为
     */
    public static final Integer TRANS_ADINFO_DOWNLOAD = 3;

    /**
     * 如意参数，上报打开行为
     */
    public static final Integer TRANS_ADINFO_OPEN = 4;
}
