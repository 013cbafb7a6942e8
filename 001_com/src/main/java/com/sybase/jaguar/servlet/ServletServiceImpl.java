/*
 * Session bean whose business methods pass servlet-management requests on to static ServletEngine
 * operations; its lifecycle callbacks only store the SessionContext. The start, stop and refresh
 * methods share one shape: trace the call, then run the engine operation. On any Throwable they
 * log through the web application's context, falling back to the default context if that lookup
 * throws ServletException, and then throw a JagServletException carrying only t.toString().
 * Overloads without a web application name pass "", and pingServlet is startServlet with
 * keepInPool false.
 */
package com.sybase.jaguar.servlet;

import com.sybase.jaguar.servlet.ServletServicePackage.ServiceStatus;

import javax.ejb.SessionContext;
import javax.servlet.ServletException;

public class ServletServiceImpl implements javax.ejb.SessionBean {
	SessionContext _context;

	public void setSessionContext(SessionContext sessionContext)
		throws java.rmi.RemoteException {
		_context = sessionContext;
	}

	public void ejbCreate() throws java.rmi.RemoteException,
		javax.ejb.CreateException {
	}

	public void ejbActivate() throws java.rmi.RemoteException {
	}

	public void ejbPassivate() throws java.rmi.RemoteException {
	}

	public void ejbRemove() throws java.rmi.RemoteException {
	}

	public ServiceStatus doService(String cmd)
		throws java.rmi.RemoteException, JagServletException {
		// The engine's status is returned as is; engine exceptions are neither logged nor wrapped
		// here, unlike in the start, stop and refresh methods.
		ServiceStatus ss = ServletEngine.service(cmd);
		ServletEngine.trace(
			"Returning from doService(): " + ss.value());
		return ss;
	}

	public int stopServlet(
		String servletName,
		boolean waitForDestroy,
		boolean waitForCompletion)
		throws JagServletException, java.rmi.RemoteException {
		ServletEngine.trace(
			"ServletServiceImpl.stopServlet(): " + servletName);
		// An empty web application name is what every overload in this class without a web app
		// name passes.
		return stopServlet(
			"",
			servletName,
			waitForDestroy,
			waitForCompletion);
	}

	public int stopServlet(
		String webAppName,
		String servletName,
		boolean waitForDestroy,
		boolean waitForCompletion)
		throws JagServletException, java.rmi.RemoteException {
		ServletEngine.trace(
			"ServletServiceImpl.stopServlet("
				+ webAppName
				+ "/"
				+ servletName
				+ ")");
		// The 0 is only a starting value; the code returned always comes from the engine, because
		// the catch block always throws.
		int errorCode = 0;
		try {
			errorCode =
				ServletEngine.stopServlet(
					webAppName,
					servletName,
					waitForDestroy,
					waitForCompletion);
		} catch (Throwable t) {
			// The lookup is for logging only, so an unknown web application name still gets the
			// failure logged through the default context.
			JagServletContext ctx = null;
			try {
				ctx = ServletEngine.getServletContext(webAppName);
			} catch (ServletException e) {
				// Fall back to the default servlet context
				ctx = ServletEngine.getServletContext();
			}
			ServletEngine.logMessage(
				ctx,
				"Unable to stop servlet "
					+ webAppName
					+ "/"
					+ servletName
					+ ": "
					+ t.toString(),
				t);
			// Only the text of t goes into the new exception; the throwable itself goes only to
			// logMessage.
			throw new JagServletException(t.toString());
		}
		return errorCode;

	}

	//start a servlet 
	public int startServlet(String servletName, boolean keepInPool)
		throws JagServletException, java.rmi.RemoteException {
		return startServlet("", servletName, keepInPool);
	}

	//start a servlet with specified web application
	public int startServlet(
		String webAppName,
		String servletName,
		boolean keepInPool)
		throws JagServletException, java.rmi.RemoteException {
		ServletEngine.trace(
			"ServletServiceImpl.startServlet("
				+ webAppName
				+ "/"
				+ servletName
				+ ")");
		int errorCode = 0;
		try {
			errorCode =
				ServletEngine.startServlet(webAppName, servletName, keepInPool);
		} catch (Throwable t) {
			// Unlike the stop path, a start failure is also traced before it is logged.
			ServletEngine.trace("startServlet:" + t.toString());
			JagServletContext ctx = null;
			try {
				ctx = ServletEngine.getServletContext(webAppName);
			} catch (ServletException e) {
				// Fall back to the default servlet context
				ctx = ServletEngine.getServletContext();
			}
			ServletEngine.logMessage(
				ctx,
				"Unable to start servlet "
					+ webAppName
					+ "/"
					+ servletName
					+ ": "
					+ t.toString(),
				t);
			throw new JagServletException(t.toString());
		}

		return errorCode;
	}

