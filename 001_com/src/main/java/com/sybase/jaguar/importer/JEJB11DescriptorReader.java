/*
 * Maps one bean of an EJB 1.1 deployment descriptor onto the properties of a Jaguar component.
 * Work runs in two passes over the same descriptor. readComponentProps sets justread, so
 * jCompsetProperty writes nothing, while each role named in method permissions is collected into
 * the shared roles table. setComponentProps then runs the same steps again and writes
 * component-level properties at once. Per-method security roles and transaction settings are
 * buffered in _methodHash under the current IDL method name and written by flushMethodProperties
 * as one property. The static resolveEjbReference and findMatchingEjb turn EJB references into
 * bind names by searching a table of other readers and caching matches in marks.
 */
package com.sybase.jaguar.importer;

import com.sun.enterprise.deployment.EjbBundleArchivist;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbEntityDescriptor;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.EjbSessionDescriptor;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.RoleReference;
import com.sun.enterprise.security.acl.Role;
import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.util.JException;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.tomcat.deployment.WebDescriptor;

/**
 * Each instance holds the state of one bean. justread decides whether the steps below only gather
 * data or also write to the component.
 */
public class JEJB11DescriptorReader implements JEJBProps,JagPropStrings {
    
  protected String  name;
  protected JComponent _jComp;
  protected EjbBundleDescriptor _bundledescriptor;
  protected EjbDescriptor _descriptor;
  /**
   * Shared table of role names, keyed and valued by the name. Only the read pass adds to it.
   */
  protected Hashtable  roles; 
  protected Hashtable identities;
  protected ResourceReferenceDescriptor resRef;
  protected EjbReferenceDescriptor ejbRef;
   
  
  /**
   * Starts true, so jCompsetProperty and flushMethodProperties do nothing until a
   * setComponentProps variant switches to the write pass.
   */
  boolean justread = true;
  /**
   * Rebuilt from the home and remote interface methods before each per-method pass.
   * setIDLMethodName reads them, so they must exist before it is called.
   */
  protected JIDLMethodNames homemthdnames = null;
  protected JIDLMethodNames mthdnames = null;
  protected ClassLoader _classloader=null;
  /**
   * IDL name of the method being processed, set by setIDLMethodName. jCompsetProperty files
   * method-level values under it, so it must be set before any such write.
   */
  protected String idlmthdname=null;
  /**
   * Maps each IDL method name to a Properties of its buffered settings. Security roles and
   * transaction settings for the same method end up in the same entry.
   */
  protected Hashtable _methodHash=new Hashtable();
  protected JStatusDialogInterface dialog;
  /**
   * Comma-separated package wildcards for the interfaces of referenced beans, filled by
   * readEjbRefProperty. It stays empty until then.
   */
  protected String _pkgs="";
  /**
   * Shared across readers, so each linked security role is created or reported only once for the
   * whole import.
   */
  protected Set rolesCreated;
  
  public JEJB11DescriptorReader(String ejbname,
				EjbBundleDescriptor bundledescriptor,
				EjbDescriptor descriptor,
				Hashtable  roles,
				Hashtable identities,  
				JStatusDialogInterface dialog,
				Set rolesCreated) {
    
    name = ejbname;
    _bundledescriptor = bundledescriptor;
    _descriptor = descriptor;
    this.roles = roles;
    this.identities = identities;
    this.dialog = dialog;
    this.rolesCreated = rolesCreated;
  }
  
  /**
   * Creates the per-method Properties on first use. A later value for the same method and property
   * name replaces the earlier one.
   */
  private void addMethodProperty(String mthdname,String propname,String prop_value) {
    JIDebug.logmsgL2("addMethodprop : methodname "+mthdname+" propname "+propname+ " propval "+
		    prop_value);
    if (_methodHash.get(mthdname)==null) {
      _methodHash.put(mthdname,new Properties());
    } 
    ((Properties)_methodHash.get(mthdname)).put(propname,prop_value);
  }

  /**
   * Scans every reader in reads for the first component whose ejb.home and ejb.remote properties
   * equal the given names. It caches that reader in marks under ejbrefname+home+remote and returns
   * its bind naming, or "" if none matches. Callers pass the reference type as ejbrefname, so the
   * key matches the one resolveEjbReference looks up. Hashtable enumeration order is unspecified,
   * so when several beans match, which one wins is not fixed.
   */
  public static String findMatchingEjb(String ejbrefname,
		  			String home,
		  			String remote,
		  			Hashtable reads,
		  			Hashtable marks) {
  	String link = "";

  	String homeprop;
  	String remoteprop;
  	String bindprop;
  	Enumeration e = reads.elements();
  	while(e.hasMoreElements()) {
  		JEJB11DescriptorReader er = (JEJB11DescriptorReader)e.nextElement();
  		JEntity comp = er.getJComponent();
  		homeprop = comp.getProperty("com.sybase.jaguar.component.ejb.home");
  		if (homeprop.equals(home)) {
  			remoteprop = comp.getProperty("com.sybase.jaguar.component.ejb.remote");
  			if (remoteprop.equals(remote)) {
  				marks.put(ejbrefname + home + remote,er);
  				bindprop = comp.getProperty("com.sybase.jaguar.component.bind.naming");
  				link = bindprop;
  				break;
  			}
  		}
  	}
  	return link;
  }
    

