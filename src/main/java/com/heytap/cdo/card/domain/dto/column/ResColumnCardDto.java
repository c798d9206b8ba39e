/*
 * Card DTO for a column that keeps its resource list, author, star value and extra strings in
 * indexed fields. Two more values, the history action and the button display value, live only in
 * the ext map inherited from AbsColumnCardDto. Their getters read that map with type checks and
 * fall back to null or 0. Their setters create the map if it is missing, so the accessors work in
 * any order on a new object.
 */
package com.heytap.cdo.card.domain.dto.column;

import com.google.common.collect.Maps;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class ResColumnCardDto extends AbsColumnCardDto {
    @FieldIndex(101)
    private List<ResourceDto> resources;
    @FieldIndex(102)
    private String author;
    @FieldIndex(103)
    private double star;
    @FieldIndex(104)
    private List<String> extStr;

    /**
     * These are the keys for the two ext-backed values; note that the button value is stored under
     * "BUTTON_DISPLAY", not under the constant's name.
     */
    private static String HISTORY_ACTION="HISTORY_ACTION";
    private static String TODAY_APP_BUTTON_DISPLAY="BUTTON_DISPLAY";
    public String getAuthor() {
        return author;
    }

    public List<String> getExtStr() {
        return extStr;
    }

    /**
     * Returns null when ext is absent, when the key is missing, or when the stored value is not a
     * String.
     */
    public String getHistoryAction(){
        Map<String,Object> map = getExt();
        if(map!=null){
            Object object = map.get(HISTORY_ACTION);
            if(object!=null && object instanceof String){
                return (String)object;
            }
        }
        return null;
    }

    public List<ResourceDto> getResources() {
        return resources;
    }

    public double getStar() {
        return star;
    }

    /**
     * Any Number is accepted and cut down by intValue, so a stored 2.7 reads back as 2; a missing
     * map, a missing key or a non-number value gives 0.
     */
    public int getTodayAppButtonDisplay(){
        Map<String,Object> map = getExt();
        if(map!=null){
            Object object = map.get(TODAY_APP_BUTTON_DISPLAY);
            if(object!=null && object instanceof Number){
                return ((Number)object).intValue();
            }
        }
        return 0;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setExtStr(List<String> extStr) {
        this.extStr = extStr;
    }

    /**
     * When ext is null, a new HashMap is created and passed to setExt before the put; a null
     * argument is stored as a null entry.
     */
    public void setHistoryAction(String historyAction){
        Map<String,Object> map = getExt();
        if(map==null){
            map = Maps.newHashMap();
            setExt(map);
        }
        map.put(HISTORY_ACTION,historyAction);
    }

    public void setResources(List<ResourceDto> resourceDtos) {
        this.resources = resourceDtos;
    }

    public void setStar(double star) {
        this.star = star;
    }

    public void setTodayAppButtonDisplay(int todayAppButtonDisplay){
        Map<String,Object> map = getExt();
        if(map==null){
            map = Maps.newHashMap();
            setExt(map);
        }
        map.put(TODAY_APP_BUTTON_DISPLAY,todayAppButtonDisplay);
    }

    /**
     * Prints only the field-backed values; the history action and the button display are not shown
     * because they sit in ext.
     */
    @Override
    public String toString() {
        return "ResColumnCardDto{" +
                "resources=" + resources +
                ", author='" + author + '\'' +
                ", star=" + star +
                ", extStr=" + extStr +
                '}';
    }
}
