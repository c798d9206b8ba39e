/*
 * Describes one file in a transfer: where it comes from (a File or a Uri), where it should be
 * saved, its length, a token and a map of extra string details. An int bitmask built from the
 * FLAG_ constants carries its options. addFlags and setFlag write that mask, while hasFlag,
 * isStream, getCheckMd5 and the static helpers test bits in it. Bookkeeping for sending sits
 * alongside: socket index, position in the socket, send time and resend count. The save path and
 * file count are worked out when asked, from the optional SD cache path and the tar marker.
 */
package com.coloros.phoneclone.file.transfer;

import android.net.Uri;

import com.coloros.foundation.util.Logger2;

import java.io.File;
import java.util.Map;

public class FileInfo {
    private static final String TAG = "FileInfo";

    /**
     * 是否使用tar打包
     */
    public final static int FLAG_USE_TAR = 1 << 8;

    /**
     * 是否需要解压
     */
    public final static int FLAG_UN_TAR = 1 << 10;

    /**
     * 是否预发送需要解压的文件
     */
    public final static int FLAG_TYPE_PRE_TAR_FILE = 1 << 13;

    /**
     * Value 2. isRelativeFlag only reports true when this bit and
     * FLAG_RELATIVE_PATH_INTERNAL_SDCARD (4) are both set.
     */
    public final static int FLAG_RELATIVE_PATH = 1 << 1;
    /**
     * 目标文件存放在内置SD卡
     */
    public final static int FLAG_RELATIVE_PATH_INTERNAL_SDCARD = 1 << 2;

    public final static int FLAG_TYPE_END = 1 << 12;

    /**
     * 是否优先发送
     */
    public final static int FLAG_PRIORITY_FILE = 1 << 7;
    /**
     * 是否优先发送apk文件
     */
    public final static int FLAG_PRIORITY_APK_FILE = 1 << 11;

    /**
     * 流文件
     */
    public final static int FLAG_STREAM = 1 << 4;

    /**
     * Use the fd instead of URI
     */
    public final static int FLAG_USE_FD = 1 << 6;

    /**
     * 文件发送完成后校验md5
     */
    public final static int FLAG_CHECK_MD5 = 1 << 3;

    public final static int FLAG_CONTAIN_EXTRA_INFO = 1 << 5;

    /**
     * 键值，文件最后修改时间(本机时间)
     */
    public final static String KEY_FILE_LAST_MODIFY_TIME = "last_modify_time";

    /**
     * APK相关，key值为包名
     */
    public final static String EXTRA_KEY_PACKAGE_NAME = "packageName";
    public final static String EXTRA_IS_SPLIT_APK = "is_split_apk";
    public final static String EXTRA_SPLIT_INDEX = "split_index";
    public final static String EXTRA_SPLIT_COUNT = "split_count";

    /**
     * 目标文件路径
     */
    private String mTargetPath;
    private Uri mUri;
    /**
     * 文件
     */
    private File mFile;
    /**
     * 发送端类型
     */
    private int mSource;
    /**
     * 文件长度
     */
    private long mLength;
    /**
     * Bitmask of the FLAG_ constants, which each use a distinct bit (1 << 1 up to 1 << 13), so
     * they can be combined freely with OR.
     */
    private int mFlag;
    /**
     * 文件得TOKEN
     */
    private String mToken;
    /**
     * 得到目标文件路径得其他额外信息，比如包名
     */
    private Map<String, String> mExtraInfo;
    /**
     * 用于多socket
     */
    private int mSendSocketIndex;
    private int mIndexInSocket;

    private long mSentTime;
    // mResendCount用于记录重发次数
    private int mResendCount;


    /**
     * Null means no cache location was given, and getRealFileSavePath then falls back to
     * mTargetPath.
     */
    private String mTargetSDCardCacheFilePath = null;

    private boolean mIsSkipSaveFile;

    private long mLastModifiedTime = 0;

    /**
     * Only reported by getFileCount once markAsTarFile has been called; otherwise the count is
     * treated as 1.
     */
    private int mFileCount = 1;
    private boolean mIsTarFile = false;

    /**
     * mFile stays null here, so callers using this form must call setFile or setUri before the
     * object is read as a source.
     */
    public FileInfo(String targetPath) {
        mTargetPath = targetPath;
    }

    public FileInfo(String targetPath, File file) {
        mTargetPath = targetPath;
        mFile = file;
    }

    public String getTargetPath() {
        return mTargetPath;
    }