  /**
   * Joins each buffered method into name(props) entries separated by commas. For example, {create
   * -> {tx_type=requires}} becomes "create(tx_type=requires)". It returns early in the read pass
   * or with no component. With an empty hash, the methods property is still written as "".
   */
  private void flushMethodProperties() throws JException {
    Enumeration e;
    String methodprops = "";
    String mthdname;
    
    if ( _jComp == null || justread) {
       JIDebug.logmsgL3("flushMethodProps returning ");
       return;
    }
    e = _methodHash.keys();
    while ( e.hasMoreElements()) {
      String props,mprops;
      mthdname = (String) e.nextElement();
      props = (String) makeString((Properties) _methodHash.get(mthdname));
      mprops = mthdname+"("+props+")";
      methodprops += mprops +",";
    }
    JIDebug.logmsgL3("allmethodprops " + methodprops);
    // Drops the trailing comma left by the loop.
    if (methodprops.length() > 0)
	 methodprops = methodprops.substring(0,methodprops.length()-1);
    JIDebug.logmsgL2("ALL METHOD PROPS " + methodprops);
    _jComp.setProperty("com.sybase.jaguar.component.methods",methodprops);
  }

  /**
   * Loads the home and then the remote interface through the archivist's class loader and asks the
   * descriptor for the permitted roles of each public method. Each method with a role set yields
   * an entry flagged as home or remote. Each interface has its own try, so a load failure on one
   * still keeps the other's entries. The log message in each catch reads the component name.
   */
  private Vector getAccessControlEntries() {
    Vector _vector=new Vector();
    EjbBundleArchivist ar=(EjbBundleArchivist)_bundledescriptor.getArchivist();
    // With no permissioned roles anywhere in the bundle, no classes are loaded and the list is
    // empty.
    if (! _bundledescriptor.hasPermissionedRoles())
	   return _vector;
    try {
      String homename=_descriptor.getHomeClassName();
      Class _class=ar.getClassLoader().loadClass(homename);
      java.lang.reflect.Method methods[]=_class.getMethods();
      for (int i=0;i<methods.length;i++) {
	Method nextmethod=methods[i];
	java.util.Set roles;
	roles=_descriptor.getPermissionedRolesForMethod(nextmethod);
	if (roles !=null) {
	  AccessControlEntry ace=new AccessControlEntry(nextmethod,roles.toArray(),true); 
	  _vector.add(ace);
	}
      }
    }
    catch (Throwable e) {
	JIDebug.logmsgL3("Exception during reading of home interface methods for component "+
			_jComp.getName() + " Exception is " + e);
    }
    try {
       String remotename=_descriptor.getRemoteClassName();
       Class _rclass=ar.getClassLoader().loadClass(remotename);
       java.lang.reflect.Method rmethods[]=_rclass.getMethods();
       for (int i=0;i<rmethods.length;i++) { 
         Method nextmethod=rmethods[i];
         java.util.Set roles;
         roles=_descriptor.getPermissionedRolesForMethod(nextmethod);
         if (roles !=null) { 
           AccessControlEntry ace=new AccessControlEntry(nextmethod,roles.toArray(),false); 
	        _vector.add(ace);
         }
       }  
    }   
    catch (Throwable e) {
       JIDebug.logmsgL3("Exception during reading of remote interface methods for component "+
			_jComp.getName() + " Exception is " + e);
    }
    return _vector;
  }

  public  String getBeanName() {
	  return this.name;
  }

