/*
 * Pairs a file path with an MD5 string and converts it to and from JSON through Gson; a parse
 * failure is logged when debug logging is on and yields null.
 */
package com.oplus.melsaren.file.transfer;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class Md5Response extends BaseResponse {
    private static final String TAG = "Md5Response";

    public static final int COMMAND_ID = -100;

    private String mFilePath;
    private String mMD5;

    public Md5Response(String filePath, String md5) {
        mFilePath = filePath;
        mMD5 = md5;
    }

    public static Md5Response fromJson(String jsonData) {
        Md5Response resp = null;
        try {
            // Gson fills fields by name, so JSON keys must match mFilePath and mMD5; the inherited
            // mType is read too.
            resp = new Gson().fromJson(jsonData, Md5Response.class);
        } catch (JsonSyntaxException e) {
            // With logging off the error is not reported and the method still returns null.
            if (TransferDebugFlags.generalLogEnabled) {
                Log.d(TAG, "Parse Md5Response from json error: " + jsonData);
            }
            if (TransferDebugFlags.generalLogEnabled) {
                BackupLogger.w(TAG, "fromJson exception :" + e.getMessage());
            }
        }
        return resp;
    }

    public static String toJson(Md5Response resp) {
        // Writes the same field-name keys that fromJson reads, including mType.
        return new Gson().toJson(resp);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getMd5() {
        return mMD5;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setMd5(String md5) {
        this.mMD5 = md5;
    }

    @Override
    public String toString() {
        return "Response: (" + mFilePath + ", " + mMD5 + ")";
    }
}
