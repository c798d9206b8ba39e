package com.coloros.backup.sdk.v2.host.process;

import android.os.Bundle;

import com.coloros.backup.sdk.v2.common.host.BREngineConfig;
import com.coloros.backup.sdk.v2.event.Event;
import com.coloros.backup.sdk.v2.host.PluginInfo;
import com.coloros.foundation.filter.FilterManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Engine for Backup And Restore.
 */
public interface IBREngine {
    /**
     * RUN_TYPE_BACKUP    run all Task for Backup.
     */
    int RUN_TYPE_BACKUP = 0;

    /**
     * RUN_TYPE_RESTORE    run all Task for Restore.
     */
    int RUN_TYPE_RESTORE = 1;

    /**
     * RUN_TYPE_PREVIEW    run to get all Task Size for preview.
     */
    int RUN_TYPE_PREVIEW = 2;

    /**
     * key to run different type task only by run type.
     */
    String RUN_TYPE = "runType";

    /**
     * get BREngineConfig in current engine
     * @return BREngineConfig
     */
    BREngineConfig getEngineConfig();

    /**
     * set BREngineConfig in current engine
     * @param config engine config
     */
    void setEngineConfig(BREngineConfig config);

    /**
     * get all User selected plug-in
     * @return map for user selected plugin
     */
    ConcurrentHashMap<String, PluginInfo> getSelectPluginInfo();

    /**
     * get FilterManager of current engine
     * @return engine's filter manager
     */
    FilterManager getFilterChain();

    /**
     * set FilterManager to current Engine
     * @param filterChain filter's chain
     */
    void setFilterChain(FilterManager filterChain);

    /**
     * Startup a new Backup task.
     */
    void backup();

    /**
     * init a new task for backup/restore/preview
     * @param isRestore new Task for which type, if isRestore set to false, will init a backup task
     * @param selectList user select plug-in list map key is packageName, and value is plug-in info
     */
    void initNewTask(final boolean isRestore, final HashMap<String, PluginInfo> selectList);

    /**
     * startup a new task for backup/restore/preview
     */
    void scanData();

    /**
     * stop all tasks for backup/restore/preview
     */
    void cancelAll();

    /**
     * pause all tasks for backup/restore/preview
     */
    void pauseAll();

    /**
     * resume all tasks for backup/restore/preview
     */
    void continueAll();

    /**
     * Startup a new Restore task.
     */
    void restore();

    /**
     * Startup a new Restore task for the given plug-in.
     */
    void restore(PluginInfo pluginInfo);

    /**
     * send event
     * @param event event to send
     */
    void sendEvent(Event event);

    /**
     * invoke other plugin's method
     * @param packageNameUnable package name for calling
     * @param methodName method name for calling
     * @param inBundle parameters for calling
     * @return bundle parameters
     */
    Bundle invokeOtherPluginMethod(String packageNameUnable, String methodName, Bundle inBundle);
}
