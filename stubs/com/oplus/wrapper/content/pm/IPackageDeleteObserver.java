// Stand-in for the device OS's package-delete callback wrapper.
package com.oplus.wrapper.content.pm;

public interface IPackageDeleteObserver {
    void packageDeleted(String packageName, int returnCode);
}
