/*
 * Holds the state of one task, its browse time, id and status, as primitive fields numbered 1 to 3
 * with @FieldIndex. Plain getters and setters read and write them, and TaskResultDto carries an
 * instance as its task details.
 */
package com.heytap.cdo.common.domain.dto.task;

import com.heytap.market.app_dist.FieldIndex;

public class TaskInfo {
    /**
     * 任务阅读时间
     */
    @FieldIndex(1)
    private long browseTime;

    /**
     * 任务id
     */
    @FieldIndex(2)
    private long taskId;

    /**
     * 任务状态
     */
    @FieldIndex(3)
    private int status;

    /**
     * Primitive fields start at 0, so a TaskInfo that was never filled reads as task id 0 with
     * status 0 and browse time 0.
     */
    public TaskInfo() {
    }

    public long getBrowseTime() {
        return browseTime;
    }

    public int getStatus() {
        return status;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setBrowseTime(long browseTime) {
        this.browseTime = browseTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "TaskInfo{" +
                "browseTime=" + browseTime +
                "taskId=" + taskId +
                "status=" + status +
                '}';
    }
}
