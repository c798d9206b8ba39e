/*
 * Declares the operations a backup and restore engine offers: scanning data into PluginInfo
 * entries, starting a backup, or a restore for all plugins or just one, and pausing, resuming and
 * cancelling all tasks. It also reads and replaces the engine's FilterChain and BREngineConfig.
 * Run modes are int codes looked up under the runType key. Events and cross-plugin calls go
 * through sendEvent and invokeOtherPluginMethod.
 */
package com.oplus.backup.sdk.v2.host.process;

import app.chain.FilterChain;

import android.os.Bundle;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.host.PluginInfo;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public interface IBREngine {

    // 运行模式
    int RUN_TYPE_BACKUP = 0;
    int RUN_TYPE_RESTORE = 1;
    int RUN_TYPE_PREVIEW = 2;

    // 下发运行模式的标志
    String RUN_TYPE = "runType";

    /**
     * Returns the selected plugins as a ConcurrentHashMap keyed by String, a map that allows
     * concurrent reads and writes without outside locking.
     */
    ConcurrentHashMap<String, PluginInfo> getSelectPluginInfo();

    /**
     * 扫描要恢复的数据文件并生成PluginInfo
     */
    void scanData();

    /**
     * 开始恢复数据
     */
    void restore();

    /**
     * 开始恢复数据
     */
    void restore(PluginInfo pluginInfo);

    FilterChain getFilterChain();

    void setFilterChain(FilterChain filterChain);

    /**
     * 开始备份数据
     */
    void backup();

    /**
     * 取消所有正在运行的任务
     */
    void cancelAll();

    /**
     * 暂停所有的任务
     */
    void pauseAll();

    /**
     * 继续运行所有的任务
     */
    void continueAll();

    BREngineConfig getEngineConfig();

    void setEngineConfig(BREngineConfig engineConfig);

    void sendEvent(Event event);

    /**
     * Takes a force-clear flag and a plugin map keyed by String, the same key type used by
     * getSelectPluginInfo.
     */
    void initNewTask(boolean isForceClear, HashMap<String, PluginInfo> pluginMap);

    // 调用其他插件的方法
    Bundle invokeOtherPluginMethod(String pluginMainClassName, String method, Bundle bundle);

}
