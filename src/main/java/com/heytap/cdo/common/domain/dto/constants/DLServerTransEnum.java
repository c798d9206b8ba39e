/*
 * Lists the download V3 pass-through fields. Each constant pairs a server key built on the
 * "dl.v3.t." prefix with a dot-free client alias and an optional client default. The two static
 * lookups map either form back to a constant by scanning values() in declaration order. When
 * nothing matches they fall back to UNKNOWN, so they never return null.
 */
package com.heytap.cdo.common.domain.dto.constants;

import java.util.Arrays;

/*
 * V3下载透传字段统一管理类
 * <p>
 * 当前统一管理服务端返回的透传字段列表，同时提供方法支持从extraTransKey/dlAlias中解析出对应的枚举对象。
 */
public enum DLServerTransEnum {
    // 未知类型
    UNKNOWN("unknown", "unknown", null),
    // 下载+资源方标识
    SOURCE(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "source", "source", "0"),
    // OBIT加密信息（解密后格式：pkgmd5|kw|appId|downloadTaskId）
    U_OBIT(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "u.obit", "uObit", null),
    // 更新下载场景，旧版本md5
    U_OLD_MD5(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "u.old.md5", "uOldMd5", null),
    // apk的下载唯一标识，如opk的VN/VC，藏经阁id等
    U_DIMENSION_ID(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "u.dim.id", "uDimensionId", null),
    // 是否针对渠道下载更新apk,用于支持渠道app总包更新，数值为0-为渠道总包更新，非0为apk差分独立包更新
    U_CHANNEL_UPDATE(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "u.ch.update", "uChannelUpdate", "0"),
    // 参与分发关系的上游应用包名
    REF(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "ref", "ref", null),
    // 商店维度混合包标记(mixBinarySign)，1：商店维度混合包，0：非商店维度混合包，默认情况：0。
    MBS(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "mbs", "mbs", "0"),
    // cpInnerChannel透传的渠道号（仅在下载任务不再为渠道包时回调该信息）
    INNER_CHANNEL(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "ch.inner", "innerChannel", "0"),
    // 是否渠道含压缩包，为0-否，非0-是
    CHANNEL_PKG_COMPRESS(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "ch.pkg.cp", "channelPkgCompress", null),
    // 是否支持按需下载，为0-否，非0-是
    SUPPORT_ON_DEMAND(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "apks.sod", "supportOnDemand", null),
    // 按需下载的功能id列表，英文逗号分隔
    FEATURE_IDS(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "apks.f.ids", "featureIds", null),
    // 是否为inner包，为0-否，非0-是
    INNER_BUNDLE(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "apks.inner", "innerBundle", null),
    // 指定更新分包的来源，为0-底包，非0-渠道（如：渠道id）
    BUNDLE_UPDATE_SOURCE(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "apks.u.source", "bundleUpdateSource", null),
    // 是否命中限速
    RATE_LIMIT(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "rate.limit", "rateLimit", null),
    // 工作室id，客户端上报给服务器
    ENTER_ID(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "ent.id", "enterId", null),
    // 压缩包HMd5，客户端上报给服务器
    CP_H_MD5(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "cp.h.md5", "compressHMd5", null),
    // 压缩包Md5，客户端上报给服务器
    CP_MD5(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "cp.md5", "compressMd5", null),
    // 压缩包下载地址，客户端上报给服务器
    CP_URI(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "cp.uri", "compressUri", null),
    // 压缩包id，客户端上报给服务器
    CP_ID(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "cp.id", "compressId", null),
    // 压缩包解压后大小，客户端上报给服务器
    CP_SIZE(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "cp.size", "compressSize", null),
    // 后处理流程中解析扩展字段异常的字段列表，客户端上报给服务器
    PARSE_ERROR_KEYS(DownloadConstants.DOWNLOAD_V3_TRANS_PREFIX + "p.err.keys", "parseErrorKeys", null),;

    /**
     * 服务端返回的关键透传字段
     */
    private final String extraTransKey;
    /**
     * dlAlias别名
     */
    private final String dlAlias;
    /**
     * 若缺少该字段，客户端所使用的默认值
     */
    private final String defaultValue;

    /**
     * Stores the three parts unchanged; the key was already joined at declaration, so SOURCE holds
     * "dl.v3.t.source", while UNKNOWN alone has no prefix.
     */
    DLServerTransEnum(String extraTransKey, String dlAlias, String defaultValue) {
        this.extraTransKey = extraTransKey;
        this.dlAlias = dlAlias;
        this.defaultValue = defaultValue;
    }

    /**
     * 根据客户端传递的dlAlias（为extraTransKey的别名，客户端不允许含'.'）解析对应的透传字段枚举
     * 若未解析到，则返回UNKNOWN
     *
     * @param dlAlias extraTransKey的别名
     * @return 透传字段枚举类型
     */
    public static DLServerTransEnum fromDlAlias(String dlAlias) {
        // Matches by exact, case-sensitive equality, so "mbs" gives MBS but "MBS" or "dl.v3.t.mbs"
        // give UNKNOWN. A null argument also gives UNKNOWN, since String.equals returns false for
        // null. No two aliases repeat, so findFirst picks the only match, and "unknown" matches
        // UNKNOWN itself.
        return Arrays.stream(values()).filter(item -> item.dlAlias.equals(dlAlias)).findFirst().orElse(UNKNOWN);
    }

    /**
     * 根据服务端返回的extraTransKey（服务端返回，dl.v3.t为前缀）解析对应的透传字段枚举
     * 若未解析到，则返回UNKNOWN
     *
     * @param extraTransKey 扩展字段前缀为"dl.v3.t"并且含'.'的Key值
     * @return 透传字段枚举类型
     */
    public static DLServerTransEnum fromExtraTransKey(String extraTransKey) {
        // Needs the full prefixed key: "dl.v3.t.u.obit" gives U_OBIT, while the bare "u.obit"
        // gives UNKNOWN. Keys never repeat, so the first match is the only one; a miss walks every
        // constant before falling back.
        return Arrays.stream(values()).filter(item -> item.extraTransKey.equals(extraTransKey)).findFirst().orElse(UNKNOWN);
    }

    // 获取对应透传字段默认值
    public String getDefaultValue() {
        // Null for most constants; only SOURCE, U_CHANNEL_UPDATE, MBS and INNER_CHANNEL carry "0",
        // so callers must handle a null result.
        return defaultValue;
    }

    // 获取dlAlias（客户端dl别名）
    public String getDlAlias() {
        // Set for every constant; this is the dot-free name that fromDlAlias accepts back.
        return dlAlias;
    }

    // 获取服务端透传Key
    public String getExtraTransKey() {
        // Returns the prefixed key that fromExtraTransKey accepts back, for example
        // "dl.v3.t.cp.md5" for CP_MD5.
        return extraTransKey;
    }
}
