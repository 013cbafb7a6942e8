package com.sybase.jaguar.servlet;

import com.sybase.jaguar.server.JaguarClassLoader;
import com.sybase.jaguar.util.JSystem;

import java.io.File;

/**
This is the class loader that is used in Jaguar to load servlet classes.

@see com.sybase.jaguar.server.JaguarClassLoader
*/

public class ServletClassLoader extends JaguarClassLoader {
    /**
     * The computed class path is stored in the context under this key, so other code reading the
     * attribute sees the same directories and jars.
     */
    private static final String SERVLET_CLASSPATH = "org.apache.tomcat.jsp_classpath";

    /**
    Constructor for the ServletClassLoader object.  It calculates the proper place to look
    to load classes by looking at the JAGUAR environment variable and the
    javax.servlet.context.tempdir attribute of the passed in JagServletContext.

    @param ctx The JagServletContext that is containing this Servlet
    @param customLoader String containing list of customized class loaders
    */
    public ServletClassLoader(JagServletContext ctx, String customLoader) {
	String jagroot = JSystem.getEnv("JAGUAR");
	// The tempdir attribute must already be set on the context, because scdir is dereferenced at
	// once and a missing value throws NullPointerException.
	File scdir = (File) ctx.getAttribute("javax.servlet.context.tempdir");
	String croot = ctx.getContextRoot();
	String c = scdir.toString() + "/";

	// The first three entries are reused as the servlet directories below, so their positions must
	// not change.
	String[] basedirs = new String[] {
	    c, croot + "/WEB-INF/lib/", croot + "/WEB-INF/classes/", jagroot + "/java/classes/",
	    jagroot + "/html/classes/"
	};

	setDirs(basedirs);
	setCustomList(customLoader);
	String[] jars = getJars();
        String jarNames = "";
	if (jars != null) {
            for (int i=0; i < jars.length; i++) {
	        jarNames += jars[i] + File.pathSeparator;
	    }
        }
        StringBuffer cp = new StringBuffer();
	for (int i = 0; i < basedirs.length; i++) {
	    cp.append(basedirs[i]);
            cp.append(File.pathSeparator);
	}
        // Each jar name already ends in a separator, so the finished class path always ends with
        // one.
        if (!jarNames.equals("")) {
            cp.append(jarNames);
        }
	ctx.setAttribute(SERVLET_CLASSPATH,cp.toString());
	ServletEngine.trace("SERVLET_CLASSPATH=" + ctx.getAttribute(SERVLET_CLASSPATH));
	// servlet directories: temp dir, WEB-INF/lib and WEB-INF/classes
	String[] servletDir = new String[3];
        servletDir[0] = basedirs[0];
        servletDir[1] = basedirs[1];
	servletDir[2] = basedirs[2];
	setServletDir(servletDir);
    }

    /**
    Loads the class with the given name.

    @param className The name of the class to load.
    @return The loaded class.
    @exception ClassNotFoundException The class with the name given could not be loaded or found.
    */
    public Class loadClass(String className) throws ClassNotFoundException {
	// Only this overload rejects a null or empty name; the two-argument overload calls lastIndexOf
	// on it and fails with NullPointerException on null.
	if (className == null || className.equals(""))
	    throw new ClassNotFoundException("Class name for servlet is not specified");
	return loadClass(className, false);
    }

    /**
    Loads the class with the given name.  It also determines whether the class should be resolved
    or not.

    If the class name contains the _jsp_ substring, everything from its last occurrence on is
    stripped off and passed, together with the full name, to JaguarClassLoader.loadClass().
    
    @param className The name of the class to load.
    @param resolve True if the class should be resolved.
    @return The loaded class.
    @exception ClassNotFoundException The class with the name given could not be loaded or found.
    */
    public Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
	String fullName = className;
	int i = className.lastIndexOf("_jsp_");
	// A name that starts with _jsp_ (i is 0) is left whole; "page_jsp_12" becomes "page", while
	// fullName keeps the original.
	if (i > 0)
	    className = className.substring(0, i);
	return super.loadClass(fullName, className, resolve);
    }

}
