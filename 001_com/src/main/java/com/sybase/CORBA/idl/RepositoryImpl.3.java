package com.sybase.CORBA.idl;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.LookupError;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 *** Implementation of the repository lookup methods.
 **/
public class RepositoryImpl
{
    /**
     * Relative path, so it is resolved against the process working directory.
     */
    private static String       _repdir = "../Repository";
    private static String       _webappdir = "WebApplication";
    /**
     * A single static lock serializes every lookup across all instances, since they share the
     * static Definition tables and options.
     */
    private static Object       _lock = new Integer(0);
    private static boolean      _verbose;
    private static Hashtable    _builtin = new Hashtable();

    public String[] operations(String name)
            throws LookupError {
        String[] result = null;
        Options options = Definition._options;
        Vector warnings = new Vector();
        try {
            synchronized (_lock) {
                options.props = loadProps("Component", name);
                List operations = InterfaceDef.operations(listInterfaces(name, options.props, warnings), Definition._options);
                // control operations come first, in their own order; the others are sorted
                List controls = List.EMPTY;
                List others = List.EMPTY;
                // Prepending to the lists reverses the scan order. Controls are reversed back
                // below so they keep their original order, while the others are sorted, so their
                // order here does not matter.
                for (List scan = operations; !scan.isEmpty(); scan = scan.tail())
                {
                    Definition op = (OperationDef)scan.head();
                    if (op._comment.indexOf("<!-- control -->") != -1) {
                        controls = new List(op, controls);
                    }
                    else {
                        others = new List(op, others);
                    }
                }
                // Control operations always come before the sorted others in the result.
                operations = List.append(List.reverse(controls), List.sort(ByGlobalName.op, others));
                result = new String[List.length(operations)];
                for (int i=0; !operations.isEmpty(); operations=operations.tail(), i++)
                {
                    Definition op = (OperationDef)operations.head();
                    result[i] = op.globalName();
                    if (op._comment.indexOf("<!-- control -->") != -1) {
                        // parameters() and exceptions() strip this "!" and look the name up in
                        // _controlNames instead of _names, so the prefix must be kept when a name
                        // is passed back.
                        result[i] = "!" + result[i];    // "!" marks a control operation
                    }
                }
                // A result built with any warning still fails, and only the first warning becomes
                // the message.
                if (warnings.size() != 0) {
                    throw new LookupError((String)warnings.elementAt(0));
                }
                return result;
            }
        }
        catch (LookupError ex) {
            throw ex;
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            throw new LookupError(ex.toString());
        }
        finally {
            // This runs on every exit, including exceptions, so the shared options never keep one
            // component's properties into the next call.
            options.props = null;
        }
    }

    public String[][] parameters(String operation)
            throws LookupError {
        Vector warnings = new Vector();
        synchronized (_lock) {
            String name = operation;
            Definition op = null;
            if (name.startsWith("!")) {         // "!" marks a control operation
                name = name.substring(1);
                String key = Definition.namesKey(name);
                op = (Definition)Definition._controlNames.get(key);
            }
            else {
                String key = Definition.namesKey(name);
                Dependency.lazyIDL( name );
                op = (Definition)Definition._names.get(key);
            }
            if (op == null || !(op instanceof OperationDef)) {
                throw new LookupError("Operation " + name);
            }
            OperationDef oper = (OperationDef)op;
            // The return value takes one extra row, stored at index 0 with the parameters after
            // it. For example, two parameters and a return type give three rows.
            int n = List.length(oper._parameters);
            if (oper._return != null) {
                n++;
            }
            String[][] result = new String[n][];
            int i = 0;
            if (oper._return != null) {
                result[0] = new String[] { "return", oper._return._type.globalName(), "" };
                i++;
            }
            for (List scan=oper._parameters; !scan.isEmpty(); scan=scan.tail(), i++)
            {
                ParameterDef param = (ParameterDef)scan.head();
                String[] item = new String[3];
                // parameter modes: 8 is "in", 16 is "inout", anything else "out"
                if (param._mode == 8) {
                    item[0] = "in";
                }
                else if (param._mode == 16) {
                    item[0] = "inout";
                }
                else {
                    item[0] = "out";
                }
                item[1] = param._type.globalName();
                item[2] = param._name;
                result[i] = item;
            }
            return result;
        }
    }

