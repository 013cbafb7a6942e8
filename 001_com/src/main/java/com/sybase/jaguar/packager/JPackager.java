/*
 * Writes a repository entity (a package, an application or a web application) out to a JAR file,
 * and imports such a JAR back into the repository. To export, one of the entity constructors fixes
 * the target and createJarFile opens the JAR in a static field. MakeJaguarPackageV2 then adds the
 * entity's repository files, and getMiscInfo adds the extra files given to setStrArray and saves.
 * importPackageV2 reads a JAR in two passes: first it removes existing entities named by .props
 * entries so they can be replaced, then it stores each entry or rebuilds a package from a
 * jaguarpackage.prop descriptor. Failures are recorded in errflag and _msg instead of being
 * thrown, so callers read getErrFlag and getMessage afterwards.
 */
package com.sybase.jaguar.packager;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.management.JApplication;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JMethod;
import com.sybase.jaguar.management.JModule;
import com.sybase.jaguar.management.JPackage;
import com.sybase.jaguar.management.JParameter;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.packager.jarutils.jar.JJarFile;
import com.sybase.jaguar.packager.jarutils.jar.JJarHolder;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.UpdateError;
import com.sybase.jaguar.util.JException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * errflag is only ever set to true, never cleared, so once an import or helper fails on an
 * instance, later loops on the same instance stop at their first errflag check.
 */
public class JPackager {

	private JRepository _theRepository;
	private JPackage _thePackage;
	private JApplication _theApplication;
	private JWebApplication _theWebApplication;
	private String _OS;
	private String _path;
	/**
	 * Static, so every instance shares it: the most recent createJarFile call decides which JAR
	 * MakeJaguarPackageV2 and getMiscInfo write to.
	 */
	private static JJarFile jarFile;
	/**
	 * Full paths of extra files to add to the JAR, set through setStrArray and shared by all
	 * instances, as is itemCount.
	 */
	private static String[] _strArray = null;
	private static int itemCount = 0;
	
	/**
	 * Properties being parsed at the moment; each use loads a fresh object and sets this back to
	 * null afterwards.
	 */
	private Properties _props;
	
	private String _theApplicationName;
	private String _theWebApplicationName;
	private String _thePackageName;
	private String _theModuleName;
	private String _jarCanonName;
	private boolean errflag = false;
	private String _msg;
	private File _tmpFile;
	private Repository _rep;
	/**
	 * Stays -1 until an import meets a recognized entry; 0 marks a jaguarpackage.prop descriptor
	 * and 1 marks .props or jaguarpackage_v2 entries; GetJarFileVersion maps these to "V1", "V2"
	 * or null.
	 */
	private int _versionFlag = -1;

	private FileOutputStream file_out;
	/**
	 * _tmpFile is the directory the JAR is created in; createJarFile uses it as the parent of
	 * <name>.jar.
	 */
	public JPackager(JApplication theApp, JRepository theRepository, String filePath) {
		_theRepository = theRepository;
		_theApplication = theApp;
		_OS = System.getProperty("os.name");
		_path = filePath;
		_tmpFile = new File(_path);
	}

	public JPackager(JWebApplication theWebApp, JRepository theRepository, String filePath) {
		_theRepository = theRepository;
		_theWebApplication = theWebApp;
		_OS = System.getProperty("os.name");
		_path = filePath;
		_tmpFile = new File(_path);
	}

	public JPackager(JPackage thepkg, JRepository theRepository, String filePath) {
		_theRepository = theRepository;
		_thePackage = thepkg;
		_OS = System.getProperty("os.name");
		_path = filePath;
		_tmpFile = new File(_path);
		
	}
	/**
	 * Leaves the entity and path unset, which fits importPackageV2 because it takes its own file
	 * path; createJarFile needs one of the other constructors.
	 */
	public JPackager(JRepository theRepository) {
		_theRepository = theRepository;
		_OS = System.getProperty("os.name");
	}

