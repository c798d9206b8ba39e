// Stand-in for the store-launch SDK's exception for a key missing from a params map.
package com.fenrenia.oaps.exception;

public class NotContainsKeyException extends Exception {
    public NotContainsKeyException(String key) {
        super(key);
    }
}
