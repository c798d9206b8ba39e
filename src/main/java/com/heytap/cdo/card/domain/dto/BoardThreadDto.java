/*
 * Holds one board thread entry: a long id, a name, an action parameter, a ThreadDto and a stat
 * map, tagged with FieldIndex 1 to 5. It has plain accessors only.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class BoardThreadDto extends AbstractResourceDto {
    /**
     * A long here, while BannerDto uses an int id.
     */
    @FieldIndex(1)
    private long id;

    @FieldIndex(2)
    private String name;

    @FieldIndex(3)
    private String actionParam;

    @FieldIndex(4)
    private ThreadDto thread;

    @FieldIndex(5)
    private Map<String, String> stat;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public ThreadDto getThread() {
        return thread;
    }

    public void setThread(ThreadDto thread) {
        this.thread = thread;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }
}
