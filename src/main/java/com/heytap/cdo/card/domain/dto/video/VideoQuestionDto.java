/*
 * Carries one question shown in a video activity: its id, title and rule text, whether it can be
 * answered, a list of answer options, the activity id and an integer status. All state is set
 * through setters after the no-argument constructor, and toString renders every field, including
 * the option list.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class VideoQuestionDto {
    @FieldIndex(1)
    private long id;
    @FieldIndex(2)
    private String title;
    @FieldIndex(3)
    private String rule;
    @FieldIndex(4)
    private boolean canAnswer;
    /**
     * setOptions stores the list it is given and getOptions returns that same list, so a change
     * made through either side is seen by both; the field stays null until it is set.
     */
    @FieldIndex(5)
    private List<QuestionOptionDto> options;
    @FieldIndex(6)
    private long actId;
    @FieldIndex(7)
    private int status;

    public VideoQuestionDto() {
    }

    public long getActId() {
        return actId;
    }

    public long getId() {
        return id;
    }

    public List<QuestionOptionDto> getOptions() {
        return options;
    }

    public String getRule() {
        return rule;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanAnswer() {
        return canAnswer;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOptions(List<QuestionOptionDto> options) {
        this.options = options;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // options is printed by the list's own toString, so each option appears in whatever form
        // its element type renders.
        return "VideoQuestionDto{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", rule='" + rule + '\'' +
                ", canAnswer=" + canAnswer +
                ", options=" + options +
                ", actId=" + actId +
                ", status=" + status +
                '}';
    }
}
