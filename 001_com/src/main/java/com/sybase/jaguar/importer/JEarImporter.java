/*
 * Imports an archive into a management repository: a J2EE enterprise archive, or a lone EJB jar,
 * WAR or application-client jar. The constructor detects the kind of archive and keeps its
 * descriptor. Callers then deploy each EJB bundle, resolve EJB references, and deploy each web
 * bundle, in that order, as main does. EJB deployment creates the application and package,
 * generates IDL for each bean's home and remote interfaces, records a descriptor reader per bean
 * and collects the Java packages found in the jars. Reference resolution and web deployment read
 * those shared tables, and security roles met along the way are created in the repository once per
 * importer.
 */
package com.sybase.jaguar.importer;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.ApplicationArchivist;
import com.sun.enterprise.deployment.ApplicationClientArchivist;
import com.sun.enterprise.deployment.ApplicationClientDescriptor;
import com.sun.enterprise.deployment.ArchiveException;
import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.EjbBundleArchivist;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.EjbEntityDescriptor;
import com.sun.enterprise.deployment.EjbSessionDescriptor;
import com.sun.enterprise.deployment.SecurityRoleDescriptor;
import com.sun.enterprise.deployment.WebBundleArchivist;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.security.acl.Role;
import com.sun.enterprise.util.JarClassLoader;
import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.management.JApplication;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.management.JPackage;
import com.sybase.jaguar.management.JPrimitiveTypes;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JRole;
import com.sybase.jaguar.management.JServlet;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.packager.jarutils.jar.JJarHolder;
import com.sybase.jaguar.util.JException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.tomcat.deployment.WebComponentDescriptor;

/**
 * One instance carries the tables built during EJB deployment into reference resolution and web
 * deployment, so all calls for one archive must go through the same instance.
 */
public class JEarImporter implements JApplicationProps,JWebApplicationProps, JagPropStrings {

    /**
     * Set only when the file is an enterprise archive; most methods branch on it to choose between
     * in-archive and standalone handling.
     */
    private Application _application = null;

    /**
     * Repository application that the archive's bundles are attached to; filled by
     * createApplication and null for standalone archives.
     */
    private JApplication _japplication = null;

    /**
     * Names of roles already created or matched in the repository during this import; also handed
     * to the descriptor readers, so each role is added and announced only once.
     */
    private Set rolesCreated = new HashSet();

    //import from ear elements
    private Hashtable ejbs = new Hashtable();

    /**
     * Passed unchanged to every reader's setEjbReferences call, for beans and web applications
     * alike, so whatever the readers record there is shared between them.
     */
    private Hashtable resolvedEjbRefs = new Hashtable();

    /**
     * Comma-separated package patterns, each written as "pkg.*,", gathered from the class entries
     * of every EJB jar deployed so far; setEjbReferences removes the final comma. Example:
     * com/x/A.class and com/y/B.class give "com.x.*,com.y.*,".
     */
    private String pkgList = "";

    /**
     * Package names already in pkgList, so each package is appended only once across all bundles.
     */
    private Hashtable pkgHash = new Hashtable();

    //to import from ejb jars that are not part of an ear
    private EjbBundleDescriptor _ejbbundledescriptor = null;

    //to import from wars that are not part of an ear
    private WebBundleDescriptor _webbundledescriptor = null;

    //to import from appclient jars that are not part of an ear
    private ApplicationClientDescriptor _applicationclientdescriptor = null;

    /**
     * Fixed package patterns appended after pkgList whenever a Java classes property is written.
     */
    protected final static String OTHERCLASSES = "com.sybase.ejb.*,javax.naming.*,javax.naming.spi.*,powersoft.powerj.jaguar.*,com.sun.naming.internal.*";

    /**
     * Messages from the IDL generators about methods they skipped, accumulated over every bean of
     * every bundle.
     */
    protected Vector _SkippedMethodMsgs = new Vector();

    protected JRepository _repository = null;

    /**
     * Receives progress and console messages; replace it with setStatusDialogInterface before
     * deploying to send output elsewhere.
     */
    protected JStatusDialogInterface dialog = new JDefaultStatusDialogClass(true);

    /**
     * When true, existing entries are reused. When false, a JException is raised for an
     * application that already exists and was not created by this importer, and for an existing
     * package or web application of a standalone archive.
     */
    protected boolean _overwrite = true;

    /**
     * Set once this importer creates the application, so the createApplication call made for each
     * later bundle reuses it even when overwriting is off.
     */
    protected boolean _newlycreatedapp = false;

    /**
     * Names that override descriptor names in getName, keyed by descriptor object.
     */
    protected Hashtable _alternateNameHash = new Hashtable();

    /**
     * Tests the file as an enterprise archive first, then as an EJB jar, a WAR and a client jar,
     * and opens only the first kind that matches; at most one descriptor field is set, and none if
     * no kind matches.
     */
    public JEarImporter(JRepository repository, String fileName)
	throws IOException, ArchiveException 
	{
		File file = new File(fileName);
	    if (ApplicationArchivist.isApplication(file))
	    {
		_application = ApplicationArchivist.open(file);
	    }
	    else if (EjbBundleArchivist.isEjbBundle(file))
	    {
		_ejbbundledescriptor = EjbBundleArchivist.open(file);
	    }
	    else if (WebBundleArchivist.isWebBundle(file))
	    {
		_webbundledescriptor = WebBundleArchivist.open(file);
	    }
    	    else if (ApplicationClientArchivist.isApplicationClientJar(file))
	    {
		_applicationclientdescriptor = ApplicationClientArchivist.open(file);
	    }
	    _repository = repository;
	}
    
    /**
     * Appends each entry of the JVM class path to the archive's class loader so bean classes can
     * resolve types outside the jar; the loader must be a JarClassLoader or the cast fails.
     * Example: "a.jar:lib" with ':' as separator adds a.jar and lib as two URLs. An entry that
     * cannot become a URL is printed and skipped.
     */
    private void addClassPath(ClassLoader cl) {

	JarClassLoader lp = (JarClassLoader) cl;

	String classPath = System.getProperty("java.class.path");
	if (classPath.length() <= 0) return;
	
	//single entry
	if (classPath.indexOf(File.pathSeparatorChar) == -1) {
	    try {
		lp.addURL(new File(classPath).toURL());
	    } catch (Exception e) {
		e.printStackTrace();		
	    }
	    return;
	}

	// The last entry has no separator after it, so end falls back to the string length and the
	// loop stops after it.
	int start = 0, end = 0;
	while (start < classPath.length()) {
	    end = classPath.indexOf(File.pathSeparatorChar, start);

	    if (end == -1)
		end = classPath.length();

	    String name = classPath.substring(start, end);
	    try {
		lp.addURL(new File(name).toURL());
	    } catch (Exception e) {
		e.printStackTrace();		
	    }
	    start = end + 1;
	}
    }

