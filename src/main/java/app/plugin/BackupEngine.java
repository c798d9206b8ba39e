/*
 * Declares the operations a backup and restore engine offers: setup, data scanning, package
 * selection, backup and restore runs, cancel and stop, plugin lookup and update, and event
 * delivery, plus engine name constants and bit flags.
 */
package app.plugin;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.host.PluginInfo;

import java.util.HashMap;
import java.util.List;

public interface BackupEngine {
    String BACKUP_RESTORE = "BackupRestore";
    String CLOUD_BACKUP_RESTORE = "CloudBackupRestore";
    /**
     * FLAG_ALL is 15, the bitwise OR of the four single-bit flags that follow: 1 | 2 | 4 | 8.
     */
    int FLAG_ALL = 15;
    int FLAG_BIT_1 = 1;
    int FLAG_BIT_2 = 2;
    int FLAG_BIT_4 = 4;
    int FLAG_BIT_8 = 8;
    String PC_BACKUP_RESTORE = "DorvaVikRestore";
    String PHONE_CLONE = "MelsaRen";

    void backup();

    void cancel();

    void clearCache();

    BREngineConfig getEngineConfig();

    String getEngineName();

    List<PluginInfo> getPlugins();

    void initialize();

    List<PluginInfo> queryPlugins(int type, int flag);

    void restore();

    void restore(PluginInfo pluginInfo);

    void scanData();

    void selectPackage(String packageName);

    void sendEvent(Event event);

    void initBackupPath();

    void stop();

    void updatePlugins(boolean flag, HashMap<String, PluginInfo> pluginMap);
}
