package com.sybase.jaguar.jndi.CosNaming;

import com.sybase.jaguar.jcm.JCM;
import com.sybase.jaguar.jcm.JCMCache;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
* This class implements the <code>java.sql.Connection</code> interface.
**/

public class JagConnProxy implements Connection {
	/**
	 * Connections from JagDataSource are wrapped in this class; close() hands _realConn back to
	 * _cache instead of closing it. The static block runs after this initializer, so _debug ends
	 * up holding JCM.debug.
	 */
	private static boolean _debug = JCM.debug;

	static {
		_init();
	}

	/** The real <code>dbConn</code> that this object points to. */
	protected final Connection _realConn;

	/** The Connection cache this dbConn belongs to */
	protected final JCMCache _cache;

	/** hashtable to hold local copy of allocated statments */
	private Hashtable _openStatements = new Hashtable();

	/** Flag containing toggle to indicate connection was closed */
	private boolean _wasClosed = false;

	/**
	* Create a new JagConnProxy for the given dbConn. Sets the _realConn dbConn
	* this object forwards to and the cache the dbConn is released to.
	*
	* @param conn
	*            the dbConn to point to.
	* @param cache
	*            the Connection cache.
	**/
	public JagConnProxy(Connection conn, JCMCache cache) {
		// Neither argument is checked, so a null conn fails only on the first forwarded call.
		_realConn = conn;
		_cache = cache;
		if (_debug)
			trace("JagConnProxy(): conn=" + _realConn + "this=" + this);
	}

	private static void _init() {
		_debug = JCM.debug;
	}

	/**
	* The commonly used test to see if the dbConn has been closed before
	* forwarding a dbConn dependent method to the real dbConn.
	**/
	private void checkIfClosed() throws SQLException {
		// Once close() has handed _realConn back to the cache, calls through this proxy must fail
		// here rather than reach a connection the cache now holds.
		if (_wasClosed)
			throw new SQLException("ERROR: JagConnProxy: Connection already Closed");
		return;
	}

	/**
	* Clear all of the warnings reported for this DBMS dbConn.
	**/
	public void clearWarnings() throws SQLException {
		checkIfClosed();
		_realConn.clearWarnings();
	}

	/**
	* Mark this proxy as closed and release the real dbConn back to the cache.
	* Errors while releasing are ignored.
	**/
	public void close() throws SQLException {

		if (_debug)
			trace("JagConnProxy.close(): conn=" + _realConn + "this=" + this);
		// A second close throws here instead of releasing the same connection twice.
		checkIfClosed();
		// The flag is set before the release, so the proxy stays closed even if the release fails.
		_wasClosed = true;
		// release the dbConn to the cache
		try {
			// If the release throws SQLException, closeRememberedStatements is skipped and the
			// exception is discarded.
			_cache.releaseConnection(_realConn);
			closeRememberedStatements();
		} catch (SQLException se) {
		}
	}  //end close


	/**
	 * Hook for closing the statements remembered for this connection;
	 * does nothing here.
	 */
	protected void closeRememberedStatements() {

	}

	/**
	* Commit the current transaction on the real dbConn.
	**/
	public void commit() throws SQLException
	{
		checkIfClosed();
		_realConn.commit();
	}

	/**
	* Return a statement which can be used to issue an SQL statement
	* through this connection.
	*
	* @return JDBC Statement
	**/
	public Statement createStatement() throws SQLException
	{
		checkIfClosed();
		Statement stmt = null;
		stmt = _realConn.createStatement();
		// A statement is remembered only after the real create succeeds, so a failing create
		// leaves nothing behind.
		rememberStatement(stmt);
		return stmt;
	}  //end createStatement

	/**
	 * Return a SQL statement which can be used to issue an executable SQL
	 * statement
	 *
	 * @param resultSetType
	 *            the result set type
	 * @param resultSetConcurrency
	 *            the result set concurrency
	 * @return JDBC Statement
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
		throws SQLException
	{
		checkIfClosed();
		Statement unexecSql = null;
		unexecSql = _realConn.createStatement(resultSetType, resultSetConcurrency);
		rememberStatement(unexecSql);
		return unexecSql;
	}  //end createStatement

	/**
	 * Get the dbConn autoCommit status.
	 *
	 * @return true if autoCommit mode, false if manual commit mode.
	 */
	public boolean getAutoCommit() throws SQLException
	{
		checkIfClosed();
		return _realConn.getAutoCommit();
	}   //end getAutoCommit

	/**
	 * Get the current catalog name for this dbConnection.
	 *
	 * @return catalog name
	 */
	public String getCatalog() throws SQLException
	{
		checkIfClosed();
		return _realConn.getCatalog();
	}  //end getCatalog


