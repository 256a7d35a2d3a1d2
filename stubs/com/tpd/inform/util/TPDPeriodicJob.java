// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.util;

import java.util.concurrent.TimeUnit;

/** A job TPDJobScheduler runs every getInterval() getIntervalUnits(), on a thread named getThreadName(). */
public abstract class TPDPeriodicJob implements Runnable {

    public abstract int getInterval();

    public abstract TimeUnit getIntervalUnits();

    protected abstract String getThreadName();

    public abstract void _run();

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String name = thread.getName();
        thread.setName(getThreadName());
        try {
            _run();
        } finally {
            thread.setName(name);
        }
    }
}
