// Stand-in for the store-launch SDK's base of a callback the store app calls back into the host with.
package com.fenrenia.oaps.api.host.callback;

import android.content.Context;
import android.os.Bundle;

public abstract class IHostCallback {
    public abstract void callback(Context context, Bundle extra);
}
