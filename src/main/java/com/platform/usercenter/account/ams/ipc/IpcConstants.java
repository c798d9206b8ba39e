/*
 * Holds compile-time IPC constants: debugging off, a package name and a release build type.
 */
package com.platform.usercenter.account.ams.ipc;

/**
 * IPC常量
 * 
 */
public final class IpcConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.platform.usercenter.account.ams.ipc";
    public static final String BUILD_TYPE = "release";
}
