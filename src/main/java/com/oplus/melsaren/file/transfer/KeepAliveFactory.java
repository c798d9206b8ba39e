/*
 * Supplies heartbeat packets to MINA's keep-alive filter and recognises incoming ones. A heartbeat
 * is a TYPE_HEARTBEAT Packet whose Integer body is 1 for a request and 2 for a response. Every
 * callback first checks the session's keep_alive attribute; unless it is Boolean true, no
 * heartbeat is produced and no message counts as one.
 */
package com.oplus.melsaren.file.transfer;

import android.util.Log;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * KeepAliveMessageFactory implementation.
 *
 */
public class KeepAliveFactory implements KeepAliveMessageFactory {
    public static final String TAG = "KeepAliveFactory";

    public static final String KEEP_ALIVE_ATTR = "keep_alive";
    public static final int REQUEST_TYPE = 1;
    public static final int RESPONSE_TYPE = 2;

    /**
     * True only for a heartbeat Packet whose body is an Integer equal to type; other packet types
     * and non-Integer bodies give false.
     */
    public final boolean isKeepAliveMessage(final Object message, final int type) {
        if (message instanceof Packet) {
            Packet packet = (Packet) message;
            if (packet.getType() == Packet.TYPE_HEARTBEAT) {
                Object body = packet.getBody();
                return (body instanceof Integer) && (int) body == type;
            }
        }
        return false;
    }

    /**
     * A missing or non-Boolean attribute counts as disabled.
     */
    public final Boolean isKeepAliveEnabled(final IoSession session) {
        Object o = session.getAttribute(KEEP_ALIVE_ATTR);
        boolean result = false;
        if (o != null && o instanceof Boolean) {
            result = (boolean) o;
        }
        return result;
    }

    @Override
    public Object getRequest(final IoSession session) {
        if (!isKeepAliveEnabled(session)) {
            return null;
        }
        if (TransferDebugFlags.keepAliveEnabled) {
            Log.d(TAG, "getRequest");
        }
        // Uses the two-argument constructor, so the heartbeat carries the default version.
        return new Packet(Packet.TYPE_HEARTBEAT, REQUEST_TYPE);
    }

    @Override
    public Object getResponse(final IoSession session, final Object request) {
        if (!isKeepAliveEnabled(session)) {
            return null;
        }
        if (TransferDebugFlags.keepAliveEnabled) {
            Log.d(TAG, "getResponse");
        }
        return new Packet(Packet.TYPE_HEARTBEAT, RESPONSE_TYPE);
    }

    @Override
    public boolean isRequest(final IoSession session, final Object message) {
        if (!isKeepAliveEnabled(session)) {
            return false;
        }
        boolean result = isKeepAliveMessage(message, REQUEST_TYPE);
        if (TransferDebugFlags.keepAliveEnabled && result) {
            Log.d(TAG, "isRequest is aliveMsg");
        }
        return result;
    }

    @Override
    public boolean isResponse(final IoSession session, final Object message) {
        if (!isKeepAliveEnabled(session)) {
            return false;
        }
        boolean result = isKeepAliveMessage(message, RESPONSE_TYPE);
        if (TransferDebugFlags.keepAliveEnabled && result) {
            Log.d(TAG, "isResponse is aliveMsg");
        }
        return result;
    }
}
