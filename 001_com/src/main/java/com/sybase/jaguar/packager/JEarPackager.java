/*
 * Exports applications, EJB packages and web applications from a component repository into EAR,
 * EJB jar and WAR archive files. For each export, a deployment descriptor is built from the
 * repository objects, and the files the repository lists for each component or web application are
 * copied into the archive. An EAR export first writes a child jar or WAR beside the EAR for each
 * package and web application, adds it to the EAR and then deletes it. All progress and messages
 * go to one status dialog object that the methods share.
 */
package com.sybase.jaguar.packager;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.ApplicationArchivist;
import com.sun.enterprise.deployment.ArchiveException;
import com.sun.enterprise.deployment.EjbBundleArchivist;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.EjbDescriptor;
import com.sun.enterprise.deployment.WebBundleArchivist;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sybase.jaguar.importer.JDefaultStatusDialogClass;
import com.sybase.jaguar.importer.JStatusDialogInterface;
import com.sybase.jaguar.management.JApplication;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.management.JPackage;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JServlet;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.packager.j2eejar.JApplicationDescriptorBuilder;
import com.sybase.jaguar.packager.j2eejar.JEjbBundleDescriptorBuilder;
import com.sybase.jaguar.packager.j2eejar.JEjbDescriptorBuilder;
import com.sybase.jaguar.packager.j2eejar.JWebBundleDescriptorBuilder;
import com.sybase.jaguar.packager.j2eejar.JWebCompDescriptorBuilder;
import com.sybase.jaguar.packager.jarutils.io.JRead;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.RepositoryOperations;
import com.sybase.jaguar.util.JException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.tomcat.deployment.WebComponentDescriptor;

public class JEarPackager {


    /**
     * Source of every package, component, web application and file list read by the export
     * methods.
     */
    private JRepository _repository;

	private Application _application;
	/**
	 * Receives all status text, console messages and progress values; replace it with
	 * setStatusDialogInterface before an export to see that export's output.
	 */
	private JStatusDialogInterface dialog = new JDefaultStatusDialogClass(true);

	/**
	 * Command line: args[0] is the repository host (port 9000), args[1] is -ear, -jar or -war,
	 * args[2] is the object name, and an optional args[3] gives the output path; without it the
	 * path is the name plus the matching extension, for example "shop" with -war gives "shop.war".
	 * Any other option does nothing, and failures are only printed.
	 */
	public static void main(String[] args) {


		JRepository repository = null;

		JEarPackager earPackager = null;


		try {

			  repository = new JRepository("jagadmin", "",
							args[0], "9000",
							"rw");
            earPackager = new JEarPackager(repository);

			if (args[1].equals("-ear")) {
							String exportName = args[2]+".ear";
							if (args.length == 4)
								exportName = args[3];
							earPackager.exportApplicationEar(args[2],exportName);
							return;
			}
			if (args[1].equals("-jar")) {
							String exportName = args[2]+".jar";
							if (args.length == 4)
								exportName = args[3];
							earPackager.exportEJBJar(args[2],exportName);
							return;
			}
			if (args[1].equals("-war")) {
							String exportName = args[2]+".war";
							if (args.length == 4)
								exportName = args[3];
							earPackager.exportWar(args[2],exportName);
							return;
			}
		} catch (com.sybase.jaguar.util.JException je) {
			je.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ArchiveException ioe) {
			ioe.printStackTrace();
		}
        

        
    }

	public JEarPackager(JRepository repository) {
        _repository = repository;
    }

	public void setStatusDialogInterface(JStatusDialogInterface dialog) {
		this.dialog = dialog;
	}


    /**
     * Converts a step count into a whole percentage scaled by weight and sends it to the dialog;
     * for example count 3, max 4 and weight 1.0 give 0.75 * 1.0 * 100 = 75.
     */
    public void addProgressBarPercent(int count, int max, double weight) {
			int progressBar = 0;
			int percentgreater = 0;
			float finalpercent = 0;
			finalpercent = new Float( ( (float) count / (float) max)*(float) weight  * 100.0F  ).intValue();											

			progressBar = new Float(finalpercent).intValue();
			dialog.setProgressBarValue  (progressBar);
		}