    public String[] exceptions(String operation)
            throws LookupError {
        synchronized (_lock) {
            String name = operation;
            Definition op = null;
            if (name.startsWith("!")) {         // "!" marks a control operation
                name = name.substring(1);
                String key = Definition.namesKey(name);
                op = (Definition)Definition._controlNames.get(key);
            }
            else {
                String key = Definition.namesKey(name);
                Dependency.lazyIDL( name );
                op = (Definition)Definition._names.get(key);
            }
            if (op == null || !(op instanceof OperationDef)) {
                String[] variables = new String[1];
                variables[0] = name;
                throw new LookupError(MessageFormat.format(ErrorMessage.getString("JAGOPNF"), variables));
            }
            OperationDef oper = (OperationDef)op;
            // An operation that raises nothing yields a zero-length array, not null.
            String[] result = new String[List.length(oper._raises)];
            int i = 0;
            for (List scan=oper._raises; !scan.isEmpty(); scan=scan.tail(), i++)
            {
                ExceptionDef exception = (ExceptionDef)scan.head();
                result[i] = exception.globalName();
            }
            return result;
        }
    }

    /**
    *** Recursively expands the IDL entries below the given prefix.
    **/
    private List expandRec(String prefix, List res)
            throws IOException {

        List list = Storage.expandIDL(prefix);
        for (List scan = list; !scan.isEmpty(); scan = scan.tail())
        {
            String[] next = (String[])scan.head();
            // Each child subtree is prepended, so later children's subtrees come first. The result
            // is this level's entries followed by all their descendants. Callers that need an
            // order sort it.
            res = List.append(expandRec(next[2] + "...", List.EMPTY), res);
        }
        return List.append(list, res);
    }


    public String[][] items(String type, String prefix)
            throws LookupError {
        if (type.equals("Package")) {
            // A non-empty prefix that is not an existing application is listed as a component
            // instead.
            if (!prefix.equals("") && !exists("Application", prefix)) {
                type = "Component";
            }
        }
        if (type.equals("Modules") || type.equals("Packages")) {
            // The plural forms map to the singular, for example "Modules" becomes "Module".
            type = type.substring(0, type.length() - 1);
        }

        // now, try the 'property' syntax
        if ( type.indexOf("EjbReference") != -1
        	|| type.indexOf("EnvEntry") != -1
        	|| type.indexOf("ResReference") != -1
        	|| type.indexOf("WebResource") != -1
        	|| type.indexOf("SecurityConstraint") != -1) {
            String[] s = splitName(type);
            String propName = s[1];
            String rootName = s[0];
            Properties props = loadProps(rootName, prefix);
            String key = getJaguarProp(propName);
            // The property key is built as "com.sybase.jaguar." + lower-cased root + "." + key.
            // For example, root "Component" gives "com.sybase.jaguar.component.<key>". A missing
            // property is passed on as "".
            return ComplexProps.items(props.getProperty("com.sybase.jaguar."+rootName.toLowerCase()+"."+key, ""), propName, key, prefix);
        }

        try {
            synchronized (_lock) {
                List result = List.EMPTY;
                // An empty type lists every kind in this fixed order, with the IDL entries last.
                if (type.equals("")) {
                    result = List.append(result, Storage.expand("Cluster", ""));
                    result = List.append(result, Storage.expand("Server", ""));
                    result = List.append(result, Storage.expand("Application", ""));
                    result = List.append(result, Storage.expand("WebApplication", ""));
                    result = List.append(result, Storage.expand("ClientApplication", ""));
                    result = List.append(result, Storage.expand("Servlet", ""));
                    result = List.append(result, Storage.expand("Package", ""));
                    result = List.append(result, Storage.expand("Component", ""));
                    result = List.append(result, Storage.expand("ConnCache", ""));
                    result = List.append(result, Storage.expand("Security", ""));
                    result = List.append(result, Storage.expand("Role", ""));
                    result = List.append(result, Storage.expandIDL(""));
                }
                else if (type.equals("Module") || type.equals("Interface")) {
                    // "..." lists the whole IDL tree recursively, sorted by scoped name. Any other
                    // prefix lists a single level.
                    if (prefix.equals("...")) {
                        result  = expandRec("...", List.EMPTY);
                        result = List.sort(ByScopedName.op, result);
                    }
                    else {
                        result = Storage.expandIDL(prefix);
                    }
                }
                else if (type.equals("ConnCache") || type.equals("Role")) {
                    if (type.equals("ConnCache")) {
                        result = retrieveConnCacheItems();
                    } else {
                        result = retrieveRoleItems();
                    }
                }
                else if ((type.equals("Application") || type.equals("Package") || type.equals("WebApplication") || type.equals("ClientApplication"))
                         && !prefix.equals("") && !prefix.equals("$")) {
                    result = getModinAppasList(type, prefix);
                    result = List.reverse(result);
                }
                else {
                    result = Storage.expand(type, prefix);
                }
                String[][] res = new String[List.length(result)][];
                int i=0;
                while (!result.isEmpty())
                {
                    res[i] = (String[])result.head();
                    result = result.tail();
                    i++;
                }
                return res;
            }
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            throw new LookupError(ex.toString());
        }
    }

