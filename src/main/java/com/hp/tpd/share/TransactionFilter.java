/*
 * Servlet filter that wraps every request in a data-store transaction and in per-thread
 * bookkeeping, and can also record full REST traffic. doFilter sets up thread locals and the
 * thread name in startLogging. It then runs the chain, through tee-ing wrappers when logging is
 * on. finishLogging and the outer finally undo that state so pooled threads start clean. Logged
 * calls go onto a static queue drained by one background thread, which rewrites a zip in the data
 * directory and rolls it over by size. Requests sharing an enclosingRequest id are grouped in a
 * static map so the outermost one writes them all to the RestHistory log.
 */
package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ResponseMessages;
import com.hp.tpd.share.file.FileUtils;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.resteasy.filters.RequestInfo;
import com.tpd.inform.api.direct.TPDApiAdapter;
import com.tpd.inform.comm.tcl.socket.TPDCliSocket;
import com.tpd.inform.datastore.PerRequestCache;
import com.tpd.inform.datastore.immutable.TransactionManager;
import com.tpd.inform.util.TPDI18N;
import com.yourkit.api.Controller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.io.input.TeeInputStream;
import org.apache.commons.io.output.TeeOutputStream;
import org.apache.commons.lang3.RandomStringUtils;
import org.eclipse.jetty.server.Response;

public class TransactionFilter implements Filter {
	
	private static final Logger logger = Logger.getLogger(TransactionFilter.class);
	public static final String PROFILE="PROFILE";
	/**
	 * Threshold in milliseconds above which a call is reported as slow and its thread is renamed.
	 */
	private static long LONGCALL = 2000;
	private static final Logger logRestHistory = Logger.getLogger("RestHistory");
	
	//Hooks invoked for each request, for use by tests.
	public static HashSet<Consumer<ServletRequest>> testHook = new HashSet<>();
	
	//Rest calls (headers and bodies) are queued in memory and, when logging is enabled,
	//written in batches of up to 100 to a rolling zip file
	private static final BlockingQueue<RestCallInfo> restCallQueue=new LinkedBlockingQueue<>();
	/**
	 * Batch threshold: the receiver writes once it holds more than this many entries (for example
	 * 101), or once 30 seconds have passed since the last write.
	 */
	private static final int MAX_IN_MEMORY = 100;
	public static final String LOG_ZIP_FILENAME = "logs/rest_history.zip";
	private static final String TEMPLOG_ZIP_FILENAME = "logs/rest_history_temp.zip"; 
	/**
	 * Read once at class load; setLoggingEnabled can change it later.
	 */
	private static boolean loggingEnabled = ServerConfig.getValueAsBoolean("debug.rest.logging", false);
	
	//Rolling zip file configuration -- defaults to 5 10MB files
	private static long totalZipFileSizeMb = 1024 * 1024 * ServerConfig.getValueAsInteger("debug.rest.logging.max.size.mb", 10);
	/**
	 * Number of zip files kept, the live one included; default 5, with bounds 1 and 9 passed to
	 * the config lookup.
	 */
	private static int maxNumZipFiles = ServerConfig.getValueAsInteger("debug.restlogging.max.file", 5, 1, 9); 
	/**
	 * Guarded by the class lock in startLoggingReceiver, so at most one receiver thread is ever
	 * created.
	 */
	private static Thread loggingReceiverThread;

	/**
	 * Keyed by enclosing-request id; holds every RequestInfo taking part in that outer request,
	 * across threads.
	 */
	public static final ConcurrentMap<String, CopyOnWriteArrayList<RequestInfo>> enclosingRequests = new ConcurrentHashMap<>();
	/**
	 * These thread locals are set in startLogging and doFilter and removed in finishLogging and in
	 * doFilter's finally; the container reuses pooled threads, so a missed removal would carry
	 * into the next request.
	 */
	public static final ThreadLocal<Long> intime = new ThreadLocal<>();
	public static final ThreadLocal<RequestInfo> requests = new ThreadLocal<>();
	public static final ThreadLocal<Boolean> enclosingRequestFlag = new ThreadLocal<>();
	public static final ThreadLocal<String> inbandRequestId = new ThreadLocal<>();
	public static final ThreadLocal<String> clientIp = new ThreadLocal<>();
	