	/**
	 * Get the meta data for this SQL dbConn.
	 *
	 * @return a meta-data instance.
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		checkIfClosed();
		return _realConn.getMetaData();
	}  //end getMetaData


/**
 Get the transaction isolation level of this dbConnection.

 @return the transaction isolation level.
 */
	public int getTransactionIsolation()
		throws SQLException
	{
		checkIfClosed();
		return _realConn.getTransactionIsolation();
	}  //end getTransactionIsolation

	/**
	 Get the type map associated with this dbConnection.

	 @return Map containing mapping of user named
	 Java classes to JDBC SQL data types.
	 */
	public Map getTypeMap() throws SQLException
	{
		checkIfClosed();
		return _realConn.getTypeMap();
	}


	/**
	 Get the first SQL Warning for this dbConn.

	 @return The first SQL Warning.
	 */
	public SQLWarning getWarnings() throws SQLException
		{
			checkIfClosed();
			return _realConn.getWarnings();
		}

	public boolean isClosed() throws SQLException {
		// This never throws for a closed proxy. It answers true without asking the real
		// connection.
		if ( _wasClosed)
		return true;
		return _realConn.isClosed();
	}

	/**
	 Check if this dbConn is for read-only access only.

	 @return true if read only, false otherwise.
	 */
	public boolean isReadOnly() throws SQLException {
		checkIfClosed();
		return _realConn.isReadOnly(); // throws SQLException
	}   //end isReadOnly

	/**
	 * Translate the SQL grammar in this dbConn (if necessary) to the native
	 * grammar so it can be executed by the DBMS.
	 *
	 * @param sqlString
	 *            JDBC grammar SQL
	 * @return native or transformed JDBC grammar
	 */
	public String nativeSQL(String sqlString) throws SQLException
	{
		checkIfClosed();
		return _realConn.nativeSQL(sqlString);
	}  //end nativeSQL


	/**
	 * Return a Callable statement which can be used to execute a SQL CALL
	 * statement on this connection. The query may contain parameters.
	 *
	 * @param callAction
	 *            SQL Call command
	 * @return JDBC Callable statement.
	 */
	public CallableStatement prepareCall(String callAction) throws SQLException
	{
		checkIfClosed();
		CallableStatement callStmt = _realConn.prepareCall(callAction);
		// rememberStatement runs only after prepareCall returns, so a failed prepare is never
		// remembered.
		rememberStatement(callStmt);
		return callStmt;
	}  //end prepareCall


	/**
	 Return a Callable statement which can be used to execute
	 an procedure, function or stored procedure in this dbConnection. The operation
	 may contain parameters.

	 @param callAction The Callable clause to execute in this dbConnection.
	 @return a Callable statement statement class to execute the class.
	 */
	public CallableStatement prepareCall(
		String callAction,
		int resultSetType,
		int resultSetConcurrency)
		throws SQLException
	{
		checkIfClosed();
		CallableStatement callStmt =
			_realConn.prepareCall(callAction, resultSetType, resultSetConcurrency);
		rememberStatement(callStmt);
		return callStmt;
	}   //end prepareCall


/**
 Return a prepared statement which can be used to execute an SQL statement
 on this dbConnection. The statement may contain parameters.

 @param sqlString The SQL Statement to execute.
 @return a JDBC PREPARED STATEMENT which can be used to execute a statement.
 */
	public PreparedStatement prepareStatement(String sqlString)
		throws SQLException
	{
		checkIfClosed();
		PreparedStatement preparedStmt = _realConn.prepareStatement(sqlString);
		rememberStatement(preparedStmt);
		return preparedStmt;
	}   //end prepareStatement


	/**
	 Return a prepared statement which can be used to execute an SQL statement
	 on this dbConnection. The statement may contain parameters.

	 @param sqlString The SQL Statement to execute.
	 @param resultSetType	the result set type.
	 @param resultSetConcurrency the result set concurrency
	 @return a JDBC PREPARED STATEMENT which can be used to execute a statement.
	 */
	public PreparedStatement prepareStatement(
		String sqlString,
		int resultSetType,
		int resultSetConcurrency)
		throws SQLException
	{
		checkIfClosed();
		PreparedStatement preparedStmt =
			_realConn.prepareStatement(sqlString, resultSetType, resultSetConcurrency);
		rememberStatement(preparedStmt);
		return preparedStmt;
	}   //end prepareStatement

	/**
	 * Hook for remembering a statement created through this connection;
	 * does nothing here.
	 *
	 * @param sqlStmt
	 *            the statement created.
	 */

	protected void rememberStatement(Statement sqlStmt) {
	}

	/**
	 Undo all changes made since the last commit or rollback.

	 @exception SQLException thrown if an error occurs accessing the database
	 or if the database dbConnection is not in manual commit mode.
	 */
	public void rollback() throws SQLException
		{
			checkIfClosed();
			_realConn.rollback();
		}


