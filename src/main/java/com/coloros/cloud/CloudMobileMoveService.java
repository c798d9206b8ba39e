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
  private CloudBackupWorker backupWorker;
  private Bundle configBundle = null;
  private BroadcastReceiver pauseReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      if (paramAnonymousIntent.getAction().equals("com.oplus.backuprestore.pause_cloud"))
      {
        final int cloudType = paramAnonymousIntent.getIntExtra("cloud_type", 0);
        Logger2.info("CloudMobileMoveService", "onReceive ACTION_PAUSE_CLOUD_BACKUP, " + cloudType);
        new Thread(new Runnable()
        {
          public void run()
          {
            cancelByType(cloudType);
          }
        }).start();
      }
    }

    private void cancelByType(int paramInt)
    {
      if (paramInt == 0) {
        CloudMobileMoveService.this.onCancel(true);
      } else {
        CloudMobileMoveService.this.onCancel(false);
      }
    }
  };
  private Object waitLock = new Object();
  
  @Override
  public Bundle getConfig(final String type, final Bundle config)
  {
    final Object lock = new Object();
    ProcessManager.ProcessTask localProcessTask = new ProcessManager.ProcessTask(4)
    {
      @Override
      public void execute()
      {
        CloudMobileMoveService.this.configBundle = null;
        Logger2.info("CloudMobileMoveService", "getConfig");
        if (CloudMobileMoveService.this.backupWorker == null) {
          CloudMobileMoveService.this.backupWorker = new CloudBackupWorker(CloudMobileMoveService.this);
        }
        Logger2.info("CloudMobileMoveService", "getConfig restore type:" + type);
        if ("type_backup".equals(type))
        {
          CloudMobileMoveService.this.backupWorker.start(true, null, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(Bundle paramAnonymous2Bundle)
            {
              synchronized (lock)
              {
                CloudMobileMoveService.this.configBundle = paramAnonymous2Bundle;
                Logger2.info("CloudMobileMoveService", "getConfig backup versionStr: " + CloudMobileMoveService.this.configBundle.getString("extra_key_support_info"));
                lock.notifyAll();
                return;
              }
            }
          });
        }
        else if ("type_restore".equals(type))
        {
          String versionStr = config.getString("extra_key_support_info");
          Logger2.info("CloudMobileMoveService", "getConfig restore versionStr: " + versionStr);
          CloudMobileMoveService.this.backupWorker.start(false, versionStr, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(Bundle paramAnonymous2Bundle)
            {
              synchronized (lock)
              {
                CloudMobileMoveService.this.configBundle = paramAnonymous2Bundle;
                lock.notifyAll();
              }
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
    ProcessManager.getInstance().register(this, localProcessTask);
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
    Bundle localBundle = localConfig != null ? (Bundle)localConfig.clone() : new Bundle();
    Logger2.info("CloudMobileMoveService", "getConfig removeProcessTask");
    ProcessManager.getInstance().unregister(this, localProcessTask);
    this.backupWorker.finish();
    Logger2.info("CloudMobileMoveService", "getConfig removeProcessTask end");
    ArrayList<String> localArrayList = localBundle.getStringArrayList("extra_key_app_list");
    if (localArrayList != null)
    {
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext()) {
        Logger2.info("CloudMobileMoveService", (Object)("getConfig data: " + (String)localIterator.next()));
      }
    }
    return localBundle;
  }
  
  @Override
  public void onCancel(boolean paramBoolean)
  {
    Logger2.info("CloudMobileMoveService", "onCancel " + paramBoolean);
    if (this.backupWorker != null)
    {
      boolean isBusy = this.backupWorker.isBusy();
      this.backupWorker.stop(this);
      if (isBusy) {
        synchronized (this.waitLock)
        {
          try
          {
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
    if (this.backupWorker != null) {
      this.backupWorker.stop(this);
    }
    ProcessManager.getInstance().clearAll();
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    Logger2.init();
    IntentFilter localIntentFilter = new IntentFilter("com.oplus.backuprestore.pause_cloud");
    registerReceiver(this.pauseReceiver, localIntentFilter);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    Logger2.info("CloudMobileMoveService", "onDestroy");
    if (this.pauseReceiver != null)
    {
      unregisterReceiver(this.pauseReceiver);
      this.pauseReceiver = null;
    }
  }
  
  @Override
  public void onProcessEnd(boolean paramBoolean)
  {
    Logger2.info("CloudMobileMoveService", "onProcessEnd type: " + paramBoolean);
  }
  
  @Override
  public void onProcessStart(final boolean paramBoolean, final Bundle paramBundle)
  {
    final Object lock = new Object();
    Logger2.info("CloudMobileMoveService", "onProcessStart type: " + paramBoolean);
    ProcessManager.ProcessTask localProcessTask = new ProcessManager.ProcessTask(4)
    {
      @Override
      public void execute()
      {
        ArrayList<String> localArrayList = paramBundle.getStringArrayList("extra_key_app_list");
        if (localArrayList != null)
        {
          for (String str : localArrayList)
          {
            if (str != null)
            {
              DataItemBean localDataItemBean = DataItemBean.jsonStringToBean(str);
              if (localDataItemBean != null) {
                Logger2.info("CloudMobileMoveService", (Object)("onProcessStart item : " + localDataItemBean.toJsonString()));
              }
            }
          }
        }
        if (paramBoolean)
        {
          if (CloudMobileMoveService.this.backupWorker == null) {
            CloudMobileMoveService.this.backupWorker = new CloudBackupWorker(CloudMobileMoveService.this);
          }
          CloudMobileMoveService.this.backupWorker.startBackup(localArrayList, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(final Bundle paramAnonymous2Bundle)
            {
              Logger2.info("CloudMobileMoveService", (Object)("onProgressChange : " + paramAnonymous2Bundle));
              CloudCallbackUtil.onProgress("type_backup", paramAnonymous2Bundle.getString("model"), paramAnonymous2Bundle);
              if ("methodAllCompleted".equals(paramAnonymous2Bundle.getString("method"))) {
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
          Logger2.info("CloudMobileMoveService", "onProcessStart oldStr: " + paramBundle.getString("extra_key_support_info"));
          if (CloudMobileMoveService.this.backupWorker == null) {
            CloudMobileMoveService.this.backupWorker = new CloudBackupWorker(CloudMobileMoveService.this);
          }
          CloudMobileMoveService.this.backupWorker.startRestore(localArrayList, new CloudBackupWorker.ProgressListener()
          {
            @Override
            public void onProgress(final Bundle paramAnonymous2Bundle)
            {
              Logger2.info("CloudMobileMoveService", (Object)("onProgressChange : " + paramAnonymous2Bundle));
              CloudCallbackUtil.onProgress("type_restore", paramAnonymous2Bundle.getString("model"), paramAnonymous2Bundle);
              if ("methodAllCompleted".equals(paramAnonymous2Bundle.getString("method"))) {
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
    ProcessManager.getInstance().register(this, localProcessTask);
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
    ProcessManager.getInstance().unregister(this, localProcessTask);
    this.backupWorker.finish();
  }
  
  @Override
  public boolean onUploadResult(Bundle paramBundle)
  {
    Logger2.info("CloudMobileMoveService", "onUploadResult");
    return false;
  }
}
