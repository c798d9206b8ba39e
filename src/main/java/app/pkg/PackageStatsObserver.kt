/*
 * Callback that receives possibly null package stats together with a success flag.
 */
package app.pkg

import android.content.pm.PackageStats

interface PackageStatsObserver {
        fun onGetStatsCompleted(pStats: PackageStats?, succeeded: Boolean)
    }
