/*
 * Client-side proxy for the ObjectContext interface that turns each method call into a remote
 * request on the object reference held by the superclass. Every method follows the same path: it
 * creates a request named after the operation and writes any string argument. It then invokes the
 * request, decodes the reply with a matching helper or primitive read, and closes the request.
 * Attempts that fail with TRANSIENT are repeated up to a fixed count, and user exceptions are
 * rethrown as UNKNOWN. The methods keep no state of their own, so they may be called in any order
 * once the proxy is built.
 */
package com.sybase.ejb;

import CtsComponents.BinarySeqHelper;
import CtsComponents.PropertiesHelper;
import CtsComponents.Property;
import CtsComponents.PropertyValue;
import CtsComponents.PropertyValueHelper;
import CtsComponents.Storage;
import CtsComponents.StorageHelper;
import CtsComponents.StorageKey;
import CtsComponents.StorageKeyHelper;

import FenreTra.SessionInfo;
import FenreTra.SessionInfoHelper;

import org.omg.CosTransactions.Current;
import org.omg.CosTransactions.CurrentHelper;

// Stub class for interface ObjectContext
class _st_ObjectContext extends com.sybase.CORBA.ObjectRef implements ObjectContext {
	//
	// Constructor
	//
	_st_ObjectContext(com.sybase.CORBA.ObjectRef _ref) {
		// Binds this proxy to the interface's repository id and to the reference it wraps; every
		// later __request call is sent through that reference.
		super("IDL:JaguarEJB/ObjectContext:1.0", _ref);
	}

