/*
 * Base class for a module that backs up or restores data one item at a time and reports progress
 * to an OnProgressListener. start() wraps the subclass hook onStart, onBackupOne() and
 * onRestoreOne() wrap the per-item hooks, and end() wraps onEnd; each then forwards its outcome to
 * the listener. The cancel flag and the completed count are state shared by these calls. While
 * cancel is set, the per-item calls return -1 without calling the subclass and per-item callbacks
 * are suppressed. Clearing cancel resets the count. The group-related fields are filled in by
 * BackupAgentFactory when it links child agents to group agents.
 */
package com.coloros.backup.sdk;

import android.content.Context;

import com.coloros.backup.sdk.utils.MyLogger;

import java.util.List;

public abstract class BackupAgent implements IBackupAgent {
    /**
     * for debug use
     */
    private static final String CLASS_TAG = "BackupAgent";
    /**
     * Only checkedCommand reads this, and 1 is the only value it treats as a backup command.
     */
    private int mCommand;
    private TargetDirInfo mTargetDirInfo;
	/**
	 * For a child agent, the module type of the group agent it was attached to, as set by
	 * BackupAgentFactory; it stays 0 otherwise.
	 */
	private int mGroupType;
    private boolean mIsChildAgent;
    /**
     * Whether a child agent may be listed on its own when no group with its group name exists;
     * mIsAlong then marks that it was listed that way.
     */
    private boolean mCanAlong;
    private boolean mIsAlong;
    /**
     * context.
     */
    protected Context mContext;
    /**
     * is cancel.
     */
    protected boolean mIsCancel = false;
    protected List<String> mParams;
    /**
     * backup or restore data zip file name.
     */
    protected String mZipFileName;
    /**
     * backup or restore completed data count.
     */
    protected int mCompletedCount = 0;
    /**
     * progressUpdating listener.
     */
    protected OnProgressListener mOnProgressListener;

    /**
     * Construct method.
     *
     * @param context
     *            Context
     */
    public BackupAgent(Context context) {
        mContext = context;
        MyLogger.logD(CLASS_TAG, "BackupAgent is " + this);
    }

    /**
     * Set ZipFileName.
     *
     * @param fileName fileName
     */
    public void setZipFileName(String fileName) {
        mZipFileName = fileName;
    }

    /**
     * SetProgressListener.
     *
     * @param onProgressListener onProgressListener
     */
    public void setProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    public OnProgressListener getProgressListener() {
        return mOnProgressListener;
    }

    /**
     * Set cancel state. At the same time, it will reset the progress count to 0
     * when cancel false;
     *
     * @param isCancel isCancel
     */
    public void setCancel(boolean isCancel) {
        mIsCancel = isCancel;
        if (!isCancel) {
            mCompletedCount = 0;
        }
        if (null != this.getBackupAgentInfo()) {
            int type = this.getBackupAgentInfo().moduleType;
        }
    }

    /**
     * Check the composing is cancel or not.
     *
     * @return the boolean
     */
    public boolean isCancel() {
        return mIsCancel;
    }

    /**
     * Get done count.
     *
     * @return the int
     */
    public int getCompletedCount() {
        return mCompletedCount;
    }

    /**
     * Set done count.
     *
     * @param completedCount completedCount
     */
    public void notifyCompletedCount(int completedCount) {
        // Overwrites rather than adds, so the caller passes the running total; the listener hears
        // it only while the agent is not cancelled.
        mCompletedCount = completedCount;
        MyLogger.logD(CLASS_TAG, "increaseComposed---mOnProgressListener = " + mOnProgressListener);
        if (mOnProgressListener != null && !isCancel()) {
            int type = this.getBackupAgentInfo().moduleType;
            mOnProgressListener.onOneFinished(this, completedCount);
        }
    }

    /**
     * Called before the agent runs.
     *
     * @return successful or not
     */
    public boolean start() {
        // Cleared before onStart so that a cancel left over from an earlier run does not make the
        // next per-item call return -1 at once.
        mIsCancel = false;
        boolean result = onStart();
        if (mOnProgressListener != null) {
            // The listener is told of the start whatever onStart returned.
            mOnProgressListener.onStart(this);
        }
        return result;
    }

