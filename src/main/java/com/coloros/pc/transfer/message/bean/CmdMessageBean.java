/*
 * Command payload carried by BRCmdMessage and converted to JSON by JsonUtils. The int-argument
 * constructors stamp a fresh id and creation time. The no-argument constructor leaves both unset,
 * so they come from deserialization or the setters.
 */
package com.coloros.pc.transfer.message.bean;

import com.coloros.pc.util.JsonUtils;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class CmdMessageBean {
    @Expose
    private String uuid;
    @Expose
    private int cmdId;
    @Expose
    private long createTime;
    @Expose
    private String extraInfo;
    @Expose
    private Boolean needAck;

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCmdId() {
        return cmdId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    /**
     * needAck is a nullable Boolean, so a message that never set it, or whose JSON lacked it,
     * reports false.
     */
    public boolean needAck() {
        return needAck == null ? false : needAck;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public CmdMessageBean() {

    }

    public CmdMessageBean(int cmdId) {
        this(cmdId, null);
    }

    public CmdMessageBean(int cmdId, String extraInfo) {
        this.cmdId = cmdId;
        this.extraInfo = extraInfo;
        // A random UUID with its four hyphens removed: 36 characters become 32 hex digits.
        this.uuid = UUID.randomUUID().toString().replaceAll("-", "");
        this.createTime = System.currentTimeMillis();
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public String toString() {
        // Prints the raw needAck field, so an unset value shows as null rather than false.
        return "[" + uuid + ", " + cmdId + ", " + needAck + ", " + extraInfo + "]";
    }
}