	/**
	 * Adds one EJB descriptor to the bundle for each component of the named package and names the
	 * bundle after the package.
	 */
	private void addEJBDescriptors(EjbBundleDescriptor ejbPackage, String packageName) {

		JPackage jPackage = (JPackage) _repository.getPackage(packageName);
        ejbPackage.setName(jPackage.getName());
		Enumeration pkgEntries = jPackage.getComponents();
		Vector ejbDescriptorList = new Vector();
        while (pkgEntries.hasMoreElements())
        {
            JComponent component = (JComponent)pkgEntries.nextElement();
			dialog.addConsoleMsg("Exporting EJB - "+component.getName());
			EjbDescriptor ejbDesc = new JEjbDescriptorBuilder(component).getDescriptor();
			ejbDescriptorList.addElement(ejbDesc);
			ejbPackage.addEjb(ejbDesc);
			// Method attributes are added only after the descriptor is already in the bundle.
			JEjbDescriptorBuilder.addMethodAttributes(_repository, component, ejbDesc);
		}
	}

	/**
	 * Writes the class and resource files of every component in the package into the archivist's
	 * jar file, reporting progress per component.
	 */
	private void addPackageFiles(EjbBundleArchivist ejbArchivist, String packageName)
		throws JException, IOException 
	{
		dialog.setStatusMsg("Adding files to EJB jar - "+ejbArchivist.getEjbJarFile());

		JPackage jPackage = (JPackage) _repository.getPackage(packageName);
		// The enumeration is walked once only to count components, so a second one is fetched
		// below for the actual copy.
		Enumeration pkgComponentsCount = jPackage.getComponents();
		int computeTotal = 0;
		 while (pkgComponentsCount.hasMoreElements())
			{
				pkgComponentsCount.nextElement();
				computeTotal ++;
			}


		Enumeration pkgComponents = jPackage.getComponents();
		// An empty package returns here, before any output file is opened, so no jar file is
		// written for it.
		if (pkgComponents == null || !pkgComponents.hasMoreElements()) {
			return;
		}

		// Shared by all components of the package so that an entry name written by one component
		// is not written again by another; ZipOutputStream rejects a duplicate entry name with an
		// exception.
		Hashtable hashTable = new Hashtable();
		int count = 0;
		JarOutputStream jarOutputStream = new JarOutputStream(new FileOutputStream(ejbArchivist.getEjbJarFile()));
		try {
		
		
		 while (pkgComponents != null && pkgComponents.hasMoreElements())
        {	
            JComponent component = (JComponent)pkgComponents.nextElement();
            addComponentFiles(jarOutputStream,jPackage.getName() + "/" + component.getName(), hashTable);
			count ++;
			addProgressBarPercent(count, computeTotal, 1.0);
        }
		
		} finally {
			// Closing in finally releases the file even when a component fails part way.
			jarOutputStream.close();
		}
			

	}

	/**
	 * Adds a servlet descriptor for each servlet of the web application and advances the progress
	 * bar per servlet; an unknown name returns at once, leaving the descriptor unnamed and empty.
	 */
	private void addWebComponentDescriptors(WebBundleDescriptor wem, String warName) {

		JWebApplication jWebApp = _repository.getWebApp(warName);
        if (jWebApp == null)
            return;
		wem.setName(warName);
		Enumeration jWebComps = jWebApp.getServlets();
		int componentCount = 0;
		while (jWebComps.hasMoreElements()) {
			jWebComps.nextElement();
			componentCount++;
		}
		Enumeration jWebCompsf = jWebApp.getServlets();
		int counter = 0;
		while (jWebCompsf.hasMoreElements()) {
			JServlet jWebComp = (JServlet) jWebCompsf.nextElement();
			WebComponentDescriptor jWebCompDesc = new JWebCompDescriptorBuilder(jWebComp).getDescriptor();
		 	dialog.addConsoleMsg(jWebComp.getName()+" - Added to WAR ");
			addProgressBarPercent(counter+1, componentCount, 1.0);
			counter++;
			wem.addWebComponentDescriptor(jWebCompDesc);
		
		}
	}

