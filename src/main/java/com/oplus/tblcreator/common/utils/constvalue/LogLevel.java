/*
 * Eight int constants from -8 to 48 in steps of 8, plus a source-only annotation that limits any
 * int marked with it to exactly those values.
 */
package com.oplus.tblcreator.common.utils.constvalue;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogLevel {
    public static final int levelOffsetMinus8 = -8;
    public static final int levelOffset0 = 0;
    public static final int levelOffset8 = 8;
    public static final int levelOffset16 = 16;
    public static final int levelOffset24 = 24;
    public static final int levelOffset32 = 32;
    public static final int levelOffset40 = 40;
    public static final int levelOffset48 = 48;

    /**
     * With SOURCE retention only lint and the IDE check this; nothing is kept at runtime, so an
     * unlisted int passed anyway is not rejected.
     */
    @IntDef({LogLevel.levelOffsetMinus8, LogLevel.levelOffset0, LogLevel.levelOffset8,
            LogLevel.levelOffset16, LogLevel.levelOffset24, LogLevel.levelOffset32,
            LogLevel.levelOffset40, LogLevel.levelOffset48})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TblCreatorEditor{ }


}
