/*
 * Routes VM runtime queries to either a wrapper class, when VersionUtils.isQ() holds, or the
 * platform VMRuntime, when only isL() holds, and otherwise throws UnSupportedApiVersionException.
 * isQ is tested first, so the wrapper wins if both checks pass. getRuntime stores whichever
 * backend it picked, and is64Bit later reads that same field. Every failure is rethrown unwrapped
 * through sneakyThrow.
 */
package com.heytap.compat.dalvik.system;

import com.calvofen.inner.dalvik.system.VMRuntimeWrapper;
import com.heytap.compat.annotation.Grey;
import com.heytap.compat.utils.util.UnSupportedApiVersionException;
import com.heytap.compat.utils.util.VersionUtils;

import dalvik.system.VMRuntime;

public class VMRuntimeNative {

    private static final String TAG = "VMRuntimeNative";

    /**
     * Only one of these two fields is set per instance; the other stays null.
     */
    private VMRuntimeWrapper mVMRuntimeWrapper;
    private VMRuntime mVMRuntime;

    private VMRuntimeNative(VMRuntimeWrapper vMRuntimeWrapper) {
        mVMRuntimeWrapper = vMRuntimeWrapper;
    }

    private VMRuntimeNative(VMRuntime vMRuntime) {
        this.mVMRuntime = vMRuntime;
    }

    @Grey
    public static VMRuntimeNative getRuntime() {
        try {
            if (VersionUtils.isQ()) {
                return new VMRuntimeNative(VMRuntimeWrapper.getRuntime());
            } else if (VersionUtils.isL()) {
                return new VMRuntimeNative(VMRuntime.getRuntime());
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            // The catch also receives the UnSupportedApiVersionException thrown above, which
            // passes through unchanged.
            throw sneakyThrow(throwable);
        }
    }

    @Grey
    public boolean is64Bit() {
        try {
            if (VersionUtils.isQ()) {
                // Works only if getRuntime took the same isQ branch; otherwise this field is null.
                return mVMRuntimeWrapper.is64Bit();
            } else if (VersionUtils.isL()) {
                return mVMRuntime.is64Bit();
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Grey
    public static String getCurrentInstructionSet() {
        try {
            if (VersionUtils.isQ()) {
                return VMRuntimeWrapper.getCurrentInstructionSet();
            } else if (VersionUtils.isL()) {
                return VMRuntime.getCurrentInstructionSet();
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without wrapping it, bypassing checked-exception rules.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The cast to T is erased, so the original throwable is thrown as is and nothing is ever
        // returned.
        throw (T) e;
    }
}
