package com.sybase.jaguar.servlet;

import com.sybase.CORBA.ORB;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.server.ServerCall;
import com.sybase.jaguar.servlet.ServletServicePackage.ServiceStatus;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;

import java.io.IOException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletResponse;

/**
 * Static request router and lifecycle manager for all servlet contexts of this server. Requests
 * are mapped to a context by the longest matching context path. Contexts are loaded, refreshed and
 * shut down from repository settings.
 */
public class ServletEngine {
  private static final int STATE_SHUTDOWN = 0;
  private static final int STATE_AVAILABLE = 1;
  
  // monitor only data
  private static final int MON_REQUESTS = 0;
  private static final int MON_ACTIVE_REQUESTS = 1;
  private static final int MON_INSTANCES = 2;
  private static final int MON_CURRENT_INSTANCES = 3;
  private static final int MON_SESSIONS = 4;
  private static final int MON_CURRENT_SESSIONS = 5;
  
  private static String _servername = null;
  private static int _state;
  private static org.omg.CORBA.ORB _orb = new ORB();
  private static boolean _servletexec = true;
  private static boolean _httpAcceptLang = false;
  private static JagServletContext _ctx = null;
  /**
   * Keyed by web application name, with "" for the default context.
   */
  private static Hashtable _contexts = new Hashtable();
  /**
   * Keyed by context path, with "/" for the default context. Must stay consistent with _contexts
   * and _contextPathVector.
   */
  private static Hashtable _contextPathMappings = new Hashtable();
  /**
   * Ordered longest path first and guarded by its own monitor. The default context's path is not
   * in it.
   */
  private static Vector _contextPathVector = new Vector();  // sorted collection of context paths.
  private static boolean _tracing = false;
  private static ServerCall _sc = new ServerCall();
  private static long _authTimeout = 3600;  // 1 hr timeout
  private static long _permCacheTimeout = 60*60*2; // 2 hr timeout
  private static JagAuthorization _jagAuthorizer = new JagAuthorization();
  private static final String PROHIBIT_DIRS[] = {"WEB-INF", "META-INF"};
  
  private static JagHttpSessionContext _jagSecHttpSessionCtx = new JagHttpSessionContext(false);
  private static Double _jvmversion = null;
  private static boolean _javaDebug = false;
  
  /**
   * Splits incomingPath into context path and remaining path and lets the context resolve the
   * servlet. Results are written into pathInfo. A path without a matching context path goes to the
   * default context under "/". Throws if a matched context path no longer has a context mapped.
   */
  private static boolean isServletUrl(String incomingPath,
                                      JagServletContext defContext,
                                      JaguarConnection jconn,
                                      JagPathInfo pathInfo) 
                                        throws ServletException {
    String contextPath = null; 
    String remainingPath = null;
    JagServletContext ctx = null;
    
    String webAppName = "";
    boolean isServlet = false;
    
    if (incomingPath == null)
      return false;
    // We need not to check pathLength since it should be 
    // at least 1 in order to make the connection happen.
    int pathLength = incomingPath.length();
    
    // extract context path from the incoming path
    contextPath = determineContextPath(incomingPath);
    if (contextPath == null) {
        contextPath = "/";
        remainingPath = incomingPath;
		ctx = _ctx;
    }
    else {
        remainingPath = incomingPath.substring(contextPath.length());
		trace ("isServletUrl:remainingPath= " + remainingPath);
                ctx = getServletContextByPath(contextPath);
    }
    
    // extract webAppName from the servlet context.
    webAppName = ctx.getContextName();
    trace("WebAppName=" + webAppName);
    if (webAppName == null) {
      webAppName = "";
    }
    isServlet = ctx.parseURL(remainingPath, pathInfo);
    // save the contextPath from determine path to pathInfo .
    pathInfo.contextPath = contextPath;
    trace(pathInfo.toString());
    
    // A null connection means an internal request. The result is returned before any connection
    // variables or static file path are set.
    if (jconn == null) {
      // This is an internal request - we got called when processing
      // a JSP. Thus, we have not JaguarConnection and need not to
      // set any connection variables.
      trace("Internal Request: isServlet=" + isServlet);
      return isServlet;
    }

    // Set contextPath and webAppName for the current connection
    jconn.setContextPath(contextPath);
    jconn.setWebApplication(webAppName);
    
    if (isServlet) {
      // set connection variables with resolved paths. 
      if (pathInfo.servletName != null)
        jconn.setServletName(pathInfo.servletName);
      if (pathInfo.servletPath != null)
        jconn.setServletPath(pathInfo.servletPath);
      if (pathInfo.pathInfo != null)
        jconn.setPathInfo(pathInfo.pathInfo);
    }
    else if (pathInfo.filePath != null) {
      jconn.setFilePath(pathInfo.filePath);
      if (!(pathInfo.filePath.equals(""))) {
        pathInfo.staticFilePath = new String(pathInfo.filePath);
      }
    }
    else if (remainingPath != null && !remainingPath.equals("")) {
      // all is static file path here
      pathInfo.staticFilePath = new String(remainingPath);
    }
    trace("isServlet=" + isServlet);
    return isServlet;
  }
  
