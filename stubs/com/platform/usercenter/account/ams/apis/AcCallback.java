// Stand-in for the vendor account SDK's result callback interface.
package com.platform.usercenter.account.ams.apis;

public interface AcCallback<T> {
    void call(T result);
}