    /**
     * Scales count/numOfElements by factor into a whole percentage. Example: count 3 of 10 with
     * factor 0.9 gives 0.3 × 0.9 × 100 = 27. The division is done in float, so a zero count of
     * elements does not throw.
     */
    public   void addProgressBarPercent(int count, int numOfElements, double factor) {        
        int percentage=0;
        float f = (float)((float)count/(float)numOfElements);
        Float fi = new Float(f * (float)factor * 100);
        percentage=fi.intValue();
	dialog.setProgressBarValue(percentage);
    }

    /**
     * Creates a repository role with the given name and description, or raises
     * DuplicateElementException if the entity's repository already has that name. The entity is
     * used only for that lookup.
     */
    public void addRole(JEntity entity, String name, String description)
	throws DuplicateElementException, JException
    {
	if (checkRoleExists(entity, name)) {
	    throw new DuplicateElementException();
	}
	JRole role = new JRole(name, _repository);
	role.setDescription(description);
	_repository.addRole(role);	
    }

    private void addtoSkippedMethodMsgs(Vector inVec) {
	for(Enumeration enumforskips = inVec.elements() ;enumforskips.hasMoreElements();) {
	    _SkippedMethodMsgs.addElement( enumforskips.nextElement());
	}

    }
    
    /**
     * True when the entity's repository already holds a role with this name.
     */
    public boolean checkRoleExists(JEntity entity, String name) {  
	if (entity.getRepository().getRole(name) == null) 
	    return false;
	else 
	    return true;	
    }    
    
    /**
     * Finds or creates the repository application for the enterprise archive and returns its name;
     * for a standalone archive it returns null and does nothing. An existing application is reused
     * if overwriting is on or this importer created it; otherwise a JException stops the deploy.
     * On every call it then rewrites the name, description and security-role properties, which
     * also creates any missing roles.
     */
    private String createApplication() throws JException {
	//create the application
	if (_application == null) return null;
	
	
	_japplication = _repository.getApplication(getName(_application));
	try {
	    if (_japplication==null) {
		_japplication = new JApplication(getName(_application),_repository);
		_newlycreatedapp = true;
	    } else if (_overwrite || _newlycreatedapp)
		JIDebug.logmsgL3("Application exists - "+getName(_application));		        
	    else		    	
		throw new JException("Application already exists - "+getName(_application));	    
        } catch (DuplicateElementException dee) {
            dee.printStackTrace();
            throw new JException(dee.getMessage());
        }
	// retrieve application properties from the ear
	_japplication.setProperty("com.sybase.jaguar.application.name",getName(_application));
	_japplication.setProperty("com.sybase.jaguar.application.description", _application.getDescription());
	_japplication.setProperty("com.sybase.jaguar.application.security-roles", readSecurityRoles(_application.getRoles().iterator(), _japplication, "com.sybase.jaguar.application.security-role"));
	return getName(_application);
    }
    
    /**
     * Finds or creates the package for an EJB bundle. Inside an enterprise archive it first reuses
     * the application's own package, then attaches a repository package of that name to the
     * application, and otherwise has the application create one. A standalone jar reuses a
     * repository package only when overwriting is on. In every case it then writes the name,
     * description and roles, plus the owning application name when there is one.
     */
    private JPackage createJaguarPackage(EjbBundleDescriptor inDes) throws JException {
	
	//create the package in Jaguar
	if (inDes == null) return null;
	
	String applicationName = getName(inDes);
	JPackage jpackage = null;
	
	if (_application != null)
	    jpackage = _japplication.getPackage(applicationName);
	
    try {
		if (jpackage==null) {
		    // no application
		    if (_application == null) {
			jpackage = _repository.getPackage(applicationName);
			if (jpackage==null) 
			    jpackage = new JPackage(applicationName,_repository);
			else if (!_overwrite)
			    throw new JException("Package already exists - "+applicationName);	    	
			// this is importing from jar not in ear
		    } else {
			jpackage = _repository.getPackage(applicationName);
			if (jpackage==null)
			    jpackage = _japplication.createPackage(applicationName);
			else
			    _japplication.addPackage(jpackage);
			// this is importing from jar in ear
		    }
		}	
	} catch (DuplicateElementException dee) {
            dee.printStackTrace();
            throw new JException(dee.getMessage());
        } catch (JException e) {
        	e.printStackTrace();
            throw new JException(e.getMessage());
		}

	jpackage.setProperty("com.sybase.jaguar.package.name",applicationName);
	jpackage.setProperty("com.sybase.jaguar.package.description", inDes.getDescription());
	jpackage.setProperty("com.sybase.jaguar.package.security-roles", readSecurityRoles(inDes.getRoles().iterator(), jpackage, "com.sybase.jaguar.package.security-role"));	

	if (_japplication != null) {
	    jpackage.setProperty("com.sybase.jaguar.package.application", _japplication.getName());
	}

	return jpackage;
    }
    
 
    /**
     * Uses the same lookup order as createJaguarPackage, but for a WAR's web application; a
     * standalone one is created through the repository's createWebApp.
     */
    private JWebApplication createWebApplication(WebBundleDescriptor inDes) throws JException {
	
	//create the Web App in Jaguar
	if (inDes == null) return null;
	
	String applicationName = getName(inDes);
	JWebApplication jwebapp = null;
	
	if (_application != null)
	    jwebapp = _japplication.getWebApp(applicationName);

	try {	
    if (jwebapp==null) {
		// no application
		if (_application == null) {
		    jwebapp = _repository.getWebApp(applicationName);
		    if (jwebapp==null) 
			jwebapp = _repository.createWebApp(applicationName);
		    else if (!_overwrite)
			throw new JException("WebApplication already exists - "+applicationName);	    	
		    // this is importing from jar not in ear
		} else {
		    jwebapp = _repository.getWebApp(applicationName);
		    if (jwebapp==null) 
			jwebapp = _japplication.createWebApp(applicationName);
		    else
			_japplication.addWebApp(jwebapp);
		    // this is importing from jar in ear
		}
    }
		
	} catch (DuplicateElementException dee) {
            dee.printStackTrace();
            throw new JException(dee.getMessage());
        }	catch (JException dee) {
        	dee.printStackTrace();
            throw new JException(dee.getMessage());
        }	
	Integer number = new Integer(inDes.getSessionTimeout());
	jwebapp.setProperty("com.sybase.jaguar.webapplication.name",applicationName);
	jwebapp.setProperty("com.sybase.jaguar.webapplication.description", inDes.getDescription());
	jwebapp.setProperty("com.sybase.jaguar.webapplication.security-roles",readSecurityRoles(inDes.getRoles().iterator(), jwebapp, "com.sybase.jaguar.webapplication.security-role"));
	if (_japplication != null) {
	    jwebapp.setProperty("com.sybase.jaguar.webapplication.application",_japplication.getName());
	}
	return jwebapp;
    }
    
    
	