  /**
   * Return statuses used here: 0 with ServiceDone for completion, 1 for an error, 2 when a static
   * response was left uncommitted, and 3 with ServiceNotHonored for requests this engine does not
   * take. Static content of the default context is always refused.
   */
  public static ServiceStatus service(String pathBuffer) {
    int rc = -1;
    JaguarConnection jconn = null;
    JaguarRequest request = null;
    JaguarResponse response = null;
    // Starts as the default context, so failures that happen before the request's own context is
    // resolved are still logged somewhere.
    JagServletContext ctx = _ctx;
    String name = null;
    int errorCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
    String errorMessage = null;
    
    // if there is a query string, then it's an internal request from JSP
    // try to extract the query string from this request, later will set the
    // parameters of the request with it.
    
    int delimiter;
    int internal;
    String queryString;

    internal = 0;
    queryString = null;

    // Only the first '?' splits the path. A query string marks an internal request coming from JSP
    // processing. Such a request gets no JaguarConnection, skips transport limits and
    // authentication, and is dispatched to "jspservlet".
    if ((delimiter = pathBuffer.indexOf("?")) != -1) {
      queryString = pathBuffer.substring(delimiter + 1);
      pathBuffer = pathBuffer.substring(0, delimiter);
      trace("internal parameter=" + queryString);
      trace("new path =" + pathBuffer);
      internal = 1;
    }
    
    try {
      boolean isStaticWebAppResource = false;
      JagPathInfo pathInfo = null;
      boolean isServlet = false;
      String webAppName = null;
      
      // only create it if it is not an internal request, that is
      // JSP made it.
      if (internal == 0) 
          jconn = new JaguarConnection();
      
      checkServletEngineAvailability();
      pathInfo = new JagPathInfo();
      isServlet = ServletEngine.isServletUrl(pathBuffer, ctx,
                                             jconn, pathInfo);
      
      String contextPath = pathInfo.contextPath;
      ctx = ServletEngine.getServletContextByPath(contextPath);
      webAppName = ctx.getContextName();
      name = pathInfo.servletName;
      
      
      trace("contextPath=" + contextPath);
                            
      // Make sure a servlet is being invoked or a static file is being served
        
      if (isServlet)
        isStaticWebAppResource = false;
      else if (contextPath != null && !contextPath.equals("") &&
               !contextPath.equals("/")) {
        if (webAppName == null) { 
          rc = 3;
          return ServiceStatus.ServiceNotHonored;
        }
        isStaticWebAppResource = true;
      } else {
          // We are at the default servlet context: static content
          // of the default context is not served, the request is rejected.
          rc = 3;
          return ServiceStatus.ServiceNotHonored;

      }
      
      trace("isStaticWebAppResource: " + isStaticWebAppResource);
      trace("ServletEngine.service()");
      request = new JaguarRequest(ctx, jconn);
      response = new JaguarResponse(ctx, jconn, request);
      
      if (!ctx.isInitialized()) {
        // Webapp failed to init, sent error page
        throw new javax.servlet.ServletException(ctx.getContextName() + ": Failed to initialize." +
                                                 " See log file for more details.");
      }
      request._incomingPath = pathBuffer;
      request._isStaticWebAppResource = isStaticWebAppResource;            

      // check incoming request for possible break-in attempts
      if (isStaticWebAppResource && pathInfo.requestURI != null &&
          pathInfo.requestURI.length() > 1) {
        // Drops the leading '/' and compares in upper case, so "/web-inf/web.xml" is caught as
        // well as "/WEB-INF/web.xml". The match must cover a whole segment, so "/WEB-INF" and
        // "/WEB-INF/x" are refused while "/WEB-INFO/x" is not. Both '/' and '\\' count as
        // separators.
        String reqRes = pathInfo.requestURI.substring(1);
        for (int i = 0; i < PROHIBIT_DIRS.length; i++) {
          if (reqRes.toUpperCase().startsWith(PROHIBIT_DIRS[i])) {
            int dirLen = PROHIBIT_DIRS[i].length();
            if ((reqRes.length() == dirLen) ||
                (reqRes.charAt(dirLen) == '/') ||
                (reqRes.charAt(dirLen) == '\\')) {
              ctx.log("Request tries to access forbidden directory " 
                          + PROHIBIT_DIRS[i] + ", original path " 
                          + pathBuffer);
              // Set before throwing, so the finally block sends 403 rather than the default 500.
              errorCode = HttpServletResponse.SC_FORBIDDEN;
              throw new ServletException("Accessing resources in " 
                                             +  PROHIBIT_DIRS[i] 
                                             + " of a " + "Web Application is not allowed.");
            }
          }
        }
      }

      if (internal == 0) {
          // Check if any HTTP transport limits are exceeded.
          // In this case the request is dropped.
          // NOTE: We don't check limits for JSP URLs
          if (!JagServletContext.getTransportEnforcer().service(request, response)) {
              rc = 0;
              response.getRealResponse().closeResponse();
              return ServiceStatus.ServiceDone;
          }
      }
      
      if (internal == 1) {
        JagRequestDispatcher dispatcher = 
          (JagRequestDispatcher) ctx.getNamedDispatcher("jspservlet");
        if (dispatcher == null) {
          trace("Cannot created RequestDispatcher for internal Request");
          rc = 1;
          return ServiceStatus.from_int(rc);  // error completing
        }
        else {
          trace("created RequestDispatcher for internal Request");
          request.setPathInfo(pathInfo.pathInfo);
          request.setQueryString(queryString);
          request.setParameters(queryString);
          request.setServletPath(pathInfo.servletPath);
          request.setRequestURI(pathInfo.requestURI);
          // An exception from the JSP dispatcher is only logged, and the internal request still
          // reports success (rc 0).
          try {
            dispatcher.service(request, response);
          } catch (Exception e3) {
            _ctx.log(e3,
                     "Failed to precompile JSP " + pathInfo.servletPath);
          }
          trace("returned from service");
          rc = 0;  // successful completion
          return ServiceStatus.from_int(rc);
        }
      }
      
      // Now authenticate the user
      int ret = authenticate(request, response); 
      
      if (ret == 2) {
          rc = 0;
          response.getRealResponse().closeResponse();
          return ServiceStatus.ServiceDone;
      }
      if (ret == 1) {
          // We've got a known user. Now see if he / she is authorized
          // to access requested object
          ret = authorize(request, response);
          if (ret == 2) { 
            rc = 0;
            Principal userPrincipal = request.getUserPrincipal();
            ctx.log("Authorization failure: " + pathBuffer + ", User[" + 
                    userPrincipal.toString() + "]");
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return ServiceStatus.ServiceDone;
          }
      }
      
      // After authorize the value is 1 or 2, so this branch only fires for a 4 coming straight
      // from authenticate.
      if (ret == 4) {
          trace("Done Servicing the request.");
          rc = 0;
          response.getRealResponse().closeResponse();
          return ServiceStatus.ServiceDone;
      }
      
      // The status is 2 when nothing committed the response, including when staticFilePath is null
      // and no file was served.
      if (isStaticWebAppResource) {
        // serve the static content
        
        if (pathInfo.staticFilePath != null) {
            String mimeType = ctx.getMimeType(pathInfo.staticFilePath);
            if (mimeType != null)
              jconn.setMimeType(mimeType);
            
            JagRequestDispatcher dispatcher =
              (JagRequestDispatcher) ctx.getRequestDispatcher(pathInfo.staticFilePath);
            dispatcher.serveStaticContent(jconn, request, response);
        }
        
        trace("doService done");
        
        // response should be committed now.
        if (response.isCommitted())
          rc = 0;
        else
          rc = 2;
      }
      else {
        // bring up the servlet and dispatch the request
        JagRequestDispatcher dispatcher  = 
          (JagRequestDispatcher) ctx.getNamedDispatcher(jconn.getServletName());
          
        if (dispatcher == null) {
          if ((webAppName != null) && (webAppName.length() > 0))
            errorMessage = "Could not service request for servlet " +
              name + " in web application " + webAppName + ".";
          else
            errorMessage = "Could not service request for servlet " +
              name + " in the default ServletContext.";
            
          throw new javax.servlet.ServletException(errorMessage);
        }
        
        trace("created RequestDispatcher");
        
        request.setPathInfo(pathInfo.pathInfo);
        request.setQueryString(pathInfo.queryString);
        
        dispatcher.service(request, response);
        trace("returned from service");
        response.getRealResponse().closeResponse();
        trace("closed response");
        rc = 0;  // successful completion
      }
    }
    catch (UnavailableException e) {
        trace("UnavailableException");
        errorCode = HttpServletResponse.SC_SERVICE_UNAVAILABLE;
        errorMessage = e.getMessage();
        int retry = 0;
        
        if (!e.isPermanent() && 
            (retry = e.getUnavailableSeconds()) > 0) {
            ctx.log("Servlet " + name + ": temporary unavalable, retry after " +
                    retry + " seconds.");
            // Insert a special Header into the HTTP request header
            jconn.addHttpHeaders("Retry-After: " + retry + "\r\n");
        }
    }  
    catch (javax.servlet.ServletException e) {
        if (name != null)
            errorMessage = "Servlet " + name + 
                ": unable to service request: " +
                e.getMessage();
        else
            errorMessage = e.getMessage();
        logMessage(ctx, errorMessage, e);
        // Logs each nested root cause. The walk follows the chain only through ServletExceptions
        // and stops after logging the first cause of another type.
        Throwable rootCause = e.getRootCause();
        while (rootCause != null) {
            ctx.log("The ServletException contained the " +
                "following root cause exception:", rootCause);
            if (rootCause instanceof ServletException)
                rootCause = ((ServletException)rootCause).getRootCause();
            else
                rootCause = null;
        }
    }
    catch (IOException e) {
        errorMessage = "Servlet " + name + 
            ": unable to service request due to I/O error: " +
            e.getMessage();
        ctx.log(e, errorMessage);
    }
    catch (Exception e) {
        errorMessage = "Servlet " + name + 
            ": unexpected exception thrown: " +
            e.toString();
        ctx.log(e, errorMessage);
    }
    catch (Throwable t) {
        errorMessage = "Servlet " + name + 
            ": unexpected exception thrown: " +
            t.toString();
        ctx.log(errorMessage, t);
    }
    finally {

        if (response != null && errorMessage != null) {
            try {  
                response.sendError(errorCode, errorMessage);
                rc = 0;
            }
            catch (Exception e) {
                errorMessage = "Servlet " + name + 
                    ": unable to send error message to client: " +
                    e.toString();
                _ctx.log(e, errorMessage);
                rc = 1;
            }
            catch (Throwable t) {
                errorMessage = "Servlet " + name + 
                    ": unable to send error message to client: " +
                    t.toString();
                _ctx.log(errorMessage);
                rc = 1;
            }
        }
        else if (rc == -1) {
            rc = 0;
        }
    }
        
    trace("ServiceEngine.service(): status: " + rc);
    return ServiceStatus.from_int(rc);
  }
  
