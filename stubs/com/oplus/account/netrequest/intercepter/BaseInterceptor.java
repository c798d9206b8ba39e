// Stand-in for the vendor account network SDK's interceptor base class (no member of it is called here).
package com.oplus.account.netrequest.intercepter;

import okhttp3.Interceptor;

public abstract class BaseInterceptor implements Interceptor {
}
