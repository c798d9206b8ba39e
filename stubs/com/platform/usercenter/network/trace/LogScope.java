// Stand-in for the vendor network library's trace log scope (how much of a request a trace logs); no caller here names a value.
package com.platform.usercenter.network.trace;

public enum LogScope {
}
