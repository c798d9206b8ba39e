// Stand-in for the vendor log SDK's settings (log name, ids, console and file levels).
package com.heytap.log;

import android.content.Context;

public class Settings {
    public interface ICustomIDProvider {
        String getCustomID();
    }

    public interface IOpenIdProvider {
        String getOuid();

        String getGuid();

        String getDuid();
    }

    private final Context mContext;
    private final String mLogName;
    private final int mConsoleLogLevel;
    private final int mFileLogLevel;

    private Settings(Builder builder) {
        mContext = builder.mContext;
        mLogName = builder.mLogName;
        mConsoleLogLevel = builder.mConsoleLogLevel;
        mFileLogLevel = builder.mFileLogLevel;
    }

    public Context getContext() {
        return mContext;
    }

    public String getLogName() {
        return mLogName;
    }

    /** android.util.Log priority from which messages reach the console. */
    public int getConsoleLogLevel() {
        return mConsoleLogLevel;
    }

    public static class Builder {
        private final Context mContext;
        private final String mLogName;
        private int mConsoleLogLevel = android.util.Log.INFO;
        private int mFileLogLevel = android.util.Log.VERBOSE;

        public Builder(Context context, String logName, String logId, String logKey,
                ICustomIDProvider customIDProvider, IOpenIdProvider openIdProvider) {
            mContext = context;
            mLogName = logName;
        }

        public Builder consoleLogLevel(int level) {
            mConsoleLogLevel = level;
            return this;
        }

        public Builder fileLogLevel(int level) {
            mFileLogLevel = level;
            return this;
        }

        public Settings build() {
            return new Settings(this);
        }
    }
}
