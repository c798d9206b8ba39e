/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.oplus.melsaren.thirdPlugin.settingitems;

public class DefaultValueNotSetException extends Exception{
    public DefaultValueNotSetException(String s) {
        super(s);
    }
}
