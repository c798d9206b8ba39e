/*
 * A checked exception type that adds no state or constructors.
 */
package com.oplus.backup.sdk.v2.exception;

public class ServiceConnectFailException extends Exception {
    private static final long serialVersionUID = 6944522635910073452L;
}
