package com.sybase.jaguar.servlet;

import com.sybase.jaguar.server.ClassLoaderSetter;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

// Servlet specific class.  All servlet-specific aspects of a context are
// here.

public class JagServlet {

    // Servlet state
    private static final int	STATE_UNINITIALIZED = -1;
    /**
     * Any value above STATE_INITIALIZED is the number of threads currently inside service().
     */
    private static final int	STATE_INITIALIZED = 0; // also == no servicing
    // > STATE_INITIALIZED => # threads servicing

    // instance variables
    private String		_name;	// servlet name
    private ServletProps	_props; // servlet properties
    private int			_state = STATE_UNINITIALIZED;
    private Object		_lock = new Object(); // Synchronize object
    private Servlet             _srv; // Servlet object
    private JagServletConfig	_config;
    private JagServletContext	_ctx; // servlet's context

    protected JagServlet(JagServletContext ctx,
	       String name,
               ServletProps props)
        throws ClassNotFoundException,
               InstantiationException,
               IllegalAccessException
    {
	ServletEngine.trace("JagServlet()");

	_ctx = ctx;
	_name = name;
	_props = props;
	_state = STATE_UNINITIALIZED;

        // The class is loaded through the context's class loader, so it resolves against the web
        // application's classes. Load or instantiation failures propagate out of the constructor.
        _srv = (Servlet) _ctx.getClassLoader().
                             loadClass(_props.getClassName()).newInstance();

	// create a config for this servlet
	Hashtable htable = _props.getInitParamsTable();
	// A non-null params table is used directly. Otherwise the comma-separated initargs string is
	// parsed.
	if (htable == null) {    // using initargs from web.xml
            _config = new JagServletConfig(_ctx, _props.getInitArgs());
        }
        else {
            _config = new JagServletConfig(_ctx);
            _config.setInitParams(htable);
        }
        _config.setServletName(name);
    }

    protected Servlet getServlet() {
	return _srv;
    }

    /**
     * Runs the servlet's init at most once per uninitialized period. service() calls this while
     * already holding _lock, which works because Java monitors are reentrant.
     */
    protected void init() throws ServletException
    {	
	synchronized (_lock) {
	    if (_state == STATE_UNINITIALIZED) {
		String prevWebAppName = null;
		try {
		    // set application name
		    prevWebAppName = setWebApplicationName();

                    // On JVMs older than 1.2 the thread's context class loader is left unchanged.
                    if (ServletEngine.getJVMVersion() >= 1.2)
                    {
		        // set current thread's classloader to be this servlet's
                        // classloader
                        ClassLoaderSetter.setThreadClassLoader(_ctx.getClassLoader());
                    }
		    // init servlet - user-written code
		    _srv.init(_config);

		    // set state
		    _state = STATE_INITIALIZED;
		} finally {
		    // restore previous app name
		    restoreWebApplicationName(prevWebAppName);
		}
	    } // else already initialized: nothing to do
	}
    }

    // Other objects in the context must also be freed once this
    // returns true
    protected boolean destroy(boolean startContextUnloadAnyway) {
	boolean retval = false;

	synchronized(_lock) {
	    if (_state == STATE_UNINITIALIZED) {
		retval = true;
	    } else if ((_state == STATE_INITIALIZED) ||
		       (startContextUnloadAnyway && _state > STATE_INITIALIZED)) {
		String prevWebAppName = null;
		try {
		    // set application name
		    prevWebAppName = setWebApplicationName();

                    if (ServletEngine.getJVMVersion() >= 1.2)
                    {
		        // set current thread's classloader to be this servlet's
                        // classloader
                        ClassLoaderSetter.setThreadClassLoader(_ctx.getClassLoader());
                    }

		    _srv.destroy();
		    _state = STATE_UNINITIALIZED;
		    retval = true;
		} finally {
		    // restore previous app name
		    restoreWebApplicationName(prevWebAppName);
		}
	    } // else servlet has been initialized but other threads present
	}
	return retval;
    }

    protected void service(JaguarRequest req, JaguarResponse res)
	throws ServletException, IOException {

	// If not initialized, init the servlet
	synchronized(_lock) {
	    // init and the increment share one lock hold. A concurrent destroy() therefore never sees
	    // an idle initialized servlet that is about to be serviced.
	    init();
	    _state++;
	}
	String prevWebAppName = null;
	try {
	    req.setSessionTimeout(_props.getSessionTimeout());

	    // set the application name
	    prevWebAppName = setWebApplicationName();
            if (ServletEngine.getJVMVersion() >= 1.2)
            {
		// set current thread's classloader to be this servlet's
		// classloader
                ClassLoaderSetter.setThreadClassLoader(_ctx.getClassLoader());
	    }
	    _srv.service(req, res);
	} catch (Throwable e) {
	    // ServletExceptions, IOExceptions and unchecked exceptions are passed on as they
	    // are; any other Throwable is wrapped in a ServletException.

	    String errmsg = "Servlet " + _name +
		" threw the exception: " + e.toString();

	    // ServletException, IOException and unchecked exceptions are rethrown unchanged, so that
	    // the dispatcher finds their error pages. Anything else, including Errors, becomes a
	    // ServletException carrying the cause.
	    if (e instanceof ServletException) {
		throw (ServletException)e;
	    }

	    if (e instanceof RuntimeException) {
		throw (RuntimeException)e;
	    }

	    if (e instanceof IOException) {
		throw (IOException)e;
	    }

	    throw new ServletException(errmsg, e);

	} finally {
	    synchronized(_lock) {
		// A forced destroy may have reset the state to -1 while this thread was still servicing.
		// Without this guard the count would drop below -1.
		if (_state > STATE_INITIALIZED) {
		    --_state;
		    ServletEngine.trace("Decremented _state:" + _state);
		}
	    }
	    // restore previous app name
	    restoreWebApplicationName(prevWebAppName);
	}
    } // service

    /**
     * Returns the name that was active before, so the caller can put it back.
     */
    private String setWebApplicationName() {
	ServletEngine.trace("setWebApplicationName(" + _ctx.getContextName() + ")");
	String previousWebAppName = ServletEngine.getJavatoServer().sc().
	    setWebApplicationName(_ctx.getContextName());
	ServletEngine.trace("prevWebAppName=" + previousWebAppName);
	return previousWebAppName;
    }

    private void restoreWebApplicationName(String previousWebAppName) {
	ServletEngine.trace("restoreWebApplicationName(" + previousWebAppName + ")");
	// The server name is only reset when it differs from this context's name.
	if (previousWebAppName != null && !previousWebAppName.equals(_ctx.getContextName()))
	    ServletEngine.getJavatoServer().sc().
		setWebApplicationName(previousWebAppName);
    }
}
