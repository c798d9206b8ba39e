// Stand-in for the device OS's ContentProviderOperation wrapper: forwards to the framework.
package com.oplus.inner.content;

import android.content.ContentProviderOperation;

public final class ContentProviderOperationWrapper {
    private ContentProviderOperationWrapper() {
    }

    public static int getType(ContentProviderOperation operation) {
        return operation.getType();
    }
}
