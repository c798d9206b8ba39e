/*
 * Holds the connection details carried by a scanned code and converts them to and from text split
 * by CRLF. toFullString writes seven fields in the positions given by the INDEX_ constants, and
 * parseFrom reads them back by position into this same instance. toConnectString builds a shorter
 * form with only the optional download address, the SSID and the shared key. support has three
 * states and starts as unknown.
 */
package com.oplus.melsaren;

import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.Version;

public class QCodeInfo {
    public static final String TAG = "QCode";
    public String ip;
    public String accountRandomCode;
    public String ssid;

    public String sharedKey;

    public int cipherType;
    public String downloadAddress;
    public Version version;

    /**
     * Starts as unknown, so isSupported returns true until a parsed or set value says no.
     */
    public int support = SUPPORT_UNKNOWN;

    public static final String SEPARATOR = "\r\n";

    public static final int INDEX_IP = 0;

    public static final int INDEX_SSID = 1;

    public static final int INDEX_SHARED_KEY = 2;

    public static final int INDEX_CIPHER_TYPE = 3;

    public static final int INDEX_VERSION = 4;
    public static final int INDEX_SUPPORT = 5;
    public static final int INDEX_ACCOUNT_RANDOM_CODE = 6;
    public static final int SUPPORT_UNKNOWN = -1;
    public static final int SUPPORT_NO = 0;
    public static final int SUPPORT_YES = 1;

    /**
     * Unknown counts as supported; only SUPPORT_NO (0) gives false.
     */
    public boolean isSupported() {
        return this.support != SUPPORT_NO;
    }

    public String getAccountRandomCode() {
        return this.accountRandomCode;
    }

    public int getCipherType() {
        return cipherType;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Example: address "A", SSID "S" and key "K" give "A?\r\nS\r\nK". With no address the text
     * starts with the separator: "\r\nS\r\nK". The ip and cipherType fields are left out.
     */
    public String toConnectString() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(downloadAddress)) {
            sb.append(downloadAddress).append("?");
        }
        sb.append(SEPARATOR).append(ssid).append(SEPARATOR).append(sharedKey);
        return sb.toString();
    }

    /**
     * A null ip, ssid or sharedKey is written as the text "null", while a null version or account
     * code becomes empty. Every field, the last one included, is followed by the separator.
     */
    public String toFullString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ip).append(SEPARATOR).
                append(ssid).append(SEPARATOR).
                append(sharedKey).append(SEPARATOR).
                append(cipherType).append(SEPARATOR).
                append(version == null ? "" : version.toSummaryString()).append(SEPARATOR).
                append(support).append(SEPARATOR).
                append(accountRandomCode == null? "":accountRandomCode).append(SEPARATOR);
        return sb.toString();
    }

    public String getSharedKey() {
        return this.sharedKey;
    }

    public String getSsid() {
        return this.ssid;
    }

    public Version getVersion() {
        return this.version;
    }

    public QCodeInfo parseFrom(String content) {
        try {
            // split drops trailing empty strings, so an empty account code at the end yields no
            // element and leaves accountRandomCode unchanged. Fields past the seventh are only
            // logged.
            String[] keys = content.split(SEPARATOR);
            int index = 0;
            for (String key : keys) {
                switch (index) {
                    case INDEX_IP:
                        this.setIp(key);
                        break;
                    case INDEX_SSID:
                        this.setSsid(key);
                        break;
                    case INDEX_SHARED_KEY:
                        this.setSharedKey(key);
                        break;
                    case INDEX_CIPHER_TYPE:
                        // A non-numeric or empty value throws here. The catch below then ends the
                        // parse: earlier fields stay set and later ones keep their old values.
                        this.setCipherType(Integer.parseInt(key));
                        break;
                    case INDEX_VERSION:
                        Version version = new Version();
                        version.parse(key);
                        this.setVersion(version);
                        break;
                    case INDEX_SUPPORT:
                        // -1 stays unknown. Any other value than 1 is stored as SUPPORT_NO.
                        int supportValue = Integer.parseInt(key);
                        if (supportValue == SUPPORT_UNKNOWN) {
                            this.support = SUPPORT_UNKNOWN;
                        } else {
                            this.setSupport((supportValue == SUPPORT_YES));
                        }
                        break;
                    case INDEX_ACCOUNT_RANDOM_CODE:
                        this.setAccountRandomCode(key);
                        break;
                    default:
                        BackupLogger.warn(TAG, "invalid version string" + key);
                        break;
                }
                ++index;
            }
        } catch (Exception e) {
            BackupLogger.error(TAG, "QCode string do not match!!!");
        }
        return this;
    }

    /**
     * Maps only to YES or NO. Restoring the unknown state needs a direct write, as parseFrom does.
     */
    public void setSupport(boolean isSupported) {
        if (isSupported) {
            this.support = SUPPORT_YES;
        } else {
            this.support = SUPPORT_NO;
        }
    }

    public void setAccountRandomCode(String random) {
        this.accountRandomCode = random;
    }

    public void setCipherType(int cipherType) {
        this.cipherType = cipherType;
    }

    public void setDownloadAddress(String address) {
        this.downloadAddress = address;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSharedKey(String sharedKey) {
        this.sharedKey = sharedKey;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
