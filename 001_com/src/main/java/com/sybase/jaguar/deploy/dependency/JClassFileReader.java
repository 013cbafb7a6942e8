/*
 * Finds compiled classes on a classpath and hands out streams to read them, optionally copying
 * classes found in archives into an html/classes directory. The constructor splits the classpath
 * once. It keeps the existing directories, opens the existing .jar/.zip files and indexes their
 * file entries. getInputStream then searches the directories and then the archives, moving each
 * hit to the front of its array. setJagDir and setCopyFromJar take effect on lookups made after
 * they are called. main runs the dependency analyser on one class and prints the collected class
 * names.
 */
package com.sybase.jaguar.deploy.dependency;

import com.sybase.jaguar.deploy.dependency.javaclass.JClassFileAnalyser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * JClassFileReader gets inputStreams to read class files.
 * The class files may be in zips/jars, or in a path
 * 
 */

public class JClassFileReader {

    /**
     * Holds the directory entries of the classpath in slots 0..NumDirs-1; the array grows by
     * doubling and getInputStream reorders it.
     */
    protected String [] path;           // array of paths
    /**
     * Runs parallel to zips: slot i maps each file entry name of zips[i], with '/' turned into the
     * platform separator, to its ZipEntry. The swaps in getInputStream keep both arrays paired.
     */
    protected Hashtable [] ziphtables;  // for each zipfile hashtable of entries
    protected ZipFile [] zips;          // array of ZipFiles
    protected static final char DOT = '.';
    protected static final String CLASS = ".class";
    /**
     * These are initial capacities only; the constructor doubles a full array, e.g. a 26th archive
     * grows zips and ziphtables from 25 to 50 slots.
     */
    protected static final int MAX_DIRS_IN_PATH = 50;
    protected static final int MAX_ZIPS_IN_PATH = 25;
    /**
     * Only the first character is used to split, e.g. ':' on Unix and ';' on Windows.
     */
    protected String pathseparator = System.getProperty("path.separator");
    protected int NumDirs;
    protected int NumZips;

    protected boolean _copyfromjar = false;
    /**
     * Base directory under which copyZipEntry writes into html/classes.
     */
    protected String _jagdir = "";


    public static void main (String [] args) {

        Hashtable ClassHash = new Hashtable();
        ZipFile jar = null;
        String PATH = System.getProperty("java.class.path");
        JClassFileReader classreader = null;

        if (args.length != 1) {
            System.out.println("Usage: JClassFileReader <fqclassname>|<class-file-name>");
            System.exit(-1);
        }

        try {
            classreader = new JClassFileReader(PATH);
        } catch (IOException e) {
            System.out.println(e);
            System.exit(-1);
        }
        try {
            JClassFileAnalyser analyser;
            // A name ending in .class is read as a file path; anything else is looked up as a
            // fully qualified class name.
            if (args[0].endsWith(CLASS)) {
                analyser = new JClassFileAnalyser(new FileInputStream(args[0]), classreader);
            } else {
                analyser = new JClassFileAnalyser(args[0], classreader);
            }
            analyser.getDependentClasses(ClassHash);
        } catch (IOException e) {
            System.out.println(e);
        } catch (ClassFormatError e) {
            System.out.println(e);
        } catch (ClassNotFoundException e) {
            System.out.println(e);
        }

        String val;
        int count = 0;
        // Keys and values are the same class names, so printing the values lists every class;
        // Hashtable order is unspecified.
        Enumeration classes = ClassHash.elements();
        while (classes.hasMoreElements()) {
           val = (String)classes.nextElement() ;
           System.out.println(val);
           count++;
        }
        System.exit(0);
    }
    // -- end of main()


    public void setJagDir(String s) 
    {
	_jagdir = s;
    }
    

    /**
     * Archive lookups need the files open, so call this only after the last lookup; close errors
     * are ignored.
     */
    public void closeZips() 
    {
        for(int i=0; i<NumZips; i++) {
          try {
            zips[i].close();
          } catch (IOException ioe) {} 
        }
    }

