package com.sybase.CORBA.idl;
import com.sybase.jaguar.system.LookupError;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
* Provide internal repository services.
*/

public class RepositoryImpl {

    private static String _jagdir = "..";
    private static String _repdir = "../Repository";
    private static String _htmlir = "../html/ir";

    static Difftable _diffs = new Difftable();

    /**
    * Derive list of Java Jar files and classes for an EJB component.
    */
    private void getEJBDependentClasses (
        Properties props, String compname, Hashtable files, Vector errors,
        boolean getImplClasses)
    {
        // The path separator is kept under this name and used to join the system class path with
        // the user archives.
        String generated = System.getProperty ("path.separator");
        String propname;

        propname = "com.sybase.jaguar.component.ejb.remote";
        String remote = props.getProperty (propname, "");

        propname = "com.sybase.jaguar.component.ejb.home";
        String home = props.getProperty (propname, "");

        propname = "com.sybase.jaguar.component.java.class";
        String impl = props.getProperty (propname, "");

        propname = "com.sybase.jaguar.component.java.classes";
        String userjars = props.getProperty (propname, "");
        // Archive entries come back relative to the server root and separator-terminated, so they
        // can be appended as-is.
        userjars = makeJarPath (userjars);

        String jars = System.getProperty ("java.class.path");
        // Guarantees exactly one separator between the system class path and the user archives
        // appended next.
        if (! jars.endsWith (generated)) {
            jars = jars + generated;
        }
        jars = jars + userjars;

        DependentClass dc = new DependentClass (jars, errors);
        dc.setJagDir (_jagdir);
        dc.addDependentClasses (remote);
        dc.addDependentClasses (home);
        if (getImplClasses) {
            dc.addDependentClasses (impl, false);
        }
        addJavaClass (remote, compname, files, errors);
        addJavaClass (home, compname, files, errors);

        propname = "com.sybase.jaguar.component.ejb.key";
        String pk = props.getProperty (propname, "");
        if (! pk.equals ("")) {
            dc.addDependentClasses (pk);
            addJavaClass (pk, compname, files, errors);
        }

        Enumeration subclasses = dc.getDependentClasses ();
        while (subclasses.hasMoreElements ()) {
            addJavaClass ((String) subclasses.nextElement (),
                compname, files, errors);
        }
    }

    private String makeJarPath (String userjars)
    {
        String result = "";
        String sep = System.getProperty ("path.separator");

        int ix = 0;
        // Only entries followed by a comma are taken; text after the last comma is ignored.
        while (ix < userjars.length ()) {

            int ex = userjars.indexOf (',', ix);
            if (ex < 0) {
                break;
            }

            String userjar = userjars.substring (ix, ex);
            if (userjar.length () != 0) {
                if (userjar.endsWith (".jar") || userjar.endsWith (".zip")) {
                    // Example with ':' as the separator: "a.jar,b.class,c.zip," gives
                    // "../java/classes/a.jar:../java/classes/c.zip:".
                    result = result + _jagdir + "/java/classes/" + userjar + sep;
                }
            }

            ix = ex + 1;
        }

        return result;
    }

    /**
    * Add list of Java Jar files and classes for a module.
    */
    private void addMiscFiles (
        String modname, String module, Hashtable files, Vector errors)
        throws LookupError
    {
        Properties props = loadProps (modname, module);

        String shortname = modname.toLowerCase ();
        String description = shortname + " " + module;

        String propname = "com.sybase.jaguar." + shortname + ".files";
        List result = getPropertyAsList (props, propname);

        // Each name is resolved in a fixed order: absolute path, repository file, shared library,
        // then Java class or package. The first match wins, except that a class and a package may
        // both match.
        while (! result.isEmpty ()) {

            String name = (String) result.head ();
            String filename = "";
            File candidate;

            candidate = new File (name);
            if (candidate.isAbsolute ()) {
                if (candidate.exists ()) {
                    // Absolute files are keyed by their full path; all other keys are relative to
                    // the server root.
                    files.put (name, name);
                }
                else {
                    errors.addElement ("File '" + name
                      + "' not found for " + description);
                }
                result = result.tail ();
                continue;
            }

            filename = _repdir + "/" + name;
            candidate = new File (filename);
            if (candidate.exists ()) {
                files.put (name, name);
                result = result.tail ();
                continue;
            }

            String library = findSharedLibrary (name);
            if (library != null) {
                files.put (library, library);
                result = result.tail ();
                continue;
            }

            boolean found = false;

            if (name.endsWith (".*")) {
                // A package wildcard such as "foo.bar.*" is reduced to "foo.bar" before the class
                // and package lookups.
                name = name.substring (0, name.length () - 2);
            }

            if (findJavaClass (name)) {
                addJavaClass (name, shortname, files, errors);
                found = true;
            }

            if (findJavaPackage (name)) {
                addJavaPackage ("java", name, files, errors);
                addJavaPackage ("html", name, files, errors);
                found = true;
            }

            if (! found) {
                errors.addElement ("Class, file or package '" + name
                    + "' not found for " + description);
            }

            result = result.tail ();
        }
    }

