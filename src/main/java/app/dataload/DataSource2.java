package app.dataload;

/**
 * A loader of the selectable data (model groups and their items) of a prepare page. Results are
 * reported to the listener set through setLoadDataListener.
 */
public interface DataSource2 {
    /**
     * Results come through the listener, so set it before calling loadData.
     */
    void loadData();

    void setLoadDataListener(LoadCallback listener);

    void destroy();
}
