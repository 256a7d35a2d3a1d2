/*
 * Caches JSON responses in a Guava cache keyed by URI, session token, cookie, Accept-Language
 * value and a category set, and loads misses through a Callable the caller supplies. A category
 * multimap is filled after each load and pruned by the removal listener, which lets
 * invalidate(category) drop the cached responses tagged with that category. Static per-session
 * version maps let incrementSessionVersion mark a session stale, and the next get for that session
 * flushes its entries before the lookup. A periodic job logs hit statistics every five minutes.
 */
package com.hp.tpd.share.web.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.util.TPDJobScheduler;
import com.tpd.inform.util.TPDPeriodicJob;
import com.tpd.inform.util.TPDThreadContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * The RequestCache keeps a cache of the JSON responses from a particular RestClient
 * and the client's request's Cookies, and Accept-Languages header.  These responses
 * can be explicitly invalidated by category or the cache can be flushed.  They will
 * also expire after they have been in the cache for a fixed time.
 *
 */
public enum RequestCache implements RemovalListener<RequestCache.RequestKey, JSONWithString> {

  /**
   * Enum singleton: the constructor runs once, when the class initializes, and that is when the
   * stats job is scheduled and the cache is built.
   */
  INSTANCE;

  private final Logger logger = Logger.getLogger(RequestCache.class);

  /**
   * Maps each category to the keys of loaded entries; HashMultimap is not thread-safe, so every
   * access below synchronizes on this object.
   */
  private final Multimap<String, RequestKey> indexOfRequestKeys = HashMultimap.create();

  private final Cache<RequestKey, JSONWithString> responseCache;
  /**
   * Entries expire 27 minutes after they are written; reads do not extend their life.
   */
  private static final int EXPIRE_TIME = 27; //TBD: Make this value configurable
  private static final int REPORT_TIME = 5;  //TBD: Make this value configurable

  /**
   * Both maps are keyed by session token and, as ConcurrentHashMap, reject a null key, so get and
   * the version methods need a non-null token.
   */
  public static final Map<String, AtomicLong> sessionVersionMap;
  public static final Map<String, Long> requestVersionMap;

  static
  {
    sessionVersionMap = new ConcurrentHashMap<>();
    requestVersionMap = new ConcurrentHashMap<>();
  }

  RequestCache()
  {
    final DumpStats dumpStats = new DumpStats();
    TPDJobScheduler.getInstance().schedulePeriodicWithDelay(dumpStats);

    int cacheSize = ServerConfig.getValueAsInteger("system.resource.cache.size", 40);
    // The configured size is raised to at least 40: a configured 10 gives 40, while 100 stays 100.
    cacheSize = Math.max(cacheSize, 40);
    // recordStats is what makes stats() in DumpStats report real counts; registering this enum as
    // removal listener keeps the category index in step with evictions, expiries and
    // invalidations.
    responseCache = CacheBuilder.newBuilder()
        .expireAfterWrite(EXPIRE_TIME, TimeUnit.MINUTES)
        .removalListener(this)
        .maximumSize(cacheSize)
        .recordStats()
        .build();
  }

  public RequestKey makeKey(String uri, String sessionToken, String cookie, String acceptLanguages, List<String> categories)
  {
    return new RequestKey(uri, sessionToken, cookie, acceptLanguages, categories);
  }

  public JSONWithString get(RequestKey key, Callable<JSONWithString> executeREST) throws ExecutionException
  {
    // Flushes this session's entries first if its version was bumped, so the lookup below does not
    // serve a response from before the bump.
    testInvalidateCache(key.sessionToken);
    // Guava runs the callable only on a miss, and only once for concurrent misses on one key; a
    // checked exception from executeREST reaches the caller as ExecutionException and nothing is
    // stored.
    return responseCache.get(key,
      new Callable<JSONWithString>()
      {
        @Override
        public JSONWithString call() throws Exception
        {
          if (logger.isDebugEnabled())
            {
              logger.debug("Cache miss: " + key.toString());
            }

          JSONWithString response = executeREST.call();

          // Categories are indexed only after the REST call returns, so a failed load leaves no
          // index entries.
          for (String category : key.getCategories())
            {
              synchronized (indexOfRequestKeys)
                {
                  indexOfRequestKeys.put(category, key);
                }
            }

          return response;
        }
      });
  }

  public void invalidate(String category)
  {
    if (logger.isDebugEnabled())
      {
        logger.debug(1, "Invalidating category " + category);
      }

    // Java monitors are reentrant, so the onRemoval calls triggered while this lock is held can
    // take it again on the same thread.
    synchronized (indexOfRequestKeys)
      {
        // copy first: the removal listener updates the index while we iterate
        new ArrayList<>(indexOfRequestKeys.get(category)).forEach( (rk) -> invalidate(rk));
      }
  }

  public void invalidate(RequestKey key)
  {
    responseCache.invalidate(key);
  }

  /**
   * Removes the key from each of its categories, so the index names only keys that may still be
   * cached; Guava calls this for explicit invalidation, expiry and size eviction alike.
   */
  @Override
  public void onRemoval(RemovalNotification<RequestKey, JSONWithString> removalNotification)
  {
    RequestKey key = removalNotification.getKey();

    if (logger.isDebugEnabled())
      {
        logger.debug("Cache entry expiring: " + key.toString());
      }

    for( String s : key.getCategories())
      {
        synchronized (indexOfRequestKeys)
          {
            indexOfRequestKeys.remove(s, key);
          }
      }
  }