  /**
   * Returns true only when the context bound to the current connection sent an error page. Any
   * failure, including a disabled engine or an unknown context path, yields false. Only
   * IOExceptions are logged.
   */
  public static boolean processErrorPage(int errorCode, String errorMessage)
  {
      JaguarConnection jconn = null;
      JaguarRequest request = null;
      JaguarResponse response = null;
      JagServletContext ctx = _ctx;
      String contextPath = null;
      boolean rc = false;
      
      try {
          trace("ServletEngine.processErrorPage()");
          checkServletEngineAvailability();
          
          rc = false;
          jconn = new JaguarConnection();
          contextPath = jconn.getContextPath();
          trace("contextPath=" + contextPath);
          ctx = ServletEngine.getServletContextByPath(contextPath);
          String webAppName = ctx.getContextName();
          request = new JaguarRequest(ctx, jconn);
          response = new JaguarResponse(ctx, jconn, request);
          
          rc = response.getRealResponse().doErrorPage(errorCode, errorMessage);
          
          // If rc is true it indicates that there was an error page
          // which has been sent to the client. We then return true
          // from this method.
      }
      catch (java.io.IOException e) {
          ctx.log(e,
                  "The error page for error code " + errorCode +
                  " could not be processed: " + e.getMessage());
          rc = false;
      }
      catch (Throwable e) {
          // no error page was sent
      }
      
      trace("doErrorPage=" + rc);
      return rc;
  }

  /**
   * starts a servlet in the default servlet context.
   */
  public static int startServlet(String name, boolean unavailable) throws javax.servlet.ServletException, javax.servlet.UnavailableException, 
      IllegalAccessException, InstantiationException, ClassNotFoundException {
    trace("startServlet=" + name + ":" + unavailable);
    return startServlet(null, name, unavailable);
  }

  public static int startServlet(String webAppName, String name, boolean unavailable) throws javax.servlet.ServletException, javax.servlet.UnavailableException, 
      IllegalAccessException, InstantiationException, ClassNotFoundException {
    checkServletEngineAvailability();
    JagServletContext ctx = ServletEngine.getServletContext(webAppName);
    return ctx.startServlet(name, unavailable);
  }

  /**
   * brings up all servlets for a given servlet context or the default servlet context.
   * if the given servlet context does not exist, a ServletException is thrown.
   */
  public static int startWebAppServlets(String webAppName) throws javax.servlet.ServletException {
    trace("startWebAppServlets=" + webAppName);
    checkServletEngineAvailability();
    JagServletContext ctx = ServletEngine.getServletContext(webAppName);
    return ctx.startWebAppServlets();
  }

  /**
   * stops servlets in the default servlet context ONLY.
   */
  public static int stopServlet(String name, boolean txnState, boolean wait) throws javax.servlet.ServletException {
    trace("stopServlet=" + name + ":" + wait);
    return ServletEngine.stopServlet("", name, txnState, wait);
  }

  /**
   * stops servlets in the given servlet context ONLY.
   */
  public static int stopServlet(String webAppName, String name, 
      boolean txnState, boolean wait) throws javax.servlet.ServletException {
    trace("stopServlet=" + webAppName + "/" + name + ":" + wait);
    checkServletEngineAvailability();
    JagServletContext ctx = ServletEngine.getServletContext(webAppName);
    return ctx.stopServlet(name, txnState, wait);
  }

