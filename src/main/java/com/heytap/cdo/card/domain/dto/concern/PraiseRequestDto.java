/*
 * Request DTO for a praise action, carrying a token, a biz string, a master id, an attitude, a
 * type and a biz id. Its fields are public and also have getters and setters, so direct access and
 * the accessors read and write the same values.
 */
package com.heytap.cdo.card.domain.dto.concern;

import com.heytap.market.app_dist.FieldIndex;

public class PraiseRequestDto {
    /**
     * Six named int codes, 0 through 5. This class reads none of them itself, and type stores
     * whatever int is set.
     */
    public static final int SNIPPET = 0;
    public static final int SUBJECT = 1;
    public static final int SNIPPET_COMMENT = 2;
    public static final int SUBJECT_COMMENT = 3;
    public static final int SUPERIOR = 4;
    public static final int SUPERIOR_comment = 5;
    @FieldIndex(1)
    public String token;
    @FieldIndex(2)
    public String biz;
    /**
     * masterId and bizId are separate long ids, and both are 0 when unset.
     */
    @FieldIndex(3)
    public long masterId;
    @FieldIndex(4)
    public int attitude;
    @FieldIndex(5)
    public int type;
    @FieldIndex(6)
    public long bizId;

    public int getAttitude() {
        return attitude;
    }

    public String getBiz() {
        return biz;
    }

    public long getBizId() {
        return bizId;
    }

    public long getMasterId() {
        return masterId;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PraiseRequestDto{" +
                "token='" + token + '\'' +
                ", biz='" + biz + '\'' +
                ", masterId=" + masterId +
                ", attitude=" + attitude +
                ", type=" + type +
                ", bizId=" + bizId +
                '}';
    }
}