	/**
	 Set this dbConnection.autoCommit property

	 @param newState the state to put this connection.autocommit in.

	 set the autocommit to be the specified state. If this dbconnection is closed,
	 this method throws a SQLException.
	 */
		public void setAutoCommit( boolean newState ) throws SQLException
		{
			checkIfClosed();
			_realConn.setAutoCommit( newState );
		}

		public void setCatalog( String value ) throws SQLException
		{
			checkIfClosed();
			_realConn.setCatalog( value );
		}

		public void setReadOnly( boolean value ) throws SQLException
			{
				checkIfClosed();
				_realConn.setReadOnly( value );
			}


	public void setTransactionIsolation( int value ) throws SQLException
	{
		checkIfClosed();
		_realConn.setTransactionIsolation( value );
	}

			public void setTypeMap( Map map ) throws SQLException
	{
		checkIfClosed();
		_realConn.setTypeMap(map);
	}

	/**
	 * Writes to standard output, not to a logger.
	 */
	private static void trace(String msg) {
		System.out.println(msg);
	}

	/** Return flag if this connection is closed or not */
	protected boolean wasClosed() {
		// Lets subclasses test closed state without the exception that checkIfClosed throws.
		return _wasClosed;
	}

	public void setHoldability(int arg0) throws SQLException {
		_realConn.setHoldability(arg0);
	}

	public Savepoint setSavepoint() throws SQLException {
		return _realConn.setSavepoint();
	}

	public Savepoint setSavepoint(String arg0) throws SQLException {
		return _realConn.setSavepoint(arg0);
	}

	public void releaseSavepoint(Savepoint arg0) throws SQLException {
		_realConn.releaseSavepoint(arg0);
	}

	public int getHoldability() throws SQLException {
		return _realConn.getHoldability();
	}

	public void rollback(Savepoint arg0) throws SQLException {
		_realConn.rollback(arg0);
	}

	public Statement createStatement(int arg0, int arg1, int arg2)
			throws SQLException {
		checkIfClosed();
		Statement stmt = _realConn.createStatement(arg0, arg1, arg2);
		rememberStatement(stmt);
		return stmt;
	}

	public PreparedStatement prepareStatement(String arg0, int arg1)
			throws SQLException {
		checkIfClosed();
		PreparedStatement stmt = _realConn.prepareStatement(arg0, arg1);
		rememberStatement(stmt);
		return stmt;
	}

	public PreparedStatement prepareStatement(String arg0, int[] arg1)
			throws SQLException {
		checkIfClosed();
		PreparedStatement stmt = _realConn.prepareStatement(arg0, arg1);
		rememberStatement(stmt);
		return stmt;
	}

	public PreparedStatement prepareStatement(String arg0, String[] arg1)
			throws SQLException {
		checkIfClosed();
		PreparedStatement stmt = _realConn.prepareStatement(arg0, arg1);
		rememberStatement(stmt);
		return stmt;
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2,
			int arg3) throws SQLException {
		checkIfClosed();
		PreparedStatement stmt = _realConn.prepareStatement(arg0, arg1, arg2, arg3);
		rememberStatement(stmt);
		return stmt;
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2,
			int arg3) throws SQLException {
		checkIfClosed();
		CallableStatement stmt = _realConn.prepareCall(arg0, arg1, arg2, arg3);
		rememberStatement(stmt);
		return stmt;
	}

	public Clob createClob() throws SQLException {
		return _realConn.createClob();
	}

	public Blob createBlob() throws SQLException {
		return _realConn.createBlob();
	}

	public NClob createNClob() throws SQLException {
		return _realConn.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return _realConn.createSQLXML();
	}

	public boolean isValid(int arg0) throws SQLException {
		return _realConn.isValid(arg0);
	}

	public void setClientInfo(String arg0, String arg1)
			throws SQLClientInfoException {
		_realConn.setClientInfo(arg0, arg1);
	}

	public void setClientInfo(Properties arg0) throws SQLClientInfoException {
		_realConn.setClientInfo(arg0);
	}

	public String getClientInfo(String arg0) throws SQLException {
		return _realConn.getClientInfo(arg0);
	}

	public Properties getClientInfo() throws SQLException {
		return _realConn.getClientInfo();
	}

	public Array createArrayOf(String arg0, Object[] arg1) 
			throws SQLException{
		return _realConn.createArrayOf(arg0, arg1);
	}

	public Struct createStruct(String arg0, Object[] arg1)  throws SQLException{
		return _realConn.createStruct(arg0, arg1);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		
	}

	@Override
	public String getSchema() throws SQLException {
		return null;
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return 0;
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
