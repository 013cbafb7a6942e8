/*
 * Supplies a servlet's ServletConfig, holding the owning context, the servlet name and the init
 * parameters. The parameters come either from a ready-made Hashtable passed to setInitParams, or
 * from a comma-separated name=value string that the two-argument constructor parses.
 */
package com.sybase.jaguar.servlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class JagServletConfig implements ServletConfig {

    private JagServletContext context;
    private Hashtable params;
    private String initargs;
    private String _name;

    /**
     * This constructor leaves params null, so setInitParams must be called before getInitParameter
     * or getInitParameterNames.
     */
    JagServletConfig(JagServletContext ctx) {
	ServletEngine.trace("JagServletConfig()");
	context = ctx;
    }

    JagServletConfig(JagServletContext ctx, String iargs) {
	ServletEngine.trace("JagServletConfig()");
	context = ctx;
	initargs = iargs;
	params = new Hashtable();

	if (initargs != null) {

	// parse the init arg string and place name=value pairs in params
	    StringTokenizer st = new StringTokenizer (initargs, ",");

	    if (st != null) {
		while (st.hasMoreElements()) { 
		    int k = 0;
		    String token = null, name = null, val = null;
		    if ((token = st.nextToken()) != null) {
			// Only tokens with at least one character before '=' are kept, and names and values
			// are trimmed. For example " a = 1 ,b,=x" yields a -> "1" and drops b and =x. A
			// repeated name keeps the later value, and a value cannot contain a comma.
			if ((k = token.indexOf("=")) > 0) {
			    name = token.substring(0, k).trim();
			    val = token.substring(k+1).trim();
			} 
			if ((name != null) && (!name.equals("")) && (val != null)) {
			    params.put(name, val);
			} 
		    }  else break;
		}
	    } else {
		ctx.log("WARNING: Unable to parse the " +
			    "servlet's initialization arguments");
		return;
	    }
	}
    }


    public ServletContext getServletContext() {
	return context;
    }

    public String getInitParameter(String name) {
	return (String)params.get(name);
    }

    public Enumeration getInitParameterNames() {
	return params.keys();
    }

    public String getServletName() {
	return _name;
    }

    protected void setServletName(String n) {
	_name = n;
    }

    protected void setInitParams(Hashtable p) {
	params = p;
    }

}
