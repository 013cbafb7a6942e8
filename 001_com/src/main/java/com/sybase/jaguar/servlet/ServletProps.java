/*
 * Holds one servlet's configuration, built either from a class name alone or by parsing an array
 * of name/value Property entries matched by exact property name. Both constructors copy the init
 * timeout and destroy wait time from the servlet context first, so properties can override them.
 * They take the context's session timeout only when the context name is non-empty. readProperties
 * makes a single pass, so a later entry with the same name overwrites an earlier one. Role
 * references are checked against the context's roles before being copied into _roleRef, and the
 * setters let callers replace classes, init parameters and startup rank afterwards.
 */
package com.sybase.jaguar.servlet;

import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.system.Property;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;

public class ServletProps {
	private JagServletContext _ctx;
	private String _jspFile;
	private String _classname;
	private String _classes;
	private String _initargs;
	private String _initparamsStr;
	private Hashtable _initparamsTable;
	private boolean _loadAtStartup = false;
	/**
	 * -1 until a load-on-startup property is read; after that it is never below 0, since blank and
	 * negative values become 0.
	 */
	private int _loadAtStartupRank = -1;
	private boolean _singleThreaded = false;
	private int _poolSize;
	private boolean _sessionAllowed = true;
	// Session timeout is only supported for servlets which are in a webapps,
	// so for servlets which are not in a webapps, the sessiontimeout is
	// always -1.
	private int _sessionTimeout = -1;
	private int _initTimeout;
	/**
	 * This 5 is replaced by the context's value in both constructors before any property is read.
	 */
	private int _destroyWaitTime = 5;
	// contains a String[][] with Role-name and RoleLink
	// we will refer to it as roleRef in servlet props.
	String[][] _roleRef;
	// Whether the servlet engine runs J2EE 1.3 web applications (servlet 2.3).
	private static boolean _j2ee13Enabled = false;

	/**
	 * Sets one static flag shared by every ServletProps instance, not a per-servlet setting.
	 */
	public static void setJ2EE13Enabled(boolean enabled) {
		_j2ee13Enabled = enabled;
	}

	protected ServletProps(String classname, JagServletContext ctx) {
		ServletEngine.trace("ServletProps()");
		_ctx = ctx;
		_classname = classname;
		// The context must be non-null, as it is dereferenced straight away.
		_initTimeout = _ctx.getInitTimeout();
		_destroyWaitTime = _ctx.getDestroyWaitTime();
		// Session timeout doesn't apply to servlets which are not in a
		// web application
		if (!_ctx.getContextName().equals(""))
			_sessionTimeout = _ctx.getSessionTimeout();

	}

	protected ServletProps(Property[] propv, JagServletContext ctx)
		throws ServletException {
		ServletEngine.trace("ServletProps()");
		_ctx = ctx;
		_initTimeout = _ctx.getInitTimeout();
		_destroyWaitTime = _ctx.getDestroyWaitTime();
		// Parsing runs after the context defaults are copied and may throw ServletException for an
		// incomplete or undefined role mapping; the session timeout check that follows runs after
		// it, so in a named context the context's value replaces any session-timeout property.
		readProperties(propv);
		// Session timeout doesn't apply to servlets which are not in a
		// web application
		if (!_ctx.getContextName().equals(""))
			_sessionTimeout = _ctx.getSessionTimeout();
	}

	protected String getJspFile() {
		return _jspFile;
	}

	protected String getClassName() {
		return _classname;
	}

	protected String getClasses() {
		return _classes;
	}

	protected String getInitArgs() {
		return _initargs;
	}

	protected String getInitParams() {
		return _initparamsStr;
	}

	protected Hashtable getInitParamsTable() {
		return _initparamsTable;
	}

	protected boolean getLoadAtStartup() {
		return _loadAtStartup;
	}

	protected int getLoadAtStartupRank() {
		return _loadAtStartupRank;
	}

	protected boolean getSingleThreaded() {
		return _singleThreaded;
	}

	protected int getPoolSize() {
		return _poolSize;
	}

	protected boolean getSessionAllowed() {
		return _sessionAllowed;
	}

	protected int getSessionTimeout() {
		return _sessionTimeout;
	}

	protected int getInitTimeout() {
		return _initTimeout;
	}

	protected int getDestroyWaitTime() {
		return _destroyWaitTime;
	}

	protected void setJavaClasses(String javaClasses) {
		_classes = javaClasses;
	}

	/**
	 * Replaces the table that getInitParamsTable returns; the _initargs string is left as it is.
	 */
	protected void setInitArgs(Hashtable h) {
		_initparamsTable = h;
	}

	protected void setLoadOnStartupRank(int rank) {
		_loadAtStartupRank = rank;
	}