    public void deployAppClient(ApplicationClientDescriptor inDes) {}
    
    /**
     * Ensures the application, then the package, then installs the beans, and saves the repository
     * only if all three succeed. Any JException is logged and rethrown as a new JException
     * carrying its message.
     */
    public void deployEJBBundle(EjbBundleDescriptor inDes)
	throws JException 
	{
	    try {
		    createApplication();
		    JPackage pkg = createJaguarPackage(inDes);
		    installBeansinJaguar(_repository, pkg, inDes);
		    
		// and save
		_repository.save();
	    } 
	    catch (JException dee) {
			JIDebug.logmsgL1("createApplication/installBeansinJaguar threw exception" + dee.getMessage() );
        	dee.printStackTrace();
            throw new JException(dee.getMessage());
	    }
	}
    
    /**
     * Call this after the EJB bundles, because the Java classes property is built from pkgList,
     * which lists only packages of EJB jars installed earlier through this importer.
     */
    public void deployWebAppBundle(WebBundleDescriptor inDes)
	throws JException 
	{
	    try {
		    createApplication();
		    JWebApplication wapp = createWebApplication(inDes);
		    installWebComponentsinJaguar(_repository, wapp, inDes);

		// If setEjbReferences ran before this, its trimming has already removed the trailing comma
		// from pkgList.
		wapp.setProperty("com.sybase.jaguar.webapplication.java.classes", pkgList + "," +  OTHERCLASSES);
                   
		    _repository.save();
	    } catch (JException dee) {
            dee.printStackTrace();
            throw new JException(dee.getMessage());
	    }
            
	}
        
    
    /**
     * Loads the bean's home and remote classes, through cl or through the default loader when cl
     * is null, and runs two IDL generators. The remote interface goes first; its IDL name becomes
     * both the remote and the interfaces property. The home interface follows and also needs the
     * remote class name and the primary key. A non-null pkname marks an entity bean and adds the
     * finder methods and key properties. Skipped-method messages from both runs are kept, and any
     * failure becomes a JException.
     */
    protected void generateIDLforBean(JRepository repository, ClassLoader cl, JComponent bean, String pkname, String hiclassname, String riclassname) throws JException {
	
	Class home = null;
	Class rmi = null;
	try {
	    if (cl == null) {
		home = Class.forName(hiclassname);
		rmi = Class.forName(riclassname);
	    } else {
		JIDebug.logmsgL3("_jarholder.loadClass: hiclassname " + hiclassname + " riclassname" + riclassname);
		
		home = cl.loadClass(hiclassname);
		rmi = cl.loadClass(riclassname);
	    }
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	    throw new JException(e.toString());
	}	    
	
	JagEJBIDLGenerator idlgen = null;
	try {
	    idlgen = new JagEJBIDLGenerator(new Vector());
	    // The IDL interface takes the class's simple name, and its module is converted from the
	    // Java package name.
	    String newClass = JIDLGenerator.getJavaClassName(riclassname);
	    String newName = JIDLGenerator.convertJavaPackage2IDLModule(JIDLGenerator.getJavaPackageName(riclassname));
	    idlgen.setClassLoader(cl);
	    idlgen.setClassname(rmi);
	    idlgen.setIDLInterfaceName(newClass);
	    idlgen.setIDLModuleName(newName);
	    idlgen.setIDLRepository(repository.getJaguarRepository());
	    idlgen.setEntityBean((pkname!=null) ? true: false);
	    idlgen.GenerateRemoteInterface();
	    String remoteIDL = idlgen.getInterfaceName();
	    JIDebug.logmsgL3("JImporter: remote interface IDL " + remoteIDL);

	    bean.setProperty("com.sybase.jaguar.component.remote", remoteIDL);
	    bean.setProperty("com.sybase.jaguar.component.interfaces", remoteIDL);
	    addtoSkippedMethodMsgs(idlgen.getSkippedMethodMsgs());
	    // A fresh generator is built for the home interface, so the remote run's settings do not
	    // apply to it.
	    idlgen = new JagEJBIDLGenerator(new Vector());
	    idlgen.setClassLoader(cl);
	    idlgen.setClassname(home);
	    newClass = JIDLGenerator.getJavaClassName(hiclassname);
	    newName = JIDLGenerator.convertJavaPackage2IDLModule(JIDLGenerator.getJavaPackageName(hiclassname));
	    idlgen.setIDLInterfaceName(newClass);
	    idlgen.setIDLModuleName(newName);
	    idlgen.setIDLRepository(repository.getJaguarRepository());
	    idlgen.setEntityBean((pkname!=null) ? true: false);
	    idlgen.setPrimaryKeyClassName(pkname);
	    idlgen.setRemoteInterfaceClassName(riclassname);
	    idlgen.GenerateHomeInterface();
	    String homeIDL = idlgen.getInterfaceName();
	    bean.setProperty("com.sybase.jaguar.component.home", homeIDL);
	    bean.setComponentType("ejb");
	    bean.setProperty("com.sybase.jaguar.component.model", "ejb");
	    bean.setProperty("com.sybase.jaguar.component.model.version", "1.1");
	    if (pkname != null) {
		String stubdir = JIDLGenerator.convertJavaPackage2IDLModule(pkname);
		JIDebug.logmsgL3("JImporter: Primary Key IDL " + stubdir);
		bean.setProperty("com.sybase.jaguar.component.methods", idlgen.getFinderMethodsStr());
		// The key type is chosen in this order: the IDL type mapped from a primitive Java key,
		// else the key's IDL module name when that IDL is already defined, else the Java class
		// name as given.
		String tmpprimkey = JPrimitiveTypes.getIDLTypeFromJava(pkname);

		        if (tmpprimkey != null)
		            bean.setProperty("com.sybase.jaguar.component.key",tmpprimkey);
		        else
		            if (idlgen.isIDLdefined(JIDLGenerator.convertJavaPackage2IDLModule(pkname),false))
		                bean.setProperty("com.sybase.jaguar.component.key",JIDLGenerator.convertJavaPackage2IDLModule(pkname));
		            else
		                bean.setProperty("com.sybase.jaguar.component.key",pkname);

		bean.setProperty("com.sybase.jaguar.component.keys", idlgen.getPrimaryKeysIDL());
		bean.setProperty("com.sybase.jaguar.component.ejb.key", pkname);
		// Finder results are declared as Collection or Enumeration according to the generator's
		// isPrimaryKeysACollection answer.
		if (idlgen.isPrimaryKeysACollection())
		    bean.setProperty("com.sybase.jaguar.component.ejb.keys", "java.util.Collection");
		else
		    bean.setProperty("com.sybase.jaguar.component.ejb.keys", "java.util.Enumeration");
	    }
	    addtoSkippedMethodMsgs(idlgen.getSkippedMethodMsgs());

	} catch (Exception e) {
	    e.printStackTrace();
	    throw new JException(e.toString());	
	}
    }
    