  /**
   * refreshes servlets in the default servlet context.
   */
  public static int refreshServlet(String name, boolean wait) throws javax.servlet.ServletException {
    trace("refreshServlet=" + name + ":" + wait);
    return ServletEngine.refreshServlet("", name, wait);
  }

  /**
   * refreshes all servlets in a servlet context.
   * refresh will happen for loaded servlet contexts.
   * If none exists, a new servlet context will be loaded.
   * New loaded servlet context must be in the installed
   * list, otherwise, returns an exception.
   */
  public synchronized static int refreshServlet(String webAppName, String name, boolean wait) throws javax.servlet.ServletException {
    int rc = 0;
    
    trace("refreshServlet=" + webAppName + "/" + name + ":" + wait);
    checkServletEngineAvailability();
    
    // If web application is not specified, refresh individual servlet
    // in default servlet context.
    if (webAppName == null) {
      // refresh a individual servlet. One already exists. name can be null
      JagServletContext ctx = ServletEngine.getServletContext(webAppName);
      return ctx.refreshServlet(name, wait);
    }
    
    JagServletContext ctx = 
      (JagServletContext) _contexts.get(webAppName);
    if (ctx == null) {
      // ServletContext applicationName has not been loaded yet
      Repository repository = null;
      // get Repository handle
      
      try {
      
      repository = ServletEngine.getRepository();
      
      // get all the installed WebApplications
      String[] webApplications = getInstalledWebAppNames(repository);
      JagServletContext defaultCtx = null;
    
      // Load the web application if it has been installed
      for (int i = 0; ((webApplications != null) && (i < webApplications.length));
           i++) {
        // make sure webApplications[i] is installed
        if (webAppName.equals(webApplications[i])) {
          // found matching web application
          defaultCtx = ServletEngine.loadWebApplication(repository,
                                                        webAppName);
          if (defaultCtx != null)
            defaultCtx.log("ServletEngine: done loading Web Application " + 
                           webAppName);
          return 0;
        }
      }
      }
      catch (Throwable t) {
		 throw new javax.servlet.ServletException("Loading Web Application " + webAppName + " failed: " + t, t);
      }

	  if (ctx == null) {
		  // could not find webAppName
		  String msg = "Web application " + webAppName +
			  " does not exist in the servlet engine.";
		  throw new javax.servlet.ServletException(msg);
	  }
	  return 0;
    }

    // otherwise we already have a context
    String oldPath = ctx.getContextPath();
    
    // ok, refresh the entire web application
    ServletException servletException = null;
    try {
        rc = ctx.refreshServlet(name, wait);
    }
    catch (ServletException e) {
      servletException = e;
    }
    
    if (!ctx.isInitialized()) {
        // Refresh failed, remove the ServletContext from the engine
        trace("ContextPathMap: removing " + oldPath + " - refresh failed");
        ServletEngine._contextPathMappings.remove(oldPath);
        ServletEngine.modifyContextPathVector(null, oldPath);
        ctx.log("Error: Failed to reinitialized web application " + 
                ctx.getContextName());
        ServletEngine._contexts.remove(ctx.getContextName());
        ctx = null;
    }
    else if (!oldPath.equals(ctx.getContextPath())) {
        String newPath = ctx.getContextPath();
        // The context path changed during the refresh: replace the old
        // mapping in the ContextPath map with the new one.
        trace("ContextPathMap: removing " + oldPath +
              " - context path changed");
        ServletEngine._contextPathMappings.remove(oldPath);
        trace("ContextPathMap: adding " + newPath +
              " - context path changed");
        ServletEngine._contextPathMappings.put(newPath, ctx);
        // Update path length vector
        ServletEngine.modifyContextPathVector(newPath, oldPath);
    }

    if (servletException != null) {
      throw servletException;
    }
    return rc;
  }
  
  /**
   * Returns true if the webApplication is one of webApplications.
   * It will be used to compare installed WebApps names to those loadded.
   */
  private static boolean isInstalledWebApp(String webApplication, 
                                             String[] webApplications) {
    // Null or "" counts as installed, so the default context is never shut down by
    // refreshServletEngine. A null list means nothing else is installed.
    if ((webApplication == null) || webApplication.equals(""))
        return true;
    
    if (webApplications == null) {
        return false;
    }
    
    for (int i = 0; i < webApplications.length; i++) {
        if (webApplication.equals(webApplications[i])) {
            // found matching web application
            return true;
        }
    }
    
    // could not find webAppName
    return false;
  }
  
