/*
 * Builds an Application deployment descriptor from a JApplication's name, jar file and J2EE roles,
 * each converted through RIConverter.
 */
package com.sybase.jaguar.packager.j2eejar;

import com.sun.enterprise.deployment.Application;
import com.sybase.jaguar.importer.JApplicationProps;
import com.sybase.jaguar.management.JApplication;

import java.io.File;
import java.util.Enumeration;

public class JApplicationDescriptorBuilder extends Object implements JApplicationProps {

	JApplication _app;
	Application _descriptor;

	public JApplicationDescriptorBuilder(JApplication app, File appJar) {
		_descriptor = new Application(app.getName(), appJar);
		_app = app;
	}

	/**
	 * Each call adds the roles again to the one descriptor made in the constructor.
	 */
	public Application getDescriptor() {

		// Roles
		Enumeration en = _app.getJ2EERoles().elements();
		while (en.hasMoreElements()) {
			_descriptor.addRole(RIConverter.getRole(en.nextElement()));
		}
		return _descriptor;
	}
}
