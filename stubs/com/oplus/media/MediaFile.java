// Stand-in for the device OS's media file-type table: the framework's table for audio, video and images, plus common document types.
package com.oplus.media;

import java.util.Locale;

public class MediaFile {
    private static final int FIRST_DOC_FILE_TYPE = 1000;
    private static final String[][] DOC_TYPES = {
            {"txt", "text/plain"}, {"pdf", "application/pdf"},
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"}};

    protected MediaFile() {
    }

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** The type of the file from its extension, or null when it is not a known media or document type. */
    public static MediaFileType getFileType(String path) {
        android.media.MediaFile.MediaFileType type = android.media.MediaFile.getFileType(path);
        if (type != null) {
            return new MediaFileType(type.fileType, type.mimeType);
        }
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) return null;
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (int i = 0; i < DOC_TYPES.length; i++) {
            if (DOC_TYPES[i][0].equals(ext)) return new MediaFileType(FIRST_DOC_FILE_TYPE + i, DOC_TYPES[i][1]);
        }
        return null;
    }

    public static boolean isAudioFileType(int fileType) {
        return android.media.MediaFile.isAudioFileType(fileType);
    }

    public static boolean isVideoFileType(int fileType) {
        return android.media.MediaFile.isVideoFileType(fileType);
    }

    public static boolean isImageFileType(int fileType) {
        return android.media.MediaFile.isImageFileType(fileType);
    }

    public static boolean isDocFileType(int fileType) {
        return fileType >= FIRST_DOC_FILE_TYPE && fileType < FIRST_DOC_FILE_TYPE + DOC_TYPES.length;
    }

    public static boolean isAudioMimeType(String mimeType) {
        return android.media.MediaFile.isAudioMimeType(mimeType);
    }

    public static boolean isVideoMimeType(String mimeType) {
        return android.media.MediaFile.isVideoMimeType(mimeType);
    }

    public static boolean isImageMimeType(String mimeType) {
        return android.media.MediaFile.isImageMimeType(mimeType);
    }

    public static String getMimeType(String fileName, int defaultFileType) {
        MediaFileType type = getFileType(fileName);
        if (type != null) return type.mimeType;
        return android.media.MediaFile.getMimeType(fileName, defaultFileType);
    }
}
