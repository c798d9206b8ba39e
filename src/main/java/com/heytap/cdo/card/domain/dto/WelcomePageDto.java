/*
 * Describes a welcome page: texts, a tag category list, a button with its jump target, a picture
 * with its size values, and two string maps. Besides getters and setters it defines value
 * equality. equals and hashCode cover all twelve fields in the same order and treat two null
 * references as equal, so instances can serve as set members or map keys. canEqual lets a subclass
 * narrow equality, and toString prints every field through the getters.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class WelcomePageDto {
    @FieldIndex(5)
    private String buttonDesc;
    @FieldIndex(6)
    private String buttonJumpUrl;
    @FieldIndex(11)
    private Map<String, String> ext;
    @FieldIndex(1)
    private int key;
    @FieldIndex(9)
    private int picHeight;
    @FieldIndex(10)
    private int picSize;
    @FieldIndex(7)
    private String picUrl;
    @FieldIndex(8)
    private int picWidth;
    @FieldIndex(12)
    private Map<String, String> stat;
    @FieldIndex(3)
    private String subTitle;
    @FieldIndex(4)
    private List<TagCategoryDto> tagCategoryList;
    @FieldIndex(2)
    private String title;

    /**
     * Answers whether obj may be equal to this type. equals calls it on the other object, so a
     * subclass that overrides it to accept only its own type is never reported equal by a base
     * instance's equals.
     */
    public boolean canEqual(Object obj) {
        return obj instanceof WelcomePageDto;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WelcomePageDto)) {
            return false;
        }
        WelcomePageDto welcomePageDto = (WelcomePageDto) obj;
        // The key, an int, is compared before any reference field; a mismatch returns false
        // without reading the rest.
        if (!welcomePageDto.canEqual(this) || getKey() != welcomePageDto.getKey()) {
            return false;
        }
        String title = getTitle();
        String otherTitle = welcomePageDto.getTitle();
        // Each reference field uses the same null-safe rule: both null counts as equal, one null
        // does not, and otherwise the value's own equals decides.
        if (title != null ? !title.equals(otherTitle) : otherTitle != null) {
            return false;
        }
        String subTitle = getSubTitle();
        String otherSubTitle = welcomePageDto.getSubTitle();
        if (subTitle != null ? !subTitle.equals(otherSubTitle) : otherSubTitle != null) {
            return false;
        }
        List<TagCategoryDto> tagCategoryList = getTagCategoryList();
        List<TagCategoryDto> otherTagCategoryList = welcomePageDto.getTagCategoryList();
        // List equality is element by element in order, so this depends on TagCategoryDto's
        // equals.
        if (tagCategoryList != null ? !tagCategoryList.equals(otherTagCategoryList) : otherTagCategoryList != null) {
            return false;
        }
        String buttonDesc = getButtonDesc();
        String otherButtonDesc = welcomePageDto.getButtonDesc();
        if (buttonDesc != null ? !buttonDesc.equals(otherButtonDesc) : otherButtonDesc != null) {
            return false;
        }
        String buttonJumpUrl = getButtonJumpUrl();
        String otherButtonJumpUrl = welcomePageDto.getButtonJumpUrl();
        if (buttonJumpUrl != null ? !buttonJumpUrl.equals(otherButtonJumpUrl) : otherButtonJumpUrl != null) {
            return false;
        }
        String picUrl = getPicUrl();
        String otherPicUrl = welcomePageDto.getPicUrl();
        if (picUrl != null ? !picUrl.equals(otherPicUrl) : otherPicUrl != null) {
            return false;
        }
        // The three picture numbers are compared together; any difference ends the check with
        // false.
        if (getPicWidth() != welcomePageDto.getPicWidth() || getPicHeight() != welcomePageDto.getPicHeight() || getPicSize() != welcomePageDto.getPicSize()) {
            return false;
        }
        Map<String, String> ext = getExt();
        Map<String, String> otherExt = welcomePageDto.getExt();
        if (ext != null ? !ext.equals(otherExt) : otherExt != null) {
            return false;
        }
        Map<String, String> stat = getStat();
        Map<String, String> otherStat = welcomePageDto.getStat();
        // stat is the last field checked, so its result is the method's result: true only when
        // both are null or they are equal.
        if (stat == null) {
            if (otherStat == null) {
                return true;
            }
        } else if (stat.equals(otherStat)) {
            return true;
        }
        return false;
    }

    public String getButtonDesc() {
        return this.buttonDesc;
    }

    public String getButtonJumpUrl() {
        return this.buttonJumpUrl;
    }

    public Map<String, String> getExt() {
        return this.ext;
    }

    public int getKey() {
        return this.key;
    }

    public int getPicHeight() {
        return this.picHeight;
    }

    public int getPicSize() {
        return this.picSize;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public int getPicWidth() {
        return this.picWidth;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public List<TagCategoryDto> getTagCategoryList() {
        return this.tagCategoryList;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // Follows the pattern result = result * 59 + fieldHash, starting from 1, with 43 for a
        // null field; key + 59 is that first step, 1 * 59 + key. For key 0 and a null title,
        // keyPart is 59 and titleBase is 59 * 59 = 3481. Adding 43 then gives 3524 before the next
        // multiply by 59.
        int keyPart = getKey() + 59;
        String title = getTitle();
        int titleBase = keyPart * 59;
        // Preset to the null value and replaced at the end only when stat is not null.
        int statHash = 43;
        int titleHash = title == null ? 43 : title.hashCode();
        String subTitle = getSubTitle();
        int subTitleBase = (titleBase + titleHash) * 59;
        int subTitleHash = subTitle == null ? 43 : subTitle.hashCode();
        List<TagCategoryDto> tagCategoryList = getTagCategoryList();
        int tagCategoryBase = (subTitleBase + subTitleHash) * 59;
        int tagCategoryHash = tagCategoryList == null ? 43 : tagCategoryList.hashCode();
        String buttonDesc = getButtonDesc();
        int buttonDescBase = (tagCategoryBase + tagCategoryHash) * 59;
        int buttonDescHash = buttonDesc == null ? 43 : buttonDesc.hashCode();
        String buttonJumpUrl = getButtonJumpUrl();
        int buttonJumpUrlBase = (buttonDescBase + buttonDescHash) * 59;
        int buttonJumpUrlHash = buttonJumpUrl == null ? 43 : buttonJumpUrl.hashCode();
        String picUrl = getPicUrl();
        // Int arithmetic overflows and wraps silently here, which is harmless for a hash. picUrl,
        // picWidth and picHeight are folded in the same way as the named steps.
        int picSizeBase = (((((((buttonJumpUrlBase + buttonJumpUrlHash) * 59) + (picUrl == null ? 43 : picUrl.hashCode())) * 59) + getPicWidth()) * 59) + getPicHeight()) * 59;
        int picSize = getPicSize();
        Map<String, String> ext = getExt();
        int statBase = (((picSizeBase + picSize) * 59) + (ext == null ? 43 : ext.hashCode())) * 59;
        Map<String, String> stat = getStat();
        if (stat != null) {
            statHash = stat.hashCode();
        }
        // Fields enter in the same order that equals checks them, so equal objects give equal
        // hashes. Because setters change fields, mutating an instance held in a hash-based
        // collection changes its hash.
        return statBase + statHash;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }

    public void setButtonJumpUrl(String buttonJumpUrl) {
        this.buttonJumpUrl = buttonJumpUrl;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicSize(int picSize) {
        this.picSize = picSize;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTagCategoryList(List<TagCategoryDto> tagCategoryList) {
        this.tagCategoryList = tagCategoryList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Reads through the getters rather than the fields, so a subclass overriding a getter
        // changes what is printed; nested lists and maps use their own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("WelcomePageDto(key=");
        sb.append(getKey());
        sb.append(", title=");
        sb.append(getTitle());
        sb.append(", subTitle=");
        sb.append(getSubTitle());
        sb.append(", tagCategoryList=");
        sb.append(getTagCategoryList());
        sb.append(", buttonDesc=");
        sb.append(getButtonDesc());
        sb.append(", buttonJumpUrl=");
        sb.append(getButtonJumpUrl());
        sb.append(", picUrl=");
        sb.append(getPicUrl());
        sb.append(", picWidth=");
        sb.append(getPicWidth());
        sb.append(", picHeight=");
        sb.append(getPicHeight());
        sb.append(", picSize=");
        sb.append(getPicSize());
        sb.append(", ext=");
        sb.append(getExt());
        sb.append(", stat=");
        sb.append(getStat());
        sb.append(")");
        return sb.toString();
    }
}
