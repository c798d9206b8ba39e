// Stand-in for the auth SDK's holder of the application context.
package sdkinit;

import android.content.Context;

public class ContextHolder {
    private final Context mContext;

    public ContextHolder(Context context) {
        mContext = context;
    }
}
