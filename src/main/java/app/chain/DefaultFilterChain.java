/*
 * Runs a chain of transfer filters kept in a doubly linked list of entries between two fixed end
 * entries, and tracks which plugins have finished so that a parent plugin starts only after its
 * children. Each dispatch method hands an event to the head entry's filter together with that
 * entry's NextFilter. A filter passes the event on by calling that NextFilter, which runs the
 * matching callNext method on the following entry, so events move from head to tail until a filter
 * stops forwarding or the tail's null successor is reached. Filters are added, found, replaced and
 * removed by name through filterMap. Plugin completion state lives in four shared collections:
 * registerPlugin fills them, dispatchPluginComplete reads them, and resetPluginStates empties them
 * after dispatchRestore.
 */
package app.chain;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.melsaren.msg.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基于双向链表的 {@link FilterChain} 默认实现
 *
 */
public class DefaultFilterChain implements FilterChain {

    public static final String TAG = "DefaultFilterChainImpl";
    public static final boolean DEBUG = false;
    /**
     * Maps each name given to an add or insert call to the entry created for it. The head and tail
     * entries are never put here, so no name lookup can reach them.
     */
    public final ConcurrentHashMap<String, FilterNode> filterMap = new ConcurrentHashMap<>(4);
    /**
     * First fixed entry. Every dispatch starts at its filter, and addFilter links new entries
     * right after it.
     */
    public final Entry head;
    /**
     * Last fixed entry. Its next stays null, so forwarding past it stops. Its filter slot holds
     * whatever attachFilter set, so that filter runs after all named ones.
     */
    public final Entry tail;
    /**
     * Unique IDs of child plugins that run on their own. recordPlugin leaves them out of their
     * parent's child list, and when they complete they are started at once instead of waiting for
     * siblings.
     */
    public final CopyOnWriteArrayList<String> runAlonePlugins = new CopyOnWriteArrayList<>();
    /**
     * Maps a plugin's unique ID to whether it has completed. recordPlugin writes false,
     * dispatchPluginComplete writes true, and isPluginReady reads both the parent and the children
     * here.
     */
    public final ConcurrentHashMap<String, Boolean> pluginEndStates = new ConcurrentHashMap<>();
    /**
     * Maps a parent ID to the unique IDs of its registered children that do not run alone. The
     * lists are plain ArrayLists, written only under the class lock taken in registerPlugin.
     */
    public final ConcurrentHashMap<String, ArrayList<String>> childPlugins = new ConcurrentHashMap<>();
    /**
     * Maps a parent ID to a parent that completed before all its children did, together with the
     * bundle it completed with. The last child to complete picks it up and starts it.
     */
    public final ConcurrentHashMap<String,PendingPlugin> waitingPlugins = new ConcurrentHashMap<>();

    {

        // Both end entries carry a DefaultFilter because Entry rejects a null filter. The tail is
        // built with head as its prev, so only head.next still has to be set below.
        this.head = new Entry(null, null, new DefaultFilter(), "mHead");
        this.tail = new Entry(this.head, null, new DefaultFilter(), "mTail");

        /* 建立头结点、尾节点的关系 */
        Entry.setNextOf(this.head, this.tail);
    }

