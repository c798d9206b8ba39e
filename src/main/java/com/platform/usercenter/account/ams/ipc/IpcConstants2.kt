/*
 * Holds one shared integer error code for this IPC package.
 */
package com.platform.usercenter.account.ams.ipc

object IpcConstants2 {
    const val errorCode = -32001
}
