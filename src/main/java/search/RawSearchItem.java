package search;

import android.content.Context;

/**
 * One raw entry of the settings search index: its title, keywords and the screen it opens. The
 * target package starts as the given context's package.
 */
public class RawSearchItem {
    private String key;
    private String title;
    private String summary;
    private int icon;
    /**
     * True by default; this class has no setter for it.
     */
    private boolean enabled = true;
    private String keywords;
    private String screenTitle;
    private String action;
    private String packageName;
    private String targetClass;
    private String reserved;
    private String path;
    private String subtitle;
    private String extra;

    public RawSearchItem(Context context) {
        // The target starts as the caller's own package; setPackageName points the entry at
        // another app. The context is not kept.
        packageName = context.getPackageName();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getReserved() {
        return reserved;
    }

    public String getPath() {
        return path;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getExtra() {
        return extra;
    }
}
