package com.sybase.jaguar.jcm;

import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.util.JException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * A pool of the JDBC connections of one connection cache, made by JCM from the cache's settings.
 * Connections come from the cache's JDBC 1 driver or JDBC 2 data source, as JCM set it. At most
 * the cache size of them are open, unless a request forces one more.
 */
public class JCMCache
{
    /** getConnection: fail when no connection is free. */
    public static final int NOWAIT = 1;
    /** getConnection: wait until a connection is released. */
    public static final int WAIT = 2;
    /** getConnection: open one more when none is free. */
    public static final int FORCE = 3;

    private JConnectionCache _settings;
    private Driver _driver;
    private DataSource _dataSource;
    private boolean _available = true;
    private final Vector _free = new Vector();
    /** The connections in use, each mapped to TRUE, or to FALSE once a refresh made it stale. */
    private final Hashtable _busy = new Hashtable();
    private int _invoke, _nowait, _waited, _forced, _opened, _closed, _last, _peak;

    public JCMCache(JConnectionCache settings)
    {
        _settings = settings;
    }

    /**
     * The cache's properties in the repository (the JNDI environment of a data source looked up
     * over LDAP).
     */
    static Properties readRepositoryProps(String cacheName) throws JException
    {
        return new JRepository("r", "LOCAL").getConnectionCache(cacheName).getAllProperties();
    }

    public String getName() { return _settings.getName(); }
    public String getUserName() { return _settings.getUserName(); }
    public String getPassword() { return _settings.getPassword(); }
    public String getRemoteServerName() { return _settings.getRemoteServerName(); }
    public boolean byNameAllowed() { return _settings.getCacheByName().equals("true"); }
    public boolean isXAResource() { return _settings.getXAResource().equals("true"); }
    public boolean isPooledResource() { return _settings.getProperty("com.sybase.jaguar.conncache.pooled").equals("true"); }
    public synchronized boolean isAvailable() { return _available; }
    public DataSource getDataSource() { return _dataSource; }

    public synchronized void setDriver(Driver driver)
    {
        _driver = driver;
        _dataSource = null;
    }

    public synchronized void setDataSource(DataSource dataSource)
    {
        _dataSource = dataSource;
        _driver = null;
    }

    /**
     * New settings: the free connections are closed, and those in use are closed when released.
     */
    public synchronized void refresh(JConnectionCache settings)
    {
        _settings = settings;
        _available = true;
        for (java.util.Enumeration e = _busy.keys(); e.hasMoreElements();)
            _busy.put(e.nextElement(), Boolean.FALSE);
        closeFree();
    }

    /**
     * No more connections are given; the free ones are closed, and those in use when released.
     */
    public synchronized void shutdown()
    {
        _available = false;
        closeFree();
        notifyAll();
    }

    /**
     * A connection of the cache: a free one, else a new one while fewer than the cache size are
     * open, else as the flag says (NOWAIT, WAIT or FORCE).
     */
    public synchronized Connection getConnection(int flag) throws JException
    {
        _invoke++;
        boolean waited = false;
        while (true) {
            if (!_available) throw new JException("The connection cache '" + getName() + "' has been shut down.");
            Connection conn = null;
            if (!_free.isEmpty()) {
                conn = (Connection)_free.remove(_free.size() - 1);
            } else if (_busy.size() < size() || flag == FORCE) {
                if (_busy.size() >= size()) _forced++;
                conn = open();
            } else if (flag == NOWAIT) {
                throw new JException("No connection of the connection cache '" + getName() + "' is free.");
            }
            if (conn != null) {
                if (waited) _waited++; else _nowait++;
                _busy.put(conn, Boolean.TRUE);
                int percent = _busy.size() * 100 / size();
                _last = Math.max(_last, percent);
                _peak = Math.max(_peak, percent);
                return conn;
            }
            waited = true;
            try {
                wait();
            } catch (InterruptedException e) {
                throw new JException(e.toString());
            }
        }
    }

    /**
     * Gives a connection back to the pool; it is closed when the cache is shut down, the
     * connection is stale or closed, or the pool is full (after a forced one).
     */
    public synchronized void releaseConnection(Connection conn) throws SQLException
    {
        Object current = _busy.remove(conn);
        if (current == null) return;
        notifyAll();
        if (_available && current == Boolean.TRUE && !conn.isClosed() && _busy.size() + _free.size() < size()) {
            _free.addElement(conn);
        } else if (!conn.isClosed()) {
            _closed++;
            conn.close();
        }
    }

    /**
     * The value of a JCM.MONITOR_* counter. The last maximum starts again after it is read.
     */
    public synchronized int getMonitorStats(short watchFlag)
    {
        switch (watchFlag) {
        case JCM.MONITOR_LAST_MAXIMUM:
            int last = _last;
            _last = _busy.size() * 100 / size();
            return last;
        case JCM.MONITOR_PEAK_MAXIMUM: return _peak;
        case JCM.MONITOR_CONNCACHE_ACTIVE: return _busy.size() + _free.size();
        case JCM.MONITOR_CONNCACHE_CLOSED: return _closed;
        case JCM.MONITOR_CONNCACHE_FORCED: return _forced;
        case JCM.MONITOR_CONNCACHE_INVOKE: return _invoke;
        case JCM.MONITOR_CONNCACHE_NOWAIT: return _nowait;
        case JCM.MONITOR_CONNCACHE_OPENED: return _opened;
        case JCM.MONITOR_CONNCACHE_WAITED: return _waited;
        default: return 0;
        }
    }

    /**
     * The cache size, 10 when it is not a number.
     */
    private int size()
    {
        try {
            return Math.max(1, Integer.parseInt(_settings.getCacheSize()));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    private Connection open() throws JException
    {
        try {
            Connection conn;
            if (_dataSource != null) {
                conn = _dataSource.getConnection(getUserName(), getPassword());
            } else {
                Properties info = new Properties();
                info.put("user", getUserName());
                info.put("password", getPassword());
                conn = _driver.connect(getRemoteServerName(), info);
                if (conn == null)
                    throw new JException("The driver of the connection cache '" + getName() + "' does not take the URL " + getRemoteServerName());
            }
            _opened++;
            return conn;
        } catch (SQLException e) {
            throw new JException(e.getMessage());
        }
    }

    private void closeFree()
    {
        for (int i = 0; i < _free.size(); i++) {
            try {
                ((Connection)_free.elementAt(i)).close();
                _closed++;
            } catch (SQLException e) {
                JCM.logMessage("Connection cache " + getName() + ": " + e.getMessage());
            }
        }
        _free.removeAllElements();
    }
}
