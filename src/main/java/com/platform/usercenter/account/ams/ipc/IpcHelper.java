/*
 * Declares an empty final class with no fields or methods.
 */
package com.platform.usercenter.account.ams.ipc;

public final class IpcHelper {
}
