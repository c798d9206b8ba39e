/*
 * Keeps a process-wide client id in a static field. initClientId loads it from private shared
 * preferences; when none is stored, it generates a random 8-character string and saves it.
 * getClientId only returns the field, so it yields the field's initial value until initClientId
 * has run.
 */
package com.oplus.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.backuprestore.common.utils.BackupLogger;

import crypto.CryptoUtils;

public final class ClientIdUtils {
    public final static String TAG = "ClientIdUtils";
    public static final String DEFAULT_ID = "000000000000000";
    public static  final int ID_LENGTH = 8;
    public static final String PREFS_NAME = "sp_random_id_name";
    public static final String PREF_KEY_ID = "sp_random_id";

    public static String clientId = "";

    public static String getClientId() {
        if (clientId == null) {
            return DEFAULT_ID;
        }
        return clientId;
    }

    public static String initClientId(final Context context) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        SharedPreferences sharePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        clientId = sharePrefs.getString(PREF_KEY_ID, DEFAULT_ID);
        // getString returns DEFAULT_ID when the key is absent, so a missing entry and a stored
        // default both lead to a new id.
        if (clientId.equals(DEFAULT_ID)) {
            clientId = CryptoUtils.generateRandomString(ID_LENGTH);
            sharePrefs.edit().putString(PREF_KEY_ID, clientId).commit();
        }
        BackupLogger.d(TAG, "init " + clientId);
        return clientId;
    }


}
