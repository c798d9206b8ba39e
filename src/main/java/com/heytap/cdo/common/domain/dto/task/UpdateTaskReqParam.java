/*
 * Request parameters for setting a task's status from a page: a long task id, an int status and a
 * page key string, numbered 1 to 3 with @FieldIndex and handled as a plain bean.
 */
package com.heytap.cdo.common.domain.dto.task;

import com.heytap.market.app_dist.FieldIndex;

public class UpdateTaskReqParam {
    /**
     *  任务Id
     */
    @FieldIndex(1)
    private long taskId;
    /**
     * 任务状态
     */
    @FieldIndex(2)
    private int taskStatus;

    /**
     * 页面KEY
     */
    @FieldIndex(3)
    private String pageKey;

    /**
     * taskId and taskStatus start at 0 and pageKey at null until their setters run.
     */
    public UpdateTaskReqParam() {
    }

    public String getPageKey() {
        return pageKey;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * pageKey prints without quotes, so a null key and the literal string null look the same in
     * the output.
     */
    @Override
    public String toString() {
        return "UpdateTaskReqParam{" +
                "taskId=" + taskId +
                ", taskStatus=" + taskStatus +
                ", pageKey=" + pageKey +
                '}';
    }
}