	/**
	 * Gets the ApplicationClientDescriptors attribute of the JEarImporter
	 * object
	 *
	 * @return the ApplicationClientDescriptors value
	 */
    public Enumeration getApplicationClientDescriptors() {
	Vector vec = new Vector();
	if (_application != null) {
	    vec = new Vector(_application.getApplicationClientDescriptors());
	}
	else {
	    vec.addElement(_applicationclientdescriptor);
	}
	return vec.elements();	
    }
    
	/**
	 * Gets the ApplicationName attribute of the JEarImporter object
	 *
	 * @return the ApplicationName value
	 */
    public String getApplicationName() {
	if (_application != null) {
	    return getName(_application);
	}
	return null;
    }
    
	/**
	 * Gets the EJBBundleDescriptors attribute of the JEarImporter object
	 *
	 * @return the EJBBundleDescriptors value
	 */
    public Enumeration getEJBBundleDescriptors() {
	// Returns all EJB bundles of an enterprise archive, the single standalone bundle, or nothing.
	Vector vec = new Vector();
	if (_application != null) {
	    vec = new Vector(_application.getEjbBundleDescriptors());
	}
	else {
	    if (_ejbbundledescriptor != null)
		vec.addElement(_ejbbundledescriptor);
	}
	return vec.elements();
    }
    
	/**
	 * Gets the EJBDescriptors attribute of the JEarImporter object
	 *
	 * @param ejbbd description of parameter
	 * @return the EJBDescriptors value
	 */
    public Enumeration getEJBDescriptors(EjbBundleDescriptor ejbbd) {
	return new Vector(ejbbd.getEjbs()).elements();
    }
    
	/**
	 * Gets the EJBNumberOfElements attribute of the JEarImporter object
	 *
	 * @param ejbbd the EJB bundle
	 * @return the EJBNumberOfElements value
	 */
    public int getEJBNumberOfElements(EjbBundleDescriptor ejbbd) {
	return new Vector(ejbbd.getEjbs()).size();
    }
    
	/**
	 * Gets the EJBReferences attribute of the JEarImporter object
	 *
	 * @param acd acd
	 * @return the EJBReferences value
	 */
    public Enumeration getEJBReferences(ApplicationClientDescriptor acd) {
	return new Vector(acd.getEjbReferenceDescriptors()).elements();   
    }    
    
	/**
	 * Gets the EJBReferences attribute of the JEarImporter object
	 *
	 * @param ejbd ejbd
	 * @return the EJBReferences value
	 */
    public Enumeration getEJBReferences(EjbDescriptor ejbd) {
	return new Vector(ejbd.getEjbReferenceDescriptors()).elements();   
    }    

	/**
	 * Gets the EJBReferences attribute of the JEarImporter object
	 *
	 * @param wbd wbd
	 * @return the EJBReferences value
	 */
    public Enumeration getEJBReferences(WebBundleDescriptor wbd) {
	return new Vector(wbd.getEjbReferenceDescriptors()).elements();   
    }       
    
	/**
	 * Gets the environmentProperties attribute of the JEarImporter object
	 *
	 * @param acd acd
	 * @return the environmentProperties value
	 */
    public Enumeration getEnvironmentProperties(ApplicationClientDescriptor acd) {
	return new Vector(acd.getEnvironmentProperties()).elements();
    }    
    
	/**
	 * Gets the environmentProperties attribute of the JEarImporter object
	 *
	 * @param inDes inDes
	 * @return the environmentProperties value
	 */
    public Enumeration getEnvironmentProperties(EjbDescriptor inDes) {
	return new Vector(inDes.getEnvironmentProperties()).elements();
    }
    
	/**
	 * Gets the environmentProperties attribute of the JEarImporter object
	 *
	 * @param wbd wbd
	 * @return the environmentProperties value
	 */
    public Enumeration getEnvironmentProperties(WebBundleDescriptor wbd) {
	return new Vector(wbd.getEnvironmentProperties()).elements();
    }
    
	/**
	 * Gets the globalSecurityRoles attribute of the JEarImporter object
	 *
	 * @return the globalSecurityRoles value
	 */
    public Enumeration getGlobalSecurityRoles() {
	// Only an enterprise archive has application-level roles; other archives give an empty
	// enumeration.
	Vector vec = new Vector();
	if (_application != null) {
	    vec = new Vector(_application.getRoles());
	}
	return vec.elements();
    }
    
	/**
	 * Gets the name attribute of the JEarImporter object
	 *
	 * @param inDes inDes
	 * @return the name value
	 */
    public String getName(Descriptor inDes) {
	// Resolution order: an alternate name set for this descriptor, then the descriptor's own
	// non-empty name, then a name taken from the archive file, cut at the first ".ear", ".jar" or
	// ".war". A module inside an enterprise archive is named from its archive URI, a standalone
	// one from its file. Spaces become underscores, except in an alternate name, which is returned
	// as set. Example: an unnamed bundle at URI "lib/order beans.jar" gives "order_beans".
	String dname = inDes.getName();
	Object obj = _alternateNameHash.get(inDes);
	String inp = null;
	
	if (obj != null) inp = (String)obj;
	
	if (inp != null) 
	    return inp;
	
	if ((dname == null) || (dname.length() <= 0)) {
	    if (inDes instanceof Application) {
		Application app = (Application) inDes;
		inp = app.getApplicationArchivist().getApplicationFile().getName();
		if (inp.indexOf(".ear") != -1) {
		    inp = inp.substring(0,inp.indexOf(".ear"));
		}
	    }
	    if (inDes instanceof EjbBundleDescriptor) {
		EjbBundleArchivist a = (EjbBundleArchivist) ((EjbBundleDescriptor) inDes).getArchivist();
		if (_application == null)
		    inp = a.getEjbJarFile().getName();
		else
		    {
			inp = a.getArchiveUri();
			File file = new File(inp);
			inp = file.getName();
		    }
		if (inp.indexOf(".jar") != -1) {
		    inp = inp.substring(0,inp.indexOf(".jar"));
		}
	    }
	    if (inDes instanceof WebBundleDescriptor) {
		WebBundleArchivist a = (WebBundleArchivist) ((WebBundleDescriptor) inDes).getArchivist();
		if (_application == null)				
		    inp = a.getWebJarFile().getName();
		else
		    {
			inp = ((WebBundleArchivist) a).getArchiveUri();
			File file = new File(inp);
			inp = file.getName();
		    }
		if (inp.indexOf(".war") != -1) {
		    inp = inp.substring(0,inp.indexOf(".war"));
		}
	    }
	} 
	if ((dname != null) && (dname.length() > 0))
	    inp = dname;
	inp = inp.replace(' ' , '_');

	return inp;
    }    

