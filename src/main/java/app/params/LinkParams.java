/*
 * Link parameters over a holder map. Channel, referrer and URL are stored percent-encoded via
 * Uri.encode and returned decoded via Uri.decode, so callers see plain text both ways.
 */
package app.params;

import android.net.Uri;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import params.ParamsBase;

import java.util.Map;

/**
 * @Desc: oaps link params
 */

public class LinkParams extends ParamsBase {

    public static final String KEY_CHANNEL = "ch";
    public static final String KEY_REFERRER = "rf";

    public LinkParams(Map<String, Object> holder) {
        super(holder);
    }

    public static LinkParams create(Map<String, Object> holder) {

        return new LinkParams(holder);
    }

    public String getChannel() {
        String result;
        try {
            // Decoding reverses the setter's encoding: setChannel("a b") stores "a%20b" and
            // getChannel() returns "a b". An absent key returns an empty string without decoding.
            result = Uri.decode((String) get(KEY_CHANNEL));
        } catch (NotContainsKeyException ignore) {
            result = "";
        }
        return result;
    }

    public String getReferrer() {
        String result;
        try {
            result = Uri.decode((String) get(KEY_REFERRER));
        } catch (NotContainsKeyException ignore) {
            result = "";
        }
        return result;
    }

    public String getUrl() {
        String result;
        try {
            // Uses the literal key "u", which has no constant, unlike channel and referrer.
            result = Uri.decode((String) get("u"));
        } catch (NotContainsKeyException ignore) {
            result = "";
        }
        return result;
    }

    public LinkParams setChannel(String channel) {
        return (LinkParams) put(KEY_CHANNEL, Uri.encode(channel));
    }

    public LinkParams setReferrer(String referrer) {
        return (LinkParams) put(KEY_REFERRER, Uri.encode(referrer));
    }

    public LinkParams setUrl(String url) {
        return (LinkParams) put("u", Uri.encode(url));
    }
}