  /**
   * refreshes all servlets in the servlet engine.
   * refresh will happen for servlet contexts already loaded.
   * existing servlet contexts, which are removed
   * from repository, will be shutdown.
   */
  public synchronized static int refreshServletEngine(boolean wait) throws javax.servlet.ServletException {
    JagServletContext ctx = null;
    int rc = 0;
    boolean ServletEngineException = true;
    Repository repository = null;
    String[] webApplications = null;
    boolean webappsError = false;

    trace("refreshServletEngine=" + wait);
    checkServletEngineAvailability();

    // Get the list of installed web applications from the Jaguar configuration. 
    // NOTE: If we can't get the web application list we just continue processing.
    try {
        repository = ServletEngine.getRepository();
        // get list of all valid WebApplications
        webApplications = getInstalledWebAppNames(repository);
    } catch (Throwable sdex) {
        ServletEngine._ctx.log("refreshServletEngine: Failed to get list of installed web applications.", sdex);
        webappsError = true;
        ServletEngine._ctx.log("refreshServletEngine: Continue refresh loaded web applications.");
        // NOTE: We continue processing here with previous webapplication values.
    }

    // go through all loaded ServletContexts
    Enumeration e = _contexts.elements();
    
    while (e.hasMoreElements()) {
      ctx = (JagServletContext) e.nextElement();
      // check to see if the webApplication is installed. If not, uninstall     
      if (webappsError || (isInstalledWebApp(ctx.getContextName(), webApplications))) {
          String oldPath = ctx.getContextPath();
          // found a match, do refresh
          try {
              rc = ctx.refreshServlet("", wait);
          }
          catch (ServletException servletex) {
              ServletEngineException = false;
          }
          if (!ctx.isInitialized()) {
              trace("ContextPathMap: removing " + oldPath + 
                    " - refresh failed");
              ServletEngine._contextPathMappings.remove(oldPath);
              ServletEngine.modifyContextPathVector(null, oldPath);
              ctx.log("Error: Failed to reinitialized web application " + 
                      ctx.getContextName());
              ServletEngine._contexts.remove(ctx.getContextName());
              ctx = null;
              continue;
          }
          else if (!oldPath.equals(ctx.getContextPath())) {
              String newPath = ctx.getContextPath();
              // The context path changed during the refresh: replace the old
              // mapping in the ContextPath map with the new one.
              trace("ContextPathMap: removing " + oldPath +
                    " - context path changed");
              ServletEngine._contextPathMappings.remove(oldPath);
              trace("ContextPathMap: adding " + newPath +
                    " - context path changed");
              ServletEngine._contextPathMappings.put(newPath, ctx);
              // Update path length vector
              ServletEngine.modifyContextPathVector(newPath, oldPath);
          }
      } else {
          ctx.log("Shutting down web application " +
                  ctx.getContextName());
          String contextPath = ctx.getContextPath();
          boolean allpoolsshutdowneffective = false;
          
          int secs = 0;
          
          // UnInstalled web Application. Shutdown all the pools 
          // for the web Application
          allpoolsshutdowneffective = true;
          // Up to six attempts, one second apart, with the elapsed seconds passed in each time. A
          // context whose pools are still busy after that stays registered and is retried on the
          // next refresh.
          while (!ctx.shutdownPools(secs)) {
            if (secs >= 5) {
                allpoolsshutdowneffective = false;
                break;
            }
            try {
              Thread.sleep(1000);  // Wait for a second to repeat.
            }
            catch (InterruptedException ie) {}
            secs++;
          }
          if (allpoolsshutdowneffective) {
              // Remove the ServletContext from the ServletEngine.
              ctx.log("Web application " +
                      ctx.getContextName() + " is shutdown");
              trace("ContextPathMap: removing " + contextPath +
                    " - uninstalled");
              ServletEngine._contextPathMappings.remove(contextPath);
              ServletEngine.modifyContextPathVector(null, contextPath);
              ServletEngine._contexts.remove(ctx.getContextName());
              ctx = null;
          }
          else {
              ctx.log("Failed to shutdown web application " +
                      ctx.getContextName());
              continue;
          }
      }
    }
    // Thrown after all loaded contexts are handled. Any refresh failure therefore skips loading
    // new web applications and re-reading the properties.
    if (!ServletEngineException) {
        throw new javax.servlet.ServletException("One or more servlets could not be refreshed.");
    }
    // Now load all the web apps
    for (int i=0; ((webApplications != null) && (i < webApplications.length)); i++) {
        ctx = (JagServletContext) _contexts.get(webApplications[i]);
        if (ctx == null) {
          // A new webApplication that needs to be added.
          try {
              ctx = ServletEngine.loadWebApplication(repository,
                                                     webApplications[i]);
              if (ctx != null) {
                ctx.log("ServletEngine: done loading Web Application: " + webApplications[i]);
              }
          }
          catch (Throwable srex) {
              ServletEngine._ctx.log("Loading Web Application " + 
                                     webApplications[i] + " failed", srex);
          }
        }
    }
    // Now re-read the ServletEngine properties.
    try {
        if (repository == null)
            repository = ServletEngine.getRepository();
        loadServletEngineProps(repository);
        // Disabling servlet execution here makes later engine calls throw and ends the run() loop.
        if (_servletexec == false) {
            logMessage("JaguarServlet/ServletService disabled after refresh.");
            _state = STATE_SHUTDOWN;
        }
    } catch (Throwable spex) {
        logMessage("refreshServletEngine: unable to re-read Servlet Engine properties.  " + 
                   "The existing property values will be used.");
    }
    
    // Returns the status of the last refreshed servlet context.
    return rc;
  }
  
  /**
   * periodically starts servlets until the engine is shut down.
   */
  public static void run() {
    trace("In ServletEngine.run()");
    
    if (_state == STATE_SHUTDOWN) { 
	   trace("ServletEngine.run(): servlets disabled.");
       return;
	 }
    
    while (true) {
	  if (_state == STATE_SHUTDOWN) {
	    trace("ServletEngine.run(): servlet engine has been shutdown.");
	    break;
	  }
      
      // Insure that all requested servlets are running.
      ServletEngine.startServlets();
        
      try {
        trace("run() sleeping.");
        Thread.sleep(60000);  // one minute. 
      }
      catch (InterruptedException e) {}
    }
  }
  
  /**
   * starts the JaguarServlet/ServletService.
   */
  public static void start() {
    trace("Starting JaguarServlet/ServletService.");
    Repository repository = null;
    
    // if engine is already running, then return.
    if (_state == STATE_SHUTDOWN) {
	  try {
        _state = STATE_AVAILABLE;
        _servername = Jaguar.getServerName();

        // get Repository handle
        repository = ServletEngine.getRepository();
            
        // get the ServletEngine properties (tracing, et al.)
        loadServletEngineProps(repository);
        if (_servletexec == false) {
            logMessage("JaguarServlet/ServletService disabled.");
            _state = STATE_SHUTDOWN;
            return;
        }
        // create the default servlet context
        _ctx = loadWebApplication(repository, "");
        if (_ctx == null) {
            // error occurred logging was done in lowlevel method. Log 
            // error message and return here.
            logMessage("Unable to create the default ServletContext.");
            _state = STATE_SHUTDOWN;
            return;
        }
        // get all the installed WebApplications
        String[] webApplications = getInstalledWebAppNames(repository);
        JagServletContext defaultCtx = null;
        
        // Load all web applications which have been defined
        for (int i=0; ((webApplications != null) && (i < webApplications.length)); i++) {
        	defaultCtx = ServletEngine.loadWebApplication(repository, webApplications[i]);
        	if (defaultCtx == null) {
        		// Only log loading failure, continue with other webapps.
        		logMessage("Unable to create the ServletContext for web application " +
        				   webApplications[i]);
        	}
        }
        synchronized (ServletEngine._contextPathVector) {
          for (int i=0; i < ServletEngine._contextPathVector.size(); i++) {
              String cp = (String) ServletEngine._contextPathVector.elementAt(i);
              trace("contextPath(" + i + "):" + cp);
          }
        }
      }
      catch (Throwable th) {
    	_state = STATE_SHUTDOWN;
          if (_ctx != null)
              _ctx.log("Unable to start ServletService.", th);
          else
              th.printStackTrace();
          logMessage("Unable to start ServletService.");
      }
    }
  }
  
