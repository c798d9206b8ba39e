/*
 * Carries a banner card on top of CardDto: titles, banner and app lists, counters, timing and
 * validity fields, and several kinds of ad info. Most members are plain accessors. colorDto,
 * displayStyle and metaType have no fields of their own; they live in the ext map inherited from
 * CardDto, read with getExt. Each of their setters first creates that map with setExt if it is
 * null. Because the three share the map, setting one creates it for the others, and any other ext
 * entries sit beside them.
 */
package com.heytap.cdo.card.domain.dto;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.cdo.common.domain.dto.ad.AdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.ContractAdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.DisplayAdInfoDto;
import com.heytap.cdo.common.domain.dto.ad.TransAdInfoDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner卡片
 * 
 */
public class BannerCardDto extends CardDto {

	@FieldIndex(101)
	private String title;
	
	@FieldIndex(102)
	private String desc;
	
	@FieldIndex(103)
	private List<BannerDto> banners;
	
	@FieldIndex(104)
	private List<ResourceDto> apps;
	
	@FieldIndex(105)
	private String fileUrl;
	
	@FieldIndex(106)
	private int clickCount;
	
	@FieldIndex(107)
	private int exposeCount;
	
	@FieldIndex(108)
	private String identifier;

	@FieldIndex(109)
	private String bgImageUrl;

	/**
	 * Boxed, unlike the two counts above, so it starts null and callers that unbox it must check
	 * first.
	 */
	@FieldIndex(110)
	private Integer delaySeconds;
	
	@FieldIndex(111)
	private Integer exposeFrequency;
	
	@FieldIndex(112)
	private Date effectiveDate;
	
	@FieldIndex(113)
	private Date invalidDate;
	
	@FieldIndex(114)
	private AdInfoDto adInfoDto;

	@FieldIndex(115)
	private DisplayAdInfoDto displayAdInfoDto;

	@FieldIndex(116)
	private List<AppInheritDto> multipleApps;

	@FieldIndex(117)
	private ContractAdInfoDto contractAdInfoDto;

	@FieldIndex(118)
	private TransAdInfoDto distributeAdInfoDto;

	public AdInfoDto getAdInfoDto() {
		return adInfoDto;
	}

	public List<ResourceDto> getApps() {
		return apps;
	}

	public List<BannerDto> getBanners() {
		return banners;
	}

	public String getBgImageUrl() {
		return bgImageUrl;
	}

	public int getClickCount() {
		return clickCount;
	}

	/**
	 * Reads the entry written by setColorDto, turns it into JSON text with toString and parses
	 * that with fastjson; a missing map or entry gives null. The result is a new ColorDto built
	 * from the stored tree, not the instance passed to the setter.
	 */
	public ColorDto getColorDto() {
		Map<String, Object> ext = this.getExt();
		if (ext != null && ext.get("colorDto") != null) {
			return JSON.parseObject(ext.get("colorDto").toString(), ColorDto.class);
		}
		return null;
	}

	public ContractAdInfoDto getContractAdInfoDto() {
		return contractAdInfoDto;
	}

	public Integer getDelaySeconds() {
		return delaySeconds;
	}

	public String getDesc() {
		return desc;
	}

	public DisplayAdInfoDto getDisplayAdInfoDto() {
		return displayAdInfoDto;
	}

	/**
	 * Returns an empty string, not null, when ext or the entry is absent, including after
	 * setDisplayStyle(null). The stored value must be a String, as setDisplayStyle writes it, or
	 * the cast fails.
	 */
	public String getDisplayStyle() {
		Map<String, Object> ext = getExt();
		if(ext != null && ext.get("displayStyle") != null) {
			return (String) ext.get("displayStyle");
		}
		return "";
	}

