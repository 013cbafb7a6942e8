/*
 * Builds an EJB jar named after a package, from the files each of its components keeps in the
 * Jaguar repository, plus a serialised deployment descriptor per component. The order main uses is
 * required: openJarFile creates the jar handle, getDeploymentDescriptors fills _dscrptors, and
 * createEJBJar then works through each component. For every component it loads the remote
 * interface, attaches access-control entries and control descriptors to the descriptor, stores it
 * as "<package>/<component>.ser" and copies the component's files. Extra files set through
 * setStrArray are added at the end by getMiscInfo. Problems mostly become entries in the warnings
 * list rather than exceptions, and jar write failures set the error flag.
 */
package com.sybase.jaguar.packager;

import com.sybase.jaguar.importer.JEJBProps;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.management.JPackage;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.packager.ejbjar.JAccessControlEntryCreator;
import com.sybase.jaguar.packager.ejbjar.JControlDescriptorCreator;
import com.sybase.jaguar.packager.ejbjar.JEJBDescriptorCreator;
import com.sybase.jaguar.packager.ejbjar.JRemoteClassLoader;
import com.sybase.jaguar.packager.jarutils.io.JRead;
import com.sybase.jaguar.packager.jarutils.jar.JJarFile;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.util.JException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.ejb.deployment.AccessControlEntry;
import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;

/*
 * Builds an EJB jar for a package from the files its components hold in
 * the Jaguar repository, together with a serialised deployment descriptor
 * for each component.
 */

