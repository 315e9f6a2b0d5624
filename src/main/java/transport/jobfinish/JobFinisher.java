/*
 * Wraps a jobFinished call for one service and job as a Runnable, so the call happens whenever the
 * runnable is run.
 */
package transport.jobfinish;

import android.app.job.JobParameters;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

/** Marks the given job as finished without asking for a reschedule. */
public final class JobFinisher implements Runnable {

    public final JobInfoSchedulerService service;
    public final JobParameters params;

    public JobFinisher(JobInfoSchedulerService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void run() {
        // params must be the JobParameters the service received for this job when it was started.
        service.jobFinished(params, false);
    }
}
