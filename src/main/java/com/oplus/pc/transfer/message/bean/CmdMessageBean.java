/*
 * Command payload carried inside a message envelope and turned into JSON through
 * JsonUtils.toExposedJson, with every field marked @Expose. The constructors that take a command
 * id stamp a new dash-free UUID and the current time in milliseconds. The no-argument constructor
 * leaves both unset, so those values come from deserialized input or the setters.
 */
package com.oplus.pc.transfer.message.bean;

import com.google.gson.annotations.Expose;

import java.util.UUID;

import app.json2.JsonUtils;

public class CmdMessageBean {
    @Expose
    private Boolean needAck;
    @Expose
    private int cmdId;
    @Expose
    private String uuid;
    @Expose
    private long createTime;
    @Expose
    private String extraInfo;

    public CmdMessageBean() {
    }

    public int getCmdId() {
        return cmdId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean needAck() {
        return (needAck != null) && needAck;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String toJson() {
        return JsonUtils.toExposedJson(this);
    }

    @Override
    public String toString() {
        return "[" + uuid + ", " + cmdId + ", " + needAck + ", " + extraInfo + "]";
    }

    public CmdMessageBean(int cmdId) {
        this(cmdId, null);
    }

    public CmdMessageBean(int cmdId, String extraInfo) {
        this.cmdId = cmdId;
        this.extraInfo = extraInfo;
        // A random UUID string has 36 characters including four dashes, so removing them leaves a
        // 32-character hex id.
        this.uuid = UUID.randomUUID().toString().replaceAll("-", "");
        this.createTime = System.currentTimeMillis();
    }
}