  public void flushCache()
  {
    responseCache.invalidateAll();
  }

  /**
   * Invalidates only keys whose session token equals the given one; Guava's asMap view tolerates
   * invalidation during this iteration.
   */
  public void flushCache(String sessionToken){
    for(RequestKey key:responseCache.asMap().keySet()) {
      if(key.sessionToken.equals(sessionToken)) {
        responseCache.invalidate(key);
      }
    }
  }

  /**
   * Inner class, so keys are created through makeKey on the instance; equals and hashCode cover
   * all five fields, which cache lookups rely on to find an entry.
   */
  public class RequestKey
  {
    public String uri;
    public String sessionToken;
    public String cookie;
    public String acceptLanguages;
    public Set<String> categories;

    RequestKey(String uri, String sessionToken, String cookie, String acceptLanguages, List<String> categories)
    {
      this.uri = uri;
      this.sessionToken = sessionToken;
      this.cookie = cookie;
      this.acceptLanguages = acceptLanguages;
      // Copying into a HashSet makes category order and duplicates irrelevant: [a, b, a] and [b,
      // a] give equal keys; a null list throws NullPointerException.
      this.categories = new HashSet<>(categories);
    }

    public Set<String> getCategories()
    {
      return categories;
    }

    @Override
    public boolean equals(Object o)
    {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      RequestKey that = (RequestKey) o;

      if (acceptLanguages != null ? !acceptLanguages.equals(that.acceptLanguages) : that.acceptLanguages != null)
        return false;
      if (categories != null ? !categories.equals(that.categories) : that.categories != null) return false;
      if (cookie != null ? !cookie.equals(that.cookie) : that.cookie != null) return false;
      if (sessionToken != null ? !sessionToken.equals(that.sessionToken) : that.sessionToken != null) return false;
      if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;

      return true;
    }

    @Override
    public int hashCode()
    {
      // Combines the same five fields that equals compares, using the multiply-by-31 scheme, so
      // equal keys hash alike.
      int result = uri != null ? uri.hashCode() : 0;
      result = 31 * result + (sessionToken != null ? sessionToken.hashCode() : 0);
      result = 31 * result + (cookie != null ? cookie.hashCode() : 0);
      result = 31 * result + (acceptLanguages != null ? acceptLanguages.hashCode() : 0);
      result = 31 * result + (categories != null ? categories.hashCode() : 0);
      return result;
    }

    /**
     * Pipe-separated form used in the debug log lines; null fields print as "null".
     */
    public String toString()
    {
      StringBuilder sb = new StringBuilder();

      sb.append(uri).append("|");
      sb.append(sessionToken).append("|");
      sb.append(cookie).append("|");
      sb.append(acceptLanguages).append("|");
      sb.append(categories);

      return sb.toString();
    }
  }

  /**
   * Periodic job scheduled from the constructor that logs Guava's hit, miss and eviction counts,
   * the hit rate and the current size every REPORT_TIME minutes.
   */
  private class DumpStats extends TPDPeriodicJob
  {

    public int getInterval()
    {
      return REPORT_TIME;
    }

    public TimeUnit getIntervalUnits()
    {
      return TimeUnit.MINUTES;
    }

    protected String getThreadName()
    {
      return "RequestCacheStats";
    }

    /**
     * Leaves the thread context unchanged.
     */
    protected TPDThreadContext updateThreadContext(TPDThreadContext ctxt)
    {
      return ctxt;
    }

    public void _run()
    {
      CacheStats stats = responseCache.stats();
      logger.info("Request cache stats: " + stats.toString() + ", hitRate=" + stats.hitRate() + ", size="+responseCache.size());
    }
  }

  /**
   * Starts an unknown session at 0 and increments it, so the first call returns 1; the next get
   * for that session then sees a version above its recorded request version and flushes.
   */
  public static long incrementSessionVersion(String sessionToken){
    return sessionVersionMap.computeIfAbsent(sessionToken, st -> new AtomicLong(0)).incrementAndGet();
  }

  public static void setRequestVersion(String sessionToken, long newVersion){
    requestVersionMap.put(sessionToken, newVersion);
  }

  /**
   * Worked case: after two increments the session version is 2; with request version 1 that
   * session's entries are flushed and 2 is recorded, and a later get while the version is still 2
   * does nothing.
   */
  public static void testInvalidateCache(String sessionToken){
    AtomicLong sessionVersion = sessionVersionMap.get(sessionToken);
    Long requestVersion = requestVersionMap.get(sessionToken);
    // A session that was never versioned is left untouched.
    if(sessionVersion == null && requestVersion == null){
      return;
    }

    //sessionVersion is assumed to be set whenever either version exists
    long version = sessionVersion.get();
    if(requestVersion == null || version > requestVersion){
      INSTANCE.flushCache(sessionToken);
      //the new version shall be the one compared, so a later increment flushes again
      setRequestVersion(sessionToken, version);
    }
  }
}
