package com.oplus.backup.sdk.v2.component;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backup.sdk.v2.component.plugin.AbstractPlugin;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.event.EventFactory;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;

import java.lang.reflect.Method;

/**
 * The service side of a plugin: BRPluginProxy binds it and talks to it through a Messenger. Each
 * message carries its arguments under "args"; a message whose arg1 is 1 gets a reply with the same
 * what and the result under "return". The steps run one after another on a worker thread, while
 * pause, continue, cancel and events are handed to the plugin at once.
 */
public abstract class BRPluginService extends Service {
    private static final String TAG = "BRPluginService";

    public static final int MSG_CREATE = 0;
    public static final int MSG_INVOKE_METHOD = 1;
    public static final int MSG_INTENT = 2;
    public static final int MSG_NOTIFY = 3;
    public static final int MSG_ERROR = 4;
    public static final int MSG_PREPARE = 6;
    public static final int MSG_BACKUP = 7;
    public static final int MSG_RESTORE = 8;
    public static final int MSG_PAUSE = 9;
    public static final int MSG_CONTINUE = 10;
    public static final int MSG_CANCEL = 11;
    public static final int MSG_DESTROY = 12;
    public static final int MSG_PREVIEW = 13;

    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;
    private Messenger mMessenger;
    private volatile AbstractPlugin mPlugin;
    private volatile Messenger mReplyTo;

    /**
     * Picks, from the configs of the plugins this package may load, the one this service runs;
     * type is the run's BR type (0 backup, 1 restore). Null refuses the run. The host sends only
     * the configs of this service's plugin id and version, so by default the first one runs.
     */
    public BRPluginConfig onLoad(BRPluginConfig[] plugins, int type) {
        return plugins == null || plugins.length == 0 ? null : plugins[0];
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWorkerThread = new HandlerThread(getClass().getSimpleName());
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
        mMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        mWorkerThread.quitSafely();
        super.onDestroy();
    }

    private final class IncomingHandler extends Handler {
        IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            final boolean needReply = msg.arg1 == 1;
            final Messenger replyTo = msg.replyTo;
            if (replyTo != null) {
                mReplyTo = replyTo;
            }
            Bundle payload = msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle();
            payload.setClassLoader(getClassLoader());
            final Bundle args = payload.getBundle("args") != null ? payload.getBundle("args") : new Bundle();
            args.setClassLoader(getClassLoader());
            final String method = payload.getString("method");
            switch (what) {
                case MSG_PAUSE:
                case MSG_CONTINUE:
                case MSG_CANCEL:
                case MSG_INTENT:
                    // These must reach the plugin while a step is still running on the worker.
                    runStep(what, args, null, replyTo, needReply);
                    break;
                default:
                    mWorkerHandler.post(() -> runStep(what, args, method, replyTo, needReply));
                    break;
            }
        }
    }

    private void runStep(int what, Bundle args, String method, Messenger replyTo, boolean needReply) {
        Bundle result = null;
        try {
            result = dispatch(what, args, method);
        } catch (Exception e) {
            BRLog.e(TAG, "step " + what + " failed: " + e);
            send(replyTo, MSG_ERROR, ProgressHelper.buildErrorBundle(2, String.valueOf(e)), "args");
            result = new Bundle();
        }
        if (needReply) {
            send(replyTo, what, result, "return");
        }
    }

    private Bundle dispatch(int what, Bundle args, String method) throws Exception {
        if (what == MSG_CREATE) {
            return create(args);
        }
        AbstractPlugin plugin = mPlugin;
        if (plugin == null) {
            BRLog.w(TAG, "no plugin for step " + what);
            return null;
        }
        switch (what) {
            case MSG_INVOKE_METHOD:
                Method m = plugin.getClass().getMethod(method, Bundle.class);
                Object value = m.invoke(plugin, args);
                return value instanceof Bundle ? (Bundle) value : null;
            case MSG_INTENT:
                Intent intent = args.getParcelable("intent");
                Event event = intent == null ? null : EventFactory.createEvent(intent);
                if (event != null) {
                    plugin.onHandleEvent(event);
                }
                return null;
            case MSG_PREPARE:
                return plugin.onPrepare(args);
            case MSG_PREVIEW:
                return plugin.onPreview(args);
            case MSG_BACKUP:
                plugin.onBackup(args);
                return new Bundle();
            case MSG_RESTORE:
                plugin.onRestore(args);
                return new Bundle();
            case MSG_PAUSE:
                plugin.onPause(args);
                return new Bundle();
            case MSG_CONTINUE:
                plugin.onContinue(args);
                return new Bundle();
            case MSG_CANCEL:
                plugin.onCancel(args);
                return new Bundle();
            case MSG_DESTROY:
                Bundle result = plugin.onDestroy(args);
                plugin.closeFileDescriptors();
                mPlugin = null;
                return result;
            default:
                BRLog.w(TAG, "unknown step " + what);
                return null;
        }
    }

    /**
     * Chooses the config through onLoad, builds the backup or restore class it names and creates
     * it. The reply names the folder the plugin's data takes; no config means no reply bundle, which
     * the host treats as a failed load.
     */
    private Bundle create(Bundle args) throws Exception {
        int brType = args.getInt(BREngineConfig.BR_TYPE);
        Parcelable[] bundles = args.getParcelableArray("plugins");
        BRPluginConfig[] configs = new BRPluginConfig[bundles == null ? 0 : bundles.length];
        for (int i = 0; i < configs.length; i++) {
            configs[i] = new BRPluginConfig((Bundle) bundles[i]);
        }
        BRPluginConfig config = onLoad(configs, brType);
        if (config == null) {
            BRLog.w(TAG, "onLoad chose no plugin, brType = " + brType);
            return null;
        }
        String className = brType == 0 ? config.getBackupPluginClass() : config.getRestorePluginClass();
        AbstractPlugin plugin = (AbstractPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        plugin.onCreate(this, new PluginHandler(), new BREngineConfig(args.getBundle("config")));
        mPlugin = plugin;
        Bundle result = new Bundle();
        result.putString("backupFolder", config.getBackupFolder());
        return result;
    }

    private void send(Messenger target, int what, Bundle bundle, String key) {
        if (target == null) {
            BRLog.w(TAG, "no host to send " + what + " to");
            return;
        }
        Bundle payload = new Bundle();
        payload.putBundle(key, bundle);
        try {
            target.send(Message.obtain(null, what, payload));
        } catch (RemoteException e) {
            BRLog.e(TAG, "send " + what + " failed: " + e);
        }
    }

    private final class PluginHandler implements IPluginHandler {
        @Override
        public void updateProgress(Bundle progress) {
            send(mReplyTo, MSG_NOTIFY, progress, "args");
        }
    }
}
