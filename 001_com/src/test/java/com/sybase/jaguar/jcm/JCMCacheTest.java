/*
 * Tests JCMCache's pool against H2 in-memory databases: settings() builds a cache definition named
 * Pool with a database name and a pool size, and cache() wraps it with the H2 driver. One test
 * covers the three ways of asking a full pool for a connection and the monitor counters they
 * leave; the other covers refresh and shutdown while connections are out.
 */
package com.sybase.jaguar.jcm;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.Admin.SAFadm.SAFadm;
import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.util.JException;

import java.sql.Connection;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The pool of a connection cache, over H2 in-memory databases.
 */
class JCMCacheTest
{
  private JConnectionCache settings(String db, int size) throws Exception
  {
    JConnectionCache settings = new JRepository((SAFadm)null).getConnectionCache("Pool");
    settings.setUserName("sa");
    settings.setPassword("");
    // Each test uses its own database name, so the in-memory databases of the two tests stay
    // separate.
    settings.setRemoteServerName("jdbc:h2:mem:" + db);
    settings.setPoolSizeMax(size);
    return settings;
  }

  private JCMCache cache(JConnectionCache settings)
  {
    JCMCache cache = new JCMCache(settings);
    cache.setDriver(new org.h2.Driver());
    return cache;
  }

  @Test
  void aFullCacheFailsWaitsOrForcesAsAsked() throws Exception
  {
    JCMCache cache = cache(settings("full", 1));
    Connection first = cache.getConnection(JCMCache.WAIT);
    // With the only pooled connection out, NOWAIT fails at once.
    assertThrows(JException.class, () -> cache.getConnection(JCMCache.NOWAIT));
    // FORCE opens a connection beyond the pool size instead of failing.
    Connection forced = cache.getConnection(JCMCache.FORCE);
    assertNotSame(first, forced);
    cache.releaseConnection(forced);
    assertTrue(forced.isClosed(), "a connection over the cache size is closed when released");

    FutureTask<Connection> waiter = new FutureTask<>(() -> cache.getConnection(JCMCache.WAIT));
    Thread t = new Thread(waiter);
    t.start();
    while (t.getState() != Thread.State.WAITING) Thread.sleep(10);
    cache.releaseConnection(first);
    assertSame(first, waiter.get(10, TimeUnit.SECONDS));
    assertFalse(first.isClosed());

    // Four getConnection calls (WAIT, NOWAIT, FORCE and the waiter's WAIT); two connections
    // opened, first and forced, and one closed, forced.
    assertEquals(4, cache.getMonitorStats(JCM.MONITOR_CONNCACHE_INVOKE));
    assertEquals(1, cache.getMonitorStats(JCM.MONITOR_CONNCACHE_WAITED));
    assertEquals(1, cache.getMonitorStats(JCM.MONITOR_CONNCACHE_FORCED));
    assertEquals(2, cache.getMonitorStats(JCM.MONITOR_CONNCACHE_OPENED));
    assertEquals(1, cache.getMonitorStats(JCM.MONITOR_CONNCACHE_CLOSED));
    assertEquals(200, cache.getMonitorStats(JCM.MONITOR_PEAK_MAXIMUM));
  }

  @Test
  void aRefreshOrShutdownClosesTheConnectionsAsTheyComeBack() throws Exception
  {
    JConnectionCache settings = settings("refresh", 2);
    JCMCache cache = cache(settings);
    Connection used = cache.getConnection(JCMCache.WAIT);
    Connection free = cache.getConnection(JCMCache.WAIT);
    cache.releaseConnection(free);
    assertSame(free, cache.getConnection(JCMCache.NOWAIT), "a released connection is given again");
    cache.releaseConnection(free);

    // After the refresh the idle connection is closed at once, while the one in use stays open
    // until it comes back.
    cache.refresh(settings);
    assertTrue(free.isClosed());
    assertFalse(used.isClosed());
    cache.releaseConnection(used);
    assertTrue(used.isClosed(), "a connection in use at the refresh is closed when released");

    Connection fresh = cache.getConnection(JCMCache.WAIT);
    cache.shutdown();
    // After shutdown even FORCE fails, and a connection still out is closed when it is released.
    assertThrows(JException.class, () -> cache.getConnection(JCMCache.FORCE));
    cache.releaseConnection(fresh);
    assertTrue(fresh.isClosed());
  }
}
