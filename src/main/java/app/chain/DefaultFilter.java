/*
 * Provides a pass-through TransferFilter: every callback hands its arguments unchanged to the
 * matching handle method of the NextFilter it receives, so the event continues down the chain
 * untouched. Nothing here catches, so an exception thrown further down comes straight back to
 * whoever invoked the callback. A subclass can override only the callbacks it cares about and
 * inherit forwarding for the rest. The class also carries a ProgressView, set through a
 * constructor or setHandler, which none of the forwarding methods read.
 */
package app.chain;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.melsaren.msg.CommandMessage;

import java.util.HashMap;
import java.util.Map;

import app.chain.FilterChain.NextFilter;
import app.pc.transfer.ProgressView;
import app.pc.transfer.TransferData;
import app.plugin.AbsPluginProcessor;

/**
 * An override that returns without calling next never hands the event on from this filter, so each
 * override must decide whether to forward.
 */
public class DefaultFilter implements TransferFilter {
    /**
     * Returned by getFilterName for every DefaultFilter and for any subclass that does not
     * override it, so all such filters report the same name.
     */
    public static final String DEFAULT_NAME = "DefaultFilter";

    /**
     * Public as well as reachable through getHandler and setHandler; it stays null after the
     * no-argument constructor until setHandler is called.
     */
    public ProgressView handler;

    public DefaultFilter(){
        // DO NOTHING
    }

    /**
     * Stores the given view as it is; a null argument leaves the same state as the no-argument
     * constructor.
     */
    public DefaultFilter(ProgressView handler){
        this.handler = handler;
    }

    @Override
    public String getFilterName() {
        return DEFAULT_NAME;
    }

    @Override
    public void onActivityAttach(Activity activity) {
        // DO NOTHING
    }

    @Override
    public boolean isSupported() {
        // Returns false for every instance; a subclass that must report support has to override
        // this.
        return false;
    }

    @Override
    public void onContextReady(NextFilter next, Context context) throws Exception {
        // The same shape as every callback below: call the matching handle method with the same
        // arguments and return.
        next.handleContextReady(context);
    }

    @Override
    public void onDataReady(NextFilter next, Bundle data, Context context) throws Exception {
        next.handleDataReady(data, context);
    }

    @Override
    public void onPrepare(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePrepare(plugin, data, context);
    }

    @Override
    public void onRestore(NextFilter next, Bundle data, Context context) throws Exception {
        next.handleRestore(data, context);
    }

    @Override
    public void onPluginCreate(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginCreate(plugin, data, context);
    }

    @Override
    public void onBegin(NextFilter next, PluginInfo plugin, Bundle data) throws Exception {
        // Unlike the other forwards, next itself is passed on, because handleBegin takes a
        // NextFilter as its first parameter.
        next.handleBegin(next, plugin, data);
    }

    @Override
    public void onProgress(NextFilter next, float progress) {
        // Declares no exception, matching handleProgress, so forwarding progress adds no checked
        // exception for callers.
        next.handleProgress(progress);
    }

    @Override
    public void onPluginInit(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginInit(plugin, data, context);
    }

    @Override
    public void onPluginUpdate(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginUpdate(plugin, data, context);
    }

    @Override
    public void onPluginPrepare(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginPrepare(plugin, data, context);
    }

    @Override
    public void onExecute(NextFilter next, PluginInfo plugin, Bundle data, boolean sync) throws Exception {
        // sync is passed through unchanged; this event carries no Context.
        next.handleExecute(plugin, data, sync);
    }

    @Override
    public void onPluginStart(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginStart(plugin, data, context);
    }

    @Override
    public void onCountsReady(FilterChain.NextFilter next, HashMap<String, FileGroup> map, Context context) throws Exception {
        // The map is handed on as the same object, so changes made downstream are visible to this
        // caller afterwards.
        next.handleCountsReady(map, context);
    }

    @Override
    public void onDataSent(NextFilter next, Bundle data, Context context) throws Exception {
        next.handleDataSent(data, context);
    }

    @Override
    public void onPluginRestore(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginRestore(plugin, data, context);
    }

    @Override
    public void onCommandSent(NextFilter next, PluginInfo plugin, CommandMessage command, Context context) throws Exception {
        next.handleCommandSent(plugin, command, context);
    }

    @Override
    public void onMessage(NextFilter next, FilterMessage message, Context context) throws Exception {
        next.handleMessage(message, context);
    }

    @Override
    public void onPluginPause(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginPause(plugin, data, context);
    }

    @Override
    public void onCommand(NextFilter next, CommandMessage command, Context context) throws Exception {
        next.handleCommand(command, context);
    }

    @Override
    public void onPluginResume(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginResume(plugin, data, context);
    }

    @Override
    public void onStatus(NextFilter next, int status, Map<String, Object> map, Context context) throws Exception {
        next.handleStatus(status, map, context);
    }

    @Override
    public void onStateChanged(NextFilter next, int oldState, int newState, Context context) throws Exception {
        next.handleStateChanged(oldState, newState, context);
    }

    @Override
    public void onPluginCancel(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginCancel(plugin, data, context);
    }

    @Override
    public void onFinish(NextFilter next, Bundle data, Context context) throws Exception {
        next.handleFinish(data, context);
    }

    @Override
    public void onError(NextFilter next, PluginInfo plugin, Bundle data, Context context, Throwable e) throws Exception {
        // The Throwable is forwarded as an argument, not rethrown, so an error event travels down
        // the chain like any other event.
        next.handleError(plugin, data, context, e);
    }

    @Override
    public void onPluginComplete(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginComplete(plugin, data, context);
    }

    @Override
    public void onPluginSkip(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginSkip(plugin, data, context);
    }

    /**
     * Passes the done event on to the next filter.
     */
    @Override
    public void onPluginDone(NextFilter next, PluginInfo plugin, Bundle data, Context context) throws Exception {
        next.handlePluginDone(plugin, data, context);
    }

    /**
     * Has an empty body here, so calling it on a DefaultFilter has no effect on data or processor.
     */
    public void processData(TransferData data, AbsPluginProcessor processor) {
    }

    public ProgressView getHandler() {
        return handler;
    }

    public void setHandler(ProgressView handler) {
        // Can replace the view at any time; nothing in this class reads it besides getHandler.
        this.handler = handler;
    }
}
