/*
 * Wraps a String-keyed parameter map and adds typed access to three URL parts, scheme, host and
 * path, each stored under a fixed key. The getters read through the inherited get, turn a missing
 * key into an empty string and cast the stored value to String. The setters store through the
 * inherited put and cast its result to OapsParams.
 */
package route;

import params.WeakMapWrapper;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

/**
 * Parameter data container which persist any key-value combined values.
 */
public class OapsParams extends WeakMapWrapper {
    /**
     * Scheme in a URL
     */
    public static final String SCHEME_KEY = "scheme";

    /**
     * Host in a URL
     */
    public static final String HOST_KEY = "host";

    /**
     * Path in a URL
     */
    public static final String PATH_KEY = "path";

    public OapsParams(Map<String, Object> map) {
        super(map);
    }

    public static OapsParams create(Map<String, Object> map) {
        return new OapsParams(map);
    }

    public final String getHost() {
        // A missing key arrives as NotContainsKeyException and yields "", while a stored value
        // that is not a String throws ClassCastException at the cast; getPath and getScheme behave
        // the same way.
        try {
            Object host = get(HOST_KEY);
            return (String) host;
        } catch (NotContainsKeyException e) {
            return "";
        }
    }

    public final String getPath() {
        try {
            Object path = get(PATH_KEY);
            return (String) path;
        } catch (NotContainsKeyException e) {
            return "";
        }
    }

    public final String getScheme() {
        try {
            Object scheme = get(SCHEME_KEY);
            return (String) scheme;
        } catch (NotContainsKeyException e) {
            return "";
        }
    }

    public final OapsParams setHost(String host) {
        // The cast succeeds only if the inherited put returns an OapsParams or null; the other two
        // setters depend on this too.
        return (OapsParams) super.put(HOST_KEY, host);
    }

    public final OapsParams setPath(String path) {
        return (OapsParams) super.put(PATH_KEY, path);
    }

    public final OapsParams setScheme(String scheme) {
        return (OapsParams) super.put(SCHEME_KEY, scheme);
    }
}
