/*
 * Declares a chain of named TransferFilter objects: methods that build and edit the chain by name,
 * dispatch methods that inject events into it, and the NextFilter interface a filter calls to hand
 * an event onward. FilterNode ties a name to its filter and to the NextFilter that continues after
 * it. Implementations decide the order in which filters run and what happens when a name is
 * missing or repeated; this interface fixes only the signatures.
 */
package app.chain;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.melsaren.msg.CommandMessage;

import java.util.HashMap;
import java.util.Map;

public interface FilterChain {
    /**
     * Plain string constants; as interface fields they are implicitly public, static and final.
     */
    interface FilterKeys {
        String EXCEPTION_ID = "exception_id";
        String EXCEPTION_OBJ = "exception_obj";
        String IS_RECONNECT = "is_reconnect";
    }

    /**
     * One link of the chain; setFilter lets the filter held by a node be swapped, while the
     * interface offers no way to change the node's name.
     */
    interface FilterNode {
        String getName();

        NextFilter getNextFilter();

        TransferFilter getFilter();

        void setFilter(TransferFilter filter);

    }

    /**
     * Each handle method mirrors a TransferFilter callback with the leading NextFilter dropped,
     * except handleBegin, which keeps it.
     */
    interface NextFilter {
        void handleError(PluginInfo plugin, Bundle data, Context context, Throwable e) throws Exception;

        void handleContextReady(Context context) throws Exception;

        void handleDataReady(Bundle data, Context context) throws Exception;

        void handleCountsReady(HashMap<String, TransferFilter.FileGroup> map,Context context) throws Exception;

        void handlePrepare(PluginInfo plugin, Bundle data, Context context) throws Exception;

        /**
         * The only restore handler. Both onRestore and dispatchRestore lead here.
         */
        void handleRestore(Bundle data, Context context) throws Exception;

        void handleExecute(PluginInfo plugin, Bundle data, boolean sync) throws Exception;

        /**
         * The only handle method with no throws clause, so progress calls need no exception
         * handling.
         */
        void handleProgress(float progress);

        void handleMessage(FilterMessage message, Context context) throws Exception;

        void handleCommand(CommandMessage command, Context context) throws Exception;

        void handleStatus(int status, Map<String, Object> map, Context context) throws Exception;

        void handleStateChanged(int oldState, int newState, Context context) throws Exception;

        void handleFinish(Bundle data, Context context) throws Exception;

        void handleDataSent(Bundle data, Context context) throws Exception;

        void handleCommandSent(PluginInfo plugin, CommandMessage command, Context context) throws Exception;

        void handlePluginCreate(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginStart(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginUpdate(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginRestore(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginComplete(PluginInfo plugin, Bundle data, Context context) throws Exception;

        /**
         * DefaultFilter.onPluginDone arrives here and passes the done event to the next filter.
         */
        void handlePluginDone(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginPause(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginResume(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginCancel(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginInit(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginPrepare(PluginInfo plugin, Bundle data, Context context) throws Exception;

        void handlePluginSkip(PluginInfo plugin, Bundle data, Context context) throws Exception;

        /**
         * Takes a NextFilter argument of its own, so a filter calling it passes the continuation
         * along explicitly.
         */
        void handleBegin(NextFilter next, PluginInfo plugin, Bundle data) throws Exception;
    }

    void start();

    void clear();

    /**
     * Returns the chain, so additions can be written as one expression, for example
     * chain.addFilter("a", f).appendFilter("b", g).
     */
    FilterChain addFilter(String name, TransferFilter filter);

    FilterChain appendFilter(String name, TransferFilter filter);

    /**
     * anchor is a filter name of the same kind passed as name; insertFilterAfter below takes the
     * same three arguments.
     */
    FilterChain insertFilter(String anchor, String name, TransferFilter filter);

    FilterChain insertFilterAfter(String anchor, String name, TransferFilter filter);

    boolean hasFilter(String name);

    /**
     * Returns a TransferFilter rather than the chain, so unlike the add and insert methods the
     * call cannot be chained; remove has the same return type.
     */
    TransferFilter replaceFilter(String name, TransferFilter filter);

    TransferFilter remove(String name);

    /**
     * Declares no checked exception, so callers need no try block; the dispatch methods that do
     * declare Exception are dispatchCommand, dispatchMessage, dispatchCommandReceived,
     * dispatchCountsReady, dispatchDataSent, dispatchStatus, dispatchCommandSent and
     * dispatchPluginInit.
     */
    void dispatchError(PluginInfo plugin, Bundle data, Context context, Throwable e);

    /**
     * Takes a Bundle, whereas dispatchCommandReceived below takes a CommandMessage, the type
     * NextFilter.handleCommand accepts.
     */
    void dispatchCommand(Bundle data, Context context) throws Exception;

    void dispatchMessage(FilterMessage message, Context context) throws Exception;

    void dispatchCommandReceived(CommandMessage command, Context context) throws Exception;

    void dispatchRestore(Bundle data, Context context);

    void attachContext(Context context);

    void dispatchBackup(Bundle data, Context context);

    void dispatchCountsReady(HashMap<String, TransferFilter.FileGroup> map,Context context) throws Exception;

    void dispatchDataSent(Bundle data, Context context) throws Exception;

    void dispatchExecute(PluginInfo plugin, Bundle data, boolean sync);

    void dispatchProgress(float progress);

    void dispatchStatus(int status, Map<String, Object> map, Context context) throws Exception;

    void dispatchStateChanged(int oldState, int newState, Context context);

    void dispatchCommandSent(PluginInfo plugin, CommandMessage command, Context context) throws Exception;

    void dispatchPluginStop(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginStart(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginUpdate(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginFinish(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginRestore(PluginInfo plugin, Bundle data, Context context);

    /**
     * Records the plugin as taking part; takes no Context, unlike most plugin dispatches.
     */
    void registerPlugin(PluginInfo plugin, Bundle data);

    void dispatchPluginComplete(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginNotify(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginPause(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginResume(PluginInfo plugin, Bundle data, Context context);

    void dispatchPluginCancel(PluginInfo plugin, Bundle data, Context context);

    /**
     * Takes no Bundle, though NextFilter.handlePluginInit expects plugin, data and context;
     * dispatchPluginPrepare below likewise takes no Context.
     */
    void dispatchPluginInit(PluginInfo plugin, Context context) throws Exception;

    void dispatchPluginPrepare(PluginInfo plugin, Bundle data);

    void dispatchPluginSkip(PluginInfo plugin, Bundle data, Context context);

    /**
     * Takes no name, unlike addFilter and appendFilter.
     */
    void attachFilter(TransferFilter filter);

}