	/**
	 * For each session token, the requests started but not yet finished; each set is backed by a
	 * ConcurrentHashMap.
	 */
	private static final ConcurrentMap<String, Set<RequestInfo>> pendingRequestsBySession = new ConcurrentHashMap<>();
	/**
	 * Cache of resolved remote addresses for checkIfLocal; a failed lookup returns null, which
	 * computeIfAbsent does not store, so it is retried next time.
	 */
	private static final Map<String, InetAddress> clientIPs = new ConcurrentHashMap<>();

	/**
	 * Counter used only to make thread names distinct.
	 */
	public static int threadInstanceId=0;

	/**
	 * Nothing to configure; all settings come from static fields read from ServerConfig.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {

	}
	
	
	
	/**
	 * Turning logging on starts the receiver if needed; turning it off only stops new entries
	 * being queued, and the receiver thread keeps running.
	 */
	public static void setLoggingEnabled(boolean isEnabled) {
		loggingEnabled = isEnabled;
		if(loggingEnabled) {
			startLoggingReceiver();
		}
    }
    
    public static boolean isLoggingEnabled() {
    	return loggingEnabled;
    }
    
    /**
     * Registers a hook called with each incoming request; because it is a HashSet, a hook added
     * twice still runs once.
     */
    public static void add(Consumer<ServletRequest> c) {
    	testHook.add(c);
    }
    
    public static void clear() {
    	testHook.clear();
    }
    
    /**
     * Starts the thread that receives log entries from the logging queue and writes them to the zip file
     */
    private synchronized static void startLoggingReceiver() {
    	// Created once; its loop never exits, so the thread lives for the rest of the process.
    	if(loggingReceiverThread == null) {
    		loggingReceiverThread = new Thread(()->{
    			List<RestCallInfo> entries=new ArrayList<>();
    			long lastWrite=System.currentTimeMillis();
    			while(true) {
    				try {
						// take blocks until one entry arrives, then drainTo grabs everything else
						// queued without blocking.
						RestCallInfo info=restCallQueue.take();
						entries.add(info);
						restCallQueue.drainTo(entries);
						// The 30-second age is only checked after an entry arrives, so on a quiet
						// server a small batch stays in memory until the next call.
						if(entries.size()>MAX_IN_MEMORY || System.currentTimeMillis()-lastWrite>30000) {
							//write to zip file
							writeToZipFile(entries);
							entries.clear();
							lastWrite=System.currentTimeMillis();
						}						
					} catch (InterruptedException e) {
						// Restores the interrupt flag; the loop carries on regardless.
						Thread.currentThread().interrupt();
    				} catch (Exception ex) {
						// A runtime failure from writing skips entries.clear(), so that batch is
						// written again with the next one.
						logger.error("Failed writing entry to rest log file", ex);
					}
    				
    			}
    		}, "RestLoggingReceiver");
    		loggingReceiverThread.start();
    	}
    }
    
