/*
 * Stamps each request bean with its creation time and fills sign with a hash of the bean's query
 * string, to which a key parameter is appended.
 */
package com.platform.usercenter.common.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.platform.usercenter.common.util.AcNoSign;
import com.platform.usercenter.common.util.BeanParamUtil;
import com.platform.usercenter.common.util.HexDigestUtils;

@Keep
public class AcBaseRequestBean {
    @AcNoSign
    private static final String ADD = "&";
    @AcNoSign
    public String sign;
    public long timestamp;

    /**
     * The "&" is added only when msg is non-empty and lacks one at the end, so "a=1" becomes
     * "a=1&key=…" and an empty string becomes "key=…".
     */
    private String addKey(String msg) {
        return (!TextUtils.isEmpty(msg) && !msg.endsWith(ADD) ? msg + ADD : msg) + "key" + '=' + BIZK_SECRET;
    }

    @AcNoSign
    private static final String BIZK_SECRET = "YOUR_BIZK_SECRET";

    {
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void signMethod() {
        // Call this after every other field is set, because the hash covers the fields as they are
        // at call time.
        sign = HexDigestUtils.hashString(addKey(BeanParamUtil.toQueryString(this)));
    }
}
