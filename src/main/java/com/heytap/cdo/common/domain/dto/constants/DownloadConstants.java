package com.heytap.cdo.common.domain.dto.constants;

/**
 * 支持下载V3的相关常量
 */
public class DownloadConstants {

    /**
     * 服务端对下载V3 - url地址下发
     */
    public static final String DOWNLOAD_V3_URL = "dl.v3.url";

    /**
     * 下载服务标识前缀
     */
    public static final String DOWNLOAD_V3_TRANS_PREFIX = "dl.v3.t.";
}
