/*
 * Callback with an empty handler, which Utilies.request uses when given a null callback.
 */
package com.fenrenia.oaps.api.callback;

/**
 * 默认空实现
 */
public class DefauleCallback extends Callback {
    @Override
    public void onResponse(Response response) {

    }
}