    /**
    * Check if Java class exists.
    */
    private boolean findJavaClass (String module)
    {
        module = module.replace ('.', '/');
        module = module + ".class";

        File candidate;

        candidate = new File (_jagdir + "/java/classes/" + module);
        if (candidate.exists ()) {
            return true;
        }

        candidate = new File (_jagdir + "/html/classes/" + module);
        return candidate.exists ();
    }

    /**
    * Check if Java package exists.
    */
    private boolean findJavaPackage (String module)
    {
        module = module.replace ('.', '/');

        File candidate;

        candidate = new File (_jagdir + "/java/classes/" + module);
        if (candidate.exists ()) {
            return true;
        }

        candidate = new File (_jagdir + "/html/classes/" + module);
        return candidate.exists ();
    }

    /**
    * Add Java class components to list of files.
    */
    private void addJavaClass (
        String module, String comp, Hashtable files, Vector errors)
    {
        // Platform and EJB runtime classes are never added and never reported as missing.
        if (module.startsWith ("java.")
            || module.startsWith ("javax.")
            || module.startsWith ("com.sybase.ejb.")) {
            return;
        }

        String filename1 = module.replace ('.', '/') + ".class";

        boolean found = false;
        File candidate;

        candidate = new File (_jagdir + "/java/classes/" + filename1);
        if (candidate.exists ()) {
            // Keys are relative to the server root; the value is only a marker, so a duplicate
            // entry just overwrites itself.
            files.put ("java/classes/" + filename1, Boolean.TRUE);
            found = true;
        }

        candidate = new File (_jagdir + "/html/classes/" + filename1);
        if (candidate.exists ()) {
            files.put ("html/classes/" + filename1, Boolean.TRUE);
            found = true;
        }

        // A name ending in .jar or .zip is also looked up as an archive file, unchanged, under
        // java/classes.
        if (module.endsWith (".jar") || module.endsWith (".zip")) {
            candidate = new File (_jagdir + "/java/classes/" + module);
            if (candidate.exists ()) {
                files.put ("java/classes/" + module, Boolean.TRUE);
                found = true;
            }
        }

        if (! found) {

            errors.addElement ("Java class or archive '" + module
                + "' not found for component " + comp);
        }
    }

    /**
    * Add Java inner class components to list of files.
    */
    private void addInnerClasses (
        String root, String module, String comp, Hashtable files, Vector errors)
    {
        if (module.startsWith ("java.")
            || module.startsWith ("javax.")
            || module.startsWith ("com.sybase.ejb.")) {
            return;
        }

        // For "a.b.C", class_name is "C" and the prefix becomes root + "/classes/a/b". The
        // last-dot index is taken from the module and is still valid after replace, which keeps
        // the length.
        String class_name = module.substring (module.lastIndexOf (".") + 1);

        String prefix;
        if (module.lastIndexOf (".") < 0) {
            prefix = root + "/classes/";
        }
        else {
            prefix = module.replace ('.', '/');
            prefix = prefix.substring (0, module.lastIndexOf ("."));
            prefix = root + "/classes/" + prefix;
        }

        File dirfile = new File (_jagdir + "/" + prefix);
        String[] classfiles = dirfile.list (new ClassSerFilter ());
        // list returns null when the directory is missing or unreadable; that case adds nothing.
        if (classfiles == null) {
            classfiles = new String[0];
        }

        if (! prefix.equals ("") && ! prefix.endsWith ("/")) {
            prefix = prefix + "/";
        }

        String inner_class_name = class_name + "$";
        for (int ix = 0; ix < classfiles.length; ix++) {
            // Only names longer than "C$" that start with it match, for example "C$1.class".
            if (classfiles[ix].length () > inner_class_name.length ()
                && classfiles[ix].substring
                 (0, inner_class_name.length ()).equals (inner_class_name)) {
                files.put (prefix + classfiles[ix], Boolean.TRUE);
            }
        }
    }

