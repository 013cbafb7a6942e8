/*
 * Builds a WebBundleDescriptor from a JWebApplication. getDescriptor copies the name, environment
 * entries, EJB and resource references, MIME mappings, context parameters, security constraints,
 * file properties, session timeout, context root and roles into one descriptor. setServletMapping
 * later adds URL patterns to servlets that must already be present in that same descriptor.
 */
package com.sybase.jaguar.packager.j2eejar;

import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sybase.jaguar.importer.JWebApplicationProps;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.management.j2ee.ServletMappingProperty;

import java.util.Enumeration;

import org.apache.tomcat.deployment.WebComponentDescriptor;

public class JWebBundleDescriptorBuilder extends Object implements JWebApplicationProps {

	JWebApplication _webapp;

	public JWebBundleDescriptorBuilder(JWebApplication webapp) {
		_webapp = webapp;
	}

	/**
	 * Made when the builder is constructed and shared by getDescriptor and setServletMapping, so
	 * both work on the same object.
	 */
	WebBundleDescriptor _descriptor = new WebBundleDescriptor();

	public WebBundleDescriptor getDescriptor() {

		// Name
		_descriptor.setName(_webapp.getName());

		// Environment
		Enumeration en = _webapp.getEnvironmentProps().elements();
		while (en.hasMoreElements()) {
			_descriptor.addEnvironmentProperty(RIConverter.getEnvironmentProperty(en.nextElement()));
		}

		// EJB References
		en = _webapp.getEjbRefs().elements();
		while (en.hasMoreElements()) {
			_descriptor.addEjbReferenceDescriptor(RIConverter.getEjbReferenceDescriptor(en.nextElement()));
		}

		// Resource References
		en = _webapp.getResourceRefs().elements();
		while (en.hasMoreElements()) {
			_descriptor.addResourceReferenceDescriptor(RIConverter.getResourceReferenceDescriptor(en.nextElement()));
		}

		// Mime
		en = _webapp.getMimeProps().elements();
		while (en.hasMoreElements()) {
			_descriptor.addMimeMapping(RIConverter.getMimeMapping(en.nextElement()));
		}

		// Context Param
		en = _webapp.getContextParamProps().elements();
		while (en.hasMoreElements()) {
			_descriptor.addContextParameter(RIConverter.getContextParameter(en.nextElement()));
		}

		// Security Constraint
		RIConverter.setSecurityConstraints(_descriptor, _webapp.getSecurityConstraintProps());

		// File Properties
		RIConverter.setFileProps(_descriptor, _webapp.getFileProps());

		// Session Timeout
		String timeout = _webapp.getSessionTimeout();
		// A missing or non-integer timeout throws NumberFormatException and leaves the
		// descriptor's timeout unset; "30" sets 30.
		try {
			int i = Integer.parseInt(timeout);
			_descriptor.setSessionTimeout(i);
		} catch (NumberFormatException e) {
		}

        // Context Root
		_descriptor.setContextRoot(_webapp.getProperty("com.sybase.jaguar.webapplication.context-path"));

		// Roles
		Enumeration roles = _webapp.getJ2EERoles().elements();
		while (roles.hasMoreElements()) {
			_descriptor.addRole(RIConverter.getRole(roles.nextElement()));
		}
		return _descriptor;
	}

	// Add servlet mapping
	public void setServletMapping() {
		// Call after the servlet descriptors have been added; a mapping whose servlet name has no
		// web component is skipped without notice.
		Enumeration en = _webapp.getServletMappingProps().elements();
		while (en.hasMoreElements()) {
			ServletMappingProperty prop = (ServletMappingProperty) en.nextElement();
			String servletName = prop.getName();
			String pattern = prop.getValue();

			// Adding a Servlet mapping here requires the servlet descriptor to exist already
			WebComponentDescriptor d = _descriptor.getWebComponentByName(servletName);
			if (d != null) {
				// Pattern is the mapping's value and the servlet is found by the mapping's name;
				// several mappings for one servlet each add a pattern.
				d.addUrlPattern(pattern);
			}
		}
	}
}
