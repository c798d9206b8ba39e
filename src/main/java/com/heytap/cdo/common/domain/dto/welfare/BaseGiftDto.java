/*
 * Base gift record extended by AppGiftDto and AppGiftDetailDto, holding an id, two links, a name,
 * the owning app id and package, an icon, an action parameter and a picture version, numbered 100
 * to 108 with @FieldIndex. On top of BaseStatsDto it defines value equality by hand with the
 * canEqual pattern. equals and hashCode first defer to the superclass, then go through the same
 * nine fields in the same order. canEqual lets a subclass refuse to be equal to a base instance.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.cdo.card.domain.dto.BaseStatsDto;
import com.heytap.market.app_dist.FieldIndex;

public class BaseGiftDto extends BaseStatsDto {

    /**
     * 礼包id
     */
    @FieldIndex(100)
    private long id;

    /**
     * URL
     */
    @FieldIndex(101)
    private String url;

    /**
     * 礼包名称
     */
    @FieldIndex(102)
    private String name;

    /**
     * 游戏appid
     */
    @FieldIndex(103)
    private long appId;

    /**
     * 游戏包名
     */
    @FieldIndex(104)
    private String pkgName;

    /**
     * 礼包图标
     */
    @FieldIndex(105)
    private String icon;

    /**
     *  发送给业务侧的参数
     */
    @FieldIndex(106)
    private String actionParam;

    /**
     * 新地址
     */
    @FieldIndex(107)
    private String urlNew;

    @FieldIndex(108)
    private String materialPicVersion;

    /**
     * equals, hashCode and toString read fields through these getters, so a subclass that
     * overrides a getter changes what those three methods see.
     */
    public String getActionParam() {
        return actionParam;
    }

    public long getAppId() {
        return appId;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getMaterialPicVersion() {
        return materialPicVersion;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlNew() {
        return urlNew;
    }

    /**
     * Setters store values without checks. Changing a field of an object already used as a key in
     * a hash set or map changes its hashCode, and the object may then not be found.
     */
    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaterialPicVersion(String materialPicVersion) {
        this.materialPicVersion = materialPicVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlNew(String urlNew) {
        this.urlNew = urlNew;
    }

    /**
     * A subclass that adds fields overrides this to test instanceof against its own type. equals
     * calls it on the other object, so the type check runs in both directions.
     */
    public boolean canEqual(final Object other) {
        return other instanceof BaseGiftDto;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity shortcut, so x.equals(x) is true without reading any field.
        if (o == this) {
            return true;
        }
        // Rejects unrelated types and also null, because instanceof is false for null.
        if (!(o instanceof BaseGiftDto)) {
            return false;
        }
        final BaseGiftDto other = (BaseGiftDto) o;
        // Asks the other side whether it accepts this type. When other is an AppGiftDto, this
        // tests this instanceof AppGiftDto, so a base instance returns false here.
        if (!other.canEqual(this)) {
            return false;
        }
        // Lets BaseStatsDto compare its own state first; a mismatch there ends the check.
        if (!super.equals(o)) {
            return false;
        }
        // The long fields compare with !=; each String field below uses a null-safe test in which
        // two nulls count as equal.
        if (getId() != other.getId()) {
            return false;
        }
        final String url = getUrl();
        final String otherUrl = other.getUrl();
        if (url == null ? otherUrl != null : !url.equals(otherUrl)) {
            return false;
        }
        final String name = getName();
        final String otherName = other.getName();
        if (name == null ? otherName != null : !name.equals(otherName)) {
            return false;
        }
        if (getAppId() != other.getAppId()) {
            return false;
        }
        final String pkgName = getPkgName();
        final String otherPkgName = other.getPkgName();
        if (pkgName == null ? otherPkgName != null : !pkgName.equals(otherPkgName)) {
            return false;
        }
        final String icon = getIcon();
        final String otherIcon = other.getIcon();
        if (icon == null ? otherIcon != null : !icon.equals(otherIcon)) {
            return false;
        }
        final String actionParam = getActionParam();
        final String otherActionParam = other.getActionParam();
        if (actionParam == null ? otherActionParam != null : !actionParam.equals(otherActionParam)) {
            return false;
        }
        final String urlNew = getUrlNew();
        final String otherUrlNew = other.getUrlNew();
        if (urlNew == null ? otherUrlNew != null : !urlNew.equals(otherUrlNew)) {
            return false;
        }
        final String materialPicVersion = getMaterialPicVersion();
        final String otherMaterialPicVersion = other.getMaterialPicVersion();
        // Applies the same null-safe rule to the last field. Any field added to the class needs a
        // matching check here and a term in hashCode, or equal objects may hash differently.
        if (materialPicVersion == null ? otherMaterialPicVersion != null
                : !materialPicVersion.equals(otherMaterialPicVersion)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash, then folds in each of the nine fields in equals order
        // as result = result * 59 + term, and int overflow wraps silently.
        final int prime = 59;
        int result = super.hashCode();
        final long id = getId();
        // Mixes the high and low 32 bits of the long, and >>> binds before ^. For id = 5 the term
        // is 0 ^ 5 = 5. For id = 4294967297 (high word 1, low word 1) the XOR leaves 4294967296,
        // which casts to 0.
        result = result * prime + (int) (id >>> 32 ^ id);
        final String url = getUrl();
        // A null string adds the fixed term 43 in place of a hash code, so null fields still
        // affect the result the same way each time.
        result = result * prime + (url == null ? 43 : url.hashCode());
        final String name = getName();
        result = result * prime + (name == null ? 43 : name.hashCode());
        final long appId = getAppId();
        result = result * prime + (int) (appId >>> 32 ^ appId);
        final String pkgName = getPkgName();
        result = result * prime + (pkgName == null ? 43 : pkgName.hashCode());
        final String icon = getIcon();
        result = result * prime + (icon == null ? 43 : icon.hashCode());
        final String actionParam = getActionParam();
        result = result * prime + (actionParam == null ? 43 : actionParam.hashCode());
        final String urlNew = getUrlNew();
        result = result * prime + (urlNew == null ? 43 : urlNew.hashCode());
        final String materialPicVersion = getMaterialPicVersion();
        result = result * prime + (materialPicVersion == null ? 43 : materialPicVersion.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Builds the text from the getters and covers only the nine fields declared here, not
        // those of BaseStatsDto.
        return "BaseGiftDto(id=" + getId() +
                ", url=" + getUrl() +
                ", name=" + getName() +
                ", appId=" + getAppId() +
                ", pkgName=" + getPkgName() +
                ", icon=" + getIcon() +
                ", actionParam=" + getActionParam() +
                ", urlNew=" + getUrlNew() +
                ", materialPicVersion=" + getMaterialPicVersion() +
                ")";
    }

    /**
     * Leaves the longs at 0 and the strings at null.
     */
    public BaseGiftDto() {
    }

}