    /**
     * Builds the application descriptor, saves the EAR, then exports each package to a temporary
     * jar and each web application to a temporary WAR in the EAR's directory, adds them to the
     * archive and saves it again.
     */
    public void exportApplicationEar(String appName, String exportName) throws JException, ArchiveException {

		dialog.setStatusMsg("Exporting application -"+appName);
		dialog.setProgressBarValue(0);
        JApplication jagApp = _repository.getApplication(appName);
        if(jagApp == null)
            throw new JException("Application not found - " + appName);
		JApplicationDescriptorBuilder appDescBuilder =
			new JApplicationDescriptorBuilder(jagApp, new File(exportName));

        Application app = appDescBuilder.getDescriptor();
		
	

		ApplicationArchivist appArchivist = app.getApplicationArchivist();

        try
        {
            appArchivist.save(new File(exportName), true);
            Enumeration jagEjbNames = jagApp.getPackageNames();
            

            for(; jagEjbNames.hasMoreElements();)
            {
                String ejbName = (String)jagEjbNames.nextElement();
                String ejbJar = getChildJarFileName(ejbName, exportName);
                // Writes the child jar to disk first, because addEjbJar reads it from that file.
                exportEJBJar(ejbName, ejbJar);

				JIDebug.logmsgL3("Adding Ejb Jar to app - "+ejbName);
                appArchivist.addEjbJar(new File(ejbJar), new HashSet(), null);
                try {
					// The temporary file is removed once its content is in the archive; a
					// SecurityException is ignored so the export carries on.
					new File(ejbJar).delete();
                } catch (SecurityException securityException) {}
            }

            Enumeration jagWebApps = jagApp.getWebAppNames();
            for(; jagWebApps.hasMoreElements(); )
            {
                String webApp = (String)jagWebApps.nextElement();
                String webJar = getChildWarFileName(webApp, exportName);
                WebBundleDescriptor wem = exportWar(webApp, webJar);
				JIDebug.logmsgL3("Adding  war to app - "+webApp);

                // The WAR is added with the context root taken from the descriptor that exportWar
                // returns.
                appArchivist.addWebJar(new File(webJar), wem.getContextRoot(), null);
                try {
                 new File(webJar).delete(); 
                } catch (SecurityException securityException) {}
            }

            // The second save writes the EAR again with the jars and WARs added above.
            appArchivist.save(new File(exportName), true);
        }
        catch(IOException ioEx)
        {
            throw new JException(ioEx.toString());
        }
		dialog.setProgressBarValue(100);

    }

    /**
     * Builds the EJB bundle descriptor for the package, writes the component files into exportName
     * through addPackageFiles and then calls the archivist's save on the same file; an IOException
     * is rethrown as a JException.
     */
    public void exportEJBJar(String ejbJarName, String exportName)
        throws JException
    {

		dialog.setStatusMsg("Exporting EJB Jar - "+ejbJarName);
		dialog.setProgressBarValue(0);

        JPackage jPackage = (JPackage)_repository.getPackage(ejbJarName);
		EjbBundleDescriptor ejbPackage = new JEjbBundleDescriptorBuilder(jPackage).getDescriptor();
		addEJBDescriptors(ejbPackage, ejbJarName);
        EjbBundleArchivist ejbArchivist = new EjbBundleArchivist(exportName, 
			ejbPackage);


		try {
			addPackageFiles(ejbArchivist, ejbJarName);
			ejbArchivist.save(new File(exportName));
		} catch (IOException ioEx)
		{
			throw new JException(ioEx.toString());	
		}
		dialog.setProgressBarValue(100);
    }

    /**
     * Builds the web bundle descriptor with its servlets, sets the servlet mapping after the
     * servlets are added, writes the application files and saves the WAR; the descriptor is
     * returned so callers such as exportApplicationEar can read its context root.
     */
    public WebBundleDescriptor exportWar(String warName, String exportName)
        throws IOException, JException
    {
		dialog.setStatusMsg("Exporting Web Application - "+warName);
		dialog.setProgressBarValue(0);

        JWebApplication jWebApp = _repository.getWebApp(warName);
        JWebBundleDescriptorBuilder jbb = new JWebBundleDescriptorBuilder(jWebApp);
        WebBundleDescriptor wem = jbb.getDescriptor();
        addWebComponentDescriptors( wem, warName);
        jbb.setServletMapping();
        WebBundleArchivist warArch = new WebBundleArchivist(exportName, wem);
	
		
		try {
			addWebAppFiles(warArch,warName);
			warArch.save(new File(exportName));
		} catch(IOException ioex)
		{
			throw new JException(ioex.toString());
		}
	
		dialog.setProgressBarValue(100);
		return wem;
    }
 