    /**
    * Add Java package components to list of files.
    */
    private void addJavaPackage (
        String root, String pkg, Hashtable files, Vector errors)
    {
        // This skip list is wider than the one for single classes: it covers all of com.sybase and
        // powersoft.
        if (pkg.startsWith ("java.")
            || pkg.startsWith ("javax.")
            || pkg.startsWith ("com.sybase.")
            || pkg.startsWith ("powersoft.")) {
            return;
        }

        pkg = pkg.replace ('.', '/');

        // Only files directly in the package directory are added; subpackages are not walked.
        String prefix = _jagdir + "/" + root + "/classes/" + pkg;

        File dirfile = new File (prefix);
        String[] classfiles = dirfile.list (new ClassSerFilter ());
        if (classfiles == null) {
            classfiles = new String[0];
        }

        if (! pkg.equals ("") && ! pkg.endsWith ("/")) {
            pkg = pkg + "/";
        }

        for (int ix = 0; ix < classfiles.length; ix++) {
            files.put (root + "/classes/" + pkg + classfiles[ix], Boolean.TRUE);
        }
    }

    /**
    * Find a shared library with a given name.
    * @param base Basename for shared library (without trailing .dll or .so)
    * @return Name of shared library; <code>null</code> if not found.
    */
    private String findSharedLibrary (String base)
    {
        // Tries the bare name, then ".dll", then ".so". The result is relative to the server root.
        String path = _jagdir + "/cpplib/" + base;
        String lib = "cpplib/" + base;

        File f = new File (path);
        if (f.exists ()) {
            return lib;
        }

        f = new File (path + ".dll");
        if (f.exists ()) {
            return lib + ".dll";
        }

        f = new File (path + ".so");
        if (f.exists ()) {
            return lib + ".so";
        }

        return null;
    }

    /**
    * Return optional parameter of a command line option.
    * @param args Command line.
    * @param opt Option name.
    * @return Parameter, if any, specified for a command line option;
    *  <code>null</code> if option is not present.
    */
    private String getOption (String[] args, String opt)
    {
        int ix;

        for (ix = 0; ix < args.length; ix++) {
            if (args[ix].equals (opt)) {
                // An option given last yields an empty string; an absent option yields null.
                if (ix == args.length - 1) {
                    return "";
                }
                else {
                    return args[ix + 1];
                }
            }
        }

        return null;
    }

    /**
    * Generate HTML for all modules in the IR.
    */
    public static void allModulesHTML (String ir, String scope) throws Exception
    {
        File dirfile = new File (ir);
        String filename = null;
        String pathname = null;

        String[] files = dirfile.list ();
        // Returns quietly when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }

        for (int ix = 0; ix < files.length; ix++) {
            filename = files[ix];
            pathname = ir + File.separator + filename;
            File f = new File (pathname);
            if (f.isDirectory ()) {

                // Scopes build up as "::A", "::A::B"; the top-level call passes an empty scope.
                String modscope = scope + "::" + filename;
                // Nested modules are processed before their parent module.
                allModulesHTML (pathname, modscope);

                try {
                    // Each module directory is paired with a sibling IDL file of the same name.
                    Preprocessor p = new Preprocessor (Definition._options, pathname + ".idl");
                    new FileDef (p.tokens ());

                    Definition mod = Definition.namesGet (modscope);
                    if (mod != null && mod instanceof ModuleDef) {
                        Dependency.setMembers ((ModuleDef) mod, false);
                        html (mod);
                    }
                } catch (Throwable e) {
                    e.printStackTrace ();
                }

                System.gc ();
            }
        }
        // Runs once at every recursion level, after that level's modules are done.
        _diffs.acceptChanges ();

        // The index is built only once, after the outermost call has processed every module.
        if (scope.equals("")) {
            HTMLGenerator.index (_htmlir, Definition._names);
            System.gc ();
        }
    }
}