    /**
    *** @param applicationPrefix The kind of entity (Component, Package, Module, Server, ...)
    *** @param packageName The name of the entity
    *** @param args The generator options; when present, only the generated files are returned
    *** @param idl_files Receives the warnings collected on the way
    *** @return all the files required by the entity
    **/
    public String[] files(String applicationPrefix,
                          String packageName,
                          String[] args,
                          ListHolder idl_files
                         )
            throws LookupError {
        String srcName = null;
        // Module names are used as given; every other kind has its scoped name converted to slash
        // form first.
        if (applicationPrefix.equals("Module")) {
            srcName = packageName;
        }
        else {
            srcName = scope2slash(packageName);
        }
        String slashName = scope2slash(packageName);
        synchronized (_lock) {
            // Non-empty generator options return only the generated files plus EJB dependencies,
            // and this branch always returns before the full export below.
            if (args.length > 0) {	  // retrieve just the generated files
                Vector warnings = new Vector();
                String[] files = generate(applicationPrefix, srcName, args, warnings);

                //
                // first pass: collect the dependencies of the affected components
                //
                Hashtable componentDependencies = new Hashtable();

                // get the list of components
                List components;
                // Only Component and Package have components to scan. A package whose components
                // cannot be listed contributes no dependencies rather than failing.
                if (applicationPrefix.equals("Component"))
                    components = new List(slashName, List.EMPTY);
                else if (applicationPrefix.equals("Package"))
                {
                    try { components = listComponents("Package",slashName); }
                    catch (Exception e) { components = List.EMPTY; }
                }
                else
                    components = List.EMPTY;

                if (applicationPrefix.equals("Component") || applicationPrefix.equals("Package"))
                {
                   String componentName;

                   // collect all EJB-related dependent classes when EJB stubs are requested
                   for (List scan = components; !scan.isEmpty(); scan = scan.tail())
                   {
                       componentName = (String)scan.head();
                       Properties props = loadProps("Component", componentName);
                       // EJB dependent classes are added only for "ejb" components, and only when
                       // some option contains "ejb".
                       if ((props.getProperty("com.sybase.jaguar.component.type", "").equals("ejb"))
                               && isEJBStubsOption(args))
                       {
                           getEJBDependentClasses( props, componentName,
                                                   componentDependencies, warnings, false);
                       }
                   }
                } // if

                int nbDep =  componentDependencies.size();

                Enumeration pas2D = componentDependencies.keys();

                //
                // second pass: the generated files followed by the dependencies
                //

                String[] fileSet = new String[nbDep + files.length];
                for (int k =0;k<files.length;k++)
                {
                   fileSet[k] = files[k];
                }

                String nextDependency = null;
                for (int k =files.length;k<fileSet.length;k++)
                {
                   nextDependency = (String)pas2D.nextElement();
                   fileSet[k] = nextDependency;
                   if (_verbose)
                   {
                      System.out.println(fileSet[k]);
                   }
                }

                // The holder always receives an array, empty when there were no warnings.
                idl_files.value = new String[warnings.size()];
                warnings.copyInto(idl_files.value);
                return fileSet;
            } // if




            // A server export lists its components as "*Package".
            if (applicationPrefix.equals("Server"))
                applicationPrefix = "*Package";

            try {
                // retrieve the list of components
                List components = listComponents(applicationPrefix, slashName);

                //
                // first pass: collect the files and dependencies of the components
                //

                Hashtable dependencies = new Hashtable();
                // Used as a set keyed by repository-relative path. The values are never read, so a
                // duplicate path is stored only once.
                Hashtable componentFiles = new Hashtable();	// keep a hash on files to remove duplicates

                Vector warnings = new Vector();


                if (applicationPrefix.equals("Application")) {
                    componentFiles.put("Application/"+slashName+".props", Boolean.TRUE);
                }

                // Cluster exports also carry the Security, ConnCache and Role directories and the
                // server property files.
                if (applicationPrefix.indexOf("*Cluster") != -1) {
                    // some cluster-wide files
                    componentFiles.put("afconfig.dat", Boolean.TRUE);
                    File d;
                    String[] dir;
                    d = new File(_repdir+"/Security");
                    dir = d.list();
                    // File.list returns null for a missing or unreadable directory, which is then
                    // skipped.
                    if (dir != null)
                        for (int i=0; i<dir.length; i++) {
                            componentFiles.put("Security/"+dir[i], Boolean.TRUE);
                         }

                    d = new File(_repdir+"/ConnCache");
                    dir = d.list();
                    if (dir != null)
                        for (int i=0; i<dir.length; i++) {
                            componentFiles.put("ConnCache/"+dir[i], Boolean.TRUE);
                         }

                    d = new File(_repdir+"/Role");
                    dir = d.list();
                    if (dir != null)
                        for (int i=0; i<dir.length; i++) {
                            componentFiles.put("Role/"+dir[i], Boolean.TRUE);
                         }

                    // some server config files
                    d = new File(_repdir+"/Server");
                    dir = d.list(new PropsFilter());
                    if (dir != null)
                        for (int i=0; i<dir.length; i++)
                            componentFiles.put("Server/"+dir[i], Boolean.TRUE);
                }


                for (; !components.isEmpty(); components = components.tail()) {
                    Properties props;
                    String componentName = (String)components.head();
                    // Entries prefixed "Servlet/" are servlets and take this branch; all others
                    // are treated as components.
                    if (componentName.startsWith("Servlet/")) {

                        // A servlet definition

                        String servletName = componentName.substring("Servlet/".length());
                        Properties sprops = loadProps( "Servlet", servletName );
                        String j;

                        // Servlet general attributes
                        j = sprops.getProperty( "com.sybase.jaguar.servlet.java.class", "" );
                        addJavaClass( j, componentName, componentFiles, warnings );
                        for ( List jlist = getPropertyAsList(sprops, "com.sybase.jaguar.servlet.java.classes")
                              ; !jlist.isEmpty()
                              ; jlist = jlist.tail() ) {
                            String cl = (String)jlist.head();
                            // A trailing ".*" names a whole Java package. For example, "a.b.*"
                            // becomes "a.b", which is added from both the "java" and the "html"
                            // trees.
                            if ( cl.endsWith(".*") ) {
                                cl = cl.substring(0, cl.length()-2);
                                addJavaPackage(
                                    "java",
                                    cl,
                                    componentFiles,
                                    warnings
                                );
                                addJavaPackage(
                                    "html",
                                    cl,
                                    componentFiles,
                                    warnings
                                );
                            }
                            else addJavaClass( cl, componentName, componentFiles, warnings );
                        }

                        componentFiles.put("Servlet/" + servletName + ".props", Boolean.TRUE);

                        addMiscFiles("Servlet", servletName, componentFiles, warnings);

                        // retrieve the enclosing Web application
                        int wi = servletName.lastIndexOf('/');

                        if ( wi != -1) {
                            String webAppName = servletName.substring( 0, wi );
                            // put returns null only the first time, so each web application's
                            // files are added once however many servlets it has.
                            if ( componentFiles.put("WebApplication/" + webAppName + ".props", Boolean.TRUE) == null)
                                addWebAppFiles("WebApplication", webAppName, componentFiles, warnings);
                        }

                    } // if servlet
                    else {

                        // other non-servlet application components

                        props = loadProps("Component", componentName);

                        String type = props.getProperty("com.sybase.jaguar.component.type", "");

                        int clip = ( componentName ).lastIndexOf('/');

                        if (clip != -1) {
                            String stuff;
                            stuff = ( componentName ).substring( 0, clip );

                            // components of builtin packages are skipped
                            if ( null != _builtin.get( stuff ) ) {
                                continue;
                            }
                            // As with web applications, each package's files are added only once.
                            if ( componentFiles.put("Package/" + stuff + ".props", Boolean.TRUE) == null ) {
                                addMiscFiles( "Package", stuff, componentFiles, warnings );
                            }
                        }

                        if ( ( type.equals("cpp") || ( type.equals("cs") ) )) {
                            String cpplib = props.getProperty("com.sybase.jaguar.component.cpp.library", "");
                            String libpath = findSharedLibrary(cpplib);
                            // A library that findSharedLibrary cannot locate is left out without a
                            // warning.
                            if (libpath != null) {
                                componentFiles.put(libpath, Boolean.TRUE);
                            }
                        }
                        else if ( ( type.equals("java") || ( type.equals("jdbc") || ( type.equals("ejb") ) ))) {

                            String s;
                            String java_class = props.getProperty("com.sybase.jaguar.component.java.class", "");
                            addJavaClass( java_class, componentName, componentFiles, warnings );
                            String ps = props.getProperty("com.sybase.jaguar.component.ps", "");
                            String psclass = props.getProperty("com.sybase.jaguar.component.ps.class", "");
                            if (!psclass.equals(""))
                                addJavaClass(psclass, componentName, componentFiles, warnings);

                            // the skeleton must be included
                            s = ((java_class.substring(0,java_class.lastIndexOf(".")+1) + "_sk_" + componentName.replace('/','_') ));
                            addJavaClass( s, componentName, componentFiles, warnings);

                            // inner classes, if any
                            addInnerClasses("java", java_class, componentName, componentFiles, warnings);
                            addInnerClasses("html", java_class, componentName, componentFiles, warnings);

                            if ( ps.equals("serialize") ) {
                                // Components with "serialize" also ship the "$_Wrapper" inner
                                // class of the skeleton.
                                addJavaClass(s+"$_Wrapper", componentName, componentFiles, warnings);	// wrapper
                            }

                            // the other classes listed for the component
                            for (List jars = getPropertyAsList(props, "com.sybase.jaguar.component.java.classes");
                                 !jars.isEmpty(); jars = jars.tail()) {
                                String className = (String)jars.head();
                                if (className.endsWith(".*")) {
                                    className = className.substring(0, className.length()-2);
                                    addJavaPackage("java", className, componentFiles, warnings);
                                    addJavaPackage("html", className, componentFiles, warnings);
                                }
                                else
                                    addJavaClass(className, componentName, componentFiles, warnings);
                            }
                            if (type.equals("ejb")) {
                                getEJBDependentClasses( props, componentName,
                                    componentFiles, warnings, true);
                            }
                        }	// if java or ejb component
                        else if ( type.startsWith("pb") ) {

                            // PowerBuilder components: keep the $-escaped entries of the library list

                            String pbcookie =
                                props.getProperty("com.sybase.jaguar.component.pb.cookie");
                            for (List pbllist = getPropertyAsList(props, "com.sybase.jaguar.component.pb.librarylist")
                                 ; !pbllist.isEmpty()
                                 ; pbllist = pbllist.tail() ) {
                                String lib = (String)pbllist.head();
                                // Only "$"-prefixed library entries are exported, mapped into the
                                // component's cookie directory. For example, "$lib.pbd" with
                                // cookie 3 for "Pkg/Comp" gives "Component/Pkg/Comp/C3/lib.pbd".
                                if (lib.startsWith("$")) {
                                    // $-escaped file path
                                    lib =
                                        "Component/" + componentName + "/C" + pbcookie + "/" +
                                        lib.substring("$".length());
                                    componentFiles.put( lib, lib );
                                }
                            }

                        }	// if pb stuff

                        // add the implemented interfaces (standard and home)
                        // (cannot use addJavaClass here, as this is an IDL interface!)
                        Dependency.add( dependencies, listInterfaces( componentName, props, warnings ) );
                        Dependency.add( dependencies, homeInterfaces( componentName, props, warnings ) );

                        componentFiles.put("Component/"+componentName+".props", Boolean.TRUE);
                        addMiscFiles("Component", componentName, componentFiles, warnings);
                    } // for all non-servlet components
                } // for all components



                //
                // add the IDL files of the dependencies that are not in a builtin scope
                //

                for ( Enumeration entries = dependencies.elements()
                      ; entries.hasMoreElements()
                    ; ) {
                        Definition d = (Definition)entries.nextElement();
                        // Anonymous definitions and definitions nested in an interface get no IDL
                        // file of their own.
                        if ( !d.anonymous() && !( (d._scope != null) && d._scope.isInterface() )) {
                            Definition scope = d;
                            // The walk stops at the first builtin enclosing scope. Reaching null
                            // means there is no builtin ancestor, so the IDL file is exported.
                            for (   ; null != scope;
                                    scope = scope._scope) {
                                if ( null != _builtin.get( scope.globalName() ) ) break;
                            }
                            if ( null == scope ) {
                                String f = "IDL/" + Definition.colons2("/", d.globalName() + ".idl");
                                componentFiles.put(f, Boolean.TRUE);
                            }
                        }
                    }



                if (_verbose)
                   System.out.println(ErrorMessage.getString("JAGEXPO") + " " + applicationPrefix + ": " + slashName + ":" + "\n");



                //
                // second pass: transfer them all
                //

                int   com      = componentFiles.size();
                // The output follows Hashtable key order, not the order the files were added.
                Enumeration e2 = componentFiles.keys();
                String[] list  = new String[com];
                for (int j=0;j<com;j++)
                {
                   list[j] = (String)e2.nextElement();

                   if (_verbose)
                      System.out.println(list[j]);
                }



                idl_files.value = new String[warnings.size()];
                warnings.copyInto(idl_files.value);

                return list;
            }
            catch (LookupError ex) { throw ex; }
            catch (Throwable ex) {
                ex.printStackTrace();
                throw new LookupError(ex.toString());
            }
        } // synchronized
    } // files