  /**
   * Same scan as getAccessControlEntries, but it keeps methods that have a container transaction
   * and pairs each with that transaction.
   */
  private Vector getControlDescriptors() {
    Vector _vector=new Vector();
    EjbBundleArchivist ar=(EjbBundleArchivist)_bundledescriptor.getArchivist();
    // With no container transactions in the bundle, the list is empty and no interface is loaded.
    if (! _bundledescriptor.hasContainerTransactions())
	   return _vector;
    try {
      String homename=_descriptor.getHomeClassName();
      Class _class=ar.getClassLoader().loadClass(homename);
      java.lang.reflect.Method methods[]=_class.getMethods();
      for (int i=0;i<methods.length;i++) {
	Method nextmethod=methods[i];
	JIDebug.logmsgL2("ControlDescriptor for method "+nextmethod.getName());
	if (_descriptor.getContainerTransactionFor(nextmethod) != null) {
	  ControlDescriptor cd=new ControlDescriptor(nextmethod,
				_descriptor.getContainerTransactionFor(nextmethod),true); 
	  _vector.add(cd);
	}
      }
    }
    catch (Throwable e) {
	JIDebug.logmsgL3("Exception during reading of home interface methods for component "+
			_jComp.getName() + " Exception is " + e);
    }
    try {
       String remotename=_descriptor.getRemoteClassName();
       Class _rclass=ar.getClassLoader().loadClass(remotename);
       java.lang.reflect.Method rmethods[]=_rclass.getMethods();
       for (int i=0;i<rmethods.length;i++) { 
         Method nextmethod=rmethods[i];
	 JIDebug.logmsgL2("ControlDescriptor for method "+nextmethod.getName());
         if (_descriptor.getContainerTransactionFor(nextmethod) != null) {
           ControlDescriptor cd=new ControlDescriptor(nextmethod,
				_descriptor.getContainerTransactionFor(nextmethod),false); 
	   _vector.add(cd);
         }
       }  
    }   
    catch (Throwable e) {
       JIDebug.logmsgL3("Exception during reading of home interface methods for component "+
			_jComp.getName() + " Exception is " + e);
    }
    return _vector;
  }

  /**
   * Gets the ejbLinkPkgs attribute of the JEJB11DescriptorReader object
   *
   * @return    The ejbLinkPkgs value
   */
  public String getEjbLinkPkgs() {
    return _pkgs;
  }

  /**
   * Returns an empty array on any failure, so the name mapper built from it then knows no methods.
   */
  private Method[] getHomeInterfaceMethods() {
    Method[] methods=new Method[0];
     try {
       EjbBundleArchivist ar=(EjbBundleArchivist)_bundledescriptor.getArchivist();
       String homename=_descriptor.getHomeClassName();
       Class _class=ar.getClassLoader().loadClass(homename);
       methods=_class.getMethods();
     }
    catch (Throwable e) {
	JIDebug.logmsgL3("Exception: "+ e);
    }
    return methods; 
  }

  public JComponent getJComponent() {
	  return _jComp;
  }

  private Method[] getRemoteInterfaceMethods() {
    Method[] methods=new Method[0];
     try {
       EjbBundleArchivist ar=(EjbBundleArchivist)_bundledescriptor.getArchivist();
       String remotename=_descriptor.getRemoteClassName();
       Class _class=ar.getClassLoader().loadClass(remotename);
       methods=_class.getMethods();
     }
    catch (Throwable e) {
	JIDebug.logmsgL3("Exception: "+ e);
    }
    return methods; 
  }

  

  /**
   * In the read pass this does nothing. With no method, the value goes straight to the component.
   * Otherwise it is buffered for the current idlmthdname under the short name from
   * maptoMethodProperty.
   */
  private void jCompsetProperty(Method method,
		  			String property_name,String property_value) throws JException {
    String mproperty_name;
    if (justread==true)
	 return;
    if (method == null)
	 	_jComp.setProperty(property_name,property_value);
    else {
      mproperty_name = maptoMethodProperty(property_name);
      addMethodProperty(idlmthdname,mproperty_name,property_value);
    }
  }

  /**
   * Produces "k1=v1,k2=v2" in Hashtable order. It is called only with entries from _methodHash,
   * and each of those holds at least one value, because addMethodProperty creates them together
   * with their first value.
   */
  private String makeString(Properties p) {
    String props="";
    Enumeration e = p.keys();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String value = (String) p.get(key);
      props += key+"="+value+",";
    }
    return props.substring(0,props.length()-1);
  }
  
  /**
   * Shortens the two known full names, so "com.sybase.jaguar.component.tx_type" becomes "tx_type".
   * Any other name, such as runasmode, is kept whole.
   */
  private String maptoMethodProperty( String propname) {
    String mprop="";
    if (propname.equals("com.sybase.jaguar.method.security-roles")) {
	 mprop = "security-roles";
    } else if (propname.equals("com.sybase.jaguar.component.tx_type")) {
	 mprop = "tx_type";
    } else {
	mprop = propname;
    }
    return mprop; 
  }

  /**
   * Read pass: roles are gathered and the component's ordinary properties are left unwritten.
   */
  public void readComponentProps() throws JException  {
    setComponentProps(true);
  }

