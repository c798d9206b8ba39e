/*
 * Carries display settings as plain mutable data behind getters and setters that store values
 * unchecked: a float threshold, five strings for a second line of text across install states, an
 * int highlight flag and an int net speed. Each field has a distinct FieldIndex number from 1 to 8
 * in declaration order, and toString lists all eight in that order. The class also declares two
 * groups of int constants. The first group holds app kinds 0 to 4, which no field here uses. The
 * second holds the highlight states 0 and 1, which match the values documented for
 * secondLineHighLight.
 */
package com.heytap.cdo.common.domain.dto.instantrun;

import com.heytap.market.app_dist.FieldIndex;

public class InstantRunDto {

    /**
     * A float with no unit stated in this class; it reads as 0.0 until set.
     */
    @FieldIndex(value = 1)
    private float startUpThreshold;
    /**
     * 尾行替换规则
     */
    @FieldIndex(value = 2)
    private String secondLineReplaceRule;
    /**
     * 初始态尾行文案
     */
    @FieldIndex(value = 3)
    private String secondLineInitFormat;
    /**
     * 安装中尾行文案
     */
    @FieldIndex(value = 4)
    private String secondLineProgressFormat;
    /**
     * 开始安装态尾行文案
     */
    @FieldIndex(value = 5)
    private String secondLineStartFormat;
    /**
     * 安装完成态尾行文案
     */
    @FieldIndex(value = 6)
    private String secondLineCompleteFormat;
    /**
     * 尾行是否高亮 0：不做高亮，1：系统高亮
     */
    @FieldIndex(value = 7)
    private int secondLineHighLight;
    /**
     * Stored as an int with no unit given here, so an unset value reads as 0.
     */
    @FieldIndex(value = 8)
    private int userAverageNetSpeed;

    /**
     * 普通APP
     */
    public static final int NORMAL_APP = 0;
    /**
     * 云游戏
     */
    public static final int CLOUD_GAME = 1;
    /**
     * 即玩游戏
     */
    public static final int INSTANT_GAME = 2;
    /**
     * 即玩APP
     */
    public static final int INSTANT_APP = 3;
    /**
     * 增量更新
     */
    public static final int INC_SETUP = 4;
    /*尾行高亮状态 不做高亮*/
    public static final int HIGH_LIGHT_NO = 0;
    /*尾行高亮状态 系统高亮*/
    public static final int HIGH_LIGHT_SYSTEM = 1;

    public String getSecondLineCompleteFormat() {
        return secondLineCompleteFormat;
    }

    public int getSecondLineHighLight() {
        return secondLineHighLight;
    }

    public String getSecondLineInitFormat() {
        return secondLineInitFormat;
    }

    public String getSecondLineProgressFormat() {
        return secondLineProgressFormat;
    }

    public String getSecondLineReplaceRule() {
        return secondLineReplaceRule;
    }

    public String getSecondLineStartFormat() {
        return secondLineStartFormat;
    }

    public float getStartUpThreshold() {
        return startUpThreshold;
    }

    public int getUserAverageNetSpeed() {
        return userAverageNetSpeed;
    }

    public void setSecondLineCompleteFormat(String secondLineCompleteFormat) {
        this.secondLineCompleteFormat = secondLineCompleteFormat;
    }

    /**
     * Any int is accepted; nothing here limits it to HIGH_LIGHT_NO or HIGH_LIGHT_SYSTEM.
     */
    public void setSecondLineHighLight(int secondLineHighLight) {
        this.secondLineHighLight = secondLineHighLight;
    }

    public void setSecondLineInitFormat(String secondLineInitFormat) {
        this.secondLineInitFormat = secondLineInitFormat;
    }

    public void setSecondLineProgressFormat(String secondLineProgressFormat) {
        this.secondLineProgressFormat = secondLineProgressFormat;
    }

    public void setSecondLineReplaceRule(String secondLineReplaceRule) {
        this.secondLineReplaceRule = secondLineReplaceRule;
    }

    public void setSecondLineStartFormat(String secondLineStartFormat) {
        this.secondLineStartFormat = secondLineStartFormat;
    }

    public void setStartUpThreshold(float startUpThreshold) {
        this.startUpThreshold = startUpThreshold;
    }

    public void setUserAverageNetSpeed(int userAverageNetSpeed) {
        this.userAverageNetSpeed = userAverageNetSpeed;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while the float, the highlight flag and the
        // speed print bare.
        return "InstantRunDto{" +
                "startUpThreshold=" + startUpThreshold +
                ", secondLineReplaceRule='" + secondLineReplaceRule + '\'' +
                ", secondLineInitFormat='" + secondLineInitFormat + '\'' +
                ", secondLineProgressFormat='" + secondLineProgressFormat + '\'' +
                ", secondLineStartFormat='" + secondLineStartFormat + '\'' +
                ", secondLineCompleteFormat='" + secondLineCompleteFormat + '\'' +
                ", secondLineHighLight=" + secondLineHighLight +
                ", userAverageNetSpeed=" + userAverageNetSpeed +
                '}';
    }
}
