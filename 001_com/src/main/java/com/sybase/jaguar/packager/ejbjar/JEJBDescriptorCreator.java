/*
 * Turns a component's properties into an EJB 1.x DeploymentDescriptor. The component's control
 * property selects a session or entity descriptor, and an unrecognized value leaves no descriptor
 * at all. setAllFields then fills in the home name, class names, reentrancy, session timeout and
 * state type or primary key, plus environment properties. setAllFields must run before
 * getDeploymentDescriptor, which otherwise returns null.
 */
package com.sybase.jaguar.packager.ejbjar;

import com.sybase.jaguar.importer.JEJBProps;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Properties;

import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.CompoundName;
import javax.naming.InvalidNameException;

public class JEJBDescriptorCreator implements JEJBProps
{
    /**
     * The home name is the JNDI name parsed by setBeanHomeName, and the descriptor is created and
     * filled by setAllFields.
     */
    String               _homename;
    JComponent           _component;
    DeploymentDescriptor _dscrptor;

    public JEJBDescriptorCreator(final String homeName ,
				 final JComponent jc) {
	 _homename = homeName;
	 _component = jc;
    }
    /**
     * The descriptor type chosen here decides which of the casting helpers may be used.
     * Session-only setters run only in the isSession branch, and the entity-only setter runs only
     * otherwise.
     */
    public void setAllFields() {
	String control = _component.getProperty("com.sybase.jaguar.component.control");
        boolean isSession;
	if(control.equals("JaguarEJB::StatefulSessionBean") || control.equals("JaguarEJB::StatelessSessionBean") ||
           control.equals("JaguarEJB::StatefulSessionBean") || control.equals("JaguarEJB::StatefulSessionBean")){
         _dscrptor = new SessionDescriptor();
	 isSession = true;
         }
	else if( control.equals("JaguarEJB::EntityBean")|| control.equals("JaguarEJB::EntityBean") ) {
	    _dscrptor = new EntityDescriptor();
	    isSession = false;
	}
	else {
	    // Returning here leaves _dscrptor as it was, so no other setter runs on an unknown control
	    // type.
	    JIDebug.logmsgL3("JEJBDescriptorCreator: null dscriptor");
	    return;
	}
	setBeanHomeName();
	String hmclsname = _component.getProperty(JJaguarEJBProperties.getJaguarPropertyName("HomeInterfaceName"));
	if(hmclsname != null && hmclsname.length() > 0) {
	    setHomeInterfaceClassName(hmclsname);
	}
	hmclsname = _component.getProperty(JJaguarEJBProperties.getJaguarPropertyName("RemoteInterfaceName"));
	if( hmclsname != null && hmclsname.length() > 0) {
	    setRemoteInterfaceClassName(hmclsname);
	}
	hmclsname = _component.getProperty("com.sybase.jaguar.component.java.class");	
	if(hmclsname !=null && hmclsname.length() > 0) {
	    setEnterpriseBeanClassName(hmclsname);
	}
	hmclsname = _component.getProperty("com.sybase.jaguar.component.reentrant");	
	if(hmclsname !=null && hmclsname.length() > 0) {
	    setReentrant(hmclsname);
	}

	if(isSession) {
	    hmclsname = _component.getProperty("com.sybase.jaguar.component.timeout");	
	    try{
		// A missing or non-numeric timeout throws NumberFormatException, because parseInt(null)
		// throws it too. The timeout is then simply left unset.
		setSessionTimeout( Integer.parseInt(hmclsname));
	    }
	    catch(NumberFormatException e) {
	    }
	    hmclsname = _component.getProperty("com.sybase.jaguar.component.stateless");	
	    JIDebug.logmsgL3("JEJBDescriptor creator " + hmclsname );
            // 1 = stateful, 0 = stateless
            if(hmclsname == null || hmclsname.equals("false")) {
                // An absent property or the exact string "false" means stateful (1), and any other
                // value means stateless (0).
                setStateManagementType( 1 );
            }
            else{
             setStateManagementType( 0 );
            }
	}
	else{
            hmclsname = _component.getProperty("com.sybase.jaguar.component.ejb.key");
	    JIDebug.logmsgL3("JEJBDescriptorReader: primarykeyclass " + hmclsname );
	    // The primary key class name is passed through even when it is null.
	    setPrimaryKeyClassName( hmclsname);	
	}
        setEnvironmentProperties();
    }
    /**
     * Copies every property whose name does not start with "com.sybase.jaguar" into the
     * descriptor's environment. For example, "dbUrl" is kept and
     * "com.sybase.jaguar.component.timeout" is dropped. If reading the properties fails with
     * JException, no environment is set.
     */
    private void setEnvironmentProperties() {
        try{
            final Properties props = _component.getAllProperties();
            final Properties xprops = new Properties();
            final Enumeration enm = props.propertyNames();
            while( enm.hasMoreElements()) {
                String str = (String)enm.nextElement();
                if( !str.startsWith("com.sybase.jaguar")) {
                 xprops.put(str,props.getProperty(str));
                }
            }
            _dscrptor.setEnvironmentProperties( xprops );
        }
        catch(JException je) {
        }
    }

    /**
     * The cast holds only because setAllFields calls this in its session branch.
     */
    private void setSessionTimeout( final int secs ) {
	((SessionDescriptor)_dscrptor).setSessionTimeout(secs);
    }

    private void setStateManagementType( final int type ) {
	((SessionDescriptor)_dscrptor).setStateManagementType(type);
    }
       
    private void setPrimaryKeyClassName( final String classname) {
	((EntityDescriptor)_dscrptor).setPrimaryKeyClassName( classname );
    }
		
    private void setHomeInterfaceClassName(final String classname) {
	_dscrptor.setHomeInterfaceClassName(classname);
    }
    private void setEnterpriseBeanClassName(final String classname) {
	_dscrptor.setEnterpriseBeanClassName(classname);
    }
    private void setRemoteInterfaceClassName(final String classname) {
	_dscrptor.setRemoteInterfaceClassName(classname);
    }
    /**
     * Session descriptors ignore reentrancy entirely. For entity beans only the exact string
     * "true" enables it, so "TRUE" or "yes" set false.
     */
    private void setReentrant( final String is ) {
	if( _dscrptor instanceof SessionDescriptor){
	    return; 
	} 
	if( is.equals("true")) {
	    _dscrptor.setReentrant(true);
	}
	else {
	    _dscrptor.setReentrant(false);
	}
    }			
	    
    /**
     * Parses the home name left to right with "/" as separator, so "ejb/Account/Home" becomes
     * three components. If the name is invalid, the exception is printed and a null name is
     * stored.
     */
    private void setBeanHomeName() {
	Properties syntax = new Properties();
	syntax.put("jndi.syntax.direction",   "left_to_right");
	syntax.put("jndi.syntax.separator", "/");
	
	CompoundName hname = null;
	try {
	    hname = new CompoundName( _homename, syntax);
	}
	catch( InvalidNameException e) {
	    System.out.println(e.toString());
	    
	}
	_dscrptor.setBeanHomeName(hname);
    }
    /**
     * Returns null until setAllFields has run with a recognized control type.
     */
    public DeploymentDescriptor getDeploymentDescriptor() {
	return _dscrptor;
    }
}
