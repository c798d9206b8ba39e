/*
 * Generic envelope holding a protocol version (default 1), a type, and a buffer with its length.
 * JsonUtils converts either the whole envelope or just the buffer. The length is cached: it comes
 * from the three-argument constructor or from the buffer's JSON on first read, and setBuffer
 * clears it.
 */
package com.coloros.pc.transfer.message.entity;

import com.coloros.pc.util.JsonUtils;
import com.google.gson.annotations.Expose;

public class BRMessage<T> {
    @Expose
    private int version = 1;
    @Expose
    private int type;
    @Expose
    private long buffLength;
    @Expose
    private T buffer;

    public BRMessage(int type) {
        this.type = type;
    }

    public BRMessage(int version, int type, long buffLength) {
        this.version = version;
        this.type = type;
        this.buffLength = buffLength;
    }

    public BRMessage(int type, T buffer) {
        this.type = type;
        this.buffer = buffer;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public long getBuffLength() {
        // Example: a buffer whose JSON is {"a":1} has 7 chars, so buffLength becomes 7 and is
        // reused on later calls. With a null buffer, the stored value, possibly 0, is returned.
        if (buffLength <= 0 && buffer != null) {
            buffLength = getBufferJson().length();
        }
        return buffLength;
    }

    public T getBuffer() {
        return buffer;
    }

    public void setBuffer(T buffer) {
        this.buffer = buffer;
        this.buffLength = 0;
    }

    public String getBufferJson() {
        return buffer != null ? JsonUtils.toJson(buffer) : null;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public static BRMessage fromJson(String json) {
        return JsonUtils.fromJson(json, BRMessage.class);
    }

    @Override
    public String toString() {
        return "version = "+version+", type = "+type+"; buffer = " + buffer;
    }
}
