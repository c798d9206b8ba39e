/*
 * Generic message envelope holding a version, a type code, a payload and the payload length,
 * converted to and from JSON by JsonUtils. The one- and two-argument constructors fix the version
 * at 1. The three-argument form takes a version and a declared length but no payload.
 * getBuffLength computes and caches the length from the payload's JSON, and setBuffer clears the
 * cache so the next read recomputes it.
 */
package com.oplus.pc.transfer.message.entity;

import com.google.gson.annotations.Expose;

import app.json2.JsonUtils;

public class BRMessage<T> {
    @Expose
    private int version;
    @Expose
    private int type;
    @Expose
    private T buffer;
    @Expose
    private long buffLength;

    public BRMessage(int type) {
        this.version = 1;
        this.type = type;
    }

    public BRMessage(int type, T buffer) {
        this.version = 1;
        this.type = type;
        this.buffer = buffer;
    }

    public BRMessage(int version, int type, long buffLength) {
        this.version = version;
        this.type = type;
        this.buffLength = buffLength;
    }

    /**
     * Passes the raw BRMessage class, so no payload type for T reaches the deserializer.
     */
    public static BRMessage fromJson(String json) {
        return JsonUtils.deserializeFromString(json, BRMessage.class);
    }

    public long getBuffLength() {
        // Computes only when no positive length is stored and a payload exists, then caches it; a
        // payload whose JSON is 120 characters yields 120. String.length counts UTF-16 units, not
        // encoded bytes.
        if (buffLength <= 0 && buffer != null) {
            buffLength = getBufferJson().length();
        }
        return buffLength;
    }

    public T getBuffer() {
        return buffer;
    }

    public String getBufferJson() {
        return buffer != null ? JsonUtils.toExposedJson(buffer) : null;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setBuffer(T buffer) {
        this.buffer = buffer;
        // Clearing the length makes the next getBuffLength call measure the new payload rather
        // than return the old value.
        buffLength = 0;
    }

    public String toJson() {
        return JsonUtils.toExposedJson(this);
    }

    @Override
    public String toString() {
        return "version = " + version + ", type = " + type + "; buffer = " + buffer;
    }
}