    public void setTargetPath(String targetPath) {
        mTargetPath = targetPath;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        this.mFile = file;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public long getLength() {
        return mLength;
    }

    public void setLength(long length) {
        this.mLength = length;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    /**
     * ORs bits into the current mask, unlike setFlag, which replaces it. Example: mFlag = 8,
     * addFlags(256) gives 264, and both bits remain set.
     */
    public void addFlags(int flag) {
        mFlag |= flag;
    }

    /**
     * True only when every bit of the argument is set. With mFlag = 264, hasFlag(8) is true but
     * hasFlag(8 | 16) is false; hasFlag(0) is always true.
     */
    public boolean hasFlag(int flag) {
        return (mFlag & flag) == flag;
    }

    public boolean isStream() {
        return (mFlag & FLAG_STREAM) == FLAG_STREAM;
    }

    public boolean getCheckMd5() {
        return (mFlag & FLAG_CHECK_MD5) == FLAG_CHECK_MD5;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        mExtraInfo = extraInfo;
    }

    /**
     * 文件的发送时间
     *
     * @return long
     */
    public long getSentTime() {
        return mSentTime;
    }

    /**
     * 文件的发送时间
     *
     * @param sentTime 发送时间
     */
    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }

    /**
     * 当前发送文件重发次数递增
     */
    public void increaseResendCount() {
        // Only ever incremented; nothing in this class resets it to zero.
        mResendCount++;
    }

    public int getResendCount() {
        return mResendCount;
    }

    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.mLastModifiedTime = lastModifiedTime;
    }

    @Override
    public String toString() {
        boolean checkMd5 = getCheckMd5();
        // Reads the MD5 bit through getCheckMd5 and formats the extra map with ExtraInfoFormatter;
        // a null mFile or mTargetPath prints as "null" through string concatenation.
        return Logger2.format((Object) ("FileInfo:(" + mSource + ", " + mLength + ", " + mFile + ", " + mTargetPath + ")" + " mFlag:" + mFlag + ", checkMd5: " + checkMd5 + ", extra: " + ExtraInfoFormatter.format(mExtraInfo)));
    }

    public int getSendSocketIndex() {
        return mSendSocketIndex;
    }

    public void setSendSocketIndex(int sendSocketIndex) {
        mSendSocketIndex = sendSocketIndex;
    }

    public int getIndexInSocket() {
        return mIndexInSocket;
    }

    public void setIndexInSocket(int indexInSocket) {
        mIndexInSocket = indexInSocket;
    }

    public boolean isSkipSaveFile() {
        return mIsSkipSaveFile;
    }

    public void setSkipSaveFile(boolean skipSaveFile) {
        mIsSkipSaveFile = skipSaveFile;
    }

    public void setTargetSDCacheFilePath(String targetSDCacheFilePath) {
        mTargetSDCardCacheFilePath = targetSDCacheFilePath;
    }

    public String getTargetSDCacheFilePath() {
        return mTargetSDCardCacheFilePath;
    }

    public String getRealFileSavePath() {
        // Prefers the SD cache path whenever one was set. Otherwise it returns the target path,
        // which may itself be null if the one-argument constructor got null.
        return (mTargetSDCardCacheFilePath == null) ? mTargetPath : mTargetSDCardCacheFilePath;
    }

    public int getFileCount() {
        // A count stored with setFileCount is ignored until the object is marked as tar. Example:
        // setFileCount(5) without markAsTarFile still returns 1.
        return isTarFile() ? mFileCount : 1;
    }

    public void setFileCount(int fileCount) {
        mFileCount = fileCount;
    }

    /**
     * One-way switch: no method in this class clears it again.
     */
    public void markAsTarFile() {
        mIsTarFile = true;
    }

    public boolean isTarFile() {
        return mIsTarFile;
    }

    /**
     * Static so callers can pass null and get false instead of a NullPointerException.
     */
    public static boolean isSendUseFd(FileInfo fileInfo) {
        if (fileInfo == null) {
            return false;
        }
        int flag = fileInfo.getFlag();
        return (flag & FLAG_USE_FD) == FLAG_USE_FD;
    }
    /**
     * 是否是相对路径
     *
     * @param flag FLAG
     * @return true表示相对路径存储类型 否则反之
     */
    public static boolean isRelativeFlag(int flag) {
        // Requires both relative-path bits. Example: a flag of 2 gives false, while 6 (2 | 4)
        // gives true.
        return (flag & FLAG_RELATIVE_PATH) == FLAG_RELATIVE_PATH &&
                (flag & FLAG_RELATIVE_PATH_INTERNAL_SDCARD) == FLAG_RELATIVE_PATH_INTERNAL_SDCARD;
    }

    /**
     * Tests bit 1 << 10 (1024) of a raw flag value, so it works without a FileInfo instance.
     */
    public static boolean isUntarFlag(int flag) {
        return (flag & FLAG_UN_TAR) == FLAG_UN_TAR;
    }
}
