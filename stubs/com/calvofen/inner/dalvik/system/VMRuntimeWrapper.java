// Stand-in for the device OS's VMRuntime wrapper: the framework's own VMRuntime answers.
package com.calvofen.inner.dalvik.system;

import dalvik.system.VMRuntime;

public class VMRuntimeWrapper {
    private final VMRuntime mRuntime;

    private VMRuntimeWrapper(VMRuntime runtime) {
        mRuntime = runtime;
    }

    public static VMRuntimeWrapper getRuntime() {
        return new VMRuntimeWrapper(VMRuntime.getRuntime());
    }

    public boolean is64Bit() {
        return mRuntime.is64Bit();
    }

    public static String getCurrentInstructionSet() {
        return VMRuntime.getCurrentInstructionSet();
    }
}
