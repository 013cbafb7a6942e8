/*
 * Exposes one named connection cache as a javax.sql.DataSource. The constructor resolves the cache
 * and its underlying DataSource. getConnection takes a connection from the cache and wraps it in
 * JagConnProxy, so closing it releases it back to the cache. The login-timeout and log-writer
 * accessors delegate to the underlying DataSource.
 */
package com.sybase.jaguar.jndi.CosNaming;

import com.sybase.jaguar.jcm.JCM;
import com.sybase.jaguar.jcm.JCMCache;
import com.sybase.jaguar.util.JException;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class JagDataSource implements javax.sql.DataSource {

	String _cacheName;
	JCMCache _cache;
	boolean _IsContMgd;
	javax.sql.DataSource ds;
	boolean trace = JCM.debug;

	public JagDataSource(String cacheName,boolean IsContMgd) throws SQLException {

		// A null or empty name is rejected before any cache lookup.
		if (cacheName == null || cacheName.equals("") )
			throw new SQLException("Invalid cacheName");

		try {
			_cacheName = cacheName;
			_cache = JCM.getCacheByName(cacheName);
			if(trace)
				System.out.println("created JagDataSource "+cacheName);
			ds =_cache.getDataSource();
			if(trace)
				System.out.println("JagDataSource ds set to "+ds);
		  	// Pooled and XA caches must supply a DataSource; other caches may leave ds null, and
		  	// then the timeout and log-writer methods throw.
		  	if ( (_cache.isPooledResource() || _cache.isXAResource())
				&& ds == null ) {

				throw new SQLException("Error: DataSource in JCMCache "+cacheName+" is null");
			}
		}
		catch(JException je) {
			// JException is rethrown as SQLException carrying only its message.
			throw new SQLException(je.getMessage());
		}

	}

	public Connection getConnection() throws SQLException {
		// Caches not configured for access by name refuse this credential-free call.
		if (!_cache.byNameAllowed()) {
			throw new SQLException("Must provide user credentials. " +
				"Resource not configured for by name access");
   		}

		try {
			Connection conn = _cache.getConnection(3);
			if(trace)
				System.out.println("JagDataSource getConnection "+conn);
			// Callers get the proxy, whose close hands the connection back to _cache instead of
			// closing it.
			Connection pc  = new JagConnProxy(conn, _cache);
			return pc;
		}
		catch(JException je) {
			throw new SQLException(je.getMessage());
		}

	}

	public Connection getConnection(String username, String password) throws SQLException {

      throw new SQLException("JagDataSource::getConnection(user,password) is not yet implemented");

	}

	public int getLoginTimeout() throws SQLException {

		if ( ds != null) {
			int i = ds.getLoginTimeout();
			return i;
		}
		throw new SQLException("Error: DataSource in JCMCache "+_cacheName+" is null");
	}

    public PrintWriter getLogWriter() throws SQLException {

		if ( ds != null) {
			PrintWriter pw  = ds.getLogWriter();
			return pw;
		}
		throw new SQLException("Error: DataSource in JCMCache "+_cacheName+" is null");
	}

    public void setLoginTimeout(int num) throws SQLException {
		if ( ds != null)
			ds.setLoginTimeout(num);
		else
		  	throw new SQLException("Error: DataSource in JCMCache "+_cacheName+" is null");
	}
    public void setLogWriter(PrintWriter pw) throws SQLException {
		if ( ds != null)
			ds.setLogWriter(pw);
		else
		  	throw new SQLException("Error: DataSource in JCMCache "+_cacheName+" is null");
	}


	@Override
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

}
