package com.oplus.backup.sdk.v2.common.plugin;

import com.oplus.backup.sdk.v2.common.utils.BRLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a plugin .config file: one JSON object with the keys of BRPluginConfig, for example
 * {"uniqueID":"4","version":1,"targetPackage":["com.oplus.backuprestore"],
 * "backupPlugin":"a.b.MmsBackupPlugin","restorePlugin":"a.b.MmsRestorePlugin","backupFolder":"Mms"}.
 */
public class BRPluginConfigParser {
    private static final String TAG = "BRPluginConfigParser";

    /**
     * Returns null for a file that is not such an object or lacks the unique ID.
     */
    public static BRPluginConfig parse(InputStream inputStream) throws IOException {
        // The whole stream is read into memory first. It is left open for the caller to close.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        try {
            // The bytes are decoded as UTF-8 whatever the system charset is.
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            // Only a missing ID rejects the file; an empty one is accepted.
            String uniqueID = json.optString(BRPluginConfig.UNIQUE_ID, null);
            if (uniqueID == null) {
                BRLog.w(TAG, "parse, no unique id");
                return null;
            }
            JSONArray packages = json.optJSONArray(BRPluginConfig.TARGET_PACKAGE);
            // A missing targetPackage gives an empty array, never null.
            String[] targetPackage = new String[packages == null ? 0 : packages.length()];
            for (int i = 0; i < targetPackage.length; i++) {
                targetPackage[i] = packages.getString(i);
            }
            // The version defaults to 1 when absent; the class names and the folder may stay null.
            return new BRPluginConfig(uniqueID, json.optInt(BRPluginConfig.VERSION, 1), targetPackage,
                    json.optString(BRPluginConfig.BACKUP_PLUGIN, null),
                    json.optString(BRPluginConfig.RESTORE_PLUGIN, null),
                    json.optString(BRPluginConfig.BACKUP_FOLDER, null));
        } catch (JSONException e) {
            BRLog.w(TAG, "parse error: " + e.getMessage());
            return null;
        }
    }
}
