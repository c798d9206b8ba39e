/*
 * Returns an app's launch count from UsageStats on Android 10 and later. On older versions it
 * throws UnSupportedApiVersionException instead of calling getAppLaunchCount.
 */
package net.elrora;

import android.app.usage.UsageStats;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class UsageStatsCompat {
   @RequiresApi(
      api = 29
   )
   public static int getLaunchCount(UsageStats usageStats) throws UnSupportedApiVersionException {
      if(SdkVersionUtils.isAndroid10OrLater()) {
         return usageStats.getAppLaunchCount();
      } else {
         throw new UnSupportedApiVersionException("not supported before Q");
      }
   }
}