    /**
     * Delivers onExecute to the head filter. An exception from the head filter itself is only
     * logged; exceptions from later entries are caught by the callNext method of the entry where
     * they occur.
     */
    @Override
    public void dispatchExecute(PluginInfo pluginInfo, Bundle bundle, boolean isPluginFile) {
        if (this.head == null) {
            return;
        }
        try {
            TransferFilter filter = this.head.getFilter();
            NextFilter nextFilter = this.head.getNextFilter();
            filter.onExecute(nextFilter, pluginInfo, bundle, isPluginFile);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "sendPluginFile error :" + e.getMessage());
        }

    }

    /**
     * Delivers onProgress to the head filter with the value unchanged. A failure at the head is
     * logged only.
     */
    @Override
    public void dispatchProgress(float progress) {
        if (this.head == null) {
            return;
        }
        try {
            TransferFilter filter = this.head.getFilter();
            NextFilter nextFilter = this.head.getNextFilter();
            filter.onProgress(nextFilter, progress);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "fireUpdateApkReceiveProgressChange error :" + e.getMessage());
        }
    }

    /**
     * Delivers onDataReady to the head filter. A failure at the head is only logged, and no error
     * event is sent.
     */
    @Override
    public void dispatchBackup(Bundle bundle, Context context) {
        if (this.head == null) {
            return;
        }

        try {
            // 备份开始
            this.head.getFilter().onDataReady(this.head.getNextFilter(), bundle, context);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "callNextAppBackupStart error :" + e.getMessage());
        }
    }

    /**
     * Runs onDataSent from the head through callNextBackupEnd. Only after that whole pass returns
     * are the end states, child lists, waiting parents and run-alone list cleared, so filters
     * reached during the pass still see the old plugin state.
     */
    @Override
    public void dispatchRestore(Bundle bundle, Context context) {
        callNextBackupEnd(this.head, bundle, context);
        resetPluginStates();
    }

    /**
     * Also runs onDataSent from the head, through callNextBundle. A failure at any entry becomes
     * an error event with no plugin attached.
     */
    @Override
    public void dispatchCommand(Bundle bundle, Context context) throws Exception {
        callNextBundle(this.head, bundle, context);
    }

    /**
     * Delivers onStatus from the head, passing extra through as given, including null.
     */
    @Override
    public void dispatchStatus(int status, Map<String, Object> extra, Context context) throws Exception {
        callNextState(this.head, status, extra, context);
    }

    /**
     * Delivers onMessage from the head. A failure becomes an error event with neither plugin nor
     * bundle.
     */
    @Override
    public void dispatchMessage(FilterMessage filterMessage, Context context) throws Exception {
        callNextMessage(this.head, filterMessage, context);
    }

    /**
     * Delivers onCommand from the head, with the same error handling as dispatchMessage.
     */
    @Override
    public void dispatchCommandReceived(CommandMessage message, Context context) throws Exception {
        callNextCommand(this.head, message, context);
    }

    /**
     * Delivers onCommandSent from the head. The plugin reaches the filters but is left out of any
     * error event a failure raises.
     */
    @Override
    public void dispatchCommandSent(PluginInfo pluginInfo, CommandMessage message, Context context) throws Exception {
        callNextCommandMessage(this.head, pluginInfo, message, context);
    }

    /**
     * Delivers onCountsReady from the head with the caller's own map object. Every filter along
     * the chain therefore works on the same map instance.
     */
    @Override
    public void dispatchCountsReady(HashMap<String, TransferFilter.FileGroup> info, Context context) throws Exception {
        callNextCompletedCount(this.head, info, context);

    }

    /**
     * Delivers onFinish from the head through callNextRestoreStart. Failures are logged only.
     */
    @Override
    public void dispatchDataSent(Bundle bundle, Context context) {
        callNextRestoreStart(this.head, bundle, context);
    }

    /**
     * Delivers onPluginRestore from the head through callNextPluginStop.
     */
    @Override
    public void dispatchPluginSkip(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginStop(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginCreate from the head through callNextPluginInit.
     */
    @Override
    public void dispatchPluginStart(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginInit(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginResume from the head through callNextPluginPause.
     */
    @Override
    public void dispatchPluginPause(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginPause(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginPrepare from the head through callNextPluginAction.
     */
    @Override
    public void dispatchPluginResume(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginAction(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginInit from the head through callNextPluginFinish.
     */
    @Override
    public void dispatchPluginStop(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginFinish(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginSkip from the head through callNextPluginRelease.
     */
    @Override
    public void dispatchPluginFinish(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginRelease(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginCancel from the head through callNextPluginExit.
     */
    @Override
    public void dispatchPluginUpdate(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginExit(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginDone from the head with a null bundle, since none is taken here, so filters
     * handling onPluginDone receive null. A failure is reported as an error event without the
     * plugin.
     */
    @Override
    public void dispatchPluginInit(PluginInfo pluginInfo, Context context) throws Exception {
        callNextPluginEnd(this.head, pluginInfo, null, context);
    }

    /**
     * Delivers onBegin from the head. No context is passed, and failures at the head are logged
     * only.
     */
    @Override
    public void dispatchPluginPrepare(PluginInfo pluginInfo, Bundle bundle) {
        if (this.head == null) {
            return;
        }
        try {
            TransferFilter filter = this.head.getFilter();
            NextFilter nextFilter = this.head.getNextFilter();
            filter.onBegin(nextFilter, pluginInfo, bundle);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "sendPluginFile error :" + e.getMessage());
        }
    }

    /**
     * Delivers onPluginPause from the head through callNextPluginDone.
     */
    @Override
    public void dispatchPluginCancel(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginDone(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onPluginUpdate from the head through callNextPluginStart.
     */
    @Override
    public void dispatchPluginRestore(PluginInfo pluginInfo, Bundle bundle, Context context) {
        callNextPluginStart(this.head, pluginInfo, bundle, context);
    }

    /**
     * Delivers onStateChanged from the head with both states as given.
     */
    @Override
    public void dispatchStateChanged(int oldState, int newState, Context context) {
        callNextStateChange(this.head, oldState, newState, context);
    }

    /**
     * Starts an onError pass at the head. callNextExceptionCaught only logs its own failures, so
     * an onError that throws ends the pass without raising another error event. This keeps error
     * handling from calling itself again.
     */
    @Override
    public void dispatchError(PluginInfo pluginInfo, Bundle bundle, Context context, Throwable throwable) {
        callNextExceptionCaught(this.head, pluginInfo, bundle, context, throwable);
    }

    /**
     * Detaches every named entry at once by pointing the two end entries back at each other. It
     * puts a fresh DefaultFilter in the tail in place of any attached filter and empties
     * filterMap. The plugin state collections are left as they are; resetPluginStates clears
     * those.
     */
    @Override
    public void start() {
        BackupLogger.debug(TAG, "removeAll");
        Entry.setPrevOf(this.head, null);
        Entry.setNextOf(this.head, this.tail);
        Entry.setPrevOf(this.tail, this.head);
        Entry.setNextOf(this.tail, null);
        Entry.setFilterOf(this.tail, new DefaultFilter());
        this.filterMap.clear();
    }

    /**
     * Changes nothing. It logs every plugin still marked not completed. In dev mode it also logs
     * the parent IDs that have child lists and the parents still waiting.
     */
    @Override
    public void clear() {
        if (pluginEndStates != null) {
            ArrayList<String> list = new ArrayList<>();
            for (Map.Entry<String, Boolean> item : pluginEndStates.entrySet()) {
                if (!item.getValue()) {
                    list.add(item.getKey());
                }
            }
            if (!list.isEmpty()) {
                BackupLogger.warnObject(TAG, "not end plugin:" + list);
            }
        }
        if (BackupLogger.isDevMode()) {
            if (childPlugins != null) {
                ArrayList<String> list = new ArrayList<>();
                for (Map.Entry<String, ArrayList<String>> item : childPlugins.entrySet()) {
                    list.add(item.getKey());
                }
                if (!list.isEmpty()) {
                    BackupLogger.debugObject(TAG, "relationshipList:" + list);
                }
            }
            if (waitingPlugins != null) {
                ArrayList<String> list = new ArrayList<>();
                for (Map.Entry<String, PendingPlugin> item : waitingPlugins.entrySet()) {
                    list.add(item.getKey());
                }
                if (!list.isEmpty()) {
                    BackupLogger.debugObject(TAG, "waitPluginList:" + list);
                }
            }
        }
    }

    /**
     * 清空插件的结束状态、父子关系、等待列表和独立执行列表
     */
    public final void resetPluginStates() {
        if (pluginEndStates != null) {
            pluginEndStates.clear();
        }
        if (childPlugins != null) {
            childPlugins.clear();
        }
        if (waitingPlugins != null) {
            waitingPlugins.clear();
        }
        // The run-alone list is emptied too, so setRunAloneList has to be called again before
        // children are registered if any should run alone next time.
        runAlonePlugins.clear();
    }

    /**
     * Delivers onContextReady from the head. Failures at the head are only logged, and so are
     * failures at later entries, through callNextCancel.
     */
    @Override
    public void attachContext(Context context) {
        if (this.head == null) {
            return;
        }
        try {
            TransferFilter filter = this.head.getFilter();
            NextFilter nextFilter = this.head.getNextFilter();
            filter.onContextReady(nextFilter, context);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "callNextAllCancel error :" + e.getMessage());
        }
    }

    /**
     * Puts the filter in the tail entry, replacing the one there, so it runs after every named
     * filter. It is not added to filterMap, so it cannot be found or removed by name, only reset
     * by start(). A null filter throws IllegalArgumentException from setFilter.
     */
    @Override
    public void attachFilter(TransferFilter filter) {
        if (this.tail == null) {
            return;
        }
        this.tail.setFilter(filter);
    }

    /**
     * Uses getEntry rather than findEntry, so a missing name gives false without logging an error.
     */
    @Override
    public synchronized boolean hasFilter(String name) {
        FilterNode entry = this.getEntry(name);
        return entry != null;
    }

    /**
     * Each new entry goes right after the head, so filters added this way run in reverse order of
     * adding: adding A and then B gives head, B, A, tail.
     */
    @Override
    public synchronized FilterChain addFilter(String name, TransferFilter filter) {
        /* 添加到链表首部 */
        checkAddable(name);
        Entry parent = this.head;
        insertEntry(parent, name, filter);
        return this;
    }

    /**
     * Returns null instead of the chain when baseName is unknown, so chained calls need a null
     * check. Otherwise the new filter runs directly after the base filter.
     */
    @Override
    public synchronized FilterChain insertFilter(String baseName, String name, TransferFilter filter) {/* 添加到基准过滤器之后 */
        Entry baseEntry = findEntry(baseName);
        if (baseEntry == null) {
            BackupLogger.errorObject(TAG, "addAfter baseName not found:" + baseName);
            return null;
        }
        checkAddable(name);
        Entry parent = baseEntry;
        insertEntry(parent, name, filter);
        return this;
    }

    /**
     * Returns null when baseName is unknown. The parent used is the base entry's predecessor,
     * which is at least the head, so the new entry lands directly before the base.
     */
    @Override
    public synchronized FilterChain insertFilterAfter(String baseName, String name, TransferFilter filter) {
        /* 添加到基准过滤器之前 */
        Entry baseEntry = findEntry(baseName);
        if (baseEntry == null) {
            BackupLogger.errorObject(TAG, "addBefore baseName not found:" + baseName);
            return null;
        }
        checkAddable(name);
        Entry parent = Entry.prevOf(baseEntry);
        insertEntry(parent, name, filter);
        return this;
    }

    /**
     * Inserts after the tail's predecessor, so the new entry sits just before the tail. Appending
     * A and then B gives head, A, B, tail, and any attached filter still runs last.
     */
    @Override
    public synchronized FilterChain appendFilter(String name, TransferFilter filter) {
        /* 添加到链表尾部 */
        checkAddable(name);
        insertEntry(Entry.prevOf(this.tail), name, filter);
        return this;
    }

    /**
     * Swaps the filter in place and keeps the entry, its position and its NextFilter. Returns the
     * old filter, or null when the name is unknown. A null newFilter makes setFilter throw and
     * leaves the old filter in place.
     */
    @Override
    public synchronized TransferFilter replaceFilter(String name, TransferFilter newFilter) {
        TransferFilter oldFilter = null;
        Entry baseEntry = findEntry(name);
        if (baseEntry != null) {
            oldFilter = baseEntry.getFilter();
            baseEntry.setFilter(newFilter);
        }
        return oldFilter;
    }

    /**
     * Unlinks the named entry and returns its filter. If no entry has that name, findEntry logs an
     * error and null is returned.
     */
    @Override
    public synchronized TransferFilter remove(String name) {
        Entry entry = findEntry(name);
        if (entry != null) {
            unlink(entry);
            return entry.getFilter();
        } else {
            return null;
        }
    }

    /**
     * Marks the plugin as not yet completed. For a child that is not in the run-alone list, it
     * also appends the child to its parent's child list, creating that list on first use.
     * Registering the same child twice adds it twice, and isPluginReady then checks it twice with
     * the same result.
     */
    public final void recordPlugin(PluginInfo info) {
        String currentPlugin = info.getUniqueID();
        pluginEndStates.put(currentPlugin, Boolean.FALSE);
        if (!info.isParent() && !runAlonePlugins.contains(info.getUniqueID())) {
            String parentPlugin = info.getParentID();
            ArrayList<String> childList = childPlugins.get(parentPlugin);
            if (childList == null) {
                childList = new ArrayList<>();
                childPlugins.put(parentPlugin, childList);
            }
            childList.add(currentPlugin);
        }
    }

    /**
     * Locks on the runtime Class object, the same lock dispatchPluginComplete takes. Registration
     * and completion are therefore serialized across all instances of that class. This lock is
     * separate from the instance lock used by the synchronized filter-editing methods.
     */
    @Override
    public void registerPlugin(PluginInfo pluginInfo, Bundle bundle) {
        synchronized (this.getClass()) {
            recordPlugin(pluginInfo);
        }
    }

    /**
     * Empties only the run-alone list. Children registered earlier stay out of their parent's
     * child list.
     */
    public void clearRunAlone() {
        runAlonePlugins.clear();
    }

    /**
     * A null list leaves the current run-alone set unchanged; any other list replaces it
     * completely. Set it before the children are registered, because recordPlugin reads it to
     * decide whether a child joins its parent's list.
     */
    public void setRunAloneList(List<String> plugins) {

        if (plugins != null) {
            runAlonePlugins.clear();
            runAlonePlugins.addAll(plugins);
        }
        BackupLogger.debug(TAG, "setSupportRunAloneChildPluginList " + runAlonePlugins);
    }

    /**
     * Judges readiness for the whole parent group: a child is checked by its parent's ID, a parent
     * by its own ID. The result is true only when the parent is marked completed and every child
     * in its list is marked completed. A parent with no child list needs only itself. Example:
     * with parent P and children A and B, if P and A are done but B is not, the result is false;
     * once B is done it becomes true.
     */
    public final boolean isPluginReady(PluginInfo pluginData) {
        String parentPackageName;
        if (!pluginData.isParent()) {
            parentPackageName = pluginData.getParentID();
        } else {
            parentPackageName = pluginData.getUniqueID();
        }
        Boolean ready = pluginEndStates.get(parentPackageName);
        if (ready != null && ready) {
            ArrayList<String> childInfo = childPlugins.get(parentPackageName);
            if (childInfo != null) {
                for (String child : childInfo) {
                    Boolean childReady = pluginEndStates.get(child);
                    if (childReady == null || !childReady) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Delivers onPluginComplete from the head without changing any completion state.
     */
    @Override
    public void dispatchPluginNotify(PluginInfo pluginData, Bundle bundle, Context context) {
        callNextPluginCreate(this.head, pluginData, bundle, context);
    }

    /**
     * Marks the plugin completed, then chooses a path while holding the class lock. Example with
     * parent P and children A and B registered: A completes first, P is not ready, so only A's
     * onPluginComplete is sent. P completes next, but B is still open, so P and its bundle are
     * stored in waitingPlugins. B completes last, the group is ready, so B's onPluginComplete is
     * sent and then P's onPluginStart with P's stored bundle. Had P completed last, P's
     * onPluginStart would have been sent at once.
     */
    @Override
    public void dispatchPluginComplete(PluginInfo pluginData, Bundle bundle, Context context) {
        synchronized (this.getClass()) {
            String currentPlugin = pluginData.getUniqueID();
            pluginEndStates.put(currentPlugin, Boolean.TRUE);
            if (isPluginReady(pluginData)) {
                // The parent completed last, so it starts now with its own bundle. No
                // onPluginComplete is sent for the parent on this path.
                if (pluginData.isParent()) {
                    callNextPluginRestore(this.head, pluginData, bundle, context);
                } else {
                    //判断是否需要独立执行，如果是独立执行，执行完成后直接开始下一个插件
                    if (runAlonePlugins.contains(pluginData.getUniqueID())) {
                        callNextPluginCreate(this.head, pluginData, bundle, context);
                        callNextPluginRestore(this.head, pluginData, bundle, context);
                    } else {
                        //有等待的参数，开始运行该插件
                        PendingPlugin parent = waitingPlugins.get(pluginData.getParentID());
                        // A waiting entry exists only if the parent completed earlier and was
                        // stored. Without it, the child's onPluginComplete is not sent either;
                        // only an error is logged.
                        if (parent != null) {
                            Entry startFilter = this.head;
                            String errorInfo = null;
                            // A child's error message is copied into the parent's stored bundle
                            // before the parent starts, so filters handling the parent's
                            // onPluginStart see it. An empty or missing message leaves the
                            // parent's bundle as it was.
                            if (bundle == null) {
                                BackupLogger.error(TAG, "firePluginEnd bundle == null pluginId = " + currentPlugin);
                            } else {
                                errorInfo = bundle.getString("error_message", null);
                            }
                            if (!TextUtils.isEmpty(errorInfo)) {
                                parent.bundle.putString("error_message", errorInfo);

                            }
                            // The child's completion is sent first. Then the parent starts from
                            // the head with the bundle saved when it completed.
                            callNextPluginCreate(this.head, pluginData, bundle, context);
                            // 拿出父插件的Bundle
                            callNextPluginRestore(startFilter, parent.plugin, parent.bundle, context);
                        } else {
                            BackupLogger.error(TAG, "error, firePluginEnd can't find parent Plugin!!");
                        }
                    }
                }
            } else {
                // The group is not ready, so a parent is stored with its bundle until its last
                // child completes.
                if (pluginData.isParent()) {
                    waitingPlugins.put(pluginData.getUniqueID(), new PendingPlugin(pluginData, bundle));
                } else if (runAlonePlugins.contains(pluginData.getUniqueID())) {
                    callNextPluginCreate(this.head, pluginData, bundle, context);
                    callNextPluginRestore(this.head, pluginData, bundle, context);
                } else {
                    // An ordinary child that is not the last one only reports its completion. The
                    // parent is started later by whichever completion makes the group ready.
                    callNextPluginCreate(this.head, pluginData, bundle, context);

                }
            }
        }
    }

    /**
     * Pairs a parent plugin with the bundle it completed with, kept in waitingPlugins until its
     * children finish. The bundle is written into when a child reports an error message.
     */
    public static class PendingPlugin {
        public PluginInfo plugin;
        public Bundle bundle;

        public PendingPlugin(PluginInfo plugin, Bundle bundle) {
            this.plugin = plugin;
            this.bundle = bundle;
        }
    }

    /**
     * One node of the chain: a name, a filter, links to both neighbours, and a NextFilter built
     * once per entry. Because the class is an inner class, that NextFilter reaches the enclosing
     * chain's callNext methods through DefaultFilterChain.this.
     */
    public class Entry implements FilterNode {

        public final String name;
        public Entry prev;
        public Entry next;
        public TransferFilter filter;
        public final NextFilter nextFilter;

        /**
         * Filter and name are both required; a null for either throws IllegalArgumentException.
         * The caller links the neighbours, as insertEntry and the instance initializer do.
         */
        public Entry(Entry prev, Entry next, TransferFilter filter, String name) {
            if (filter == null) {
                throw new IllegalArgumentException("mFilter");
            }

            if (name == null) {
                throw new IllegalArgumentException("mName");
            }

            this.next = next;
            this.prev = prev;
            this.filter = filter;
            this.name = name;
            // Each handler reads next at call time, not when the entry is built, so forwarding
            // sees entries inserted or removed later. When this entry is the tail, next is null
            // and every callNext method returns at once, which ends the pass. Each handler runs
            // the next entry's filter method with the matching name, except handleRestore.
            this.nextFilter = new NextFilter() {
                @Override
                public void handleDataSent(Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextBundle(next, bundle, context);
                }

                @Override
                public void handleProgress(float progress) {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextProgress(next, progress);
                }

                @Override
                public void handleDataReady(Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextBackupStart(next, bundle, context);
                }

                // Forwards through callNextBackupEnd, so the next filter receives onDataSent here.
                @Override
                public void handleRestore(Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextBackupEnd(next, bundle, context);
                }

                @Override
                public void handleStatus(int state, Map<String, Object> extras, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextState(next, state, extras, context);
                }

                @Override
                public void handleMessage(FilterMessage filterMessage, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextMessage(next, filterMessage, context);
                }

                @Override
                public void handleCommand(CommandMessage message, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextCommand(next, message, context);
                }

                @Override
                public void handleCommandSent(PluginInfo pluginData, CommandMessage message, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextCommandMessage(next, pluginData, message, context);
                }

                @Override
                public void handleCountsReady(HashMap<String, TransferFilter.FileGroup> completedCountMapClassifyByToken, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextCompletedCount(next, completedCountMapClassifyByToken, context);
                }

                // Forwards through callNextCancel, which only logs failures.
                @Override
                public void handleContextReady(Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextCancel(next, context);
                }

                @Override
                public void handleStateChanged(int from, int to, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextStateChange(next, from, to, context);
                }

                @Override
                public void handleError(PluginInfo pluginData, Bundle bundle, Context context, Throwable e) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextExceptionCaught(next, pluginData, bundle, context, e);
                }

                @Override
                public void handlePluginResume(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginPause(next, pluginData, bundle, context);
                }

                @Override
                public void handleFinish(Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextRestoreStart(next, bundle, context);
                }

                @Override
                public void handlePluginSkip(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginRelease(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginStart(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginRestore(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginInit(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginFinish(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginCancel(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginExit(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginCreate(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginInit(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginComplete(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginCreate(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginPrepare(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginAction(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginPause(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginDone(next, pluginData, bundle, context);
                }

                @Override
                public void handlePrepare(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginTransfer(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginDone(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginEnd(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginRestore(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginStop(next, pluginData, bundle, context);
                }

                @Override
                public void handlePluginUpdate(PluginInfo pluginData, Bundle bundle, Context context) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginStart(next, pluginData, bundle, context);
                }

                @Override
                public void handleExecute(PluginInfo pluginData, Bundle bundle, boolean isPluginFile) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginFile(next, pluginData, bundle, isPluginFile);
                }

                // The nextFilter argument is not used. Forwarding always follows this entry's own
                // successor, and no context is passed on.
                @Override
                public void handleBegin(NextFilter nextFilter, PluginInfo pluginData, Bundle bundle) throws Exception {
                    Entry next = Entry.nextOf(Entry.this);
                    DefaultFilterChain.this.callNextPluginComplete(next, pluginData, bundle);
                }
            };
        }

        /**
         * These static helpers read or write the fields directly. setFilterOf does not have the
         * null check that setFilter has; start() uses it to reset the tail.
         */
        public static String nameOf(Entry entry) {
            return entry.name;
        }

        public static Entry nextOf(Entry entry) {
            return entry.next;
        }

        public static Entry prevOf(Entry entry) {
            return entry.prev;
        }

        public static void setFilterOf(Entry entry, TransferFilter value) {
            entry.filter = value;
        }

        public static void setNextOf(Entry entry, Entry value) {
            entry.next = value;
        }

        public static void setPrevOf(Entry entry, Entry value) {
            entry.prev = value;
        }

        @Override
        public TransferFilter getFilter() {
            return this.filter;
        }

        @Override
        public void setFilter(TransferFilter filter) {
            if (filter == null) {
                throw new IllegalArgumentException("mFilter");
            }
            this.filter = filter;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Returns the same NextFilter instance on every call. A filter that keeps it still
         * forwards from this entry after the chain is edited.
         */
        @Override
        public NextFilter getNextFilter() {
            return this.nextFilter;
        }
    }

    /**
     * 检查是否可以添加新的 Filter
     */
    public final void checkAddable(String name) {
        // A duplicate name is only logged. Nothing is thrown or returned, so the caller goes on
        // with the add either way.
        if (this.filterMap.containsKey(name)) {
            BackupLogger.errorObject(TAG, "checkAddable " + "Other mFilter is using the same mName '" + name + "'");
        }
        BackupLogger.debugObject(TAG, "checkAddable " + "allow add filter, name: " + name);
    }

    /**
     * Looks up by name and logs an error when nothing is found; getEntry does the same lookup
     * silently. The cast holds because only insertEntry puts values into filterMap, and it always
     * puts Entry objects.
     */
    public final Entry findEntry(String name) {
        /* 计算 FilterNode */
        Entry entry = (Entry) this.filterMap.get(name);
        if (entry == null) {
            BackupLogger.errorObject(TAG, "checkOldName " + "IFilter " + "not found:" + name);
        }
        return entry;
    }

    public final FilterNode getEntry(String name) {
        return this.filterMap.get(name);
    }

    /**
     * Links a new entry between parent and parent's current successor, then records it by name.
     * Parent must have a successor; every caller passes the head or an entry before the tail, so
     * one exists. Example: head <-> A <-> tail with parent head becomes head <-> new <-> A <->
     * tail.
     */
    public final void insertEntry(Entry parent, String name, TransferFilter filter) {
        Entry current = new Entry(parent, Entry.nextOf(parent), filter, name);
        // Must run before the next line, because it finds the old successor through parent.next,
        // which the next line overwrites.
        Entry.setPrevOf(Entry.nextOf(parent), current);
        Entry.setNextOf(parent, current);

        this.filterMap.put(name, current);
    }

    /**
     * 在链表中删除指定的 Entry
     */
    public final void unlink(Entry entry) {
        // Named entries always sit between the two end entries, so prev and next are both non-null
        // here. The removed entry keeps its own links, so its NextFilter still reaches its old
        // successor.
        Entry prev = Entry.prevOf(entry);
        Entry next = Entry.nextOf(entry);
        Entry.setNextOf(prev, next);
        Entry.setPrevOf(next, prev);
        this.filterMap.remove(Entry.nameOf(entry));
        BackupLogger.debugObject(TAG, "deregister filter, name: " + Entry.nameOf(entry));
    }

    /**
     * Like every callNext method, it runs one entry's filter with that entry's NextFilter and
     * returns at once on a null entry, which is how a pass ends after the tail. Exceptions are
     * caught per entry, so a failure further along never reaches the filters before it. Here a
     * failure is only logged.
     */
    public final void callNextBackupStart(Entry entry, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }

        try {
            // 备份开始
            entry.getFilter().onDataReady(entry.getNextFilter(), bundle, context);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "callNextAppBackupStart error :" + e.getMessage());
        }
    }

    /**
     * Runs onDataSent. A failure is sent again as an error event from the head, with the bundle
     * but no plugin. Reached from dispatchRestore and from handleRestore.
     */
    public final void callNextBackupEnd(Entry entry, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onDataSent(entry.getNextFilter(), bundle, context);
        } catch (Exception e) {
            dispatchError(null, bundle, context, e);
        }
    }

    /**
     * Runs onFinish. Failures are logged and not turned into error events.
     */
    public final void callNextRestoreStart(Entry entry, Bundle bundleData, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onFinish(entry.getNextFilter(), bundleData, context);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "callNextAppRestoreStart error :" + e.getMessage());
        }
    }

    /**
     * Runs onContextReady. Failures are logged only.
     */
    public final void callNextCancel(Entry entry, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onContextReady(entry.getNextFilter(), context);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "callNextAllCancel error :" + e.getMessage());
        }
    }

    /**
     * Runs onDataSent like callNextBackupEnd. Reached from dispatchCommand and from
     * handleDataSent.
     */
    public final void callNextBundle(Entry entry, Bundle data, Context context) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onDataSent(entry.getNextFilter(), data, context);
        } catch (Exception e) {
            dispatchError(null, data, context, e);
        }
    }

    /**
     * Runs onCountsReady. An error event carries neither plugin nor bundle.
     */
    public final void callNextCompletedCount(Entry entry, HashMap<String, TransferFilter.FileGroup> info, Context context) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onCountsReady(entry.getNextFilter(), info, context);
        } catch (Exception e) {
            dispatchError(null, null, context, e);
        }

    }

    /**
     * Runs onCommand. An error event carries no plugin or bundle.
     */
    public final void callNextCommand(Entry entry, CommandMessage data, Context context) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onCommand(entry.getNextFilter(), data, context);
        } catch (Exception e) {
            dispatchError(null, null, context, e);
        }
    }

    /**
     * Runs onCommandSent. The plugin is left out of any error event.
     */
    public final void callNextCommandMessage(Entry entry, PluginInfo pluginData, CommandMessage data, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onCommandSent(entry.getNextFilter(), pluginData, data, context);
        } catch (Exception e) {
            dispatchError(null, null, context, e);
        }

    }

    /**
     * Runs onStatus. An error event carries only the context and the exception.
     */
    public final void callNextState(Entry entry, int status, Map<String, Object> extra, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onStatus(entry.getNextFilter(), status, extra, context);
        } catch (Exception e) {
            dispatchError(null, null, context, e);
        }

    }

    /**
     * Runs onMessage. An error event carries only the context and the exception.
     */
    public final void callNextMessage(Entry entry, FilterMessage filterMessage, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onMessage(entry.getNextFilter(), filterMessage, context);
        } catch (Exception e) {
            dispatchError(null, null, context, e);
        }
    }

    /**
     * No context is taken here, so an error event uses the application context from
     * BackupRestoreApplication.
     */
    public final void callNextProgress(Entry entry, float progress) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onProgress(entry.getNextFilter(), progress);
        } catch (Exception e) {
            dispatchError(null, null, BackupRestoreApplication.getAppContext(), e);
        }
    }

    /**
     * Runs onExecute. Like callNextProgress, it reports failures with the application context and
     * no plugin or bundle.
     */
    public final void callNextPluginFile(Entry entry, PluginInfo pluginData, Bundle bundle, boolean isPluginFile) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onExecute(entry.getNextFilter(), pluginData, bundle, isPluginFile);
        } catch (Exception e) {
            dispatchError(null, null, BackupRestoreApplication.getAppContext(), e);
        }
    }

    /**
     * Runs onStateChanged. An error event carries only the context and the exception.
     */
    public final void callNextStateChange(Entry entry, int oldState, int newState, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onStateChanged(entry.getNextFilter(), oldState, newState, context);
        } catch (Exception e) {
            dispatchError(null, null, context, e);
        }

    }

    /**
     * Runs onPluginUpdate. This method and the plugin-event methods below it, through
     * callNextPluginRelease, put the plugin and bundle into any error event.
     */
    public final void callNextPluginStart(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginUpdate(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }

    }

    /**
     * Runs onPrepare. It is reached only from handlePrepare; no dispatch method starts it at the
     * head.
     */
    public final void callNextPluginTransfer(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onPrepare(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }
    }

    /**
     * Runs onPluginPrepare. Reached from dispatchPluginResume and from handlePluginPrepare.
     */
    public final void callNextPluginAction(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginPrepare(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }

    }

    /**
     * Runs onPluginResume. Reached from dispatchPluginPause and from handlePluginResume.
     */
    public final void callNextPluginPause(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginResume(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }

    }

    /**
     * Runs onPluginPause. Reached from dispatchPluginCancel and from handlePluginPause.
     */
    public final void callNextPluginDone(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginPause(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }

    }

    /**
     * Runs onPluginStart. dispatchPluginComplete calls it from the head to start a parent or a
     * run-alone child.
     */
    public final void callNextPluginRestore(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginStart(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }

    }

    /**
     * Runs onPluginComplete. Reached from dispatchPluginNotify, handlePluginComplete and
     * dispatchPluginComplete.
     */
    public final void callNextPluginCreate(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginComplete(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }
    }

    /**
     * Runs onPluginInit. Reached from dispatchPluginStop and from handlePluginInit.
     */
    public final void callNextPluginFinish(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginInit(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }
    }

    /**
     * Runs onPluginRestore. Reached from dispatchPluginSkip and from handlePluginRestore.
     */
    public final void callNextPluginStop(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginRestore(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }
    }

    /**
     * Runs onPluginCreate. Reached from dispatchPluginStart and from handlePluginCreate.
     */
    public final void callNextPluginInit(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginCreate(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }
    }

    /**
     * Runs onPluginCancel. Reached from dispatchPluginUpdate and from handlePluginCancel.
     */
    public final void callNextPluginExit(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }
        try {
            entry.getFilter().onPluginCancel(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }
    }

    /**
     * Runs onPluginSkip. Reached from dispatchPluginFinish and from handlePluginSkip.
     */
    public final void callNextPluginRelease(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onPluginSkip(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(pluginData, bundle, context, e);
        }
    }

    /**
     * Runs onBegin without a context, so an error event uses the application context and carries
     * no plugin or bundle.
     */
    public final void callNextPluginComplete(Entry entry, PluginInfo pluginData, Bundle bundle) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onBegin(entry.getNextFilter(), pluginData, bundle);
        } catch (Exception e) {
            dispatchError(null, null, BackupRestoreApplication.getAppContext(), e);
        }
    }

    /**
     * Runs onPluginDone. The bundle is null when the pass is started by dispatchPluginInit, and
     * error events leave out the plugin.
     */
    public final void callNextPluginEnd(Entry entry, PluginInfo pluginData, Bundle bundle, Context context) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onPluginDone(entry.getNextFilter(), pluginData, bundle, context);
        } catch (Exception e) {
            dispatchError(null, null, context, e);
        }
    }

    /**
     * Runs onError. Failures here are only logged, never dispatched again, so an error filter that
     * throws cannot start another error pass.
     */
    public final void callNextExceptionCaught(Entry entry, PluginInfo pluginData, Bundle bundle, Context context, Throwable throwable) {
        if (entry == null) {
            return;
        }

        try {
            entry.getFilter().onError(entry.getNextFilter(), pluginData, bundle, context, throwable);
        } catch (Exception e) {
            BackupLogger.warn(TAG, "callNextExceptionCaught error :" + e.getMessage());
        }
    }
}