    /**
     * Returns true when the path ends with one of the listed suffixes or contains one of the
     * listed package fragments anywhere; for example "java/classes/a/FooHelper.class" and
     * "a/_sk_Foo.class" are both excluded.
     */
    private boolean isFileExcluded(String fileName) {
		String[] systemExcludeFiles = {".props",".idl","Holder.class", "Helper.class", "Stub.class"};
		String[] systemExcludePackages = {"_sk_", "com/sun/naming/internal",
					"javax/naming", "powersoft/powerj/jaguar"};

		for (int cnt=0;cnt<systemExcludeFiles.length;cnt++) 
			if ( fileName.endsWith(systemExcludeFiles[cnt]) )
				return true;
		for (int cnt=0;cnt<systemExcludePackages.length;cnt++) 
			if ( fileName.lastIndexOf(systemExcludePackages[cnt]) != -1)
				return true;
		return false;
	}

    /**
     * Copies the repository files of one component, named "package/component", into the jar,
     * expanding any nested jar into its class entries.
     */
    private void addComponentFiles(JarOutputStream jarOutputStream, String componentName, Hashtable hashTable)
        throws JException 
    {
        String paramObjs[] = new String[0];
        ListHolder listType = new ListHolder();
        String returnVal[] = null;
        String fileList[] = new String[0];

        try
        {
             RepositoryOperations repositorops = _repository.getJaguarRepository();
			 fileList = repositorops.files("Component",componentName,paramObjs, listType);
			 // "java/..." sorts after "html/...", so the reverse order takes a bean's own classes
			 // of java/classes before the CORBA stubs of the same names in html/classes.
			 java.util.Arrays.sort(fileList, java.util.Collections.reverseOrder());
             // Each file is checked against the exclusion list, the repository paths already
             // handled and the entry names already written before its bytes are stored.
             for(int idx = 0; idx < fileList.length; idx++)
             {

				JIDebug.logmsgL3("File Name = "+fileList[idx]);
				
				if ( isFileExcluded(fileList[idx]) ) {
					JIDebug.logmsgL3("Skipping file = "+fileList[idx]);
					continue;
				}


				
				if (fileList[idx].startsWith("java/classes") && fileList[idx].endsWith(".jar")) {
				}
				
				if (hashTable.get(fileList[idx])!=null)
					continue;
			
				byte bytes[];
				try
				{
				 // A file that cannot be fetched is logged and skipped, while a LookupError from
				 // the file listing itself ends the method as a JException.
				 bytes = repositorops.get(fileList[idx], 0, 0);
				} catch (com.sybase.jaguar.system.LookupError lookError) 
				{
					JIDebug.logmsgL2("Unable to retrieve file from Jaguar"+fileList[idx]);
				  	 continue;
				}



				String fileName = new File(fileList[idx]).toString();
				
				// The prefix and the separator after it are removed, so "java/classes/a/B.class"
				// becomes "a/B.class"; paths under neither prefix keep the name given by File.
				if (fileList[idx].startsWith("java/classes"))
					fileName = fileList[idx].substring("java/classes".length()+1);

				if (fileList[idx].startsWith("html/classes"))
					fileName = fileList[idx].substring("html/classes".length()+1);

				// A second check is needed because different repository paths can map to one
				// entry. For example, "java/classes/a/B.class" and "html/classes/a/B.class" both
				// become "a/B.class", and the first, of java/classes, is kept.
				if (hashTable.get(fileName)!=null) 
					continue;

				hashTable.put(fileName,fileName);
				// A nested jar is not stored as one entry; its class files are copied one by one
				// into the same output jar.
				if (fileList[idx].endsWith(".jar")) {
					putJarFile(jarOutputStream, bytes, hashTable);
				} else {
					JIDebug.logmsgL3(fileName);
					jarOutputStream.putNextEntry(new ZipEntry(fileName));
                	 	jarOutputStream.write(bytes, 0, bytes.length);
				}

				
			}
			
        } catch(LookupError ex)
        {
            ex.printStackTrace();
            throw new JException(ex.toString());
        }
        catch(IOException ex)
        {
            throw new JException(ex.toString());
        }
    }


