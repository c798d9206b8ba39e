/*
 * Answers cloud SDK backup callbacks by running work on a CloudBackupWorker through ProcessManager
 * tasks. getConfig and onProcessStart each register a task, then block their calling thread on a
 * per-call lock for up to ten minutes until a worker callback notifies it. Afterwards they
 * unregister the task and finish the worker. The waitLock field is shared with onCancel, which,
 * after stopping a busy worker, waits for a completion path to notify waitLock. A pause broadcast,
 * registered in onCreate and removed in onDestroy, triggers onCancel on a separate thread.
 */
package com.coloros.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.coloros.foundation.util.Logger2;
import com.coloros.foundation.ProcessManager;
import com.heytap.cloud.sdk.backup.BaseBackupService;
import com.heytap.cloud.sdk.backup.CloudCallbackUtil;
import com.heytap.cloud.sdk.backup.DataItemBean;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudMobileMoveService
  extends BaseBackupService
{
  /**
   * Created lazily by whichever task runs first and reused across calls; finish() is called after
   * each blocking call returns.
   */
  private CloudBackupWorker backupWorker;
  /**
   * Latest config produced by the worker for getConfig; reset to null at the start of each
   * getConfig task and read after the wait ends.
   */
  private Bundle configBundle = null;
  private BroadcastReceiver pauseReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("com.oplus.backuprestore.pause_cloud"))
      {
        // A missing extra defaults to 0, which cancelByType maps to onCancel(true); any other
        // value maps to onCancel(false).
        final int cloudType = intent.getIntExtra("cloud_type", 0);
        Logger2.info("CloudMobileMoveService", "onReceive ACTION_PAUSE_CLOUD_BACKUP, " + cloudType);
        // onCancel can block for up to 60 s on waitLock, so it runs on its own thread instead of
        // inside onReceive.
        new Thread(new Runnable()
        {
          public void run()
          {
            cancelByType(cloudType);
          }
        }).start();
      }
    }

    private void cancelByType(int cloudType)
    {
      if (cloudType == 0) {
        CloudMobileMoveService.this.onCancel(true);
      } else {
        CloudMobileMoveService.this.onCancel(false);
      }
    }
  };
  /**
   * Monitor that onCancel waits on; notified by the restore config callback and by the
   * all-completed paths of onProcessStart.
   */
  private Object waitLock = new Object();
  
  @Override
  public Bundle getConfig(final String type, final Bundle config)
  {
    // Per-call monitor: this thread waits on it below, and the worker callback or fallback thread
    // notifies it.
    final Object lock = new Object();
    ProcessManager.ProcessTask processTask = new ProcessManager.ProcessTask(4)
    {
      @Override
      public void execute()
      {
        // Cleared first so a bundle left by an earlier call is not returned when this call's
        // worker reports nothing.
        CloudMobileMoveService.this.configBundle = null;
        Logger2.info("CloudMobileMoveService", "getConfig");
        if (CloudMobileMoveService.this.backupWorker == null) {
          CloudMobileMoveService.this.backupWorker = new CloudBackupWorker(CloudMobileMoveService.this);
        }
        Logger2.info("CloudMobileMoveService", "getConfig restore type:" + type);
        if ("type_backup".equals(type))
        {
          // Backup side: no version string is passed; a progress bundle becomes the config and
          // wakes getConfig.
          CloudMobileMoveService.this.backupWorker.start(true, null, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(Bundle progress)
            {
              synchronized (lock)
              {
                CloudMobileMoveService.this.configBundle = progress;
                Logger2.info("CloudMobileMoveService", "getConfig backup versionStr: " + CloudMobileMoveService.this.configBundle.getString("extra_key_support_info"));
                lock.notifyAll();
                return;
              }
            }
          });
        }
        else if ("type_restore".equals(type))
        {
          // Restore side: the support-info string from the caller's config is forwarded to the
          // worker.
          String versionStr = config.getString("extra_key_support_info");
          Logger2.info("CloudMobileMoveService", "getConfig restore versionStr: " + versionStr);
          CloudMobileMoveService.this.backupWorker.start(false, versionStr, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(Bundle progress)
            {
              synchronized (lock)
              {
                CloudMobileMoveService.this.configBundle = progress;
                lock.notifyAll();
              }
              // Also wakes a pending onCancel, since the worker has delivered its result.
              synchronized (CloudMobileMoveService.this.waitLock)
              {
                CloudMobileMoveService.this.waitLock.notifyAll();
                return;
              }
            }
          });
        }
        else
        {
          // Unknown type: a separate thread clears the field and notifies, so the waiting caller
          // is released with no config and gets an empty Bundle.
          new Thread(new Runnable()
          {
            public void run()
            {
              CloudMobileMoveService.this.configBundle = null;
              synchronized (lock)
              {
                lock.notifyAll();
                return;
              }
            }
          }).start();
        }
        Logger2.info("CloudMobileMoveService", "getConfig onStart end");
      }
    };
    ProcessManager.getInstance().register(this, processTask);
    // After registering the task, this thread waits on lock for at most 600000 ms (10 minutes); a
    // notify from a callback ends the wait early, and an interrupt is only logged.
    synchronized (lock)
    {
      try
      {
        lock.wait(600000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        Logger2.error("CloudMobileMoveService", "getConfig InterruptedException :" + localInterruptedException.getMessage());
      }
    }
    Bundle localConfig = this.configBundle;
    // A copy is returned, detaching the caller's bundle from the field the next getConfig resets;
    // a null field, after a timeout or an unknown type, yields an empty Bundle.
    Bundle result = localConfig != null ? (Bundle)localConfig.clone() : new Bundle();
    Logger2.info("CloudMobileMoveService", "getConfig removeProcessTask");
    // Unregistering and finishing happen whether the wait ended by notify, timeout or interrupt.
    ProcessManager.getInstance().unregister(this, processTask);
    this.backupWorker.finish();
    Logger2.info("CloudMobileMoveService", "getConfig removeProcessTask end");
    // Entries of the app list are only logged here; the bundle itself is returned unchanged.
    ArrayList<String> appList = result.getStringArrayList("extra_key_app_list");
    if (appList != null)
    {
      Iterator iterator = appList.iterator();
      while (iterator.hasNext()) {
        Logger2.info("CloudMobileMoveService", (Object)("getConfig data: " + (String)iterator.next()));
      }
    }
    return result;
  }
  
  @Override
  public void onCancel(boolean paramBoolean)
  {
    Logger2.info("CloudMobileMoveService", "onCancel " + paramBoolean);
    if (this.backupWorker != null)
    {
      // Busy state is read before stop, so the wait below only happens when work was running at
      // the time of the cancel.
      boolean isBusy = this.backupWorker.isBusy();
      this.backupWorker.stop(this);
      if (isBusy) {
        synchronized (this.waitLock)
        {
          try
          {
            // Waits at most 60000 ms (60 s) for a completion path to notify waitLock; an interrupt
            // is logged and the cancel continues.
            this.waitLock.wait(60000L);
          }
          catch (InterruptedException localInterruptedException)
          {
            Logger2.error("CloudMobileMoveService", "onCancel InterruptedException :" + localInterruptedException.getMessage());
          }
        }
      }
    }
    ProcessManager.getInstance().clearAll();
    Logger2.info("CloudMobileMoveService", "onCancel " + paramBoolean + " end");
  }
  
  @Override
  public void onCloudProcessDied()
  {
    Logger2.info("CloudMobileMoveService", "onCloudProcessDied");
    // Unlike onCancel, this stops the worker without waiting for it before clearing tasks.
    if (this.backupWorker != null) {
      this.backupWorker.stop(this);
    }
    ProcessManager.getInstance().clearAll();
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Logger is initialised before the receiver is registered, so a pause broadcast handled right
    // after creation can log.
    Logger2.init();
    IntentFilter filter = new IntentFilter("com.oplus.backuprestore.pause_cloud");
    registerReceiver(this.pauseReceiver, filter);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    Logger2.info("CloudMobileMoveService", "onDestroy");
    if (this.pauseReceiver != null)
    {
      // The field is nulled after unregistering, so a repeated onDestroy skips unregisterReceiver,
      // which throws for a receiver that is no longer registered.
      unregisterReceiver(this.pauseReceiver);
      this.pauseReceiver = null;
    }
  }
  
  @Override
  public void onProcessEnd(boolean isSuccess)
  {
    Logger2.info("CloudMobileMoveService", "onProcessEnd type: " + isSuccess);
  }
  
  @Override
  public void onProcessStart(final boolean isBackup, final Bundle config)
  {
    // Per-call monitor, released only when the worker reports methodAllCompleted or when the
    // 10-minute wait times out.
    final Object lock = new Object();
    Logger2.info("CloudMobileMoveService", "onProcessStart type: " + isBackup);
    ProcessManager.ProcessTask processTask = new ProcessManager.ProcessTask(4)
    {
      @Override
      public void execute()
      {
        // Each non-null entry is parsed as JSON and logged; entries for which jsonStringToBean
        // returns null are skipped in the log only, and the raw list still goes to the worker.
        ArrayList<String> appList = config.getStringArrayList("extra_key_app_list");
        if (appList != null)
        {
          for (String itemJson : appList)
          {
            if (itemJson != null)
            {
              DataItemBean item = DataItemBean.jsonStringToBean(itemJson);
              if (item != null) {
                Logger2.info("CloudMobileMoveService", (Object)("onProcessStart item : " + item.toJsonString()));
              }
            }
          }
        }
        if (isBackup)
        {
          if (CloudMobileMoveService.this.backupWorker == null) {
            CloudMobileMoveService.this.backupWorker = new CloudBackupWorker(CloudMobileMoveService.this);
          }
          CloudMobileMoveService.this.backupWorker.startBackup(appList, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(final Bundle progress)
            {
              Logger2.info("CloudMobileMoveService", (Object)("onProgressChange : " + progress));
              // Every progress bundle is forwarded to the cloud SDK as backup progress, keyed by
              // the bundle's model string.
              CloudCallbackUtil.onProgress("type_backup", progress.getString("model"), progress);
              if ("methodAllCompleted".equals(progress.getString("method"))) {
                // On completion a new thread waits 500 ms, then wakes both onProcessStart and any
                // onCancel waiting on waitLock; an interrupted sleep still notifies.
                new Thread(new Runnable()
                {
                  public void run()
                  {
                    try
                    {
                      Thread.sleep(500L);
                    }
                    catch (InterruptedException localInterruptedException)
                    {
                      Logger2.error("CloudMobileMoveService", "onProgressChange InterruptedException :" + localInterruptedException.getMessage());
                    }
                    synchronized (lock)
                    {
                      lock.notifyAll();
                    }
                    synchronized (CloudMobileMoveService.this.waitLock)
                    {
                      CloudMobileMoveService.this.waitLock.notifyAll();
                      return;
                    }
                  }
                }).start();
              }
            }
          });
        }
        else
        {
          // Only logged for restore; the support-info string is not passed to startRestore.
          Logger2.info("CloudMobileMoveService", "onProcessStart oldStr: " + config.getString("extra_key_support_info"));
          if (CloudMobileMoveService.this.backupWorker == null) {
            CloudMobileMoveService.this.backupWorker = new CloudBackupWorker(CloudMobileMoveService.this);
          }
          CloudMobileMoveService.this.backupWorker.startRestore(appList, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(final Bundle progress)
            {
              Logger2.info("CloudMobileMoveService", (Object)("onProgressChange : " + progress));
              CloudCallbackUtil.onProgress("type_restore", progress.getString("model"), progress);
              if ("methodAllCompleted".equals(progress.getString("method"))) {
                new Thread(new Runnable()
                {
                  public void run()
                  {
                    try
                    {
                      Thread.sleep(500L);
                    }
                    catch (InterruptedException localInterruptedException)
                    {
                      Logger2.error("CloudMobileMoveService", "onProgressChange InterruptedException :" + localInterruptedException.getMessage());
                    }
                    synchronized (lock)
                    {
                      lock.notifyAll();
                    }
                    synchronized (CloudMobileMoveService.this.waitLock)
                    {
                      CloudMobileMoveService.this.waitLock.notifyAll();
                      return;
                    }
                  }
                }).start();
              }
            }
          });
        }
      }
    };
    ProcessManager.getInstance().register(this, processTask);
    // Blocks for up to 600000 ms (10 minutes) until a completion thread notifies; an interrupt is
    // logged and the method proceeds.
    synchronized (lock)
    {
      try
      {
        lock.wait(600000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        Logger2.error("CloudMobileMoveService", " InterruptedException :" + localInterruptedException.getMessage());
      }
    }
    // Runs after completion or timeout alike, releasing the task and the worker.
    ProcessManager.getInstance().unregister(this, processTask);
    this.backupWorker.finish();
  }
  
  @Override
  public boolean onUploadResult(Bundle config)
  {
    Logger2.info("CloudMobileMoveService", "onUploadResult");
    // Always reports false after logging; the config bundle is not read.
    return false;
  }
}
