package com.oplus.backup.sdk.v2.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.event.Event;

/**
 * A backup or restore plugin run by BRPluginService. The service calls the steps in the order the
 * host asks for them: onCreate, onPrepare (or onPreview), onBackup or onRestore, onDestroy; onPause,
 * onContinue and onCancel may arrive while a step runs.
 */
public abstract class AbstractPlugin {
    private Context mContext;
    private IPluginHandler mPluginHandler;
    private BREngineConfig mBREngineConfig;
    /**
     * Kept so that a descriptor handed out is not closed while the plugin's stream still uses it;
     * closed by closeFileDescriptors once the plugin is destroyed.
     */
    private final List<ParcelFileDescriptor> mFileDescriptors = new ArrayList<>();

    public void onCreate(Context context, IPluginHandler pluginHandler, BREngineConfig engineConfig) {
        mContext = context;
        mPluginHandler = pluginHandler;
        mBREngineConfig = engineConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public IPluginHandler getPluginHandler() {
        return mPluginHandler;
    }

    public BREngineConfig getBREngineConfig() {
        return mBREngineConfig;
    }

    /**
     * The folder under the host's app-data cache that holds the given package's data.
     */
    public String getCacheAppDataFolder(String packageName) {
        return new File(mBREngineConfig.getCacheAppDataFolder(), packageName).getAbsolutePath();
    }

    /**
     * A file of the plugin's data, opened to read and write (created, with its folders, if it does
     * not exist yet).
     */
    public FileDescriptor getFileDescriptor(String path) {
        return getFileDescriptor(path, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    /**
     * A file of the plugin's data opened in the given ParcelFileDescriptor mode; null when it can't
     * be opened.
     */
    public FileDescriptor getFileDescriptor(String path, int mode) {
        File file = new File(path);
        File parent = file.getParentFile();
        if ((mode & ParcelFileDescriptor.MODE_CREATE) != 0 && parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, mode);
            synchronized (mFileDescriptors) {
                mFileDescriptors.add(pfd);
            }
            return pfd.getFileDescriptor();
        } catch (FileNotFoundException e) {
            BRLog.w(getClass().getSimpleName(), "getFileDescriptor " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Closes the descriptors getFileDescriptor handed out; BRPluginService calls it after onDestroy.
     */
    public void closeFileDescriptors() {
        synchronized (mFileDescriptors) {
            for (ParcelFileDescriptor pfd : mFileDescriptors) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    BRLog.w(getClass().getSimpleName(), "closeFileDescriptors: " + e.getMessage());
                }
            }
            mFileDescriptors.clear();
        }
    }

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract Bundle onPreview(Bundle bundle);

    public void onBackup(Bundle bundle) {
        throw new UnsupportedOperationException(getClass().getName() + " does not back up");
    }

    public void onRestore(Bundle bundle) {
        throw new UnsupportedOperationException(getClass().getName() + " does not restore");
    }

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);

    /**
     * Events the host forwards to this plugin; plugins that take part in the transfer override it.
     */
    public void onHandleEvent(Event event) {
        BRLog.d(getClass().getSimpleName(), "onHandleEvent " + event);
    }
}
