// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Runs periodic jobs on a pool of daemon threads. */
public class TPDJobScheduler {

    public static final int DEFAULT_THREAD_POOL_SIZE = 10;

    private static final TPDJobScheduler INSTANCE = new TPDJobScheduler();

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(DEFAULT_THREAD_POOL_SIZE, r -> {
        Thread thread = new Thread(r, "TPDJobScheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static TPDJobScheduler getInstance() {
        return INSTANCE;
    }

    /** First run after one interval, then one interval after each run ends. */
    public ScheduledFuture<?> schedulePeriodicWithDelay(TPDPeriodicJob job) {
        return executor.scheduleWithFixedDelay(job, job.getInterval(), job.getInterval(), job.getIntervalUnits());
    }
}
