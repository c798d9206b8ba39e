/*
 * Describes one part of a page result: its id, type, version, a metadata map and its item details.
 * itemDetailList starts as an empty mutable list rather than null, while metaMap starts null.
 */
package com.heytap.cdo.osp.domain.page;

import com.google.common.collect.Lists;
import com.heytap.market.app_dist.ItemDetail;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
@ToString
public class PartResult implements Serializable {

    private long id;

    private String type;

    private long version;

    private Map<String, Object> metaMap;

    /**
     * part下资源数据
     */
    private List<ItemDetail> itemDetailList = Lists.newArrayList();
}