    /**
     * Called after the agent has run.
     *
     * @return successful or not
     */
    public boolean end() {
        boolean result = onEnd();
        if (mOnProgressListener != null) {
            MyLogger.logD(CLASS_TAG, "onEnd--- type = " + this.getBackupAgentInfo().moduleType + "mCompletedCount = " + mCompletedCount + "getMaxCount() = " + getMaxCount());
            // Success means every counted item finished: getMaxCount() 5 with mCompletedCount 5
            // passes true, while 0 and 0 passes false because nothing was done.
            mOnProgressListener.onEnd(this, getMaxCount() == mCompletedCount && mCompletedCount > 0);
        }
        return result;
    }

    public void setParams(List<String> params) {
        mParams = params;
    }

    public List<String> getParams() {
        return mParams;
    }

    public int onBackupOne() {
        // A cancelled agent does no work and sends no callback.
        if (isCancel()) {
            return -1;
        }
        int returnCount = onBackupAndIncProgress();
        MyLogger.logD(CLASS_TAG, "onBackupOne, onBackupAndIncProgress() return:" + returnCount);
        // A -1 from the hook leaves the last good count in place, so hook results 1, 2, -1 leave
        // mCompletedCount at 2; the listener still receives the -1.
        if (returnCount != -1) {
            mCompletedCount = returnCount;
        }
        // Checked again after the hook, so a cancel set while the hook ran suppresses the
        // callback.
        if (mOnProgressListener != null && !isCancel()) {
            mOnProgressListener.onOneFinished(this, returnCount);
        }
        return returnCount;
    }

    /**
     * Mirrors onBackupOne for the restore hook, with the same cancel and -1 handling.
     */
    public int onRestoreOne() {
        if (isCancel()) {
            return -1;
        }
        int returnCount = onRestoreAndIncProgress();
        MyLogger.logD(CLASS_TAG, "onRestoreOne, onRestoreAndIncProgress() return:" + returnCount);
        if (returnCount != -1) {
            mCompletedCount = returnCount;
        }
        if (mOnProgressListener != null && !isCancel()) {
            mOnProgressListener.onOneFinished(this, returnCount);
        }
        return returnCount;
    }

    public void onCancel() {
    }

    @Override
    public abstract boolean onInit();

    @Override
    public abstract int onBackupAndIncProgress();

    @Override
    public abstract int onRestoreAndIncProgress();

    @Override
    public abstract BackupAgentInfo getBackupAgentInfo();

    @Override
    public abstract int getMaxCount();

    public void setCommand(int command) {
        mCommand = command;
    }

    public String getDataname() {
        return "";
    }

    /**
     * True only when mCommand is 1 and getMaxCount() is above 0; any other command, or a maximum
     * of 0, gives false.
     */
    protected boolean checkedCommand() {
        boolean isBackupCommand = true;
        if (mCommand == 1) {
            if (getMaxCount() > 0) {
                isBackupCommand = true;
            } else {
                isBackupCommand = false;
            }
        } else {
            isBackupCommand = false;
        }
        return isBackupCommand;
    }

    public TargetDirInfo getTargetDirInfo() {
        return mTargetDirInfo;
    }

    public void setTargetDirInfo(TargetDirInfo dirInfo) {
        mTargetDirInfo = dirInfo;
    }

	public boolean getIsChildAgent() {
        return mIsChildAgent;
    }
    
    public void setIsChildAgent(boolean isChildAgent) {
        mIsChildAgent = isChildAgent;
    }
    
    public boolean getIsAlong() {
        return mIsAlong;
    }

    public void setIsAlong(boolean isAlong) {
        mIsAlong = isAlong;
    }

    public int getGroupType(){
        return mGroupType;
    }

    public void setGroupType(int groupType){
        mGroupType = groupType;
    }

    
    /**
     * Reads mCanAlong, which the factory sets from group metadata for child agents.
     */
    public boolean getCanAlone(){
        return mCanAlong;
    }

    public void setCanAlone(boolean canAlone){
        mCanAlong = canAlone;
    }
}