  /**
   * stop the JaguarServlet/ServletService.
   */
  public static void stop() {
    trace("Shutting down JaguarServlet/ServletService.");
    boolean allpoolsshutdowneffective = false;
    
    int minutes = 0;

	// set state to indicate service has been shutdown;
	_state = STATE_SHUTDOWN;

	// enumerate through all ServletContexts and shutdown all pools
    while (true) {
          allpoolsshutdowneffective = true;
          Enumeration e = _contexts.elements();
          while (e.hasMoreElements()) {
              JagServletContext ctx = (JagServletContext) e.nextElement();
              if (!ctx.shutdownPools(minutes))
                allpoolsshutdowneffective = false;
          }
          if (allpoolsshutdowneffective)
            break;
          try {
            trace("Waiting for servlets to complete.");
            Thread.sleep(1000);  // Wait for a second to repeat. 
            minutes++;
          }
          catch (InterruptedException ie) {}
        }
  }
  
  /**
   * returns true if servlet is available.
   */
  public static boolean isAvailable() {
    if (_state == STATE_AVAILABLE)
      return true;
    else
      return false;
  }
  
  // get Repository handle
  protected static Repository getRepository() throws Exception {
    Repository repository = null;
    
    // get Repository handle
    repository = RepositoryHelper.narrow(_orb.string_to_object("Jaguar/Repository"));
            
    if (repository == null)
          throw new Exception("ServletServiceImpl.getRepository: unable to create com.sybase.jaguar.system.Repository object.");
    
    return repository;
  }
  
  protected static Property[] getWebApplicationProps(Repository repository,
                                                     String webAppName) {
    Property[] props = null;
    
    try {
      // The default context takes its properties from the server's own entry. A LookupError is
      // logged, and null is returned, so loadWebApplication registers nothing.
      if (webAppName.equals("")) {
        // default web application
        trace("Calling Repository.lookup(Server," + _servername + ")");
        props = (Property[]) repository.lookup("Server", _servername);
      } else {
        trace("Calling Repository.lookup(WebApplication," + webAppName + ")");
        props = (Property[]) repository.lookup("WebApplication", webAppName);
      }
    }
    catch (LookupError e) {
      String err = "Unable to read properties for ";
            
      if (webAppName.equals(""))
        err =  err + "default ServletContext";
      else
        err =  err + "web application " + webAppName;
            
      if (_ctx == null)
        System.err.println(err + ": " + e);
      else
        _ctx.log(e, err);
    }
    return props;
  }
  
  /**
   * loads the ServletEngine properties like trace and servlet start.
   */
  private static void loadServletEngineProps(Repository repository) throws com.sybase.jaguar.system.LookupError {
    int i;
    Property[] props = null;
    
    trace("loadServletEngineProps:serverName=" + _servername);
    props = (Property[]) repository.lookup("Server", _servername);
    
    // The tracing and debug flags are read in a separate first pass so that the traces in the
    // second pass already follow the new setting.
    for (i=0; i < props.length; i++) {
        trace(props[i].name + "=" + props[i].value);
        if (props[i].name.equals("com.sybase.jaguar.server.servlet.trace")) {
            _tracing = Boolean.valueOf(props[i].value).booleanValue();
            trace("_tracing=" + _tracing);
        }
        else if (props[i].name.equals("com.sybase.jaguar.server.jvm.debugging")) {
            _javaDebug = Boolean.valueOf(props[i].value).booleanValue();
            trace("_javaDebug=" + _javaDebug);
        }
    }
    
    //  Load all other ServletEngine properties for the current server.
    for (i=0; i < props.length; i++) {
        trace(i + ":" + props[i].name + "=" + props[i].value);
        if (props[i].name.equals("com.sybase.jaguar.server.servlet.exec")) {
            _servletexec = Boolean.valueOf(props[i].value).booleanValue();
            trace("_servletexec=" + _servletexec);
        }
        else if (props[i].name.equals("com.sybase.jaguar.server.authtimeout")) {
            _authTimeout = Long.valueOf(props[i].value).longValue();
            trace("_authTimeOut=" + _authTimeout);
        }
        else if (props[i].name.equals("com.sybase.jaguar.server.authorization.permcachetimeout")) {
            _permCacheTimeout = Long.valueOf(props[i].value).longValue();
            trace("_permCacheTimeout=" + _permCacheTimeout);
        }
        else if (props[i].name.equals("com.sybase.jaguar.server.http.acceptlang")) {
            _httpAcceptLang = Boolean.valueOf(props[i].value).booleanValue();
            trace("_httpAcceptLang=" + _httpAcceptLang);
        }
    }
  }
  
  private static String[] getWebAppNames(Repository repository) {
    String[] names = null;
    try {
      trace("Calling Repository.items(WebApplication)");
    
      // Names come from the second column of each row. Returns null when the lookup fails.
      String result[][] = repository.items("WebApplication", "");
    
      trace("Received " + result.length + " names");
      names = new String[result.length];
    
      for (int i = 0; i < result.length; i++) {
        trace("WebApplication=" +  result[i][1]);
        names[i] = result[i][1];
      }
    }
    catch (LookupError e) {
      trace ("LookupError: " + e);
            
      if (_ctx == null)
        System.err.println("Unable to read web application names: " + e);
      else
        _ctx.log(e, "Unable to read web application names.");
    }
    return names;
  }

  /**
   * loads a web application with given appName.  appName cannot be null.  the default web application name is "".
   */
  private static JagServletContext loadWebApplication(Repository repository, String appName) throws com.sybase.jaguar.system.LookupError {
    JagServletContext ctx = null;
    
    Property[] props = null;
    
    props = getWebApplicationProps(repository, appName);
    
    if (props != null) {
        // create servlet context
        ctx = new JagServletContext(appName);
        // initialize servlet context
        ctx.init(repository, props);
        props = null;  // to allow GC for properties
        if (!ctx.isInitialized()) {
            props = null;
            ctx.log("Failed to load web application " + appName);
            return null;
        }
        String contextPath = ctx.getContextPath();
        // save the servlet context
        _contexts.put(appName, ctx);
        trace("ContextPathMap: adding " + contextPath
              + " - loading");    
        _contextPathMappings.put(contextPath, ctx);
        if (appName.equals("")) {
            trace("Saved default ServletContext");
        }
        else {
            trace("Saved ServletContext " + appName);
            // Update path length vector
            modifyContextPathVector(contextPath, null);
        }
    }
    return ctx;
  }
  
  protected static void startServlets() {
    trace("startServlets()");
    Enumeration elements;
    
    // use elements to walk through all contexts
    elements = _contexts.elements();
    while (elements.hasMoreElements()) {
      JagServletContext ctx =
	      (JagServletContext) elements.nextElement();
      ctx.startServlets();
    }
    trace("No more servlets to start");
  }
  
