// Stand-in for a profiler's controller API (not on Maven Central): no profiler is attached, so
// tracing does nothing and a snapshot is an empty file.
package com.yourkit.api;

import java.io.File;

public class Controller {

    /**
     * Construction never fails in this stub, whereas the profiler's own Controller throws when no
     * agent is loaded.
     */
    public Controller() throws Exception {
    }

    public void startCPUTracing(String settings) throws Exception {
    }

    public void stopCPUProfiling() throws Exception {
    }

    /** Writes an empty snapshot file and returns its path. */
    public String captureSnapshot(long flags) throws Exception {
        return File.createTempFile("cpu-", ".snapshot").getAbsolutePath();
    }
}
