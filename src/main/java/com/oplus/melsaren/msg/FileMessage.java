/*
 * Carries one file to transfer through the filter chain: the source File, its target path, a
 * source code, package names, optional FileInfo, an MD5 check flag and string extras.
 * getTargetPath returns the stored path as is only when the target and current package names are
 * non-empty and equal. Otherwise it asks PathConvertCompat to replace the package segment with
 * currPkgName. Builder collects the constructor arguments and the optional fields, then build
 * applies them. Parcelling carries only the file, the resolved target path and the source.
 */
package com.oplus.melsaren.msg;

import app.chain.FilterMessage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.pathconvert.PathConvertCompat;
import com.oplus.melsaren.file.transfer.FileInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileMessage extends FilterMessage implements Parcelable {
    /**
     * Source codes read through getSource; ModifyFileCreateTimeFilter acts only on 1 and SOURCE_6.
     */
    public static final int SOURCE_0 = 0;
    public static final int SOURCE_1 = 1;
    public static final int SOURCE_2 = 2;
    public static final int SOURCE_3 = 3;
    public static final int SOURCE_4 = 4;
    public static final int SOURCE_5 = 5;
    public static final int SOURCE_6 = 6;
    public static final int SOURCE_7 = 7;
    public static final int SOURCE_8 = 8;
    public String targetPkgName;
    public String currPkgName;

    public final File file;
    public final String targetPath;
    public final int source;
    public int flag;
    /**
     * Created empty in the constructor, so getExtra and putExtra see a non-null map unless this
     * public field is reassigned.
     */
    public Map<String, String> extras;
    public FileInfo fileInfo;
    public boolean checkMd5;

    public static final String TAG = "MelsaRenTAG FileMessage";

    public FileMessage(final File file, final String targetPath, final int source) {
        this.file = file;
        this.targetPath = targetPath;
        this.source = source;
        extras = new HashMap<>();
    }

    public int getFlag() {
        return flag;
    }

    public int getSource() {
        return source;
    }

    public String getTargetPath() {
        // Example: targetPkgName "p" and currPkgName "p" return targetPath unchanged; a null or
        // empty targetPkgName, or any mismatch, sends the path through replacePackageSegment.
        if (!TextUtils.isEmpty(targetPkgName) && targetPkgName.equals(currPkgName)) {
            return targetPath;
        } else {
            return PathConvertCompat.getInstance().replacePackageSegment(targetPath, currPkgName);
        }
    }

    public boolean isCheckMd5() {
        return checkMd5;
    }

    public void putExtra(final String key, final String value) {
        // Rejects a null or empty key or value with a warning, so nothing stored through this
        // method is empty; an existing key is overwritten.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            extras.put(key, value);
        } else {
            BackupLogger.warn(TAG, "Key or value is empty, please check that!");
        }
    }

    public void setCheckMd5(final boolean checkMd5) {
        this.checkMd5 = checkMd5;
    }

    public void setTargetPkgName(final String targetMelsaRenPkgName) {
        this.targetPkgName = targetMelsaRenPkgName;
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public void setFileInfo(final FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setFlag(final int flag) {
        this.flag = flag;
    }

    public void setCurrPkgName(final String currMelsaRenPkgName) {
        this.currPkgName = currMelsaRenPkgName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for an empty key, and also for a key that was never stored.
     */
    public String getExtra(final String key) {
        if (TextUtils.isEmpty(key)) {
            BackupLogger.warn(TAG, "Key is empty, please check that!");
            return null;
        } else {
            return extras.get(key);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileMessage").append(" [");
        if (file != null) {
            builder.append("mFile=").append(file).append(", ");
        }
        if (targetPath != null) {
            // Logs the resolved path from getTargetPath, not the raw field.
            builder.append("mTargetPath=").append(getTargetPath()).append(", ");
        }
        String token = getToken();
        if (token != null) {
            builder.append("mToken=").append(token).append(", ");
        }
        builder.append("mSource=").append(source).append(", ");
        if (fileInfo != null) {
            builder.append("mFileInfo=").append(fileInfo).append(", ");
        }
        builder.append("checkMd5=").append(checkMd5);
        builder.append("]");
        // The whole string, including path and token, passes through BackupLogger.toStringSafe
        // before it is returned.
        return BackupLogger.toStringSafe(builder.toString());
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public File getFile() {
        return file;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The path written is the resolved one. Package names, flag, extras, FileInfo, checkMd5
        // and token are not written, so a rebuilt message holds only file, targetPath and source.
        out.writeSerializable(file);
        out.writeString(getTargetPath());
        out.writeInt(source);
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {

        @Override
        public FileMessage createFromParcel(final Parcel source) {
            // Reads in write order: the serialized File, the path string, then the source int.
            return new FileMessage((File) source.readSerializable(), source.readString(), source.readInt());
        }

        @Override
        public FileMessage[] newArray(final int size) {
            return new FileMessage[size];
        }
    };

    public static class Builder {
        public String targetPkgName;
        public String currPkgName;
        public File file;
        public FileInfo fileInfo;
        public String targetPath;
        public int source;
        public String token;
        public boolean checkMd5;

        /**
         * Passes file, targetPath and source to the constructor and sets the rest; flag is left at
         * its default and extras starts empty.
         */
        public FileMessage build() {
            FileMessage message = new FileMessage(file, targetPath, source);
            message.setToken(token);
            message.setCheckMd5(checkMd5);
            message.setFileInfo(fileInfo);
            message.setCurrPkgName(currPkgName);
            message.setTargetPkgName(targetPkgName);
            return message;
        }


        public void setCheckMd5(final boolean checkMd5) {
            this.checkMd5 = checkMd5;
        }

        public void setTargetPkgName(final String targetMelsaRenPkgName) {
            this.targetPkgName = targetMelsaRenPkgName;
        }

        public void setFile(final File file) {
            this.file = file;
        }

        public void setFileInfo(final FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        public void setSource(final int source) {
            this.source = source;
        }

        public void setTargetPath(final String targetPath) {
            this.targetPath = targetPath;
        }

        public void setCurrPkgName(final String currMelsaRenPkgName) {
            this.currPkgName = currMelsaRenPkgName;
        }

        public void setToken(final String token) {
            this.token = token;
        }

    }
}
