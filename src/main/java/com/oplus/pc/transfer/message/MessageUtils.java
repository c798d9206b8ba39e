/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.pc.transfer.message;

public final class MessageUtils {
}
