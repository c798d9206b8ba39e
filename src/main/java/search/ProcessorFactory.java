package search;

/**
 * One XML resource entry of the settings search index: the preference screen the search opens.
 */
public class ProcessorFactory {
    private String key;
    private String title;
    private String summary;
    private int icon;
    /**
     * An entry is enabled unless a value says otherwise.
     */
    private boolean enabled = true;
    private String action;
    private String path;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getIcon() {
        return icon;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }
}
