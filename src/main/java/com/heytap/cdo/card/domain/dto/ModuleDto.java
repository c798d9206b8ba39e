/*
 * Describes one module: its key, name, view layers, buttons, pictures, end time, flags, ad data
 * and two maps. Style and mask colour have no fields of their own; their accessors read and write
 * entries in the ext map, creating it on first write, so setExt and those setters share state.
 * Calling setExt after setStyle or setMaskColor drops those values unless the new map holds them.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ad.AdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.ContractAdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.DisplayAdInfoDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleDto {

    @FieldIndex(1)
    private int key;
    @FieldIndex(2)
    private String name;
    @FieldIndex(3)
    private List<ViewLayerDto> viewLayers;
    @FieldIndex(4)
    private List<ButtonDto> buttons;
    @FieldIndex(5)
    private int catPageKey;
    @FieldIndex(6)
    private int type;
    @FieldIndex(7)
    private String pic0Url;
    @FieldIndex(8)
    private String pic1Url;
    @FieldIndex(9)
    private long endTime;
    /**
     * Both flags start false, the same as an unset boolean field.
     */
    @FieldIndex(10)
    private boolean ifJump = false;
    @FieldIndex(11)
    private boolean defaultModule = false;
    @FieldIndex(12)
    private int deliveryKey;
    /**
     * Besides caller data, this map holds the "style" and "maskColor" entries written by setStyle
     * and setMaskColor.
     */
    @FieldIndex(13)
    private Map<String, Object> ext;
    @FieldIndex(14)
    private Map<String, String> stat;

    /**
     * 广告数据
     */
    @FieldIndex(15)
    private AdInfoDto adInfoDto;

    /**
     * 展示转化数据
     */
    @FieldIndex(16)
    private DisplayAdInfoDto displayAdInfoDto;

    /**
     * 契约化广告数据
     */
    @FieldIndex(17)
    private ContractAdInfoDto contractAdInfoDto;

    public AdInfoDto getAdInfoDto() {
        return adInfoDto;
    }

    public List<ButtonDto> getButtons() {
        return buttons;
    }

    public int getCatPageKey() {
        return catPageKey;
    }

    public ContractAdInfoDto getContractAdInfoDto() {
        return contractAdInfoDto;
    }

    /**
     * Named get rather than is, unlike isIfJump, though both return booleans.
     */
    public boolean getDefaultModule() {
        return defaultModule;
    }

    public int getDeliveryKey() {
        return deliveryKey;
    }

    public DisplayAdInfoDto getDisplayAdInfoDto() {
        return displayAdInfoDto;
    }

    public long getEndTime() {
        return endTime;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public int getKey() {
        return key;
    }

    /**
     * Returns "" when ext is missing but null when ext exists without the key; a non-String value
     * under "maskColor" throws ClassCastException.
     */
    public String getMaskColor() {
        if (this.ext != null) {
            return (String) this.ext.get("maskColor");
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public String getPic0Url() {
        return pic0Url;
    }

    public String getPic1Url() {
        return pic1Url;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    /**
     * Falls back to 0 when ext is missing, the key is absent, or the value is not an Integer, so a
     * Long or String style reads as 0 rather than failing; e.g. {"style": 2} gives 2, {"style":
     * "2"} gives 0.
     */
    public int getStyle() {
        if (this.ext == null) {
            return 0;
        }
        Object style = this.ext.get("style");
        if (style == null) {
            return 0;
        } else if (style instanceof Integer) {
            return (int) style;
        } else {
            return 0;
        }
    }

    public int getType() {
        return type;
    }

    public List<ViewLayerDto> getViewLayers() {
        return viewLayers;
    }

    public boolean isIfJump() {
        return ifJump;
    }

    public void setAdInfoDto(AdInfoDto adInfoDto) {
        this.adInfoDto = adInfoDto;
    }

    public void setButtons(List<ButtonDto> buttons) {
        this.buttons = buttons;
    }

    public void setCatPageKey(int catPageKey) {
        this.catPageKey = catPageKey;
    }

    public void setContractAdInfoDto(ContractAdInfoDto contractAdInfoDto) {
        this.contractAdInfoDto = contractAdInfoDto;
    }

    public void setDefaultModule(boolean defaultModule) {
        this.defaultModule = defaultModule;
    }

    public void setDeliveryKey(int deliveryKey) {
        this.deliveryKey = deliveryKey;
    }

    public void setDisplayAdInfoDto(DisplayAdInfoDto displayAdInfoDto) {
        this.displayAdInfoDto = displayAdInfoDto;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setIfJump(boolean ifJump) {
        this.ifJump = ifJump;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Creates ext as a HashMap only when it is null, so existing entries survive; a null colour is
     * stored as a null value and getMaskColor then returns null.
     */
    public void setMaskColor(String color) {
        if (this.ext == null) {
            ext = new HashMap<>();
        }
        this.ext.put("maskColor", color);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic0Url(String pic0Url) {
        this.pic0Url = pic0Url;
    }

    public void setPic1Url(String pic1Url) {
        this.pic1Url = pic1Url;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    /**
     * A null style is stored as is, and getStyle reads it back as 0.
     */
    public void setStyle(Integer style) {
        if (this.ext == null) {
            ext = new HashMap<>();
        }
        this.ext.put("style", style);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewLayers(List<ViewLayerDto> viewLayers) {
        this.viewLayers = viewLayers;
    }

    @Override
    public String toString() {
        // Prints ext whole, so style and mask colour appear inside it rather than as separate
        // fields.
        return "ModuleDto{" +
                "key=" + key +
                ", name='" + name + '\'' +
                ", viewLayers=" + viewLayers +
                ", buttons=" + buttons +
                ", catPageKey=" + catPageKey +
                ", type=" + type +
                ", pic0Url='" + pic0Url + '\'' +
                ", pic1Url='" + pic1Url + '\'' +
                ", endTime=" + endTime +
                ", ifJump=" + ifJump +
                ", defaultModule=" + defaultModule +
                ", deliveryKey=" + deliveryKey +
                ", ext=" + ext +
                ", stat=" + stat +
                ", adInfoDto=" + adInfoDto +
                ", displayAdInfoDto=" + displayAdInfoDto +
                ", contractAdInfoDto=" + contractAdInfoDto +
                '}';
    }
}
