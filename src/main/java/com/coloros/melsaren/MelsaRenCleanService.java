/*
 * A JobService whose callbacks only log. Returning false from onStartJob tells the system the work
 * is already done, and returning false from onStopJob asks for no reschedule.
 */
package com.coloros.melsaren;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.coloros.foundation.util.Logger2;

public class MelsaRenCleanService extends JobService {
    final String tag = "MelsaRenCleanService";

    public boolean onStartJob(JobParameters jobParameters) {
        Logger2.log(tag, "onStartJob()");
        return false;
    }

    public boolean onStopJob(JobParameters jobParameters) {
        Logger2.log(tag, "onStopJob()");
        return false;
    }
}
