// Stand-in for the vendor account SDK's log-text builder: a StringBuilder started with the given text.
package com.calnotec;

public final class LogBuilder {
    private LogBuilder() {
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