	private void readProperties(Property propv[]) throws ServletException {
		// A null array leaves every field at its constructor value.
		if (propv == null)
			return;

		// Holds one String[1][2] per checked mapping; they reach _roleRef only after the whole
		// array is read, so an exception leaves _roleRef untouched.
		Vector roleRefs = new Vector();
		// Set when the servlet-name entry is reached; an error raised before that point falls back
		// to getServletName, which scans the whole array.
		String servletName = null;

		for (int n = 0; n < propv.length; ++n) {
			ServletEngine.trace(n + ":" + propv[n].name + "=" + propv[n].value);
			String name = propv[n].name;
			String value = propv[n].value;

			// Treat empty values as unset
			if (value != null && value.length() == 0)
				value = null;
			if (name.equals("com.sybase.jaguar.servlet.java.class")) {
				_classname = value;
				ServletEngine.trace("classname=" + _classname);
			}
			else if (name.equals("com.sybase.jaguar.servlet.java.classes")) {
				_classes = value;
				ServletEngine.trace("classes=" + _classes);
			}
			else if (name.equals("com.sybase.jaguar.servlet.jsp-file")) {
				_jspFile = value;
				ServletEngine.trace("jspFile=" + _jspFile);
			}
			else if (name.equals("com.sybase.jaguar.servlet.init.args")) {
				_initargs = value;
				ServletEngine.trace("initargs=" + _initargs);
			}
			else if (name.equals("com.sybase.jaguar.servlet.init-param")) {
				ServletEngine.trace("initparamsStr=" + _initparamsStr);
				_initparamsStr = value;
				if (_initparamsStr != null) {
					// A fresh table per init-param entry, so only the last such entry's parameters
					// survive.
					_initparamsTable = new Hashtable();
					Hashtable h = Props.convert(_initparamsStr);
					// Props.convert yields a Hashtable whose keys are Properties objects, each
					// holding one parameter's name and value.
					for (Enumeration e = h.keys(); e.hasMoreElements();) {
						Properties p2 = (Properties) e.nextElement();
						String pname = p2.getProperty("name");
						// Nameless entries are dropped, and a missing value is stored as "", so an
						// entry with name debug and no value becomes debug="" in the table.
						if (pname == null || pname.length() == 0)
							continue;
						String pvalue = p2.getProperty("value");
						ServletEngine.trace(pname + "=" + pvalue);
						if (pvalue == null)
							pvalue = "";
						_initparamsTable.put(pname, pvalue);
					}
				}
				else
					_initparamsTable = null;
			}
			else if (name.equals("com.sybase.jaguar.servlet.init.at-startup")) {
				// Reads the raw value, so empty text gives false; Boolean.valueOf is true only for
				// "true" in any letter case.
				_loadAtStartup = Boolean.valueOf(propv[n].value).booleanValue();
				ServletEngine.trace("loadAtStartup=" + _loadAtStartup);
			}
			else if (name.equals("com.sybase.jaguar.servlet.load-on-startup")) {
				// The default value on Load on Startup is 0, but if the user
				// enters any negative value we will give it the default value
				// which is 0 ""  indicates no preference on order of loading
				// but to be consistent with other property values we always
				// set it to the default value which is zero.
				if (value != null && value.trim().length() > 0) {
					// The current rank is the fallback passed to stringToInt; a parsed -3 becomes
					// 0 below, 5 stays 5, and a blank value takes the else branch and sets 0.
					_loadAtStartupRank = ServletEngine.stringToInt(
						propv[n].value,
						_loadAtStartupRank);
					if (_loadAtStartupRank < 0)
						_loadAtStartupRank = 0;
					ServletEngine.trace(
						"loadAtStartupRank=" + _loadAtStartupRank);
				}
				else {
					_loadAtStartupRank = 0;
				}
			}
			else if(name.equals("com.sybase.jaguar.servlet.init.timeout")){
				// Uses the normalized value, so an empty string reaches stringToInt as null, with
				// the context default as fallback.
				_initTimeout = ServletEngine.stringToInt(value,_initTimeout);
				ServletEngine.trace("initTimeout="+_initTimeout);	
			}
			else if(name.equals("com.sybase.jaguar.servlet.destroy.wait-time")){
				_destroyWaitTime = ServletEngine.stringToInt(value,
								_destroyWaitTime);
				ServletEngine.trace("destroyWaitTime="+_destroyWaitTime);			
			}
			else if (name.equals("com.sybase.jaguar.servlet.singlethread")) {
				_singleThreaded =
					Boolean.valueOf(propv[n].value).booleanValue();
				ServletEngine.trace("singleThreaded=" + _singleThreaded);
			}
			else if (name.equals("com.sybase.jaguar.servlet.singlethread.poolsize")) {
				// Starts at 0 and changes only when this property is present.
				_poolSize =
					ServletEngine.stringToInt(propv[n].value, _poolSize);
				ServletEngine.trace("poolSize=" + _poolSize);
			}
			else if (name.equals("com.sybase.jaguar.servlet.session.allowed")) {
				_sessionAllowed =
					Boolean.valueOf(propv[n].value).booleanValue();
				ServletEngine.trace("sessionAllowed=" + _sessionAllowed);
			}
			else if (name.equals("com.sybase.jaguar.servlet.session.timeout")) {
				// Zero and negative results both map to -1, so 0 or -10 becomes -1 while 30 stays
				// 30.
				_sessionTimeout =
					ServletEngine.stringToInt(propv[n].value, _sessionTimeout);
				if (_sessionTimeout <= 0)
					_sessionTimeout = -1;
			}
			else if (name.equals("com.sybase.jaguar.servlet.security-role-refs")) {
				// An absent or empty value adds no role references.
				if (propv[n].value != null && !propv[n].value.equals("")) {

					// As with init-param, each key is a Properties object, here carrying a name
					// and a link.
					Hashtable p = Props.convert(propv[n].value);
					Enumeration e = null;

					if (p != null)
						e = p.keys();

					while (e.hasMoreElements()) {
						Properties p2 = (Properties) e.nextElement();

						if (p2 != null) {
							// Pair of role-reference and role-link.
							String[][] rolemap = new String[1][2];

							// Role-reference
							rolemap[0][0] = p2.getProperty("name");

							// Role-link
							rolemap[0][1] = p2.getProperty("link");

							// if not all role-mappings set, throw exception.
							if (rolemap[0][0] == null
								|| rolemap[0][1] == null) {
								// The name is looked up only when an error message needs it.
								if (servletName == null) {
									servletName =
										getServletName(propv);
								}
								throw new ServletException(
									"Servlet: "
										+ servletName
										+ ":Security Role Reference/Link "
										+ "mapping incomplete. "
										+ "role-reference: "
										+ ((rolemap[0][0] == null)
											? "null"
											: rolemap[0][0])
										+ ", role-link: "
										+ ((rolemap[0][1] == null)
											? "null"
											: rolemap[0][1]));

							}

							// Check if the role links specified match a role
							// defined for this web app, else throw an exception
							if (_ctx.getJaguarRole(rolemap[0][1]) == null) {
								if (servletName == null) {
									servletName =
										getServletName(propv);
								}
								throw new ServletException(
									"Servlet: "
										+ servletName
										+ ":Security Role Reference/Link "
										+ "incorrectly set. Mapping "
										+ "for role-reference: "
										+ rolemap[0][0]
										+ " to role-link: "
										+ rolemap[0][1]
										+ " is incorrect. "
										+ "The role-link is not defined in "
										+ "this Application/WebApplication.");

							}

							// Only mappings that passed both the completeness and the role-link
							// checks get here.
							roleRefs.addElement(rolemap);
						}

					}

				}
			}
			else if (name.equals("com.sybase.jaguar.servlet.name")) {
				servletName = propv[n].value;
			}

		}
		int size = roleRefs.size();
		if (size > 0) {
			// Found once role mapping. So create and populate roleRef
			_roleRef = new String[size][2];
			// Copies from the last index down to 0 and keeps the list's order: with two mappings,
			// row 1 is filled first, then row 0.
			for (--size; size >= 0; --size) {
				String role[][] = (String[][]) roleRefs.elementAt(size);
				_roleRef[size][0] = role[0][0];
				_roleRef[size][1] = role[0][1];
			}

			roleRefs = null;
			// Logs a tab-separated table of the mappings only when the context's security trace
			// flag is on.
			if (_ctx != null && _ctx._secTrace) {
				StringBuffer buf = new StringBuffer(100);

				// Log the Servlet name, Role-reference and Role-link
				buf.append("Servlet: ")
					.append(servletName);
				buf.append("\nRole Reference\t\t\tRoleLink");

				for (int i = 0; i < _roleRef.length; i++) {
					buf.append('\n');
					buf.append(_roleRef[i][0]).append("\t\t\t");
					buf.append(_roleRef[i][1]);
				}
				_ctx.log(buf.toString());
			}
		}
	}

	protected String[][] getRoleRef() {
		return _roleRef;
	}

	/**
	 * Returns the first servlet-name entry's value, or "" when there is none, so error messages
	 * always get a string.
	 */
	private String getServletName(Property[] propv) {

		for (int n = 0; n < propv.length; ++n) {
			if (propv[n].name.equals("com.sybase.jaguar.servlet.name")) {
				return propv[n].value;
			}
		}
		return "";
	}
}
