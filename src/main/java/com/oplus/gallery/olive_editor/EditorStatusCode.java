/*
 * Holds integer status codes for setting an Olive file's cover and for setting its video, kept as
 * static constants on a class that cannot be instantiated from outside.
 */
package com.oplus.gallery.olive_editor;

import org.jetbrains.annotations.NotNull;

/**
 * 用于跟踪Olive文件编辑过程中的状态码
 */
public final class EditorStatusCode {
    @NotNull
    public static final EditorStatusCode INSTANCE = new EditorStatusCode();

    /**
     * Cover codes use 0 for success, and their values overlap the video codes below, so a code
     * means nothing without knowing which operation returned it.
     */
    public static final int SET_COVER_SUCCEED = 0;
    public static final int SET_COVER_PARSE_SECTION_ERROR = 1;
    public static final int SET_COVER_ERROR = 3;
    public static final int SET_COVER_NOT_OLIVE_FILE = 4;
    public static final int SET_COVER_SAME_FILE = 5;
    public static final int SET_COVER_FILE_NOT_CONTAIN_COVER = 6;
    public static final int FILE_NOT_EXIST = 7;
    public static final int RESTORE_COVER_ALREADY_ORIGINAL_COVER = 7;

    public static final int SET_VIDEO_SUCCEED = 0;
    public static final int SET_VIDEO_PARSE_SECTION_ERROR = 1;
    public static final int SET_VIDEO_FILE_NOT_EXIST_ERROR = 2;
    public static final int SET_VIDEO_WRITE_XMP_DATA_ERROR = 3;
    public static final int SET_VIDEO_WRITE_MPF_DATA_ERROR = 4;
    public static final int SET_VIDEO_ADD_VIDEO_DATA_ERROR = 5;
    public static final int SET_VIDEO_ALREADY_OLIVE_FILE = 6;

    private EditorStatusCode() {
    }
}
