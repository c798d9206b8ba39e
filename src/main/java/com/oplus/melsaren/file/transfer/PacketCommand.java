package com.oplus.melsaren.file.transfer;

import android.os.Parcelable;

/**
 * 命令数据包，封装命令类型、参数、标志以及重试信息。
 *
 */
public class PacketCommand {
    /**
     * Flags are tested with bit masks, so 0x10 and 0x100 may be set together.
     */
    public static final int FLAG_NONE = 0;

    public static final int FLAG_ERROR = 0x10;

    public static final int FLAG_BIT_256 = 0x100;

    public static final String PREFIX = ":(";
    public static final String SUFFIX = ")";
    public int command;
    public String params;
    public int flag;
    public int sendSessionIndex;
    public int indexInSession;
    /**
     * sentTime and retryCount are local bookkeeping, and BinaryEncoder never writes them.
     */
    public long sentTime;
    public int retryCount;
    /**
     * Sent only with command 4007, as a parcel after the flag field. It stays null on a received
     * 4007 whose parcel failed to decode.
     */
    public Parcelable parcelableObj;

    /**
     * 加密辅助参数
     */
    public boolean shouldEncrypt = false;

    /**
     * 创建命令数据包。
     *
     * @param command 命令标识。
     * @param params  命令参数。
     */
    public PacketCommand(final int command, final String params) {
        this(command, params, FLAG_NONE);
    }

    /**
     * 创建带标志位的命令数据包。
     *
     * @param command 命令标识。
     * @param params  命令参数。
     * @param flag    标志位。
     */
    public PacketCommand(final int command, final String params, final int flag) {
        // sendSessionIndex and indexInSession start at 0 and are sent as 0 unless they are set.
        this.command = command;
        this.params = params;
        this.flag = flag;
        parcelableObj = null;
    }

    /**
     * 获取命令标识。
     *
     * @return 命令标识。
     */
    public int getCommand() {
        return command;
    }

    /**
     * 获取标志位。
     *
     * @return 标志。
     */
    public int getFlag() {
        return flag;
    }

    /**
     * 获取会话内索引。
     *
     * @return 会话内索引。
     */
    public int getIndexInSession() {
        return indexInSession;
    }

    /**
     * 获取参数。
     *
     * @return 参数。
     */
    public String getParams() {
        return params;
    }

    /**
     * 获取可序列化对象。
     *
     * @return 可序列化对象。
     */
    public Parcelable getParcelable() {
        return parcelableObj;
    }

    /**
     * 获取重试次数。
     *
     * @return 重试次数。
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 获取发送会话索引。
     *
     * @return 发送会话索引。
     */
    public int getSendSessionIndex() {
        return sendSessionIndex;
    }

    /**
     * 获取最后发送时间戳。
     *
     * @return 时间戳。
     */
    public long getSentTime() {
        return sentTime;
    }

    /**
     * 重试计数加一。
     */
    public void incrementRetryCount() {
        retryCount++;
    }

    /**
     * 判断标志位 256 是否置位。
     *
     * @return 置位时返回 true。
     */
    public boolean isBit256Set() {
        // The mask is 0x100 (256). The > 0 test works because the mask lies below the sign bit.
        return (flag & FLAG_BIT_256) > 0;
    }

    /**
     * 判断标志位 16 是否置位。
     *
     * @return 置位时返回 true。
     */
    public boolean isBit16Set() {
        // Tests FLAG_ERROR, which is 0x10 (16).
        return (flag & FLAG_ERROR) > 0;
    }

    /**
     * 设置命令标识。
     *
     * @param command 命令标识。
     */
    public void setCommand(final int command) {
        this.command = command;
    }

    /**
     * 设置标志位。
     *
     * @param flag 标志位。
     */
    public void setFlag(final int flag) {
        this.flag = flag;
    }

    /**
     * 设置会话内索引。
     *
     * @param indexInSession 会话内索引。
     */
    public void setIndexInSession(final int indexInSession) {
        this.indexInSession = indexInSession;
    }

    /**
     * 设置参数。
     *
     * @param params 参数。
     */
    public void setParams(final String params) {
        this.params = params;
    }

    /**
     * 设置可序列化对象。
     *
     * @param parcelableObj 可序列化对象。
     */
    public void setParcelable(Parcelable parcelableObj) {
        this.parcelableObj = parcelableObj;
    }

    /**
     * 设置发送会话索引。
     *
     * @param sendSessionIndex 发送会话索引。
     */
    public void setSendSessionIndex(final int sendSessionIndex) {
        this.sendSessionIndex = sendSessionIndex;
    }

    /**
     * 设置发送时间戳。
     *
     * @param sentTime 时间戳。
     */
    public void setSentTime(final long sentTime) {
        this.sentTime = sentTime;
    }

    /**
     * 设置是否需要加密。
     *
     * @param encrypt 是否需要加密。
     */
    public void setShouldEncrypt(boolean encrypt) {
        // For command 4007 with a parcelable, this value is sent in place of params and decides
        // whether the parcel is encrypted. The receiver learns it from params, never from this
        // field.
        shouldEncrypt = encrypt;
    }

    /**
     * 查询是否需要加密。
     *
     * @return 是否需要加密。
     */
    public boolean isShouldEncrypt() {
        return shouldEncrypt;
    }

    @Override
    public String toString() {
        // Includes the parcelable's own toString, so whatever it prints reaches the logs.
        return "PacketCommand -- " + PREFIX + command + ", " + params + SUFFIX + " mFlag:"
                + flag + ", obj: " + parcelableObj + ", " + shouldEncrypt;
    }
}
