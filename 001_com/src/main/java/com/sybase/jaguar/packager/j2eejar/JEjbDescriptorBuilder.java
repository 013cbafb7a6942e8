/*
 * Turns a repository component into an EJB deployment descriptor and adds its method-level
 * security and transaction settings to one. getDescriptor reads the component's properties to
 * choose a session or entity descriptor, fills in class names, transaction type, environment
 * entries and references, and returns it. The static addMethodAttributes takes such a descriptor,
 * loads the component's home and remote interfaces by reflection, matches each method to a JMethod
 * and records its permitted roles and container transaction attribute on the descriptor.
 */
package com.sybase.jaguar.packager.j2eejar;

import com.sun.enterprise.deployment.ContainerTransaction;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbEntityDescriptor;
import com.sun.enterprise.deployment.EjbSessionDescriptor;
import com.sun.enterprise.deployment.MethodDescriptor;
import com.sybase.jaguar.importer.JEJBProps;
import com.sybase.jaguar.importer.JIDLMethodNames;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JMethod;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.packager.ejbjar.JRemoteClassLoader;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.Repository;

import java.lang.reflect.Method;
import java.util.Enumeration;

public class JEjbDescriptorBuilder extends Object implements JEJBProps {

	JComponent _component;

	public JEjbDescriptorBuilder(JComponent component) {
		_component = component;
	}

	public EjbDescriptor getDescriptor() {

		EjbDescriptor b = null;

		// Session/Entity bean
		boolean isSession = true;
		// Only the exact entity-bean control value gives an entity descriptor; any other value
		// gives a session descriptor.
		if (_component.getProperty("com.sybase.jaguar.component.control").equals("JaguarEJB::EntityBean")) {
			isSession = false;
		}

		if (isSession) {
			b = new EjbSessionDescriptor();
			EjbSessionDescriptor sb = (EjbSessionDescriptor) b;

			// Stateless vs Stateful Session
			if (_component.getProperty("com.sybase.jaguar.component.control").equals("JaguarEJB::StatelessSessionBean"))
				sb.setStateless(true);
			else
				sb.setStateless(false);

			// Timeout
			String timeout = _component.getProperty("com.sybase.jaguar.component.timeout");
			// A timeout that is missing or not an integer makes valueOf throw
			// NumberFormatException, so i keeps 0; for example "30" gives 30 and "abc" gives 0.
			int i = 0;
			try {
				i = Integer.valueOf(timeout).intValue();
			} catch (NumberFormatException e) {
			};
		    sb.setTimeout(i);
		}
		else {
			b = new EjbEntityDescriptor();
			EjbEntityDescriptor eb = (EjbEntityDescriptor) b;
			// The primary key class name is copied as given, with no check that it loads.
			eb.setPrimaryKeyClassName(_component.getProperty("com.sybase.jaguar.component.ejb.key"));

			// Reentrant
			boolean reentrant = true;
			// Only the exact string "true" makes the bean reentrant; "TRUE" or "yes" leave it
			// non-reentrant.
			if (!_component.getProperty("com.sybase.jaguar.component.reentrant").equals("true"))
				reentrant = false;
			eb.setReentrant(reentrant);
		}

		// Bean Home class
		b.setHomeClassName(_component.getProperty("com.sybase.jaguar.component.ejb.home"));

		// Remote Interface
		b.setRemoteClassName(_component.getProperty("com.sybase.jaguar.component.ejb.remote"));

		// Bean class
		b.setEjbClassName(_component.getProperty("com.sybase.jaguar.component.java.class"));

		// Name
		b.setName(_component.getName());

		// Transaction type
		if (_component.isJ2EEBeanManaged()) {
			// Bean-managed components get "Bean", all others "Container"; addMethodAttributes uses
			// the same test to decide whether to record per-method container transactions.
			b.setTransactionType("Bean");
		} else {
			b.setTransactionType("Container");
		}

		// Environment
		Enumeration en = _component.getEnvironmentProps().elements();
		// Each of the four loops below converts one kind of repository entry through RIConverter
		// and adds it to the descriptor, in the order they are read.
		while (en.hasMoreElements()) {
			b.addEnvironmentProperty(RIConverter.getEnvironmentProperty(en.nextElement()));
		}

		// EJB References
		en = _component.getEjbRefs().elements();
		while (en.hasMoreElements()) {
			b.addEjbReferenceDescriptor(RIConverter.getEjbReferenceDescriptor(en.nextElement()));
		}

		// Resource References
		en = _component.getResourceRefs().elements();
		while (en.hasMoreElements()) {
			b.addResourceReferenceDescriptor(RIConverter.getResourceReferenceDescriptor(en.nextElement()));
		}

		// Roles Reference
		en = _component.getJ2EERoleRefs().elements();
		while (en.hasMoreElements()) {
			b.addRoleReference(RIConverter.getRoleReference(en.nextElement()));
		}
		return b;
	}

