package app.dataload;

import android.content.Context;

import com.oplus.foundation.model.GroupItem;

import app.plugin.AbsPluginProcessor;

import java.util.ArrayList;

/**
 * Base of the prepare-page loaders: holds the plugin processor, the listener and the groups of the
 * page (ids as ModuleTypeHelper.getTitleResId knows them). Groups that show one line each stand
 * alone; the system, app, app data, social app and privacy groups list their items.
 */
public abstract class BaseDataEngine implements DataSource2 {

    public final AbsPluginProcessor mPluginProcessor;

    public final Context mContext;

    public LoadCallback mLoadCallback;

    /** The groups of the page in display order; loaders append to it and remove empty ones. */
    public final ArrayList<GroupItem> mAllDataList = new ArrayList<>();

    /**
     * These group objects live as long as the engine and are reused by every load; loadData only
     * empties them.
     */
    public final GroupItem mContactGroupItem = new GroupItem("1", true);
    public final GroupItem mMessageGroupItem = new GroupItem("2", true);
    public final GroupItem mCallRecordGroupItem = new GroupItem("3", true);
    public final GroupItem mImageGroupItem = new GroupItem("4", true);
    public final GroupItem mVideoGroupItem = new GroupItem("5", true);
    public final GroupItem mAudioGroupItem = new GroupItem("6", true);
    public final GroupItem mDocumentGroupItem = new GroupItem("7", true);
    public final GroupItem mSystemGroupItem = new GroupItem("8");
    public final GroupItem mAppGroupItem = new GroupItem("9");
    public final GroupItem mAppDataGroupItem = new GroupItem("10");
    public final GroupItem mSuperAppGroupItem = new GroupItem("11");
    public final GroupItem mPrivacyDataGroupItem = new GroupItem("13");

    public BaseDataEngine(AbsPluginProcessor pluginProcessor) {
        mPluginProcessor = pluginProcessor;
        // The context comes from the processor, so the engine and its plugins share one context.
        mContext = pluginProcessor.getContext();
    }

    /** Starts a load: the groups and items of the previous load are dropped. */
    @Override
    public void loadData() {
        // Only groups still in the list are reset; a group a loader removed as empty keeps what it
        // had until it is added and cleared again.
        for (GroupItem group : mAllDataList) {
            group.items.clear();
            group.position = 0;
        }
        mAllDataList.clear();
    }

    @Override
    public void setLoadDataListener(LoadCallback listener) {
        mLoadCallback = listener;
    }

    @Override
    public void destroy() {
        // Without a listener, destroy does nothing; the groups are never cleared here.
        if (mLoadCallback != null) {
            mLoadCallback.onDestroy();
        }
    }
}
