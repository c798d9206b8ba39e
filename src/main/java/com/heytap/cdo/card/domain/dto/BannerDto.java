/*
 * Carries the data for one banner entry. Its fields are tagged with FieldIndex numbers 1 to 37 in
 * declaration order. Several properties have no field of their own and are kept as text in the ext
 * map under fixed keys: typeCode, showAdIcon, hits, newImg, mainImage, textImage, metaType,
 * clickMonitorList and exposeMonitorList. displayStyle is kept in the stat map. The setters for ad
 * id, ad position, ad content and the two monitor lists also copy their values into adInfoDto,
 * creating it on first use. The flat ad fields and adInfoDto therefore match only when those
 * setters are used. setAdInfoDto replaces the object without touching the flat fields.
 */
package com.heytap.cdo.card.domain.dto;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.cdo.common.domain.dto.ad.AdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.ContractAdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.DisplayAdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.TransAdInfoDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerDto extends AbstractResourceDto {

    @FieldIndex(1)
    private int id;

    @FieldIndex(2)
    private String image;

    @FieldIndex(3)
    private String actionType;

    @FieldIndex(4)
    private String actionParam;

    @FieldIndex(5)
    private String title;

    @FieldIndex(6)
    private String desc;

    @FieldIndex(7)
    private long time;

    @FieldIndex(8)
    private String superscriptUrl;  // 角标地址

    /**
     * String map that also holds the displayStyle entry read and written by getDisplayStyle and
     * setDisplayStyle.
     */
    @FieldIndex(9)
    private Map<String, String> stat;

    @FieldIndex(10)
    private VideoDto video;

    /**
     * setAdId also copies this value into adInfoDto.
     */
    @FieldIndex(11)
    private int adId;

    /**
     * setAdPos also copies this value into adInfoDto.
     */
    @FieldIndex(12)
    private String adPos;

    /**
     * setAdContent also copies this value into adInfoDto.
     */
    @FieldIndex(13)
    private String adContent;

    /**
     * Backing store for all the ext-based accessors below, which save their values as strings. It
     * stays null until setExt or the first ext setter runs, and those setters then create an empty
     * HashMap.
     */
    @FieldIndex(14)
    private Map<String, String> ext;

    @FieldIndex(15)
    private ResourceDto resourceDto;

    @FieldIndex(16)
    private String downButtonColor;

    @FieldIndex(17)
    private String bgImage;

    @FieldIndex(18)
    private InteractDto interactDto;

    @FieldIndex(19)
    private ColorDto colorDto;

    @FieldIndex(20)
    private int type;

    @FieldIndex(21)
    private ExtImageDto mainImageDto;

    @FieldIndex(22)
    private ExtImageDto textImageDto;

    @FieldIndex(23)
    private List<ElementImageDto> elementImageDtos;

    /**
     * Created on demand by the ad id, ad position, ad content and monitor-list setters, which each
     * write one part of it.
     */
    @FieldIndex(24)
    private AdInfoDto adInfoDto;

    @FieldIndex(25)
    private DisplayAdInfoDto displayAdInfoDto;  // 广告投放信息

    @FieldIndex(26)
    private int adType;  // 广告类型

    @FieldIndex(27)
    private AppInheritDto appInheritDto; //  导量应用的包信息

    @FieldIndex(28)
    private String dynamicImage;  // 动态图片url

    @FieldIndex(29)
    private String stylizeBgPic;

    @FieldIndex(30)
    private String stylizePersonPic;

    @FieldIndex(31)
    private List<String> barrageList; //弹幕文案list

    @FieldIndex(32)
    private boolean barrageLoop; //弹幕循环开关

    @FieldIndex(33)
    private String backgroundColor; //背景色

    @FieldIndex(34)
    private ContractAdInfoDto contractAdInfoDto;

    @FieldIndex(35)
    private TransAdInfoDto distributeAdInfoDto;

    @FieldIndex(36)
    private String subTitle; //副标题

    @FieldIndex(37)
    private String label; // 脚标


    /**
     * Keeps the given map as it is. Later ext setters put their entries into the caller's map, and
     * passing null makes the next ext setter start a fresh map.
     */
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    /**
     * Parses the "typeCode" text as an int. For example, {"typeCode":"3"} gives 3, and a missing
     * map or key gives 0. Text that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getMeListTypeCode() {
        if (null != ext && ext.get("typeCode") != null) {
            return Integer.parseInt(ext.get("typeCode"));
        } else {
            return 0;
        }
    }

    /**
     * 获取exts 上的showAdIcon
     */
    public int getShowAdIcon() {
        // Works like getMeListTypeCode but reads the "showAdIcon" key: "1" gives 1, and absence
        // gives 0.
        if (null != ext && ext.get("showAdIcon") != null) {
            return Integer.parseInt(ext.get("showAdIcon"));
        } else {
            return 0;
        }
    }

    /**
     * 设置key-value值
     */
    public void putExtData(String key, String value) {
        // Writes any key into ext, so it can also overwrite the fixed keys used by the typed
        // accessors, such as "typeCode" or "hits".
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put(key, value);
    }

    public void putMeListTypeCode(String typeCode) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        // String.valueOf of a null String stores the text "null", which getMeListTypeCode then
        // fails to parse.
        ext.put("typeCode", String.valueOf(typeCode));
    }

    public void setShowAdIcon(int showAdIcon) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        // Stores the decimal text, so 1 becomes "1", which getShowAdIcon reads back as 1.
        ext.put("showAdIcon", String.valueOf(showAdIcon));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSuperscriptUrl() {
        return superscriptUrl;
    }

    public void setSuperscriptUrl(String superscriptUrl) {
        this.superscriptUrl = superscriptUrl;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public VideoDto getVideo() {
        return video;
    }

    public void setVideo(VideoDto video) {
        this.video = video;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
        // Creates adInfoDto on first use so the id is mirrored there as well as in the flat field.
        if (adInfoDto == null) {
            adInfoDto = new AdInfoDto();
        }
        adInfoDto.setAdId(adId);
    }

    public String getAdPos() {
        return adPos;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
        if (adInfoDto == null) {
            adInfoDto = new AdInfoDto();
        }
        adInfoDto.setAdPos(adPos);
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
        if (adInfoDto == null) {
            adInfoDto = new AdInfoDto();
        }
        adInfoDto.setAdContent(adContent);
    }

    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * Reads from stat, not ext, and returns "" instead of null when stat or the key is missing.
     */
    public String getDisplayStyle() {
        Map<String, String> stat = getStat();
        if (stat != null && stat.get("displayStyle") != null) {
            return stat.get("displayStyle");
        }
        return "";
    }

    public void setDisplayStyle(String style) {
        Map<String, String> stat = getStat();
        // A newly created map is installed through setStat so that the put below is kept on the
        // object.
        if (stat == null) {
            stat = Maps.newHashMap();
            setStat(stat);
        }
        stat.put("displayStyle", style);
    }

    public String getClickMonitorList() {
        // An empty string counts as absent and gives null, the same as a missing key.
        return null != ext && ext.get("clickMonitorList") != null && ext.get("clickMonitorList").length() > 0 ? ext.get("clickMonitorList") : null;
    }

    /**
     * Keeps the raw text in ext and parses it with fastjson as a JSON array of strings to set
     * adInfoDto's click URLs. For example, ["a","b"] becomes the list [a, b].
     */
    public void setClickMonitorList(String clickMonitorList) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put("clickMonitorList", clickMonitorList);
        if (adInfoDto == null) {
            adInfoDto = new AdInfoDto();
        }
        List<String> clickMonitorUrls = null;
        // If parsing throws, the exception is swallowed and the click URLs are set to null, which
        // replaces any earlier list.
        try {
            clickMonitorUrls = JSONObject.parseArray(clickMonitorList, String.class);
        } catch (Exception e) {}
        adInfoDto.setClickUrls(clickMonitorUrls);
    }

    public String getExposeMonitorList() {
        // Same rule as getClickMonitorList: an empty string is returned as null.
        return null != ext && ext.get("exposeMonitorList") != null && ext.get("exposeMonitorList").length() > 0 ? ext.get("exposeMonitorList") : null;
    }

    /**
     * Mirrors setClickMonitorList, but the parsed list goes to adInfoDto's expose-begin URLs.
     */
    public void setExposeMonitorList(String exposeMonitorList) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put("exposeMonitorList", exposeMonitorList);
        // Goes through getAdInfoDto and setAdInfoDto instead of the field. The effect is the same:
        // a missing adInfoDto is created and stored.
        AdInfoDto adInfoDto = getAdInfoDto();
        if (adInfoDto == null) {
            adInfoDto = new AdInfoDto();
            setAdInfoDto(adInfoDto);
        }
        List<String> exposeUrls = null;
        // A parse failure leaves exposeUrls null, which clears any previous expose-begin URLs.
        try {
            exposeUrls = JSONObject.parseArray(exposeMonitorList, String.class);
        } catch (Exception e) {
        }
        adInfoDto.setExposeBeginUrls(exposeUrls);

    }

    public String getNewImg() {
        // Unlike the monitor-list getters, an empty string is returned as it is here.
        return null != ext && ext.get("newImg") != null ? ext.get("newImg") : null;
    }

    public void setNewImg(String newImg) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put("newImg", newImg);
    }

    public ResourceDto getResourceDto() {
        return resourceDto;
    }

    public void setResourceDto(ResourceDto resourceDto) {
        this.resourceDto = resourceDto;
    }

    /**
     * Returns a boxed Long, parsed from the "hits" text, and 0 when the map or key is missing.
     */
    public Long getHits() {
        if(ext != null && ext.get("hits") != null) {
            return Long.parseLong(ext.get("hits"));
        } else {
            return 0l;
        }
    }

    public void setHits(Long hits) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        // A null argument is stored as the text "null", which Long.parseLong in getHits cannot
        // read.
        ext.put("hits", String.valueOf(hits));
    }

    public String getDownButtonColor() {
        return downButtonColor;
    }

    public void setDownButtonColor(String downButtonColor) {
        this.downButtonColor = downButtonColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public InteractDto getInteractDto() {
        return interactDto;
    }

    public void setInteractDto(InteractDto interactDto) {
        this.interactDto = interactDto;
    }

    public ColorDto getColorDto() {
        return colorDto;
    }

    public void setColorDto(ColorDto colorDto) {
        this.colorDto = colorDto;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ExtImageDto getMainImageDto() {
        return mainImageDto;
    }

    public void setMainImageDto(ExtImageDto mainImageDto) {
        this.mainImageDto = mainImageDto;
    }

    public ExtImageDto getTextImageDto() {
        return textImageDto;
    }

    public void setTextImageDto(ExtImageDto textImageDto) {
        this.textImageDto = textImageDto;
    }

    /**
     * Reads the "mainImage" key in ext, which is separate from the mainImageDto field.
     */
    public String getMainImage() {
        return null != ext ? ext.get("mainImage") : null;
    }

    public void setMainImage(String mainImage) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put("mainImage", mainImage);
    }

    /**
     * Reads the "textImage" key in ext, which is separate from the textImageDto field.
     */
    public String getTextImage() {
        return null != ext ? ext.get("textImage") : null;
    }

    public void setTextImage(String textImage) {
        if(ext == null) {
            ext = new HashMap<>();
        }
        ext.put("textImage", textImage);
    }

    /**
     * Returns null when ext is missing; otherwise returns whatever is stored under "metaType",
     * which may also be null.
     */
    public String getMetaType() {
        return (null != ext) ? ext.get("metaType") : null;
    }

    public void setMetaType(String metaType) {
        if(null == ext) {
            ext = new HashMap<>();
        }
        ext.put("metaType", metaType);
    }

    public List<ElementImageDto> getElementImageDtos() {
        return elementImageDtos;
    }

    public void setElementImageDtos(List<ElementImageDto> elementImageDtos) {
        this.elementImageDtos = elementImageDtos;
    }

    public AdInfoDto getAdInfoDto() {
        return adInfoDto;
    }

    public void setAdInfoDto(AdInfoDto adInfoDto) {
        this.adInfoDto = adInfoDto;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public AppInheritDto getAppInheritDto() {
        return appInheritDto;
    }

    public void setAppInheritDto(AppInheritDto appInheritDto) {
        this.appInheritDto = appInheritDto;
    }

    public DisplayAdInfoDto getDisplayAdInfoDto() {
        return displayAdInfoDto;
    }

    public void setDisplayAdInfoDto(DisplayAdInfoDto displayAdInfoDto) {
        this.displayAdInfoDto = displayAdInfoDto;
    }

    public String getDynamicImage() {
        return dynamicImage;
    }

    public void setDynamicImage(String dynamicImage) {
        this.dynamicImage = dynamicImage;
    }

    public String getStylizeBgPic() {
        return stylizeBgPic;
    }

    public void setStylizeBgPic(String stylizeBgPic) {
        this.stylizeBgPic = stylizeBgPic;
    }

    public String getStylizePersonPic() {
        return stylizePersonPic;
    }

    public void setStylizePersonPic(String stylizePersonPic) {
        this.stylizePersonPic = stylizePersonPic;
    }

    public List<String> getBarrageList() {
        return barrageList;
    }

    public void setBarrageList(List<String> barrageList) {
        this.barrageList = barrageList;
    }

    public boolean isBarrageLoop() {
        return barrageLoop;
    }

    public void setBarrageLoop(boolean barrageLoop) {
        this.barrageLoop = barrageLoop;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ContractAdInfoDto getContractAdInfoDto() {
        return contractAdInfoDto;
    }

    public void setContractAdInfoDto(ContractAdInfoDto contractAdInfoDto) {
        this.contractAdInfoDto = contractAdInfoDto;
    }

    public TransAdInfoDto getDistributeAdInfoDto() {
        return distributeAdInfoDto;
    }

    public void setDistributeAdInfoDto(TransAdInfoDto distributeAdInfoDto) {
        this.distributeAdInfoDto = distributeAdInfoDto;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Lists the fields from id through distributeAdInfoDto in declaration order. Values kept in
     * ext show up only inside the printed ext map.
     */
    @Override
    public String toString() {
        return "BannerDto{" +
                "id=" + id +
                ", image='" + image + '\'' +
                ", actionType='" + actionType + '\'' +
                ", actionParam='" + actionParam + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", time=" + time +
                ", superscriptUrl='" + superscriptUrl + '\'' +
                ", stat=" + stat +
                ", video=" + video +
                ", adId=" + adId +
                ", adPos='" + adPos + '\'' +
                ", adContent='" + adContent + '\'' +
                ", ext=" + ext +
                ", resourceDto=" + resourceDto +
                ", downButtonColor='" + downButtonColor + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", interactDto=" + interactDto +
                ", colorDto=" + colorDto +
                ", type=" + type +
                ", mainImageDto=" + mainImageDto +
                ", textImageDto=" + textImageDto +
                ", elementImageDtos=" + elementImageDtos +
                ", adInfoDto=" + adInfoDto +
                ", displayAdInfoDto=" + displayAdInfoDto +
                ", adType=" + adType +
                ", appInheritDto=" + appInheritDto +
                ", dynamicImage='" + dynamicImage + '\'' +
                ", stylizeBgPic='" + stylizeBgPic + '\'' +
                ", stylizePersonPic='" + stylizePersonPic + '\'' +
                ", barrageList=" + barrageList +
                ", barrageLoop=" + barrageLoop +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", contractAdInfoDto=" + contractAdInfoDto +
                ", distributeAdInfoDto=" + distributeAdInfoDto +
                '}';
    }
}
