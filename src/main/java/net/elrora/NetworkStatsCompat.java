/*
 * Reports a device's total received plus sent bytes for mobile or Wi-Fi traffic over a time range,
 * choosing one query path by version. When isOsVersion113OrLater holds, it calls
 * querySummaryForDevice directly with a platform NetworkTemplate. On Android 11 and later it uses
 * NetworkStatsManagerWrapper. On Android 10 it uses the Compat methods, which go through
 * NetworkStatsWrapper. Every failure, including a call before Android 10, reaches the caller as
 * UnSupportedApiVersionException.
 */
package net.elrora;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.NetworkTemplate;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.app.usage.NetworkStatsManagerWrapper;

public class NetworkStatsCompat {
   /**
    * Returns the wrapper's result untouched; getMobileTotalBytes unboxes it through a Long cast.
    */
   @OplusCompatibleMethod
   public static Object queryMobileSummaryCompat(NetworkStatsManager networkStatsManager, String subscriberId, long startTime, long endTime) {
      try {
         return NetworkStatsWrapper.queryMobileSummary(networkStatsManager, subscriberId, startTime, endTime);
      } catch (Throwable throwable) {
         // rethrowUnchecked always throws, so this outer throw is never reached, and a checked
         // RemoteException passes up undeclared and unwrapped.
         throw rethrowUnchecked(throwable);
      }
   }

   @OplusCompatibleMethod
   public static Object queryWifiSummaryCompat(NetworkStatsManager networkStatsManager, long startTime, long endTime) {
      try {
         return NetworkStatsWrapper.queryWifiSummary(networkStatsManager, startTime, endTime);
      } catch (Throwable throwable) {
         throw rethrowUnchecked(throwable);
      }
   }

   @RequiresApi(
      api = 29
   )
   public static long getMobileTotalBytes(NetworkStatsManager networkStatsManager, String subscriberId, long startTime, long endTime) throws UnSupportedApiVersionException {
      NetworkStats.Bucket bucket;
      try {
         // This test runs first, so on a build that passes it the SDK-level branches below are
         // skipped even if they also hold.
         if(OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            bucket = networkStatsManager.querySummaryForDevice(NetworkTemplate.buildTemplateMobileAll(subscriberId), startTime, endTime);
            long rxBytes = bucket.getRxBytes();
            long txBytes = bucket.getTxBytes();
            // The bucket's two counts are summed: for example, 1000 received and 250 sent give
            // 1250.
            return rxBytes + txBytes;
         }

         if(SdkVersionUtils.isAndroid11OrLater()) {
            return NetworkStatsManagerWrapper.querySummaryForDeviceWithMobileAllTemplate(networkStatsManager, subscriberId, startTime, endTime);
         }

         // Reached only on Android 10, since both later tests failed.
         if(SdkVersionUtils.isAndroid10OrLater()) {
            return (Long)queryMobileSummaryCompat(networkStatsManager, subscriberId, startTime, endTime);
         }

         throw new UnSupportedApiVersionException("Not supported before Q");
      } catch (Throwable e) {
         throw new UnSupportedApiVersionException(e);
      }
   }

   @RequiresApi(
      api = 29
   )
   public static long getWifiTotalBytes(NetworkStatsManager networkStatsManager, long startTime, long endTime) throws UnSupportedApiVersionException {
      NetworkStats.Bucket bucket;
      try {
         // Same version ladder as getMobileTotalBytes, using the Wi-Fi wildcard template and no
         // subscriber id.
         if(OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            bucket = networkStatsManager.querySummaryForDevice(NetworkTemplate.buildTemplateWifiWildcard(), startTime, endTime);
            long rxBytes = bucket.getRxBytes();
            long txBytes = bucket.getTxBytes();
            return rxBytes + txBytes;
         }

         if(SdkVersionUtils.isAndroid11OrLater()) {
            return NetworkStatsManagerWrapper.querySummaryForDeviceWithWifiTemplate(networkStatsManager, startTime, endTime);
         }

         if(SdkVersionUtils.isAndroid10OrLater()) {
            return (Long)queryWifiSummaryCompat(networkStatsManager, startTime, endTime);
         }

         throw new UnSupportedApiVersionException("Not supported before Q");
      } catch (Throwable e) {
         throw new UnSupportedApiVersionException(e);
      }
   }

   // Lets a checked exception pass through a method that does not declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T) throwable;
   }
}