    /**
     * After backslashes are turned into slashes, returns false when any path segment is "..";
     * entries that fail this test are not copied into the repository.
     */
    private boolean isRelativeEntry(String name) {
	String[] parts = name.replace('\\', '/').split("/");
	for (int i = 0; i < parts.length; i++) {
	    if (parts[i].equals(".."))
		return false;
	}
	return true;
    }

    /**
     * Converts an entry name to the platform separator, converting only one kind: slashes if any
     * are present, otherwise backslashes.
     */
    private String getOSName(String name) {
	if (name.indexOf('/') != -1)
	    return name.replace('/',File.separatorChar);
	else
	    if (name.indexOf('\\') != -1)
		return name.replace('\\',File.separatorChar);
	    else
		return name;
    }

	/**
	 * Gets the resourceReferences attribute of the JEarImporter object
	 *
	 * @param acd acd
	 * @return the resourceReferences value
	 */
    public Enumeration getResourceReferences(ApplicationClientDescriptor acd) {
	return new Vector(acd.getResourceReferenceDescriptors()).elements();   
    }    
    
	/**
	 * Gets the resourceReferences attribute of the JEarImporter object
	 *
	 * @param ejbd ejbd
	 * @return the resourceReferences value
	 */
    public Enumeration getResourceReferences(EjbDescriptor ejbd) {
	return new Vector(ejbd.getResourceReferenceDescriptors()).elements();   
    }  

	/**
	 * Gets the resourceReferences attribute of the JEarImporter object
	 *
	 * @param wdb wdb
	 * @return the resourceReferences value
	 */       
    public Enumeration getResourceReferences(WebBundleDescriptor wdb) {
	return new Vector(wdb.getResourceReferenceDescriptors()).elements();   
    }  
    
	/**
	 * Gets the securityRoles attribute of the JEarImporter object
	 *
	 * @param ejbb ejbb
	 * @return the securityRoles value
	 */
    public Enumeration getSecurityRoles(EjbBundleDescriptor ejbb) {
	return new Vector(ejbb.getRoles()).elements();
    }
    
	/**
	 * Gets the securityRoles attribute of the JEarImporter object
	 *
	 * @param wbd wbd
	 * @return the securityRoles value
	 */
    public Enumeration getSecurityRoles(WebBundleDescriptor wbd) {
	return wbd.getSecurityRoles();
    }

    /**
     * Returns the live vector, so its contents keep growing as later beans are deployed.
     */
    public Vector getSkippedMethodMsgs() {
	return _SkippedMethodMsgs;
    }
    
	/**
	 * Gets the WebBundleDescriptors attribute of the JEarImporter object
	 *
	 * @return the WebBundleDescriptors value
	 */
    public Enumeration getWebBundleDescriptors() {
	Vector vec = new Vector();
	if (_application != null) {
	    vec = new Vector(_application.getWebBundleDescriptors());
	}
	else {
	    if (_webbundledescriptor != null)
		vec.addElement(_webbundledescriptor);
	}
	return vec.elements();
    }
    
    /**
	 * Gets the WebBundleNumberOfElements attribute of the JEarImporter object
	 *
	 * @param wbd description of parameter
	 * @return the WebBundleNumberOfElements value
	 */
    public int getWebBundleNumberOfElements(WebBundleDescriptor wbd) {
		return wbd.getWebDescriptors().size();
    }

