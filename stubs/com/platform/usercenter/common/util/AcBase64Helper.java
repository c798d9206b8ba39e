// Stand-in for the vendor account SDK's Base64 helper (URL-safe, as id-token parts are).
package com.platform.usercenter.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AcBase64Helper {
    public static String base64Decode(String input) {
        return new String(Base64.decode(input, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }
}