    /**
     * Zip streams cannot append, so the archive is rebuilt: every existing entry is copied into
     * the temp file, the new batch is added, and the temp file is moved over the live one. On an
     * IO error during the rebuild the live file is left as it was and the batch is dropped.
     */
    private static void writeToZipFile(List<RestCallInfo> entries) {
    	File filePath = new File(ServerConfig.getDataDirectory(), LOG_ZIP_FILENAME);
    	File tempPath = new File(ServerConfig.getDataDirectory(), TEMPLOG_ZIP_FILENAME); // temporary zip file
    	// Rollover runs before the copy, so an oversized file is archived first and the batch
    	// starts a fresh file.
    	rolloverZipFile(filePath);
    	
    	//copy entries from the real file into the temp
    	//and add new entries there too.
    	try(ZipOutputStream zout= new ZipOutputStream(new BufferedOutputStream( new FileOutputStream(tempPath)), Charset.forName("UTF-8"))) {
    		//copy current zip contents into this one
    		if(filePath.exists()) {
    			// Entries are copied byte for byte under their names only; other ZipEntry metadata
    			// is not carried over.
    			try(ZipInputStream zin=new ZipInputStream(new BufferedInputStream( new FileInputStream(filePath)), Charset.forName("UTF-8"))){
    				byte [] buf = new byte[1024];
    				ZipEntry entry=zin.getNextEntry();
    				while(entry != null) {
    					zout.putNextEntry(new ZipEntry(entry.getName()));
    					int len;
    					while((len = zin.read(buf)) > 0) {
    						zout.write(buf, 0, len);
    					}
    					entry=zin.getNextEntry();
    					zout.closeEntry();
    				}
    			} 
    		}
    		
    		//finally add our entries
    		for(RestCallInfo info:entries) {
				// entryId is a static counter that is never reset, so entry numbers keep rising
				// across batches and rolled-over files until restart.
				zout.putNextEntry(new ZipEntry(info.getEntryName(entryId++)));
				// getBytes uses the platform default charset, not the UTF-8 given for entry names.
				zout.write(info.toString().getBytes());
				zout.closeEntry();
			} 
    			
    	} catch (IOException ex) {
			logger.error("failed to write to rest_history.zip", ex);
			return;
		}
    	
    	//replace the old file with the new one atomically
    	try {
			// Reached only when the whole rebuild succeeded.
			FileUtils.atomicFileMove(tempPath, filePath);
		} catch (IOException ex) {
			logger.error("Failed to move temp zip file onto real one",ex);
		}
    }
    
    /**
     * Shifts numbered archives up by one and moves the live file to rest_history1.zip. With the
     * default of 5 and rest_history.zip plus 1 to 4 present: 4 is deleted, 3 becomes 4, 2 becomes
     * 3, 1 becomes 2, and the live file becomes 1.
     */
    private static void rolloverZipFile(File filePath) {
        //Rolls over previous zip files once the current one exceeds the maximum size
    	try {
	    	// totalZipFileSizeMb holds bytes: the default of 10 gives 10,485,760.
	    	if(filePath.length()>totalZipFileSizeMb) {
	    		// Sorted by name, rest_history.zip comes first because '.' sorts before digits, so
	    		// index i holds rest_history{i}.zip.
	    		File[] files = getSortedFiles(filePath);
	    		if (files.length == maxNumZipFiles) {
	    			files[maxNumZipFiles - 1].delete();
	    			files = Arrays.copyOfRange(files, 0, files.length - 1);
	    		}
	    		if(files.length > 1) {
	    			// Runs from the highest index down, so no rename lands on a file that has not
	    			// been moved yet.
	    			for(int i = files.length - 1; i > 0; i--) {
	    				File src = files[i];
	    				// The new name is made by text replacement of "rest_history"+i anywhere in
	    				// the full path.
	    				File dest = new File(files[i].getAbsolutePath().replace("rest_history" + i, "rest_history" + (i + 1)));
	    				FileUtils.atomicFileMove(src, dest);
	    			}
	    		}
	    		FileUtils.atomicFileMove(filePath, new File(ServerConfig.getDataDirectory(), "logs/rest_history1.zip"));
	    	}
		}

	    catch(IOException ex) {
	    	logger.error("Failed to roll over rest_history.zip file", ex);
        }
    }
    
    private static File[] getSortedFiles(File filePath) {
    	// Matches the live file, the numbered ones and any rest_history_temp.zip in the same
    	// directory.
    	File[] list=filePath.getParentFile().listFiles((dir, name)->name.startsWith("rest_history") && name.endsWith("zip"));
    	Arrays.sort(list, (o1,o2)->o1.getName().compareTo(o2.getName()));
    	return list;
    }
    
    /**
     * Adapts the tee stream to the ServletInputStream type the wrapper must return. Only read() is
     * forwarded, so bulk reads fall back to InputStream's byte-by-byte defaults; the async
     * callbacks do nothing.
     */
    private class MyServerInputStream extends ServletInputStream{
		private final InputStream inputStream;
		
		public MyServerInputStream(InputStream inputStream) {
			super();
			this.inputStream = inputStream;			
		}
		
