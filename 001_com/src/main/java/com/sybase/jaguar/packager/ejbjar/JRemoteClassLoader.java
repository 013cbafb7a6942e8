/*
 * Loads classes from a repository instead of the class path. The constructor indexes the given
 * names: .class paths are recorded as they are, and for a .jar the whole archive is fetched into
 * memory and its entry names are recorded. loadClass turns dotted names into paths and looks for
 * the bytes in repository class files or in the in-memory jar. It defines and caches classes it
 * finds, and hands the name to Class.forName when nothing is found.
 */
package com.sybase.jaguar.packager.ejbjar;

import com.sybase.jaguar.packager.jarutils.io.JRead;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Repository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JRemoteClassLoader extends ClassLoader {
    /**
     * fnameTable holds repository .class paths, jnameTable holds entry names from the jar, and
     * classCache maps slash-separated class names to the classes already defined.
     */
    private Hashtable fnameTable   = new Hashtable();
    private Hashtable jnameTable   = new Hashtable();
    private Hashtable classCache = new Hashtable();
    private Repository _repository;
    private String     _jarname;
    byte[] _jarfiledata;
    public JRemoteClassLoader(final String[] names ,final Repository  repository) {
	
	_repository = repository;
	for( int i = 0; i < names.length; i++) {
	    if( names[i].endsWith(".class")) {
		fnameTable.put(names[i], names[i]);
	    }
	    else if( names[i].endsWith(".jar")) {
		_jarname = names[i];
		try{
		    _jarfiledata = _repository.get(names[i],0,0);
		}
		catch(LookupError e) {
		    // A failed jar lookup ends the constructor, so names listed after that jar are not
		    // indexed.
		    return;
		}
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(_jarfiledata));
		ZipEntry       entry;
		boolean        done   = false;
		while( !done ) {
		    try{
			entry = zip.getNextEntry();
			if( entry == null ) done   = true;
		    }
		    catch( IOException e) {
			done = true;
			entry = null;
		    }
		    if( entry != null) {
			jnameTable.put(entry.toString() ,entry.toString());
		    }
		}
		try{
		    zip.close();
		}
		catch(IOException e) {
		}
	    }
	}
    }
    /**
     * Searches in a fixed order: "java/classes/X.class", then "html/classes/X.class", then jar
     * entry "X.class". For example, "com/acme/Bar" first tries "java/classes/com/acme/Bar.class".
     * Repository files are fetched by path, and null means the class was found in neither place.
     */
    private byte[] loadClassBytes( final String cname  ) {
       boolean zipentry;
	String  filename = null;
       if( (fnameTable.get("java/classes/"+ cname + ".class" ) == null) &&
	    (fnameTable.get("html/classes/"+ cname + ".class" ) == null) &&
	    (jnameTable.get(cname + ".class" ) == null)) {
	    return null;
	}
	zipentry = false;
	if(fnameTable.get("java/classes/"+ cname + ".class" ) != null) {
	    filename = "java/classes/"+ cname + ".class";
	}
	else if(fnameTable.get("html/classes/"+ cname + ".class" ) != null) {
	    filename = "html/classes/"+ cname + ".class";
	}
	else if(jnameTable.get(cname + ".class" ) != null) {
	    filename = cname + ".class";
	    zipentry = true;
	}
	if( zipentry) {
	    // Rescans the in-memory jar from the start on each load and reads the bytes of the first
	    // entry whose name matches.
	    ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(_jarfiledata));
	    ZipEntry       entry;
	    while( true ) {
		try{
		    entry = zip.getNextEntry();
		}
		catch( IOException e) {
		    entry = null;
		}
		if( entry == null ) break;
		if(!entry.toString().equals(filename)) {
		    continue;
		}
		entry.getSize();
		byte[] ret = null;
		try{
		    ret =  JRead.read( zip);
		}
		catch( IOException je) {
		    return null;
		}
		return ret;
	    }
	    return null;
	}
	try{
	    return _repository.get(filename, 0, 0);
	}
	catch( LookupError le) {
	    return null;
	}
    }
    /**
     * Local sources are checked before any other loader, with results cached under the slash form
     * of the name. For example, "com.acme.Bar" is cached as "com/acme/Bar". When no bytes are
     * found, as for "java.lang.String", Class.forName loads the class through this class's own
     * defining loader and the result is not cached.
     */
    public Class loadClass(final  String name, final boolean resolve) throws ClassNotFoundException {
		System.out.println("loadClass " + name);
 	String iname =  name.replace('.', '/');
	Class c = (Class) classCache.get(iname);
		

	if( c == null ){
	    byte[] b = loadClassBytes(iname);
	    if (b == null) {
		return Class.forName(name);
	    }
	    c = defineClass(b, 0, b.length);
	    classCache.put(iname, c);
	}
	if( resolve ){
	    resolveClass(c);
	}
	return c;	
    }
}