	//start all servlets of the specified web application
	public int startWebAppServlets(String webAppName)
		throws JagServletException, java.rmi.RemoteException {
		ServletEngine.trace(
			"ServletServiceImpl.startWebAppServlets(" + webAppName + ")");
		int errorCode = 0;
		try {
			// The engine starts every servlet of the web application in one call and supplies the
			// code returned.
			errorCode = ServletEngine.startWebAppServlets(webAppName);
		} catch (Throwable t) {
			JagServletContext ctx = null;
			try {
				ctx = ServletEngine.getServletContext(webAppName);
			} catch (ServletException e) {
				// Fall back to the default servlet context
				ctx = ServletEngine.getServletContext();
			}
			ServletEngine.logMessage(
				ctx,
				"Unable to start the servlets in web application "
					+ webAppName
					+ ": "
					+ t.toString(),
				t);
			throw new JagServletException(t.toString());
		}

		return errorCode;
	}

	//ping a servlet
	public int pingServlet(String servletName)
		throws JagServletException, java.rmi.RemoteException {
		// A ping goes through startServlet's logging and wrapping, with keepInPool false.
		return startServlet(servletName, false);
	}

	public int refreshServletEngine(String type, String revokeName)
		throws JagServletException, java.rmi.RemoteException {
		ServletEngine.trace(
			"ServletServiceImpl.refreshServletEngine: "
				+ type
				+ " "
				+ revokeName);
		// Stays 0 for any other type; the comparison is case-sensitive, so "server" does nothing.
		int errorCode = 0;
		// Only server and application level changes refresh the engine
		if (type.equals("Server")
			|| type.equals("Application")) {
			try {
				// refresh Servlet Engine
				errorCode = ServletEngine.refreshServletEngine(true);
			} catch (Throwable t) {
				JagServletContext ctx = null;
				// No web application name exists here, so the default context is used directly.
				ctx = ServletEngine.getServletContext();
				ServletEngine.logMessage(
					ctx,
					"refresh for servlet engine failed:" + t.toString(),
					t);
				throw new JagServletException(t.toString());
			}
		}
		return errorCode;
	}

	//refresh a servlet
	public int refreshServlet(String servletName, boolean keepInPool)
		throws JagServletException, java.rmi.RemoteException {
		return refreshServlet("", servletName, keepInPool);
	}

	//refresh a servlet with specified web application
	public int refreshServlet(
		String webAppName,
		String servletName,
		boolean keepInPool)
		throws JagServletException, java.rmi.RemoteException {
		ServletEngine.trace(
			"ServletServiceImpl.refreshServlet("
				+ webAppName
				+ "/"
				+ servletName
				+ ")");
		int errorCode = 0;
		try {
			errorCode =
				ServletEngine.refreshServlet(
					webAppName,
					servletName,
					keepInPool);
		} catch (Throwable t) {
			JagServletContext ctx = null;
			try {
				ctx = ServletEngine.getServletContext(webAppName);
			} catch (ServletException e) {
				// Fall back to the default servlet context
				ctx = ServletEngine.getServletContext();
			}
			ServletEngine.logMessage(
				ctx,
				"refresh for servlet "
					+ webAppName
					+ "/"
					+ servletName
					+ " failed: "
					+ t.toString(),
				t);
			throw new JagServletException(t.toString());
		}
		return errorCode;
	}

	public boolean processErrorPage(int errorCode, String errorMsg)
		throws JagServletException, java.rmi.RemoteException {
		ServletEngine.trace("ServletServiceImpl.processErrorPage()");
		// Engine exceptions pass straight through without logging.
		return ServletEngine.processErrorPage(errorCode, errorMsg);
	}

	/**
	 * run, start, stop and refreshRoles delegate with no catch, so an engine RuntimeException
	 * reaches the caller unlogged.
	 */
	public void run() {
		ServletEngine.trace("Running JaguarServlet/ServletService.");
		ServletEngine.run();
	}

	public void start() {
		ServletEngine.trace("Starting JaguarServlet/ServletService.");
		ServletEngine.start();
	}

	public void stop() {
		ServletEngine.trace("Stopping JaguarServlet/ServletService.");
		ServletEngine.stop();
	}

	public void refreshRoles() {
		ServletEngine.trace("JaguarServlet/refreshRoles starting ...");
		ServletEngine.refreshRoles();
	}
}