		@Override
		public boolean isFinished() {
			return false;
		}

		@Override
		public boolean isReady() {
			return false;
		}

		@Override
		public void setReadListener(ReadListener readListener) {
			
		}

		@Override
		public int read() throws IOException {
			return inputStream.read();
		}

	};
	
	/**
	 * Adapts the tee output stream to ServletOutputStream; flush and close reach both the client
	 * stream and the in-memory copy.
	 */
	class MyServletOutputStream extends ServletOutputStream{
		private final OutputStream targetStream;

		public MyServletOutputStream(OutputStream targetStream) {
			super();
			this.targetStream = targetStream;
		}
		public final OutputStream getTargetStream() {
			return targetStream;
		}

		@Override
		public void write(int b) throws IOException {
			targetStream.write(b);
		}
		
		@Override
		public void flush() throws IOException {
			super.flush();
			targetStream.flush();
		}
		
		@Override
		public void close() throws IOException {
			super.close();
			targetStream.close();
		}

		@Override
		public void setWriteListener(WriteListener writeListener) {
			
		}

		@Override
		public boolean isReady() {
			// Always ready, so callers write synchronously and never wait on a listener.
			return true;
		}
	};
 

	/**
	 * Order matters here. Messages are cleared before anything else, and startLogging runs before
	 * the transaction opens. finishLogging runs in an inner finally so its duration is known
	 * before the outer finally renames the thread and commits.
	 */
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		//ensure we start with no messages...
		ResponseMessages.INSTANCE.clearMessages();
		// Runs before startLogging sets requests, so a non-null value there means this thread
		// already holds an unfinished request.
		checkIfLocal( servletRequest);

		//Wrap the request so parameters can be read through one class
		SSMCServletRequest request = new SSMCServletRequest((HttpServletRequest)servletRequest);
		HttpServletResponse response = (HttpServletResponse)servletResponse;
		String profileThis = request.getParameter(PROFILE);
		
		// Profiling is opt-in per call with PROFILE=CPU; the profile header later carries the
		// snapshot's static path.
		if(profileThis != null && "CPU".equals(profileThis)) {
			startTracing();
		}
		
		//save client's IP in a thread local
		clientIp.set(request.getRemoteAddr());
		
		startLogging(request,response);
		
		if(profileThis != null && "CPU".equals(profileThis)) {
			// If such a call runs longer than LONGCALL, it keeps this name, because the later
			// replace finds no "qtp-" in it.
			Thread.currentThread().setName("LOOK_HERE");
		}

