/*
 * Caches one page: its card template, the part data keyed by string, and a shared context map.
 */
package com.heytap.cdo.osp.domain.page;

import com.heytap.cdo.osp.domain.page.data.PartData;
import com.heytap.market.app_dist.PageCardTemplate;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * Lombok generates getters, setters, equals, hashCode and toString.
 */
@Data
public class PageCache implements Serializable {

    /**
     * 页面信息
     */
    private PageCardTemplate pageCardTemplate;

    /**
     * part数据
     */
    private Map<String, PartData> partOdsMap;

    /**
     * 公共上下文
     */
    private Map<String, Object> context;
}
