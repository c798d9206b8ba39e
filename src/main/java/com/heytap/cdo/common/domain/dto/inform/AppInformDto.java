/*
 * Holds one notice as plain mutable data, with no checks in any getter or setter. It carries text
 * and picture strings, a deep link, two int codes, a nullable Long version id and two lists of
 * links. Each field has a distinct FieldIndex number from 1 to 10 in declaration order, and
 * toString prints every field in that same order.
 */
package com.heytap.cdo.common.domain.dto.inform;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppInformDto {

    @FieldIndex(value = 1)
    private String title;
    @FieldIndex(value = 2)
    private String content;
    @FieldIndex(value = 3)
    private String button;
    @FieldIndex(value = 4)
    private String picture;
    @FieldIndex(value = 5)
    private String deepLink;
    /**
     * compare and type are primitives, so an unset value reads as 0, while versionId is a Long and
     * reads as null until it is set.
     */
    @FieldIndex(value = 6)
    private int compare;
    @FieldIndex(value = 7)
    private Long versionId;
    /**
     * Both link lists are kept by reference: the setter stores the caller's list and the getter
     * returns that same list, so a change on either side shows through.
     */
    @FieldIndex(value = 8)
    private List<String> exposureLink;
    @FieldIndex(value = 9)
    private List<String> clickLink;
    @FieldIndex(value = 10)
    private int type;

    /**
     * Four int constants from 1 to 4; nothing in this class ties them to type or checks type
     * against them.
     */
    public static final int INSTALL_FOR = 1;
    public static final int INSTALL_BACK = 2;
    public static final int UPDATE = 3;
    public static final int CHECK_UPDATE = 4;

    public String getButton() {
        return button;
    }

    public List<String> getClickLink() {
        return clickLink;
    }

    public int getCompare() {
        return compare;
    }

    public String getContent() {
        return content;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public List<String> getExposureLink() {
        return exposureLink;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setClickLink(List<String> clickLink) {
        this.clickLink = clickLink;
    }

    public void setCompare(int compare) {
        this.compare = compare;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setExposureLink(List<String> exposureLink) {
        this.exposureLink = exposureLink;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and null fields print as the word null.
        return "AppInformDto{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", button='" + button + '\'' +
                ", picture='" + picture + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", compare=" + compare +
                ", versionId=" + versionId +
                ", exposureLink=" + exposureLink +
                ", clickLink=" + clickLink +
                ", type=" + type +
                '}';
    }
}
