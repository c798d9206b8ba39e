/*
 * Request body for reporting a task event, with browse time, subtype and source as ints plus an
 * event type and a string map, numbered 1 to 5 with @FieldIndex. Lombok @Data supplies the
 * accessors, equals and hashCode; canEqual and toString are written out here.
 */
package com.heytap.cdo.common.domain.dto.task;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

import lombok.Data;

@Data
public class ReportTaskRequest {

    /**
     * 阅读时长
     */
    @FieldIndex(1)
    private int browseTime;

    /**
     * 任务子类型
     */
    @FieldIndex(2)
    private int subType;

    /**
     * 从哪里上报
     */
    @FieldIndex(3)
    private int source;

    /**
     * 事件类型ID
     */
    @FieldIndex(4)
    private String eventType;

    /**
     * 事件内容
     */
    @FieldIndex(5)
    private Map<String, String> eventBody;

    /**
     * Lombok's equals calls canEqual on the other object, so only another ReportTaskRequest, or a
     * subclass of it, can compare equal.
     */
    public boolean canEqual(final Object other) {
        return other instanceof ReportTaskRequest;
    }

    @Override
    public String toString() {
        return "ReportTaskRequest{" +
                "browseTime=" + browseTime +
                ", subType=" + subType +
                ", source=" + source +
                ", eventType='" + eventType + '\'' +
                ", eventBody=" + eventBody +
                '}';
    }
}