  /**
   * Falls back to standard error when the native logger cannot be reached.
   */
  private static void logMessage(String msg)
  {
      try {
          JaguarServer.logError(msg, true);
      }
      catch (UnsatisfiedLinkError ule) {
          // Most likely this happens before C/C++ native methods have been
          // loaded. So just print out the error message.
          System.err.println(msg);
      }
  }
  
  protected static void logMessage(JagServletContext ctx, String msg, 
                                   Throwable th)
  {
      if (ctx != null)
          ctx.log(msg, th);
      else
          logMessage(msg);
  }
  
  /**
   * Returns the first entry of _contextPathVector that is a prefix of pathBuffer on a whole
   * segment. Because the vector is ordered longest first, this is the longest matching context
   * path. Returns null when nothing matches, and callers then fall back to "/". The default
   * context's path is never in the vector, so it is never returned here.
   */
  protected static String determineContextPath(String pathBuffer)
  {
      String contextPath;
      
      int len = pathBuffer.length();
      // Held for the whole scan, because modifyContextPathVector changes the vector under the same
      // lock during refreshes.
      synchronized (ServletEngine._contextPathVector) {
          for (int i = 0; i < ServletEngine._contextPathVector.size(); i++) {
              String candidate = 
                  (String) ServletEngine._contextPathVector.elementAt(i);
              trace("isServletUrl:candidate context path=" + candidate);
              if (pathBuffer.startsWith(candidate)) {
                  // We have matched the from the beginning
                  int candLen = candidate.length();
                  trace ("isServletUrl: context path match");
                  if (len == candLen) { 
                      // perfect match
                      contextPath = candidate;
                      return contextPath;
                  }
                  // A prefix only counts if the next character is a path separator. Example:
                  // candidate "/shop" matches "/shop" and "/shop/cart" but not "/shopping", which
                  // goes on to shorter candidates or to null.
                  if (len > candLen && 
                      (pathBuffer.charAt(candLen) == '/' ||
                       pathBuffer.charAt(candLen) == '\\')) { 
                        contextPath = candidate;
                        return contextPath;
                      }
                  trace ("isServletUrl: incomplete context path match");
              }
              else {
                  trace ("isServletUrl: NO context path match");
              }
          }
      }
      // No context path found
      return null;
  }
  
  /**
   * get a specific naming property in a web application
   */
  public static Object getNamingProperty(String propName, String ctxName)
      throws javax.servlet.ServletException {
    JagServletContext ctx = ServletEngine.getServletContext(ctxName);
    Hashtable props = ctx.getNamingProps();
    return props.get(propName);
  }

  /**
   * get a subset of naming properties in a web application with
   * naming prefix such as "ejb/..."
   */
  public static Object getNamingProperties(String namingPrefix, String ctxName)
      throws javax.servlet.ServletException {
    boolean foundPref = false;
    JagServletContext ctx = ServletEngine.getServletContext(ctxName);
    Hashtable props = ctx.getNamingProps();
    Enumeration prefs = props.keys();
    Hashtable results = null;

    while (prefs.hasMoreElements()) {
      String prop = (String) prefs.nextElement();
      if (prop.startsWith(namingPrefix)) {
        if (foundPref == false) {
          results = new Hashtable();
          foundPref = true;
        }
        results.put(prop, props.get(prop));
      }
    }
    return results;
  }
  
  /**
   * A null name means the default context "". Throws if no context is registered under the name.
   */
  protected static JagServletContext getServletContext(String appName) throws javax.servlet.ServletException {
    if (appName == null)
      appName = "";
            
    JagServletContext ctx =
	  (JagServletContext) _contexts.get(appName);
            
    if (ctx == null) {
      // ServletContext applicationName has not been defined in servlet engine
      String msg = "Web application " + appName + 
	" does not exist in the servlet engine.";
      throw new javax.servlet.ServletException(msg);
    }
    else
      return ctx;
  }
  
  /**
   * A null path is looked up as "/", the key used for the default context.
   */
  protected static JagServletContext getServletContextByPath(String contextPath) throws javax.servlet.ServletException {
  
  if (contextPath == null)
      contextPath = "/";
  JagServletContext ctx = 
	  (JagServletContext) _contextPathMappings.get(contextPath);
	if (ctx == null) {
      // no ServletContext is mapped to this context path
      String msg = "Context path  " + contextPath + 
	  " does not exist in the servlet engine.";
      throw new javax.servlet.ServletException(msg);
    }
    else
        return ctx;
  }
  
  protected static JagServletContext getServletContext() {
    return _ctx;
  }
  
  /**
   * Every management entry point calls this, so they all fail once the state is STATE_SHUTDOWN.
   */
  private static void checkServletEngineAvailability() throws ServletException {
    if (_state == STATE_SHUTDOWN) {
      String err = "Servlet execution has been disabled.";
      throw new ServletException(err);
    }
  }
  
  /**
   * The message string is built by the caller even when tracing is off.
   */
  public static void trace(String msg) {
    if (_tracing) {
    	JaguarServer.logError(msg, true);
    }
  }
  
  /**
   * Any parse failure, including a null string, yields dflt. Example: stringToInt("x", 5) is 5.
   */
  protected static int stringToInt(String v, int dflt) {
    int i = dflt;
    try {
      i = Integer.parseInt(v);
    }
    catch (Throwable t) {}
    return i;
  }
  
  protected static Enumeration getServletContexts() {
    return _contexts.elements();
  }
  
  protected static String getServerName() {
    return _servername;
  }
  
  protected static ServerCall getJavatoServer() {
    return _sc;
  }
  
  protected static JagHttpSessionContext getJagSecHttpContext() {
    return _jagSecHttpSessionCtx;
  }
  
  private static int authenticate(JaguarRequest request, JaguarResponse response)
      throws Exception {
    
    JagHttpSecHandler httpSecHandler = new JagHttpSecHandler();
    int ret = httpSecHandler.authenticate(request, response); 
    
    trace("authentication status: " + ret);
    return ret;
  }
  
  // returns 1 if the request is authorized, 2 otherwise
  private static int authorize(JaguarRequest request, JaguarResponse response) {
    
    int ret = 1; 
    
    JagAuthorization authorizer = ServletEngine.getAuthorizer();
    if (authorizer.service(request, response)){
      ret = 1;
    }
    else
      ret = 2;
    
    trace("authorization status: " + ret);
    return ret;
  }
  
  protected static long getAuthenticationTimeout() {
    return _authTimeout;
  }
  
