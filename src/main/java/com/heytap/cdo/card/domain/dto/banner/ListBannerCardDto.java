/*
 * Holds a banner list card with several images: a title, a description, a target action given as a
 * type plus a parameter, the list of BannerCardDto entries and an optional contract ad record. It
 * extends CardDto and overrides the base action accessors so that getActionType and getActionParam
 * return the fields declared here. Every field is plain state, set and read through its own
 * accessor, with no checks or defaults.
 */
package com.heytap.cdo.card.domain.dto.banner;

import com.heytap.cdo.card.domain.dto.BannerCardDto;
import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.cdo.common.domain.dto.ad.ContractAdInfoDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * 列表型-横幅（多图）
 */
public class ListBannerCardDto extends CardDto {

    @FieldIndex(101)
    private String title;
    @FieldIndex(102)
    private String desc;
    /**
     * Action type and parameter take indices 3 and 4, unlike the 101-and-up indices of the other
     * fields here, and they back the overridden accessors below.
     */
    @FieldIndex(3)
    private String actionType;
    @FieldIndex(4)
    private String actionParam;
    /**
     * The banner list is stored as given, null or empty included, and getBanners returns that same
     * reference, so a caller's later changes to the list show up here.
     */
    @FieldIndex(105)
    private List<BannerCardDto> banners;
    @FieldIndex(106)
    private ContractAdInfoDto contractAdInfoDto;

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

    @Override
    public String getActionParam() {
        return actionParam;
    }

    @Override
    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public List<BannerCardDto> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerCardDto> banners) {
        this.banners = banners;
    }

    public ContractAdInfoDto getContractAdInfoDto() {
        return contractAdInfoDto;
    }

    public void setContractAdInfoDto(ContractAdInfoDto contractAdInfoDto) {
        this.contractAdInfoDto = contractAdInfoDto;
    }

    @Override
    public String getActionType() {
        return actionType;
    }

    @Override
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Prints the six fields declared in this class; banners and contractAdInfoDto are rendered
     * through their own toString.
     */
    @Override
    public String toString() {
        return "ListBannerCardDto{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", actionType='" + actionType + '\'' +
                ", actionParam='" + actionParam + '\'' +
                ", banners=" + banners +
                ", contractAdInfoDto=" + contractAdInfoDto +
                '}';
    }
}
