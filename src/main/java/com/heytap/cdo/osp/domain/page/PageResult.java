/*
 * Mirrors PageCache for a built page result, but the part map holds PartResult values instead of
 * PartData; Lombok supplies the accessors.
 */
package com.heytap.cdo.osp.domain.page;

import com.heytap.market.app_dist.PageCardTemplate;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class PageResult implements Serializable {

    /**
     * 页面信息
     */
    private PageCardTemplate pageCardTemplate;

    /**
     * part数据
     */
    private Map<String, PartResult> partOdsMap;

    /**
     * 公共上下文
     */
    private Map<String, Object> context;
}
