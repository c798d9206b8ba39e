package net.elrora;

import android.app.usage.UsageStats;

import androidx.annotation.RequiresApi;

import util.VersionUtils;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public class UsageStatsCompat {
   @RequiresApi(
      api = 29
   )
   public static int getLaunchCount(UsageStats usageStats) throws UnSupportedApiVersionException {
      if(VersionUtils.isAtLeastQ()) {
         return usageStats.getAppLaunchCount();
      } else {
         throw new UnSupportedApiVersionException("not supported before Q");
      }
   }
}
