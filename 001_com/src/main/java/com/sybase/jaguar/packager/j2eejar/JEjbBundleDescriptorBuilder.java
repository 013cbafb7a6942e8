/*
 * Builds an EjbBundleDescriptor named after a JPackage and holding that package's J2EE roles,
 * converted through RIConverter.
 */
package com.sybase.jaguar.packager.j2eejar;

import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sybase.jaguar.importer.JEJBProps;
import com.sybase.jaguar.management.JPackage;

import java.util.Enumeration;

public class JEjbBundleDescriptorBuilder extends Object implements JEJBProps {

	JPackage _pkg;
	EjbBundleDescriptor _descriptor;

	public JEjbBundleDescriptorBuilder(JPackage pkg) {
		_pkg = pkg;
		_descriptor = new EjbBundleDescriptor();
	}

	/**
	 * The descriptor is made once in the constructor, so each call renames it and adds the roles
	 * again.
	 */
	public EjbBundleDescriptor getDescriptor() {

		_descriptor.setName(_pkg.getName());

		// Roles
		Enumeration en = _pkg.getJ2EERoles().elements();
		while (en.hasMoreElements()) {
			_descriptor.addRole(RIConverter.getRole(en.nextElement()));
		}
		return _descriptor;
	}
}