    public JClassFileReader(String classpath) throws ZipException, IOException {
        int start = 0;
        int end = 0;
        String classpathelement;
        ZipEntry entry;

        path = new String[MAX_DIRS_IN_PATH];
        ziphtables = new Hashtable[MAX_ZIPS_IN_PATH];
        zips = new ZipFile[MAX_ZIPS_IN_PATH];

        // Each pass takes the text up to the next separator. Missing elements, and existing files
        // that are not .jar or .zip, are skipped, e.g. "a.jar:classes:missing" yields one zip and
        // one directory.
        while (start < classpath.length()) {
            end = classpath.indexOf(pathseparator.charAt(0), start);
            if (end < 0) {    // last part
                classpathelement = classpath.substring(start);
            } else {
                classpathelement = classpath.substring(start, end);
            }
            File cpe = new File(classpathelement);
            if (cpe.exists()) {
                if (cpe.isDirectory()) {
                    if (NumDirs == path.length) {
                        String [] newpath = new String[path.length * 2];
                        System.arraycopy(path, 0, newpath, 0, NumDirs);
                        path = newpath;
                    }
                    path[NumDirs++] = classpathelement;
                } else if (classpathelement.endsWith(".jar")
                           || classpathelement.endsWith(".zip")) {
                    // An unreadable archive throws here and aborts the whole constructor.
                    ZipFile zipfile = new ZipFile(cpe);
                    if (NumZips == zips.length) {
                        ZipFile [] newzips = new ZipFile[zips.length * 2];
                        System.arraycopy(zips, 0, newzips, 0, NumZips);
                        zips = newzips;
                        Hashtable [] newhtables = new Hashtable[ziphtables.length * 2];
                        System.arraycopy(ziphtables, 0, newhtables, 0, NumZips);
                        ziphtables = newhtables;
                    }
                    zips[NumZips] = zipfile;
                    ziphtables[NumZips] = new Hashtable();

                    Enumeration entries = zipfile.entries();
                    while (entries.hasMoreElements()) {
                        entry = (ZipEntry)entries.nextElement();
                        // Directory entries are left out, so only files can be found by name.
                        if (!entry.isDirectory()) {
                            String entryname = entry.getName();
                            ziphtables[NumZips].put(entryname.replace('/', File.separatorChar), entry);
                        }
                    }
                    NumZips++;
                }
            }
            // A trailing separator sets start to the string length, which also ends the loop.
            if (end >= 0) {
                start = end + 1;
            } else {
                break;
            }
        }
    }

    public void setCopyFromJar(boolean b) 
    {
	_copyfromjar = b;
    }
    

    public boolean getCopyFromJar() 
    {
	return _copyfromjar;
    }
    

    public int getNumDirs() {
        return NumDirs;
    }

    public String getDir(int index) {
        return path[index];
    }

