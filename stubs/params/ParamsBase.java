// Stand-in for the store-launch SDK's base params editor over a request map (only the members the built code uses).
package params;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

import route.ParamKeys;

public class ParamsBase extends WeakMapWrapper {
    public static final String KEY_PATH = "path";

    public ParamsBase(Map<String, Object> map) {
        super(map);
    }

    public static ParamsBase wrap(Map<String, Object> map) {
        return new ParamsBase(map);
    }

    public String getPath() {
        try {
            return (String) get(KEY_PATH);
        } catch (NotContainsKeyException e) {
            return "";
        }
    }

    public ParamsBase setPath(String path) {
        return (ParamsBase) put(KEY_PATH, path);
    }

    public ParamsBase setSecret(String secret) {
        return (ParamsBase) put(ParamKeys.SECRET, secret);
    }

    public ParamsBase setEnterId(String enterId) {
        return (ParamsBase) put(ParamKeys.ENTER_ID, enterId);
    }

    public ParamsBase setBasePkg(String basePkg) {
        return (ParamsBase) put(ParamKeys.BASE_PACKAGE, basePkg);
    }

    public ParamsBase setPkgType(String pkgType) {
        return (ParamsBase) put(ParamKeys.SGTP, pkgType);
    }
}
