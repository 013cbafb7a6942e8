/*
 * Acts as a client-side proxy for the JavatoServer interface, turning each method into a remote
 * request on the wrapped object reference. Each method opens a request named after the operation
 * and writes its arguments to the request's output stream in declaration order. It then invokes
 * the request and reads the reply from the input stream. The methods share no state beyond the
 * inherited reference, so they can be called in any order from this side. Each attempt uses a new
 * request, which the finally block closes whether the attempt returns, throws or loops to retry.
 */
package com.sybase.jaguar.system;

// Every call is retried while the server reports TRANSIENT, giving up on the
// tenth failure; user exceptions are reported to the caller as UNKNOWN.
class _st_JavatoServer
		  extends com.sybase.CORBA.ObjectRef
		  implements JavatoServer
{
			/**
			 * Passes the repository ID of the IDL interface and the existing reference to the
			 * superclass, so this stub addresses the same remote object as ref. Both the class and
			 * the constructor are package-private, so only code in this package can create one.
			 */
			_st_JavatoServer(com.sybase.CORBA.ObjectRef ref)
					    { super("IDL:Jaguar/JavatoServer:1.0", ref);
					    }

/**
 * Sends a flag and a message and returns the server's boolean reply. The arguments go out as a CDR
 * boolean followed by a string; CDR values carry no names, so this order must match the IDL
 * operation or the server misreads them.
 */
public boolean JagSrvLog(boolean selectLog, java.lang.String message)
	 {
	// Holds the most recent TRANSIENT so that the exception reaching the caller is the server's
	// own last failure, with its minor code and completion status, and not a newly built one.
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	// Counts failed attempts. It is declared outside the loop so it survives retries, and nothing
	// resets it, so ten TRANSIENTs in total end the call even if they are not consecutive.
	int attempt = 0;
	// The loop ends only through a return or a thrown exception. A caught TRANSIENT falls through
	// to the next pass: for example, two TRANSIENTs and then a success mean three invocations and
	// a normal return.
	while (true)
	   {
		// Reset to null on every pass so the finally block can tell whether __request created a
		// request before something failed. If __request itself throws, there is nothing to close.
		com.sybase.CORBA._Request request = null;
		try 
		   {
			// A new request is built for each attempt and named by the operation string, which is
			// sent exactly as written. The request from a failed attempt has already been closed
			// and is never reused.
			request = this.__request("JagSrvLog");
			// The arguments are written after the request is created and before invoke. The
			// server's reply is read only after invoke.
			org.omg.CORBA.portable.OutputStream paramStream = request.getOutputStream();
			paramStream.write_boolean(selectLog);
			paramStream.write_string(message);
			// Only TRANSIENT and UserException are caught below. Any other exception thrown here,
			// for example another CORBA system exception, leaves the method after the first
			// attempt with no retry, once the finally block has closed the request.
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			// Java evaluates the return expression before the finally block runs, so the reply is
			// fully read before the request is closed.
			return (boolean)returnStream.read_boolean();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			// Keeps the caught exception so the tenth failure can be rethrown unchanged.
			my_ex_TRANSIENT = ex;
			// The pre-increment counts the failure just caught. Attempts 1 to 9 retry at once with
			// no delay, and the tenth rethrows, so one call makes at most ten invocations.
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			// Only the type field of the server's user exception survives; it becomes the reason
			// string of an UNKNOWN system exception. Callers cannot catch a specific user
			// exception type, and this path is never retried.
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	// The null check covers a failure inside __request. On every other path, including a
	  	// retry, the request is closed before the loop starts again, so one call has at most one
	  	// open request at a time.
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Uses the same pattern with no arguments: it names the operation, invokes it without writing to a
 * parameter stream, and returns the single string in the reply.
 */
public java.lang.String JagGetServerName()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			// The operation has no in parameters, so no output stream is fetched between creating
			// and invoking the request.
			request = this.__request("JagGetServerName");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			// The reply holds only this string, so nothing is left unread when the request is
			// closed.
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * The operation name, including its lower-case "get", is sent character for character, so it must
 * match the server's spelling exactly.
 */
public java.lang.String JaggetInstanceId()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JaggetInstanceId");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Returns the reply string unchanged. The stub caches nothing, so every call makes its own round
 * trip.
 */
public java.lang.String JagGetUserName()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetUserName");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Same no-argument pattern: the server's string reply is passed straight back to the caller.
 */
public java.lang.String JagGetPassword()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetPassword");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Returns the server's string reply as is; this stub neither parses nor checks it.
 */
public java.lang.String JagGetHostName()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetHostName");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * The string comes from the server's reply and is not computed here.
 */
public java.lang.String JagGetPeerAddress()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetPeerAddress");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Sends one 32-bit value and reads no reply data, so the method returns as soon as invoke
 * completes. The value is not range-checked, so zero or a negative count reaches the server as
 * given.
 */
public void JagSleep(int microSeconds)
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagSleep");
			org.omg.CORBA.portable.OutputStream paramStream = request.getOutputStream();
			// write_long carries an IDL long, which is 32 bits like a Java int, so the value is
			// sent without narrowing.
			paramStream.write_long(microSeconds);
			request.invoke();
			// Returning from inside try still runs the finally block, so the request is closed
			// before control leaves the method.
			return;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * No-argument call whose only reply value is a string, returned without checks.
 */
public java.lang.String JagGetManagerURL()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetManagerURL");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Same pattern: the reply string goes back to the caller untouched.
 */
public java.lang.String JagGetSystemUser()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetSystemUser");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Same pattern as the other string getters; the reply is returned exactly as read.
 */
public java.lang.String JagGetSystemPassword()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetSystemPassword");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * No arguments; returns the single string carried in the reply.
 */
public java.lang.String getComponentName()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("getComponentName");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * No arguments; returns the reply string without interpreting it.
 */
public java.lang.String getPackageName()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("getPackageName");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Takes no arguments and reads no reply. Each TRANSIENT on this call leads to a new invocation of
 * the same operation, up to ten in all.
 */
public void incrementShObjLockCount()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("incrementShObjLockCount");
			request.invoke();
			return;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Same shape as the increment call: an empty request, no reply data, and up to ten invocations if
 * TRANSIENTs occur.
 */
public void decrementShObjLockCount()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("decrementShObjLockCount");
			request.invoke();
			return;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * The operation name is sent with its lower-case "o"; the reply is a single string.
 */
public java.lang.String getobjectKey()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("getobjectKey");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Returns the single 32-bit IDL long in the reply. The int cast changes nothing, because read_long
 * already yields an int.
 */
public int getShPropLockCount()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("getShPropLockCount");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (int)returnStream.read_long();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * No arguments and no reply data. The method returns normally once invoke completes without
 * throwing.
 */
public void ClearShPropLockCount()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("ClearShPropLockCount");
			request.invoke();
			return;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Returns the boolean reply directly; a false result is an ordinary return, not an error.
 */
public boolean JaginJaguar()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JaginJaguar");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (boolean)returnStream.read_boolean();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Writes one string argument and returns the boolean the server sends back.
 */
public boolean JCMPreReleaseConn(java.lang.String conn)
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JCMPreReleaseConn");
			org.omg.CORBA.portable.OutputStream paramStream = request.getOutputStream();
			paramStream.write_string(conn);
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (boolean)returnStream.read_boolean();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Writes four strings in this exact order. CDR strings carry no field names, so swapping any two
 * would, for example, give the server the password as the user name.
 */
public java.lang.String JCMPreGetConn(java.lang.String serverName, java.lang.String userName, java.lang.String password, java.lang.String cmd)
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JCMPreGetConn");
			org.omg.CORBA.portable.OutputStream paramStream = request.getOutputStream();
			paramStream.write_string(serverName);
			paramStream.write_string(userName);
			paramStream.write_string(password);
			paramStream.write_string(cmd);
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Writes five strings and then a 32-bit long. connStatus goes last to match its position in the
 * signature.
 */
public boolean JCMPostGetConn(java.lang.String serverName, java.lang.String userName, java.lang.String password, java.lang.String cmd, java.lang.String connId, int connStatus)
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JCMPostGetConn");
			org.omg.CORBA.portable.OutputStream paramStream = request.getOutputStream();
			paramStream.write_string(serverName);
			paramStream.write_string(userName);
			paramStream.write_string(password);
			paramStream.write_string(cmd);
			paramStream.write_string(connId);
			paramStream.write_long(connStatus);
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (boolean)returnStream.read_boolean();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * The reply holds the boolean result first and then the two out values in declaration order.
 * Reading them in any other order would decode the stream wrongly.
 */
public boolean JCMGetProps(org.omg.CORBA.StringHolder roleName, org.omg.CORBA.BooleanHolder globalConn)
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JCMGetProps");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			boolean _ret = (boolean)returnStream.read_boolean();
			// The holders are filled only after invoke succeeds, so a call that throws leaves them
			// untouched. Both holders must be non-null: a null roleName throws
			// NullPointerException here, and a null globalConn throws after roleName has already
			// been set.
			roleName.value = returnStream.read_string();
			globalConn.value = returnStream.read_boolean();
			// The result, read first, is returned only after both holders are set.
			return _ret;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Empty request and no reply data; the call returns once invoke completes.
 */
public void Java_InstanceContext_continueWork()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("Java_InstanceContext_continueWork");
			request.invoke();
			return;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Same shape as the other InstanceContext calls: no arguments, no reply values, and up to ten
 * invocations under TRANSIENT.
 */
public void Java_InstanceContext_completeWork()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("Java_InstanceContext_completeWork");
			request.invoke();
			return;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * No arguments or reply values. Any exception other than TRANSIENT reaches the caller after one
 * attempt.
 */
public void Java_InstanceContext_rollbackWork()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("Java_InstanceContext_rollbackWork");
			request.invoke();
			return;
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Returns the server's boolean reply as read; the stub keeps no record of it between calls.
 */
public boolean Java_InstanceContext_inTransaction()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("Java_InstanceContext_inTransaction");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (boolean)returnStream.read_boolean();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Same boolean pattern: the flag comes from the server on every call and is never cached.
 */
public boolean Java_InstanceContext_isRollbackOnly()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("Java_InstanceContext_isRollbackOnly");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (boolean)returnStream.read_boolean();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Reads one 32-bit IDL long from the reply and returns it as an int.
 */
public int JagGetIIOPVersion()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("JagGetIIOPVersion");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (int)returnStream.read_long();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Sends the feature string and returns the server's 32-bit reply as an int, without interpreting
 * it here.
 */
public int checkFeatureLicensed(java.lang.String feature)
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("checkFeatureLicensed");
			org.omg.CORBA.portable.OutputStream paramStream = request.getOutputStream();
			paramStream.write_string(feature);
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return (int)returnStream.read_long();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * Sends the given string and returns whatever string the server replies with; this stub attaches
 * no meaning to that reply.
 */
public java.lang.String setWebApplicationName(java.lang.String string)
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("setWebApplicationName");
			org.omg.CORBA.portable.OutputStream paramStream = request.getOutputStream();
			paramStream.write_string(string);
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

/**
 * No arguments; returns the reply string exactly as read.
 */
public java.lang.String getWebApplicationName()
	 {
	org.omg.CORBA.TRANSIENT my_ex_TRANSIENT;
	int attempt = 0;
	while (true)
	   {
		com.sybase.CORBA._Request request = null;
		try 
		   {
			request = this.__request("getWebApplicationName");
			request.invoke();
			org.omg.CORBA.portable.InputStream returnStream = request.getInputStream();
			return returnStream.read_string();
		   } 
		catch (org.omg.CORBA.TRANSIENT ex)
		   {
			my_ex_TRANSIENT = ex;
			if(++attempt == 10)
				throw my_ex_TRANSIENT;
		   }
	    catch (com.sybase.CORBA.UserException ex)
			{
			throw new org.omg.CORBA.UNKNOWN(ex.type);
			}
	    finally {
	  	if (request != null)
			request.close();
		     }
	     }
	  }

}
