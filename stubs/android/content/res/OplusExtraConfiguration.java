// Stand-in for the device OS's extra configuration fields (theme, font, accessibility); all unset on a stock phone.
package android.content.res;

public class OplusExtraConfiguration {
    public int mAccessibleChanged;
    public int mFlipFont;
    public int mThemeChanged;
    public long mThemeChangedFlags;
    public long mUxIconConfig;
}
