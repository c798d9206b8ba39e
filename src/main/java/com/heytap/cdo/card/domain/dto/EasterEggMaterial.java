/*
 * Describes one easter-egg material with three int type codes and three strings, tagged FieldIndex
 * 1 to 6, each with a plain getter and setter. EggMaterialDto holds a list of these. Unset codes
 * read as 0 and unset strings as null, and nothing here checks or interprets the codes.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class EasterEggMaterial {

    /**
     * The three type fields are bare ints, and this class defines no constants or range checks for
     * them, so any int is accepted and 0 cannot be told apart from "never set".
     */
    @FieldIndex(1)
    private int materialType;

    @FieldIndex(2)
    private int contentType;

    @FieldIndex(3)
    private int materialSizeType;

    @FieldIndex(4)
    private String firstContent;

    @FieldIndex(5)
    private String secondContent;

    /**
     * Held as a plain string, and no URL format is checked when it is set.
     */
    @FieldIndex(6)
    private String specialMaterialJumpUrl;

    public EasterEggMaterial() {
    }

    public int getContentType() {
        return this.contentType;
    }

    public String getFirstContent() {
        return this.firstContent;
    }

    public int getMaterialSizeType() {
        return this.materialSizeType;
    }

    public int getMaterialType() {
        return this.materialType;
    }

    public String getSecondContent() {
        return this.secondContent;
    }

    public String getSpecialMaterialJumpUrl() {
        return this.specialMaterialJumpUrl;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setFirstContent(String firstContent) {
        this.firstContent = firstContent;
    }

    public void setMaterialSizeType(int materialSizeType) {
        this.materialSizeType = materialSizeType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setSecondContent(String secondContent) {
        this.secondContent = secondContent;
    }

    public void setSpecialMaterialJumpUrl(String specialMaterialJumpUrl) {
        this.specialMaterialJumpUrl = specialMaterialJumpUrl;
    }

    /**
     * String fields are printed inside single quotes, so a null firstContent prints as
     * firstContent='null' while the int codes print as bare numbers.
     */
    public String toString() {
        return "EasterEggMaterial{materialType=" + this.materialType + ", contentType=" + this.contentType + ", materialSizeType=" + this.materialSizeType + ", firstContent='" + this.firstContent + '\'' + ", secondContent='" + this.secondContent + '\'' + ", specialMaterialJumpUrl='" + this.specialMaterialJumpUrl + '\'' + '}';
    }
}
