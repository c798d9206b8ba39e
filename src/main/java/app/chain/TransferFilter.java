/*
 * Declares the callbacks that one filter in a FilterChain receives. Apart from getFilterName,
 * onActivityAttach and isSupported, every method gets the NextFilter as its first argument and
 * passes the event on by calling the matching handle method on it, as DefaultFilter does for each
 * one. All of those except onProgress may throw Exception, which reaches the caller directly.
 */
package app.chain;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.melsaren.file.transfer.FileInfo;
import com.oplus.melsaren.msg.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface TransferFilter {
    /**
     * Integer state constants; onStateChanged carries its old and new states as plain ints, so
     * nothing in the types ties it to these values.
     */
    int STATE_READY = 1;
    int STATE_FINISHED = 3;

    String getFilterName();

    void onActivityAttach(Activity activity);

    boolean isSupported();

    /**
     * Carries no Context, unlike most callbacks; DefaultFilter forwards next itself to
     * handleBegin.
     */
    void onBegin(FilterChain.NextFilter next, PluginInfo plugin, Bundle data) throws Exception;

    void onContextReady(FilterChain.NextFilter next, Context context) throws Exception;

    void onError(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context, Throwable e) throws Exception;

    void onDataReady(FilterChain.NextFilter next, Bundle data, Context context) throws Exception;

    void onCountsReady(FilterChain.NextFilter next, HashMap<String, FileGroup> map, Context context) throws Exception;

    void onPrepare(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onRestore(FilterChain.NextFilter next, Bundle data, Context context) throws Exception;

    /**
     * sync is a plain flag and no Context is given; DefaultFilter forwards plugin, data and sync
     * unchanged.
     */
    void onExecute(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, boolean sync) throws Exception;

    void onDataSent(FilterChain.NextFilter next, Bundle data, Context context) throws Exception;

    void onCommandSent(FilterChain.NextFilter next, PluginInfo plugin, CommandMessage command, Context context) throws Exception;

    void onMessage(FilterChain.NextFilter next, FilterMessage message, Context context) throws Exception;

    void onCommand(FilterChain.NextFilter next, CommandMessage command, Context context) throws Exception;

    void onStateChanged(FilterChain.NextFilter next, int oldState, int newState, Context context) throws Exception;

    void onStatus(FilterChain.NextFilter next, int status, Map<String, Object> map, Context context) throws Exception;

    void onFinish(FilterChain.NextFilter next, Bundle data, Context context) throws Exception;

    /**
     * Declares no exception, so progress can be reported from code that does not handle checked
     * exceptions.
     */
    void onProgress(FilterChain.NextFilter next, float progress);

    void onPluginCreate(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginStart(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginUpdate(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginRestore(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginComplete(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginDone(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginPause(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginResume(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginCancel(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginInit(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginPrepare(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    void onPluginSkip(FilterChain.NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception;

    /**
     * A file list paired with a count; count is a separate field, so nothing here keeps it equal
     * to files.size(). onCountsReady receives these groups in a map keyed by String.
     */
    class FileGroup {
        public ArrayList<FileInfo> files;
        public int count;
    }
}
