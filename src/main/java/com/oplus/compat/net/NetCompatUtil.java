package com.oplus.compat.net;

/**
 * @hide
 */
public final class NetCompatUtil {

}