/**
 * For each EJB reference, builds a Properties of its fields, adds its interface packages to _pkgs
 * and resolves it to a bind name stored as jaguar-link. The final set is serialised through
 * Props.convertS. Unresolved references are reported on the dialog and stored with an empty link.
 */
private String readEjbRefProperty(Hashtable beans,Hashtable marks) {
    String ejbpkgs = "";
    Properties ejbrefs = new Properties();
    Vector v = new Vector(_descriptor.getEjbReferenceDescriptors());
    Enumeration refenum = v.elements();
    
    while (refenum.hasMoreElements()) {
	// The ejbRef field serves as the loop variable, so after the loop it holds the last reference.
	ejbRef = (EjbReferenceDescriptor) refenum.nextElement();
		  	
	Hashtable ps = new Properties();
	ps.put("ejb-ref-name",ejbRef.getName());
	ps.put("description",ejbRef.getDescription());
	ps.put("ejb-ref-type",ejbRef.getType());
	ps.put("home",ejbRef.getHomeClassName());
	ps.put("remote",ejbRef.getRemoteClassName());
	
	String home = ejbRef.getHomeClassName();
	String remote = ejbRef.getRemoteClassName();
	// For example, home a.b.XHome and remote a.b.X add "a.b.*,", while differing packages add
	// both. A name in no package adds nothing.
	String homepkg = home.lastIndexOf(".") == -1 ? "" : home.substring(0,home.lastIndexOf("."))+".*,";
	String remotepkg = remote.lastIndexOf(".") == -1 ? "" : remote.substring(0,remote.lastIndexOf("."))+".*,";
	// Only the home/remote pair within one reference is deduplicated. Two references into the same
	// package add it twice.
	if (homepkg.equals(remotepkg))
	  ejbpkgs += homepkg;
	else  
	  ejbpkgs += homepkg+remotepkg;
	
	if (ejbRef.isLinked()==true) {
          JIDebug.logmsgL3("Is linked returned true\n");
          JIDebug.logmsgL3("Linked to " + ejbRef.getLinkName()+"\n");
          ps.put("ejb-link",ejbRef.getLinkName());
	  // A linked reference is first looked up by link name in beans, and it falls back to
	  // interface matching if that name is absent.
	  String bindNaming = resolveEjbReference(ejbRef.getLinkName(),
	  					beans,
						ejbRef.getType(),
						ejbRef.getHomeClassName(),
			  			ejbRef.getRemoteClassName(),
			  			marks);
          // An empty result means no bean was found. The warning is only informative, and the
          // empty link is still stored.
          if (bindNaming.equals("")){
            dialog.addConsoleMsg("WARNING: Ejb-Reference for name = "+
				ejbRef.getName()+ " and  home = " + 
				ejbRef.getHomeClassName() + " and remote = " + 
				ejbRef.getRemoteClassName() + " could not be resolved ");
	  }
	  ps.put("jaguar-link",bindNaming);
          JIDebug.logmsgL3("ejbref " +ejbRef.getName()+"Linked to "+ ejbRef.getLinkName());
          JIDebug.logmsgL3("ejbref " +ejbRef.getName()+" BindNaming to "+ bindNaming);
        }
        else   {
	  JIDebug.logmsgL3("Is linked returned false\n");
	  //Not linked: look for a bean with matching home and remote interfaces
	  String bindNaming = resolveEjbReference("",
	  					beans,
						ejbRef.getType(),
						ejbRef.getHomeClassName(),
			  			ejbRef.getRemoteClassName(),
			  			marks);
	  if (bindNaming.equals("")){
	    dialog.addConsoleMsg("WARNING: ejb-reference for "+
				ejbRef.getName() + " and home = "+
				ejbRef.getHomeClassName() + " and remote = "+
				ejbRef.getRemoteClassName() + " could not be resolved");

	  }
	  ps.put("jaguar-link",bindNaming);
	
        }
	// Each Properties is both key and value, so the outer table acts as a set of entries.
	ejbrefs.put(ps,ps);
    }
    // Strips the trailing comma. With no references, _pkgs keeps its previous value.
    if (ejbpkgs.length() > 0) {
        _pkgs = ejbpkgs.substring(0,ejbpkgs.length()-1);
        JIDebug.logmsgL3("EJB link pkgs " + _pkgs);
    }
    String p = Props.convertS(ejbrefs);
    return p;
  }
  
      
  /**
   * Collects name, type, authorisation and JNDI name of each resource reference into one set,
   * serialised by Props.convertS.
   */
  private String readResourceRefProperty() {
      String resourceRefProperty = "";
      Properties resourcerefs = new Properties();
      Enumeration refenum = new Vector(_descriptor.getResourceReferenceDescriptors()).elements();
      
      while (refenum.hasMoreElements()) {
	  resRef = (ResourceReferenceDescriptor) refenum.nextElement();
		  	
	  Hashtable ps = new Properties();
	  ps.put("res-ref-name",resRef.getName());
	  ps.put("res-type",resRef.getType());
	  ps.put("res-auth",resRef.getAuthorization());
	  ps.put("jndi-name",resRef.getJndiName());
	  resRef.getType().endsWith("DataSource");
	  resRef.isMailResource();
	  resourcerefs.put(ps,ps);
      }
      
      resourceRefProperty = Props.convertS(resourcerefs);
      
      return resourceRefProperty;
  } 
  
  /**
   * Each role reference points to a WebDescriptor, which is used as the role object. Its name
   * becomes the link. Besides returning the serialised set, this creates or reuses a Jaguar role
   * per link and sets a per-reference property directly on _jComp. Those direct calls bypass
   * justread, so they also run in the read pass, and _jComp must be set then whenever the bean has
   * role references.
   */
  private String readSecurityRoleReferenceProperty() {
    String roleRefProperty="";
    Properties roleprops = new Properties();
    Set v = _descriptor.getRoleReferences();
    for (Iterator it = v.iterator() ; it.hasNext() ; ) {
      RoleReference role  = (RoleReference) it.next();
      Hashtable roleps = new Properties();
      String rolename = role.getRolename();
      String roledesc = role.getDescription();
      WebDescriptor wd  = role.getSecurityRoleLink();

      String wdname = wd.getName();
      String wddesc = wd.getDescription();

      roleps.put("name",rolename); 
      roleps.put("description",roledesc);
      roleps.put("link",wdname);
      roleprops.put(roleps,roleps);
      
      //map the linked security role to a Jaguar role once, with a warning message
      if (!rolesCreated.contains(wdname)) {
        if (_jComp.checkRoleExists(wdname)) {
	  //Already exist and so nothing need to be done, just print a message
	  rolesCreated.add(wdname);
	  dialog.addConsoleMsg("\nWARNING: Security Role '"+wdname+"'"+
		  " mapped to already existing Jaguar Role by the same name. You can change the mapping if desired using Jaguar Manager \n");
        } else {
	  //Add the role now and give a warning message
	  try {
	    _jComp.addRole(wdname, wddesc);
            rolesCreated.add(wdname);
	    dialog.addConsoleMsg("\nWARNING: Security Role '"+wdname+"'"+
		  " mapped to a new Jaguar Role by the same name. You can change the mapping if desired using Jaguar Manager \n");
          } catch (JException je) {
	     JIDebug.logmsgL3("Jcomp.addRole threw JException");
	     dialog.addConsoleMsg("\nWARNING: Security Role '"+wdname+"'"+
		  " could not be created as a Jaguar Role: " + je + "\n");
          } catch (DuplicateElementException dee) {
	    JIDebug.logmsgL3("Jcomp.addRole threw Duplicate Element Exception");
          }
        }
      }
      		 
      // For example, a reference named admin linked to role Managers sets
      // com.sybase.jaguar.component.security-role-ref.admin to Managers.
      _jComp.setProperty("com.sybase.jaguar.component.security-role-ref."+rolename,wdname);
      //Each reference is a point to a webdescriptor(we are using web descriptor as the role object)
    }

    roleRefProperty = Props.convertS(roleprops);
    return roleRefProperty;
  }
    
  /**
   * With a link name present in beans, returns that reader's bind naming. Otherwise it matches by
   * interfaces through findMatchingEjb. With no link, a reader cached in marks under
   * type+home+remote is used before scanning. For example, a second unlinked reference of the same
   * type to XHome and X reuses the first one's match without a scan.
   */
  public static  String resolveEjbReference(String ejb_link,
		  			Hashtable beans,
		  			String ejbref_type,
		  			String ejbref_home,
		  			String ejbref_remote,
		  			Hashtable marks) {
    JEJB11DescriptorReader d_link;
    String bindNaming = "";

    if (ejb_link.equals("") == false) {
      	if (beans.get(ejb_link)!= null) {
      		d_link = (JEJB11DescriptorReader)beans.get(ejb_link);
      		bindNaming = d_link.getJComponent().getProperty("com.sybase.jaguar.component.bind.naming");
		
      	} else {
		bindNaming = findMatchingEjb(ejbref_type,ejbref_home,ejbref_remote,beans,marks);
		  			
        }
    } else {
	if (marks.get(ejbref_type+ejbref_home+ejbref_remote) != null ) {
		bindNaming = ((JEJB11DescriptorReader)marks.get(ejbref_type+ejbref_home+ejbref_remote)).getJComponent().getProperty("com.sybase.jaguar.component.bind.naming");

	} else {
		bindNaming = findMatchingEjb(ejbref_type,ejbref_home,ejbref_remote,beans,marks);
		  			
	}      		   	
    }
    return bindNaming;
  }

 
  /**
   * Rebuilds both IDL name mappers, then applies each access control entry in turn.
   */
  private void setAccessControlEntryProps() throws JException {
    Object aces[];
    
    Method[] methods = getHomeInterfaceMethods(); 
    homemthdnames = new JIDLMethodNames(methods);
    methods = getRemoteInterfaceMethods();
    mthdnames=new JIDLMethodNames(methods);
    aces=getAccessControlEntries().toArray();
    for (int i=0;aces !=null && i<aces.length;i++) {
      if (aces[i] !=null) {
        setAccessControlEntryProps((AccessControlEntry)aces[i]);
      }
    }
  }
 
  /**
   * Sets idlmthdname for the entry's method, joins its role names and, in the read pass only,
   * records each new role name in roles. The joined list is then written as the method's
   * security-roles. An entry without a method writes the list at component level.
   */
  private void setAccessControlEntryProps(AccessControlEntry ace) throws JException {
    Method method = ace.getMethod();
    if (method !=null) {
       setIDLMethodName(method,ace.isHomeInterfaceMethod());
    }
    Role[] allowedroles = ace.getAllowedRoles();
    String rs="";
    if (allowedroles == null)
	return;
    for (int i=0;i<allowedroles.length;i++) {
    	rs += allowedroles[i].getName()+",";
    	if (justread == true) {
    		if (roles.get(allowedroles[i].getName()) == null) {
    			JIDebug.logmsgL1("Adding role " + allowedroles[i].getName());
    			roles.put(allowedroles[i].getName(),allowedroles[i].getName());
    		}
    	}
    }
    // Roles r1 and r2 give "r1,r2," and then "r1,r2". An empty list stays "".
    if (rs != null & rs.length() > 1)
    	rs=rs.substring(0,rs.length()-1);
    jCompsetProperty(method,"com.sybase.jaguar.method.security-roles",rs);
  }
  
  public void setClassLoader(ClassLoader cl) {
    _classloader=cl;
  }

  /**
   * Write pass using the component already set through setJComponent.
   */
  public void setComponentProps() throws JException {
    setComponentProps(false);
  }

  /**
   * Sets the component and writes the descriptor's properties to it
   *
   * @param j  The new jComponent value
   */
  public void setComponentProps(JComponent j) throws JException {
      _jComp = j;
      setComponentProps(false);
  }
  
  /**
   * Stores the flag in justread: true only gathers, false writes. Every argument below is computed
   * before jCompsetProperty checks the flag. The reference readers and getFullName therefore run
   * in both passes.
   */
  private void setComponentProps(boolean tojag) throws JException {
    this.justread = tojag;
    
    jCompsetProperty(null,"com.sybase.jaguar.component.type","ejb");
    jCompsetProperty(null,"com.sybase.jaguar.component.resource-ref",readResourceRefProperty());
    jCompsetProperty(null,"com.sybase.jaguar.component.security-role-refs",readSecurityRoleReferenceProperty());
    
    // Entity beans are pooled and use transaction control. The control value is EntityBean for
    // either persistence type.
    if (_descriptor instanceof EjbEntityDescriptor) {
      EjbEntityDescriptor ejbentity = (EjbEntityDescriptor) _descriptor;
      jCompsetProperty(null,"com.sybase.jaguar.component.pooling","true");
      if (ejbentity.getPersistenceType().equals(EjbEntityDescriptor.CONTAINER_PERSISTENCE))
		  jCompsetProperty(null,"com.sybase.jaguar.component.control","JaguarEJB::EntityBean");
      else 
		  jCompsetProperty(null,"com.sybase.jaguar.component.control","JaguarEJB::EntityBean");

      jCompsetProperty(null,"com.sybase.jaguar.component.ejb.key",ejbentity.getPrimaryKeyClassName());
        if (ejbentity.isReentrant()) {
         jCompsetProperty(null,"com.sybase.jaguar.component.reentrant","true");
      } else { 
          jCompsetProperty(null,"com.sybase.jaguar.component.reentrant","false");
      }
      jCompsetProperty(null,"com.sybase.jaguar.component.tx_control","true");
    } else {
      // Any descriptor that is not an entity is cast to a session descriptor.
      EjbSessionDescriptor ejbsession = (EjbSessionDescriptor) _descriptor; 
      if (ejbsession.isStateless() == false) {
	jCompsetProperty(null,"com.sybase.jaguar.component.pooling","false");
        // Loaded with the loader from setClassLoader, not the archivist's; if that loader is unset
        // or cannot find the bean class, the cause is reported and no interfaces are checked.
        String bean_class=_descriptor.getEjbClassName();
	Class ic=null;
	try {	
	  if (_classloader != null)
	    ic = _classloader.loadClass(bean_class);
	  else
	    dialog.addConsoleMsg("WARNING: no class loader set to load Bean Class "+bean_class);
	}
	catch (ClassNotFoundException e) {
		dialog.addConsoleMsg("WARNING: Bean Class "+bean_class+" could not be loaded: "+e);
	}
        // With no loader or no bean class, the interface list is empty and has_sync stays false.
        // Both outcomes set the same control value, and only the log line differs.
        Class icarray[] = (ic != null) ? ic.getInterfaces() : new Class[0];
	boolean has_sync = false;
	for (int ii=0;ii<icarray.length;ii++) {
	  if (icarray[ii].getName().equals("javax.ejb.SessionSynchronization")) {
	    has_sync = true;
	  }
	}
	if ( has_sync == true) {
		JIDebug.logmsgL3("Bean Class "+bean_class+" supports SessionSynchronization");
		jCompsetProperty(null,"com.sybase.jaguar.component.control","JaguarEJB::StatefulSessionBean");
	}
	else 
	{
		JIDebug.logmsgL3("Bean Class "+bean_class+" does not support SessionSynchronization");
		jCompsetProperty(null,"com.sybase.jaguar.component.control","JaguarEJB::StatefulSessionBean");
	}
      } else {
         jCompsetProperty(null,"com.sybase.jaguar.component.control","JaguarEJB::StatelessSessionBean");
	 jCompsetProperty(null,"com.sybase.jaguar.component.stateless","true");
	 jCompsetProperty(null,"com.sybase.jaguar.component.pooling","true");
      }
      // Session beans of both kinds get the descriptor's timeout and no transaction control.
      jCompsetProperty(null,"com.sybase.jaguar.component.timeout",Integer.toString(ejbsession.getTimeout()));
      jCompsetProperty(null,"com.sybase.jaguar.component.tx_control","false");
      
    } 

    String home = _descriptor.getHomeClassName();
    jCompsetProperty(null,"com.sybase.jaguar.component.ejb.home",_descriptor.getHomeClassName());
    // Other readers' resolveEjbReference and findMatchingEjb read this value back as the
    // reference's bind name.
    jCompsetProperty(null,"com.sybase.jaguar.component.bind.naming",this._jComp.getFullName());
    jCompsetProperty(null,"com.sybase.jaguar.component.description",_descriptor.getDescription());

    String remotename = _descriptor.getRemoteClassName();
    jCompsetProperty(null,"com.sybase.jaguar.component.ejb.remote",_descriptor.getRemoteClassName());
    jCompsetProperty(null,"com.sybase.jaguar.component.java.class",_descriptor.getEjbClassName());
    
    // Both steps fill _methodHash, and each rebuilds the name mappers first.
    setAccessControlEntryProps();
    // Bean-managed transactions set tx_type directly on the component, outside the justread check,
    // and add no per-method entries.
    if (_descriptor.getTransactionType().equals(EjbDescriptor.BEAN_TRANSACTION_TYPE)) {
      _jComp.setProperty("com.sybase.jaguar.component.tx_type","bean_managed");
    } else {
      setControlDescriptorProps();
    }
    // Must follow the access control and transaction steps, which fill _methodHash. Flush writes
    // nothing in the read pass.
    flushMethodProperties();
    // Environment entries are written last, after the method properties are flushed.
    setEnvironmentProperties(_descriptor);
    
  }

  /**
   * Rebuilds the name mappers, then applies each control descriptor so that its settings join any
   * security roles already buffered for the same method.
   */
  private void setControlDescriptorProps() throws JException {
    Method[] methods = getHomeInterfaceMethods(); 
    homemthdnames = new JIDLMethodNames(methods);
    methods = getRemoteInterfaceMethods();
    mthdnames=new JIDLMethodNames(methods);
    Object cdesc[]= getControlDescriptors().toArray();
    for (int i=0;i<cdesc.length;i++) { 
      if (cdesc[i] !=null) {
        setControlDescriptorProps((ControlDescriptor)cdesc[i]);
      }
    }
  }

  /**
   * Maps run-as modes 1 to 3 to client, system and specified, and transaction attributes 1 to 6 to
   * mandatory, never, not_supported, requires, requires_new and supports. Any other code writes
   * nothing for that setting. Values go to the current IDL method, or to the component when the
   * descriptor has no method.
   */
  private void setControlDescriptorProps(ControlDescriptor cdesc) throws JException {
    Method method = cdesc.getMethod();
    
    if (method !=null) {
       setIDLMethodName(method,cdesc.isHomeInterfaceMethod());
    }

    switch (cdesc.getRunAsMode()) {
      case 1:
         jCompsetProperty(method,"com.sybase.jaguar.component.runasmode","client");
	 break;
      case 2:
	 jCompsetProperty(method,"com.sybase.jaguar.component.runasmode","system");
	 break;
      case 3:
	 jCompsetProperty(method,"com.sybase.jaguar.component.runasmode","specified");
	 break;
      default:
	 break;
    }
    
    switch (cdesc.getTransactionAttribute()) {
	case 1:
	   jCompsetProperty(method,"com.sybase.jaguar.component.tx_type","mandatory");
	   break;
        case 2:
	   jCompsetProperty(method,"com.sybase.jaguar.component.tx_type","never");
	   break;
        case 3:
	   jCompsetProperty(method,"com.sybase.jaguar.component.tx_type","not_supported");
	   break;
        case 4:
	   jCompsetProperty(method,"com.sybase.jaguar.component.tx_type","requires");
	   break;
        case 5:
	   jCompsetProperty(method,"com.sybase.jaguar.component.tx_type","requires_new");
	   break;
        case 6:
	   jCompsetProperty(method,"com.sybase.jaguar.component.tx_type","supports");
	   break;
	default:
	   break;
      }
      
      cdesc.getRunAsMode();
   }
  
  /**
   * Resolves references against the readers in reads, so their components and bind naming must
   * already be set. Warnings and _pkgs are produced in either pass, but the property is written
   * only when justread is false.
   */
  public void setEjbReferences(Hashtable reads, Hashtable marks) throws JException  {
    String referenceNaming;
    referenceNaming = readEjbRefProperty( reads,marks);
    jCompsetProperty(null,"com.sybase.jaguar.component.ejb-ref",referenceNaming);
  } 
  
  /**
   * Each environment entry becomes a set entry with its name, description, type and value,
   * serialised once for the log and once for the property.
   */
  private void setEnvironmentProperties(EjbDescriptor ejbdesc) throws JException {
    Object eprops[] = ejbdesc.getEnvironmentProperties().toArray();    
    if (eprops == null)
	return;
    Properties envpropertyhash = new Properties();
    for (int i=0;i<eprops.length;i++) {
      EnvironmentProperty eProp = (EnvironmentProperty) eprops[i];
      Hashtable ps = new Properties();
      ps.put("env-entry-name",eProp.getName());
      ps.put("description",eProp.getDescription());
      ps.put("env-entry-type",eProp.getType());
      ps.put("env-entry-value",eProp.getValue());
      envpropertyhash.put(ps,ps);
    }
    JIDebug.logmsgL2("Env Property " + Props.convertS(envpropertyhash));
    jCompsetProperty(null,"com.sybase.jaguar.component.env-entry",Props.convertS(envpropertyhash));
  }
  
  /**
   * Home methods are prefixed with ejb and capitalised: if the mapper returns create, the name
   * becomes ejbCreate. Remote methods keep the mapper's name as it is.
   */
  private void setIDLMethodName(Method method,boolean hometrue) {
    String mthdname="";
    if (hometrue == true) {
      mthdname = homemthdnames.getIDLMethodName(method);
      idlmthdname="ejb"+mthdname.substring(0,1).toUpperCase()+mthdname.substring(1);
    } else {
      idlmthdname=mthdnames.getIDLMethodName(method);
    }
    JIDebug.logmsgL3("IDLMethodName "+idlmthdname);
  }

  /**
   * Sets the jComponent attribute of the JEJB11DescriptorReader object
   *
   * @param j  The new jComponent value
   */
  public void setJComponent(JComponent j) {
    // Must be called before any step that reads or writes the component, including the read pass
    // whenever the bean has role references.
    _jComp = j;
  }

  /**
   * Sets the javaClassesProperty attribute of the JEJB11DescriptorReader object
   *
   * @param className   The new javaClassesProperty value
   */
  public void setJavaClassesProperty(String className) throws JException {
        // Appends to the existing list: an old value of a.X plus b.Y gives "a.X,b.Y", and an empty
        // old value gives just the new name. Repeated names are not filtered.
        String classes = "";
	String oldClasses = _jComp.getProperty("com.sybase.jaguar.component.java.classes");
	if (!oldClasses.equals("")) {
	  classes = oldClasses + "," + className;
	} else {
	  classes = className;
	}
	_jComp.setProperty("com.sybase.jaguar.component.java.classes",classes);
    }
  
}