    /**
     * Copies each ".class" entry of the in-memory jar to the output jar under the same name,
     * skipping names already in the shared table; other entries are dropped.
     */
    private void putJarFile(JarOutputStream jarOutputStream, byte[] bytes, Hashtable hashTable) throws IOException {
			ZipInputStream zipInputStream = 
				new ZipInputStream(new ByteArrayInputStream(bytes));


			while (true) {


				ZipEntry zipEntry =null;
				try {
				 zipEntry = zipInputStream.getNextEntry();
				} catch(IOException ioEx)
				{
					// An error while moving to the next entry ends the copy quietly, keeping the
					// entries already written.
					break;
				}

				if (zipEntry == null  ) 
					break;
				if ( !zipEntry.getName().endsWith(".class"))
					continue;

				if ( hashTable.get(zipEntry.getName())!=null)
					continue;
				

				// The name is recorded before its bytes are read, so a later read error still
				// leaves it marked as written.
				hashTable.put(zipEntry.getName(),zipEntry.getName());
				
				byte[] zipBytes=null;
				try {
					zipBytes = JRead.read(zipInputStream);
				} catch (IOException ioex)
				{	
					throw ioex;
				}
				
				jarOutputStream.putNextEntry(new ZipEntry(zipEntry.getName()));

				jarOutputStream.write(zipBytes, 0, zipBytes.length);
			}

	}
	
    /**
     * Copies the files of the named web application into the WAR, skipping ".props" files and
     * repeated repository paths.
     */
    private void addWebAppFiles(WebBundleArchivist warArcPointer, String warName)
        throws JException, IOException
    {
		dialog.setStatusMsg("Adding files to WAR - "+warArcPointer.getWebJarFile());
        JWebApplication jWebApp = _repository.getWebApp(warName);
        String paramObjs[] = new String[0];
        ListHolder listType = new ListHolder();
        String returnVal[] = null;
        String fileList[] = new String[0];
		Hashtable hashTable = new Hashtable();

        ZipOutputStream zipOutputStream = null;
        try
        {
             RepositoryOperations repositoryops = _repository.getJaguarRepository();
			 fileList = repositoryops.files("WebApplication",warName,paramObjs, listType);
			 // Paths under this prefix are stored relative to the web application directory;
			 // others keep their full repository path as the entry name.
			 String warNamePath = "WebApplication"+File.separator+warName+File.separator;
             for(int idx = 0; idx < fileList.length; idx++)
             {
				 if (fileList[idx].endsWith(".props")) 
					continue;
				if (hashTable.get(fileList[idx])!=null)
					continue;
				else
					hashTable.put(fileList[idx],fileList[idx]);
                byte bytes[];
				try
				{
                 bytes = repositoryops.get(fileList[idx], 0, 0);
				} catch(com.sybase.jaguar.system.LookupError  lookError)
				{	
					JIDebug.logmsgL2("Unable to retrieve file from Jaguar"+fileList[idx]);
					continue;
				}
				String fileName = fileList[idx];
				if (fileList[idx].startsWith(warNamePath)) {
					// strip the leading "WebApplication/<warName>/" part
					int sep = fileList[idx].indexOf(File.separatorChar);
					sep = fileList[idx].indexOf(File.separatorChar, sep+1);
					fileName = fileList[idx].substring(sep+1,fileList[idx].length());
				}

				JIDebug.logmsgL3(fileName);

				
				ZipEntry zipEntry = new ZipEntry(fileName);
                 // The output file is opened only when the first file is written, so a web
                 // application with no files writes no WAR file here.
                 if(zipOutputStream == null)
                 {
                        zipOutputStream = new JarOutputStream(new FileOutputStream(warArcPointer.getWebJarFile()));
                 }
				zipOutputStream.putNextEntry(zipEntry);
                 zipOutputStream.write(bytes, 0, bytes.length);
             }
			
        } catch(LookupError ex)
        {
            ex.printStackTrace();
            throw new JException(ex.toString());
        }
        catch(IOException ex)
        {
            throw new JException(ex.toString());
        }

        finally
        {
             // The stream is closed only if it was opened.
             if(zipOutputStream != null)
                zipOutputStream.close();	//close Jar output Stream
        }

    }


    /**
     * Places the child jar in the same directory as the export file; for example package "pkg" and
     * export "out/app.ear" give the absolute path of "out" followed by "pkg.jar".
     */
    public String getChildJarFileName(String ejbName, String exportName)
    {
		File file = new File(exportName).getAbsoluteFile();
        return file.getParent()+File.separator+ ejbName + ".jar";
    }

    /**
     * Same rule as getChildJarFileName, with a ".war" suffix.
     */
    public String getChildWarFileName(String warName, String exportName)
    {
        File file = new File(exportName).getAbsoluteFile();
        return file.getParent()+File.separator + warName + ".war";
    }

}