	//
	// Operation getStorage
	//
	public Storage getStorage() {
		// The counter numbers the current attempt, starting at 1. A TRANSIENT failure on attempt
		// 10 is rethrown, so there are at most ten attempts: the first plus nine retries.
		int _retries = 1; 
		Storage _result = null;

		// The loop ends only through break after a decoded reply or through a thrown exception; a
		// TRANSIENT failure below 10 attempts falls through and tries again.
		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				// A fresh request is built on every pass, so a retry never reuses a request that
				// an earlier attempt has already closed.
				_r = __request("getStorage");
				_r.invoke();
				_result = StorageHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				// Example: if attempts 1 through 9 each fail with TRANSIENT, the counter reaches
				// 10. A tenth failure is then rethrown to the caller unchanged.
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				// A user exception has no declared counterpart in this interface, so it reaches
				// the caller as a system exception that carries only the exception's type.
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				// This runs on success, on retry and on a thrown exception, so each attempt
				// releases its request before the next one is built. The null check covers a
				// failure inside __request, before any request exists.
				if (_r != null)
					_r.close();
			}
		}

		// The value can be null only if the helper decoded it as null, because the loop leaves
		// only after a read or by throwing.
		return _result;
	}

	//
	// Operation getStorageKey
	//
	public StorageKey getStorageKey() {
		int _retries = 1; 
		StorageKey _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getStorageKey");
				_r.invoke();
				// The reply is decoded by the helper for the key type; only a fully decoded reply
				// ends the loop.
				_result = StorageKeyHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation getObject
	//
	public org.omg.CORBA.Object getObject() {
		int _retries = 1; 
		org.omg.CORBA.Object _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getObject");
				_r.invoke();
				// The reply holds an object reference, which is read directly from the stream
				// without a helper.
				_result = _r.getInputStream().read_Object();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation getProperty
	//
	public PropertyValue getProperty(String _par_name) {
		int _retries = 1; 
		PropertyValue _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getProperty");
				// Arguments must be written to the output stream after the request is created and
				// before invoke. Because the request is rebuilt on each pass, the name is written
				// again on every retry.
				org.omg.CORBA.portable.OutputStream _os = _r.getOutputStream();
				_os.write_string(_par_name);
				_r.invoke();
				_result = PropertyValueHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation getProperties
	//
	public Property[] getProperties() {
		int _retries = 1; 
		Property[] _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getProperties");
				_r.invoke();
				// The whole property sequence is decoded in one helper call; an empty sequence
				// from the server gives an empty array, not an exception.
				_result = PropertiesHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation setComplete
	//
	public void setComplete() {
		// No reply body is read here, so a successful invoke ends the attempt at once.
		int _retries = 1; 

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("setComplete");
				_r.invoke();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

	}

	//
	// Operation getRollbackOnly
	//
	public boolean getRollbackOnly() {
		int _retries = 1; 
		// The false default is never returned on failure, because the only ways out of the loop
		// are a successful read or an exception.
		boolean _result = false;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getRollbackOnly");
				_r.invoke();
				// The server's answer is read as a single boolean from the reply.
				_result = _r.getInputStream().read_boolean();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation setRollbackOnly
	//
	public void setRollbackOnly() {
		int _retries = 1; 

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				// Like setComplete, this sends a request with no arguments and reads no reply, so
				// a retry after TRANSIENT resends the same operation.
				_r = __request("setRollbackOnly");
				_r.invoke();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

	}

	//
	// Operation getUserTransaction
	//
	public Current getUserTransaction() {
		int _retries = 1; 
		Current _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getUserTransaction");
				_r.invoke();
				// The transaction object is decoded through its CosTransactions helper rather than
				// as a plain object reference.
				_result = CurrentHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation getSessionInfo
	//
	public SessionInfo getSessionInfo() {
		int _retries = 1; 
		SessionInfo _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getSessionInfo");
				_r.invoke();
				// The session data is decoded by its helper in one read.
				_result = SessionInfoHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation isCallerInRole
	//
	public boolean isCallerInRole(String _par_roleName) {
		int _retries = 1; 
		boolean _result = false;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("isCallerInRole");
				org.omg.CORBA.portable.OutputStream _os = _r.getOutputStream();
				// The role name is the only argument and goes on the stream before invoke. The
				// boolean read after invoke is the server's answer for that name.
				_os.write_string(_par_roleName);
				_r.invoke();
				_result = _r.getInputStream().read_boolean();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation lookup
	//
	public org.omg.CORBA.Object lookup(String _par_name) {
		int _retries = 1; 
		org.omg.CORBA.Object _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("lookup");
				org.omg.CORBA.portable.OutputStream _os = _r.getOutputStream();
				// The name is sent as a single string; the reply is read back as a plain object
				// reference that the caller must narrow to its own type.
				_os.write_string(_par_name);
				_r.invoke();
				_result = _r.getInputStream().read_Object();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation getRunAsIdentity
	//
	public byte[][] getRunAsIdentity() {
		int _retries = 1; 
		byte[][] _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getRunAsIdentity");
				_r.invoke();
				// The reply is a sequence of byte arrays, decoded into a two-dimensional array by
				// its helper.
				_result = BinarySeqHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation lookupNameProperty
	//
	public PropertyValue lookupNameProperty(String _par_name) {
		int _retries = 1; 
		PropertyValue _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("lookupNameProperty");
				org.omg.CORBA.portable.OutputStream _os = _r.getOutputStream();
				// Same request shape as getProperty under a different operation name, so the
				// server distinguishes the two by the name given to __request.
				_os.write_string(_par_name);
				_r.invoke();
				_result = PropertyValueHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation lookupNameContext
	//
	public Property[] lookupNameContext(String _par_name) {
		int _retries = 1; 
		Property[] _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("lookupNameContext");
				org.omg.CORBA.portable.OutputStream _os = _r.getOutputStream();
				_os.write_string(_par_name);
				_r.invoke();
				// The name is written once per attempt, and the reply is decoded into a property
				// array as in getProperties.
				_result = PropertiesHelper.read(_r.getInputStream());
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation getObjectEJB
	//
	public org.omg.CORBA.Object getObjectEJB() {
		int _retries = 1; 
		org.omg.CORBA.Object _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getObjectEJB");
				_r.invoke();
				// Returns a plain object reference; any narrowing to a concrete type is left to
				// the caller.
				_result = _r.getInputStream().read_Object();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

	//
	// Operation getUserTransactionEJB
	//
	public org.omg.CORBA.Object getUserTransactionEJB() {
		int _retries = 1; 
		org.omg.CORBA.Object _result = null;

		for (;;) {
			com.sybase.CORBA._Request _r = null;
			try {
				_r = __request("getUserTransactionEJB");
				_r.invoke();
				// The transaction object arrives as a plain object reference, unlike
				// getUserTransaction, which decodes it through the transaction helper.
				_result = _r.getInputStream().read_Object();
				break;
			} catch (org.omg.CORBA.TRANSIENT _tex) {
				if (_retries == 10)
					throw _tex;
				++_retries;
			} catch (com.sybase.CORBA.UserException _uex) {
				throw (org.omg.CORBA.UNKNOWN) new org.omg.CORBA.UNKNOWN(_uex.type);
			} finally {
				if (_r != null)
					_r.close();
			}
		}

		return _result;
	}

}