	/**
	 * Picks the JAR name from the first entity set, checked in the order package, web application,
	 * application; for example a path of /tmp/out and a package Bank give /tmp/out/Bank.jar. At
	 * least one entity must be set, otherwise outFile stays null and getCanonicalPath throws an
	 * uncaught NullPointerException.
	 */
	public boolean createJarFile() { 
		File outFile = null;
		_jarCanonName = "";
		
		if(_thePackage != null) 
			outFile = new File(_tmpFile, _thePackage.getName() + ".jar");
		else if(_theWebApplication != null) 
			outFile = new File(_tmpFile, _theWebApplication.getName() + ".jar");
		else if(_theApplication != null) 
			outFile = new File(_tmpFile, _theApplication.getName() + ".jar");
		
		// Opening the FileOutputStream creates or truncates the file before JJarFile is built on
		// that path; the stream is closed at once, and an IOException only makes the method return
		// false.
		try {
			_jarCanonName = outFile.getCanonicalPath();
			file_out = new FileOutputStream(outFile);
			DataOutputStream input_data = new DataOutputStream(file_out);
			jarFile = new JJarFile(outFile.toString());
			file_out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}	
	
	/**
	 * itemCount must be at least strArray.length, because getMiscInfo sizes its name array by
	 * itemCount but fills it for every path.
	 */
	public void setStrArray(String[] strArray, int itemCount) {
		JPackager.itemCount = itemCount;
		JPackager._strArray = strArray;
	}
	
	public String getJarFullName() {
		return this._jarCanonName;
	}
	
	public JJarFile getJFHandle() {
		return jarFile;
	}
	
	public String _getPath() {
		return _path;
	}
	
	public void _setPath(String path) {
		_path = path;
	}
	
	public JPackage getPackage() {
		return _thePackage;
	}
	
	public String getPackageName() {
		return _thePackageName;
	}
	
	public String getModuleName() {
		return _theModuleName;
	}
	
	public String getMessage() {
		return _msg;
	}

	/**
	 * Adds each extra file under its last path component, then saves the JAR. The save runs even
	 * when no extra files were set. Exceptions are printed but not recorded in errflag.
	 */
	public void getMiscInfo() {
		String temp = "";
		String[] tstring =new String[itemCount];
		if (_strArray != null) {
		for(int j=0; j<_strArray.length; j++) {
			// Splits on the platform separator and keeps the last token, so on Unix
			// /home/x/lib/util.jar becomes util.jar. A path with no tokens keeps the name left in
			// temp from the previous path.
			StringTokenizer st = new StringTokenizer( _strArray[j], File.separator, false );
			try {
				while (st.hasMoreTokens()) {
					temp = st.nextToken();
				}
			} catch (NoSuchElementException e) {
				e.printStackTrace();
			} catch (NullPointerException e ) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tstring[j] = temp;
		}
		for(int i=0; i<_strArray.length; i++) {
			try {
				jarFile.putFile(_strArray[i], tstring[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
		try {
			jarFile.save();
			file_out.close();
		} catch (IOException e) { 
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs createJarFile to have run first, because jarFile is the target.
	 */
	public void MakeJaguarPackageV2() throws LookupError {
	
		ListHolder lh = null;
		lh = new ListHolder();
		String[] pathStr = new String[0];
		String[] filterStr = new String[0];
		
		jarFile.setRepository(_theRepository);
		try {
			// The type string passed to files matches whichever entity this instance holds. A
			// LookupError is printed and leaves pathStr empty, so the JAR then gets only the extra
			// files.
			_rep = _theRepository.getJaguarRepository();
			if(_thePackage != null) {
				pathStr = _rep.files("Package", _thePackage.getName(), filterStr, lh);
			} else if(_theApplication != null ) {
				pathStr = _rep.files("Application", _theApplication.getName(), filterStr, lh);
			} else if(_theWebApplication != null) {
				pathStr = _rep.files("WebApplication", _theWebApplication.getName(), filterStr, lh);
			}				
		} catch (LookupError e) {
			e.printStackTrace();
		}
		for (int i=0; i< pathStr.length; i++ ) {
			File f = new File(pathStr[i]);
			f.getParent();
			jarFile.put(f.toString(), pathStr[i]);
		}
		
		// getMiscInfo also saves the JAR, so this call finishes the export.
		getMiscInfo();

	}
	
	/**
	 * The first pass scans .props entries to find entities the import will replace, removes the
	 * existing ones and records them in tracker. The second pass stores the entries, and the V2
	 * case ends with a refresh of each recorded kind. If the JAR cannot be read, tempHolder stays
	 * null, both passes are skipped and only errflag and _msg report the failure.
	 */
	public void importPackageV2(String filePath) {
	
		// kind of entity whose name is reported in the log messages
		int appKind = 0;
		int webAppKind = 1;
		int pkgKind = 2;
		int primeKind = pkgKind;
		// pkgName, appName and webAppName are 1 while the named entity already exists in the
		// repository and is about to be removed so the import can replace it.
		int pkgName = 0;
		int appName = 0;
		int webAppName = 0;
		
		FileInputStream is = null;
		DataInputStream jis = null;
		JJarHolder tempHolder = null;
		
		boolean pkgFlag = false;
		boolean appFlag = false;
		boolean wappFlag = false;
		boolean mdlFlag = false;
		Enumeration propEnum = null;
		String parentFolder = null;
		
		// Holds {kind, name} pairs for each entity met in the first pass; the V2 refresh at the
		// end reads only the kinds.
		Vector tracker = new Vector();
		
		try {
			is = new FileInputStream(filePath);
			jis = new DataInputStream(is);
			tempHolder = new JJarHolder(jis);
		} catch (IOException err) {
			err.printStackTrace();
			errflag = true;
			_msg =  err.getMessage();
		
		} catch (Exception e) {
			e.printStackTrace();
			errflag = true;
			_msg = e.getMessage();
		} 
		_thePackageName = null;
		_theModuleName = null;
		if(tempHolder != null) 
			propEnum = tempHolder.resources();
		if (propEnum != null) {
			_rep = _theRepository.getJaguarRepository();
			// Ends on error, at the end of the entries, or when pkgFlag and mdlFlag are both set
			// at once. The package block clears pkgFlag again whenever it has read a package name.
			while (propEnum.hasMoreElements() && !errflag && ( !pkgFlag || !mdlFlag )) {
				String fileName = (String)propEnum.nextElement();
				byte[] res = new byte[0];
				res = tempHolder.get(fileName);
				
				if (fileName.startsWith("Application" + File.separator) && fileName.endsWith(".props")) {
					appFlag = true;
					_versionFlag = 1;
					ByteArrayInputStream byteStream = new ByteArrayInputStream(res);
					_props = new Properties();
					try {
						_props.load(byteStream);
					
						_theApplicationName = _props.getProperty("com.sybase.jaguar.application.name");
						System.out.println("Importing Application " + _theApplicationName + "....");

						if(_theRepository.getApplication(_theApplicationName) != null) { 
							appName = 1;
						}
					} catch (IOException err) {
						errflag = true;
						err.printStackTrace();
						_msg = err.getMessage();
					} catch (Exception e) {
						errflag = true;
						e.printStackTrace();
						_msg = e.getMessage();
					} finally {
						JApplication app = null;
						_props = null;
					}
				}

				// _theApplicationName is set only by the block above and cleared in the finally
				// below, so this pairs with the .props entry just read. The finally records the
				// application even when removal failed.
				if (_theApplicationName != null) {
					try {
						JApplication theApp = _theRepository.getApplication(_theApplicationName);
						if( theApp != null ) {
							if( appName == 1 /* overwrite */ ) { 
								_theRepository.removeApplication(theApp);
								theApp = null;
							}
						}

					} catch (JException e) {
						errflag = true;
						_msg = e.getMessage();
						System.out.println("ERROR: " + _msg);
						e.printStackTrace();
					} finally {
						tracker.addElement(new String[] {"Application", _theApplicationName});
						primeKind = appKind;
						parentFolder = _theApplicationName;
						_theApplicationName = null;
						appFlag = false;
						appName = 0;
					}
				}

				if (fileName.startsWith("WebApplication" + File.separator) && fileName.endsWith(".props")) {
					wappFlag = true;
					_versionFlag = 1;
					ByteArrayInputStream byteStream = new ByteArrayInputStream(res);
					_props = new Properties();
					try {
						_props.load(byteStream);

						_theWebApplicationName = _props.getProperty("com.sybase.jaguar.webapplication.name");							
					
						System.out.println("Importing Web Application " + _theWebApplicationName + "....");
						if(_theRepository.getWebApplication(_theWebApplicationName) != null) { 
							webAppName = 1;
						}
					} catch (IOException err) {
						errflag = true;
						err.printStackTrace();
						_msg = err.getMessage();
					} catch (Exception e) {
						errflag = true;
						e.printStackTrace();
						_msg = e.getMessage();
					} finally {
						JWebApplication wapp = null;
						_props = null;
					}
				}
				if (_theWebApplicationName != null){
					try {
						JWebApplication webApp = _theRepository.getWebApplication(_theWebApplicationName);
						if( webApp != null ) {
							if( webAppName == 1 /* overwrite */) {
								_theRepository.removeWebApp(webApp);
								webApp = null;
							}
						}
					} catch (JException e) {
						errflag = true;
						_msg = e.getMessage();
						System.out.println("ERROR: " + _msg);
						e.printStackTrace();
					} finally {
						tracker.addElement(new String[] {"WebApplication", _theWebApplicationName});
						// Once an application has set primeKind to appKind, later web application,
						// package and module entries no longer replace parentFolder, so log lines
						// keep naming the application.
						if(primeKind != appKind) {
							primeKind = webAppKind;
							parentFolder = _theWebApplicationName;
						}
						_theWebApplicationName = null;
						wappFlag = false;
						webAppName = 0;
					}
				}
				
				if (fileName.startsWith("Package" + File.separator) && fileName.endsWith(".props")) {
					pkgFlag = true;
					_versionFlag = 1;
					ByteArrayInputStream byteStream = new ByteArrayInputStream(res);
					_props = new Properties();
					try {
						_props.load(byteStream);
						_thePackageName = _props.getProperty("com.sybase.jaguar.package.name");
						System.out.println("Importing Package " + _thePackageName + "....");
						if(_theRepository.getPackage(_thePackageName) != null) { 
							pkgName = 1;
						}
						// The module name defaults to the package name, so a package entry also
						// triggers the module block below in the same iteration.
						if(_theModuleName == null && _thePackageName != null)
							_theModuleName = _thePackageName;	
					} catch (IOException err) {
						errflag = true;
						err.printStackTrace();
						_msg = err.getMessage();
					} catch (Exception e) {
						errflag = true;
						e.printStackTrace();
						_msg = e.getMessage();
					} finally {
						JPackage pkg = null;
						_props = null;
					}
				}
				if (_thePackageName != null) {
					try {
						JPackage thePkg = _theRepository.getPackage(_thePackageName);
						if( thePkg != null ) {
							if( pkgName == 1 /* overwrite */) {
								_theRepository.removePackage(thePkg);
								_theWebApplication = null;
							}
						}
					} catch (JException e) {
						errflag = true;
						_msg = e.getMessage();
						System.out.println("ERROR: " + _msg);
						e.printStackTrace();								
					} finally {
						tracker.addElement(new String[] {"Package", _thePackageName});
						if(primeKind != appKind) {
							primeKind = webAppKind;
							parentFolder = _theWebApplicationName;
						}
						_thePackageName = null;
						pkgFlag = false;
						pkgName = 0;
					}						
				}
				if (fileName.startsWith("Module" + File.separator) && fileName.endsWith(".props")) {
					mdlFlag = true;
					ByteArrayInputStream byteStream = new ByteArrayInputStream(res);
					_props = new Properties();
					try {
						_props.load(byteStream);
						_theModuleName = _props.getProperty("com.sybase.jaguar.module.name");
					} catch (IOException err) {
						errflag = true;
						err.printStackTrace();
						_msg = err.getMessage();
					} catch (Exception e) {
						errflag = true;
						e.printStackTrace();
						_msg =  e.getMessage();
					} finally {
						JModule mdl = null;
						_props = null;
					}
				}
				if (_theModuleName != null) {
					try {
						JModule theModule = _theRepository.getModule(_theModuleName);
						if( theModule != null ) {
							// pkgName has just been reset to 0 by the package block, so a package
							// entry whose name is also an existing module removes that module too.
							// For example, package Bank removes module Bank.
							if( pkgName == 0 /* overwrite */) {
								_theRepository.removeModule(theModule);
								theModule = null;
							}
						}
					} catch (JException e) {
						errflag = true;
						_msg =  e.getMessage();
						System.out.println("ERROR: " + _msg);
						e.printStackTrace();
					} finally {
						tracker.addElement(new String[] {"Module", _theModuleName});
						if(primeKind != appKind) {
							primeKind = pkgKind;
							parentFolder = _thePackageName;
						}
						_theModuleName = null;
						_thePackageName = null;
						pkgFlag = false;
						pkgName = 0;
					}								
				}
			}
		}
		
		// A fresh enumeration over every entry, including the .props files already read, and it
		// stops at the first error.
		Enumeration files = null;
		if (tempHolder != null) {
			files = tempHolder.resources();
		}
		if (files != null) {
			_rep = _theRepository.getJaguarRepository();
			while (files.hasMoreElements() && !errflag) {
				String fileName = (String)files.nextElement();
				byte[] res = tempHolder.get(fileName);

				// Matched by prefix, so any entry name starting with jaguarpackage.prop is treated
				// as the V1 descriptor. The repository is saved only when loading and rebuilding
				// set no error.
				if(fileName.startsWith("jaguarpackage.prop")) {
					_versionFlag = 0;
					ByteArrayInputStream byteStream = new ByteArrayInputStream(res);
					_props = new Properties();
					try {
						_props.load(byteStream);

						_getProperties();
						System.out.println("Entity " + parentFolder + ": Finished to load components information. " + new Date());
					} catch (IOException err) {
						errflag = true;
						_msg = err.getMessage();
						err.printStackTrace();
					} 
					if( errflag == false) {
						try {
							_theRepository.save();
							System.out.println("Entity " + parentFolder + ": Saved components information " + new Date());
						} catch( JException e ) {
							_msg = new String("ERROR: Cannot Save Repository");
							System.out.println("Entity " + parentFolder + ": "  + _msg);
							e.printStackTrace();
							errflag = true;
						} 
					}
				} else {
					// jaguarpackage_v2 entries only mark the version; they are then stored like
					// any other file.
					if( fileName.startsWith("jaguarpackage_v2") ) _versionFlag = 1;
					// Names ending in the platform separator are treated as directory entries and
					// skipped.
					if( fileName.endsWith(File.separator)) continue;
					// A name that is absolute or climbs with .. fails the whole import, and the
					// while condition ends the loop at the next entry.
					if( !_isRelativeEntryName(fileName) ) {
						_msg = new String("Invalid file name " + fileName + " in supplied JAR file " + filePath);
						System.out.println("Entity " + parentFolder + ": " + _msg);
						errflag = true;
						continue;
					}
					try {
						_rep.put(fileName, 0, res, false );
					} catch (UpdateError err) {
						System.out.println("Entity " + parentFolder + ": Error during put file " + fileName);
						err.printStackTrace();
						errflag = true;
						_msg = err.getMessage();
					} 					
				}
			}
			// No descriptor or recognized .props entry was seen, so the JAR is rejected as not
			// being a Jaguar file.
			if(_versionFlag == -1) {
				errflag = true;
				_msg = new String( "Supplied JAR file "  + filePath + " is not Jaguar file.");
				System.out.println("ERROR: " + _msg);
				return;
			}

			// GetJarFileVersion cannot return null here because the -1 case has already returned.
			// V1 imports stop here because their descriptor path saved the repository itself.
			if (errflag || !GetJarFileVersion().equals("V2")) return;
			int appNonJD = 0;
			int webNonJD = 0;
			int mdlNonJD = 0;
			int pkgNonJD = 0;
			
			// Each kind is refreshed at most once, however many entities of that kind tracker
			// holds; a web application also refreshes servlets.
			for(int xx = 0; xx < tracker.size(); xx ++) {
				String pair[] = (String[]) tracker.elementAt(xx);
				
				if( pair[0].equals("Application") && appNonJD == 0) { 
					_theRepository.refreshApplications();
					appNonJD = 1;
				}
				 else if(pair[0].equals("WebApplication") && webNonJD == 0) { 
					_theRepository.refreshWebApps();
					//refresh for Web module
					_theRepository.refreshServlets();
					webNonJD = 1;
				}
				 else if(pair[0].equals("Module") && mdlNonJD == 0) { 
					_theRepository.refreshModules();
					mdlNonJD = 1;
				}
				 else if(pair[0].equals("Package") && pkgNonJD == 0) { 
					_theRepository.refreshPackages();
					pkgNonJD = 1;
				}
			}			
		} 
	}
	
	public boolean getErrFlag() {
		return this.errflag;
	}
	
	/**
	 * Rejects null, absolute names, a leading slash or backslash, and any .. segment split on
	 * either slash. For example lib/../x fails, while lib/a..b passes because its token is a..b.
	 */
	private static boolean _isRelativeEntryName(String name) {
		if (name == null || new File(name).isAbsolute() || name.startsWith("/") || name.startsWith("\\"))
			return false;
		StringTokenizer st = new StringTokenizer(name, "/\\", false);
		while (st.hasMoreTokens()) {
			if (st.nextToken().equals(".."))
				return false;
		}
		return true;
	}
	
	/**
	 * Rebuilds a V1 package from the loaded descriptor, with the module name equal to the package
	 * name. Properties enumerates keys in hash order, not file order, so a method or parameter key
	 * can come before its component. The helpers therefore create a missing component or method on
	 * demand. Duplicate, lookup and JException failures set errflag and end the import.
	 */
	private void _getProperties() {
		try {
			String pkgD  = null;
			JMethod currentMethod = null;

			_thePackageName = _props.getProperty("Package_Name");
			_theModuleName = _thePackageName;
			_thePackage = new JPackage(_thePackageName, _theRepository );
			pkgD = _props.getProperty("Package_Description");
			_thePackage.setDescription(pkgD);
			Enumeration propEnum = _props.propertyNames();
			if (propEnum != null) {
				System.out.println("Package " + _thePackageName + ": Start import components information " + new Date());
				// Stops at the first error set by any helper.
				while(propEnum.hasMoreElements() && !errflag) {
					String key = (String)propEnum.nextElement();
					
					if(key.startsWith("Component_Name.")) {
						String compName = _props.getProperty(key);
						if(_thePackage.getComponent(compName) == null)
							_createComp(compName);
					} else if(key.startsWith("Method_Name.")) {
						String methName = _props.getProperty(key);
						String intfName = _getIntfName(key);
						if( !_checkMethExist(intfName, methName) && !errflag)
							_createMeth(intfName, methName);
					} else if(key.startsWith("Parameter.")) {
						_createParameter(key, _props.getProperty(key));
					}
					key = null;
				}
			} 
			pkgD = null;
			currentMethod = null;
			_props = null;
		} catch ( DuplicateElementException e) {
			System.out.println("Duplicate Package: " + _thePackageName);
			errflag = true;
			_msg = e.getMessage();
			e.printStackTrace();
			return;
		} catch (NoSuchElementException ex) {
			ex.printStackTrace();
			_msg = ex.getMessage();
			errflag = true;
			return;
		}catch ( JException ex) {
			errflag = true;
			_msg = ex.getMessage();
			System.out.println("ERROR: " + _msg);
			ex.printStackTrace();
			return;
		}
	}
	
 	/**
 	 * Returns the text between the first dot and _v_1_0.; for example
 	 * Method_Name.Acct_v_1_0.Acct.deposit gives Acct. A key without _v_1_0. makes substring throw.
 	 */
 	private String _getCompName(String property) {
		 return property.substring(property.indexOf(".") + 1, property.indexOf("_v_1_0."));
	 }

	/**
	 * Creates the component if it is missing and sets errflag if it still cannot be found, but
	 * returns the interface name either way; Acct gives Acct_v_1_0.Acct.
	 */
	private String _getIntfName(String property) {
		String compName = _getCompName(property);
		
		if(_thePackage.getComponent(compName) == null)
			_createComp(compName);
		if(_thePackage.getComponent(compName) == null) {
			errflag = true;
			System.out.println("Package: " + _thePackageName + " cannot recreate COMPONENT " + compName);
		}
		return compName + "_v_1_0." + compName;
	} 

	/**
	 * Drops three dot-separated leading segments, then cuts at the next dot.
	 * Parameter.Acct_v_1_0.Acct.deposit.amount goes to Acct_v_1_0.Acct.deposit.amount, then
	 * Acct.deposit.amount, then deposit.amount, giving deposit. A key needs a segment after the
	 * method name, or the final substring throws.
	 */
	private String _getMethName(String property) {
			String name = property;
			
			for(int i=1; i<4; i++) {
				 name = name.substring(name.indexOf(".") + 1);
			 }
			return name.substring(0, name.indexOf("."));
	}
	
	/**
	 * Failures here do not set errflag. Callers detect them by looking the component up again, and
	 * a component created before a later setter fails stays in the package.
	 */
	private void _createComp(String compName) {
	
		String compName_ = " COMPONENT: " + compName;		
		String intfName_ = "";
		try {		
			System.out.println("Package " + _thePackageName + ": Importing component " + compName + "....." + new Date());
			JComponent comp = _thePackage.createComponent(compName);
			comp.setDescription(_props.getProperty("Component_Description." + compName));
			
			String compType = _props.getProperty("Component_Type." + compName);
			// Component_Type must be present, since a missing one throws NullPointerException,
			// which this method does not catch. Types other than RPC, ActiveX and Java leave the
			// component type unset.
			if(compType.equals("RPC")) {
				comp.setComponentType("cs");
				compType = _props.getProperty("Component_DLLName." + compName);
				comp.setDLLName(compType);
			} else if (compType.equals("ActiveX")) { 
				comp.setComponentType("com");
			} else if (compType.equals("Java")) { 
				comp.setComponentType("java");			
				comp.setJavaClassName(_props.getProperty("Java_Class_Name." + compName));
		
				comp.setJavaPackageName(_props.getProperty("Java_Package_Name." + compName));
			}
			
			// Transaction_Attribute must also be present. Required maps to requires and
			// required_new to requires_new, ignoring case, then the value is lowercased, so
			// Required_New becomes requires_new.
			compType = _props.getProperty("Transaction_Attribute." + compName);
			if(compType.equalsIgnoreCase("required")) compType = "requires";
			if(compType.equalsIgnoreCase("required_new")) compType = "requires_new";
		
			comp.setTransactionAttribute(compType.toLowerCase() );			
			intfName_ = " INTERFACE:" + compName;
			
			// The interface is named <package>::<component>, the same form _createMeth passes to
			// createMethod.
			comp.setInterfaces(_thePackageName + "::" + compName);
		} catch ( DuplicateElementException e) {
			System.out.println("Duplicate in Package: " + _thePackageName + " " + compName_ + intfName_);
			_msg = e.getMessage();
			e.printStackTrace();
		} catch (JException e) {
			_msg = e.getMessage();
			e.printStackTrace();
			System.out.println("An Error happened during recreating " + _thePackageName + " " + compName_);			
		} finally {
			String compType = null;
			compName_ = null;
			intfName_ = null;
		}
	}

	/**
	 * Returns null when the component has no such method; that is the normal "not found" result.
	 * errflag is set only when the component cannot be had or getMethod throws.
	 */
	private JMethod _getMeth(String intfName, String methName) {
	
		JMethod method = null;
		JComponent component = null;
		String compName = null;
		
		if(intfName != null) {
			// The component name is everything before _v_1_0., so Acct_v_1_0.Acct gives Acct.
			compName = intfName.substring(0, intfName.indexOf("_v_1_0."));
			component = _thePackage.getComponent(compName);
			if(component == null) {
				_createComp(compName);
				component = _thePackage.getComponent(compName);
			}	
		}	
		if (component != null){
			try {
				method = component.getMethod(methName);			
			}  catch ( JException e) {
				System.out.println("Package " + _thePackageName + ": Cannot get METHOD " + methName + " for the COMPONENT " + compName);
				_msg = e.getMessage();
				e.printStackTrace();
				errflag = true;
			}
		} else {
			errflag = true;
			System.out.println("Package " + _thePackageName + ": Cannot get COMPONENT " + intfName + " for the METHOD " + methName);
		}
		compName = null;
		return method;
	} 
	
	/**
	 * Carries _getMeth's side effects, so the check itself may create the component or set
	 * errflag.
	 */
	private boolean _checkMethExist(String intfName, String methName) {

		if( _getMeth(intfName, methName) != null)
			return true;
		else
			return false;
	}
	
	private void _createMeth(String intfName, String methName) {	
		
		String compName =  intfName.substring(0, intfName.indexOf("_v_1_0."));
		JComponent component = _thePackage.getComponent(compName);
		// p keys the per-method properties; for example Acct_v_1_0.Acct with deposit gives
		// Acct_v_1_0.Acct.deposit, read as Method_Description.Acct_v_1_0.Acct.deposit.
		String p = intfName + "." + methName ;
		String intff = _thePackageName + "::" + compName;

		if(component == null) {
			_createComp(compName);
			component = _thePackage.getComponent(compName);
		}	
		String compName_ = " COMPONENT: " + compName;
		String methName_ = "METHOD: " + methName;
		
		if (component != null) {
			try {			
				JMethod method = component.createMethod(methName, intff);
				
				String methDescKey = "Method_Description." + p;
				String meth = _props.getProperty(methDescKey);
				// The description is cut at the first carriage return if there is one, else at a
				// newline, else at a backspace, so Deposit\r\nfunds becomes Deposit. A missing
				// description becomes a single space.
				if (meth == null)
					meth =  " ";
				else if ( meth.indexOf("\r") > -1)
					meth = meth.substring(0, meth.indexOf("\r"));
				else if ( meth.indexOf("\n") > -1)
					meth = meth.substring(0, meth.indexOf("\n"));			
				else if ( meth.indexOf("\b") > -1)
					meth = meth.substring(0, meth.indexOf("\b"));			
				
				method.setDescription(meth);
			
				methDescKey = "Has_Results." + p;
				meth =_props.getProperty(methDescKey);

				// Missing method properties get defaults: false for results, 0 parameters and a
				// void return type. A duplicate method is logged without setting errflag; any
				// other JException sets it.
				if (meth == null) meth = "false";
				
				method.setHasResults(meth);
		
				meth = _props.getProperty("Number_of_Parameters." + p);
				
				if (meth == null)  meth="0";
				
				method.setNumParameters( meth);
				
				meth = _props.getProperty("Return_Type." + p);
				
				if (meth == null) meth = "void";
				
				method.setReturnType( meth);			
				System.out.println("Package " + _thePackageName + compName_ + ": Imported Method " + methName + "........" + new Date());
			}  catch (DuplicateElementException e) {
				System.out.println("Duplicate in Package: " + _thePackageName + " " + compName_ + " " + methName_);
				_msg = e.getMessage();
				e.printStackTrace();
			} catch ( JException e) {
				e.printStackTrace();
				System.out.println("Error happened during recreating " + _thePackageName + " " + compName_ + " " + methName_);
				_msg = e.getMessage();
				errflag = true;
			} finally {
				p = null;
				compName = null;
				methName = null;
				intff = null;
				compName_ = null;
				methName_ = null;
			}
		} else {
			System.out.println("Error happened during recreating " + _thePackageName + " " + compName_ + " " + methName_);		
			errflag = true;
		}
	}

	/**
	 * property is the Parameter. key, used to find the method and component. paramProp is its
	 * value, which serves as the suffix of the Param_ keys. The method is created first if it does
	 * not exist yet.
	 */
	private void _createParameter(String property, String paramProp) {
		
		JParameter param;
		String methName = _getMethName(property);
		String intfName = _getIntfName(property);
		
		if (!errflag) {
			if(!_checkMethExist(intfName, methName))
				_createMeth(intfName, methName);
			
			JMethod meth =  _getMeth(intfName, methName);
			
			if ( meth == null) {
				errflag = true;
				System.out.println("Error in Package: " + _thePackageName + " " + ". Cannot recreate METHOD " + methName + " for COMPONENT " + intfName );
			}
			else {
				String prop = new String();
				String paramPropS = "Param_Name." + paramProp;
			
				prop = _props.getProperty(paramPropS);
				// Without a Param_Name entry, the name is the text after the last dot of
				// paramProp, so Acct_v_1_0.Acct.deposit.amount gives amount.
				if(prop == null) prop =  paramProp.substring(paramProp.lastIndexOf(".") + 1);
				
				if (prop == null) {
					System.out.println("Error in Package " + _thePackageName + " METHOD/PARAMETER: " + paramProp);
					return;
				}

				String methName_ = " METHOD: " + intfName + "." + methName;
				String paramPropS_ = " PARAMETER: " + prop;
				
				try {
					param = meth.createParameter( prop );
					
					prop = _props.getProperty("Param_Description." + paramProp);
					param.setDescription( prop ); 	
					
					// Param_Type must be present; any type starting with integer, such as
					// integer<16>, is stored as integer<32>.
					prop = _props.getProperty("Param_Type." + paramProp);
					if(prop.startsWith("integer")) prop = "integer<32>";
					param.setType(prop);
					
					prop = _props.getProperty("Param_Mode." + paramProp);
					param.setMode(prop);

					prop = _props.getProperty("Param_Number." + paramProp);
					param.setParamNumber(prop);
				} catch ( DuplicateElementException e) {
					System.out.println("Duplicate in Package: " + _thePackageName + " " + methName_ + " " + paramPropS_);	
					_msg = e.getMessage();
					e.printStackTrace();
				} catch ( JException e) {
					_msg = e.getMessage();
					e.printStackTrace();
					System.out.println("An Error happened during recreation of PACKAGE " + _thePackageName + " " + methName_ + paramPropS_);
				} finally {
					prop = null;
					meth = null;
					param = null;
					methName = null;
					methName_ = null;
					paramPropS_ = null;
					paramPropS = null;
				}
			}
		} else {
			System.out.println("An Error happened during recreation of PACKAGE " + _thePackageName + " " + "cannot recreate PARAMETER " + paramProp);
			errflag = true;
		}
	}
	
	/**
	 * A failed save is printed and kept in _msg and returns normally without setting errflag, so
	 * callers must check getMessage.
	 */
	public void SaveRepository() throws JException {
		
		try {
			_theRepository.save();
		} catch ( JException ex) {
			_msg = ex.getMessage();
			System.out.println("ERROR: " + _msg);
			ex.printStackTrace();
			return;
		}
	}
	
	public String GetJarFileVersion() {
		
		if ( _versionFlag == 0)
			return "V1";
		if ( _versionFlag == 1)
			return "V2";
		else
			return null;
	}


	/**
	 * Merges value into currentValue (a missing property is passed as "") and returns the new
	 * value; the operation name is compared ignoring case. SetDefault gives value when
	 * currentValue is empty, else currentValue. The list operations take both values as
	 * comma-separated lists (entries trimmed, empty ones dropped), so value may hold several
	 * entries: AppendToList adds those not yet in the list at its end, PrependToList at its
	 * start in value's order, RemoveFromList removes every occurrence. For example,
	 * ("PrependToList", "a,b", "c,a") gives "c,a,b"; removing the last entry gives "". A list
	 * that does not change, and any other operation, give currentValue itself.
	 */
	public static String doMergeFunction(String op, String currentValue, String value) {
		// currentValue and value must not be null; callers pass "" for a missing property.
		if (op.equalsIgnoreCase("SetDefault"))
			return currentValue.length() == 0 ? value : currentValue;
		boolean append = op.equalsIgnoreCase("AppendToList");
		boolean prepend = op.equalsIgnoreCase("PrependToList");
		boolean remove = op.equalsIgnoreCase("RemoveFromList");
		if (!append && !prepend && !remove)
			return currentValue;

		Vector list = new Vector();
		StringTokenizer st = new StringTokenizer(currentValue, ",");
		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			if (entry.length() != 0)
				list.addElement(entry);
		}
		boolean changed = false;
		// Insertion point for prepended entries; it advances after each insert so they keep
		// value's order. Prepending c,d to a,b gives c,d,a,b.
		int at = 0;
		st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			if (entry.length() == 0)
				continue;
			// removeElement drops one occurrence per call, so the loop clears repeats: removing a
			// from a,b,a gives b.
			if (remove) {
				while (list.removeElement(entry))
					changed = true;
			} else if (!list.contains(entry)) {
				if (append)
					list.addElement(entry);
				else
					list.insertElementAt(entry, at++);
				changed = true;
			}
		}
		// An unchanged list returns the original string untouched, so appending a to " a , b"
		// still gives " a , b" with its spaces.
		if (!changed)
			return currentValue;
		// A changed list is rebuilt with bare commas and trimmed entries, so appending c to "a ,
		// b" gives a,b,c.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				result.append(',');
			result.append(list.elementAt(i));
		}
		return result.toString();
	}

}