    /**
     * Scans every directory and then every archive without stopping at the first hit. Each later
     * hit closes the earlier stream, so the stream returned comes from the last match, and an
     * archive match wins over a directory match.
     */
    public InputStream getInputStream(String fqClassname)
        throws ClassNotFoundException, SecurityException {

        String tryclass;
        File toopen;
        FileInputStream fin = null;
        ZipEntry entry = null;
        InputStream resin = null;

        // only supporting fully qualified className
        for (int i = 0; i < NumDirs; i++) {
            tryclass = path[i] + File.separator + fqClassname.replace('.', File.separatorChar) + ".class";
            toopen = new File(tryclass);
            if (toopen.exists() && toopen.isFile()) {
                try {
                    fin = new FileInputStream(toopen);
                    // move the matching dir to the front
                    String tmp = path[0];
                    // The old front entry moves to slot i, which the scan has already passed, so
                    // each slot is still visited once.
                    path[0] = path[i];
                    path[i] = tmp;
                    // end rearrange
                    if (resin != null) {
                        try { resin.close(); } catch (IOException ioe) {}
                    }
                    resin = fin;
                } catch (FileNotFoundException fe) {
                    tryclass = fe.toString();
                } catch (SecurityException se) {
                    tryclass = se.toString();
                }
            }
        }
        for (int i = 0; i < NumZips; i++) {
            // The key is built the same way the constructor stored it, e.g. "a.b.C" becomes
            // "a/b/C.class" on Unix.
            entry = (ZipEntry)ziphtables[i].get(new StringBuffer(fqClassname.replace('.', File.separatorChar)).append(".class").toString());
            if (entry != null) {
                try {
		    InputStream zin = zips[i].getInputStream(entry);
		    // A second stream on the same entry lets the copy consume it without touching the
		    // returned one; when no copy is wanted it is closed.
		    InputStream jin = zips[i].getInputStream(entry);
                    // move the matching zip to the front
                    Hashtable tmphtbl = ziphtables[0];
                    ziphtables[0] = ziphtables[i];
                    ziphtables[i] = tmphtbl;
                    ZipFile tmpzip = zips[0];
                    zips[0] = zips[i];
                    zips[i] = tmpzip;
                    // end rearrange
		    if (_copyfromjar) 
		    {
			copyZipEntry(entry, jin);
		    }
		    else
		    {
			jin.close();
		    }
		    if (resin != null) {
			try { resin.close(); } catch (IOException ioe) {}
		    }
		    resin = zin;
                } catch (IOException e) {
                    // A failure to open either stream becomes ClassNotFoundException, so later
                    // archives are not searched.
                    throw new ClassNotFoundException(fqClassname);
                }

            }
        }
        if (resin != null) {
	    return resin;
	} 
	else {
	    throw new ClassNotFoundException(fqClassname);
        }
    }


    
    public void copyZipEntry(ZipEntry entry, InputStream in)
    {
        String zipentryname = entry.getName();
	FileOutputStream out = null;
	// Entry names keep '/', e.g. "a/b/C.class" gives <jagdir>/html/classes/a/b/C.class.
	String name = new StringBuffer(_jagdir +"/html/classes/").append(zipentryname).toString();  // JAG_INSTALL_DIR/html/classes
        File f = new File(name);

	try
	{
	    String basepath = new File(_jagdir + "/html/classes/").getCanonicalPath();
	    // Canonical paths reject names such as "../x.class" that resolve outside the classes
	    // directory. Appending the separator also rejects a sibling directory such as classes2.
	    if (!f.getCanonicalPath().startsWith(basepath + File.separator)) {
		throw new IOException(new StringBuffer("Entry is outside of the classes directory: ").append(zipentryname).toString());
	    }
	    mkdirs(name);
	    out = new FileOutputStream(f);

            // Copies exactly the size the entry declares. Reads may return fewer bytes, so a
            // running offset drives the loop, and an early end of stream fails.
            int bufsize = (int)entry.getSize();
	    int offset = 0;
	    BufferedInputStream bufferedIn = new BufferedInputStream(in);
	
	    while(offset < bufsize) 
	    {
		byte[] data = new byte[bufsize -offset];
		int read = bufferedIn.read(data, 0,bufsize -offset);
                if (read < 0) {
		    bufferedIn.close();
                    throw new IOException(new StringBuffer("Error reading from ").append(in).toString());
	        }
                out.write(data, 0, read);
                offset+=read;
            }
	    bufferedIn.close();
            out.close();
	} 
	catch (IOException e) 
	{
		// Errors are printed, not rethrown, so getInputStream still returns the class stream.
		e.printStackTrace();
	}
	finally
	{
	    if (out != null) {
		try { out.close(); } catch (IOException ioe) {}
	    }
	}

    }

    /**
     * Creates the parent directories of a file path after normalising both slash kinds; a path
     * with no separator creates nothing. E.g. "x/html/classes/a/C.class" makes x/html/classes/a.
     */
    private void mkdirs(String pathname) throws IOException
    {
        // We guarantee that pathname will always be a target file, we make
        // the dirs and then the caller will finish it off
        pathname = pathname.replace('\\', File.separatorChar).replace('/', File.separatorChar);
        int i = 0;

        i = pathname.lastIndexOf(File.separator);
	if (i != -1)
	{
	    pathname = pathname.substring(0, i); // remove classname
	
	    File fpathname = new File(pathname);  // mkdirs of  basepath
	    fpathname.mkdirs();

	}
    }

}