	/**
	 * Gets the WebCompDescriptors attribute of the JEarImporter object
	 *
	 * @param wbd description of parameter
	 * @return the WebCompDescriptors value
	 */    
    public Enumeration getWebCompDescriptors(WebBundleDescriptor wbd) {
	return wbd.getWebComponentDescriptors();
    }
   
    
    /**
     * Installs every bean of one EJB bundle into package p, then copies the bundle's jar and its
     * manifest libraries into the repository's java/classes area. It first scans the jar's class
     * entries into pkgList. Then, for each bean, it creates or reuses the component, generates its
     * IDL, applies the descriptor properties and records the reader in ejbs for setEjbReferences.
     * Progress runs to 90% over the beans, before the file copies.
     */
    private void installBeansinJaguar(JRepository repository, JPackage p, EjbBundleDescriptor ejbbd) 
	throws JException {
	
	dialog.setStatusMsg("Deploying EJBs from bundle " + getName(ejbbd));
	dialog.setProgressBarValue(0);

	Enumeration ienum = getEJBDescriptors(ejbbd);
	EjbBundleArchivist eb = (EjbBundleArchivist) ejbbd.getArchivist();
	ClassLoader cl = eb.getClassLoader();
	// Must happen before IDL generation, which loads the bean classes through this loader.
	addClassPath(cl);
	char fs = JImporter._FILE_SEPARATOR.charAt(0);
	JComponent bean = null;
	String eachbean = null;	
	JJarHolder _jarholder = null;
	JJarHolder jh = null;
	EjbBundleArchivist a = (EjbBundleArchivist) ejbbd.getArchivist();
	// Inside an enterprise archive this is the module URI within the ear; otherwise it is the
	// jar's file path.
	String uri;
	// Extract the .jar file uri
		if (_application == null)
		    uri = a.getEjbJarFile().getPath();
		else
		    uri = a.getArchiveUri();	
        
	    byte[] jarBytes = null;
        
	    // For an enterprise archive, the ear itself is opened and kept in _jarholder for the
	    // manifest libraries, and the bundle's bytes are read from it. A standalone jar is opened
	    // as both holders, so its libraries are looked up inside the jar itself.
	    try {
            // open the .jar file
            if (_application != null) {
				File applicationFile = _application.getApplicationArchivist().getApplicationFile();
		    JIDebug.logmsgL1("Application ear name "+applicationFile.getName());
		_jarholder = new JJarHolder(new FileInputStream(applicationFile));
		/**
		 * Search the .ear file contents for this jar file.
		 */		
		jarBytes = _jarholder.get(getOSName(uri));	

		/**
		 * Create the JJarHolder around the jar file
		 */
		jh = new JJarHolder(new ByteArrayInputStream(jarBytes));
	    } else {
		JIDebug.logmsgL1("EJB jar name "+uri);
		_jarholder = new JJarHolder(new FileInputStream(new File(uri)));

		/**
		 * Create the JJarHolder around the jar file.
		 */
		jh = new JJarHolder(new FileInputStream(new File(uri)));
			
	}
	} catch (FileNotFoundException fne) 
	    {
		fne.printStackTrace();
		throw new JException(fne.toString());
	    } catch (IOException ioe) 
		{
		    ioe.printStackTrace();
		    throw new JException(ioe.toString());
		}

	    
	    //get the .class file names from the jar
	    Enumeration jhel = jh.resources();
	    // Example: entry com/shop/Cart.class gives class com.shop.Cart and package com.shop, which
	    // is appended as "com.shop.*," the first time it is seen; classes in the default package
	    // add nothing.
	    while (jhel.hasMoreElements()) {
		String itemname = (String)jhel.nextElement();
	
		JIDebug.logmsgL3("itemname = "+itemname);
		
		// skip copied class files
		if (itemname.indexOf("Copy of") != -1)
		    continue;

		if (itemname.endsWith(".class")) {
		    String justclassname = itemname.substring(0, itemname.lastIndexOf(".class"));
		    String classname;
		    if (justclassname.indexOf("/") != -1)
			classname = justclassname.replace('/', '.');
		    else
			classname = justclassname.replace('\\', '.');
		    
		    if (classname.lastIndexOf(".") == -1)
			continue;
		    String pkgName = classname.substring(0, classname.lastIndexOf("."));
		    JIDebug.logmsgL3("classname = "+classname + " pkgName = "+pkgName);
		    if( pkgHash.get(pkgName) == null) {
			pkgList =  pkgList + pkgName + ".*,";
			pkgHash.put(pkgName, pkgName);
		    }
		}
	    }
		
	// Shared by the readers of all beans in this jar and dropped once the bundle is done.
	Hashtable localBeanTable = new Hashtable();
	Hashtable localBeanTable2 = new Hashtable();
	int numOfElements = getEJBNumberOfElements(ejbbd);         
	int count=1;
	while (ienum.hasMoreElements()) {
	   
	   
	    EjbDescriptor ejbd = (EjbDescriptor) ienum.nextElement();
	    // Slashes and backslashes in the bean name become underscores, e.g. "ejb/Cart" becomes
	    // "ejb_Cart", which is also its key in ejbs; a later bean that ends up with the same name
	    // replaces the earlier reader there.
	    eachbean = ejbd.getName();
	    if (eachbean.indexOf("/") != -1)
		eachbean = eachbean.replace('/', '_');
	    if (eachbean.indexOf("\\") != -1)
		eachbean = eachbean.replace('\\', '_');
	    bean = null;

	    // An existing component with that name is reused, and its properties are overwritten
	    // below.
	    bean = p.getComponent(eachbean);
	    
	    if (bean==null) {
		try {
		    bean = p.createComponent(eachbean);
		} catch (DuplicateElementException dee) {
		    dee.printStackTrace();
		    throw new JException(dee.getMessage());
		}
	    }	    
	    
	    JEJB11DescriptorReader ejb11dr =
		new JEJB11DescriptorReader("",
					   ejbbd,
					   ejbd,
					   localBeanTable,localBeanTable2, dialog, this.rolesCreated);
	    String hiclassname = ejbd.getHomeClassName();
	    String riclassname = ejbd.getRemoteClassName();
	    String pkname = null;
	    ejbs.put(eachbean, ejb11dr);

	    // Only entity beans carry a primary key class; sessions keep pkname null, so the generator
	    // treats them as non-entity beans.
	    if (ejbd instanceof EjbEntityDescriptor) {
		    pkname = ((EjbEntityDescriptor)ejbd).getPrimaryKeyClassName();
	    } 

	    if (ejbd instanceof EjbSessionDescriptor) {
		    pkname = null;
		    generateIDLforBean(_repository, cl, bean, pkname, hiclassname, riclassname);
	    }
	    else
		{
		    generateIDLforBean(_repository, cl, bean, pkname, hiclassname, riclassname);
		}
		
		ejb11dr.setClassLoader(cl);
		try {
		    ejb11dr.setComponentProps(bean);     
		} catch (ClassCastException cce) {
		    cce.printStackTrace();
		    throw new JException(cce.getMessage());
		}
	    
	    // Records the jar's file name, without directories, as the bean's Java classes entry.
	    bean.setProperty("com.sybase.jaguar.component.java.classes",new File(uri).getName());

	    // Example: bean 2 of 4 sets 2/4 × 0.9 × 100 = 45%.
	    addProgressBarPercent(count,numOfElements,0.9);
	    count++;	        
		
	    dialog.addConsoleMsg("Deployed EJB "+ejbd.getName());	    
	} // end of while (ienum.hasMoreElements())


	// add resources to repository
	//add libraryJarUris
	Set libURIs = new HashSet();
	// Manifest class-path entries are gathered in a set, so duplicates are copied once. An entry
	// the holder does not contain returns null and is skipped, and so is any entry with a ".."
	// segment.
	libURIs.addAll(a.getManifestClasspaths());
	for (Iterator iterator = libURIs.iterator(); iterator.hasNext();) {
			String libraryUri = (String) iterator.next();
			// if the lib is not in the archive it will be null
			byte[] libjar = _jarholder.get(getOSName(libraryUri));
			JIDebug.logmsgL1("libraryJarUris - "+libraryUri);				
			if (libjar!=null && isRelativeEntry(libraryUri))
				JImporter.transferFile(repository.getJaguarRepository(),libjar,"java/classes/",libraryUri);
	}
	
	// The bundle jar goes to java/classes, from the bytes read out of the ear or, when standalone,
	// straight from its file path.
	if (_application != null) {
	    if (jarBytes != null)
		JImporter.transferFile(repository.getJaguarRepository(),jarBytes,"java/classes/",new File(uri).getName());
	}
	else
	    JImporter.transferFile(repository.getJaguarRepository(),uri,"java/classes/");

			
	dialog.setProgressBarValue(100);
    }
    