  protected static boolean getHttpAcceptLang() {
    return _httpAcceptLang;
  }
  
  /**
   * The result is cached after the first call. Example: "11.0.2" becomes 11.0 and "17" stays 17. A
   * value that still does not parse, such as "9-ea", ends in the 1.1 default set in the finally
   * block.
   */
  protected static double getJVMVersion() {
    final String DEFAULT = "1.1";
    
    if (_jvmversion != null) {
      // the version has already been determined
      return _jvmversion.doubleValue();
    }
    
    try {      
      String jvm = System.getProperty("java.version");

      // keep only the first digit after the first '.', e.g. 1.7.0_05 becomes 1.7
      int minorstart = jvm.indexOf('.');
      // The length check leaves a short value like "1.8" as it is.
      if (minorstart >= 1 && jvm.length() > 3)
          jvm = jvm.substring(0, minorstart + 2);
      
      _jvmversion = new Double(jvm);
      return _jvmversion.doubleValue();
      
    } catch  (NumberFormatException nfex) {
      if (_ctx != null)
        _ctx.log("getJVMVersion", nfex);
      else
        nfex.printStackTrace();
    }
    catch  (SecurityException sex) {
      if (_ctx != null)
        _ctx.log("getJVMVersion", sex);
      else
        sex.printStackTrace();
    }
    finally {
      // ensure _jvmversion is not null.
      if (_jvmversion == null) {
        _jvmversion = new Double(DEFAULT);   // not found so defaulting 1.1
      }
    }
    
    return _jvmversion.doubleValue();
  }
  
  protected static JagAuthorization getAuthorizer() {
	return _jagAuthorizer;
  }
 
  /**
   * Passes the permission cache timeout read from the server properties.
   */
  protected static void refreshRoles() {
	JagAuthorization authorizer = ServletEngine.getAuthorizer();
	authorizer.refresh(0L, _permCacheTimeout);
  }
  
  /**
   * Collects the names listed directly on the server and those listed by each of the server's
   * applications. Lists are comma separated and entries are trimmed. Duplicates are kept. Never
   * returns null. If a lookup fails partway, the names found so far are returned.
   */
  private static String[] getInstalledWebAppNames(Repository repository) 
  {
      Property[] server = null;
      String[] webappnames = null;
      Vector webappv = new Vector();
      int i;
      
      // Collect all the installed web applications for this server,
      // either listed directly or through installed applications.
      try {
          server = repository.lookup("Server", _servername);
          for (i=0; i < server.length; i++) {
            trace(i + ":" + server[i].name + "=" + server[i].value);
            String tmpStr = server[i].name;
            if (tmpStr.equals("com.sybase.jaguar.server.applications")) {
                // It's an installed application,
                // we will then check for web applications.
                String asl = server[i].value;
                String list[] = null;
                StringTokenizer st = new StringTokenizer(asl, ",");
                int num = st.countTokens();
                if (num > 0)
                    list = new String[num];
                
                for (int l=0; l < num; l++) {
                    list[l] = st.nextToken().trim();
                    trace("Applications " + l + ":" + list[l]);
                }
                
                // we have to look up each application in the list.
                for (int k=0; k < num; k++) {
                    Property[] propertyl = null;

                    propertyl = (Property[]) repository.lookup("Application", list[k]);
                    for (int j = 0; j < propertyl.length; j++) {
                        trace(j + ":" + propertyl[j].name + "=" + propertyl[j].value);
                        if ((propertyl[j].name).equals("com.sybase.jaguar.application.webapplications")) {
                            asl = propertyl[j].value;
                            st = new StringTokenizer(asl, ",");
                            while(st.hasMoreTokens())
                                webappv.addElement(st.nextToken().trim());
                        }
                    }
                }
            } else if (tmpStr.equals("com.sybase.jaguar.server.webapplications")) {
                // ok we are sure it is a list of installed Web Applications.
                String asl = server[i].value;
                StringTokenizer st = new StringTokenizer(asl, ",");
                while (st.hasMoreTokens()) {
                    webappv.addElement(st.nextToken().trim());
                }
            }
        }
      } catch (com.sybase.jaguar.system.LookupError e) {
          trace ("LookupError: " + e);
          if (_ctx == null)
              System.err.println("Unable to read web application names: " + e);
          else
              _ctx.log(e, "Unable to read web application names.");
      }
      
      webappnames = new String[webappv.size()];
      for (i=0; i<webappv.size(); i++) {
          webappnames[i] = (String) webappv.elementAt(i);
          trace("WebApplication " + webappnames[i]);
      }
      
      return webappnames;
  } 

  protected static long getPermissionCacheTimeOut() 
  {
      return _permCacheTimeout;
  }

  protected static boolean isJavaDebug()
  {
      return _javaDebug;
  }
  
  /**
   * Returns the name of another context already mapped to contextPath, or null when the path is
   * free or held by ctx itself.
   */
  protected static String getContextPathConflict(String contextPath, 
                                                 JagServletContext ctx)
  {
      JagServletContext csc = (JagServletContext) 
        ServletEngine._contextPathMappings.get(contextPath);
      if (csc == null || csc == ctx)
          return null;
      else
          return csc.getContextName();
  }
  
  /**
   * Keeps _contextPathVector ordered longest path first. A new path goes in front of the first
   * strictly shorter entry, so it lands after any entries of equal length. Example: with
   * ["/shop/admin", "/shop"], adding "/app" (4 chars) finds nothing shorter and is appended.
   * Removal happens before insertion, so passing both paths moves an entry without leaving a
   * duplicate.
   */
  private static void modifyContextPathVector(String newPath, String oldPath)
  {
     synchronized (ServletEngine._contextPathVector) {
      if (oldPath != null) {
         // An old path has to be removed from the vector
         ServletEngine._contextPathVector.removeElement(oldPath);
      }
      if (newPath != null) {
         // A new path has to be inserted at the correct place
         // in the vector. The new String is inserted in front of
         // the first path which is shorter than the new String.
         boolean added = false;
         int size = ServletEngine._contextPathVector.size();
         for (int i = 0; added == false && i < size; i++) {
             String cp = (String) 
               ServletEngine._contextPathVector.elementAt(i);
             if (newPath.length() > cp.length()) {
               // insert the new path
               ServletEngine._contextPathVector.insertElementAt(newPath, i);
               added = true;
             }
         }
         if (added == false) {
           // add the new String at the end
           ServletEngine._contextPathVector.addElement(newPath);
         }
      }
    }
  }
}
