/*
 * Holds one answer choice of a video question: its id, its position and the text shown for it.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

public class QuestionOptionDto {
    /**
     * id
     */
    @FieldIndex(1)
    private long id;
    /**
     * 选项位置
     */
    @FieldIndex(2)
    private int pos;
    /**
     * 选项内容
     */
    @FieldIndex(3)
    private String value;

    public long getId() {
        return id;
    }

    /**
     * pos and id are stored independently; AnswerDto sends both, as optionId and optionPos, for
     * the chosen option.
     */
    public int getPos() {
        return pos;
    }

    public String getValue() {
        return value;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Quotes value, so leading or trailing spaces stay visible in the printed form.
        return "QuestionOptionDto{" +
                "id=" + id +
                ", pos=" + pos +
                ", value='" + value + '\'' +
                '}';
    }
}
