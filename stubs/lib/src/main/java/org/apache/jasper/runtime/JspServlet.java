package org.apache.jasper.runtime;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Stand-in for the JSP servlet under the name the servlet engine loads it by: it hands on to
 * Jasper's JspServlet (JSP 1.1). Pages are compiled through javax.tools (JavaxToolsCompiler)
 * unless the init parameter jspCompilerPlugin names another compiler, and load their classes
 * through the web application's class loader, which the engine makes the thread's.
 */
public class JspServlet extends org.apache.jasper.servlet.JspServlet
{
    public void init(final ServletConfig config) throws ServletException
    {
        ServletContext context = config.getServletContext();
        if (context.getAttribute("org.apache.tomcat.classloader") == null)
            context.setAttribute("org.apache.tomcat.classloader", Thread.currentThread().getContextClassLoader());
        super.init(new ServletConfig() {
            public String getInitParameter(String name)
            {
                String value = config.getInitParameter(name);
                if (value == null && name.equals("jspCompilerPlugin"))
                    return org.apache.jasper.compiler.JavaxToolsCompiler.class.getName();
                return value;
            }

            public Enumeration getInitParameterNames()
            {
                return config.getInitParameterNames();
            }

            public ServletContext getServletContext()
            {
                return config.getServletContext();
            }

            public String getServletName()
            {
                return config.getServletName();
            }
        });
    }
}
