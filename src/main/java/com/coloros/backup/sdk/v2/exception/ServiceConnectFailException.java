/*
 * Checked exception with no members of its own beyond its serialization ID.
 */
package com.coloros.backup.sdk.v2.exception;

public class ServiceConnectFailException extends Exception {
    private static final long serialVersionUID = 6944522635910073452L;
}