	/**
	 * Needs the repository to resolve the component's files. If the class loader cannot be
	 * created, cl stays null, both loadClass calls fail inside their catch blocks, and nothing is
	 * added to b.
	 */
	public static void addMethodAttributes(JRepository jRepository, JComponent component, EjbDescriptor b) {

		// Bean Home class
		String homeIntf = component.getProperty("com.sybase.jaguar.component.ejb.home");
		String remoteIntf = component.getProperty("com.sybase.jaguar.component.ejb.remote");

		Class home = null;
		Class remote = null;

		// Setup path to directories that contain user's components
		String[] context = new String[0];
		ListHolder files = new ListHolder();
		String[] filename = new String[0];
		// Component path as package name, slash, component name, for example "Bank/Teller".
		String path = component.getParentPackage().getName() + "/" + component.getName();
		JRemoteClassLoader cl = null;

		try {
			Repository repos = jRepository.getJaguarRepository();
			// The directories the repository returns for this path become the search path of the
			// class loader used for the home and remote interfaces.
			String[] dirs = repos.files("Component", path, context, files);
			cl = new JRemoteClassLoader(dirs, repos);
		}
		catch (Exception exc) {
			System.out.println("Exception processing method-permissions: " + exc);
		}

		try {
			// Each interface loads on its own, so a failed home load still lets the remote
			// interface be processed.
			home = cl.loadClass(homeIntf, true);
		} catch (Exception ex) {
			System.out.println("Exception processing method-permissions: " + ex);
		}

		try {
			remote = cl.loadClass(remoteIntf, true);
		} catch (Exception ex) {
			System.out.println("Exception processing method-permissions: " + ex);
		}

		// Home interface
		if (home != null) {

			// Get the list of methods
			Method methods[] = null;
			JIDLMethodNames idlNames = null;
			// Throwable is caught, so errors as well as exceptions are only printed; methods stays
			// null, and the loop is skipped, only when getMethods itself fails.
			try {
				methods = home.getMethods();
				idlNames = new JIDLMethodNames(methods);
			} catch (Throwable ex) {
				System.out.println("Exception" + ex);
			}

			// Cycle through
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {

					// Get the attributes
					JMethod mm = component.getMethodFromReflect(methods[i], idlNames, true);
					if (mm != null) {

						Class[] params = methods[i].getParameterTypes();
						String[] paramsString = null;
						if (params != null) {
							// Parameter types become class names from Class.getName, for example
							// String gives "java.lang.String", int gives "int" and String[] gives
							// "[Ljava.lang.String;".
							paramsString = new String[params.length];
							for (int ii = 0; ii < params.length; ii++) {
								paramsString[ii] = params[ii].getName();
							}
						}

						// The empty second argument and the "Home" tag identify the method by
						// name, parameter class names and interface, e.g. create(String) becomes
						// ("create", "", ["java.lang.String"], "Home").
						MethodDescriptor method = new MethodDescriptor(methods[i].getName(), "", paramsString, "Home");

						// Roles
						Enumeration en = mm.getJ2EERoles().elements();
						while (en.hasMoreElements()) {
							b.addPermissionedRoleFor(RIConverter.getRole(en.nextElement()), method);
						}

						// Container Transaction
						if (!component.isJ2EEBeanManaged()) {
							String tx = mm.getJ2EEContainerTransactionType();
							if (tx != null && !tx.equals("")) {
								b.setContainerTransactionFor(method, new ContainerTransaction(tx, ""));
							}
						}
					}
				}
			}
		}

		// Remote interface
		if (remote != null) {

			// Get the list of methods
			Method methods[] = null;
			// Same steps as the home block, but the lookup uses false and each descriptor is
			// tagged "Remote".
			JIDLMethodNames idlNames = null;
			try {
				methods = remote.getMethods();
				idlNames = new JIDLMethodNames(methods);
			} catch (Throwable ex) {
				System.out.println("Exception" + ex);
			}

			// Cycle through
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {

					// Get the attributes
					JMethod mm = component.getMethodFromReflect(methods[i], idlNames, false);
					if (mm != null) {

						Class[] params = methods[i].getParameterTypes();
						String[] paramsString = null;
						if (params != null) {
							paramsString = new String[params.length];
							for (int ii = 0; ii < params.length; ii++) {
								paramsString[ii] = params[ii].getName();
							}
						}

						MethodDescriptor method = new MethodDescriptor(methods[i].getName(), "", paramsString, "Remote");

						// Roles
						Enumeration en = mm.getJ2EERoles().elements();
						while (en.hasMoreElements()) {
							b.addPermissionedRoleFor(RIConverter.getRole(en.nextElement()), method);
						}

						// Container Transaction
						if (!component.isJ2EEBeanManaged()) {
							String tx = mm.getJ2EEContainerTransactionType();
							if (tx != null && !tx.equals("")) {
								b.setContainerTransactionFor(method, new ContainerTransaction(tx, ""));
							}
						}
					}
				}
			}
		}
	}
}
