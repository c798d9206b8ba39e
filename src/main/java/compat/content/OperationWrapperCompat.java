/*
 * Forwards to the inner ContentProviderOperationWrapper.getType and returns its result boxed as
 * Object; OperationTypeCompat unboxes it to int on Android 10.
 */
package compat.content;

import android.content.ContentProviderOperation;

import com.calvofen.inner.content.ContentProviderOperationWrapper;

public class OperationWrapperCompat {

    /**
     * @return int
     * @see ContentProviderOperationWrapper
     **/
    public static Object getType(ContentProviderOperation contentProviderOperation) {
        return ContentProviderOperationWrapper.getType(contentProviderOperation);
    }
}
