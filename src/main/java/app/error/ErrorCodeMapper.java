/*
 * Contract for mapping numeric error codes to string resources and formatting messages; the CODE_
 * constants are negative codes from -1000 to -1005.
 */
package app.error;

import android.content.Context;

public interface ErrorCodeMapper {
    int CODE_1000 = -1000;
    int CODE_1001 = -1001;
    int CODE_1002 = -1002;
    int CODE_1003 = -1003;
    int CODE_1004 = -1004;
    int CODE_1005 = -1005;

    ErrorCodeMapper register(int code, int resId);

    int getCode(int code);

    String getMessage(Context context, int code, String defaultMsg);
}
