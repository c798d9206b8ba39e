// Stand-in for the device OS system-API library's "OS version not supported" exception.
package com.oplusx.sysapi.utils.exception;

public class UnSupportedOsVersionException extends Exception {
    public UnSupportedOsVersionException() {
        super();
    }

    public UnSupportedOsVersionException(String message) {
        super(message);
    }
}
