/*
 * Samples JVM heap, thread and garbage collection figures, plus counts of arrays, volumes, hosts,
 * paths and user connections, and writes each sample as one comma-separated line to the "Metrics"
 * and "Diag" logs. start schedules a task on a daemon timer. The task runs after 5 s and then
 * every 60 s, and each run builds its line in the column order of headers. The static block builds
 * headers from the garbage collector beans. Static fields carry the previous timestamp and
 * collection times from one run to the next, so GC columns show the share of time since the last
 * sample.
 */
package com.hp.tpd.ssmc.diag;

import com.hp.tpd.share.CredentialUtils;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.comm.TPDTrustedCredentials;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;

public class DiagLogger extends TimerTask {
	
	private final static org.apache.logging.log4j.Logger metricsLogger = LogManager.getLogger("Metrics");
	private final static org.apache.logging.log4j.Logger diagLogger = LogManager.getLogger("Diag");
	private static final Logger classLogger = Logger.getLogger(DiagLogger.class);
	
	/**
	 * A daemon timer does not keep the JVM running on its own.
	 */
	static Timer dumpStats = new Timer(true);
	static String headers;
	/**
	 * -1 marks that no sample has been taken yet.
	 */
	static long previousTimeStamps = -1;
	
	private static MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
	private static ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
	private static ArrayList<GarbageCollectorMXBean> collectors = new ArrayList<GarbageCollectorMXBean>();
	private static Map<GarbageCollectorMXBean, Long> prevCollectionTime = new HashMap<GarbageCollectorMXBean, Long>();
	private static NumberFormat percentFormat;
	
	static {
		Iterator<GarbageCollectorMXBean> iterator = ManagementFactory.getGarbageCollectorMXBeans().iterator();
		StringBuilder gcHeaders = new StringBuilder();
		while(iterator.hasNext()) {
			GarbageCollectorMXBean next = iterator.next();
			// Headers and collectors are filled in the same iteration, so run emits one GC value
			// per header column in matching order.
			gcHeaders.append(", " + next.getName() + "%");
			collectors.add(next);
		}
		
		percentFormat = NumberFormat.getPercentInstance();
		// One fraction digit: 0.005 formats as "0.5%".
		percentFormat.setMaximumFractionDigits(1);
		headers = "time, commited, init, max, used, threadCount, peakThreadCount" + gcHeaders.toString() + ", tpdarrays, arrays, volumes, hosts, paths, connections";
	}
	
	public static void start() {
		// Each call schedules another task, and all such tasks share the same static sample state.
		dumpStats.schedule(new DiagLogger(), 5 * 1000, 60 * 1000);	 //one minute
	
	}
	

	@Override
	public void run() {
		MemoryUsage heap = memBean.getHeapMemoryUsage();
		int peakThreadCount = threadBean.getPeakThreadCount();
		int threadCount = threadBean.getThreadCount();
		if (threadCount > 1000)
		{
			String threadNames = Thread.getAllStackTraces().keySet().stream()
					.map(Thread::getName)
					.collect(Collectors.joining("\n"));
			classLogger.error("Over 1000 threads were found in SSMC.  That is well beyond expecations.  Here is a list of their names\n"+ threadNames +"\n");
		}
		StringBuilder gcValues = new StringBuilder();
		for(GarbageCollectorMXBean collector : collectors) {
			// The first run records a baseline collection time for each collector and reports 0
			// for each.
			if (previousTimeStamps == -1) {
				gcValues.append(", 0");
				prevCollectionTime.put(collector, collector.getCollectionTime());
				continue;
			}
			// delta is wall-clock time since the last run, and the same value is used for every
			// collector.
			long delta = System.currentTimeMillis() - previousTimeStamps;
			//Avoid dividing by zero.
			if (delta == 0)
				delta = 1;
			// This runs once per collector, so a long gap is warned about once per collector.
			checkForGaps(delta);
				
			long total = collector.getCollectionTime();
			// put returns the previous total, which the first run stored. For example, totals of
			// 1200 and then 1500 give 300 ms.
			long time = total - prevCollectionTime.put(collector, total);
			// Example: 300 ms of collection time since the last sample, over a 60000 ms delta, gives
			// 0.005, which is formatted as "0.5%".
			float pct = (float) time / delta;
			gcValues.append(", " + 
					percentFormat.format(pct));
		}
		// The timestamp is stored only after all collectors are handled, so they all measured
		// against the same previous time.
		previousTimeStamps = System.currentTimeMillis();
		ArrayStats stats = getArrayStats();
		// Values follow the order of headers. Heap sizes are in bytes, and the lockbox count may
		// be -1.
		String msg =  String.format("JRE Stats: %d, %d, %d, %d, %d, %d%s, %d, %d, %d, %d, %d, %d",
				heap.getCommitted(), heap.getInit(), heap.getMax(), heap.getUsed()
					, threadCount, peakThreadCount, gcValues.toString(), stats.numTPDArrays, stats.numSSMCArrays, stats.numVolumes, stats.numHosts, stats.numPaths, stats.numUserConnections);
				
				
		metricsLogger.info(msg);
		diagLogger.info(msg);
    }


	/*
	 *  Warns when more than ten minutes passed between two samples.
	 */
	private void checkForGaps(long delta) {
		 // Math.abs also catches the clock moving backward. A delta of 900000 ms is more than
		 // 600000 and is reported as a 15 minute gap.
		 if (Math.abs(delta) > TimeUnit.MINUTES.toMillis(10))
           classLogger.warnf("There was a %d minute gap between this sample and the last one.  Did the OS go to sleep on us?", TimeUnit.MILLISECONDS.toMinutes(delta));
	}

	class ArrayStats {
		public int numTPDArrays, numSSMCArrays, numVolumes, numHosts, numPaths, numUserConnections;
	}
	
	private ArrayStats getArrayStats() {
		ArrayStats stats = new ArrayStats();
		stats.numTPDArrays = TPDApi.getInstance().getConnectionCount();
		stats.numSSMCArrays = getNumSSMCArrays();
		
		stats.numVolumes = TPDDataStore.getInstance().get(TPDVolume.class).size();
		stats.numHosts = TPDDataStore.getInstance().get(TPDHost.class).size();
		stats.numPaths =  TPDDataStore.getInstance().get(TPDVlun.class).size();
		stats.numUserConnections = TPDApi.getInstance().getUserManager().getCachedUserConnections().size();
		return stats;
	}

	private int getNumSSMCArrays() 
	{
		// This stays -1 when the lockbox cannot be read, so the column shows -1 instead of a
		// count.
		int count = -1;
		try {
			List<TPDTrustedCredentials> creds = CredentialUtils.getFromLockBox();
			// Only stored credentials whose state is CONNECTED are counted.
			count = (int) creds.stream().filter(c-> c.getConnectionState().equals(TPDConnectionState.CONNECTED)).count();
		} catch (LockBoxException e) {
			classLogger.error(5, "Failed to get lockbox", e);
		}
		return count;
	}

}
