package com.sybase.jaguar.management.jagtool.commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * utility class for loading data from portions of the classpath
 */
public class ClasspathPart 
{
  /*----------------------------------------------------- Fields -------*/
  public static final int UNKNOWN_TYPE = 0;
  /**
   * Results of scan: DIRECTORY_TYPE or FILE_TYPE once found. ERROR_TYPE is checked by the loaders
   * but never produced by scan.
   */
  public static final int DIRECTORY_TYPE = 1;
  public static final int FILE_TYPE = 2;
  public static final int ERROR_TYPE = 3;
  
  /*--------------------------------------------- Protected Fields -------*/
 protected String _part;
 protected ClassLoader _loader;
 protected File _file;
 protected int _type;
 protected ZipFile _zipFile;
    
  /*----------------------------------------------------- Constructors -----*/

  /**
   * 
   * @param part the classpath part
   */
  public ClasspathPart(ClassLoader loader, String part) 
  {
    super();
    // Stays UNKNOWN_TYPE until the first load triggers scan.
    _type = UNKNOWN_TYPE;
    _zipFile = null;
    _loader = loader;
    _part = (part != null) ? part : "";
    _file = new File(_part);
  }
  
  
  /**
   * Errors on close are ignored. Clearing _zipFile lets a later archive load reopen the file.
   */
  public void close() 
  {
    if (_zipFile != null) 
    {
      try {
        _zipFile.close();
      }
      catch (Exception e) 
      { }
      _zipFile = null;
    }  
  }
  
  /**
   * Releases the archive if the caller never called close.
   */
  protected void finalize() throws Throwable
  {
    close();
    super.finalize();
  }
  
 
  
  
  /**
   * loads class data from this part of the classpath
   * @param classname name of class to load e.g. java.lang.Object
   * @return byte array containing the class data or null if the class
   * was not found
   */
  public byte[] loadClassData(String classname) 
  {
    if ( _type == ERROR_TYPE)
      return null;
    if ( _type == UNKNOWN_TYPE) {
      // A found type is cached. A path that is missing stays UNKNOWN_TYPE and is scanned again on
      // the next call, so it is picked up if it appears later.
      _type = scan();
      if (_type == ERROR_TYPE || _type == UNKNOWN_TYPE)
        return null;
    }
    if (_type == DIRECTORY_TYPE) {
      // Directories use the platform separator, while zip entry names always use '/'. For example,
      // java.lang.Object becomes java/lang/Object.class inside an archive.
      String resName = classname.replace('.', File.separatorChar);
      resName += ".class";
      return loadFromDirectory(resName);
    }
    else if (_type == FILE_TYPE) {
      String resName = classname.replace('.', '/');
      resName += ".class";
      return loadFromArchive(resName);
    }
    return null; // not found
  }
  
  /**
   * loads the bytes from a zip file or jar file
   * @return bytes for the resource or null 
   */
  private byte[] loadFromArchive(String name) 
  {
   try {
     // The archive is opened on first use and kept open until close.
     if (_zipFile == null)
        _zipFile = new ZipFile(_part);
       ZipEntry entry = _zipFile.getEntry(name);
       if (entry != null) {
         byte []data  = new byte[(int) entry.getSize()];
         InputStream in = _zipFile.getInputStream(entry);
         int count = 0, ir=0;
         // read may return fewer bytes than asked, so loop until the buffer is full or the stream
         // ends.
         while ( (count < data.length)
            && ( (ir = in.read(data,count, data.length-count)) >= 0 ) )
         {
            count += ir;
         }
         in.close();
         return data;
       }  
      }
      catch (Exception e) 
      { e.printStackTrace(); }
      return null;  
  }
  
  /**
   * loads the bytes from a directory
   * @return bytes for the resource or null 
   */
  private byte[] loadFromDirectory(String name) 
  {
     int clen = _part.length();
     StringBuffer bf = new StringBuffer(name.length() + clen + 20 );
     // A separator is added only when the part does not already end with one. For example,
     // "/classes" plus "a/B.class" gives "/classes/a/B.class". An empty part leaves the name
     // relative to the working directory.
     if (clen > 0) {
       bf.append(_part);
       if (bf.charAt(clen-1) != File.separatorChar)
         bf.append(File.separatorChar);
     }  
     bf.append(name);
     File f = new File(bf.toString());
     if (f.exists() && f.isFile()) {
       try {
        InputStream is = new FileInputStream(f);
        int n = (int) f.length();
        byte data[] = new byte[n];
        int count = 0, ir = 0;
        while ( (count < n) && ( (ir = is.read(data, count, n-count)) >= 0 ) )
        {
           count += ir;
        }
        is.close();
        return data;
       }
       catch (Exception e) 
       { e.printStackTrace(); }
     }
     return null; // not found 
  }
  
  /**
   * loads resource data from this part of the classpath
   * @param resName name of the resource e.g. java/lang/Object.class
   * @return byte array containing the resource data or null if the resource
   * was not found
   */
  public byte[] loadResourceData(String resName)
  {
    if ( _type == ERROR_TYPE)
      return null;
    if ( _type == UNKNOWN_TYPE) {
      _type = scan();
      if (_type == ERROR_TYPE || _type == UNKNOWN_TYPE)
        return null;
    }
    if (_type == DIRECTORY_TYPE) {
      // The resource name is used unchanged, so it must already be in the form the part type
      // expects.
      return loadFromDirectory(resName);
    }
    else if (_type == FILE_TYPE) {
      return loadFromArchive(resName);
    }
    return null; // not found
  }
 
  /**
   * scans this part for validity
   * @return one of DIRECTORY_TYPE, FILE_TYPE or UNKNOWN_TYPE
   */
  protected int scan()
  {
    int rc= UNKNOWN_TYPE;
    if (_file.exists() ) {
      if ( _file.isDirectory() )
        rc = DIRECTORY_TYPE;
      else if (_file.isFile() && _file.canRead())
        rc = FILE_TYPE;
    }
    return rc;    
  }
  
  
  
  
  /**
   * @return the classpath part
   */
  public String toString()
  {
    return _part;
  }
  
 
  
}