		TransactionManager.startTransaction();
		long delta = -1;
		try {
			//Set the URL in the TPD comm thread local.
			TPDCliSocket.restRequestUri.set(request.getRequestURI()+"?"+request.getQueryString());
			// Hooks run here for every request and, with logging on, once more inside
			// doFilterChainWithLogging.
			testHook.forEach(c->c.accept(servletRequest));
			
			try {
				// Checked per request, so toggling logging takes effect on the next call.
				if(loggingEnabled) {
					doFilterChainWithLogging(filterChain, request, response);
				} else {
					doFilterChain(filterChain, request, response);	
				}
			} finally {
				// Runs even if the chain throws, so the thread locals and the session's pending
				// entry are always cleared.
				delta = finishLogging(request, response);
			}

			if(profileThis != null && "CPU".equals(profileThis)) {
				String ref = stopTracing();
				response.setHeader("profile", ref);
			}
		} finally {

			// Commit runs whether or not the chain threw; a false result is only logged.
			if(!TransactionManager.commit()) {
				logger.error("Warning!!!  TransactionFilter decided not to commit!  eek!");
			}
			// State held per thread by other components is cleared here because the thread goes
			// back to the pool.
			TPDApiAdapter.getInstance().clearSessionCredentials();
			TPDI18N.clearThreadLocale();
			PerRequestCache.unset();
			ClientSessionDataStore.INSTANCE.clearSessionData();

			if(delta > LONGCALL) {
				String threadName = Thread.currentThread().getName();
				threadName = threadName.replace("qtp-", "qtp-SLOW-");
				Thread.currentThread().setName(threadName);
			}
			else {
				Thread.currentThread().setName("qtp-idle");
			}
			//clean out this thread local so future calls on this thread 
			//don't see this uri.
			TPDCliSocket.restRequestUri.remove();
		}

	}


	/**
	 * Warns when a request comes from a loopback address while this thread
	 * still holds a request, i.e. a REST request made an internal request over HTTPS.
	 */
	private void checkIfLocal(ServletRequest servletRequest) {
		// isWarnEnabled is checked first so the address lookup is skipped when warnings would be
		// dropped.
		if(logger.isWarnEnabled() && (requests.get()!=null)) {
			String requestIP = servletRequest.getRemoteAddr();
			// For a literal IP address, getByName only checks its format rather than querying DNS.
			InetAddress addr = clientIPs.computeIfAbsent(requestIP, ip -> {
				try {
					return InetAddress.getByName(ip);
				} catch (UnknownHostException e) {
					return null;
				}
			});
			
			
			if(addr!=null && addr.isLoopbackAddress()) {
				logger.warn("**********************************************");
				logger.warn(" A REST request made an internal request over HTTPS - was this on purpose?");
				logger.warn("**********************************************");
			}
		}
	}

	/**
	 * Created on the first profiled request and then reused by every thread going through this
	 * filter instance.
	 */
	Controller controller=null;
	
	private void startTracing() {
		try {
			if(controller == null) {
				controller = new Controller();
			}
			// Any failure only logs a warning, and the request goes on unprofiled.
			controller.startCPUTracing(null);
			logger.info("Started CPU Profiling");
		} catch (Exception e) {
	    	logger.warn("Yourkit not enabled.. won't start tracing");
		}
	}

	/**
	 * Switch off tracing and capture a snapshot, zipped into the static webapp directory.
	 * Returns the URL path of the zipped snapshot, or null if it could not be saved.
	 */

	private String stopTracing() {

		try {
			// If startTracing never created the controller, the resulting exception is caught and
			// null is returned.
			controller.stopCPUProfiling();
			String name = controller.captureSnapshot(0);
			File f = new File(name);
			if(f.exists()) {
				byte[] buffer = new byte[1024*1024]; // 1 meg buffer
				// The zip goes into webapps/static beside the data directory, named after the
				// snapshot plus ".zip", so snap1 gives snap1.zip.
				String s = ServerConfig.getDataDirectory() + "../webapps/static/" +f.getName() + ".zip";
				File destination = new File(s);
				FileOutputStream fos = new FileOutputStream(destination);
				ZipOutputStream zos = new ZipOutputStream(fos);
				ZipEntry ze = new ZipEntry(f.getName());
				zos.putNextEntry(ze);
				FileInputStream fis = new FileInputStream(f); 
				
				int len;
				while ((len = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
				fis.close();
				zos.closeEntry();
				zos.close();

				String absolutePath = destination.getAbsolutePath();

				logger.info("Saved snapshot zipped up for you here " + absolutePath);
				//ref is in the webapps static directory so the snapshot can be fetched over http
				String ref = "/static/"+absolutePath.substring(absolutePath.lastIndexOf(File.separator)+1);
				// The unzipped snapshot is removed once the zipped copy is written.
				f.delete();
				return ref;
			}
			else {
				logger.warn("Captured profile ... but I don't know where it is.. can you go look? "+name);
			}
		} catch (Exception e) {
			logger.error("Error while capturing snapshot",e);
		} 
		return null;
	}

	private void doFilterChain(FilterChain filterChain,	HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		filterChain.doFilter(request, response);
	}

	/**
	 * Runs the chain with wrappers whose streams tee every byte into memory, then queues a
	 * RestCallInfo with both bodies. Only bodies read through getInputStream or written through
	 * getOutputStream are captured; getReader and getWriter are not overridden.
	 */
	private void doFilterChainWithLogging(FilterChain filterChain,	HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		ByteArrayOutputStream requestByteStream = new ByteArrayOutputStream();
		ByteArrayOutputStream responseByteStream = new ByteArrayOutputStream();
		PrintStream responseStream = new PrintStream(responseByteStream);
		//Hooks for use by tests
		testHook.forEach(c->c.accept(request));
		
		//Using a Tee splitter, to copy to an in memory stream as we read or write, for later logging
		filterChain.doFilter(new HttpServletRequestWrapper(request) {
			@Override
			public ServletInputStream getInputStream() throws IOException {
				return new MyServerInputStream((new TeeInputStream(super.getInputStream(), requestByteStream)));
			}
		},
		new HttpServletResponseWrapper(response) {
			@Override
			public ServletOutputStream getOutputStream() throws IOException {
				return new MyServletOutputStream((new TeeOutputStream(super.getOutputStream(), responseStream)));
			}
		});
		try {
			Long startTime = intime.get();
			long delta=-1;
			if(startTime!=null) {
				delta=System.currentTimeMillis() - startTime;
			}
			// Added after the chain has run, so it only reaches the client if the response is not
			// yet committed.
			response.addHeader("Call-Duration", new Long(delta).toString());
			// ByteArrayOutputStream.toString decodes with the platform default charset.
			RestCallInfo info = new RestCallInfo(request,response,requestByteStream.toString(),responseByteStream.toString());
			// The queue is unbounded, so put does not block; entries pile up if the receiver falls
			// behind.
			restCallQueue.put(info);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} 
	}
	
	/**
	 * Added some bookkeeping to this so that we can easily see certain information
	 * about the requests that it is servicing 
	 */
	private void startLogging(SSMCServletRequest request,HttpServletResponse response) {
		
		String uri = request.getRequestURL().toString();
		StringBuilder sb = new StringBuilder();
		sb.append("qtp-").append(threadInstanceId++).append("-").append(request.getMethod()).append("-").append(uri);
		
		if(request.getParameter("category") != null ) {
			sb.append("?category=").append(request.getParameter("category"));
		}
		
		// If both category parameters are present, both are appended, each starting with '?'.
		if(request.getParameter("_category") != null ) {
			sb.append("?_category=").append(request.getParameter("_category"));
		}
		
		if(request.getParameter("SEARCH") != null ) {
			sb.append("&SEARCH=YES");
		}
		Thread.currentThread().setName(sb.toString());
		
		intime.set(System.currentTimeMillis());
		
		RequestInfo thisRequest = new RequestInfo(request, response);
		requests.set(thisRequest);
		
		// Requests without a session token are not tracked per session.
		if(thisRequest.getSessionToken()!=null) {
			Set<RequestInfo> pendingRequests = pendingRequestsBySession.computeIfAbsent(thisRequest.getSessionToken(), r->Collections.newSetFromMap(new ConcurrentHashMap<>()));
			pendingRequests.add(thisRequest);
			int size = pendingRequests.size();
			// Example: a fifth unfinished request on one session logs a warning listing all five,
			// each with its start time and URI.
			if(size>=5) {
				logger.warnf("Session %s has %d pending REST requests.  Is it about to get a timeout?", thisRequest.getSessionToken(), size);
				for(RequestInfo info:pendingRequests) {
					logger.warnf("   %s  %s",new Date(info.getStartTime()).toLocaleString(), info.getUri());
				}
			}
		}
		
		String enclosingRequest = request.getHeader("enclosingRequest");
		// No header means this is an outermost request: it gets a new random six-character id, is
		// registered under it, and is flagged so finishLogging writes out the group. A request
		// that carries the header joins a group only while that group is still registered.
		if (enclosingRequest == null) {
			enclosingRequest = RandomStringUtils.randomAlphanumeric(6);
			request.addEnclosingRequest(enclosingRequest);
			CopyOnWriteArrayList<RequestInfo> requestList = enclosingRequests.computeIfAbsent(enclosingRequest, e->new CopyOnWriteArrayList<>());
			thisRequest.setEnclosingRequest(enclosingRequest);
			requestList.add(thisRequest);
			enclosingRequests.put(enclosingRequest, requestList);
			inbandRequestId.set(enclosingRequest);
			enclosingRequestFlag.set(true);
		}
		else {
			List<RequestInfo> requestList = enclosingRequests.get(enclosingRequest);
			if (requestList != null) {
				thisRequest.setEnclosingRequest(enclosingRequest);
				requestList.add(thisRequest);
			}
			enclosingRequestFlag.set(false);
		}
		// Paired with PerRequestCache.unset in doFilter's finally.
		PerRequestCache.create();
	}
	
	/**
	 * Returns the milliseconds elapsed since startLogging, or -1 when intime was not set.
	 */
	private long finishLogging(HttpServletRequest request, HttpServletResponse response) {
		Long startTime = intime.get();
		long delta=-1;
		if(startTime!=null) {
			delta=System.currentTimeMillis() - startTime;
		}

		// Example: a 2500 ms GET on /api/x logs "2500ms  GET      /api/x"; ignored URIs never
		// warn.
		if(!ignore(request.getRequestURI().toString()) && delta > LONGCALL) {
			String line = String.format("%dms  %2$-8s %3$s", delta, request.getMethod(), request.getRequestURI().toString());
			logger.warn("Request greater than "+LONGCALL+" ms "+line);
		}

		RequestInfo thisRequest = requests.get();
		if (thisRequest != null) {
			thisRequest.setEndTime(System.currentTimeMillis());
			// Casts to Jetty's Response, so the response passed in must be that class and not a
			// wrapper.
			long length = ((org.eclipse.jetty.server.Response)response).getContentCount();
			thisRequest.setContentLength(length);
			thisRequest.setStatusCode(response.getStatus());
		}
		
		// Removing the finished request keeps the pending count right for the next warning check.
		if(thisRequest.getSessionToken() != null) {
			Set<RequestInfo> pendingRequests = pendingRequestsBySession.get(thisRequest.getSessionToken());
			pendingRequests.remove(thisRequest);
		}

		String enclosingRequest = request.getHeader("enclosingRequest");
		// Only the thread that opened the group (flag true) writes it out; inner requests just add
		// themselves. The header is read from the request wrapper, which was given the generated
		// id through addEnclosingRequest.
		if (enclosingRequestFlag.get() != null && enclosingRequestFlag.get().equals(Boolean.TRUE) && enclosingRequest != null) {
			List<RequestInfo> requestList = enclosingRequests.get(enclosingRequest);
			if (requestList != null) {
				for( RequestInfo info : requestList ) {
					logRequest(info, response);
				}
			}
			// Removed after logging, so later requests carrying this id no longer join a group.
			enclosingRequests.remove(enclosingRequest);
		}

		// Clearing every local here keeps the next request on this pooled thread from seeing this
		// one's state.
		requests.remove();
		enclosingRequestFlag.remove();
		inbandRequestId.remove();
		intime.remove();
		return delta;
	}
	
	/**
	 * Writes one line per grouped request to the RestHistory logger, using RequestInfo.toString.
	 */
	private void logRequest(RequestInfo info, HttpServletResponse response) {
		logRestHistory.info(info.toString());
	}

	static long entryId=0;

	/** Request URIs that are not reported as slow calls. */
	static ArrayList<String> ignorethese = new ArrayList<String>() {
		private static final long serialVersionUID = 5499752866840047560L;
	{
		add("/userservice/users");
		add("/connectionservice/connections");
		add("/dashboard/capacity");
		add("/performancereports/REST/performancereportsservice/pd/space/historical");
		add("/performancereports/REST/performancereportsservice/pd/space/historical/storageunits");
		add("/foundation/REST/sessionservice/sessions");
	}};

	/**
	 * Substring match, so "/x/userservice/users/5" is also ignored, as is any URI containing
	 * "&SEARCH=YES".
	 */
	private boolean ignore(String url) {
		if(url.contains("&SEARCH=YES")) return true;
		for(String s:ignorethese) {
			if(url.contains(s)) {
				return true;
			}
		}
		return false;
	}
	
	static {
		// Placed after the field initializers it relies on; static initializers run in textual
		// order, so the queue and flag are already set when the receiver starts.
		if(loggingEnabled) {
			startLoggingReceiver();
		}
	}

	/**
	 * Nothing to release; the receiver thread is static and outlives the filter.
	 */
	public void destroy() {

	}
}
