/*
 * Opens a network statistics session by whichever path the running Android release supports and
 * wraps the result in INetworkStatsSessionNative. Releases older than every branch get
 * UnSupportedApiVersionException.
 */
package com.oplus.compat.net;

import android.content.Context;
import android.net.INetworkStatsService;
import android.os.RemoteException;
import android.os.ServiceManager;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;

public class INetworkStatsServiceNative {
  @RequiresApi(api = android.os.Build.VERSION_CODES.P)
  public INetworkStatsServiceNative() {
  }

  @RequiresApi(api = android.os.Build.VERSION_CODES.P)
  public static INetworkStatsSessionNative openSession()
      throws UnSupportedApiVersionException, RemoteException {
    // The checks run from the newest release downward and the first match wins, so each later
    // branch only sees releases the earlier checks let through.
    if (SdkVersionUtils.isAndroid12OrLater()) {
      return new INetworkStatsSessionNative();
    } else if (SdkVersionUtils.isAndroid11OrLater()) {
      return new INetworkStatsSessionNative(openSessionQCompat());
    } else if (SdkVersionUtils.isAndroid10OrLater()) {
      // On Android 10 the session comes from the system network stats binder looked up by name. A
      // failed remote call surfaces as RemoteException.
      INetworkStatsService iNetworkStatsService =
          INetworkStatsService.Stub.asInterface(ServiceManager.getService(Context.NETWORK_STATS_SERVICE));
      return new INetworkStatsSessionNative(iNetworkStatsService.openSession());
    } else {
      throw new UnSupportedApiVersionException();
    }
  }

  @OplusCompatibleMethod
  private static Object openSessionQCompat(){
    return INetworkStatsServiceNativeOplusCompat.openSessionQCompat();
  }

}
