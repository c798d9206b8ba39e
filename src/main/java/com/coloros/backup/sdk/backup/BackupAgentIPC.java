/*
 * Tracks which stage a remotely driven backup or restore has reached, as one of the stage
 * constants, so callers can tell whether END was reached.
 */
package com.coloros.backup.sdk.backup;

import android.content.Context;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.utils.MyLogger;

public abstract class BackupAgentIPC extends BackupAgent {

    private static final String TAG = "BackupAgentIPC";
    protected static final int NONE = 0;
    protected static final int INIT = 1;
    protected static final int START = 2;
    protected static final int IN_PROGRESS = 3;
    protected static final int END = 4;
    protected static final int GET_COUNT_ERROR = 100;

    // 默认
    private int mProgress = NONE;

    public BackupAgentIPC(Context context) {
        super(context);
    }

    /**
     * 由IPC通知，本地调用马上返回。进度回退时打印警告，但仍会更新。
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Any value that differs from the current one is stored, even a lower one such as START
        // after IN_PROGRESS. A step backwards is only logged, and an equal value changes nothing.
        if (mProgress < progress) {
            mProgress = progress;
        } else if (mProgress != progress) {
            MyLogger.logW(TAG, "this progress is your want? Old is " + mProgress + ", new is " + progress);
            mProgress = progress;
        }
    }

    /**
     * 备份恢复是否完成了
     * @return 备份恢复是否完成了，true：已到达结束阶段；false：尚未完成
     */
    public boolean isCompleted() {
        return mProgress == END;
    }
}
