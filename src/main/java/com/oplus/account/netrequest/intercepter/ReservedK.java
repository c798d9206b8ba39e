/*
 * Empty final class with no fields, methods or behavior of its own.
 */
package com.oplus.account.netrequest.intercepter;

public final class ReservedK {
}
