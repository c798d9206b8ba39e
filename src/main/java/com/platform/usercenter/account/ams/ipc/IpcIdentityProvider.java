/*
 * Contract for IPC integration: implementers return their identity as a string.
 */
package com.platform.usercenter.account.ams.ipc;

/**
 * 定义接入ipc所需的实现
 * 
 */
public interface IpcIdentityProvider {
    String getIdentity();
}
