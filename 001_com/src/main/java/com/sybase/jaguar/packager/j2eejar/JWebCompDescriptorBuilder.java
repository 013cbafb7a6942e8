package com.sybase.jaguar.packager.j2eejar;

import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.management.JServlet;
import com.sybase.jaguar.management.j2ee.InitializationParameter;
import com.sybase.jaguar.management.j2ee.security.RoleReference;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.tomcat.deployment.JspDescriptorImpl;
import org.apache.tomcat.deployment.ServletDescriptorImpl;
import org.apache.tomcat.deployment.WebComponentDescriptor;
import org.apache.tomcat.deployment.WebComponentDescriptorImpl;

public class JWebCompDescriptorBuilder extends Object {

	JServlet _servlet;

	public JWebCompDescriptorBuilder(JServlet servlet) {
		_servlet = servlet;
	}

	/**
	 * A JSP when the servlet has a jsp-file, else a servlet of its java.class. Its servlet name
	 * and display name are the servlet's name; url patterns are added later from the web
	 * application's servlet mappings.
	 */
	public WebComponentDescriptor getDescriptor() {

		WebComponentDescriptorImpl d = null;
		String jspFile = _servlet.getProperty("com.sybase.jaguar.servlet.jsp-file");
		if (!jspFile.equals("")) {
			JspDescriptorImpl jsp = new JspDescriptorImpl();
			jsp.setJspFileName(jspFile);
			d = jsp;
		} else {
			ServletDescriptorImpl servlet = new ServletDescriptorImpl();
			servlet.setClassName(_servlet.getProperty("com.sybase.jaguar.servlet.java.class"));
			d = servlet;
		}

		// Names
		d.setCanonicalName(_servlet.getName());
		d.setName(_servlet.getName());
		d.setDescription(_servlet.getProperty("com.sybase.jaguar.servlet.description"));
		d.setLargeIconUri(_servlet.getProperty("com.sybase.jaguar.servlet.large-icon"));
		d.setSmallIconUri(_servlet.getProperty("com.sybase.jaguar.servlet.small-icon"));

		// Load on startup; missing or not numeric leaves none
		try {
			d.setLoadOnStartUp(Integer.parseInt(_servlet.getProperty("com.sybase.jaguar.servlet.load-on-startup")));
		} catch (NumberFormatException e) {
		}

		// Init Params
		Enumeration en = Props.convert(_servlet.getProperty("com.sybase.jaguar.servlet.init-param")).keys();
		while (en.hasMoreElements()) {
			Object item = en.nextElement();
			if (item instanceof Properties) {
				d.addInitializationParameter(RIConverter.getInitializationParameter(new InitializationParameter((Properties) item)));
			}
		}

		// Roles Reference
		en = Props.convert(_servlet.getProperty("com.sybase.jaguar.servlet.security-role-refs")).keys();
		while (en.hasMoreElements()) {
			Object item = en.nextElement();
			if (item instanceof Properties) {
				d.addSecurityRoleReference(RIConverter.getRoleReference(new RoleReference((Properties) item)));
			}
		}
		return d;
	}
}
