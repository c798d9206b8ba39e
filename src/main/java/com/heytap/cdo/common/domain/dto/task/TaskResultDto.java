/*
 * Wraps the outcome of a task call: a code string, a message and an optional TaskInfo, numbered 1
 * to 3 with @FieldIndex. It can be filled through either constructor that takes values, or created
 * empty and filled through the setters.
 */
package com.heytap.cdo.common.domain.dto.task;

import com.heytap.market.app_dist.FieldIndex;

public class TaskResultDto {
    /**
     * code
     */
    @FieldIndex(1)
    private String code;

    /**
     * msg
     */
    @FieldIndex(2)
    private String msg;

    /**
     * 任务详情
     */
    @FieldIndex(3)
    private TaskInfo taskInfo;

    /**
     * Leaves code, msg and taskInfo all null.
     */
    public TaskResultDto() {
        super();
    }

    /**
     * Sets only code and msg; taskInfo stays null, so any caller of getTaskInfo on a result built
     * this way must handle null.
     */
    public TaskResultDto(String code, String msg, boolean success) {
        super();
        this.code = code;
        this.msg = msg;
    }

    /**
     * Works like the three-argument form but also attaches the given TaskInfo, which may itself be
     * null.
     */
    public TaskResultDto(String code, String msg, boolean success,TaskInfo taskInfo) {
        super();
        this.code = code;
        this.msg = msg;
        this.taskInfo = taskInfo;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * taskInfo prints through TaskInfo.toString, or as null when no task is attached.
     */
    @Override
    public String toString() {
        return "TaskResultDto{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", taskInfo=" + taskInfo +
                '}';
    }
}