    /**
     * Deploys the servlets of one WAR into webapps and builds the application's servlet-mapping
     * list. It then resolves the web app's EJB references against the beans deployed so far, and
     * copies the WAR's content entries under WebApplication/<name>/ in the repository.
     */
    private void installWebComponentsinJaguar(JRepository repository, JWebApplication webapps, WebBundleDescriptor wbd)
	throws JException {
	// Cleared first so that the mapping list below is rebuilt from this WAR alone instead of
	// appending to an earlier import.
	webapps.setProperty("com.sybase.jaguar.webapplication.servlet-mapping", "");
	
	dialog.setStatusMsg("Deploying WebComponents from bundle " + getName(wbd));
	dialog.setProgressBarValue(0);
	Enumeration ienum = getWebCompDescriptors(wbd);	
	JWebAppDescriptorReader webapdr = new JWebAppDescriptorReader("",
				       wbd, dialog, this.rolesCreated);
	webapdr.setWebApplicationProps(webapps);
	JServlet jservlet;
	
	String servlet_name;
	String servlet_mapping;
	JWebCompDescriptorReader jwcdr;
	int numOfElements = getWebBundleNumberOfElements(wbd);
	int count = 1;
	while (ienum.hasMoreElements()) {
	    
	    WebComponentDescriptor webcd = (WebComponentDescriptor)ienum.nextElement();
	    
	    servlet_name = webcd.getCanonicalName();
	    
	    jservlet = null;
	    // look up the servlet in the web app, then in the repository;
	    // otherwise create it as <webapp>/<servletname>
	    jservlet = webapps.getServlet(servlet_name);  
	    
	    try {
		if (jservlet==null) {
		    jservlet = repository.getServlet(servlet_name);
		    if (jservlet==null) 
			jservlet = new JServlet(webapps.getName() + "/" + servlet_name,repository);
		}	      
                      
	    } catch (DuplicateElementException dee) {
		dee.printStackTrace();
		throw new JException(dee.getMessage());
	    }
	    
	    // Writes the component descriptor's properties onto the servlet and supplies its URL
	    // mapping for the list below.
	    jwcdr = new JWebCompDescriptorReader(webcd, this.rolesCreated, dialog);
	    jwcdr.setWebComponentProps(jservlet);	    
	    
	    
	    // Entries take the form (url,servlet-name=name) and are joined with commas. Example:
	    // servlet A at /a and servlet B at /b give "(/a,servlet-name=A),(/b,servlet-name=B)".
	    servlet_mapping = webapps.getProperty("com.sybase.jaguar.webapplication.servlet-mapping");
	    
	    if (servlet_mapping.equals(""))
		webapps.setProperty("com.sybase.jaguar.webapplication.servlet-mapping",servlet_mapping + "(" + jwcdr.getUrlMapping() + "," + "servlet-name" + "=" + servlet_name +  ")");
	    else
		webapps.setProperty("com.sybase.jaguar.webapplication.servlet-mapping",servlet_mapping + "," +  "(" + jwcdr.getUrlMapping() + "," + "servlet-name" + "=" + servlet_name +  ")");
	    
		addProgressBarPercent(count,numOfElements,1);
	    count++;	 
	    dialog.addConsoleMsg("\nDeployed Web component "+ servlet_name);
	}	// end of while (ienum.hasMoreElements())
	
	if (webapps.getProperty("com.sybase.jaguar.webapplication.servlet-mapping").equals("")) {
	    dialog.addConsoleMsg("WARNING: No Servlet Mapping defined\n");
	}

	    // Uses the readers collected in ejbs, so EJB bundles must have been deployed earlier
	    // through this importer for the references to resolve.
	    webapdr.setEjbReferences(ejbs, resolvedEjbRefs);
	    dialog.setProgressBarValue(100);

	char fs = JImporter._FILE_SEPARATOR.charAt(0);
	JJarHolder _jarholder = null;

	WebBundleArchivist a = (WebBundleArchivist) wbd.getArchivist();
	String uri = null;
	
	try {
            // Inside an enterprise archive, the WAR is read by its module URI as a resource of the
            // ear's class loader; a standalone WAR is opened from its file.
            if (_application != null) {
                File applicationFile = _application.getApplicationArchivist().getApplicationFile();
                JIDebug.logmsgL2("Application ear name "+applicationFile.getName());
                // open the .ear file
                _jarholder = new JJarHolder(new FileInputStream(applicationFile));				
                // open the .jar holder for the war
                uri = (String) a.getArchiveUri();
                InputStream is = _jarholder.getClassLoader().getResourceAsStream(uri);
                _jarholder = new JJarHolder(is);
            } else {
                uri = a.getWebJarFile().getPath();
                JIDebug.logmsgL2("WAR jar name "+uri);
                _jarholder = new JJarHolder(new FileInputStream(new File(uri)));
            }    
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
            throw new JException(fne.toString());
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new JException(ioe.toString());
        }
	
	// keep count of all elements
	
	dialog.setStatusMsg("Deploying WAR elements from "+getName(wbd));
	
	int numTotal = _jarholder.getElementsTotal();	
        int count2=1;
	dialog.setProgressBarValue(0);

	for (Enumeration elementsin = _jarholder.resources(); elementsin.hasMoreElements(); ) {
	    String webElement = (String)elementsin.nextElement();
	    // Deployment descriptors (.xml), manifests (.MF), directory entries ending with the
	    // platform file separator, and entries with a ".." segment are not copied. Every other
	    // entry keeps its relative path, written with forward slashes.
	    if ( !webElement.endsWith(".xml") && 
	    	 !webElement.endsWith(".MF") &&
	    	 !webElement.endsWith(System.getProperty("file.separator")) &&
	    	 isRelativeEntry(webElement))
	    {
	    	byte[] wbBytes = _jarholder.get(getOSName(webElement));
	    	if (wbBytes != null) {
	    		JIDebug.logmsgL2("Copy war element "+webElement+" for WebApp "+webapps.getName());
	    		webElement = webElement.replace('\\','/');
	    		JImporter.transferFile(repository.getJaguarRepository(),wbBytes,"WebApplication/"+webapps.getName()+"/",webElement);
	    	}
	    }
	    
	    // Progress advances for every entry, whether copied or not, so it reaches the full count.
	    addProgressBarPercent(count2,numTotal,1);
	    count2++;
	    
	    JIDebug.logmsgL3("Deployed WAR element "+webElement);
	}	
	dialog.setProgressBarValue(100);	
    }    
    
    
    /**
     * At most one of these four tests is true, since the constructor sets at most one descriptor
     * field.
     */
    public boolean isApplication() {
	if (_application != null)
	    return true;
	return false;
    }

    public boolean isApplicationClientJar() {
	if (_applicationclientdescriptor != null)
	    return true;
	return false;
    }

    public boolean isEJBJar() {
	if (_ejbbundledescriptor != null)
	    return true;
	return false;
    }

    public boolean isWar() {
	if (_webbundledescriptor != null)
	    return true;
	return false;
    }
    
