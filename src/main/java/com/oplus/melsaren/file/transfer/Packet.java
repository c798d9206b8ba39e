/*
 * Holds one framed message for the codecs: version, type and body are fixed at construction, and
 * resultCode is the one mutable field, recording an encoding outcome.
 */
package com.oplus.melsaren.file.transfer;

import androidx.annotation.NonNull;

/**
 * Socket传输的数据包，包含版本、类型、协议体以及结果状态。
 *
 */
public class Packet {
    /**
     * Packet带有Command细节的类型
     */
    public static final int TYPE_COMMAND = 0x1000;

    /**
     * Packet文件传输类型
     */
    public static final int TYPE_FILE = 0x2000;

    /**
     * Packet心跳类型
     */
    public static final int TYPE_HEARTBEAT = 0x4000;

    public final int version;
    public final int type;
    public final Object body;
    /**
     * Stays 0 unless the encoder sets a non-zero code for a file it could not send.
     */
    public int resultCode = 0;

    /**
     * 创建使用默认版本号的数据包。
     *
     * @param type 数据包类型。
     * @param body 数据包负载。
     */
    public Packet(final int type, final Object body) {
        // Default protocol version, used when none is given, as for keep-alive heartbeats.
        this.version = 1012;
        this.type = type;
        this.body = body;
    }

    /**
     * 创建带有显式版本号的数据包。
     *
     * @param version 协议版本。
     * @param type    数据包类型。
     * @param body    数据包负载。
     */
    public Packet(final int version, final int type, final Object body) {
        this.version = version;
        this.type = type;
        this.body = body;
    }

    /**
     * 获取数据包负载。
     *
     * @return 负载对象。
     */
    public Object getBody() {
        return body;
    }

    /**
     * 获取结果码。
     *
     * @return 结果码。
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 获取数据包类型。
     *
     * @return 数据包类型。
     */
    public int getType() {
        return type;
    }

    /**
     * 获取协议版本号。
     *
     * @return 版本号。
     */
    public int getVersion() {
        return version;
    }

    public void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    @NonNull
    @Override
    public String toString() {
        // The hash code tells apart distinct packets with the same type and body in logs.
        return "Packet : mType = " + type + ", " + (body == null ? null : body.toString())
                + ", hash: " + this.hashCode();
    }
}
