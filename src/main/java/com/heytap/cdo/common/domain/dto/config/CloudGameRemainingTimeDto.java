/*
 * Wraps a response about remaining cloud-game play time. It holds a code and its description, an
 * array of detail strings, and a list of GameRemainInfo entries, one per game. Four constructors
 * let callers fill only the code pair, add the data list, or set everything.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Arrays;
import java.util.List;

public class CloudGameRemainingTimeDto {


    /**
     * 错误码
     */
    @FieldIndex(1)
    private String code;

    /**
     * 错误描述
     */
    @FieldIndex(2)
    private String codeDescription;


    /**
     * 详情列表
     */
    @FieldIndex(3)
    private String[] details;

    /**
     * 游戏剩余时长列表
     */
    @FieldIndex(4)
    private List<GameRemainInfo> data;


    /**
     * Leaves every field null; it must be declared explicitly because the other constructors
     * remove the implicit no-argument one.
     */
    public CloudGameRemainingTimeDto() {
    }

    public String getCode() {
        return code;
    }

    public String getCodeDescription() {
        return codeDescription;
    }

    public List<GameRemainInfo> getData() {
        return data;
    }

    public String[] getDetails() {
        return details;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeDescription(String codeDescription) {
        this.codeDescription = codeDescription;
    }

    public void setData(List<GameRemainInfo> data) {
        this.data = data;
    }

    public void setDetails(String[] details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // details goes through Arrays.toString so its elements print. data is concatenated, so a
        // standard List prints each GameRemainInfo through that class's own toString.
        return "CloudGameRemainingTimeDto{" +
                "code='" + code + '\'' +
                ", codeDescription='" + codeDescription + '\'' +
                ", details=" + Arrays.toString(details) +
                ", data=" + data +
                '}';
    }

    /**
     * details and data stay null here, so a reader of a code-only response gets null from getData
     * rather than an empty list.
     */
    public CloudGameRemainingTimeDto(String code, String codeDescription) {
        this.code = code;
        this.codeDescription = codeDescription;
    }

    public CloudGameRemainingTimeDto(String code, String codeDescription, List<GameRemainInfo> data) {
        this.code = code;
        this.codeDescription = codeDescription;
        this.data = data;
    }

    public CloudGameRemainingTimeDto(String code, String codeDescription, String[] details, List<GameRemainInfo> data) {
        this.code = code;
        this.codeDescription = codeDescription;
        this.details = details;
        this.data = data;
    }
}
