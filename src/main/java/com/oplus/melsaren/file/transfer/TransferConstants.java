/*
 * Collects names, limits and MINA session attribute keys shared by the transfer code; it holds
 * only static constants.
 */
package com.oplus.melsaren.file.transfer;

import java.nio.channels.Channel;

import org.apache.mina.core.session.AttributeKey;

/**
 * 传输模块使用到的共享常量。
 *
 */
public class TransferConstants {
    public static final String TAG = "FileTransfer";

    public static final String CODEC_NAME = "codec";
    public static final String KEEP_ALIVE_NAME = "keep_alive";
    public static final String LOG_FILTER_NAME = "filter_log";

    public static final int DEFAULT_BUFFER_SIZE = 4096;
    /**
     * Nanosecond conversion factors: a millisecond is 10^6 ns and a second 10^9 ns.
     */
    public static final long NANOS_PER_MILLI = 1_000_000;
    public static final long NANOS_PER_SECOND = 1_000_000_000;
    /**
     * Needs the L suffix because 60,000,000,000 exceeds the int maximum of 2,147,483,647, while
     * the two smaller values fit in int and widen to long.
     */
    public static final long NANOS_PER_MINUTE = 60_000_000_000L;
    public static final int MAX_CONNECT_ATTEMPTS = 10;
    public static final int MAX_SEND_RETRIES = 10;
    public static final int IDLE_TIMEOUT_SECONDS = 30;
    public static final String PROTOCOL_VERSION = "1.0.0";
    public static final int MAX_SOCKET_COUNT = 6;
    public static final int DEFAULT_SESSION_INDEX = 1;
    public static final int MIN_PEER_VERSION_CODE = 351;
    public static final String LOOPBACK_PREFIX = "/127.0";
    public static final int MAX_PARALLEL_FILES = 7;
    public static final String CPU_INFO_PROPERTY = "ro.product.oplus.cpuinfo";
    /**
     * Keys built from a class and a name, for storing per-session transfer data as MINA session
     * attributes.
     */
    public static final AttributeKey CHANNEL_KEY = new AttributeKey(Channel.class, "fileChannel");
    public static final AttributeKey FILE_INFO_KEY = new AttributeKey(FileInfo.class, "fileInfo");
    public static final AttributeKey WRITTEN_SIZE_KEY = new AttributeKey(Long.class, "writtenSize");
    public static final AttributeKey DATA_TYPE_KEY = new AttributeKey(Integer.class, "dataType");

}
