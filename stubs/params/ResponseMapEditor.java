// Stand-in for the store-launch SDK's editor of a response map (code and message).
package params;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

public class ResponseMapEditor extends ParamsBase {
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "msg";

    public ResponseMapEditor(Map<String, Object> map) {
        super(map);
    }

    public static ResponseMapEditor wrap(Map<String, Object> map) {
        return new ResponseMapEditor(map);
    }

    public int getCode() {
        try {
            return getInt(KEY_CODE);
        } catch (NotContainsKeyException e) {
            return -1;
        }
    }

    public ResponseMapEditor setCode(int code) {
        return (ResponseMapEditor) put(KEY_CODE, code);
    }

    public ResponseMapEditor setMessage(String message) {
        return (ResponseMapEditor) put(KEY_MESSAGE, message);
    }
}