    /**
     * True when any option contains "ejb" anywhere as a substring, not only as a whole word.
     */
    private boolean isEJBStubsOption(String[] args) {
        boolean result = false;
        String option;
        for (int i = 0; i < args.length; i++) {
            option = args[i];
            if (option.indexOf("ejb") != -1)
                result = true;
        }
        return result;
    }

    private void addWebAppFiles(String applicationPrefix, String webAppName, Hashtable componentFiles, Vector warnings)
    throws LookupError {
        // A missing web application directory is only recorded as a warning, so the export still
        // succeeds.
        String dirname = _repdir+File.separator+_webappdir+File.separator+webAppName;
        File webAppDir = new File(dirname);
        if (webAppDir.isDirectory()) {
            addAllFiles(componentFiles, _webappdir+File.separator+webAppName);
        }
        else {
            warnings.addElement("Directory not found " + dirname);
        }
    }

    /**
     * Recurses through directories and adds only the leaf files, keyed by their path relative to
     * the repository. An empty directory adds nothing.
     */
    private void addAllFiles(Hashtable componentFiles, String name) {
        String repname = _repdir+File.separator;
        File f = new File(repname+name);
        if (f.isDirectory()) {
            String[] entries = f.list();
            for (int i=0; i<entries.length; i++) {
                addAllFiles(componentFiles, name+File.separator+entries[i]);
            }
        }
        else {
            componentFiles.put(name, Boolean.TRUE);
        }
    }
}
