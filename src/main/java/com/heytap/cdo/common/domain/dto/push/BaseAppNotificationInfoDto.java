/*
 * Describes one app notification: type and priority ints; title, content, button, picture and
 * jump-link strings; a nullable jump type; a scene list; an IncreaseServiceDto; and an ext string
 * map. The ext map doubles as a store for typed extras. topAppListType and updateScore are written
 * into it as strings by their setters and parsed back by their getters, and both putExt overloads
 * create the map on first use. BookingAppNotificationInfoDto builds on the same ext path for its
 * own keys.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAppNotificationInfoDto {
    /**
     * The scene and install-push-type constants are strings, while the type and priority constants
     * are ints. Nothing in this class links a type to its priority, so setType and setPriority
     * must each be called.
     */
    public static final String EXTERNAL_BOOT_ACTIVE_DOWNLOAD_SCENE = "2";
    public static final String EXTERNAL_BOOT_AUTO_DOWNLOAD_SCENE = "1";
    public static final String EXTERNAL_BOOT_RECOMMEND_SCENE = "3";
    public static final String INSTALL_PUSH_TYPE = "installPushType";
    public static final String INSTALL_PUSH_TYPE_COUPON = "1";
    public static final String INSTALL_PUSH_TYPE_DEFAULT = "0";
    public static final String INSTALL_PUSH_TYPE_WELFARE_ASSISTANT = "2";
    public static final int PRIORITY_BOOKING_INFO = 40000;
    public static final int PRIORITY_COMMERCIAL_INFO = 20000;
    public static final int PRIORITY_CUSTOM_INFO = 30000;
    public static final int PRIORITY_EXTERNAL_INFO = 15000;
    public static final int PRIORITY_INCREASE_SERVICE_INFO = 25000;
    public static final int PRIORITY_TOP_INFO = 10000;
    public static final int TYPE_BOOKING_INFO = 1;
    public static final int TYPE_COMMERCIAL_INFO = 3;
    public static final int TYPE_CUSTOM_INFO = 2;
    public static final int TYPE_EXTERNAL_INFO = 5;
    public static final int TYPE_INCREASE_SERVICE_INFO = 6;
    public static final int TYPE_TOP_INFO = 4;
    @FieldIndex(4)
    private String button;
    @FieldIndex(3)
    private String content;
    @FieldIndex(8)
    private Map<String, String> ext;
    @FieldIndex(10)
    private IncreaseServiceDto increaseServiceDto;
    @FieldIndex(6)
    private String jumpLink;
    /**
     * jumpType is a boxed Integer and may stay null, unlike priority and type, which read as 0
     * when unset.
     */
    @FieldIndex(11)
    private Integer jumpType;
    @FieldIndex(5)
    private String picture;
    @FieldIndex(7)
    private int priority;
    @FieldIndex(9)
    private List<String> scene;
    @FieldIndex(2)
    private String title;
    @FieldIndex(1)
    private int type;

    public BaseAppNotificationInfoDto() {
    }

    public String getButton() {
        return this.button;
    }

    public String getContent() {
        return this.content;
    }

    public Map<String, String> getExt() {
        return this.ext;
    }

    public IncreaseServiceDto getIncreaseServiceDto() {
        return this.increaseServiceDto;
    }

    public String getJumpLink() {
        return this.jumpLink;
    }

    public Integer getJumpType() {
        return this.jumpType;
    }

    public String getPicture() {
        return this.picture;
    }

    public int getPriority() {
        return this.priority;
    }

    public List<String> getScene() {
        return this.scene;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getTopAppListType() {
        // Returns null when ext is null or when the key is missing or maps to null. Otherwise it
        // parses the string: "3" gives 3, and a non-numeric value throws NumberFormatException.
        return this.ext != null && this.ext.get("topAppListType") != null? Integer.valueOf(this.ext.get("topAppListType")):null;
    }

    public int getType() {
        return this.type;
    }

    public Float getUpdateScore() {
        // Follows the same pattern as getTopAppListType but uses Float.valueOf. After
        // setUpdateScore(1.5f) stores "1.5", this returns 1.5.
        return this.ext != null && this.ext.get("updateScore") != null?Float.valueOf(this.ext.get("updateScore")):null;
    }

    public void putExt(Map<String, String> ext) {
        // The map is created even when the argument is null or empty, so right after this call
        // getExt does not return null.
        if(this.ext == null) {
            this.ext = new HashMap<>();
        }

        if(ext != null && !ext.isEmpty()) {
            // Entries from the argument overwrite any existing keys with the same name.
            this.ext.putAll(ext);
        }

    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setIncreaseServiceDto(IncreaseServiceDto increaseServiceDto) {
        this.increaseServiceDto = increaseServiceDto;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setScene(List<String> scene) {
        this.scene = scene;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopAppListType(Integer type) {
        // A null type is ignored, which leaves any earlier topAppListType entry in place rather
        // than removing it.
        if(type != null) {
            this.putExt("topAppListType", String.valueOf(type));
        }

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateScore(Float updateScore) {
        if(updateScore != null) {
            this.putExt("updateScore", String.valueOf(updateScore));
        }

    }

    @Override
    public String toString() {
        return "BaseAppNotificationInfoDto{type=" + this.type + ", title=\'" + this.title + '\'' + ", content=\'" + this.content + '\'' + ", button=\'" + this.button + '\'' + ", picture=\'" + this.picture + '\'' + ", jumpLink=\'" + this.jumpLink + '\'' + ", priority=" + this.priority + ", ext=" + this.ext + ", scene=" + this.scene + ", increaseServiceDto=" + this.increaseServiceDto + ", jumpType=" + this.jumpType + '}';
    }

    public void putExt(String key, String value) {
        if(this.ext == null) {
            this.ext = new HashMap<>();
        }

        // Null or empty keys are skipped, but a null value is stored, and the typed getters then
        // treat that key as absent. If ext was set to a map that does not support put, this call
        // throws.
        if(key != null && !key.isEmpty()) {
            this.ext.put(key, value);
        }

    }
}