public class
JEJBPackager
  implements JEJBProps
{
  private JRepository _theRepository;

  private JPackage _thePackage;

  private String _OS;

  private String _path;

  /**
   * Static, so the jar handle is shared by every instance; opening a second packager replaces the
   * jar that the first one writes to.
   */
  private static JJarFile jf;

  // extra files that getMiscInfo adds to the jar
  private static String [] _strArray;
  /**
   * Sizes the short-name array in getMiscInfo, while the loops there run over _strArray.length.
   */
  private static int itemCount;

  private Properties _props;

  private String _thePackageName;

  private String _theModuleName;

  private String _jarCanonName;

  private boolean errflag = false;

  private String _msg;

  private File _tmpFile;

  private Repository _rep;

  private int _versionFlag = -1;

  /**
   * Keyed by "<package>/<component>", the same key that createEJBJar builds to look descriptors
   * up.
   */
  private Hashtable _dscrptors = new Hashtable();
  private Vector _warnings = new Vector();

  private FileOutputStream file_out;

  /**
   * Test driver: args[0] is the package name and args[1] is the output directory. Exits with 1 if
   * the jar could not be finished or a JException escaped, and with 0 otherwise.
   */
  public static void
  main( String [] args )
  {
    JRepository _theRepository;
    JPackage _thePackage;

    /* TESTING */
    try
      {

        _theRepository = new JRepository(
            "jagadmin",
            "",
            "devhost.example",
            "9000",
            false, "rw" );

        _thePackage = _theRepository.getPackage(args[0]);

        JEJBPackager jPack = new JEJBPackager(_thePackage,
					      _theRepository, args[1]);
	jPack.openJarFile();

        jPack.getDeploymentDescriptors();

        jPack.createEJBJar();

        // isWarnings() returns true if vector containing warnings is not empty
        if (jPack.isWarnings())
          {
            Enumeration warnings = jPack.getWarnings();
            while (warnings.hasMoreElements())
              {
                System.out.println((String) warnings.nextElement());
              }
          }

        if (jPack.getErrFlag())
          {
            System.out.println("Unable to complete the EJB jar");
            System.exit(1);
          }
      }
    catch (JException jex)
      {
        System.out.println(new StringBuffer("Exiting ").append(
	    jex.toString()).toString());
        System.exit(1);
      }


    System.out.println("Finished running JEJBPackager");
    System.exit(0);
  }


  public JEJBPackager(JPackage pk, JRepository rep, String path)
  {
    _theRepository = rep;
    _thePackage = pk;
    _OS = System.getProperty("os.name");
    _path=path;
    // The path is treated as the directory that will hold "<package>.jar".
    _tmpFile=new File(_path);
  }

  public JEJBPackager(JRepository rep)
  {
    _theRepository = rep;
    _OS = System.getProperty("os.name");
  }

  /**
   * Creates or truncates "<package>.jar" in the output directory and records its canonical path
   * for getJarFullName. The jar handle is then opened on that same path. Returns false, printing
   * the trace, on any IOException; the stream is closed in all cases.
   */
  public boolean openJarFile()
  {
    _jarCanonName = "";
    File eFile = new File(_tmpFile, new StringBuffer(String.valueOf(
	_thePackage.getName())).append(".jar").toString());
    try
    {
      _jarCanonName = eFile.getCanonicalPath();
      file_out = new FileOutputStream(eFile);
      DataOutputStream out_stream =
	new DataOutputStream(file_out);
      try
      {
        jf = new JJarFile(eFile.toString());
      }
      finally
      {
        file_out.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Stores the extra file paths for getMiscInfo; as both fields are static, the setting applies to
   * every instance.
   */
  public void setStrArray(String [] strArray, int count)
  {
    itemCount=count;
    _strArray = strArray;
  }

  public String getJarFullName()
  {
    return _jarCanonName;
  }

  public JJarFile getJFHandle()
  {
    return jf;
  }

  public String
  _getPath()
  {
    return _path;
  }

  public void
  _setPath(String Path)
  {
    _path = Path;
  }

  public JPackage getPackage()
  {
    return _thePackage;
  }

  /**
   * @return the Package Name
   **/
  public String getPackageName()
  {
    return _thePackageName;
  }

  /**
   * @return the Bean name
   **/
  public String getModuleName()
  {
    return _theModuleName;
  }

  public String getMessage()
  {
    return _msg;
  }

  /* Adds the files set by setStrArray to the jar under their short names, */
  /* then saves the jar and closes the output stream.                      */
  public void
  getMiscInfo()
  {
    String fName = "";
    String tmpFile[] = new String[itemCount];

    if (_strArray != null)
      {
        for (int i = 0; i < _strArray.length; i++)
          {
            StringTokenizer st = new StringTokenizer(_strArray[i],
                File.separator, false);

            try
              {
                while (st.hasMoreTokens())
                  {
                    fName = st.nextToken();
                  }
              }
            catch (NoSuchElementException _ne)
              {
                _ne.printStackTrace();
              }
            catch (NullPointerException _np)
              {
                _np.printStackTrace();
              }
              catch (Exception e)
                {
                  e.printStackTrace();
                }

            tmpFile[i] = fName;
          }

        for (int i = 0; i < _strArray.length; i++)
          {
            try
              {
                jf.putFile(_strArray[i], tmpFile[i]);


              }
            catch (IOException iex)
              {
                iex.printStackTrace();
                errflag = true;
              }
          }
      }
      // Runs even when no extra files were set, so the jar is always saved here.
      try {
        jf.save();
        file_out.close();
      } catch (IOException uex) {
        uex.printStackTrace();
        errflag = true;
      } catch (NullPointerException nex) {
        nex.printStackTrace();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
  }

  /* Creates the EJB Jar by assembling files from the JRepository            */

  public void
  createEJBJar()
    throws JException
  {
    JComponent comp = null;
    byte[] bytes = null;
    String[] dirs = new String[0];
    String[] componentFiles = new String[0];
    ListHolder dat = new ListHolder();
    int goodComps = 0;

    Enumeration _components = _thePackage.getComponents();

    while (_components.hasMoreElements())
      {
        comp = (JComponent) _components.nextElement();
        JIDebug.logmsgL1(new StringBuffer("jarring ").append(
	    comp.getName()).toString());

        String compkey = new StringBuffer(String.valueOf(_thePackage.getName())).append(
	    "/").append(comp.getName()).toString();

        /* Get the directory contents for all files belonging to Component */
        try
	{
          _rep = _theRepository.getJaguarRepository();
          // dirs is empty and dat is an unused holder; only the returned list of repository file
          // paths is used below.
          componentFiles = _rep.files("Component", compkey, dirs, dat);
	}
	catch (LookupError _le)
	{
          _le.printStackTrace();
          addWarning(_le.toString());
          continue;
	}

        DeploymentDescriptor dsc = (DeploymentDescriptor) _dscrptors.get(compkey);

        if (dsc == null)
          {
            addWarning("Unable to create Deployment Descriptor for component " + compkey);
            continue;
          }

        /* 2a. Get the name of remote interface                         */

        String remoteIFace = comp.getProperty("com.sybase.jaguar.component.java.class");
	// The remote interface class is named by the component's java.class property; without it the
	// component is skipped.
	if ( remoteIFace != null )
        {
          JIDebug.logmsgL1("Trying to load remote interface " + remoteIFace);

          /* 2b. Create all classes for the Component */

	  JRemoteClassLoader loader = new JRemoteClassLoader(componentFiles, _rep);
	  Class remote = null;

          try
          {
            remote = loader.loadClass( remoteIFace, true);
          }
          catch (ClassNotFoundException cnf)
	  {
            addWarning(cnf.toString());
            continue;
	  }

	  /* 2c. Get all the required AccessControlEntries so we can set
	     the Security Level for each method                            */

          if ( !setAccessControlEntries(dsc, remote, comp) )
          {
            addWarning("Unable to create EJB AccessControlEntries for component - "
                       + compkey);
            continue;
          }

	  /* 2d. Get all the required ControlDescriptors for the Process
	     and Transaction Models used for each method in remote IFace   */

          if ( !setControlDescriptors(dsc, remote, comp) )
          {
            addWarning("Unable to create EJB ControlDescriptors for component - "
                       + compkey);
            continue;
          }

          /* 2e. Put the serialised Deployment Descriptor into the jar     */

	  byte [] serialisedDsc = serialiseDescriptor(dsc);
          jf.put(compkey + ".ser", serialisedDsc, true);
          // Counts only components whose descriptor was written; if it stays 0, a warning is added
          // after the loop.
          ++goodComps;
        }
        else
        {
          addWarning("Unable to locate home or remote interface for bean");
          continue;
	}

	/* 4. Put all the component files into the jar (excl. PROPS/IDL) */

        for (int i = 0; i < componentFiles.length; i++)
          {
	    // Property and IDL files are not copied; every other file is.
	    if ( !componentFiles[i].endsWith(".props") &&
		 !componentFiles[i].endsWith(".idl") )
            {
              try
	      {
                // The two zeros are passed unchanged to the repository get call.
                bytes = _rep.get(componentFiles[i], 0, 0);
	      }
              catch( LookupError le )
	      {
                addWarning(le.toString());
                continue;
	      }
              String fName = new File(componentFiles[i]).toString();

              //take off beginning of filename if java/classes, etc.
              if (componentFiles[i].startsWith(
		  "java/classes" ))
                {
                  fName = componentFiles[i].substring(
		      ("java/classes").length() + 1);
                }
              if (componentFiles[i].startsWith(
		  "html/classes" ))
                {
                  fName = componentFiles[i].substring(
		      ("html/classes").length() + 1);
                }
              // Nested jars are unpacked rather than stored. For plain files the first copy of a
              // name wins, so a later component cannot replace an entry already in the jar.
              if ( fName.endsWith(".jar") )
              {
                putJarFile(bytes);
              }
              else if (jf.get(fName) == null)
	      {
                jf.put(fName, bytes);
	      }
            }
          }
      }

    if ( goodComps == 0 )
    {
      addWarning("No components were successfully added to the EJB jar");
    }

    // Adds the extra files, then saves and closes; the save that follows repeats the write and
    // only sets errflag on failure.
    getMiscInfo();

    try
    {
      jf.save();
    }
    catch (IOException _ioe)
    {
      _ioe.printStackTrace();
      errflag = true;
    }
  }


  /* Copies the class entries of an embedded jar into the EJB jar.        */

  private void putJarFile(byte [] jarbits)
  {

    ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jarbits));

    ZipEntry zEntry;

    while (true)
      {
        try
	{
          zEntry = zin.getNextEntry();
	}
        catch (IOException _ioe)
	{
          break;
	}

        if( zEntry == null )
          break;

	if ( zEntry.getName().endsWith(".class") )
	{
	  //Never overwrite the class files
	  if( jf.get(zEntry.getName()) == null )
	  {
	    int sz = (int) zEntry.getSize();
	    byte [] b = null;
	    try
	    {
	      b = JRead.read(zin);
	    }
	    catch (IOException _ioe)
	    {
	      addWarning(_ioe.toString());
	      continue;
	    }
	    jf.put(zEntry.toString(), b);
	  }
        }
      }
  }

  /**
   * Adds a string to the warnings vector. This can be inspected
   * in order to log problems met while building the ejb jar.
   *
   * @param message  the string to add, which could be a stack
   *                 trace or just a simple explanatory string
   **/
  private void addWarning( String message)
  {
    _warnings.addElement(message);
  }

  /**
   * Returns true if the warnings vector contains one or more
   * strings.
   *
   * @return boolean  true if there is at least one string
   *                  in the vector, false otherwise.
   */
  public boolean isWarnings()
  {
    if ( _warnings.size() > 0 )
    {
      return true;
    }

    return false;
  }

  /* returns an enumeration containing 0 or more strings to log */
  public Enumeration getWarnings()
  {
    return _warnings.elements();
  }

  /**
   * Returns false only when the creator yields null; the caller then skips the component. An empty
   * array still counts as success.
   */
  private boolean setAccessControlEntries(
      DeploymentDescriptor dsc, Class remote, JComponent comp)
  {
    AccessControlEntry [] array
        = new JAccessControlEntryCreator(remote, comp).getAccessControlEntries();
    if ( array != null )
    {
      dsc.setAccessControlEntries( array );
      return true;
    }

    /* There were no access control entries to add... */
    return false;
  }

  private boolean setControlDescriptors(
      DeploymentDescriptor dsc, Class remote, JComponent comp)
  {
    ControlDescriptor [] array
        = new JControlDescriptorCreator(remote, comp).getControlDescriptors();
    if ( array != null )
    {
      dsc.setControlDescriptors( array );
      return true;
    }

    /* There were no control descriptors available... */
    return false;
  }

  /**
   * The JNDI name comes from the component's bind.naming property and falls back to the key, so
   * component Account in package Bank binds as "Bank/Account" when that property is empty.
   * Components without a descriptor are only logged. The returned enumeration covers all stored
   * descriptors, including any left over from earlier calls.
   */
  public Enumeration getDeploymentDescriptors()
  {
    Enumeration _components = _thePackage.getComponents();
    while ( _components.hasMoreElements() )
    {
      JComponent comp = (JComponent) _components.nextElement();

      String _idx = "com.sybase.jaguar.component.bind.naming";
      String compkey = new StringBuffer(String.valueOf(_thePackage.getName())).append(
          "/").append(comp.getName()).toString();
      String jndiname = comp.getProperty( _idx );

      if( jndiname == null  ||  jndiname.length() == 0 ) {
         jndiname = compkey;
      }

      JEJBDescriptorCreator ejbDsc = new JEJBDescriptorCreator(jndiname, comp);
      ejbDsc.setAllFields();

      if (ejbDsc.getDeploymentDescriptor() != null)
      {
        /* We are using package/component name as the key             */
        _dscrptors.put(compkey, ejbDsc.getDeploymentDescriptor());
      }
      else
      {
        JIDebug.logmsgL3(
          new StringBuffer(
              "JEJBPackager: Unable to getDeployment Descriptor for ")
              .append(compkey).toString() );
      }
    }

    return _dscrptors.elements();
  }

  /**
   * On an IOException the trace is printed and whatever bytes were written before the failure are
   * returned.
   */
  private byte [] serialiseDescriptor(DeploymentDescriptor dsc)
  {
    ByteArrayOutputStream bos = null;
    ObjectOutputStream os = null;
    try
    {
      bos = new ByteArrayOutputStream();
      os = new ObjectOutputStream(bos);
      os.writeObject(dsc);
    }
    catch(IOException _ioe)
    {
      _ioe.printStackTrace();
      System.out.println(_ioe.toString());
    }

    return bos.toByteArray();
  }

  public boolean getErrFlag()
  {
    return errflag;
  }

  private String
  _getCompName(String buf)
  {
    return buf.substring(buf.indexOf(".") + 1, buf.indexOf("_v_1_0."));
  }

  /**
   * A failed save does not propagate. Its message is kept for getMessage and printed along with
   * the trace.
   */
  public void
  SaveRepository()
    throws JException
  {
    try
    {
      _theRepository.save();
    }
    catch (JException je)
    {
      _msg = je.getMessage();
      System.out.println(
	new StringBuffer("ERROR: ").append(_msg).toString() );
      je.printStackTrace();
    }
  }

  /* V1 or V2 */
  public String GetJarFileVersion()
  {
    // Any value of _versionFlag other than 0 or 1, including its starting value -1, gives null.
    if (_versionFlag == 0)
      return "V1";
    else if (_versionFlag == 1)
      return "V2";
    else
      return null;
  }
}
