/*
 * Describes a page's frequency-control settings: id, page code, page id, a list of type strings
 * and an ordered list of StrategyDto ranges. validVerify chains three checks with short-circuit
 * &&: a positive id, a non-empty duplicate-free types list, and a non-empty range list in which
 * every StrategyDto validates and no range starts before the previous one ends.
 * StrategyDto.validVerify fills in missing maxSize and constant values, so validating this object
 * can modify the nested strategies. The range check only runs when the id and types checks have
 * already passed.
 */
package com.heytap.cdo.common.domain.dto.frecontrol;

import com.google.common.collect.Lists;
import com.heytap.market.app_dist.FieldIndex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 页面控制实体
 *
 */
public class PageStrategyDto {

    @FieldIndex(1)
    private Long id;

    /**
     * 页面编码
     */
    @FieldIndex(2)
    private String pageCode;

    /**
     * 页面id
     */
    @FieldIndex(3)
    private String pageId;

    /**
     * 频控参数
     */
    @FieldIndex(4)
    private List<String> types = Lists.newArrayList();

    /**
     * 频控规则列表
     */
    @FieldIndex(5)
    private List<StrategyDto> rangeStrategyList = Lists.newArrayList();

    public PageStrategyDto(Long id, List<String> types, List<StrategyDto> rangeStrategyList) {
        this.id = id;
        this.types = types;
        this.rangeStrategyList = rangeStrategyList;
    }

    public PageStrategyDto(Long id, String pageCode, String pageId, List<String> types, List<StrategyDto> rangeStrategyList) {
        this.id = id;
        this.pageCode = pageCode;
        this.pageId = pageId;
        this.types = types;
        this.rangeStrategyList = rangeStrategyList;
    }

    public PageStrategyDto() {

    }

    private boolean checkId() {
        return this.id != null && this.id > 0;
    }

    /**
     * Same size-against-HashSet test as the priority check: a repeated entry shrinks the set and
     * fails the check.
     */
    private boolean checkTypes() {
        if (this.types == null || this.types.size() == 0) {
            return false;
        }
        Set<String> typess = new HashSet<>();
        for (String type : types) {
            typess.add(type);
        }
        return types.size() == typess.size();
    }

    private boolean checkRangeStrategyList() {
        if (rangeStrategyList == null || rangeStrategyList.size() == 0) {
            return false;
        }
        // start holds the previous range's end and begins at 0. The first range always clears it,
        // since a valid StrategyDto needs start > 0. validVerify runs before getStart is unboxed,
        // so a null start fails instead of throwing. Example: [1,5] then [5,9] passes because 5 <
        // 5 is false, so touching ends are allowed; [1,5] then [4,9] fails.
        int start = 0;
        for (StrategyDto strategyDto : rangeStrategyList) {
            if (strategyDto == null || !strategyDto.validVerify() || strategyDto.getStart() < start) {
                return false;
            }
            start = strategyDto.getEnd();
        }
        return true;
    }


    public Long getId() {
        return id;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageId() {
        return pageId;
    }

    public List<StrategyDto> getRangeStrategyList() {
        return rangeStrategyList;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setRangeStrategyList(List<StrategyDto> rangeStrategyList) {
        this.rangeStrategyList = rangeStrategyList;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        return "PageStrategyDto{" +
                "id=" + id +
                ", pageCode='" + pageCode + '\'' +
                ", pageId='" + pageId + '\'' +
                ", types=" + types +
                ", rangeStrategyList=" + rangeStrategyList +
                '}';
    }

    public boolean validVerify() {
        if (checkId() && checkTypes() && checkRangeStrategyList()) {
            return true;
        }
        return false;

    }
}