	public TransAdInfoDto getDistributeAdInfoDto() {
		return distributeAdInfoDto;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public int getExposeCount() {
		return exposeCount;
	}

	public Integer getExposeFrequency() {
		return exposeFrequency;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Date getInvalidDate() {
		return invalidDate;
	}

	/**
	 * 内容类型
	 */
	public String getMetaType() {
		// Returns null only when ext itself is null. When ext exists without a metaType entry,
		// String.valueOf turns the missing value into the text null, so callers see a non-null
		// string.
		Map<String, Object> ext = getExt();
		return ext != null ? String.valueOf(ext.get("metaType")) : null;
	}

	public List<AppInheritDto> getMultipleApps() {
		return multipleApps;
	}

	public String getTitle() {
		return title;
	}

	public void setAdInfoDto(AdInfoDto adInfoDto) {
		this.adInfoDto = adInfoDto;
	}

	public void setApps(List<ResourceDto> apps) {
		this.apps = apps;
	}

	public void setBanners(List<BannerDto> banners) {
		this.banners = banners;
	}

	public void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	/**
	 * Stores a fastjson tree rather than the object itself, so later changes to the passed
	 * ColorDto do not reach the card.
	 */
	public void setColorDto(ColorDto colorDto) {
		Map<String, Object> ext = this.getExt();
		if (ext == null) {
			ext = Maps.newHashMap();
			this.setExt(ext);
		}
		// The value is stored as a JSON tree, so getColorDto can parse it back. A null colorDto
		// stores a null value, and getColorDto then returns null.
		ext.put("colorDto", JSON.toJSON(colorDto));
	}

	public void setContractAdInfoDto(ContractAdInfoDto contractAdInfoDto) {
		this.contractAdInfoDto = contractAdInfoDto;
	}

	public void setDelaySeconds(Integer delaySeconds) {
		this.delaySeconds = delaySeconds;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDisplayAdInfoDto(DisplayAdInfoDto displayAdInfoDto) {
		this.displayAdInfoDto = displayAdInfoDto;
	}

	/**
	 * Creates ext first when it is null so the put cannot fail; the given String is kept as is,
	 * null included.
	 */
	public void setDisplayStyle(String displayStyle) {
		Map<String, Object> ext = getExt();
		if(ext == null) {
			ext = Maps.newHashMap();
			this.setExt(ext);
		}
		ext.put("displayStyle", displayStyle);
	}

	public void setDistributeAdInfoDto(TransAdInfoDto distributeAdInfoDto) {
		this.distributeAdInfoDto = distributeAdInfoDto;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setExposeCount(int exposeCount) {
		this.exposeCount = exposeCount;
	}

	public void setExposeFrequency(Integer exposeFrequency) {
		this.exposeFrequency = exposeFrequency;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setInvalidDate(Date invalidDate) {
		this.invalidDate = invalidDate;
	}

	/**
	 * 内容类型
	 */
	public void setMetaType(String metaType) {
		// Uses the same lazy creation of ext as the other ext-backed setters; passing null stores
		// a null entry, which getMetaType reads back as the text null.
		Map<String, Object> ext = getExt();

		if (ext == null) {
			ext = new HashMap<>();
			this.setExt(ext);
		}

		ext.put("metaType", metaType);
	}

	public void setMultipleApps(List<AppInheritDto> multipleApps) {
		this.multipleApps = multipleApps;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Lists only the declared fields; the ext-backed colorDto, displayStyle and metaType and
		// every CardDto field are left out.
		return "BannerCardDto{" +
				"title='" + title + '\'' +
				", desc='" + desc + '\'' +
				", banners=" + banners +
				", apps=" + apps +
				", fileUrl='" + fileUrl + '\'' +
				", clickCount=" + clickCount +
				", exposeCount=" + exposeCount +
				", identifier='" + identifier + '\'' +
				", bgImageUrl='" + bgImageUrl + '\'' +
				", delaySeconds=" + delaySeconds +
				", exposeFrequency=" + exposeFrequency +
				", effectiveDate=" + effectiveDate +
				", invalidDate=" + invalidDate +
				", adInfoDto=" + adInfoDto +
				", displayAdInfoDto=" + displayAdInfoDto +
				", multipleApps=" + multipleApps +
				", contractAdInfoDto=" + contractAdInfoDto +
				", distributeAdInfoDto=" + distributeAdInfoDto +
				'}';
	}
}
