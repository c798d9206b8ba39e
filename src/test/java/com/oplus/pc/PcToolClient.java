package com.oplus.pc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PC tool (no PC here): connects to the phone's command server on this machine and
 * speaks its frames | version(int) | msgType(int) | jsonLength(long) | json |; command JSON is
 * CmdMessageBean's (cmdId, uuid, needAck, extraInfo). While it waits for an answer it lets the
 * phone's main thread run.
 */
final class PcToolClient implements AutoCloseable {
    /**
     * Message type of command frames; file frames in the tests use 2000.
     */
    static final int CMD_TYPE = 1000;
    final Socket socket;
    final DataOutputStream out;
    final DataInputStream in;

    PcToolClient(int port) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        // A short read timeout lets readCommand return null at once when nothing has come, so the
        // waits can keep idling the main looper.
        socket.setSoTimeout(100);
        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());
    }

    void sendFrame(int type, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        out.writeInt(1);
        out.writeInt(type);
        out.writeLong(body.length);
        out.write(body);
        out.flush();
    }

    /** Sends a command; returns its uuid. */
    String sendCommand(int cmdId, String extraInfo, boolean needAck) throws IOException, JSONException {
        // The hex of nanoTime; tests compare an acknowledgement's uuid with this value.
        String uuid = Long.toHexString(System.nanoTime());
        JSONObject cmd = new JSONObject().put("cmdId", cmdId).put("uuid", uuid).put("needAck", needAck)
                .put("createTime", System.currentTimeMillis());
        // Left out rather than sent as null when there is no extraInfo.
        if (extraInfo != null) {
            cmd.put("extraInfo", extraInfo);
        }
        sendFrame(CMD_TYPE, cmd.toString());
        return uuid;
    }

    /** Acknowledges the phone's message uuid. */
    void ack(String uuid) throws IOException, JSONException {
        // An acknowledgement carries only the cmdId and the uuid it answers.
        sendFrame(CMD_TYPE, new JSONObject().put("cmdId", 11000).put("uuid", uuid).toString());
    }

    /**
     * Reads one file message from a file socket: its FileMessageBean JSON, with the file's bytes
     * under "content" (null after timeoutMs).
     */
    static JSONObject receiveFile(Socket fileSocket, long timeoutMs) throws IOException, JSONException {
        DataInputStream fileIn = new DataInputStream(fileSocket.getInputStream());
        // 100 ms while waiting for a frame to start; raised to 5 s once one has started, and set
        // back to 100 ms on the next call.
        fileSocket.setSoTimeout(100);
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each pass lets the phone's main thread run for 100 ms, because the test thread is
            // the one that drives it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int version;
            try {
                version = fileIn.readInt();
            } catch (SocketTimeoutException e) {
                continue;
            }
            fileSocket.setSoTimeout(5000);
            int type = fileIn.readInt();
            byte[] json = new byte[(int) fileIn.readLong()];
            fileIn.readFully(json);
            JSONObject bean = new JSONObject(new String(json, StandardCharsets.UTF_8)).put("type", type);
            // The file's bytes follow the JSON at once; their count is only in the bean's
            // "length".
            byte[] content = new byte[(int) bean.getLong("length")];
            fileIn.readFully(content);
            // Decoded as UTF-8 text, as the tests compare the vcf and vmsg contents as strings.
            return bean.put("content", new String(content, StandardCharsets.UTF_8));
        }
        return null;
    }

    /** Reads commands until one with cmdId comes (null after timeoutMs). */
    JSONObject awaitCommand(int cmdId, long timeoutMs) throws IOException, JSONException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            JSONObject cmd = readCommand();
            // Commands with another cmdId are read and dropped.
            if (cmd != null && cmd.getInt("cmdId") == cmdId) {
                return cmd;
            }
        }
        return null;
    }

    JSONObject readCommand() throws IOException, JSONException {
        int version;
        try {
            version = in.readInt();
        } catch (SocketTimeoutException e) {
            return null;
        }
        // Once a frame has started its rest must come within 5 s, and the 100 ms poll timeout is
        // restored after.
        socket.setSoTimeout(5000);
        int type = in.readInt();
        long length = in.readLong();
        byte[] body = new byte[(int) length];
        in.readFully(body);
        socket.setSoTimeout(100);
        // Frames of other types are still read whole, which keeps the stream aligned, but they
        // yield null.
        return type == CMD_TYPE ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