    /**
     * Command-line driver: args[0] goes into the repository connection along with a fixed port,
     * and args[1] is the archive path. It deploys EJB bundles, then resolves references, then
     * deploys web bundles, the order the shared tables require; client descriptors are only
     * printed. A JException is printed, and the JVM exits with status 0 in every case.
     */
    public static void main(String[] args) {

	JRepository rep = null;
	JEarImporter earim = null;

	try {
    	    rep = new JRepository("jagadmin","",args[0],"9000","rw");
            try {

		earim = new JEarImporter(rep, args[1]);
	
	    } catch (ArchiveException ae) {
		System.out.println("ArchiveException "+ae);
		throw new JException(ae.toString());
	    } catch (IOException ioe) {
		System.out.println("IOException "+ioe);
		throw new JException(ioe.toString());
	    }

	    if ((earim.isApplication()) || (earim.isEJBJar())) {
		Enumeration e = earim.getEJBBundleDescriptors();
		EjbBundleDescriptor ejbd;
		while (e.hasMoreElements()) {
		    ejbd = (EjbBundleDescriptor) e.nextElement();
		    System.out.println("---- Ejb Bundle Name - "+ejbd.getName()+" ----");
		    System.out.println(ejbd);
		    earim.deployEJBBundle(ejbd);
		}
	    }

	    if ((earim.isApplication()) || (earim.isEJBJar())) 
		earim.setEjbReferences();

	    if ((earim.isApplication()) || (earim.isWar())) {
		System.out.println("-- WebBundleDescriptors --");
		Enumeration wenum = earim.getWebBundleDescriptors();
		WebBundleDescriptor wbd;
		while (wenum.hasMoreElements()) {
		    wbd = (WebBundleDescriptor) wenum.nextElement();
		    System.out.println("---- Web Bundle Name - "+wbd.getName()+" ----");
		    System.out.println(wbd);
		    
		    earim.deployWebAppBundle(wbd);
		}
	    }	
	    
	    if ((earim.isApplication()) || (earim.isApplicationClientJar())) {
		System.out.println("-- ApplicationClientDescriptors --");
		Enumeration acenum = earim.getApplicationClientDescriptors();
		ApplicationClientDescriptor acd;
		while (acenum.hasMoreElements()) {
		    acd = (ApplicationClientDescriptor) acenum.nextElement();
		    System.out.println("---- Application Client Name - "+acd.getName()+" ----");
		    System.out.println(acd);
		}
	    }
	} catch (JException re) {
	    System.out.println(re.toString());
	}
	System.exit(0);
    }

    /**
     * Builds the role list string and makes sure each role exists in the repository. Example:
     * roles Admin and User give "(name=Admin,description=...),(name=User,description=...)". A role
     * this importer has not yet handled is matched to an existing repository role or created, with
     * a console warning either way. If creating it fails, the error is swallowed and the name is
     * not recorded, so a later call tries again. Every role also sets prefix.name = name on the
     * entity.
     */
    private String readSecurityRoles(Iterator iterator, JEntity entity, String prefix) {
	Vector roles = new Vector();
	String result = "";
	Properties others = new Properties();
	while (iterator.hasNext()) {
	    Role role = (Role) iterator.next();
	    roles.add(new SecurityRoleDescriptor(role));
	    Properties tmpp = new Properties();
	    String normalizedName = role.getName();
	    String description =  role.getDescription();
	    if (!result.equals(""))
		result += ",";
	    result += "(" +
		"name" + "=" + normalizedName + "," +
		"description" + "=" +
		description + ")";
	    
	    tmpp.put("name", normalizedName);
	    tmpp.put("description", description);

	    others.put(tmpp, tmpp);

	    if (! rolesCreated.contains(normalizedName)) {
		if (checkRoleExists(entity, normalizedName)) {
		    JIDebug.logmsgL3("The role defined already exists in the Jaguar.\n");
		    
		    rolesCreated.add(normalizedName);
		    dialog.addConsoleMsg("\nWARNING: Security Role '"+normalizedName+"'" +
				 " mapped to already existing Jaguar Role by the same name");
		} else {
		    try{
			addRole(entity, normalizedName, description);
			rolesCreated.add(normalizedName);
			dialog.addConsoleMsg("\nWARNING: Security Role '"
					     +normalizedName+"'" +
					     " mapped to a new Jaguar Role by the same name"); 
		    } catch (JException je){	
		    }catch (DuplicateElementException dee) {
		    }
		}
		
	    } // end of if security role name is not yet created in jaguar 						
	    entity.setProperty(prefix + "." + normalizedName, normalizedName);
	} // end of while
	return result;
    }
    
	/**
	 * Call this before deploying, since getName checks these names first whenever it derives an
	 * application, package or web application name.
	 */
	public void setAlternateName(Descriptor des,String inname) {
		_alternateNameHash.put(des,inname);
	}
    
    /**
     * Has no effect unless the file is an enterprise archive.
     */
    public void setApplicationName(String inname) {
	if (_application != null) {
	    _alternateNameHash.put(_application,inname);
	}
    }


    /**
     * Run this after every EJB bundle is deployed and before the web bundles. Each recorded bean
     * reader resolves its EJB references against all readers, then receives the Java classes
     * property built from pkgList plus OTHERCLASSES. A failing reader only produces a console
     * message, and the repository is saved at the end.
     */
    public void setEjbReferences()
	throws JException
	{
	    double total = ejbs.size();
	    double counter = 1;
	    dialog.setStatusMsg("Resolving EJB references ...");
	    dialog.setProgressBarValue(0);
	    for (Enumeration enumms = ejbs.elements();enumms.hasMoreElements();) {
		JEJB11DescriptorReader tejb11dr = (JEJB11DescriptorReader) enumms.nextElement();
		try {
		    tejb11dr.setEjbReferences(ejbs, resolvedEjbRefs);
		    JIDebug.logmsgL3("pkgList = "+pkgList);
		    JIDebug.logmsgL3("lastIndexOf , = "+pkgList.lastIndexOf(","));
		    JIDebug.logmsgL3("length , = "+pkgList.length());
			
		    // Drops the single trailing comma on the first pass, and pkgList stays trimmed
		    // afterwards, including for later web deployments. Example: "a.*,b.*," becomes
		    // "a.*,b.*".
		    if ( pkgList.lastIndexOf(",") == (pkgList.length() - 1) ) {
			pkgList = pkgList.substring(0, pkgList.length() - 1);
			JIDebug.logmsgL3("after removing , pkgList = " + pkgList);
		    }
		    tejb11dr.setJavaClassesProperty(pkgList +  ","  +  OTHERCLASSES);
		    // Example: reader 3 of 4 sets 3 / 4 × 100 = 75%.
		    dialog.setProgressBarValue((int)(counter / total * 100));
		    counter++;
		} catch (JException rex) {
		    dialog.addConsoleMsg("Failed setting Ejbreferences ");
		}
	    }
	    dialog.setProgressBarValue(100);
	    _repository.save();    	 
	}
    
    /**
     * Takes effect only for the create calls made after it; see _overwrite for what each setting
     * does.
     */
    public void setOverWrite(boolean overwrite) {
    	_overwrite = overwrite;	
    }
    public void setStatusDialogInterface(JStatusDialogInterface jsd) {
    	dialog = jsd;
    }
}
