/*
 * Static pass-throughs that forward mobile and Wi-Fi summary queries, with the same arguments, to
 * NetworkStatsManagerWrapper and return its result typed as Object. A RemoteException from it
 * propagates to the caller, where NetworkStatsCompat rethrows it unchanged.
 */
package net.elrora;

import android.app.usage.NetworkStatsManager;
import android.os.RemoteException;

import com.calvofen.inner.app.usage.NetworkStatsManagerWrapper;

public class NetworkStatsWrapper {
   public static Object queryMobileSummary(NetworkStatsManager networkStatsManager, String subscriberId, long startTime, long endTime) throws RemoteException {
      return NetworkStatsManagerWrapper.querySummaryForDeviceWithMobileAllTemplate(networkStatsManager, subscriberId, startTime, endTime);
   }

   public static Object queryWifiSummary(NetworkStatsManager networkStatsManager, long startTime, long endTime) throws RemoteException {
      return NetworkStatsManagerWrapper.querySummaryForDeviceWithWifiTemplate(networkStatsManager, startTime, endTime);
   }
}
