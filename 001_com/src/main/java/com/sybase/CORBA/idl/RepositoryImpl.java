/*
 * Keeps a process-wide repository of server entities (servers, clusters, applications, packages,
 * components, methods and IDL modules and interfaces) and answers define, lookup, remove, copy and
 * IDL requests against it. Flat property files go through Storage and the static _cache, while IDL
 * definitions live in the Definition name tables, where _diffs records each IDL update so the
 * whole update is accepted or rejected together. Many public calls synchronize on the static _lock
 * because they share Definition._options, the caches and the name tables. The static block runs
 * init() to fix paths, server name and built-in tables before any call. On top of that, files()
 * and generate() work out the files an entity needs, sync() pushes them to other servers, start()
 * holds a cluster member until its peers agree, and private helpers copy server, connection cache
 * and role settings between property keys and management objects.
 */
package com.sybase.CORBA.idl;
import SessionManager.Manager;
import SessionManager.ManagerHelper;
import SessionManager.SessionOperations;
import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.Profile;
import com.sybase.jaguar.Admin.SAFadm.SAFadm;
import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JHTTPConfiguration;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JRole;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Management;
import com.sybase.jaguar.system.ManagementHelper;
import com.sybase.jaguar.system.ManagementOperations;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import com.sybase.jaguar.system.RepositoryOperations;
import com.sybase.jaguar.system.UpdateError;
import com.sybase.jaguar.util.JException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;

/**
 * Static facade over the on-disk repository. Loading the class runs init(), so path, language and
 * built-in tables are set before any instance method runs.
 * <p>
 * public API for accessing repository and associated translation machinery: the repository
 * lookup methods, internal repository services, and administrative operations (pushing
 * repository files to the servers of a cluster, and type lookup). It also moves settings between
 * flat Properties, keyed by "com.sybase.jaguar.<entity>.<field>", and the
 * management objects for servers, connection caches and roles.
 */
public class RepositoryImpl {
    /**
     * Instances carry no state of their own; every field below is static, so any instance,
     * including the throwaway ones built by init() and main(), works on the same repository,
     * caches and name table.
     */
    RepositoryImpl() {}
    /**
     * Root install directory; init() replaces this default with the JAGUAR system property, or
     * resets it to ".." when that property is unset. Most folder paths used by the class,
     * including the repository, HTML output, class trees, cpplib and tmpgen, are built by
     * appending to it.
     */
    private static String _jagdir = "..";
    /**
     * Name of the running server, taken from Jaguar.getServerName() in init(), or "Jaguar" when
     * the class runs standalone. It names the per-server tmpgen and work subfolders and the Server
     * entity whose language setting init() reads.
     */
    private static String _serverName = "";
    /**
     * Repository root; init() rebuilds it from _jagdir and makes it canonical, so paths built from
     * it are absolute, which restoreVersion() relies on when it reads saved copies through get().
     */
    private static String _repdir = _jagdir + "/Repository";
    /**
     * Relative folder names: web application content is kept under the repository in _webappdir,
     * and the server's compiled work tree under _jagdir uses _workDir; remove() deletes both for a
     * removed web application.
     */
    private static String _webappdir = "WebApplication";
    private static String _workDir = "work";
    /**
     * Output folder for the HTML pages that html() and allModulesHTML() write; init() also makes
     * it canonical.
     */
    private static String _htmlir = _jagdir + "/html/ir";
    private static boolean _saveIDL = true;

    private static String _url = "";

    /**
     * Name table that init() installs as Definition._names; parsing and removals change it, and
     * callers then keep or discard the pending changes with acceptChanges() or rejectChanges().
     */
    static Difftable _diffs = new Difftable();
    
    /**
     * Static, so every instance shares this cache: loaded property lists keyed "dir/key"; the
     * cached Properties object is handed out and changed in place.
     */
    private static Hashtable _cache = new Hashtable();

    /**
     * Serves only as the shared monitor object; the methods that touch Storage, the property
     * cache, the name table or the shared Definition._options synchronize on it so those calls do
     * not interleave.
     */
    private static Object _lock = new Integer(0);
    /**
     * Counter advanced by each generate() call; its value modulo 20 picks the temporary output
     * folder, so a call reuses the folder written by the call twenty calls earlier.
     */
    private static int _temp = 0;

    /**
     * Prints progress such as generated and exported file lists. init() sets it when running
     * standalone, and sync() can switch it on for one call with -verbose, restoring the previous
     * value when it finishes.
     */
    private static boolean _verbose = false;

    /**
     * Names of modules and packages treated as read-only: checkUpdate() refuses updates whose
     * first name segment is listed here, and files() skips components and IDL that live under
     * them.
     */
    private static Hashtable _builtin = new Hashtable ();
    /**
     * Maps IDL basic type names to the Java wrapper class that deriveComponentStuff() records as
     * an EJB primary key type; keys of any other type get their Java type name from the generator
     * instead.
     */
    private static Hashtable _ejbKey = new Hashtable ();

    /**
     * Event names matching the literal strings that saveServerProps() and loadServerProps() pass
     * to setEventHandler and getEventHandler for the handler.* properties.
     */
    private static final String CONNECT_EVENT_PROP = "SRV_CONNECT";
    private static final String DISCONNECT_EVENT_PROP = "SRV_DISCONNECT";
    private static final String START_EVENT_PROP = "SRV_START";
    private static final String STOP_EVENT_PROP = "SRV_STOP";
    private static final String ATTN_EVENT_PROP = "SRV_ATTENTION";
    private static final String ERROR_EVENT_PROP = "ERROR";
    private static final String EXIT_EVENT_PROP = "EXIT";
    private static final String INIT_EVENT_PROP = "INITIALIZATION";
    private static final String RUN_EVENT_PROP = "RUN";
    private static final String LANGUAGE_EVENT_PROP = "SRV_LANGUAGE";
    private static final String RPC_EVENT_PROP = "SRV_RPC";
    private static final String ATTENTION_EVENT_PROP = "SRV_ATTENTION";
    private static final String CURSOR_EVENT_PROP = "SRV_CURSOR";
    private static final String DYNAMIC_EVENT_PROP = "SRV_DYNAMIC";
    private static final String MSG_EVENT_PROP = "SRV_MSG";
    private static final String OPTION_EVENT_PROP = "SRV_OPTION";
    private static final String BULK_EVENT_PROP = "SRV_BULK";

    static {
        // Runs init() once when the class is loaded; anything it throws is only printed, so the
        // class still loads with whatever paths and tables init() had set before the failure.
        try {
           init();
        }
        catch(Throwable t) {
          t.printStackTrace();
        }
    }

    /**
     * Initializes the repository
     */
    public static void init() throws Exception {
  
        // check the serverName
        _jagdir = System.getProperty("JAGUAR");
        // The JAGUAR property is present when running inside a server: the server name comes from
        // the runtime, and both console streams are redirected into the server log.
        if (_jagdir != null) {
            _serverName = com.sybase.jaguar.server.Jaguar.getServerName ();

            // redirect stdout and stderr to the server log
            System.setOut (com.sybase.jaguar.server.Jaguar.log);
            System.setErr (com.sybase.jaguar.server.Jaguar.log);
            }
        else
        { 
            // Standalone use, as from main(): paths are relative to the parent of the current
            // directory, the log is the console, and verbose output is turned on both here and in
            // the shared Definition options.
            _jagdir = "..";

            com.sybase.jaguar.server.Jaguar.log = System.out;
            _serverName = "Jaguar";
            _verbose = true;
            Definition._options.verbose = true;
        }
        // Repeated after both branches; in the standalone branch Jaguar.log was just set to
        // System.out, so these calls leave the console streams where they were.
        System.setOut (com.sybase.jaguar.server.Jaguar.log);
        System.setErr (com.sybase.jaguar.server.Jaguar.log);

        // try and connect to the repository
        try {

            // Canonical forms make both folders absolute, so string comparisons and the paths
            // built later from them do not depend on the current directory.
            _repdir = new File(_jagdir + "/Repository").getCanonicalPath();
            _htmlir = new File(_jagdir + "/html/ir").getCanonicalPath();

            // Storage is opened on the repository root before any property lookup; every later
            // Storage call in the class works against this root.
            Storage.connect(_repdir);

            // The server's own properties choose the message language; us_english is used when the
            // property is absent, and the same value is handed to both message catalogues below.
            Properties props = Storage.lookup("Server", _serverName);
            String language = props.getProperty("com.sybase.jaguar.server.language",
					        "us_english");

            ErrorMessage.setLanguage (language);
            com.sybase.CORBA.idl.IDLMessage.setLanguage(language);

            // Logs the repository folder in use, in the chosen language.
            System.out.println (ErrorMessage.getString("JAGREP") + _repdir);

            // Prepends the IDL subfolder and then the repository root to the shared include list,
            // leaving the root at the head of the list and the IDL folder right after it.
            Definition._options.include =
                new List(_repdir + File.separator + "IDL", Definition._options.include);
            Definition._options.include = new List(_repdir, Definition._options.include);

            // From here on the global name table is _diffs, so definitions created by later
            // parsing are recorded there and can be accepted or rejected as a group.
            Definition._names = _diffs;

            // clean up any old generated output
            deleteDir(_jagdir + File.separator +
                      "tmpgen" + File.separator + _serverName);
            
            // Listing these names makes checkUpdate() reject Package, Component, Method and Module
            // updates under them, and makes files() skip their components and IDL when exporting.
            _builtin.put("BCD", Boolean.TRUE);
            _builtin.put("CosNaming", Boolean.TRUE);
            _builtin.put("CTS", Boolean.TRUE);
            _builtin.put("CtsComponents", Boolean.TRUE);
            _builtin.put("FenreTra", Boolean.TRUE);
            _builtin.put("CtsServices", Boolean.TRUE);
            _builtin.put("JaguarServlet", Boolean.TRUE);
            _builtin.put("MJD", Boolean.TRUE);
            _builtin.put("Jaguar", Boolean.TRUE);
            _builtin.put("Jaguar1", Boolean.TRUE);
            _builtin.put("JaguarCOM", Boolean.TRUE);
            _builtin.put("JaguarEJB", Boolean.TRUE);
            _builtin.put("PBDebugger", Boolean.TRUE);
            _builtin.put("SessionManager", Boolean.TRUE);
            _builtin.put("RenteFen", Boolean.TRUE);
            _builtin.put("TDS", Boolean.TRUE);

            // IDL basic types mapped to the Java wrapper class that can hold a key value; signed
            // and unsigned variants share a class, so "unsigned long" maps to java.lang.Integer
            // exactly as "long" does.
            _ejbKey.put ("short", "java.lang.Short");
            _ejbKey.put ("long", "java.lang.Integer");
            _ejbKey.put ("long long", "java.lang.Long");
            _ejbKey.put ("unsigned short", "java.lang.Short");
            _ejbKey.put ("unsigned long", "java.lang.Integer");
            _ejbKey.put ("unsigned long long", "java.lang.Long");
            _ejbKey.put ("float", "java.lang.Float");
            _ejbKey.put ("double", "java.lang.Double");
            _ejbKey.put ("boolean", "java.lang.Boolean");
            _ejbKey.put ("char", "java.lang.Character");
            _ejbKey.put ("wchar", "java.lang.Character");
            _ejbKey.put ("octet", "java.lang.Byte");
            _ejbKey.put ("string", "java.lang.String");
            _ejbKey.put ("wstring", "java.lang.String");

            // Seeds the name table with the IDL basic types before the upgrade step, so IDL parsed
            // during the upgrade can refer to them.
            builtin();

            // only upgrade when a bin directory is present
            File f = new File (_jagdir + File.separator + "bin");
            if (!f.isDirectory()) return;
            
            // upgrade() is an instance method, so a throwaway instance runs it; since instances
            // hold no state, this is the same as calling it on any other instance.
            RepositoryImpl tmp = new RepositoryImpl();

            tmp.upgrade();

        } catch (Throwable t) {
            // Any failure while opening or upgrading the repository is logged with the repository
            // path and swallowed here, so init() itself returns normally after setting the paths.
            System.out.println (ErrorMessage.getString("JAGBADR") + _repdir);
            t.printStackTrace();
        }
    }

    // -----------------------------------------------------------------

    /**
     * The command line interface.
     */
    public static void main(String[] args) throws Exception {

        // Command-line entry: the command is chosen by its first argument together with the exact
        // argument count, and no arguments at all returns silently without printing usage.
        RepositoryImpl impl = new RepositoryImpl();

        if (args.length == 0)
            return;

        // define appends one name=value pair to the entity's current properties, or to an empty
        // list when lookup fails, and writes the whole list back; for an entity with three
        // properties, four are passed to define().
        if (args.length == 5 && args[0].equals("define")) {
            Property[] oldProps;
            try {
                oldProps = impl.lookup(args[1], args[2]);
            } catch (LookupError e) {
                System.out.println("define: " + e.reason + " (creating)");
                oldProps = new Property[0];
            }
            Property[] newProps = new Property[oldProps.length + 1];
            System.arraycopy(oldProps, 0, newProps, 0, oldProps.length);
            Property prop = new Property(args[3], args[4]);
            newProps[oldProps.length] = prop;
	    
            impl.define(args[1], args[2], newProps);
            return;
        }

        // Read-only commands print their results one per line; parameters rows are joined with
        // spaces and items rows with commas.
        if (args.length == 3 && args[0].equals("lookup")) {
            Property[] props = impl.lookup(args[1], args[2]);
            for (int i = 0; i < props.length; i++) {
                System.out.println(props[i].name + "=" + props[i].value);
            }
            return;
        }

        if (args.length == 3 && args[0].equals("exists")) {
            System.out.println(String.valueOf(impl.exists(args[1], args[2])));
            return;
        }

        if (args.length == 3 && args[0].equals("remove")) {
            impl.remove(args[1], args[2]);
            return;
        }

        if (args.length == 3 && args[0].equals("defineIDL")) {
            impl.defineIDL(args[1], args[2]);
            return;
        }

        if (args.length == 2 && args[0].equals("lookupIDL")) {
            String idl = impl.lookupIDL(args[1]);
            System.out.println(idl);
            return;
        }

        if (args.length == 2 && args[0].equals("removeIDL")) {
            impl.removeIDL(args[1]);
            return;
        }

        if (args.length == 4 && args[0].equals("copy")) {
            impl.copy(args[1], args[2], args[3]);
            return;
        }

        if (args.length == 4 && args[0].equals("move")) {
            impl.move(args[1], args[2], args[3]);
            return;
        }

        if (args.length == 2 && args[0].equals("interfaces")) {
            String[] interfaces = impl.interfaces(args[1]);
            for (int i = 0; i < interfaces.length; i++)
                System.out.println(interfaces[i]);
            return;
        }

        if (args.length == 2 && args[0].equals("operations")) {
            String[] ops = impl.operations(args[1]);
            for (int i = 0; i < ops.length; i++)
                System.out.println(ops[i]);
            return;
        }

        if (args.length == 2 && args[0].equals("parameters")) {
            String[][] parms = impl.parameters(args[1]);
            for (int i = 0; i < parms.length; i++) {
                for (int j = 0; j < parms[i].length; j++) {
                    if (j > 0) System.out.print(" ");
                    System.out.print (parms[i][j]);
                }
                System.out.println("");
            }
            return;
        }

        if (args.length == 2 && args[0].equals("exceptions")) {
            String[] result = impl.exceptions(args[1]);
            for (int i = 0; i < result.length; i++)
                System.out.println(result[i]);
            return;
        }

        if (args.length == 3 && args[0].equals("items")) {
            String[][] items = impl.items(args[1], args[2]);
            for (int i = 0; i < items.length; i++) {
                for (int j = 0; j < items[i].length; j++) {
                    if (j > 0) System.out.print(",");
                    System.out.print(items[i][j]);
                }
                System.out.println("");
            }
            return;
        }

        // files and sync take every argument after the first three as generator or sync options;
        // warnings are printed and end the run, and with no warnings nothing more is printed.
        if (args.length >= 3 && args[0].equals("files")) {
            String[] params = new String[args.length - 3];
            ListHolder warnings = new ListHolder();
            System.arraycopy(args, 3, params, 0, args.length - 3);
            impl.files(args[1], args[2], params, warnings);
            if (warnings.value.length > 0) {
                System.out.println ("\nWarnings:\n");
                for (int i = 0; i < warnings.value.length; i++)
                    System.out.println(warnings.value[i]);

                return;
            }
        }

        else if (args.length >= 3 && args[0].equals("sync")) {
            String[] params = new String[args.length - 3];
            ListHolder warnings = new ListHolder();
            System.arraycopy(args, 3, params, 0, args.length - 3);
            impl.sync(args[1], args[2], params, warnings);
            if (warnings.value.length > 0) {
                System.out.println ("\nWarnings:\n");
                for (int i = 0; i < warnings.value.length; i++)
                    System.out.println(warnings.value[i]);
                return;
            }
        }

        else if (args.length == 2 && args[0].equals("type")) {
            System.out.println (impl.type(args[1]));
            return;
        }

        else if (args.length == 2 && args[0].equals("get")) {
            // Offset 0 with a byte count of 0 makes get() return the whole file, which is written
            // to standard output as raw bytes.
            byte[] data = impl.get(args[1], 0, 0);
            System.out.write(data);
            return;
        }

        else
	    usage();
    }

    /**
     * Prints the usage line and ends the JVM with status 0, so a mistyped command does not report
     * failure to a calling script.
     */
    private static void usage() {
	System.out.println("Usage: java com.sybase.CORBA.idl.RepositoryImpl " +
			   "method args...");
	System.exit(0);
    }

    /**
     * Registers one Definition per IDL basic type under its spelled-out name, such as "unsigned
     * long long", then accepts the change set on _diffs; flush() calls this again after clearing
     * the table.
     */
    private static void builtin() {
        _diffs.put("any", new TypeAny("", 0));
        _diffs.put("short", new TypeShort("", 0));
        _diffs.put("long", new TypeLong("", 0));
        _diffs.put("long long", new TypeLongLong("", 0));
        _diffs.put("unsigned short", new TypeUShort("", 0));
        _diffs.put("unsigned long", new TypeULong("", 0));
        _diffs.put("unsigned long long", new TypeULongLong("", 0));
        _diffs.put("float", new TypeFloat("", 0));
        _diffs.put("double", new TypeDouble("", 0));
        _diffs.put("long double", new TypeLongDouble("", 0));
        _diffs.put("boolean", new TypeBoolean("", 0));
        _diffs.put("char", new TypeChar("", 0));
        _diffs.put("wchar", new TypeWChar("", 0));
        _diffs.put("octet", new TypeOctet("", 0));
        _diffs.put("string", new TypeString("", 0, 0));
        _diffs.put("wstring", new TypeWString("", 0, 0));
        _diffs.acceptChanges();
    }

    /**
     * Converts an older repository layout: loose .idl files in the repository root are re-defined
     * through defineIDL() and deleted, then the Module, Interface and Method property trees are
     * folded into the definitions and removed. The upgrade flag switches off checkUpdate() for the
     * duration and is cleared in finally whatever happens.
     */
    private void upgrade() {
        Definition._options.upgrade = true;
        try {
            // These six files are converted first and in this fixed order, before the general scan
            // of the folder picks up the rest.
            upgrade("BCD.idl");
            upgrade("MJD.idl");
            upgrade("CTS.idl");
            upgrade("FenreTra.idl");
            upgrade("CtsServices.idl");
            upgrade("RenteFen.idl");

            // three passes over the remaining IDL files
            for (int i = 1; i <= 3; i++) {
              // Each pass lists the folder again, so files deleted after a successful upgrade drop
              // out, while a file whose define failed stays in place and is tried once more on the
              // next pass.
              String[] names = new File(_repdir).list(new IdlFilter());
              if (names != null) {
                for (int j = 0; j < names.length; j++)
                    upgrade(names[j]);
              }
            }

            // The property trees are folded only after all loose IDL has been defined, because the
            // Module and Interface entries update definitions that must already exist.
            upgrade("Module", "", _repdir + File.separator + "Module");
            upgrade("Interface", "", _repdir + File.separator + "Interface");
            upgrade("Method", "", _repdir + File.separator + "Method");

            // Reached only when all three folds finish without an exception; the old trees are
            // then deleted, and any exception leaves them in place for the catch below to report.
            deleteDir(_repdir + File.separator + "Module");
            deleteDir(_repdir + File.separator + "Interface");
            deleteDir(_repdir + File.separator + "Method");
        } catch (Throwable ex) { ex.printStackTrace();
        } finally {
            Definition._options.upgrade = false;
        }
    }

    /**
     * Reads one .idl file from the repository root line by line, defines its text under the file's
     * base name, and deletes the file once defined. Any failure is printed and leaves the file in
     * place for a later pass.
     */
    private void upgrade(String file) {
        // orb.idl is skipped
        if (file.equals("orb.idl"))
            return;
        String path = _repdir + File.separator + file;
	if (!new File(path).exists())
	    return;
        // Drops the last four characters, the ".idl" extension: "BCD.idl" gives the scope name
        // "BCD".
        String name = file.substring(0, file.length() - 4);
        System.out.println(ErrorMessage.getString("JAGUPG") + path);
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            String temp;
            StringBuffer buf = new StringBuffer();
            while ((temp = br.readLine()) != null) {
                buf.append(temp);
                buf.append('\n');
            }
            br.close();
            defineIDL(name, buf.toString());
            // A file that cannot be deleted raises an error that the catch below prints, so the
            // problem is reported rather than passing silently.
            if (!new File(path).delete())
                throw new IOException(ErrorMessage.getString("JAGRICD") + path);
        }
        catch (Throwable t) { t.printStackTrace(); System.gc(); }
    }

    /**
     * Walks one property tree recursively. Subfolder names extend the key with '/', and each
     * .props file adds the final segment; for Module and Interface the slashes become "::" and a
     * leading "::" is dropped. Example: Module/X.props gives "/X", then "::X", then "X";
     * Module/A/B.props gives "A::B".
     */
    private void upgrade(String kind, String key, String dir) throws Exception {
        String[] files = new File(dir).list();
        if (files == null) { return; }
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            String path = dir + File.separator + file;
            if (new File(path).isDirectory()) {
                String newKey = key.length() > 0 ? key + "/" + file : file;
                upgrade(kind, newKey, path);
            } else if (file.endsWith(".props")) {
                String newKey =
                    key + "/" + file.substring(0, file.length() - 6);
                // module and interface keys use :: separators
                if (kind.equals("Module") || kind.equals("Interface"))
                    newKey = global(slash2("::", newKey));
                // An entry is used only when the name stored inside it matches the key derived
                // from its path; any other file is reported as ignored and left for deleteDir() to
                // remove.
                java.util.Properties props = loadProps(kind, newKey);
                if (kind.equals("Module") &&
                    props.get("com.sybase.jaguar.module.name").equals(newKey)) {
                    System.out.println(ErrorMessage.getString("JAGUPG") + path);
                    // lazyIDL runs before each namesGet() lookup throughout this class; a name
                    // that still has no definition is reported as not found and skipped.
                    Dependency.lazyIDL(newKey);
                    Definition def = Definition.namesGet(newKey);
                    if (def == null) {
                        System.out.println(ErrorMessage.getString("JAGENFO")
                                           + " " + kind + ": " + newKey);
                    } else {
                        // The module's Java package and type library id move from the old property
                        // file onto the definition, and the definition's IDL is then regenerated
                        // carrying them.
                        setProperty(def, "javaPackage",
                                    props.getProperty("com.sybase.jaguar.module.java.package", ""));
                        setProperty(def, "tlbid",
                                    props.getProperty("com.sybase.jaguar.module.com.tlbid", ""));
                        generateIDL(def);
                    }
                } else if (kind.equals("Interface") &&
                           props.get("com.sybase.jaguar.interface.name").equals(newKey)) {
                    System.out.println(ErrorMessage.getString("JAGUPG") + path);
                    Dependency.lazyIDL(newKey);
                    Definition def = Definition.namesGet(newKey);
                    // An Interface entry applies only when its name resolves to a definition whose
                    // kind is exactly Interface; otherwise the entry is reported as not found.
                    if (def == null || !kind.equals(def.kind())) {
                        System.out.println(ErrorMessage.getString("JAGENFO")
                                           + " " + kind + ": " + newKey);
                    } else {
                        def.kind().toLowerCase();
                        setProperty(def, "progid",
                                    props.getProperty("com.sybase.jaguar.interface.com.progid", ""));
                        setProperty(def, "iid",
                                    props.getProperty("com.sybase.jaguar.interface.com.iid", ""));
                        setProperty(def, "clsid",
                                    props.getProperty("com.sybase.jaguar.interface.com.clsid", ""));
                        generateIDL(def);
                    }
                } else if (kind.equals("Method") &&
                           props.get("com.sybase.jaguar.method.name").equals(newKey)) {
                    System.out.println(ErrorMessage.getString("JAGUPG") + path);
                    // Method entries are re-defined through define(), which stores them inside
                    // their component's property list rather than as separate files.
                    define("Method", newKey, Props.convert(props));
                } else {
		    Object[] args = new Object[] { path };
		    System.out.println(MessageFormat.format
				       (ErrorMessage.getString("JAGPIGN"),
					args));
                }
            }
	}
    }

    /**
     * A file-level definition is rendered member by member through recursion; any other definition
     * is generated once with a fresh HTMLGenerator into _htmlir. A new Options is built for each
     * call, so the shared Definition._options is left untouched.
     */
    private static void html(Definition def) throws Exception {
        if (def instanceof FileDef) {
            List mems = def._members;
            while (! mems.isEmpty()) {
                html((Definition) mems.head());
                mems = mems.tail();
            }
        }
        else {
            Options options = new Options();
            options.html = true;
            options.folder = _htmlir;
            options.verbose = _verbose;
            options.generator = new HTMLGenerator();
            def.generate(options);
        }
    }

    /**
     * Drops one leading "::": "::A::B" gives "A::B", and a name without it is returned as is.
     */
    private String global(String x) {
        if (x.startsWith("::")) x = x.substring(2);
        return x;
    }

    /**
     * Adds a leading "::" when missing: "A::B" gives "::A::B", and "::A" is returned unchanged.
     */
    private String scoped(String x) {
        if (! x.startsWith("::")) x = "::" + x;
        return x;
    }

    /**
     * The last segment after the final "::": "A::B::C" gives "C", and a name without "::" is
     * returned whole.
     */
    private String unscoped(String x) {
        int y = x.lastIndexOf("::");
        if (y == -1) return x;
        else return x.substring(y + 2);
    }

    /**
     * Everything before the last "::" once a leading one is removed: "::A::B::C" gives "A::B", and
     * "A" gives "".
     */
    private String parent(String x) {
        x = global(x);
        int y = x.lastIndexOf("::");
        if (y == -1) return "";
        else return x.substring(0, y);
    }

    /**
     * Replaces the first '.' with sep and then every '/' in the rest: dot2("::", "a.b/c") gives
     * "a::b::c", while dots after the first are kept, so "a.b.c" gives "a::b.c".
     */
    private String dot2(String sep, String key) {
        int x = key.indexOf('.');
        if (x == -1) return key;
        else return key.substring(0, x) + sep +
                 slash2(sep, key.substring(x + 1));
    }

    /**
     * Replaces every '/' with sep by recursing on the remainder: slash2("::", "A/B/C") gives
     * "A::B::C", and a key without '/' comes back unchanged.
     */
    private String slash2(String sep, String key) {
        int x = key.indexOf('/');
        if (x == -1) return key;
        else return key.substring(0, x) + sep +
                 slash2(sep, key.substring(x + 1));
    }

    private String getProperty(Definition def, String prop) {
        return Definition.getProperty(def, prop);
    }

    private void setProperty(Definition def, String prop, String value) {
        Definition.setProperty(def, prop, value);
    }

    private void generateIDL(Definition def) throws Exception {
        def.generateIDL();
    }
    
    /**
     * Refuses changes to entities in a built-in module. Only Package, Component, Method and Module
     * kinds are checked, and nothing at all is checked during an upgrade. The first name segment,
     * cut at '/' and then at ':', is looked up in _builtin: "::CTS::Foo" becomes "CTS::Foo", then
     * "CTS", which is listed, so an UpdateError results.
     */
    private void checkUpdate(String kind, String name) throws UpdateError {
        if (Definition._options.upgrade)
            return;
        String name2 = name;
	if (name2.startsWith("::"))
	    name2 = name2.substring(2);
	if ((! kind.equals("Package")) &&
		(! kind.equals("Component")) &&
		(! kind.equals("Method")) &&
		(! kind.equals("Module")))
	    return;

	// the first name segment, cut at '/' and then at ':'
	String key = name2;
	int x = key.indexOf('/');
	if (x != -1)
	    key = key.substring(0, x);
	int b = key.indexOf(':');
	if (b != -1)
	    key = key.substring(0, b);
	    
        // The message names just the module for Module updates and the full name for the other
        // kinds.
        if (_builtin.get (key) != null) {
            throw new UpdateError
                (kind + " " + (kind.equals("Module") ? key : name2)
                 + ErrorMessage.getString("JAGRIRO"));
	}
    }


  /**
   * Stores an entity's properties. A kind prefixed with '!' is stored without passing the values
   * on to the management configuration. Package and WebApplication names are split at their first
   * '/' into an application and a name, and the link to that application is recorded as well.
   * Module and IDL type kinds change the definition and regenerate its IDL instead of writing a
   * file; Method and nested-entry kinds are folded into their owner, which is then saved.
   */
  public void define(String kind, String name, Property [] props)
  throws UpdateError
  {
    boolean activate = true;
    String app = "";
    new String(name);
    if (kind.startsWith("!")) {
      kind = kind.substring(1);
      activate = false;
    }
    if (kind.equals("WebApplication") || kind.equals("Package")) {
      String [] names = splitName(kind, name);
      app = names[0];
      name = names[1];
    }
    checkUpdate(kind, name);

    Properties it = Props.convert(props);
    String lcKind = kind.toLowerCase();
    // The entity's name property is set to the name it is stored under; saveProps() sets it once
    // more through setDefaults() before writing.
    it.put("com.sybase.jaguar."+lcKind+".name", name);

    // directly store components into the cache
    if (kind.equals("Component")) {
        // The component is cached before deriveComponentStuff() adds derived values to the same
        // object, so the cached entry is the derived one, and saveProps() below stores that same
        // object.
        _cache.put("Component/"+name, it);
        deriveComponentStuff(it);
    }

    try {
      synchronized (_lock) {
        // Module definitions take only the type library id and Java package from the properties,
        // then regenerate their IDL and return without writing a property file.
        if (kind.equals("Module")) {
          Dependency.lazyIDL(name);
          Definition def = Definition.namesGet(name);
          if (def == null) {
            throw new LookupError(kind+" "+name);
          }
          setProperty(def, "tlbid",
                      it.getProperty("com.sybase.jaguar.module.com.tlbid", ""));
          setProperty(def, "javaPackage",
                      it.getProperty("com.sybase.jaguar.module.java.package", ""));
          generateIDL(def);
          return;
        } else if ("Interface,Sequence,Structure,Union".indexOf(kind) != -1) {
          Dependency.lazyIDL(name);
          Definition def = Definition.namesGet(name);
          if (def != null) {
            if (kind.equals(def.kind())) {
              String lcDef = def.kind().toLowerCase();
              setProperty(def, "progid",
                          it.getProperty("com.sybase.jaguar."+lcDef+".com.progid", ""));
              setProperty(def, "iid",
                          it.getProperty("com.sybase.jaguar."+lcDef+".com.iid", ""));
              setProperty(def, "clsid",
                          it.getProperty("com.sybase.jaguar."+lcDef+".com.clsid", ""));
              generateIDL(def);
              return;
            }
          }
          throw new LookupError(kind+" "+name);
        } else if (kind.equals("Method")) {
          int pos = name.lastIndexOf('/');
          if (pos == -1) {
            throw new LookupError("define: " + ErrorMessage.getString("JAGRIBN") + name);
          }
          String inter = name.substring(0, pos);
          String method = name.substring(pos + 1);
          Properties comp = loadProps("Component", inter);
          MethodProps.setMethod(comp, method, it);
          kind = "Component";
          name = inter;
          it = comp;
        } else if (kind.indexOf("EjbReference") != -1 ||
                   kind.indexOf("EnvEntry") != -1 ||
                   kind.indexOf("ResReference") != -1 ||
                   kind.indexOf("WebResource") != -1 ||
                   kind.indexOf("SecurityConstraint") != -1) {
          // The name property set earlier belongs to the entry kind, not to the owner, so it is
          // removed before the entry is merged into the owner's list.
          it.remove("com.sybase.jaguar."+lcKind+".name");
          String [] arr = splitName(kind);
          String main = arr[0];
          String sub = arr[1];
          arr = splitName(main, name);
          String comp = arr[0];
          String entry = arr[1];
          Properties mainProps = loadProps(main, comp);
          ComplexProps.define(mainProps, main, getJaguarProp(sub), entry, it);
          kind = main;
          name = comp;
          it = mainProps;
        }
        // Every branch that did not return ends here with kind, name and property list already
        // redirected to the entity that is actually stored.
        saveProps(kind, name, it, activate);

        // Only for a name that carried an application prefix: records the entity in the
        // application and the application in the entity's applications list.
        if (! app.equals("")) {
          updateAppProps(kind, name, app, activate);
        }
      }
    }
    catch (LookupError le) {
      // Lookup failures surface as UpdateError with the same reason; UpdateError passes through
      // unchanged, and any other throwable is printed and wrapped with the kind and name.
      throw new UpdateError(le.reason);
    }
    catch (UpdateError ue) {
      throw ue;
    }
    catch (java.lang.Throwable t) {
      t.printStackTrace();
      throw new UpdateError("define " + kind + " " + name + ": " + t.toString());
    }
  }


  /**
   * True when the entity can be read. A Method "P/C/Foo" exists when any operation of component
   * "P/C" ends with "::foo", ignoring case. Module and Interface kinds and any name holding "::"
   * are tried as IDL; everything else through lookup(). Only a LookupError counts as absence, and
   * a Method name without '/' is false at once.
   */
  public boolean exists(String kind, String name)
  {
    boolean exists = true;

    try {
      if (kind.equals("Method")) {
        int pos = name.lastIndexOf('/');
        if (pos == -1) {
          exists = false;
        } else {
          String[] opers = operations(name.substring(0, pos));
          String tail = "::"+name.substring(pos+1).toLowerCase();
          exists = false;
          for (int i = 0; i < opers.length; i++) {
            if (opers[i].toLowerCase().endsWith(tail)) {
              exists = true;
              break;
            }
          }
        }
      } else {
        if ("Module,Interface".indexOf(kind) != -1 ||
            name.indexOf("::") != -1) {
          lookupIDL(name);
        } else {
          lookup(kind, name);
        }
      }
    } catch (LookupError le) {
      exists = false;
    }

    return exists;
  }


  /**
   * Returns an entity's properties as name/value pairs. IDL kinds build a small set from the
   * definition, Method and nested-entry kinds read from their owner's list, and other kinds read
   * the stored file through loadProps(), which also merges management settings and fills defaults.
   */
  public Property [] lookup(String kind, String name)
  throws LookupError
  {
    try {
      synchronized (_lock) {
        if (kind.equals("Module")) {
          Dependency.lazyIDL(name);
          Definition def = Definition.namesGet(name);
          if (def == null) throw new LookupError(name);
          Properties it = new Properties();
          // Module properties are built from the definition rather than read from a file; the name
          // is the definition's global name, not necessarily the name passed in.
          it.put("com.sybase.jaguar.module.name", def.globalName());
          it.put("com.sybase.jaguar.module.com.tlbid", getProperty(def, "tlbid"));
          it.put("com.sybase.jaguar.module.java.package", getProperty(def, "javaPackage"));
          return Props.convert(it);
        } else if ("Interface,Sequence,Structure,Union".indexOf(kind) != -1) {
            Dependency.lazyIDL(name);
            Definition def = Definition.namesGet(name);
            if (def != null) {
              if (kind.equals(def.kind())) {
                Properties it = new Properties();
                String lcDef = def.kind().toLowerCase();
                it.put("com.sybase.jaguar."+lcDef+".name", def.globalName());
                it.put("com.sybase.jaguar."+lcDef+".com.clsid", getProperty(def, "clsid"));
                it.put("com.sybase.jaguar."+lcDef+".com.iid", getProperty(def, "iid"));
                it.put("com.sybase.jaguar."+lcDef+".com.progid", getProperty(def, "progid"));
                return Props.convert(it);
              }
            }
            throw new LookupError(name);
        } else if (kind.equals("Method")) {
          int pos = name.lastIndexOf('/');
          if (pos == -1) {
            throw new LookupError("lookup: " + ErrorMessage.getString("JAGRIBN") + name);
          }
          String inter = name.substring(0, pos);
          String method = name.substring(pos + 1);
          // A method's properties are stored inside its component's property list; MethodProps
          // picks out the entries of the one method named after the last '/'.
          Properties comp = loadProps("Component", inter);
          return Props.convert(MethodProps.getMethod(comp, method));
        } else if (kind.indexOf("EjbReference") != -1 ||
                 kind.indexOf("EnvEntry") != -1 ||
                 kind.indexOf("ResReference") != -1 ||
                 kind.indexOf("WebResource") != -1 ||
                 kind.indexOf("SecurityConstraint") != -1) {
            String [] arr = splitName(kind);
            String main = arr[0];
            String sub = arr[1];
            arr = splitName(main, name);
            String comp = arr[0];
            String entry = arr[1];
            // The owner's property for this entry kind holds all its entries; ComplexProps.lookup
            // extracts the named one. Example: kind "WebApplication/EnvEntry" reads
            // com.sybase.jaguar.webapplication.env-entry from the web application's properties.
            Properties props = loadProps(main, comp);
            String jagProp = getJaguarProp(sub);
            return Props.convert(ComplexProps.lookup(
                                   props.getProperty("com.sybase.jaguar."+main.toLowerCase()+"."+jagProp, ""),
                                   entry, jagProp));
        } else {
          // For these kinds only the last segment of the name is used, since splitName(name) cuts
          // at the last '/': "App/Pkg" is read as "Pkg".
          if (kind.equals("Package") || kind.equals("WebApplication")) {
            String [] names = splitName(name);
            name = names[1];
          }
          return Props.convert(loadProps(kind, name));
        }
      }
    }
    catch (LookupError le) {
      throw le;
    }
    catch (java.lang.Throwable t) {
      t.printStackTrace();
      throw new LookupError("lookup " + kind + " " + name +
                            ": " + t.toString());
    }
  }


  /**
   * Deletes an entity together with what it contains. Nested entries are taken out of their
   * owner's property list. Otherwise the contents, from Storage.expand() or, for an Application,
   * from its member lists, are removed first by recursion, then the stored file, its folders, any
   * management configuration entry and the cache entry.
   */
  public void remove(String kind, String name)
  throws UpdateError
  {
    if (kind.indexOf("EjbReference") != -1 ||
        kind.indexOf("EnvEntry") != -1 ||
        kind.indexOf("ResReference") != -1 ||
        kind.indexOf("WebResource") != -1 ||
        kind.indexOf("SecurityConstraint") != -1) {
      String [] arr = splitName(kind);
      String main = arr[0];
      String sub = arr[1];
      arr = splitName(main, name);
      String comp = arr[0];
      String entry = arr[1];
      try {
        Properties props = loadProps(main, comp);
        ComplexProps.remove(props, main, getJaguarProp(sub), entry);
        kind = main;
        name = comp;
        saveProps(kind, name, props, true);
        return;
      }
      catch (LookupError le) {
        le.printStackTrace();
        throw new UpdateError("remove " + kind + " " + name +
                              ": " + le.toString());
      }
    }
    // For an Application, checkShared() runs once per member: it drops this application from a
    // shared member's applications list and reports whether other applications still list it, in
    // which case the member is kept.
    boolean depend = false;
    checkUpdate(kind, name);
    try {
      // Names given in "::" form become slash paths, "A::B" to "A/B", the form used by Storage and
      // by the cache keys.
      name = scope2slash(name);
      List deps;
      if (kind.equals("Application")) {
        deps = getModinAppasList(kind, name);
      } else {
        // Each element is a String[] whose [0] is the kind and [2] the full name, the same row
        // layout copy() and items() rely on.
        deps = Storage.expand(kind, name);
      }
      while (! deps.isEmpty()) {
        String [] dep = (String [])deps.head();
        if (kind.equals("Application")) {
          depend = checkShared(dep[0],dep[2],name);
        }
        if (! depend) {
          remove(dep[0],dep[2]);
        }
        deps = deps.tail();
      }

      boolean shared = false;
      if (kind.equals("Package") || kind.equals("WebApplication") || kind.equals("ClientApplication")) {
        shared = checkShared(kind,name,"");
      }

      if (! shared) {
        synchronized (_lock) {
          Storage.remove(kind, name);
          // A package also owns the folder holding its component property files; a web application
          // owns its servlet folder, its content folder and the server's compiled work folder
          // named WebApp-<name>.
          if (kind.equals("Package") && !name.equals("")) {
            deleteDir(_repdir + "/Component/" + name);
          } else if (kind.equals("WebApplication") && !name.equals("")) {
            deleteDir(_repdir + File.separator + "Servlet" + File.separator + name);
            deleteDir(_repdir + File.separator + _webappdir + File.separator + name);
            deleteDir(_jagdir + File.separator + _workDir + File.separator + _serverName + File.separator + "Servlet" + File.separator + "WebApp-" + name);
          }
          // Server, ConnCache and Role entities are also deleted from the management
          // configuration; for other kinds this call returns without doing anything.
          removeImplRepositoryEntities(kind, name);
        }
        // The cache key uses the slash form of the name, the same key loadProps() and saveProps()
        // build, so a later load reads the store again.
        String fullName = kind+"/"+name;
        _cache.remove(fullName);
      }
    }
    catch (UpdateError ue) {
      throw ue;
    }
    catch (java.lang.Throwable t) {
      t.printStackTrace();
      throw new UpdateError("remove " + kind + " " + name +
                            ": " + t.toString());
    }
  }

  public void saveIDL(boolean reload)
  throws UpdateError
  {
  }

  /**
   * Parses IDL text into the definition for scope and regenerates the affected IDL. When scope
   * names a member of an interface, that member is replaced, or dropped when the text holds the
   * removeIDL marker, and the whole interface becomes the text to parse. The text is wrapped in
   * the module declarations of its enclosing scopes, parsed into _diffs, and each changed
   * top-level definition under the scope is regenerated along with its enclosing modules.
   */
  public void defineIDL(String scope, String text)
  throws UpdateError
  {
    boolean success = false;
    Definition depend = null;

    checkUpdate("Module", scope);

    synchronized(_lock) {
      // Pending changes are accepted first, so the change list read after parsing holds only what
      // this call adds or alters.
      _diffs.acceptChanges();
      try {
	Options options = Definition._options;
	String fullscope = scope;

	Dependency.lazyIDL(scope, true);
	String scopeName = Definition.parent(scope);

	// When the enclosing scope is an interface, the text defines a single member of it, and the
	// interface as a whole is re-parsed instead of the member alone.
	Definition interDef = Definition.namesGet(scopeName);
	if (interDef != null && interDef instanceof InterfaceDef) {

	  Definition oldMember = Definition.namesGet(scope);
	  // The new text, wrapped in an Update, takes the old member's place in the member list and so
	  // keeps its position among the other members.
	  Update update = new Update(text);

	  // replace the old member with the new text, or drop it when the text asks for removal
	  if (oldMember != null) {
	    // The member list is rebuilt by prepending and then reversed, which restores the original
	    // order; a member that did not exist before is appended at the end instead.
	    List members = List.EMPTY;
	    for (List p = interDef._members; !p.isEmpty(); p=p.tail()) {
	      Definition def = (Definition)p.head();
	      if (def == oldMember) {
                if (text.indexOf("<!-- removeIDL -->") == -1)
                  members = new List(update, members);
              } else {
                members = new List(def, members);
	      }
	    }
	    interDef._members = List.reverse(members);
	  } else if (text.indexOf("<!-- removeIDL -->") == -1) {
	    interDef._members = List.append(interDef._members, new List(update, List.EMPTY));
	  }

	  // regenerate the containing interface with the new member as IDL text
	  StringWriter writer = new StringWriter();
	  // The interface is generated into a string with resolve switched off, and every option set
	  // here is restored right after, because Definition._options is shared by every call in the
	  // class.
	  options.idl = true;
	  options.entityFiles = true;
	  options.scopedNames = true;
	  options.cw = new CodeWriter(options, writer);
	  options.generator = new IDLGenerator();
          options.resolve = false;
	  interDef.generate(options);
          options.resolve = true;
	  options.cw.close();
	  options.cw = null;
	  options.generator = null;
	  options.scopedNames = false;
	  options.entityFiles = false;
	  options.idl = false;

	  writer.flush();
	  // The regenerated interface text replaces the input: with scope emptied the wrapping loop
	  // below adds no module declarations, and fullscope becomes the interface's own scope for
	  // filtering changes.
	  scope = "";
	  text = writer.toString();
	  fullscope = scopeName;
	} else {
	  // Outside an interface: when scope already names an interface, its members are dropped from
	  // the name table in finally, but only after a successful parse.
	  depend = Definition.namesGet(scope);
          if (depend != null && !depend.isInterface()) {
            depend = null;
          }
	}

	// wrap the text in the module declarations of the enclosing scopes
	if (fullscope.startsWith("::")) fullscope = fullscope.substring(2);
	String pre = "";
	String post = "";
	String scoped = scoped(scope);
	// Example: scope "A::B::X" gives scoped "::A::B::X", and the loop produces "module A { module
	// B { " with post " }; };", while the last segment X is left for the text itself.
	while (scoped.startsWith("::")) {
	  int mr = scoped.indexOf("::", 2);
	  if (mr == -1) break;
	  pre += "module " + scoped.substring(2, mr) + " { ";
	  post += " };";
	  scoped = scoped.substring(mr);
	}
        text = pre + text + post;
	StringReader reader = new StringReader(text);

	try {
          // A syntax error prints the complete wrapped text before being rethrown, so the failing
          // line can be found; the outer catch turns it into an UpdateError and finally rejects
          // the changes.
          Preprocessor parser = new Preprocessor(options, fullscope, reader);
          new FileDef(parser.tokens());
        } catch (SyntaxError se) {
          System.out.println("IDL:\n");
          System.out.println(text);
          throw se;
        }
	// The flag is set as soon as parsing succeeds, so an exception while regenerating IDL below
	// still ends with the parsed changes accepted in finally.
	success = true;
	Hashtable cleanUps = new Hashtable();

	// A changed definition is regenerated when its global name starts with fullscope and it is a
	// top-level unit: an interface, or anything placed directly in a file or module, but not a
	// module, an enumerator or an undefined placeholder.
	for (Enumeration e = _diffs.changes(); e.hasMoreElements(); ) {
	  Definition it = (Definition)e.nextElement();
	  Definition save = null;

	  // store the changed top-level definitions within the scope
	  if (it.globalName().startsWith(fullscope) &&
              !(it instanceof ModuleDef) &&
	      !(it instanceof Undefined) &&
              (it instanceof InterfaceDef ||
               it._scope == null ||
               it._scope instanceof FileDef ||
               it._scope instanceof ModuleDef) &&
              (! (it instanceof Enumerator))
	      ) {
	    generateIDL(it);
	    save = it._scope;
	  }
	  // Changed modules are not regenerated here but collected below; a definition inside an
	  // interface reaches its module through the interface's own scope.
	  if (save == null) {
	    if (it instanceof ModuleDef) {
	      save = it;
	    }
	  }
	  if (save instanceof InterfaceDef)
	    save = save._scope;
	  // collect the enclosing modules to regenerate them afterwards
	  while (save instanceof ModuleDef) {
	    // Keyed by global name, so a module that encloses several changed definitions is
	    // regenerated only once.
	    cleanUps.put(save.globalName(), save);
	    save = save._scope;
	  }
	}
	for (Enumeration e = cleanUps.elements(); e.hasMoreElements(); ) {
	  Definition it = (Definition)e.nextElement();
	  generateIDL(it);
	}
      }
      catch (java.lang.Throwable t) {
	t.printStackTrace();
	throw new UpdateError(t.toString());
      }
      finally {
	// On success the parse's changes are accepted on _diffs; when parsing failed they are rejected
	// instead.
	if (success) {
	  if (depend != null) {
	    remove(depend._members);
	  }
	  _diffs.acceptChanges();
	} else {
	  _diffs.rejectChanges();
	}
      }
    }
  }

  /**
   * Returns the IDL text for one definition, generated on demand with resolve switched off; module
   * members are set first so the module's text is complete. resolve is switched back on in finally
   * even when generation fails.
   */
  public String lookupIDL(String scope)
  throws LookupError
  {
    String res = null;

    synchronized(_lock) {
      try {
	Definition def;
	Options options = Definition._options;

        options.resolve = false;

        Dependency.lazyIDL(scope);
        // A name that resolves to nothing is reported through LookupError carrying just the scope
        // as its reason.
        def = Definition.namesGet(scope);

        if (def == null) {
          throw new LookupError(scope);
        } else if (def instanceof ModuleDef) {
          Dependency.setMembers((ModuleDef)def, false);
        }

        StringWriter writer = new StringWriter();
        options.cw = new CodeWriter(options, writer);
        options.idl = true;
        options.scopedNames = true;
        options.generator = new IDLGenerator();
        def.generate(options);
        options.cw.close();
        options.generator = null;
        options.scopedNames = false;
        options.idl = false;

        writer.flush();
        res = writer.toString();
        // A leading newline is added when missing, so callers receive text starting with "\n"
        // either way.
        if (! res.startsWith("\n")) {
          res = "\n" + res;
        }

      }
      catch (LookupError le) {
        throw le;
      }
      catch (java.lang.Throwable t) {
       	t.printStackTrace();
	throw new LookupError(t.toString());
      }
      finally {
        Definition._options.resolve = true;
        System.gc();
      }
    }
    return res;
  }

  // removes the definition, regenerates its enclosing scope and purges the stored IDL
  public void removeIDL(String scope)
  throws UpdateError
  {
    checkUpdate("Module", scope);
    synchronized(_lock) {
      _diffs.acceptChanges();
      try {
        Dependency.lazyIDL(scope, true);
        Definition it = Definition.namesGet(scope);
        Definition interDef = null;
        if (it != null) {
          // After removing the definition its enclosing scope is what needs regenerating; when the
          // definition has no scope, the parent named by the scope string is looked up instead.
          it.remove();
          interDef = it._scope;
          if (interDef == null) {
            String parent = Definition.parent(scope);
            if (! parent.equals("")) {
              Dependency.lazyIDL(parent);
              interDef = Definition.namesGet(parent);
            }
          }
	  // A file-level scope is not regenerated, so interDef is cleared for it.
	  if (interDef != null && interDef instanceof FileDef)
	    interDef = null;

          // Removing a module also drops every name under "<module>::" from the name table and
          // deletes the module's IDL folder beneath the repository.
          if (it instanceof ModuleDef) {
            String prefix = it.globalName() + "::";
            // Matching definitions are collected first and removed afterwards, so the table is not
            // changed while its elements are being enumerated.
            Vector list = new Vector();
            for (Enumeration e = Definition._names.elements();
                 e.hasMoreElements(); ) {
              Definition def = (Definition)e.nextElement();
              if (def.globalName().startsWith(prefix)) {
                list.addElement(def);
              }
            }
            for (int i = 0, len = list.size(); i < len; ++i) {
              Definition def = (Definition)list.elementAt(i);
              Definition._names.remove(Definition.namesKey(def.globalName()));
            }
            deleteDir(_repdir + "/IDL/" +
                      Definition.colons2("/", it.globalName()));
          }
          if (interDef != null) {
            interDef.generateIDL();
          }
        }
	// The stored IDL entry is removed unless the definition was a member of an interface, whose
	// regenerated IDL already stands in for it.
	if (interDef == null || ! interDef.isInterface()) {
	  Storage.removeIDL(scope);
	}
      }
      catch (UpdateError ue) {
	throw ue;
      }
      catch (java.lang.Throwable t) {
	t.printStackTrace();
	throw new UpdateError("removeIDL " + scope + ": " + t.toString());
      }
    }
  }

  /**
   * Returns the component's repository ids from com.sybase.jaguar.component.ids, deriving them
   * first when that list is empty. Derivation changes the cached property object in place, so the
   * derived values remain in the cache but are not written to disk here.
   */
  public String [] interfaces(String name)
  throws LookupError
  {
    String [] ints = null;
    Vector errors = new Vector();

    synchronized (_lock) {
      try {
	Properties spec = loadProps("Component", name);

	List ids = getPropertyAsList(spec, "com.sybase.jaguar.component.ids");
	if (ids.isEmpty()) {
	  // ids not stored yet - derive them from the component properties
	  deriveComponentStuff(spec);
	  ids = getPropertyAsList(spec, "com.sybase.jaguar.component.ids");
	}
	ints = new String[List.length(ids)];
	// The index advances together with the list walk, filling the array in the list's order.
	for (int i = 0; ! ids.isEmpty(); ids = ids.tail()) {
	  ints[i] = (String)ids.head();
	  ++i;
	}
	if (errors.size() != 0) throw new LookupError((String)errors.elementAt(0));
      }
      catch (LookupError le) {
	throw le;
      }
      catch (java.lang.Throwable t) {
	t.printStackTrace();
	throw new LookupError(t.toString());
      }
    }

    return ints;
  }


    /**
     * Lists the operations of a component's interfaces and their bases. Control operations, marked
     * in their IDL comment, come first in the order found and carry a leading '!'; the others
     * follow sorted by global name. The component properties sit in the shared options during the
     * call and are cleared in finally. Any unknown interface makes the call fail with the first
     * warning.
     */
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
                // controls was built by prepending, so reversing it restores the order in which
                // the operations were found.
                operations = List.append(List.reverse(controls), List.sort(ByGlobalName.op, others));
                result = new String[List.length(operations)];
                for (int i=0; !operations.isEmpty(); operations=operations.tail(), i++)
                {
                    Definition op = (OperationDef)operations.head();
                    result[i] = op.globalName();
                    if (op._comment.indexOf("<!-- control -->") != -1) {
                        result[i] = "!" + result[i];    // "!" marks a control operation
                    }
                }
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
            options.props = null;
        }
    }

    /**
     * Describes an operation as rows {mode, type, name}; when it has a return type, row 0 is
     * {"return", type, ""}, so an operation returning a value with two parameters gives three
     * rows. A leading '!' looks the name up among control operations instead of the main name
     * table.
     */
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

    /**
     * Global names of the exceptions an operation raises, in declared order; an operation raising
     * none gives an empty array. Lookup and the '!' prefix work as in parameters().
     */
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

        // Each entry's children are listed by asking for its full name followed by "..."; the
        // result puts this level's entries before everything found deeper down.
        List list = Storage.expandIDL(prefix);
        for (List scan = list; !scan.isEmpty(); scan = scan.tail())
        {
            String[] next = (String[])scan.head();
            res = List.append(expandRec(next[2] + "...", List.EMPTY), res);
        }
        return List.append(list, res);
    }


    /**
     * Lists entities as String[] rows: [0] kind, [1] simple name, [2] full name, [3] a
     * description. An empty type lists every top-level kind plus the IDL root; "Modules" and
     * "Packages" are read as the singular; nested-entry kinds list the entries in their owner's
     * property.
     */
    public String[][] items(String type, String prefix)
            throws LookupError {
        if (type.equals("Package") || type.equals("WebApplication")) {
            // A non-empty prefix that is not an existing application lists the package's
            // components or the web application's servlets instead.
            if (!prefix.equals("") && !exists("Application", prefix)) {
                type = type.equals("Package") ? "Component" : "Servlet";
            }
        }
        if (type.equals("Modules") || type.equals("Packages")) {
            // Drops the trailing 's': "Packages" becomes "Package" and "Modules" becomes "Module".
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
            // For nested-entry kinds the prefix is the owner entity's name rather than a name
            // prefix.
            Properties props = loadProps(rootName, prefix);
            String key = getJaguarProp(propName);
            return ComplexProps.items(props.getProperty("com.sybase.jaguar."+rootName.toLowerCase()+"."+key, ""), propName, key, prefix);
        }

        try {
            synchronized (_lock) {
                List result = List.EMPTY;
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
                    // The prefix "..." asks for the whole IDL tree, walked recursively and sorted
                    // by scoped name; any other prefix lists one level below it.
                    if (prefix.equals("...")) {
                        result  = expandRec("...", List.EMPTY);
                        result = List.sort(ByScopedName.op, result);
                    }
                    else {
                        result = Storage.expandIDL(prefix);
                    }
                }
                else if (type.equals("ConnCache") || type.equals("Role")) {
                    // Connection caches and roles are listed from the management configuration
                    // rather than from property files.
                    if (type.equals("ConnCache")) {
                        result = retrieveConnCacheItems();
                    } else {
                        result = retrieveRoleItems();
                    }
                }
                else if ((type.equals("Application") || type.equals("Package") || type.equals("WebApplication") || type.equals("ClientApplication"))
                         && !prefix.equals("") && !prefix.equals("$")) {
                    // With a real prefix these kinds list the members recorded in the named
                    // application's properties; the prefixes "" and "$" fall through to the plain
                    // Storage listing.
                    result = getModinAppasList(type, prefix);
                    result = List.reverse(result);
                }
                else {
                    result = Storage.expand(type, prefix);
                }
                // The rows are copied into an array in list order; each row is the String[]
                // produced by Storage or by the helpers above.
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
        // Module names keep their "::" form because generate() resolves them as IDL scopes; other
        // kinds go by their slash path.
        if (applicationPrefix.equals("Module")) {
            srcName = packageName;
        }
        else {
            srcName = scope2slash(packageName);
        }
        String slashName = scope2slash(packageName);
        synchronized (_lock) {
            if (args.length > 0) {	  // retrieve just the generated files
                Vector warnings = new Vector();
                // With generator options the result is the generated files, followed, for EJB
                // components when an option mentions ejb, by the classes their interfaces depend
                // on.
                String[] files = generate(applicationPrefix, srcName, args, warnings);

                //
                // first pass: collect the dependencies of the affected components
                //
                Hashtable componentDependencies = new Hashtable();

                // get the list of components
                List components;
                // Only a single component or a package has components to scan here; other kinds
                // contribute no dependencies.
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
                       if ((props.getProperty("com.sybase.jaguar.component.type", "").equals("ejb"))
                               && isEJBStubsOption(args))
                       {
                           getEJBDependentClasses( props, componentName,
                                                   componentDependencies, warnings, false);
                       }
                   }
                } // if

                // Dependencies were collected as hashtable keys, which removes repeats; they come
                // out in the table's own order, not in the order they were found.
                int nbDep =  componentDependencies.size();

                Enumeration pas2D = componentDependencies.keys();

                //
                // second pass: the generated files followed by the dependencies
                //

                String[] fileSet = new String[nbDep + files.length];
                // fileSet holds the generated files first and then one entry per dependency.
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

                // Warnings go back to the caller through the holder rather than as an exception.
                idl_files.value = new String[warnings.size()];
                warnings.copyInto(idl_files.value);
                return fileSet;
            } // if




            // A Server export covers every package: listComponents() treats "*Package" as all
            // packages in the repository.
            if (applicationPrefix.equals("Server"))
                applicationPrefix = "*Package";

            try {
                // retrieve the list of components
                List components = listComponents(applicationPrefix, slashName);

                //
                // first pass: collect the files and dependencies of the components
                //

                Hashtable dependencies = new Hashtable();
                Hashtable componentFiles = new Hashtable();	// keep a hash on files to remove duplicates

                Vector warnings = new Vector();


                // An Application export also ships the application's own property file.
                if (applicationPrefix.equals("Application")) {
                    componentFiles.put("Application/"+slashName+".props", Boolean.TRUE);
                }

                // The kind can carry several "*" markers, since sync() builds values such as
                // "1Server*Cluster*Package", so each marker is tested with indexOf.
                if (applicationPrefix.indexOf("*Cluster") != -1) {
                    // some cluster-wide files
                    componentFiles.put("afconfig.dat", Boolean.TRUE);
                    File d;
                    String[] dir;
                    // Entries are file names relative to the repository root; get() maps them back
                    // to real paths through locate() when sync() reads them.
                    d = new File(_repdir+"/Security");
                    dir = d.list();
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
                    // Names starting with "Servlet/" come from web application listings; every
                    // other name is a component in "package/name" form.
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
                            // An entry ending in ".*" names a whole package, taken from both the
                            // java and html class trees; any other entry is a single class.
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

                        // A servlet named "App/S" belongs to web application "App"; put() returns
                        // null only the first time, so the application's own files are added once.
                        if ( wi != -1) {
                            String webAppName = servletName.substring( 0, wi );
                            if ( componentFiles.put("WebApplication/" + webAppName + ".props", Boolean.TRUE) == null)
                                addWebAppFiles("WebApplication", webAppName, componentFiles, warnings);
                        }

                    } // if servlet
                    else {

                        // other non-servlet application components

                        props = loadProps("Component", componentName);

                        String type = props.getProperty("com.sybase.jaguar.component.type", "");

                        int clip = ( componentName ).lastIndexOf('/');

                        // The package part of "Pkg/Comp"; a component of a built-in package
                        // contributes nothing at all, not even its own property file.
                        if (clip != -1) {
                            String stuff;
                            stuff = ( componentName ).substring( 0, clip );

                            // components of builtin packages are skipped
                            if ( null != _builtin.get( stuff ) ) {
                                continue;
                            }
                            // put() returns null only for the first component seen from a package,
                            // so the package's own files are added once.
                            if ( componentFiles.put("Package/" + stuff + ".props", Boolean.TRUE) == null ) {
                                addMiscFiles( "Package", stuff, componentFiles, warnings );
                            }
                        }

                        // Native components ship their shared library from cpplib, looked up with
                        // the name as given and then with a .dll or .so suffix.
                        if ( ( type.equals("cpp") || ( type.equals("cs") ) )) {
                            String cpplib = props.getProperty("com.sybase.jaguar.component.cpp.library", "");
                            String libpath = findSharedLibrary(cpplib);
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

                            // When the component's ps property is "serialize", the skeleton's
                            // $_Wrapper inner class is shipped as well.
                            if ( ps.equals("serialize") ) {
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
                            // EJB components also ship their remote, home and key classes and the
                            // classes those depend on, with the implementation classes read where
                            // they are.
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
                                // Only library entries starting with '$' are shipped, from the
                                // component's C<cookie> folder: with cookie 5, "$x.lib" of
                                // component P/C becomes Component/P/C/C5/x.lib; other entries are
                                // not added.
                                String lib = (String)pbllist.head();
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
                        // and the key and list types, which the generators need as well
                        Dependency.add( dependencies, getKeys( props ) );
                        Dependency.add( dependencies, getList( props ) );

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
                        // Anonymous types and types nested in an interface have no IDL file of
                        // their own. For the rest, the walk up the scopes stops at a built-in
                        // module, and only a definition with no built-in ancestor adds its IDL
                        // file below IDL/.
                        if ( !d.anonymous() && !( (d._scope != null) && d._scope.isInterface() )) {
                            Definition scope = d;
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
                // Each key of componentFiles is reported once, since the hashtable already merged
                // the repeats.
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
     * True when any option contains "ejb" anywhere in its text, so "-ejb" and any longer option
     * holding those letters both count.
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

    /**
     * Adds every file under the web application's content folder, or a warning naming the folder
     * when it does not exist.
     */
    private void addWebAppFiles(String applicationPrefix, String webAppName, Hashtable componentFiles, Vector warnings)
    throws LookupError {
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
     * Recursive walk whose keys stay relative to the repository root and use the platform
     * separator; an empty folder contributes nothing.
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

    /**
    * Derive list of Java Jar files and classes for an EJB component.
    */
    private void getEJBDependentClasses (
        Properties props, String compname, Hashtable files, Vector errors,
        boolean getImplClasses)
    {
        // generated holds the platform path separator; the search path built below is the JVM
        // class path followed by the component's own archives.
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
        userjars = makeJarPath (userjars);

        String jars = System.getProperty ("java.class.path");
        // A separator is added only when the class path does not already end with one, so the user
        // archives join as separate entries.
        if (! jars.endsWith (generated)) {
            jars = jars + generated;
        }
        jars = jars + userjars;

        DependentClass dc = new DependentClass (jars, errors);
        dc.setJagDir (_jagdir);
        // An export (getImplClasses) reads the classes of the jars where they are; only the
        // generators copy them into html/classes.
        dc.addDependentClasses (remote, !getImplClasses);
        dc.addDependentClasses (home, !getImplClasses);
        // Implementation classes are traced only for an export, and read where they are rather
        // than copied.
        if (getImplClasses) {
            dc.addDependentClasses (impl, false);
        }
        addJavaClass (remote, compname, files, errors);
        addJavaClass (home, compname, files, errors);

        propname = "com.sybase.jaguar.component.ejb.key";
        String pk = props.getProperty (propname, "");
        // A primary key class, when one is set, is traced and shipped just like the remote and
        // home interfaces.
        if (! pk.equals ("")) {
            dc.addDependentClasses (pk, !getImplClasses);
            addJavaClass (pk, compname, files, errors);
        }

        Enumeration subclasses = dc.getDependentClasses ();
        while (subclasses.hasMoreElements ()) {
            addJavaClass ((String) subclasses.nextElement (),
                compname, files, errors);
        }
    }

    /**
     * Turns the comma list of component classes into class path entries under java/classes,
     * keeping only .jar and .zip entries, each followed by the separator. Example, with ';' as
     * separator: "a.jar,x.Y,b.zip" gives
     * "<jagdir>/java/classes/a.jar;<jagdir>/java/classes/b.zip;".
     */
    private String makeJarPath (String userjars)
    {
        String result = "";
        String sep = System.getProperty ("path.separator");

        int ix = 0;
        // Entries are comma-separated; text after the last comma is taken as the final entry.
        while (ix < userjars.length ()) {

            int ex = userjars.indexOf (',', ix);
            if (ex < 0) {
                ex = userjars.length ();
            }

            String userjar = userjars.substring (ix, ex);
            if (userjar.length () != 0) {
                if (userjar.endsWith (".jar") || userjar.endsWith (".zip")) {
                    result = result + _jagdir + "/java/classes/" + userjar + sep;
                }
            }

            // Steps past the comma; after the last entry ix moves beyond the end and the loop
            // stops.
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

        while (! result.isEmpty ()) {

            String name = (String) result.head ();
            String filename = "";
            File candidate;

            candidate = new File (name);
            // Absolute paths are kept as given when they exist and are never tried as libraries,
            // classes or packages.
            if (candidate.isAbsolute ()) {
                if (candidate.exists ()) {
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

            // A trailing ".*" is dropped; the name is then tried both as a class and as a package,
            // and both may be added.
            if (name.endsWith (".*")) {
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
            files.put ("java/classes/" + filename1, Boolean.TRUE);
            found = true;
        }

        candidate = new File (_jagdir + "/html/classes/" + filename1);
        if (candidate.exists ()) {
            files.put ("html/classes/" + filename1, Boolean.TRUE);
            found = true;
        }

        // Names ending in .jar or .zip are also tried as archive files directly under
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
        if (classfiles == null) {
            classfiles = new String[0];
        }

        if (! prefix.equals ("") && ! prefix.endsWith ("/")) {
            prefix = prefix + "/";
        }

        String inner_class_name = class_name + "$";
        for (int ix = 0; ix < classfiles.length; ix++) {
            // The file name must be longer than "C$" so that something follows the '$'; the class
            // file itself does not match.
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
        if (pkg.startsWith ("java.")
            || pkg.startsWith ("javax.")
            || pkg.startsWith ("com.sybase.")
            || pkg.startsWith ("powersoft.")) {
            return;
        }

        pkg = pkg.replace ('.', '/');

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
        // Tries the name as given, then with .dll, then with .so; the returned path is relative to
        // _jagdir, such as cpplib/x.so.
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
                // An option given last has no parameter, so "" is returned, which callers still
                // treat as present.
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
        if (files == null) {
            return;
        }

        for (int ix = 0; ix < files.length; ix++) {
            filename = files[ix];
            pathname = ir + File.separator + filename;
            File f = new File (pathname);
            if (f.isDirectory ()) {

                // Module scopes are built from folder names: folder A inside folder B under the
                // top gives "::B::A".
                String modscope = scope + "::" + filename;
                allModulesHTML (pathname, modscope);

                try {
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
        // Accepts the changes this level's parsing made to the name table.
        _diffs.acceptChanges ();

        if (scope.equals("")) {
            HTMLGenerator.index (_htmlir, Definition._names);
            System.gc ();
        }
    }

  /**
   * Runs the code generators the options ask for on an entity and returns the files written.
   * Options: -reg with -tlb, -cpp, -html, -java, -jdbc, -ejb, -pb, -skeleton(s), -jv, -hpp, -cr,
   * -np, -pbexc. Definitions are gathered into one table per target language from the module
   * itself and from each component's interfaces, homes, key and list types, then each requested
   * generator runs over its table.
   */
  private String[] generate(String kind, String globalName, String[] options, Vector warnings) throws LookupError {
    Options painting = new Options();
    boolean module = false;
    Hashtable reg     = new Hashtable();
    Hashtable cpp     = new Hashtable();
    Hashtable html    = new Hashtable();
    Hashtable java    = new Hashtable();
    Hashtable pb      = new Hashtable();
    String regOption   = getOption(options, "-reg");
    String tlbOption   = getOption(options, "-tlb");
    boolean reg_tlb = tlbOption == null && regOption == null ? false : true;
    boolean cpp_   = getOption(options, "-cpp") == null ? false : true;
    boolean html_   = getOption(options, "-html") == null ? false : true;
    boolean java_    = getOption(options, "-java") == null ? false : true;
    boolean jdbc_    = getOption(options ,"-jdbc") == null ? false : true;
    boolean ejb_    = getOption(options ,"-ejb") == null ? false : true;
    boolean pb_    = getOption(options ,"-pb") == null ? false : true;
    boolean skeleton = getOption(options, "-skeleton") == null && getOption(options, "-skeletons") == null ? false : true;
    String midl   = getOption(options, "-mp");
    String jv = getOption(options, "-jv");
    String hppDir = getOption(options, "-hpp");
    String globalid = global(globalName);

    // Each of -reg and -tlb needs the other; giving only one fails with a message naming both
    // options.
    if (reg_tlb) {
      if (regOption == null) {
        throw new LookupError(new StringBuffer().append("-reg").append(ErrorMessage.getString("JAGRIMS")).append("-tlb").toString());
      }
      if (tlbOption == null) {
        throw new LookupError(new StringBuffer().append("-tlb").append(ErrorMessage.getString("JAGRIMS")).append("-reg").toString());
      }
    }
    if (midl == null) midl = "";
    if (jv == null) jv = "";
    painting.verbose = _verbose;
    painting.cr = getOption(options, "-cr") != null;
    painting.noPrefix = getOption(options, "-np") != null;
    painting.pbExceptions = getOption(options, "-pbexc") != null;
    // With both set, the proxy and type library folders take backslash separators, the onlyMIDL
    // and saveMIDL flags are set and register is cleared.
    if (reg_tlb) {
      painting.jagproxy = regOption.replace('/', '\\');
      painting.tlbDir = tlbOption.replace('/', '\\');
      painting.onlyMIDL = true;
      painting.saveMIDL = true;
      painting.register = false;
    }
    try {
      // generated files rotate through 20 numbered temp folders per server
      int m = 20;
      _temp++;
      int temp = _temp % m;
      // Output goes to tmpgen/<server>/<n> with n from 0 to 19, and init() wipes tmpgen/<server>
      // at startup. Example: the 23rd call since startup writes to folder 3.
      String dir = _jagdir + File.separator + "tmpgen" + File.separator + _serverName + File.separator + temp;
      new File(dir).mkdirs();
      painting.folder = new File(dir).getCanonicalPath();
      String folder = painting.folder.replace('\\', '/');
      // A module or package that has its own IDL file is itself a generation target and is added
      // to each requested language table.
      if ((kind.equals("Module") || kind.equals("Package")) &&
          new File(_repdir + "/IDL/" + Definition.colons2("/", globalid)+".idl").exists()) {
        Dependency.lazyIDL(globalid);
        Definition x = Definition.namesGet(globalid);
        if (x == null || !(x instanceof ModuleDef)) {
          throw new LookupError(globalid);
        }
        if (reg_tlb) {
          Dependency.add(reg, x);
        }
        if (cpp_) {
          Dependency.add(cpp, x);
        }
        if (html_) {
          Dependency.add(html, x);
        }
        if (java_ || jdbc_ || ejb_) {
          Dependency.add(java, x);
        }
        if (pb_) {
          Dependency.add(pb, x);
        }
        module = true;
      }
      // A Server with -html regenerates HTML for the whole IDL tree and then turns off the
      // per-component HTML step.
      if (kind.equals("Server") && html_) {
        String file = _repdir + File.separator + "IDL";
        allModulesHTML(file, "");
        html_ = false;
      }

      for (List list = listComponents(kind, globalid); !list.isEmpty(); list = list.tail()) {
        // generate code for one component
        String name = (String)list.head();
        Properties properties = loadProps("Component", name);

        properties.getProperty("com.sybase.jaguar.component.name", "");
        String type = properties.getProperty("com.sybase.jaguar.component.type", "");
        List classes = listInterfaces(name, properties, warnings);
        List homes = homeInterfaces(name, properties, warnings);
        // the Java generator knows a home by its marker, which only a home whose create the
        // component ensures has in the IDL
        // and the Java type of its finders of several beans by the bean's (ejb.keys)
        String ejbKeys = properties.getProperty("com.sybase.jaguar.component.ejb.keys", "");
        // Homes without the home marker in their comment get their home property cleared; a
        // non-empty ejb.keys value is copied onto every home.
        for (List h = homes; !h.isEmpty(); h = h.tail()) {
          if (((Definition)h.head())._comment.indexOf("<!-- home -->") == -1) Definition.setProperty((Definition)h.head(), "home", null);
          if (!ejbKeys.equals("")) Definition.setProperty((Definition)h.head(), "keys", ejbKeys);
        }
        List structs     = getKeys(properties);
        List exceptions  = getList(properties);


        painting.props         = properties;
        painting.componentName     = name;
        // Skeletons are generated per component only with -skeleton; for cpp this also turns cpp_
        // on, so the component's types are generated further down too.
        if (type.equals("cpp")) {
          if (skeleton) {
            painting.cpp = true;
            painting.hppDir = hppDir;
            painting.generator = new CPPGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator = null;
            painting.cpp = false;
            painting.cppfiles = List.EMPTY;
            cpp_ = true;
          }
        } else
                if(type.startsWith("pb")){
            if (skeleton) {
            System.out.println("Should be about to call PBGenerator.skeleton");
            painting.pb = true;
            painting.generator = new PBGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.pb = false;
          }
        } else
                if(type.equals("cs")){
                        if (skeleton) {
            painting.cs = true;
            painting.generator = new CSGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.cs   = false;
            painting.cppfiles = List.EMPTY;
          }
        } else
        if (type.equals("java")) {

          // A java skeleton turns java_ on; further down, an ejb skeleton turns ejb_ on unless
          // -java was given without -jdbc.
          if (skeleton) {
            painting.java = true;
            painting.javaVersion = jv;
            painting.generator = new JavaGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.java = false;
            if (java_ && !jdbc_) {
             java_ = true;
            } else {
             java_ = true;
            }
          }
      } else
        if (type.equals("ejb")) {
          if (skeleton) {
            painting.ejb = true;
            painting.javaVersion = jv;
            painting.generator = new JavaGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.java   = false;
            painting.ejb = false;
            if (java_ && !jdbc_) {
             java_ = true;
            } else {
             ejb_ = true;
            }
          }
        } else
        if (type.equals("jdbc")) {
          if (skeleton) {
            painting.jdbc    = true;
            painting.javaVersion = jv;
            painting.generator = new JavaGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator = null;
            painting.jdbc    = false;
          }
        }
        // Every component's interfaces, homes, key and list types go into each table that was
        // requested.
        if (reg_tlb) {
          Dependency.add(reg, classes);
          Dependency.add(reg, homes);
          Dependency.add(reg, structs);
          Dependency.add(reg, exceptions);
        }
        if (cpp_) {
          Dependency.add(cpp, classes);
          Dependency.add(cpp, homes);
          Dependency.add(cpp, structs);
          Dependency.add(cpp, exceptions);
        }
        if (html_) {
          Dependency.add(html, classes);
          Dependency.add(html, homes);
          Dependency.add(html, structs);
          Dependency.add(html, exceptions);
        }
        if (java_ || jdbc_ || ejb_) {
          Dependency.add(java, classes);
          Dependency.add(java, homes);
          Dependency.add(java, structs);
          Dependency.add(java, exceptions);
        }
        if (pb_) {
           Dependency.add(pb, classes);
           Dependency.add(pb, homes);
           Dependency.add(pb, structs);
           Dependency.add(pb, exceptions);
        }
      }


      // C++ output runs over the members set from the table after shared definitions have been
      // dropped.
      if (cpp_) {
        Hashtable table = Dependency.dropShared(cpp, kind, globalid);
        Hashtable members = Dependency.setMembers(table, true);
        painting.cpp = true;
        painting.generator = new CPPGenerator();
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.cpp = false;
      }
      // The type library pass and the registration pass run over the same member set, type library
      // first.
      if (reg_tlb) {
        Hashtable table = Dependency.dropShared(reg, kind, globalid);
        Hashtable members = Dependency.setMembers(table, false);
        painting.tlb = true;
        painting.generator = new TLBGenerator();
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.tlb = false;
        painting.reg = true;
        painting.generator = new REGGenerator();
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.reg = false;
      }
      // HTML runs over the table without dropping shared definitions and writes through html(),
      // which builds its own options.
      if (html_) {
        Hashtable table = html;
        Hashtable members = Dependency.setMembers(table, false);
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          html(d);
        }
        painting.generator = null;
        painting.html = false;
      }
      // Only one Java variant is active for this pass, chosen in the order jdbc, ejb, plain java.
      if (java_ || jdbc_ || ejb_) {
        Hashtable table = Dependency.dropShared(java, kind, globalid);
        // Member expansion applies only when the target itself was a module.
        if (module) {
          table = Dependency.setMembers(table, false);
        }
        painting.generator = new JavaGenerator();
        if (jdbc_) {
          painting.jdbc = true;
        } else if (ejb_) {
          painting.ejb = true;
        } else {
          painting.java = true;
        }
        painting.javaVersion = jv;

        for (Enumeration e = table.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.java   = false;
        painting.jdbc   = false;
        painting.ejb   = false;
      }
      if (pb_) {
        Hashtable table = Dependency.dropShared(pb, kind, globalid);
        if (module) {
          table = Dependency.setMembers(table, false);
        }
        painting.pb = true;
        painting.generator = new PBGenerator();
        for(Enumeration e = table.elements(); e.hasMoreElements();){
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.pb = false;
      }



      if (_verbose) {
        System.out.println(new StringBuffer().append(ErrorMessage.getString("JAGGEN")).append(kind).append(" ").append(globalid).append(":\n").toString());
      }
      // The collected file list is reversed, repeats are dropped, and paths inside the temp folder
      // are shortened to start with its number: <folder>/a/B.java becomes "3/a/B.java" for folder
      // 3, which locate() maps back.
      String[] files  = new String[List.length(painting.files)];
      Hashtable seen = new Hashtable();
      List list = List.reverse(painting.files);
      for (int i = 0, j = 0; i < files.length; i++) {
        String file = ((String)list.head()).replace('\\', '/');
        // paths inside the temp folder are reported relative to its number
        if (file.startsWith(folder)) {
          file = new StringBuffer().append(temp).append(file.substring(folder.length())).toString().replace('\\', '/');
        }

        if (seen.get(file) == null) {
          files[j] = file;
          if (_verbose) {
            System.out.println(files[j]);
          }
          seen.put(file, Boolean.TRUE);
          j++;
        }
        list = list.tail();
      }
      // When repeats were found the array is trimmed to the number of distinct files, which fill
      // its front.
      if (files.length != seen.size()) {
        String[] trimmed = new String[seen.size()];
        System.arraycopy(files, 0, trimmed, 0, seen.size());
        files = trimmed;
      }
      if (painting.warning != null) {
        warnings.addElement(painting.warning);
      }
      return files;
    } catch (SyntaxError s) {
      s.printStackTrace();
      throw new LookupError(s.toString());
    } catch (LookupError s) {
      throw s;
    } catch (Throwable t) {
      t.printStackTrace();
      throw new LookupError(t.toString());
    }
  }

  /**
   * Reads bytes from a repository file starting at offset, where a count of 0, or more than
   * remains, means to the end. The name is resolved by locate(), which also creates missing parent
   * folders. Example: a 100-byte file read at offset 40 with count 0 gives 60 bytes.
   */
  public byte[] get(String name, int offset, int bytes) throws LookupError {
    synchronized (_lock) {
      try {
        String ff = locate(name);
        RandomAccessFile raf = new RandomAccessFile(ff, "r");
        try {
        // An offset beyond the end fails; an offset equal to the length gives an empty array.
        int max = (int)raf.length() - offset;
        if (max < 0) {
          throw new LookupError(name + ": offset > length");
        }

        if (bytes == 0 || bytes > max) {
          bytes = max;
        }

        if (offset == 0 && _verbose) {
          System.out.println(new StringBuffer().append(ErrorMessage.getString("JAGGET")).append(ff).toString());
        }

        int last = 0;
        int count = bytes;
        int read  = 0;

        byte[] block = new byte[bytes];
        // read() may return fewer bytes than asked, so the loop seeks to the next position and
        // continues until the block is full or the end of the file is reached.
        while (last != -1 && read < bytes) {
          raf.seek(offset + read);
          last = raf.read(block, read, count);
          count -= last;
          read += last;
        }
        return block;
        } finally {
          raf.close();
        }
      } catch (IOException e) {
        throw new LookupError(e.toString());
      }
    }
  }

  public void put(String name, int offset, byte[] data, boolean more) throws UpdateError {
    boolean commit = false;
    synchronized (_lock) {
      String ff = "";
      try {
        ff = locate(name);
        if (offset == 0) {
          new FileOutputStream(ff+".tmp").close();
          if (_verbose) {
            System.out.println(new StringBuffer().append(ErrorMessage.getString("JAGPUT")).append(ff).toString());
          }
        }
        // Each chunk is written at its own offset, so the temp file grows as chunks arrive.
        RandomAccessFile raf = new RandomAccessFile(ff+".tmp", "rw");
        raf.seek(offset);
        raf.write(data);
        raf.close();
        if (!more) {
          File src = new File(ff+".tmp");
          File dest = new File(ff);
          // The target is deleted first because File.renameTo does not replace an existing file on
          // every platform.
          dest.delete();
          if (src.renameTo(dest)) {
          } else {
            throw new Exception(new StringBuffer().append(ErrorMessage.getString("JAGRIFR")).append(ff).append(".tmp : ").append(ff).toString());
          }
          commit = name.endsWith(".idl") || name.endsWith(".props");
        }
      } catch (FileNotFoundException e) {
        // A file that cannot be opened for writing gets a message hinting at permissions when it
        // can still be read.
        throw cannotWrite(e, ff+".tmp");
      } catch (Throwable t) {
        t.printStackTrace();
        throw new UpdateError(t.toString());
      }
    }
    if (commit) flush();
  }

  /**
   * Copies an entity under a new name and fails when the target already exists. Modules copy each
   * member into the new scope; names holding "::" copy their IDL text under the parent of the new
   * name; packages copy each component to "<new>/<simple name>" before copying their own
   * properties.
   */
  void copy(String kind, String globalName, String _globalName) throws UpdateError {
    if (exists(kind, _globalName)) {
      throw new UpdateError(new StringBuffer().append(_globalName).append(ErrorMessage.getString("EXISTS")).toString());
    }
    try {
      if (kind.equals("Module")) {
        List contents = Storage.expandIDL(globalName);
        while (!contents.isEmpty()) {
          String[] entry = (String[])contents.head();
          // kind => entry[0]
          // simple name => entry[1]
          // global name => entry[2]
          copy(entry[0], entry[2], _globalName+"::"+entry[1]);
          contents = contents.tail();
        }
        return;
      } else if (globalName.indexOf("::") != -1) {
        String text = lookupIDL(globalName);
        String parent = parent(_globalName);
        defineIDL(parent+"::"+unscoped(globalName), text);
        return;
      } else if (kind.equals("Package")) {
        List contents = Storage.expand(kind, globalName);
        while (!contents.isEmpty()) {
          String[] entry = (String[])contents.head();
          // kind => entry[0]
          // simple name => entry[1]
          // global name => entry[2]
          copy(entry[0], entry[2], _globalName+"/"+entry[1]);
          contents = contents.tail();
        }
      }
      define(kind, _globalName, lookup(kind, globalName));
    } catch (LookupError e) {
      throw new UpdateError(e.reason);
    } catch (UpdateError e) {
      throw e;
    } catch (Throwable t) {
      t.printStackTrace();
      throw new UpdateError(t.toString());
    }
  }

  /**
   * Copies and then removes the source, IDL through removeIDL() and other kinds through remove().
   * Moving a package also renames it in the package list of every server through a local
   * read-write management repository; a server that refuses the rename is skipped.
   */
  void move(String kind, String globalName, String _globalName) throws UpdateError {
    copy(kind, globalName, _globalName);
    if (kind.equals("Module") || globalName.indexOf("::") != -1) {
      removeIDL(globalName);
    } else {
      remove(kind, globalName);
    }
    if (kind.equals("Package")) {
      try {
        // rename the package in every server of the repository
        String[][] servers = items("Server", "");
        JRepository rep = new JRepository("rw","LOCAL");
        for (int i=0; i<servers.length; i++) {
          JServer server = rep.getServer(servers[i][1]);
          if(server == null) {
            // A server missing from the management repository is created there before the rename
            // is attempted.
            server = new JServer(servers[i][1],rep);
          }
          try {
            server.renamePackage(globalName,_globalName);
          } catch (JException jex) {
          }
        }
      } catch (Exception e) {
        throw new UpdateError(e.toString());
      }
    }
  }

  /**
   * Adds the source to the target's list property; the private install() describes the key used
   * and the return value.
   */
  public boolean install(String sourceKind, String sourceName, String targetKind, String targetName)
  throws UpdateError {
    return install(sourceKind, sourceName, targetKind, targetName, true);
  }

  /**
   * removeAll changes nothing more: every occurrence of the source leaves the target's list.
   */
  public boolean uninstall(String sourceKind, String sourceName, String targetKind, String targetName,
                           boolean removeAll) throws UpdateError {
    return install(sourceKind, sourceName, targetKind, targetName, false);
  }

  /**
   * Adds the source's name to, or takes it from, the target's list property
   * "com.sybase.jaguar.<target>.<source>s": a Package in a Server is listed in
   * com.sybase.jaguar.server.packages, a Role in a Method in com.sybase.jaguar.method.roles.
   * False when the name is already there (add) or not there (remove).
   */
  private boolean install(String sourceKind, String sourceName, String targetKind, String targetName,
                          boolean add) throws UpdateError {
    try {
      synchronized (_lock) {
        Properties props = Props.convert(lookup(targetKind, targetName));
        String key = "com.sybase.jaguar." + targetKind.toLowerCase() + "." + sourceKind.toLowerCase() + "s";
        String others = "";
        boolean found = false;
        // The list is rebuilt without the source, and found records whether it was present, so
        // every occurrence of the source leaves the rebuilt list.
        for (List l = getPropertyAsList(props, key); !l.isEmpty(); l = l.tail()) {
          if (l.head().equals(sourceName))
            found = true;
          else
            others = others.equals("") ? (String)l.head() : others + "," + l.head();
        }
        // Nothing is written when adding a present name or removing an absent one. Example: list
        // "a,b" gives "a,b,c" after adding "c" and "b" after removing "a".
        if (found == add) return false;
        props.put(key, !add ? others : others.equals("") ? sourceName : others + "," + sourceName);
        define(targetKind, targetName, Props.convert(props));
        return true;
      }
    } catch (LookupError e) {
      throw new UpdateError(e.reason);
    }
  }

  /**
   * Rows {major, minor, saved at (milliseconds), user, comment}, oldest first. A version is kept
   * under Repository/Versions/<kind>/<name>/: "<major>.<minor>.props" describes it and the
   * directory "<major>.<minor>" holds its properties file and the files files() lists for it.
   */
  public String[][] listVersions(String kind, String name) {
    File[] saved = new File(_repdir + "/" + versions(kind, name)).listFiles();
    Vector rows = new Vector();
    for (int i = 0; saved != null && i < saved.length; i++) {
      String file = saved[i].getName();
      // Only the .props files describe versions; the version folders beside them are skipped.
      if (!file.endsWith(".props")) continue;
      Properties info;
      try {
        info = Storage.lookup(versions(kind, name), file.substring(0, file.length() - 6));
      } catch (IOException e) {
        continue;
      }
      // A row from file name "2.3.props": major "2", minor "3", then the saved date, user and
      // comment from the description.
      String[] row = new String[] {file.substring(0, file.indexOf('.')),
        file.substring(file.indexOf('.') + 1, file.length() - 6), info.getProperty("date"),
        info.getProperty("user"), info.getProperty("comment")};
      // Insertion sort: the row goes after every row it is newer than, keeping the result oldest
      // first.
      int at = 0;
      while (at < rows.size() && newer(row, (String[])rows.elementAt(at))) at++;
      rows.insertElementAt(row, at);
    }
    String[][] result = new String[rows.size()][];
    rows.copyInto(result);
    return result;
  }

  /** The Storage kind of an entity's versions. */
  private String versions(String kind, String name) {
    return "Versions/" + kind + "/" + name;
  }

  /**
   * Compares the major numbers, then the minor ones, numerically: 1.10 is newer than 1.9.
   */
  private boolean newer(String[] row, String[] than) {
    int major = Integer.parseInt(row[0]) - Integer.parseInt(than[0]);
    return major > 0 || major == 0 && Integer.parseInt(row[1]) > Integer.parseInt(than[1]);
  }

  /** Saves the next major version, "1.0" for the first. */
  public String saveMajorVersion(String kind, String name, String comment) {
    return saveVersion(kind, name, comment, true);
  }

  /** Saves the next minor version of the latest major one, "0.1" for the first. */
  public String saveMinorVersion(String kind, String name, String comment) {
    return saveVersion(kind, name, comment, false);
  }

  /**
   * Numbers the new version from the newest saved one: with newest 2.3 a major save gives 3.0 and
   * a minor save 2.4, and with none saved 1.0 and 0.1. The entity's properties file and the files
   * that files() lists are copied into the version folder, then the description is stored. Any
   * failure surfaces as a CORBA UNKNOWN exception.
   */
  private String saveVersion(String kind, String name, String comment, boolean major) {
    synchronized (_lock) {
      try {
        String[][] versions = listVersions(kind, name);
        int m = 0, n = 0;
        if (versions.length > 0) {
          m = Integer.parseInt(versions[versions.length - 1][0]);
          n = Integer.parseInt(versions[versions.length - 1][1]);
        }
        String version = major ? (m + 1) + ".0" : m + "." + (n + 1);
        String dir = _repdir + "/" + versions(kind, name) + "/";
        // the entity's own properties, which files() lists only along with its contents
        String own = kind + "/" + name + ".props";
        String list = own;
        // files() without options gives the export set; the entity's own file is left out here, so
        // it is listed once and first.
        String[] files = files(kind, name, new String[0], new ListHolder());
        for (int i = 0; i < files.length; i++)
          if (!files[i].equals(own)) list += "," + files[i];
        Properties info = new Properties();
        info.put("files", list);
        for (List l = getPropertyAsList(info, "files"); !l.isEmpty(); l = l.tail()) {
          // Each file is read through get(), so names resolve exactly as in sync(), and written
          // below the version folder with its parent folders created.
          byte[] data = get((String)l.head(), 0, 0);
          FileOutputStream out = new FileOutputStream(mkfile(dir + version + "/" + l.head()));
          out.write(data);
          out.close();
        }
        info.put("date", String.valueOf(System.currentTimeMillis()));
        info.put("user", Jaguar.getUserName());
        info.put("comment", comment);
        Storage.define(versions(kind, name), version, info);
        return version;
      } catch (Exception e) {
        throw new org.omg.CORBA.UNKNOWN(e.toString());
      }
    }
  }

  /**
   * Puts the entity's files of that version back; error code 3 when there is no such version.
   */
  public boolean restoreVersion(String kind, String name, int major, int minor) throws JaguarException {
    String version = major + "." + minor;
    String dir = _repdir + "/" + versions(kind, name) + "/" + version;
    if (!new File(dir + ".props").isFile())
      throw new JaguarException(3);
    try {
      Properties info = Storage.lookup(versions(kind, name), version);
      // _repdir is absolute, and get() reads an absolute path as it is
      for (List l = getPropertyAsList(info, "files"); !l.isEmpty(); l = l.tail())
        put((String)l.head(), 0, get(dir + "/" + l.head(), 0, 0), false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Removes every definition in the list, and recursively all their members, from the global name
   * table.
   */
  private void remove(List defs) {
    List file = defs;
    while (!file.isEmpty()) {
      Definition def = (Definition)file.head();
      Definition._names.remove(Definition.namesKey(def.globalName()));
      remove(def._members);
      file = file.tail();
    }
  }

  /**
   * Copies an entity's files from this server to others and can refresh or restart them. -servers
   * lists URLs, with "ns:" marking name servers; -cluster instead reads the list from the
   * cluster's properties, checks this server is the primary, marks members failed until done, and
   * updates the cluster and each member's server properties. Messages, warnings and errors all
   * return through msgs; nothing is thrown.
   */
  public void sync(String packageX, String target, String[] options,
      ListHolder msgs) {
    Vector result = new Vector();
    String pfx = "sync " + packageX + " " + target + ": ";
    String msg = "";
    boolean saveVerbose = _verbose;
    final String dft = "<unknown>";
    try {
      String user = getOption(options, "-user");
      String password = getOption(options, "-password");
      boolean clusterFiles = getOption(options, "-clusterfiles") != null;
      boolean packageFiles = getOption(options, "-packagefiles") != null;
      boolean servletFiles = getOption(options, "-servletfiles") != null;
      boolean webAppFiles = getOption(options, "-webappfiles") != null;
      boolean appFiles = getOption(options, "-appfiles") != null;
      boolean clientAppFiles = getOption(options, "-clientappfiles") != null;
      boolean newPrimary = getOption(options, "-newprimary") != null;
      boolean newVersion = getOption(options, "-newversion") != null;
      boolean refresh = getOption(options, "-refresh") != null;
      boolean restart = getOption(options, "-restart") != null;
      String wt = getOption(options, "-waitfor");
      // -waitfor is the number of seconds to keep polling each server after a restart.
      int waitFor = (wt == null ? 0 : Integer.parseInt(wt));
      int ns = 0;
      int errors = 0;
      String[] servers = null;
      Repository repos[] = null;
      Management mgmt[] = null;
      boolean nameServer[] = null;
      String primary = dft;
      String savePrimary = "";
      int nameServers = 0;
      String nameService = "";
      String initialContext = "";
      String saveCluster = null;
      Properties props = null;
      if (getOption(options, "-verbose") != null) {
        _verbose = true;
      }
      // A client ORB with one retry and admin mode, used to reach the other servers.
      ORB orb = ORB.init(
          new String[] {
              "-org.omg.CORBA.ORBClass",
              "com.sybase.CORBA.ORB",
              "-com.sybase.CORBA.RetryCount", "1",
              "-com.sybase.CORBA.admin", "true"
          }, (Properties) null);
      String server = dft;
      try {
        server = com.sybase.jaguar.server.Jaguar.getServerName();
      } catch (Throwable t) {
      }
      // Credentials default to this server's own user and password; outside a server they fall
      // back to jagadmin with an empty password.
      if (user == null)
        try {
          user = com.sybase.jaguar.server.Jaguar.getUserName();
        } catch (Throwable t) {
          user = "jagadmin";
        }
      if (password == null)
        try {
          password = com.sybase.jaguar.server.Jaguar.getPassword();
        } catch (Throwable t) {
          password = "";
        }
      // An empty password only adds a warning recommending a change.
      if (password.equals("")) {
        msg = pfx + "password change is recommended for user " + user;
        System.out.println(java.text.MessageFormat.format(
            ErrorMessage.getString("JAGPWCR"), new Object[] {pfx})
            + user);
        result.addElement(msg);
      }
      System.out.println(java.text.MessageFormat.format(
          ErrorMessage.getString("JAGUSER"), new Object[] {pfx})
          + user);
      for (int i = 0; i < options.length; i++) {
        // -cluster expands into "-servers url... ns:url..." built from the cluster's properties,
        // and the scan restarts over that list, with i = -1 letting the loop's increment start at
        // 0. The original options are replaced, so later ones are not scanned.
        if (servers == null && options[i].equals("-cluster")) {
          if (i + 1 < options.length) {
            saveCluster = options[i + 1];
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGCLUS"), new Object[] {pfx,
                    saveCluster}));
            props = loadProps("Cluster", saveCluster);
            savePrimary = props.getProperty("com.sybase.jaguar.cluster.primary", "");
            List svrUrls = getPropertyAsList(props, "com.sybase.jaguar.cluster.servers");
            List nsUrls = getPropertyAsList(props, "com.sybase.jaguar.cluster.nameservers");
            initialContext = props.getProperty("com.sybase.jaguar.cluster.initialcontext", "");
            // The initial context gets a leading '/', so "ctx" is appended to each name server URL
            // as "/ctx".
            if (initialContext.length() > 0 && !initialContext.startsWith("/"))
              initialContext = "/" + initialContext;
            String a[] = new String[1 + List.length(svrUrls) + List.length(nsUrls)];
            int j = 0;
            a[j++] = "-servers";
            for (List l = svrUrls; !l.isEmpty(); l = l.tail())
              a[j++] = (String) l.head();
            for (List l = nsUrls; !l.isEmpty(); l = l.tail())
              a[j++] = "ns:"
                  + (String) l.head();
            // rescan the options using the cluster's server list
            options = a;
            i = -1;

            continue;
          }
        }
        // Every option after -servers is a server URL; the arrays are sized for all of them, while
        // ns counts only the servers reached.
        if (servers == null && options[i].equals("-servers")) {
          servers = new String[options.length - i - 1];
          mgmt = new Management[servers.length];
          repos = new Repository[servers.length];
          nameServer = new boolean[servers.length];
        } else if (servers != null) {
          try {
            servers[ns] = options[i];
            nameServer[ns] = false;
            String url = options[i];
            // An "ns:" URL is a name server; the name server URLs, each followed by the initial
            // context and joined with commas, form the nameservice value.
            if (url.startsWith("ns:")) {
              url = url.substring(3);
              servers[ns] = url;
              nameServer[ns] = true;
              if (++nameServers > 1)
                nameService = nameService + ",";
              nameService = nameService + url + initialContext;
            }
            Manager server1 = ManagerHelper.narrow(orb.string_to_object(url));
            // The local server is the primary and gets no remote handles; its slot keeps null, so
            // the file copy skips it.
            if (com.sybase.CORBA.ORB.isLocal(server1)) {
              primary = url;
              repos[ns] = null;
              mgmt[ns] = null;
            } else {
              System.out.println(pfx
                  + ErrorMessage.getString("JAGCNCT") + url);
              SessionOperations sess1 = server1.createSession(user, password);
              // a wrong password is accepted only when authentication is off
              try {
                server1.createSession(user, password + "XXX");
                msg = pfx + "authentication is not enabled for server "
                    + servers[ns];
                System.out.println(java.text.MessageFormat.format(
                    ErrorMessage.getString("JAGANE"), new Object[] {pfx,
                        servers[ns]}));
                result.addElement(msg);
              } catch (NO_PERMISSION n) {
              }
              // The remote server's Management and Repository objects, created through the new
              // session.
              mgmt[ns] = ManagementHelper.narrow(sess1.create("Jaguar/Management"));
              repos[ns] = RepositoryHelper.narrow(sess1.create("Jaguar/Repository"));
            }
            ns++;
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + options[i] + " unavailable: "
                + t.toString();
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGOUNA"), new Object[] {pfx,
                    options[i], t.toString()}));
            result.addElement(msg);
            errors++;
          }
        }
      }
      // In cluster mode this server must be among the listed ones, unless its own name is unknown,
      // and must be the recorded primary unless -newprimary is given.
      if (saveCluster != null) {
        if (primary.equals(dft) && !server.equals(dft))
          throw new UpdateError(ErrorMessage.getString("JAGCPMC"));
        if (newPrimary == false && !savePrimary.equals("")
            && !primary.equals(savePrimary))
          throw new UpdateError(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGCPCC"), new Object[] {savePrimary,
                  primary}));
        System.out.println(pfx
            + ErrorMessage.getString("JAGPRMY") + primary);
        for (int i = 0; i < ns; i++)
          try {
            // Each reachable member is marked as failed by this primary; setReady() is called
            // later once its properties have been written.
            if (mgmt[i] != null && !nameServer[i]) {
              mgmt[i].setAdmin("failed 'sync' from " + primary);
            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": " + t.toString();
            System.out.println("Warning: " + msg);
            result.addElement(msg);
            errors++;
          }
      }
      if (saveCluster != null) {
        int serverCount = 0;
        int nsCount = 0;
        // The cluster version goes up by one only with -newversion, "4" becoming "5"; the primary
        // and the update stamp are rewritten every time.
        String versionS = String.valueOf(Integer.parseInt(props.getProperty(
            "com.sybase.jaguar.cluster.version", "0"))
            + (newVersion ? 1 : 0));
        String updatedS = new Date().toString() + " (" + user + ")";
        props.put("com.sybase.jaguar.cluster.primary", primary);
        props.put("com.sybase.jaguar.cluster.version", versionS);
        props.put("com.sybase.jaguar.cluster.updated", updatedS);
        define("Cluster", saveCluster, Props.convert(props));
        for (int i = 0; i < ns; i++) {
          try {
            String server1;
            Properties props1;
            // The primary's server properties are read locally, the others through their remote
            // repository; a member without handles is skipped.
            if (servers[i].equals(primary)) {
              server1 = server;
              props1 = Props.convert(lookup("Server", server));
            } else {
              if (mgmt[i] == null)
                continue;
              server1 = mgmt[i].getServer();
              props1 = Props.convert(repos[i].lookup("Server", server1));
            }
            // Member servers get the cluster name, the nameservice list and every
            // com.sybase.jaguar.server.* entry found in the cluster properties.
            if (!nameServer[i]) {
              props1.put("com.sybase.jaguar.server.cluster", saveCluster);
              props1.put("com.sybase.jaguar.server.nameservice", nameService);
              Enumeration e = props.keys();
              while (e.hasMoreElements()) {
                String k = (String) e.nextElement();
                String v = (String) props.get(k);
                if (k.startsWith("com.sybase.jaguar.server."))
                  props1.put(k, v);
              }
            }
            // Name servers instead get each member server URL added once to bindservers, plus the
            // name server settings; with more than one name server, bindrefresh is forced to start
            // and the strategy to transient.
            if (nameServer[i]) {
              String names = props1.getProperty(
                  "com.sybase.jaguar.server.bindservers", "");
              String bindRefresh = props1.getProperty(
                  "com.sybase.jaguar.server.bindrefresh", "run");
              String strategy2 = props1.getProperty(
                  "com.sybase.jaguar.server.CosNaming.strategy", "transient");
              // The cluster's bind password is copied across, "$$" when the cluster has none.
              String bindPassword = props.getProperty("com.sybase.jaguar.cluster.bindpassword", "$$");
              for (int j = 0; j < ns; j++) {
                if (nameServer[j])
                  continue;
                if (names.indexOf(servers[j]) == -1) {
                  if (!names.equals(""))
                    names = names + ",";
                  names = names + servers[j];
                }
              }
              if (nameServers > 1) {
                bindRefresh = "start";
                strategy2 = "transient";
              }
              props1.put("com.sybase.jaguar.server.bindservers", names);
              props1.put("com.sybase.jaguar.server.bindrefresh", bindRefresh);
              props1.put("com.sybase.jaguar.server.CosNaming.nameserver",
                  "true");
              props1.put("com.sybase.jaguar.server.CosNaming.bindpassword",
                  bindPassword);
              props1.put("com.sybase.jaguar.server.CosNaming.strategy",
                  strategy2);
            }
            // The primary writes its entries locally; each remote member gets its server and
            // cluster entries and is then marked ready. The counts decide the warnings below.
            if (servers[i].equals(primary)) {
              define("Server", server1, Props.convert(props1));
              define("Cluster", saveCluster, Props.convert(props));
              if (nameServer[i])
                nsCount++;
            } else {
              repos[i].define("Server", server1, Props.convert(props1));
              repos[i].define("Cluster", saveCluster, Props.convert(props));
              mgmt[i].setReady();
              if (nameServer[i])
                nsCount++;
              else
                serverCount++;
            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": " + t.toString();
            System.out.println("Warning: " + msg);
            result.addElement(msg);
          }
        }
        if (serverCount == 0) {
          msg = pfx + "no member servers available";
          System.out.println(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGNMSA"), new Object[] {pfx}));
          result.addElement(msg);
        }
        if (nsCount == 0) {
          msg = pfx + "no name servers available";
          System.out.println(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGNNSA"), new Object[] {pfx}));
          result.addElement(msg);
        }
      }
      System.out.println(pfx
          + ErrorMessage.getString("JAGRDG"));
      // The kind passed to files(): "Server" becomes "1Server", and each -*files option appends a
      // "*" marker, so "Package" with -clusterfiles gives "Package*Cluster".
      String pkgs = packageX;
      if (packageX.equals("Server"))
        pkgs = "1Server";
      if (clusterFiles)
        pkgs += "*Cluster";
      if (packageFiles)
        pkgs += "*Package";
      if (webAppFiles)
        pkgs += "*WebApplication";
      if (appFiles)
        pkgs += "*Application";
      if (clientAppFiles)
        pkgs += "*ClientApplication";
      if (servletFiles)
        pkgs += "*Servlet";
      String[] files = files(pkgs, target, new String[0], msgs);
      if (msgs.value.length > 0)
        for (int i = 0; i < msgs.value.length; i++)
          result.addElement(msgs.value[i]);
      System.out.println(pfx + files.length
          + ErrorMessage.getString("JAGFILE"));
      int s = -1;
      // Each file is read once and written as one chunk to every remote repository; a member that
      // fails a write loses its handles and is skipped for the remaining files, refresh and
      // restart.
      for (int f = 0; f < files.length; f++) {
        String file = files[f];
        try {
          byte content[] = get(file, 0, 0);
          for (int i = 0; i < ns; i++) {
            try {
              if (repos[i] != null && !nameServer[i])
                repos[i].put(file, 0, content, false);
            } catch (Throwable t) {
              t.printStackTrace();
              msg = pfx + "server " + servers[i] + ": writing " + file
                  + ": " + t.toString();
              System.out.println(java.text.MessageFormat.format(
                  ErrorMessage.getString("JAGWRT"), new Object[] {pfx,
                      servers[i], file, t.toString()}));
              result.addElement(msg);
              repos[i] = null;
              mgmt[i] = null;
            }
          }
        } catch (Throwable t) {
          t.printStackTrace();
          msg = pfx + "reading " + file + ": " + t.toString();
          System.out.println("Warning: " + ErrorMessage.getString("JAGRDG")
              + file + ": " + t.toString());
          result.addElement(msg);
        }
        // Progress is printed only when the whole percentage rises: with 200 files, after every
        // second file.
        int p = (int) ((f + 1) * 100.0 / files.length);
        if (p > s) {
          System.out.println(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGWRTP"), new Object[] {pfx,
                  String.valueOf(p)}));
          s = p;
        }
      }
      // -refresh asks each reachable member server, name servers excepted, to reload the entity.
      if (refresh) {
        for (int i = 0; i < ns; i++) {
          try {
            if (mgmt[i] != null && !nameServer[i]) {
              System.out.println(pfx
                  + ErrorMessage.getString("JAGREFR") + servers[i]);
              mgmt[i].refresh(packageX, target);
            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": refresh: "
                + t.toString();
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGREFS"), new Object[] {pfx,
                    servers[i], t.toString()}));
            result.addElement(msg);
          }
        }
      }
      // -restart restarts every reachable server, name servers included. A restart usually breaks
      // the connection; with -waitfor the loop polls getServer() once a second until it answers,
      // refuses permission, or the wait runs out, logging every 10 seconds.
      if (restart) {
        for (int i = 0; i < ns; i++) {
          long startTime = new Date().getTime();
          try {
            if (mgmt[i] != null) {
              System.out.println(pfx
                  + ErrorMessage.getString("JAGRSTR") + servers[i]);
              mgmt[i].restart();
            }
          } catch (COMM_FAILURE c) {
            if (wt != null && waitFor > 0) {
              long logged = 0;
              while (true) {
                long t1 = new Date().getTime();
                long delta = (t1 - startTime) / 1000;
                if (delta > waitFor) {
                  msg = pfx + "server " + servers[i]
                      + ": restart failed (waited " + delta + " seconds)";
                  System.out.println(java.text.MessageFormat.format(
                      ErrorMessage.getString("JAGRSTF"), new Object[] {pfx,
                          servers[i], String.valueOf(delta)}));
                  result.addElement(msg);
                  break;
                }
                try {
                  mgmt[i].getServer();
                  break;
                } catch (NO_PERMISSION n) {
                  break;
                } catch (COMM_FAILURE c2) {
                  Thread.sleep(1000);
                  if (delta - logged >= 10) {
                    msg = pfx + "server " + servers[i] + ": waiting ("
                        + delta + " seconds)";
                    System.out.println(java.text.MessageFormat.format(
                        ErrorMessage.getString("JAGWAIT"), new Object[] {pfx,
                            servers[i], String.valueOf(delta)}));
                    logged = delta;
                  }
                }
              }

            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": restart: "
                + t.toString();
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGRSTS"), new Object[] {pfx,
                    servers[i], t.toString()}));
            result.addElement(msg);
          }
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
      // An UpdateError shows its own message; other throwables show their toString().
      String msg1 = t instanceof UpdateError ? t.getMessage() : t.toString();
      msg = pfx + "ERROR: " + msg1;
      System.out.println(pfx
          + ErrorMessage.getString("JAGERR") + msg1);
      result.addElement(msg);
    }
    // The verbose flag returns to its value from before the call, whatever happened.
    _verbose = saveVerbose;
    msgs.value = new String[result.size()];
    result.copyInto(msgs.value);
  }

  public String type(String package_) {
    synchronized (_lock) {
      return Definition.tc(package_);
    }
  }


  /**
   * Decides whether this server may finish starting as a cluster member. It acts only when the
   * management status shows a failed or waiting start, which it resets to "starting services", and
   * then polls the listed cluster servers every second until the startup rule is met or a failure
   * status is set.
   */
  public void start()
    {
	ManagementOperations	mgmt;
	String[]					args;
	ORB						orb;
	Repository				rep;
	Properties				clusterProps;
	boolean					firstTry = true;
	int						majority;
	String					status, lastStatus, info, fixHint;

	String clusterName;
	String primaryName;
	String version;
	String startup;

	// appended to every failure status
	fixHint = " - synchronize cluster to fix";

	// get status from the management interface
	args = new String[6];
	args[0] = new String("-org.omg.CORBA.ORBClass");
	args[1] = new String("com.sybase.CORBA.ORB");
	args[2] = new String("-com.sybase.CORBA.RetryCount");
	args[3] = new String("1");
	args[4] = new String("-com.sybase.CORBA.admin");
	args[5] = new String("true");
	orb = ORB.init(args, null);
	// Local Repository and Management objects reached through the admin ORB; the repository
	// reference also serves as the template for reaching peers.
	rep = RepositoryHelper.narrow(orb.string_to_object("Jaguar/Repository"));
	mgmt = ManagementHelper.narrow(orb.string_to_object("Jaguar/Management"));
	status = mgmt.getStatus();

	// A status left from an earlier failed or waiting start is reset, so the join check runs
	// again.
	if (status.startsWith("Repository startup failed") || status.startsWith("waiting to join cluster"))
	{
	    status = "starting services";
	    mgmt.setAdmin(status);
	}

	// normal process - not waiting to join cluster
	if (!status.equals("starting services"))
	{
	    return;
	}

	try
	{
	    lastStatus = "";
	    // Looked up once before the loop; a server without a cluster returns before the result is
	    // used.
	    int licensed = Jaguar.checkFeatureLicensed("EAS_CLUSTERING");
	    while (true)
	    {
		// get cluster properties of this server
		clusterName = loadProps("Server", _serverName).getProperty("com.sybase.jaguar.server.cluster", "");
		if (clusterName.equals(""))
		{
		    return;
		}

		// system is not licensed for cluster
		if (licensed != 0)
		{
		    System.out.println(ErrorMessage.getString("CLUSTERNOTLICENSED"));
		    return;
		}

		// load the cluster settings
		clusterProps = loadProps("Cluster", clusterName);
		List serversAll = getPropertyAsList(clusterProps, "com.sybase.jaguar.cluster.servers");
		int num_servers = List.length(serversAll);

		primaryName = clusterProps.getProperty("com.sybase.jaguar.cluster.primary", "");
		version = clusterProps.getProperty("com.sybase.jaguar.cluster.version", "");
		startup = clusterProps.getProperty("com.sybase.jaguar.cluster.startup", "check_primary");

		if (primaryName.equals(""))
		{
		    throw new Exception(ErrorMessage.getString("JAGCLPUK") + clusterName);
		}
		if (version.equals(""))
		{
		    throw new Exception(ErrorMessage.getString("JAGCLVUK") + clusterName);
		}

		if (firstTry)
		{
		    // report that this server waits to join the cluster
		    mgmt.setAdmin("waiting to join cluster '" + clusterName + "', " + "primary '" + primaryName + "', " + "version '" + version + "', " + "startup '" + startup + "'");
		    firstTry = false;
		}

		// A strict majority of the configured servers: 5 servers need 3, and 4 servers also need
		// 3.
		majority = (num_servers / 2) + 1;

		int numFound = 0;
		int primaryFound = 0;
		String thisServer;
		info = "";
		List servers = serversAll;
		// Each listed server, this one included, is asked for its cluster's primary and version;
		// unreachable ones are skipped and count as not found.
		while (!servers.isEmpty() && !startup.equals("disable_check"))
		{
		    thisServer = (String) servers.head();
		    try
		    {
			String thisPrimary = getPeerInfo(orb, rep, clusterName, thisServer, "primary");
			String thisVersion = getPeerInfo(orb, rep, clusterName, thisServer, "version");

			if (!thisPrimary.equals(primaryName))
			{
			    info = "; mismatch with '" + thisServer + "', primary '" + thisPrimary + "'";
			}
			else
			{
			    // Only a numerically newer peer version aborts; an older one is a mismatch that is
			    // shown while the wait goes on.
			    if (!thisVersion.equals(version))
			    {
				// a peer with a newer version means this server is out of date
				int oldVersion = Integer.parseInt(version);
				if (Integer.parseInt(thisVersion) > oldVersion)
				{
				    Object[] mfargs = new Object[3];
				    mfargs[0] = thisServer;
				    mfargs[1] = thisVersion;
				    mfargs[2] = version;
				    throw new Exception(MessageFormat.format(ErrorMessage.getString("JAGCLVMM"), mfargs));
				}

				info = "; mismatch with '" + thisServer + "', version '" + thisVersion + "'";
			    }
			    else
			    {
				++numFound;
				if (thisServer.equals(primaryName))
				{
				    primaryFound = 1;
				}
			    }
			}
		    }
		    catch (COMM_FAILURE cf)
		    {
			// unreachable peers are skipped
		    }
		    servers = servers.tail();
		}

		// disable_check passes at once; check_primary needs the primary among the agreeing
		// servers; any other startup value needs a majority agreeing.
		if (startup.equals("disable_check") || primaryFound != 0 && startup.equals("check_primary") || numFound >= majority && !startup.equals("check_primary"))
		{
		    // everything is okay - stop here
		    break;
		}
		// The status is rewritten only when the mismatch text changes, so repeated rounds do not
		// keep rewriting it.
		if (!info.equals(lastStatus))
		{
		    lastStatus = info;
		    mgmt.setAdmin("waiting to join cluster '" + clusterName + "', " + "primary '" + primaryName + "', " + "version '" + version + "', " + "startup '" + startup + "'" + info + fixHint);
		}
		Thread.sleep(1000);
	    }
	    // On success the status goes back to "starting services".
	    mgmt.setAdmin(status);
	}
	catch (Throwable e)
	{
	    String message = null;
	    // Plain Exceptions carry prepared messages and are shown as they are; other throwables are
	    // also printed with their stack trace.
	    if (e.getClass().getName().equals("java.lang.Exception"))
	    {
		message = e.getMessage();
	    }
	    else
	    {
		e.printStackTrace();
	    }

	    if (message == null)
	    {
		message = e.toString();
	    }

	    mgmt.setAdmin("Repository startup failed - " + message + fixHint);
	}
    }


    /**
     * Reads one cluster property from a peer by taking a copy of the local repository reference
     * and pointing its first profile at the host, port and SSL settings of the peer's manager. A
     * peer without that object fails with the JAGKYMM message and the server name.
     */
    private String getPeerInfo(ORB orb, Repository blockingRep, String clusterName, String server, String type) throws Exception
    {
	Manager manager = ManagerHelper.narrow(orb.string_to_object(server));
	RepositoryOperations rep = RepositoryHelper.narrow(orb.string_to_object(orb.object_to_string(blockingRep)));
	Profile managerProf = ((ObjectRef) manager)._profiles[0];
	Profile repProf = ((ObjectRef) rep)._profiles[0];

	// reach the peer's repository at the host and port of its manager
	repProf.setEndpoint(managerProf.getHost(), managerProf.getPort());
	repProf.setSSL(managerProf.getSSLComponent());

	try
	{
	    return Props.convert(rep.lookup("Cluster", clusterName)).getProperty("com.sybase.jaguar.cluster." + type, "");
	}
	catch (OBJECT_NOT_EXIST objnex)
	{
	    throw new Exception(ErrorMessage.getString("JAGKYMM") + server);
	}
    }


    public void run()
    {
    }


    public void stop()
    {
    }


    /**
     * Turns every "::" into '/': "A::B::C" gives "A/B/C".
     */
    private String scope2slash(String path)
    {
	int pos;
	if ((pos = path.indexOf("::")) == -1)
	{
	    return path;
	}
	else
	{
	    return new StringBuffer(String.valueOf(path.substring(0, pos))).append("/").append(scope2slash(path.substring(pos + 2))).toString();
	}
    }


    /**
     * Returns one stored entity's properties, from the cache when present and otherwise from
     * Storage. Management settings for Server, ConnCache and Role are merged over the file values
     * on every call, then defaults are filled in. The object returned is the cached one, so a
     * caller's changes are seen by later loads.
     */
    Properties loadProps(String dir, String key) throws LookupError
    {
	// Keys are kept in slash form, so "A::B" and "A/B" share one cache entry.
	key = scope2slash(key);
	String cacheName = new StringBuffer(String.valueOf(dir)).append("/").append(key).toString();
	Properties proplist = (Properties) _cache.get(cacheName);

	// read props if we don't have them
	if (proplist == null)
	{
	    try
	    {
		proplist = Storage.lookup(dir, key);
	    }
	    catch (FileNotFoundException fnfx)
	    {
		throw new LookupError(new StringBuffer(String.valueOf(dir)).append(" ").append(key).toString());
	    }
	    catch (Throwable t)
	    {
		throw new LookupError(new StringBuffer(String.valueOf(dir)).append(" ").append(key).append(" - ").append(t.toString()).toString());
	    }
	}

	
	Properties implRepProps = new Properties();
	retrieveImplRepositoryProps(dir, key, implRepProps);
	Enumeration keys = implRepProps.keys();
	Enumeration values = implRepProps.elements();
	while (values.hasMoreElements())
	{
	    String values_d = (String) values.nextElement();
	    proplist.put((String) keys.nextElement(), values_d);
	}
	

	// cache the props referance
	_cache.put(cacheName, proplist);

	// set defaults
	setDefaults(dir, key, proplist);
	return proplist;
    }


    /**
     * Fills defaults, optionally pushes Server, ConnCache or Role settings to the management
     * configuration, writes the file through Storage and updates the cache. The management step
     * runs first, so when it fails nothing is written, and role lists it rewrites are included in
     * the stored file.
     */
    void saveProps(String dir, String key, Properties proplist, boolean saveToImplRepository) throws UpdateError
    {
	key = scope2slash(key);
	String cacheName = new StringBuffer(String.valueOf(dir)).append("/").append(key).toString();
	setDefaults(dir, key, proplist);
	try
	{
		if (saveToImplRepository) {
	
			saveImplRepositoryProps(dir, key, proplist);
		}
	
	    Storage.define(dir, key, proplist);
	    _cache.put(cacheName, proplist);
	}
	catch (Throwable t)
	{
	    throw new UpdateError(new StringBuffer(String.valueOf(dir)).append(" ").append(key).append(" - ").append(t.toString()).toString());
	}
    }


    /**
     * Fills missing or empty values for the given kind and resets the name property to the key.
     * For components it also maps old model and control names, sets type-specific defaults, forces
     * some EJB values, and sets tx_control from the transient flag.
     */
    private void setDefaults(String dir, String key, Properties proplist)
    {
	proplist.put(new StringBuffer("com.sybase.jaguar.").append(dir.toLowerCase()).append(".name").toString(), key);
	if (dir.equals("Component"))
	{
	    String value = proplist.getProperty("com.sybase.jaguar.component.type", "");
	    setDefault(proplist, "com.sybase.jaguar.component.model", "com");
	    String model = proplist.getProperty("com.sybase.jaguar.component.model", "");
	    String control = proplist.getProperty("com.sybase.jaguar.component.control", "");
	    String bindobject = proplist.getProperty("com.sybase.jaguar.component.bind.object", "false");
	    boolean bindObject = bindobject.equals("true");

	    // remap mts settings to com
	    if (model.equals("mts"))
	    {
		model = "com";
		proplist.put("com.sybase.jaguar.component.model", model);
	    }
	    if (control.equals("JaguarMTS::ObjectControl"))
	    {
		control = "JaguarCOM::ObjectControl";
		proplist.put("com.sybase.jaguar.component.control", control);
	    }
	    if (value.equals("com"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.com.progid", "");
		if (model.equals("com"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.control", "JaguarCOM::ObjectControl");
		}
	    }
	    else if (value.equals("cs"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.code.set", "");
		setDefault(proplist, "com.sybase.jaguar.component.cs.create", "false");
		setDefault(proplist, "com.sybase.jaguar.component.cs.destroy", "false");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.library", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.copy", "true");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.debug", "true");
	    }
	    else if (value.equals("cpp"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.code.set", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.class", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.library", "");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.copy", "true");
		setDefault(proplist, "com.sybase.jaguar.component.cpp.debug", "true");
	    }
	    else if (value.equals("java") || value.equals("jdbc"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.java.classes", "");
		// Java components on the com model get the ServerBean control by default, unless their key
		// starts with "Jaguar/" or they bind to an object.
		if (model.equals("com") && !key.startsWith("Jaguar/") && !bindObject)
		{
		    setDefault(proplist, "com.sybase.jaguar.component.control", "JaguarEJB::ServerBean");
		}
	    }
	    else if (value.equals("ejb"))
	    {
		// EJB components get the ejb model and a tx_outcome of failed whatever was stored; the
		// bean control decides the pooling, stateless and transient defaults.
		proplist.put("com.sybase.jaguar.component.model", "ejb");
		setDefault(proplist, "com.sybase.jaguar.component.java.class", "");
		setDefault(proplist, "com.sybase.jaguar.component.java.classes", "");

		// map transient session beans to stateful session beans
		if (control.startsWith("JaguarEJB::TransientSession"))
		{
		    control = "JaguarEJB::StatefulSessionBean";
		    proplist.put("com.sybase.jaguar.component.control", control);
		}

		if (control.equals("JaguarEJB::EntityBean"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.pooling", "true");
		    setDefault(proplist, "com.sybase.jaguar.component.stateless", "false");
		    setDefault(proplist, "com.sybase.jaguar.component.transient", "false");
		}
		else if (control.equals("JaguarEJB::StatefulSessionBean"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.pooling", "false");
		    setDefault(proplist, "com.sybase.jaguar.component.stateless", "false");
		    setDefault(proplist, "com.sybase.jaguar.component.transient", "true");
		}
		else if (control.equals("JaguarEJB::StatelessSessionBean"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.pooling", "true");
		    setDefault(proplist, "com.sybase.jaguar.component.stateless", "true");
		    setDefault(proplist, "com.sybase.jaguar.component.transient", "false");
		}

		proplist.put("com.sybase.jaguar.component.tx_outcome", "failed");
	    }
	    else if (value.startsWith("pb"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.pb.class", "");
		setDefault(proplist, "com.sybase.jaguar.component.pb.appname", "");
		setDefault(proplist, "com.sybase.jaguar.component.pb.librarylist", "");
		if (model.equals("com"))
		{
		    setDefault(proplist, "com.sybase.jaguar.component.control", "JaguarCOM::ObjectControl");
		}
	    }


	    // Shared defaults for every component type; values set above stay, because setDefault only
	    // fills absent or empty keys.
	    setDefault(proplist, "com.sybase.jaguar.component.auto.failover", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.bind.object", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.bind.thread", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.context", "");
	    setDefault(proplist, "com.sybase.jaguar.component.control", "");
	    setDefault(proplist, "com.sybase.jaguar.component.debug", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.files", "");
	    setDefault(proplist, "com.sybase.jaguar.component.home", "");
	    setDefault(proplist, "com.sybase.jaguar.component.interfaces", "");
	    setDefault(proplist, "com.sybase.jaguar.component.key", "");
	    setDefault(proplist, "com.sybase.jaguar.component.pooling", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.ps", "none");
	    setDefault(proplist, "com.sybase.jaguar.component.reentrant", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.refresh", "true");
	    setDefault(proplist, "com.sybase.jaguar.component.roles", "");
	    setDefault(proplist, "com.sybase.jaguar.component.sharing", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.stateless", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.storage", "");
	    setDefault(proplist, "com.sybase.jaguar.component.thread.safe", "true");
	    setDefault(proplist, "com.sybase.jaguar.component.timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.component.trace", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.transient", "false");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_outcome", "always");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_type", "not_supported");
	    setDefault(proplist, "com.sybase.jaguar.component.tx_vote", "false");

	    // check for empty timeout
	    boolean stateless = proplist.getProperty("com.sybase.jaguar.component.stateless", "").equals("true");
	    boolean transienta = proplist.getProperty("com.sybase.jaguar.component.transient", "").equals("true");
	    if (!stateless && !transienta && !model.equals("com"))
	    {
		setDefault(proplist, "com.sybase.jaguar.component.timeout", "60");
	    }

	    // tx_control is overwritten on every save: false for transient components, true otherwise.
	    if (transienta)
	    {
		proplist.put("com.sybase.jaguar.component.tx_control", "false");
	    }
	    else
	    {
		proplist.put("com.sybase.jaguar.component.tx_control", "true");
	    }

	    // done with component defaults
	    return;
	}
	else if (dir.equals("Method"))
	{
	    setDefault(proplist, "com.sybase.jaguar.method.roles", "");
	}
	else if (dir.equals("Module"))
	{
	    setDefault(proplist, "com.sybase.jaguar.module.java.package", "");
	    setDefault(proplist, "com.sybase.jaguar.module.java.version", "");
	}
	else if (dir.equals("Package"))
	{
	    setDefault(proplist, "com.sybase.jaguar.package.files", "");
	    setDefault(proplist, "com.sybase.jaguar.package.roles", "");
	}
	else if (dir.equals("Servlet"))
	{
	    setDefault(proplist, "com.sybase.jaguar.servlet.files", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.java.class", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.java.classes", "");
	
	    setDefault(proplist, "com.sybase.jaguar.servlet.session.allowed", "true");
	    setDefault(proplist, "com.sybase.jaguar.servlet.session.timeout", "0");


	    setDefault(proplist, "com.sybase.jaguar.servlet.singlethread", "false");
	    setDefault(proplist, "com.sybase.jaguar.servlet.singlethread.poolsize", "0");

	    setDefault(proplist, "com.sybase.jaguar.servlet.small-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.large-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.init-param", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.jsp-file", "");
	    setDefault(proplist, "com.sybase.jaguar.servlet.security-role-ref", "");
	}
	else if (dir.equals("Application"))
	{
	    setDefault(proplist, "com.sybase.jaguar.application.packages", "");
	    setDefault(proplist, "com.sybase.jaguar.application.webapplications", "");
	    setDefault(proplist, "com.sybase.jaguar.application.clientapplications", "");
	    setDefault(proplist, "com.sybase.jaguar.application.small-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.application.large-icon", "");
	}
	else if (dir.equals("WebApplication"))
	{
	    setDefault(proplist, "com.sybase.jaguar.webapplication.applications", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.env-entry", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.web-resource-collection", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.resource-ref", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.ejb-ref", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.security-constraint", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.singlethread.poolsize", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.shared", "false");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.distributable", "false");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.context-param", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.servlet-mapping", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.session-config.session-timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.mime-mapping", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.small-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.large-icon", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.welcome-file-list", "");

	    // user role stuff
	    setDefault(proplist, "com.sybase.jaguar.webapplication.login-config", "");
	    setDefault(proplist, "com.sybase.jaguar.webapplication.security-role", "");
	}
	else if (dir.equals("Server"))
	{
	    setDefault(proplist, "com.sybase.jaguar.server.authorization.permcachetimeout", "7200");
	    setDefault(proplist, "com.sybase.jaguar.server.authlockout", "600");
	    setDefault(proplist, "com.sybase.jaguar.server.authservice", "");
	    setDefault(proplist, "com.sybase.jaguar.server.authtimeout", "3600");
	    setDefault(proplist, "com.sybase.jaguar.server.bindrefresh", "run");
	    setDefault(proplist, "com.sybase.jaguar.server.bindservers", "");
	    setDefault(proplist, "com.sybase.jaguar.server.cluster", "");
	    setDefault(proplist, "com.sybase.jaguar.server.code.set", "utf8");
	    setDefault(proplist, "com.sybase.jaguar.server.com.library", "axdisp");
	    setDefault(proplist, "com.sybase.jaguar.server.iiop.log", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.iiop.max", "0");
	    setDefault(proplist, "com.sybase.jaguar.server.iiopsonly", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.java.library", "libjjdk11x");

	    setDefault(proplist, "com.sybase.jaguar.server.jvm.verbose", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.jvm.verboseGC", "false");
	    setDefault(proplist, "com.sybase.jaguar.server.jvm.nojit", "true");

	    setDefault(proplist, "com.sybase.jaguar.server.language", "us_english");
	    setDefault(proplist, "com.sybase.jaguar.server.nameservice", "");
	    setDefault(proplist, "com.sybase.jaguar.server.packages", "");
	    setDefault(proplist, "com.sybase.jaguar.server.roles", "");
	    setDefault(proplist, "com.sybase.jaguar.server.roleservice", "");
	    setDefault(proplist, "com.sybase.jaguar.server.services", "");
	    setDefault(proplist, "com.sybase.jaguar.server.timeout", "");
	    setDefault(proplist, "com.sybase.jaguar.server.tx_timeout", "");

	    setDefault(proplist, "com.sybase.jaguar.server.http.acceptlang", "false");
	}
	else if (dir.equals("Cluster"))
	{
	    setDefault(proplist, "com.sybase.jaguar.cluster.primary", "");
	    setDefault(proplist, "com.sybase.jaguar.cluster.servers", "");
	    setDefault(proplist, "com.sybase.jaguar.cluster.startup", "check_primary");
	    setDefault(proplist, "com.sybase.jaguar.cluster.version", "0");
	    setDefault(proplist, "com.sybase.jaguar.cluster.updated", "");
	    setDefault(proplist, "com.sybase.jaguar.cluster.nameservers", "");
	    // A cluster without a bind password gets "B$" followed by random digits.
	    setDefault(proplist, "com.sybase.jaguar.cluster.bindpassword", new StringBuffer("B$").append(Math.abs((new SecureRandom()).nextInt())).toString());
	    setDefault(proplist, "com.sybase.jaguar.cluster.initialcontext", "");
	}
    }

    /////////////////////////
    ///private utilities/////
    /////////////////////////
    private void setDefault(Properties properties, String key, String value)
    {
        String current = (String)properties.get(key);
        if (current == null || current.equals(""))
            properties.put(key, value);
    }
    
    /**
     * The text after the last '/', or "" when there is none: "P/C" gives "C", and "C" gives "".
     */
    private String afterLastSlash(String name)
    {
        int slash = name.lastIndexOf('/');
        if (slash == -1)
            return "";
        return name.substring(slash + 1);
    }

    /////////////////////////
    //derived properties/////
    /////////////////////////
    private void deriveComponentStuff(Properties properties)
    {
        Options options = Definition._options;
        Hashtable methods = MethodProps.getMethods(properties);
        Hashtable methodFlags = new Hashtable();
        String compName = properties.getProperty("com.sybase.jaguar.component.name", "").trim();
        String compType = properties.getProperty("com.sybase.jaguar.component.type", "").trim();
        String model = properties.getProperty("com.sybase.jaguar.component.model", "com").trim();
        String context = properties.getProperty("com.sybase.jaguar.component.context", "").trim();
        String control = properties.getProperty("com.sybase.jaguar.component.control", "").trim();
        String key = global(properties.getProperty("com.sybase.jaguar.component.key", ""));
        String ps = properties.getProperty("com.sybase.jaguar.component.ps", "none").trim();
        boolean stateless = properties.getProperty("com.sybase.jaguar.component.stateless", "false").trim().equals("true");
        boolean transient_ = properties.getProperty("com.sybase.jaguar.component.transient", "false").trim().equals("true");
        boolean parallel_ = properties.getProperty("com.sybase.jaguar.component.auto.failover", "false").trim().equals("true");
        
        // A primary key, or a ps value other than "none", rules out a stateless component.
        if (!key.equals("") || !ps.equals("none"))
            stateless = false;
        
        ////////////////////
        //defaults  and validation
        ////////////////////
        if (compType.equals("ejb"))
            model = "ejb";
        // Non-EJB components that use EJB entity or session controls are put on the cts model.
        if (!compType.equals("ejb") && control.startsWith("JaguarEJB::") && (control.indexOf("EntityBean") != -1 || control.indexOf("SessionBean") != -1))
            model = "cts";
        if (compType.equals("cpp"))
        {
            String cpp_class = properties.getProperty("com.sybase.jaguar.component.cpp.class", "").trim();
            String cpp_library = properties.getProperty("com.sybase.jaguar.component.cpp.library", "").trim();
            // cpp defaults come from the component name: "P/C" gets class "CImpl" and library
            // "lib_P_C".
            if (cpp_class.equals(""))
                properties.put("com.sybase.jaguar.component.cpp.class", afterLastSlash(compName) + "Impl");
            if (cpp_library.equals(""))
                properties.put("com.sybase.jaguar.component.cpp.library", "lib_" + compName.replace('.', '_').replace('/', '_'));
        }


        if (model.equals("mts"))     
            model = "com";
        
       
        //models
        if (model.equals("com") && (!key.equals("") || !ps.equals("none")))
            model = "cts"; 
        
        properties.put("com.sybase.jaguar.component.model", model);

        //control      
        if (model.equals("cts") && (control.equals("") || control.startsWith("JaguarCOM") || control.startsWith("JaguarEJB")))
        {
            control = "CtsComponents::ObjectControl";
            properties.put("com.sybase.jaguar.component.control", control);
        }
        if (model.equals("ejb"))
        {
            // An EJB component without one of the three bean controls gets one from its key and
            // stateless flag: with a key EntityBean, otherwise the stateless or stateful session
            // bean.
            if (!control.equals("JaguarEJB::EntityBean") &&
                !control.equals("JaguarEJB::StatelessSessionBean") &&
                !control.equals("JaguarEJB::StatefulSessionBean") )
            {
                if (key.equals(""))
                    control = stateless ? "JaguarEJB::StatelessSessionBean" : "JaguarEJB::StatefulSessionBean";
                else
                    control = "JaguarEJB::EntityBean";
                properties.put("com.sybase.jaguar.component.control", control);
            }
                
            if (control.equals("JaguarEJB::EntityBean"))
                stateless = transient_ = false;
            else if (control.equals("JaguarEJB::StatefulSessionBean"))
            {
                stateless = false;
                // A stateful session bean with ps "none" is made transient.
                if (ps.equals("none"))
                {
                    if (!transient_)
                        transient_ = true;
                }
            }
            else if (control.equals("JaguarEJB::StatelessSessionBean"))
            {
                stateless = true;
                transient_ = false;
            }
        }

        // Auto failover turns transient off.
        if (parallel_)
        {
            if (transient_)
                transient_ = false;
        }
                
        //persistent state store
        if (control.equals("JaguarEJB::EntityBean") && ps.equals("none"))
        {
            // Entity beans with ps "none" get ps "component"; non-transient stateful beans with ps
            // "none" get "serialize".
            ps = "component";
            properties.put("com.sybase.jaguar.component.ps", ps);
        }
        if (!transient_ && control.equals("JaguarEJB::StatefulSessionBean") && ps.equals("none"))
        {
            ps = "serialize";
            properties.put("com.sybase.jaguar.component.ps", ps);
        }

        //context        
        if (context.equals("") && (control.equals("CtsComponents::ObjectControl") || (model.equals("ejb") && !control.equals("JaguarEJB::ServerBean"))))
            properties.put("com.sybase.jaguar.component.context", "CtsComponents::ObjectContext");
                    
        //stateless
        properties.put("com.sybase.jaguar.component.stateless", stateless ? "true" : "false");
        properties.put("com.sybase.jaguar.component.transient", transient_ ? "true" : "false");


        ////////////////////////////
        //Remote 
        ////////////////////////////
        Definition remote_def = null;
        String component_ids = "";
        // With no interfaces listed, the component name itself is the interface: "P/C" becomes
        // "P::C"; a remote interface missing from the list is appended to it.
        String interfaces = properties.getProperty("com.sybase.jaguar.component.interfaces", "").trim();
        if (interfaces.equals(""))
            interfaces = slash2("::", compName.replace('.', '/'));
        String remote = properties.getProperty("com.sybase.jaguar.component.remote", "").trim();
        if (!remote.equals("") && interfaces.indexOf(remote) == -1)
            interfaces += (interfaces.equals("") ? "" : ",") + remote;
        // The first '.' and every '/' are turned into "::" before the list is split on commas.
        interfaces = dot2("::", interfaces);
        String l_interfaces = "";                
        for (StringTokenizer toker = new StringTokenizer(interfaces, ","); toker.hasMoreTokens();)
        {
            String interface_ = global(toker.nextToken());
            try
            {
                // A missing interface is created empty, with a descriptive comment for the remote
                // one. Only names resolving to interfaces enter the list and ids, and the first of
                // them becomes the remote interface when none was set.
                deriveInterface(interface_, remote.equals(interface_) ? "Component " + compName + " Remote Interface" : "");
                Dependency.lazyIDL(interface_);   
                Definition definition = Definition.namesGet(interface_);
                if (definition != null && definition instanceof InterfaceDef)
                {
                    component_ids = getIds((InterfaceDef)definition, component_ids); 
                    l_interfaces  += (l_interfaces.equals("") ? "" : ",") + definition.globalName();
                    if (remote.equals(""))
                        remote = interface_;
                    if (remote.equals(interface_))
                        remote_def = definition;
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
        }
        // The rebuilt lists replace the stored ones, so names that do not resolve to an interface
        // drop out.
        properties.put("com.sybase.jaguar.component.remote", remote);
        properties.put("com.sybase.jaguar.component.interfaces", l_interfaces);  
        properties.put("com.sybase.jaguar.component.ids", component_ids);  
  
        // Everything below needs the remote interface to have resolved to a definition.
        if (!remote.equals("") && remote_def != null)
        {
            ////////////////////////////
            //Home 
            ////////////////////////////
            Definition home_def = null;
            String home_ids = "";
            String home = properties.getProperty("com.sybase.jaguar.component.home", "").trim();
            // Non-com components default the home to the remote name plus "Home": "P::C" gets
            // "P::CHome".
            if (home.equals("") && !model.equals("com"))
            {
                home = remote + "Home";
            }              
            String home_first = null;
            home = dot2("::", home);
            String l_home = "";                                                       
            for (StringTokenizer toker = new StringTokenizer(home, ","); toker.hasMoreTokens();)
            {
                String interface_ = global(toker.nextToken());
                try
                {
                    // Homes are created with the home marker in their comment, which generate()
                    // and the create() check below look for.
                    deriveInterface(interface_, "<!-- home --> Component " + compName + " Home Interface");
                    Dependency.lazyIDL(interface_);   
                    Definition definition = Definition.namesGet(interface_);
                    if (definition != null && definition instanceof InterfaceDef)
                    {
                        home_ids = getIds((InterfaceDef)definition, home_ids); 
                        l_home += (l_home.equals("") ? "" : ",") + definition.globalName();
                        // The first resolved home is used for the EJB home type and for the
                        // standard home operations.
                        if (home_first == null)
                            home_first = interface_;                   
                        if (home_first != null && home_first.equals(interface_))
                            home_def = definition;
                    }
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }
            }            
            properties.put("com.sybase.jaguar.component.home", l_home);
            properties.put("com.sybase.jaguar.component.home.ids", home_ids);
            

            ////////////////////////////
            //automatic persistence
            ////////////////////////////
            if (ps.equals("automatic"))
            {
                // Automatic persistence: state.gs holds "get,set" operation names, optionally
                // prefixed "[public]". Defaults are getState and setState, or set<X> for get<X>,
                // so "getData" gives "setData". Unless public, both operations are removed from
                // the remote interface, which is regenerated. The state type is the getter's
                // return type, else "<remote>State", created as an empty struct when missing.
                try 
                {
                    //ensure persistent state type
                    String ps_state = global(properties.getProperty("com.sybase.jaguar.component.state", "").trim());
                    setStorage(compName, properties);
                    
                    //ensure methods
                    String ps_state_gs = properties.getProperty("com.sybase.jaguar.component.state.gs", "").trim();
                    boolean idlPublic = false;
                    // The "[public]" prefix is eight characters long and keeps the accessor
                    // operations in the IDL.
                    if (ps_state_gs.startsWith("[public]"))
                    {
                        ps_state_gs = ps_state_gs.substring(8).trim();
                        idlPublic = true;
                    }
                    
                    int i = ps_state_gs.indexOf(",");
                    String ps_state_get = i != -1 ? ps_state_gs.substring(0, i).trim() : ps_state_gs;
                    String ps_state_set = i != -1 ? ps_state_gs.substring(i + 1).trim() : "";
                    if (ps_state_get.equals(""))
                        ps_state_get = "getState";
                    if (ps_state_set.equals(""))
                        if (ps_state_get.startsWith("get"))
                            ps_state_set = "set" + ps_state_get.substring(3);
                        else
                            ps_state_set = "setState";
                    properties.put("com.sybase.jaguar.component.state.gs", (idlPublic ? "[public]" : "") + ps_state_get + "," + ps_state_set );

                    //remove mapped methods from idl if not public
                    boolean regenerate = false;
                    Definition definition = Definition.namesGet(remote + "::" + ps_state_get);
                    if (definition != null && definition instanceof OperationDef)
                    {
                        OperationDef operation = (OperationDef)definition;
                        if (operation._return._type != null)
                            ps_state = operation._return._type.globalName();
                        if (!idlPublic)
                        {
                            definition.remove();
                            regenerate = true;
                        }
                    }
                    definition = Definition.namesGet(remote + "::" + ps_state_set);
                    if (definition != null && definition instanceof OperationDef)                  
                        if (!idlPublic)
                        {
                            definition.remove();
                            regenerate = true;
                        }
                    if (regenerate)
                        remote_def.generateIDL();
                        
                    //ensure state structure
                    if (ps_state.equals(""))
                        ps_state = remote + "State";
                    if (Definition._builtin.get(ps_state) == null)
                    {
                        Dependency.lazyIDL(ps_state);
                        if (Definition.namesGet(ps_state) == null)
                        {
                            defineIDL(ps_state, 
                                      "/**\n" +
                                      " ** Component " + compName + " Persistent State.\n" +
                                      " **/\n" +
                                      "struct " + unscoped(ps_state) + "{};");
                        }  
                    }                        
                    properties.put("com.sybase.jaguar.component.state", ps_state);
                    properties.put("com.sybase.jaguar.component.state.tc", Definition.tc(ps_state));
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }
            }
            else
            {
                //remove state properties if present
                properties.remove("com.sybase.jaguar.component.state");
                properties.remove("com.sybase.jaguar.component.state.tc");
                properties.remove("com.sybase.jaguar.component.state.gs");
            }
            
            //persistence
            if (!ps.equals("generated"))
                properties.remove("com.sybase.jaguar.component.ps.class");
                
            if (ps.equals("serialize") && !control.equals("JaguarEJB::StatefulSessionBean"))
            {
                ps = "none";
                properties.put("com.sybase.jaguar.component.ps", ps);
            }        
            if (ps.equals("serialize"))
                setStorage(compName, properties);

            ////////////////////////////
            //EJB extras 
            ////////////////////////////
            properties.put("com.sybase.jaguar.component.key", key);
            // The EJB remote and home types are cleared first and filled in only when a home
            // resolved.
            String ejb_remote = "";
            String ejb_home = "";
            properties.put("com.sybase.jaguar.component.ejb.remote", "");
            properties.put("com.sybase.jaguar.component.ejb.home", "");
            if (home_def != null)
            {
                try
                {
                    // Java type names come from a JavaGenerator in EJB mode placed on the shared
                    // options; the finally block puts those options back.
                    options.ejb = true;
                    options.generator = new JavaGenerator();
                    
                    //key
                    String ejb_key = "";
                    
                    Definition def_key = null;
                    if (!key.equals(""))
                    {
                        Dependency.lazyIDL(key, true);
                        def_key = Definition.namesGet(key);
                    }  
                    // The key type: a basic IDL type maps through _ejbKey, so long gives
                    // java.lang.Integer; other keys use the generator's type name; no key or no
                    // mapping gives java.lang.Object.
                    if (def_key != null)
                    {
                        Definition de_aliased = def_key.unalias();
                        ejb_key = (String)_ejbKey.get(de_aliased.globalName());
                        if (ejb_key == null)
                            ejb_key = de_aliased.type(options, 0, null);
                    }
                    else
                        ejb_key = (String)_ejbKey.get(key);
                    if (ejb_key == null)
                        ejb_key = "java.lang.Object";                   

                    //interface
                    ejb_home   = home_def.type(options, 0, null);
                    ejb_remote = remote_def.type(options, 0, null);
                    properties.put("com.sybase.jaguar.component.ejb.remote", ejb_remote);
                    properties.put("com.sybase.jaguar.component.ejb.home", ejb_home);
                    properties.put("com.sybase.jaguar.component.ejb.key", ejb_key);   
                    // ejb.keys defaults to java.util.Enumeration.
                    setDefault(properties, "com.sybase.jaguar.component.ejb.keys", "java.util.Enumeration");
                }
                finally
                {
                    options.generator = null;
                    options.ejb = false;
                }
            }

            ////////////////////////////
            //keys and lists 
            ////////////////////////////
            try
            {
                // Without a key all key-related properties are removed.
                if (key.equals(""))
                {
                    //remove keys if present!
                    properties.remove("com.sybase.jaguar.component.key.tc");
                    properties.remove("com.sybase.jaguar.component.keys");
                    properties.remove("com.sybase.jaguar.component.list");
                    properties.remove("com.sybase.jaguar.component.ejb.key");
                    properties.remove("com.sybase.jaguar.component.ejb.keys");
                }
                else
                {
                    //ensure key type
                    properties.put("com.sybase.jaguar.component.key.tc", Definition.tc(key));
                    // With a key, keys defaults to "<remote>Keys", a sequence of the key type, and
                    // list to "<remote>List", a sequence of the remote interface; each is defined
                    // again when missing or of another element type. A keys type that is a result
                    // set is left alone.
                    String keys = global(properties.getProperty("com.sybase.jaguar.component.keys", "").trim());
                    String list = global(properties.getProperty("com.sybase.jaguar.component.list", "").trim());
                    
                    //ensure keys
                    if (keys.equals(""))
                        keys = remote + "Keys";
                    Dependency.lazyIDL(keys, true);
                    Definition definition = Definition.namesGet(keys);
                    if ( !(definition != null && definition instanceof SequenceDef) || 
                         !(((SequenceDef)definition)._element.unalias().globalName().equals(key)) )
                        if (!(definition != null && definition.isResultSet()))
                            defineIDL(keys, "typedef sequence < " + key + " > " + unscoped(keys) + ";");

                    //ensure list
                    if (list.equals(""))
                        list = remote + "List";
                    Dependency.lazyIDL(list, true);
                    definition = Definition.namesGet(list);
                    if ( definition == null || !(definition instanceof SequenceDef) || 
                         !(((SequenceDef)definition)._element.unalias().globalName().equals(remote)) )
                        defineIDL(list, "typedef sequence < ::" + remote + " > " + unscoped(list) + ";");
                    
                }
                
                if (!key.equals("")) //getPrimaryKey() method.
                {
                    // getPrimaryKey() is defined again unless the existing operation has only a
                    // return row of the key type.
                    String getKey = remote + "::getPrimaryKey";
                    String[][] parameters = null;
                    try { parameters = parameters(getKey); }
                    catch (LookupError e) { parameters = new String[0][]; }
                    if (parameters.length != 1 || !parameters[0][0].equals("return") || !parameters[0][1].equals(key))
                        defineIDL(getKey, key + " getPrimaryKey();" );
                }                

                // Non-com components get remove() raising CtsComponents::RemoveException when no
                // such operation exists.
                if (!model.equals("com")) //remove() method.
                {
                    String remove = remote + "::remove";
                    String[][] parameters = null;
                    try { parameters = parameters(remove); }
                    catch (LookupError e) { parameters = null; }
                    if (parameters == null)
                        defineIDL(remove, "void remove() raises (CtsComponents::RemoveException);" );
                }                

                // create() on the first home applies without a key or with automatic persistence.
                // The last operation whose name starts with "create" is checked: it must return
                // the remote interface and, for automatic persistence with a key, take exactly "in
                // <key>"; otherwise create() is defined again.
                if (home_first != null && (key.equals("") || ps.equals("automatic"))) //create() method.
                {
                    String create = home_first + "::create";
                    Definition definition = Definition.namesGet(home_first);
                    if (definition != null)
                    {
                        String[][] parameters = null;
                        if (definition._comment.indexOf("<!-- home -->") == -1)
                        {
                            setProperty(definition, "home", null);
                            generateIDL(definition);
                        }
                        for (List iter = definition._members; !iter.isEmpty(); iter = iter.tail())
                            if (iter.head() instanceof OperationDef)
                            {
                                OperationDef def = (OperationDef)iter.head();
                                if (def._name.startsWith("create"))
                                    parameters = parameters(home_first + "::" + def._name);
                            } 
                        if (parameters == null)
                            try { parameters = parameters(create); }
                            catch (LookupError e) { parameters = new String[0][]; }
                        String in = "";
                        if (ps.equals("automatic") && !key.equals("")) 
                            in = "in " + key + " primaryKey";
                        if (parameters.length == 0 ||
                            !parameters[0][0].equals("return") ||
                            !parameters[0][1].equals(remote) ||
                            (!in.equals("") &&
                                (parameters.length != 2 ||
                                 !parameters[1][0].equals("in") ||
                                 !parameters[1][1].equals(key))) )
                            defineIDL(create, "::" + remote + " create(" + in + ") raises (CtsComponents::CreateException);" );
                    }
                }                
                
                // findByPrimaryKey(in <key> primaryKey) is defined on the first home unless it
                // already returns the remote interface and takes one in parameter of the key type.
                if (home_first != null && !key.equals("")) //findByPrimaryKey() method.
                {
                    String findByPrimaryKey = home_first + "::findByPrimaryKey";
                    String[][] parameters = null;
                    try { parameters = parameters(home_first + "::findByPrimaryKey"); }
                    catch (LookupError e) { parameters = new String[0][]; }
                    if (parameters.length != 2 ||
                        !parameters[0][0].equals("return") ||
                        !parameters[0][1].equals(remote) ||
                        !parameters[1][0].equals("in") ||
                        !parameters[1][1].equals(key))
                    {
                        String in = "in " + key + " primaryKey";
                        defineIDL(findByPrimaryKey, "::" + remote + " findByPrimaryKey(" + in + ") raises (CtsComponents::FinderException);" );
                    }
                }                
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }

            //////////////////////////////
            //ensure method specific props  
            /////////////////////////////
            try
            {
                // Method flags are rebuilt from the IDL comments of every operation the component
                // now has.
                String[] component_one_ways = operations(compName);
                Hashtable deferred = new Hashtable();
                for (int i = 0; i < component_one_ways.length; i++)
                {
                    String key_ = component_one_ways[i];
                    Definition definition = null;
                    // Control operations are remembered by lower-case name; ordinary operations
                    // with the same name are removed from the remote interface further down.
                    if (key_.startsWith("!"))
                    {
                        key_ = Definition.namesKey(key_.substring(1));
                        definition = (Definition)Definition._controlNames.get(key_);
                        deferred.put(definition._name.toLowerCase(), definition);
                    }
                    else
                    {
                        key_ = Definition.namesKey(key_);
                        Dependency.lazyIDL(component_one_ways[i]);
                        definition = (Definition)Definition._names.get(key_);
                    }
                    if (definition != null && definition instanceof OperationDef)
                    {
                        OperationDef def = (OperationDef)definition;
                        Properties method_props = (Properties)methods.get(def._name);
                        // An operation with no stored properties gets an empty set, and each
                        // operation seen here is passed back through setMethods.
                        if (method_props == null)
                            method_props = new Properties();
                        methodFlags.put(def._name, method_props);
                        String flags = method_props.getProperty("com.sybase.jaguar.method.flags", "");
                        // Flags are normalised to a leading comma with spaces turned into commas,
                        // so "mq ro" becomes ",mq,ro". Each flag then starts with a comma, and the
                        // indexOf(",mq") style tests below match whole flag starts. Empty entries
                        // and the leading comma are not stored, or each define would add one.
                        flags = "," + flags.replace(' ', ',');
                
                        //primary key validation
                        flags = removeFlag("pk", flags);
                        // pk, ks and rs follow the IDL markers: a stored flag is removed and added
                        // back only when its marker is present.
                        if (def._comment.indexOf("<!-- pk -->") != -1) //explicit
                            flags = ",pk" + flags;
                            
                        //keyset flags
                        flags = removeFlag("ks", flags);
                        if (def._comment.indexOf("<!-- ks -->") != -1)//explicit
                            flags = ",ks" + flags;

                        //resultset flags
                        flags = removeFlag("rs", flags);
                        if (def._comment.indexOf("<!-- rs -->") != -1)//explicit
                            flags = ",rs" + flags;

                        //mq, ro and rl validation
                        if (def._comment.indexOf("<!-- queued -->") != -1 && flags.indexOf(",mq") == -1)//explicit
                            flags = ",mq" + flags;//queued
                        // mq, ro and rl are only ever added from markers, never removed, so flags
                        // set by hand stay.
                        if (def._comment.indexOf("<!-- readonly -->") != -1 && flags.indexOf(",ro") == -1)//explicit
                            flags = ",ro" + flags;//readonly 
                        if (def._comment.indexOf("<!-- onceonly -->") != -1 && flags.indexOf(",rl") == -1)//explicit
                            flags = ",rl" + flags;//onceonly 

                        //request key flags
                        flags = removeFlag("rk", flags);
                        // rk is set only for rl operations whose first parameter is an in
                        // CtsComponents::RequestKey.
                        if (flags.indexOf(",rl") != -1 && !def._parameters.isEmpty())
                        {
                            ParameterDef param = (ParameterDef)def._parameters.head();
                            if ( param._mode == 8 &&
                                 param._type.globalName().equals("CtsComponents::RequestKey") )
                                flags = ",rk" + flags;//request key
                        }
                        // Runs of commas collapse and edge commas go: ",pk,,mq," is stored as
                        // "pk,mq".
                        method_props.put("com.sybase.jaguar.method.flags", flags.replaceAll(",+", ",").replaceAll("^,|,$", ""));
                    }
                }
                      
                //remove the methods matching control operations, and regenerate only if any have been removed.
                boolean regenerate = false;           
                for (int flagIndex = 0; flagIndex < component_one_ways.length; flagIndex++)
                {
                    String key_ = component_one_ways[flagIndex];
                    if (!key_.startsWith("!"))
                    {
                        Definition definition = Definition.namesGet(key_);
                        if (definition != null)
                            if (deferred.get(definition._name.toLowerCase()) != null)
                            {
                                definition.remove();
                                regenerate = true;
                            }
                    }
                }
                if (regenerate)
                    remote_def.generateIDL();  
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
            MethodProps.setMethods(properties, methodFlags);
        }
    }

private String getIds(InterfaceDef def, String ids) throws Exception {
    String id = def.id(Definition._options);
    if (ids.indexOf(id) == -1) {
      if (!ids.equals("")) ids += ",";
      ids += id;
    }
    List list = def._inherits;
    while (!list.isEmpty()) {
      Definition obj = (Definition)list.head();
      InterfaceDef idef = obj.getInterfaceDef(def);
      ids = getIds(idef, ids);
      list = list.tail();
    } 
    return ids;
}

/**
 ** set the default storage property when none is given.
 **/
private void setStorage(String name, Properties props) {
    if (props.getProperty("com.sybase.jaguar.component.storage", "").trim().equals("")) {
      String storage = "CtsComponents/JdbcStorage";
      String cache = "JavaCache";
      // Example: component "P/C" gets storage
      // CtsComponents/JdbcStorage(cache=JavaCache,table=ps_C).
      String table = "ps_" + afterLastSlash(name);
      props.put("com.sybase.jaguar.component.storage",
        storage + "(cache=" + cache + ",table=" + table + ")");
    }
}

/**
 * The component's keys sequence type as a one-element list, or an empty list when there is no
 * remote interface or no such definition.
 */
private List getKeys(Properties props) {
    String remote = props.getProperty("com.sybase.jaguar.component.remote", "");
    if (!remote.equals("")) {
      String keys = props.getProperty("com.sybase.jaguar.component.keys", remote + "Keys");
      Dependency.lazyIDL(keys);
      Definition def = Definition.namesGet(keys);
      if (def != null) return new List(def, List.EMPTY);
    }
    return List.EMPTY;
}

/**
 * The component's list sequence type, found the same way as the keys type, with the default name
 * "<remote>List".
 */
private List getList(Properties props) {
    String remote = props.getProperty("com.sybase.jaguar.component.remote", "");
    if (!remote.equals("")) {
      String listName = props.getProperty("com.sybase.jaguar.component.list", remote + "List");
      Dependency.lazyIDL(listName);
      Definition def = Definition.namesGet(listName);
      if (def != null) return new List(def, List.EMPTY);
    }
    return List.EMPTY;
}

/**
 * Removes the first ",flag" match: removeFlag("pk", ",pk,ro") gives ",ro", and flags without it
 * come back unchanged.
 */
private String removeFlag(String flag, String flags) {
    int index = flags.indexOf("," + flag);
    if (index != -1) {
      flags = flags.substring(0, index) + flags.substring(index + flag.length() + 1);
    }
    return flags;
}

/**
 ** define an empty interface (name) unless one already exists.
 **/
private void deriveInterface(String name, String doc) throws UpdateError {
    Dependency.lazyIDL(name, true);
    Definition def = Definition.namesGet(name);
    // a definition that differs only in case does not count
    if (def != null && name != null && def.globalName() != null
        && name.equalsIgnoreCase(def.globalName()) && !name.equals(def.globalName()))
      def = null;
    if (def == null) {
      int colons = name.lastIndexOf("::");
      String simple = colons == -1 ? name : name.substring(colons + 2);
      // Example: name "P::C" with doc "Component P/C Remote Interface" defines "interface C {};"
      // with that comment inside module P.
      if (!doc.equals("")) doc = "/**\n ** " + doc + ".\n **/\n";
      defineIDL(name, doc + "interface " + simple + " {};");
      return;
    }
    // An existing definition of that name that is not an interface is an error naming its kind.
    if (!(def instanceof InterfaceDef)) {
      throw new UpdateError("derive: " + name + ErrorMessage.getString("JAGNOIN")
        + def.kind() + ")");
    }
}

private UpdateError cannotWrite(FileNotFoundException e, String file) {
    String msg = e.toString();
    try {
      // the file is readable, so writing failed on permissions
      new FileInputStream(file).close();
      msg = "cannot update " + file + " - check file permissions. " + e.getMessage();
    } catch (Exception ex) {}
    return new UpdateError(msg);
}

/**
 * Creates the parent folders of a file path; a path whose last separator is at position 0 needs
 * none.
 */
private void mkdirs(String path) throws IOException {
    int slash = path.lastIndexOf(File.separator);
    if (slash != 0) {
      String dir = path.substring(0, slash);
      new File(dir).mkdirs();
    }
}

/**
 * Converts '/' to the platform separator, creates the parent folders and returns the converted
 * path.
 */
private String mkfile(String path) throws IOException {
    String file = path.replace('/', File.separatorChar);
    mkdirs(file);
    return file;
}

/**
 ** map a repository file name to its canonical path,
 ** creating the parent directories.
 **/
private String locate(String name) throws IOException {
    // Absolute names are returned untouched and no folders are created for them.
    if (new File(name).isAbsolute()) return name;
    String file = name.replace('\\', '/');
    // A "cpplib/" prefix is stripped, and the name is then placed by its form below.
    if (file.startsWith("cpplib/")) file = file.substring(7);
    String lower = file.toLowerCase();
    String path;
    // afconfig.dat lives in the ini folder on Windows and in the config folder elsewhere.
    if (file.equals("afconfig.dat")) {
      if (System.getProperty("os.name").startsWith("Windows"))
        path = _jagdir + "/ini/afconfig.dat";
      else
        path = _jagdir + "/config/afconfig.dat";
    } else if (!file.startsWith("java/classes") && !file.startsWith("html/classes")) {
      // WEB-INF files stay under the repository; other .class files go to html/classes.
      if (file.indexOf("WEB-INF") != -1) {
        path = _jagdir + "/Repository/" + file;
      } else if (file.endsWith(".class")) {
        path = _jagdir + "/html/classes/" + file;
      } else if (!lower.endsWith(".dll") && !lower.endsWith(".so") || lower.indexOf('/') != -1) {
        if (file.length() > 0 && Character.isDigit(file.charAt(0)))
          path = _jagdir + "/tmpgen/" + _serverName + "/" + file;
        else
          path = _repdir + "/" + file;
      } else {
        path = _jagdir + "/cpplib/" + file.substring(file.lastIndexOf('/') + 1);
      }
    } else {
      // java/classes and html/classes paths are taken relative to _jagdir.
      path = _jagdir + "/" + file;
    }
    String local = path.replace('/', File.separatorChar);
    mkfile(local);
    return new File(local).getCanonicalPath();
}

/**
 ** return components in (name).
 **/
private List listComponents(String kind, String name) throws Exception {
    if (kind.equals("Component")) {
      // ***** listing components in a single component means DOING NOTHING *****
      return new List(name, List.EMPTY); 
    } else if (kind.equals("WebApplication")) {
      // construct the list of web components
      String dir = _repdir + File.separator +
                   "Servlet" + File.separator + name;
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=0; i<props.length; i++) {
        String app = props[i];
        // Drops ".props": "C.props" becomes "C".
        app = app.substring(0, app.length() - 6);
        list = new List("Servlet/" + name + "/" + app, list);
      }
      return List.reverse(list);
    } else if (kind.equals("Application")) {
      List list = List.EMPTY;
      Properties props = loadProps("Application", name);
      List pkgs = getPropertyAsList(props, "com.sybase.jaguar.application.packages");
      List webs = getPropertyAsList(props, "com.sybase.jaguar.application.webapplications");
      List clients = getPropertyAsList(props, "com.sybase.jaguar.application.clientapplications");
      for (List keys = pkgs; !keys.isEmpty(); keys = keys.tail()) {
        String item = (String)keys.head();
        list = List.append(listComponents("Package", item), list);
      }
      for (List keys = webs; !keys.isEmpty(); keys = keys.tail()) {
        String item = (String)keys.head();
        list = List.append(listComponents("WebApplication", item), list);
      }
      for (List keys = clients; !keys.isEmpty(); keys = keys.tail()) {
        String item = (String)keys.head();
        list = List.append(listComponents("ClientApplication", item), list);
      }
      return List.reverse(list);
    } else if (kind.equals("Servlet")) {
      return new List("Servlet/" + name, List.EMPTY);
    } else if (kind.equals("Package")) {
      // construct the list of components
      String dir = _repdir + File.separator +
                   "Component" + File.separator + name;
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=0; i<props.length; i++) {
        String app = props[i];
        app = app.substring(0, app.length() - 6);
        list = new List(name + "/" + app, list);
      }
      return List.reverse(list);
    } else if (kind.indexOf("*Package") != -1) {
      // return list of Package components
      String dir = _repdir + File.separator + "Package";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      // Packages are walked from last to first and each list is prepended, so the result follows
      // the folder listing order.
      for (int i=props.length-1; i>=0; i--) {
        String comp = props[i];
        list = List.append(listComponents("Package", comp.substring(0, comp.length() - 6)), list);
      }
      return list;
    } else if (kind.indexOf("*Servlet") != -1) {
      // return list of Servlet components
      String dir = _repdir + File.separator + "Servlet";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=0; i<props.length; i++) {
        String app = props[i];
        app = app.substring(0, app.length() - 6);
        list = new List("Servlet/" + app, list);
      }
      return List.reverse(list);
    } else if (kind.indexOf("*WebApplication") != -1) {
      // return list of WebApplication components
      String dir = _repdir + File.separator + "WebApplication";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=props.length-1; i>=0; i--) {
        String comp = props[i];
        list = List.append(listComponents("WebApplication", comp.substring(0, comp.length() - 6)), list);
      }
      return list;
    } else if (kind.indexOf("*Application") != -1) {
      // return list of Application components
      String dir = _repdir + File.separator + "Application";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=props.length-1; i>=0; i--) {
        String comp = props[i];
        list = List.append(listComponents("Application", comp.substring(0, comp.length() - 6)), list);
      }
      return list;
    }
    // return empty list for all other cases
    return List.EMPTY;
}

/**
 * Splits a property on commas and semicolons, trimming entries and skipping empty ones: " a; b,,c
 * " gives [a, b, c], and a missing property gives an empty list.
 */
private List getPropertyAsList(Properties props, String key) {
  List list = List.EMPTY;
  String source = props.getProperty(key, "").
  replace(';', ',');
  while (true) {
    String item;
    int comma = source.indexOf(',');
    if (comma == -1) {
       item = source;
       source = "";
    } else {
      item = source.substring(0, comma);
      source = source.substring(comma+1);
    } 
    item = item.trim();
    if (item.length() == 0) {
      if (source.equals("")) break;
      else continue;
    }
    list = new List(item, list);
  }
  return List.reverse(list);
}

/**
 * for the specified component name, compute the list of its reachable
 * interfaces. Also computed is a list of errors discovered.
 *
 * @param cname component name
 * @param props the component properties
 * @return list of (InterfaceDef)s
 */
private List listInterfaces(String cname, 
  Properties props, Vector errors) throws Exception {
  return listInterfaces(cname, props, "interfaces", errors);
}

/**
 * for the specified component name, compute the list of its reachable
 * home interfaces. Also computed is a list of errors discovered.
 *
 * @param cname component name
 * @param props the component properties
 * @return list of (InterfaceDef)s
 */
private List homeInterfaces(String cname, 
  Properties props, Vector errors) throws Exception {
  return listInterfaces(cname, props, "home", errors);
}


/**
 * for the specified component name, compute the list of its reachable
 * interfaces. Also computed is a list of errors discovered.
 *
 * @param cname component name
 * @param props the component properties
 * @param propKey the property key (eg "interfaces"/"home") for component
 * @return list of (InterfaceDef)s
 */
private List listInterfaces(String cname, 
  Properties props, String propKey, Vector errors) throws Exception {
  // each element is an InterfaceDef
  List iface = List.EMPTY;
  // maintain a table to prevent duplicates
  Hashtable table = new Hashtable();
  // for each published interface (generates errors)
  List keys = getPropertyAsList(props, 
    "com.sybase.jaguar.component." + propKey);
  while (!keys.isEmpty()) {
    // get the interface name
    String iname = (String)keys.head();
    // find its definition
    Dependency.lazyIDL(iname);
    Definition def = Definition.namesGet(iname);
    if (def != null && !(def instanceof InterfaceDef))
       def = null;
    if (def == null) {
      String msg = "Unknown interface '" + iname + 
        "' for component " + cname;
      // Each unknown name is reported once even when it is listed twice.
      if (!errors.contains(msg)) errors.addElement(msg);
    } else if (table.get(iname) == null) {
      iface = new List(def, iface); 
      table.put(iname, def);
    }
    keys = keys.tail();
  }
  // for each reached interface, find other reached interfaces
  boolean grew = true;
  // Bases are added until a full pass adds nothing, so bases of bases are reached; the result
  // lists the named interfaces first in property order, then the bases in the order found.
  while (grew) {
    grew = false;
    List defs = iface;
    while (!defs.isEmpty()) {
      InterfaceDef def = (InterfaceDef)defs.head();
      List bases = def._inherits;
      while (! bases.isEmpty()) {
        InterfaceDef base = (InterfaceDef)bases.head();
        String basename = base.globalName();
        if (table.get(basename) == null) {
          table.put(basename, base);
          iface = new List(base, iface);
          grew = true;
        }
        bases = bases.tail();
      }
      defs = defs.tail();
    }
  }
  return List.reverse(iface);
}

/** 
 ** delete directory (dir).
 **/

private static void deleteDir(String dir) {
    // Removes files and subfolders before the folder itself; a missing path is ignored.
    File file = new File(dir);
    if (!file.exists()) return;
    String[] files = file.list();
    if (files.length == 0) {
      file.delete();
      return;
    }
    for (int i=0; i< files.length; i++) {
      String name = files[i];
      String path = dir + File.separator + name;
      file = new File(path);
      if (file.isFile()) {
        file.delete();
      } else {
        deleteDir(path);
      }
    }
    file = new File(dir);
    file.delete();
}

/** 
 * initialize state and prepare for null repository image.
 */
private void flush() {
    // Clears the include cache and the name table, seeds the basic types again and reruns the
    // upgrade scan, then clears the property cache so later loads read the files again.
    Preprocessor._include.clear();
    _diffs.rejectChanges();
    _diffs.clear();
    builtin();
    upgrade();
    _cache.clear();
}

/**
 ** save the implementation registration info of a Server, ConnCache or Role.
 **/
private void saveImplRepositoryProps(String kind, String name, Properties props) throws LookupError {
    // For Server, ConnCache and Role only, copies the properties onto the matching object in the
    // management configuration, creating it when missing, and saves that configuration; other
    // kinds return at once.
    if (entityHasImplInfo(kind)) {
      try {
        SAFadm config = getConfigFile();
        JRepository repository = new JRepository(config);
        if (kind.equals("Server")) {
          JServer server = repository.getServer(name);
          if (server == null) server = new JServer(name, repository, 0);
          saveServerProps(server, props, name);
          repository.saveConfig();
          return;
        }
        if (kind.equals("ConnCache")) {
          JConnectionCache cache = repository.getConnectionCache(name);
          if (cache == null) cache = new JConnectionCache(name, repository);
          saveConnectionCacheProps(cache, props, name);
          repository.saveConfig();
          return;
        }
        if (!kind.equals("Role")) return;
        // Roles need the security component initialised before they can be looked up.
        repository.initSecurityComponent();
        JRole role = repository.getRole(name);
        if (role == null) role = new JRole(name, repository);
        saveRoleProps(repository, role, props, name);
        repository.saveConfig();
        return;
      } catch (DuplicateElementException e) {
        throw new LookupError(kind + " " + name + " - " + e.toString());
      } catch (JException e) {
        throw new LookupError(kind + " " + name + " - " + e.toString());
      }
    }
}


	/**
	 * <code>saveServerProps</code>.
	 *
	 * @param server a <code>JServer</code> value
	 * @param props a <code>Properties</code> value
	 * @param repEntityName a <code>String</code> value
	 * @exception JException if an error occurs
	 */

	private void saveServerProps(JServer server, java.util.Properties props, String repEntityName)
		throws JException
	{
		String keystr;

		String base = new String("com.sybase.jaguar.server.");

		// Get the properties for the Server under consideration, and load
		// them into the corresponding JServer object.

		keystr = new String(base + "description");
		// Each setting is copied only when its key is present; an empty value is passed on as
		// well, except for logfilesize, netbufsize, stacksize and http.logsize, which skip empty
		// values.
		String descValue = (String)props.get(keystr);
		if (descValue != null) {
			server.setImplDescription(descValue);
		}

		keystr = new String(base + "apichk");
		String apichkValue = (String)props.get(keystr);
		if (apichkValue != null) {
			server.setAPICheck(apichkValue);
		}

		keystr = new String(base + "truncatelog");
		String truncatelogValue = (String)props.get(keystr);
		if (truncatelogValue != null) {
			server.setTruncateLog(truncatelogValue);
		}

		keystr = new String(base + "disconnect");
		String disconnectValue = (String)props.get(keystr);
		if (disconnectValue != null) {
			server.setDisconnect(disconnectValue);
		}

		keystr = new String(base + "logfilename");
		String logfilenameValue = (String)props.get(keystr);
		if (logfilenameValue != null) {
			server.setLogFileName(logfilenameValue);
		}

		keystr = new String(base + "logfilesize");
		String logfilesizeValue = (String)props.get(keystr);
		if (logfilesizeValue != null && (!logfilesizeValue.equals(""))) {
			server.setLogFileSize(logfilesizeValue);
		}

		keystr = new String(base + "netbufsize");
		String netbufsizeValue = (String)props.get(keystr);
		if (netbufsizeValue != null && (!netbufsizeValue.equals(""))) {
			server.setNetBufSize(netbufsizeValue);
		}

		keystr = new String(base + "stacksize");
		String stacksizeValue = (String)props.get(keystr);
		if (stacksizeValue != null && (!stacksizeValue.equals(""))) {
			server.setStackSize(stacksizeValue);
		}

		keystr = new String(base + "maxconnections");
		String maxconnectionsValue = (String)props.get(keystr);
		if (maxconnectionsValue != null) {
			server.setNumConnections(maxconnectionsValue);
		}

		keystr = new String(base + "maxthreads");
		String maxthreadsValue = (String)props.get(keystr);
		if (maxthreadsValue != null) {
			server.setNumThreads(maxthreadsValue);
		}

		keystr = new String(base + "keytabfile");
		String keyTabFile = (String)props.get(keystr);
		if (keyTabFile != null) {
			server.setKeyTabFile(keyTabFile);
		}

		keystr = new String(base + "principalname");
		String principalValue = (String)props.get(keystr);
		if (principalValue != null) {
			server.setPrincipalName(principalValue);
		}

		keystr = new String(base + "intffilename");
		String interfacesValue = (String)props.get(keystr);
		if (interfacesValue != null) {
			server.setInterfacesFileName(interfacesValue);
		}

		keystr = new String(base + "traceattentions");
		String traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceAttentions(traceValue);
		}

		keystr = new String(base + "tracenetdriver");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceNetDriver(traceValue);
		}

		keystr = new String(base + "tracenetrequests");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceNetRequests(traceValue);
		}

		keystr = new String(base + "tracetdsdata");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceTDSData(traceValue);
		}

		keystr = new String(base + "tracetdshdr");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceTDSHeader(traceValue);
		}

		keystr = new String(base + "nativemutex");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setNativeMutex(traceValue);
		}

		keystr = new String(base + "txmodel");
		String txModelValue = (String)props.get(keystr);
		if (txModelValue != null) {
			server.setTransactionModel(txModelValue);
		}

		keystr = new String(base + "authentication");
		String authentcnValue = (String)props.get(keystr);
		if (authentcnValue != null) {
			server.setAuthentication(authentcnValue);
		}

		keystr = new String(base + "validateusersgroups");
		String validateValue = (String)props.get(keystr);
		if (validateValue != null) {
			server.setValidateUsersAndGroups(validateValue);
		}

		keystr = new String(base + "codebase");
		String codebaseValue = (String)props.get(keystr);
		if (codebaseValue != null) {
			server.setCodeBase(codebaseValue);
		}


		// Get the event handler properties.
		keystr = new String(base + "handler.connevent");
		// handler.* keys map to the server's event names: connevent to SRV_CONNECT, initevent to
		// INITIALIZATION, and so on for each event.
		String handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_CONNECT", handlerValue);
		}

		keystr = new String(base + "handler.disconnevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_DISCONNECT", handlerValue);
		}

		keystr = new String(base + "handler.startevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_START", handlerValue);
		}

		keystr = new String(base + "handler.stopevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_STOP", handlerValue);
		}

		keystr = new String(base + "handler.errorevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("ERROR", handlerValue);
		}

		keystr = new String(base + "handler.initevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("INITIALIZATION", handlerValue);
		}

		keystr = new String(base + "handler.langevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_LANGUAGE", handlerValue);
		}

		keystr		= new String(base + "handler.rpcevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_RPC", handlerValue);
		}

		keystr = new String(base + "handler.attnevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_ATTENTION", handlerValue);
		}

		keystr = new String(base + "handler.crsrevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_CURSOR", handlerValue);
		}

		keystr = new String(base + "handler.dynamicevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_DYNAMIC", handlerValue);
		}

		keystr = new String(base + "handler.msgevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_MSG", handlerValue);
		}

		keystr = new String(base + "handler.optionevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_OPTION", handlerValue);
		}

		keystr = new String(base + "handler.bulkevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_BULK", handlerValue);
		}

		// Get the HTTP Configuration properties.
		JHTTPConfiguration httpObj = server.getHTTPConfiguration();

		keystr = new String(base + "http.description");
		String httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDescription(httpPropValue);
		}

		keystr = new String(base + "http.domainname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDomainName(httpPropValue);
		}

		keystr = new String(base + "http.docroot");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDocumentRoot(httpPropValue);
		}

		keystr = new String(base + "http.defaultfile");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDefaultFile(httpPropValue);
		}

		keystr = new String(base + "http.numthreads");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setNumThreads(httpPropValue);
		}

		keystr = new String(base + "http.maxthreads");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setMaxThreads(httpPropValue);
		}

		keystr = new String(base + "http.logsize");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null && (!httpPropValue.equals(""))) {
			httpObj.setLogSize(httpPropValue);
		}

		keystr = new String(base + "http.truncatelog");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setLogTruncate(httpPropValue);
		}

		keystr = new String(base + "http.errlogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setErrorLogName(httpPropValue);
		}

		keystr = new String(base + "http.reqlogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setRequestLogName(httpPropValue);
		}

		keystr = new String(base + "http.servletlogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setServletLogName(httpPropValue);
		}

		keystr = new String(base + "http.proxylogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setProxyLogName(httpPropValue);
		}

	}


	/**
	 * Method to set the connection cache properties from the given
	 * properties on the connection cache object.
	 *
	 * <code>saveConnectionCacheProps</code>.
	 *
	 * @param conCache a <code>JConnectionCache</code> value
	 * @param props a <code>Properties</code> value
	 * @param repEntityName a <code>String</code> value
	 * @exception JException if an error occurs
	 */

	private void saveConnectionCacheProps(JConnectionCache conCache,
					java.util.Properties props,
					String repEntityName) throws JException
	{

		String keystr;
		String cachePropValue = null;

		String base = new String("com.sybase.jaguar.conncache.");

		// Only keys present in the properties are copied; absent keys leave the cache's current
		// setting as it is.
		keystr = new String(base + "description");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setDescription(cachePropValue);
		}

		keystr			= new String(base + "username");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setUserName(cachePropValue);
		}

		keystr = new String(base + "password");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setPassword(cachePropValue);
		}

		keystr = new String(base + "remotesvrname");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setRemoteServerName(cachePropValue);
		}

		keystr = new String(base + "checkallowed");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setCheckAllowed(cachePropValue);
		}

		keystr = new String(base + "conlibdll");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setConlibDLL(cachePropValue);
		}

		keystr = new String(base + "conlibname");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setConlibName(cachePropValue);
		}

		keystr = new String(base + "cachesize");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setCacheSize(cachePropValue);
		}

		keystr = new String(base + "cachebyname");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setCacheByName(cachePropValue);
		}

	}


	/**
	 * Method to set the role properties from the given properties on the
	 * role object. The resulting list of authorized users is written back
	 * into the properties.
	 *
	 * <code>saveRoleProps</code>.
	 *
	 * @param repository a <code>JRepository</code> value
	 * @param role a <code>JRole</code> value
	 * @param props a <code>Properties</code> value
	 * @param repEntityName a <code>String</code> value
	 * @exception JException if an error occurs
	 */

	private void saveRoleProps(JRepository repository,
					JRole role,
					java.util.Properties props,
					String repEntityName) throws JException
	{
		String keystr;
		String rolePropValue = null;

		String base = new String("com.sybase.jaguar.role.");

		keystr = new String(base + "description");
		rolePropValue = (String)props.get(keystr);
		if (rolePropValue != null) {
			role.setDescription(rolePropValue);
		}

		keystr		= new String(base + "roleowner");
		rolePropValue = (String)props.get(keystr);
		if (rolePropValue != null) {
			role.setOwner(rolePropValue);
		}


		// Each list is cleared from the role before the new one is added, so the property becomes
		// the role's entire list. jagadmin is never removed from the authorized users;
		// removeRoleInfo reports whether it was there.
		java.util.Enumeration oldAuthorizedUsers  =   role.getAuthorizedUserNames();
		boolean foundJaguarAdmin = false;
		if (oldAuthorizedUsers != null)
		{
		  foundJaguarAdmin = removeRoleInfo (
				  repository,
				  role,
				  oldAuthorizedUsers,
				  "authorizedusers");
		}



		StringBuffer sb = new StringBuffer ("");

		keystr	  = new String(base + "authorizedusers");
		String userPropValue = (String)props.get(keystr);
		// As for the other role lists, addRoleInfo is skipped when the property is absent. Its
		// return value and the old flag decide whether jagadmin is restored.
		boolean foundJaguarAdminNew = userPropValue != null && addRoleInfo (
									role,
									 userPropValue,
									 "authorizedusers",
									 foundJaguarAdmin);


		System.out.println (ErrorMessage.getString ("JAGNUSL") + userPropValue);
		System.out.println (ErrorMessage.getString ("JAGNEWL") + foundJaguarAdminNew);
		System.out.println (ErrorMessage.getString ("JAGOLDL") + foundJaguarAdmin);

		// The stored authorizedusers is rebuilt: jagadmin goes back in front when it was in the
		// old list but not the new one. Example: old list with jagadmin and new "u1" gives
		// "jagadmin,u1"; no property gives "jagadmin".
		if ( userPropValue != null )
		{
		  if( userPropValue.length()!=0)
		  {
		    if (foundJaguarAdminNew == false && foundJaguarAdmin == true)
		      sb.append ("jagadmin,");

		    sb.append( userPropValue);
		  }
		}
		else
		{
		  if (foundJaguarAdmin == true)
		   sb.append("jagadmin");
		  }


		props.put (
			new String (base + "authorizedusers"),
			sb.toString ()
		);

		java.util.Enumeration oldExcludedUsers		=  role.getExcludedUserNames();
		if (oldExcludedUsers != null)
		{
		   removeRoleInfo (
								repository,
								role,
								oldExcludedUsers,
								"excludedusers");
		}

		keystr	  = new String(base + "excludedusers");
		userPropValue = (String)props.get(keystr);
		if ( userPropValue != null)
		{
			addRoleInfo (
									role,
									userPropValue,
									"excludedusers",
									false);
		}

		//do the same for authorized groups

		java.util.Enumeration oldAuthorizedGroups = role.getAuthorizedGroupNames();
		if (oldAuthorizedGroups != null)
		{
		  removeRoleInfo (
								repository,
								role,
								oldAuthorizedGroups,
								"authorizedgroups");
		}

		keystr	      = new String(base + "authorizedgroups");
		String groupPropValue = (String)props.get(keystr);
		if (groupPropValue != null)
		{
			addRoleInfo (
									role,
									groupPropValue,
									"authorizedgroups",
									false);
		}

		java.util.Enumeration oldExcludedGroups	 = role.getExcludedGroupNames();
		if (oldExcludedGroups != null)
		{
			removeRoleInfo (
						repository,
						role,
						oldExcludedGroups,
						"excludedgroups");

		}

		keystr					 = new String(base+"excludedgroups");
		String excludedGroupsPropValue = (String)props.get(keystr);
		if (excludedGroupsPropValue != null)
		{

			addRoleInfo (
						role,
						excludedGroupsPropValue,
						"excludedgroups",
						false);
		}
		//do the same for digital id's

		java.util.Enumeration oldExcludedDigitalIDs = role.getAuthorizedDigitalIDNames ();

		if (oldExcludedDigitalIDs != null)
		{
			removeRoleInfo (
						repository,
						role,
						oldExcludedDigitalIDs,
						"authorizeddigitalids");
		}
		keystr	      = new String(base+"authorizeddigitalids");
		String newAuthorizedDigitalIDs = (String)props.get(keystr);
		if (newAuthorizedDigitalIDs != null)
		{
			addRoleInfo (
						role,
						newAuthorizedDigitalIDs,
						"authorizeddigitalids",
						false);
		}

		oldExcludedDigitalIDs =  role.getExcludedDigitalIDNames();
		if (oldExcludedDigitalIDs != null)
		{
			removeRoleInfo (
						repository,
						role,
						oldExcludedDigitalIDs,
						"excludeddigitalids");
		}
		keystr					= new String(base + "excludeddigitalids");
		String newExcludedDigitalIDNames	= (String)props.get(keystr);
		if (newExcludedDigitalIDNames != null)
		{
		 addRoleInfo (
		   role,
		   newExcludedDigitalIDNames,
		   "excludeddigitalids",
		   false);
		}
	}

	// -------------------------------------------------------------------------
	//
	/**
	 * <code>retrieveImplRepositoryProps</code>.
	 */
	private void retrieveImplRepositoryProps (
		String type,
		String name,
		java.util.Properties props
	)
		throws LookupError
	{


		// Reads a Server, ConnCache or Role from a read-only local management repository into
		// props; an entity missing there is a LookupError, and other kinds return at once.
		if ( !entityHasImplInfo (type))
		{

			return;

		}
		try
		{

			JRepository repository = new JRepository ("r", "LOCAL");
			if (type.equals ("Server"))
			{
				JServer server = repository.getServer (name);
				if (server == null)
				throw  new LookupError (type + " " + name + " - " + ErrorMessage.getString
													  ("JAGDNER"));
				loadServerProps (server, props, name);
			}
			else if (type.equals ("ConnCache"))
			{
				JConnectionCache cCache = repository.getConnectionCache (name);
				if (cCache == null)
				{
				throw  new LookupError (type + " " + name + " - " + ErrorMessage.getString
													  ("JAGDNER"));
				}
				loadConnectionCacheProps (cCache, props, name);
			}
			else if (type.equals ("Role"))
			{
			JRole role = null;
			repository.initSecurityComponent ();
			role = repository.getRole (name);
			if (role == null)
			  throw  new LookupError (type + " " + name + " - " + ErrorMessage.getString
													  ("JAGDNER"));
			loadRoleProps (role, props, name);
			}
		}
		catch (JException e)
			{
			throw  new LookupError (type + " " + name + " - " + e.toString());
		}
	}


    /**
     * The reverse of saveServerProps: each non-empty value becomes its property, so empty settings
     * never override values read from the file.
     */
    private void loadServerProps(JServer aServer, Properties aProps, String aReposName)
    throws JException {

        String prefix = new String("com.sybase.jaguar.server.");

        String value = aServer.getImplDescription();
        if (value.length() != 0)
              aProps.put(new String(prefix + "description" ), value);

        value = aServer.getAPICheck();
        if (value.length() != 0)
              aProps.put(new String(prefix + "apichk"), value);

        value = aServer.getTruncateLog();
        if (value.length() != 0)
              aProps.put(new String(prefix + "truncatelog"), value);

        value = aServer.getDisconnect();
        if (value.length() != 0)
              aProps.put(new String(prefix + "disconnect"), value);

        value = aServer.getLogFileName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "logfilename"), value);

        value = aServer.getLogFileSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "logfilesize"), value);

        value = aServer.getNetBufSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "netbufsize"), value);

        value = aServer.getStackSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "stacksize"), value);

        value = aServer.getNumConnections();
        if (value.length() != 0)
              aProps.put(new String(prefix + "maxconnections"), value);

        value = aServer.getNumThreads();
        if (value.length() != 0)
              aProps.put(new String(prefix + "maxthreads"), value);

        value = aServer.getKeyTabFile();
        if (value.length() != 0)
              aProps.put(new String(prefix + "keytabfile"), value);

        value = aServer.getPrincipalName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "principalname"), value);

        value = aServer.getInterfacesFileName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "intffilename"), value);

        value = aServer.getTraceAttentions();
        if (value.length() != 0)
              aProps.put(new String(prefix + "traceattentions"), value);

        value = aServer.getTraceNetDriver();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracenetdriver"), value);

        value = aServer.getTraceNetRequests();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracenetrequests"), value);

        value = aServer.getTraceTDSData();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracetdsdata"), value);

        value = aServer.getTraceTDSHeader();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracetdshdr"), value);

        value = aServer.getNativeMutex();
        if (value.length() != 0)
              aProps.put(new String(prefix + "nativemutex"), value);

        value = aServer.getTransactionModel();
        if ( value.length() != 0)
              aProps.put(new String(prefix + "txmodel"), value);

        value = aServer.getAuthentication();
        if (value.length() != 0)
              aProps.put(new String(prefix + "authentication"), value);

        value = aServer.getValidateUsersAndGroups();
        if (value.length() != 0)
              aProps.put(new String(prefix + "validateusersgroups"), value);

        value = aServer.getCodeBase();
        if (value.length() != 0)
              aProps.put(new String(prefix + "codebase"), value);

        value = aServer.getEventHandler("SRV_CONNECT");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.connevent"), value);

        value = aServer.getEventHandler("SRV_DISCONNECT");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.disconnevent"), value);

        value = aServer.getEventHandler("SRV_START");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.startevent"), value);

        value = aServer.getEventHandler("SRV_STOP");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.stopevent"), value);

        value = aServer.getEventHandler("ERROR");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.errorevent"), value);

        value = aServer.getEventHandler("INITIALIZATION");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.initevent"), value);

        value = aServer.getEventHandler("SRV_LANGUAGE");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.langevent"), value);

        value = aServer.getEventHandler("SRV_RPC");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.rpcevent"), value);

        value = aServer.getEventHandler("SRV_ATTENTION");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.attnevent"), value);

        value = aServer.getEventHandler("SRV_CURSOR");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.crsrevent"), value);

        value = aServer.getEventHandler("SRV_DYNAMIC");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.dynamicevent"), value);

        value = aServer.getEventHandler("SRV_MSG");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.msgevent"), value);

        value = aServer.getEventHandler("SRV_OPTION");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.optionevent"), value);

        value = aServer.getEventHandler("SRV_BULK");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.bulkevent"), value);
              
        JHTTPConfiguration http = aServer.getHTTPConfiguration();

        value = http.getName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".name"), value);

        value = http.getDescription();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".description"), value);

        value = http.getDomainName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".domainname"), value);

        value = http.getDocumentRoot();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".docroot"), value);

        value = http.getDefaultFile();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".defaultfile"), value);

        value = http.getNumThreads();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".numthreads"), value);

        value = http.getMaxThreads();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".maxthreads"), value);

        value = http.getLogDirectory();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".logdir"), value);

        value = http.getLogSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".logsize"), value);

        value = http.getLogTruncate();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".truncatelog"), value);

        value = http.getErrorLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".errlogname"), value);

        value = http.getRequestLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".reqlogname"), value);

        value = http.getServletLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".servletlogname"), value);

        value = http.getProxyLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".proxylogname"), value);
    }


    /**
     * The same rule for connection caches: only non-empty values are copied into the properties.
     */
    private void loadConnectionCacheProps(JConnectionCache aCacheGroup,
                 Properties aProps, String aReposName) {

        String prefix = new String("com.sybase.jaguar.conncache.");
        String value = aCacheGroup.getDescription();
        if (value.length() != 0)
              aProps.put(new String(prefix + "description" ), value);

        value = aCacheGroup.getUserName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "username"), value);

        value = aCacheGroup.getPassword();
        if (value.length() != 0)
              aProps.put(new String(prefix + "password"), value);

        value = aCacheGroup.getRemoteServerName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "remotesvrname"), value);

        value = aCacheGroup.getServiceName();
        if (value.length() != 0)
              aProps.put(new String(prefix+"servicename"), value);

        value = aCacheGroup.getCheckAllowed();
        if (value.length() != 0)
              aProps.put(new String(prefix+"checkallowed"), value);

        value = aCacheGroup.getConlibDLL();
        if (value.length() != 0)
              aProps.put(new String(prefix + "conlibdll"), value);

        value = aCacheGroup.getConlibName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "conlibname"), value);

        value = aCacheGroup.getCacheSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "cachesize"), value);

        value = aCacheGroup.getCacheByName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "cachebyname"), value);
    }


    /**
     * Role lists are joined with commas by enumToString; errors while reading digital ids are
     * rethrown as JException.
     */
    private void loadRoleProps(JRole aRole, Properties aProps, String aReposName) 
    throws JException {

        String prefix = new String("com.sybase.jaguar.role.");
        String value = aRole.getDescription();
        if (value.length() != 0)
              aProps.put(new String(prefix + "description" ), value);

        value = aRole.getOwner();
        if (value.length() != 0)
              aProps.put(new String(prefix + "roleowner"), value);

        value = enumToString(aRole.getAuthorizedUserNames());
        if (value.length() != 0)
              aProps.put(new String(prefix + "authorizedusers"), value);

        value = enumToString(aRole.getAuthorizedGroupNames());
        if (value.length() != 0)
              aProps.put(new String(prefix + "authorizedgroups"), value);

        value = enumToString(aRole.getExcludedUserNames());
        if (value.length() != 0)
              aProps.put(new String(prefix+"excludedusers"), value);

        value = enumToString(aRole.getExcludedGroupNames());
        if (value.length() != 0)
              aProps.put(new String(prefix+"excludedgroups"), value);

        try {
            value = enumToString(aRole.getAuthorizedDigitalIDNames());
            if (value.length() != 0)
                aProps.put(new String(prefix+"authorizeddigitalids"), value);
        }
        catch (Exception e) {
            throw new JException(e.getMessage());
        }

        try {
            value = enumToString(aRole.getExcludedDigitalIDNames());
            if (value.length() != 0)
                aProps.put(new String(prefix + "excludeddigitalids"), value);
        }
        catch (Exception e) {
            throw new JException(e.getMessage());
        }
    }


    //Removes the named entity of the given type from the repository:
    //    String aType  - entity type ("Server", "ConnCache" or "Role")
    //    String aName  - name of specific entity


    private void removeImplRepositoryEntities(String aType, String aName) throws LookupError {
        
            if (!entityHasImplInfo(aType))
                return;

    	    //get safadm CORBA connection

            SAFadm theConfig = null;
            JRepository jrep = null;

            try {
                theConfig = getConfigFile();
                jrep = new JRepository(theConfig);

                //remove server
                if (aType.equals("Server")) {
                    
                        //get server
                        JServer theServer = jrep.getServer(aName); 
                        // An entity missing from the configuration is an error; a present one is
                        // removed and the configuration saved.
                        if (theServer != null) {
                            jrep.removeServerFromImplRepos(theServer);
                            jrep.saveConfig();
                        }
                        else
    		            throw new LookupError(aType + " " + aName + " - " + 
    		                                      ErrorMessage.getString("JAGDNER"));
                }
                else if (aType.equals("ConnCache")) {
                        //get conn cache
                        JConnectionCache theConnCache = jrep.getConnectionCache(aName);
                        if (theConnCache != null) {
                            jrep.removeConnectionCache(theConnCache);
                            jrep.saveConfig();
                        }
                        else
    		            throw new LookupError(aType + " " + aName + " - " + 
    		                                      ErrorMessage.getString("JAGDNER"));
                }
                else if (aType.equals("Role")) {
                        //get role
                        jrep.initSecurityComponent();
                        JRole theRole = jrep.getRole(aName);
                        if (theRole != null) {
                            jrep.removeRole(theRole);
                            jrep.saveConfig();
                        }
                        else
    		            throw new LookupError(aType + " " + aName + " - " + 
    		                                      ErrorMessage.getString("JAGDNER"));
                }

            }
            catch (JException je) {
                throw new LookupError(aType + " " + aName + " - " + je.toString());
            }
    }

    /**
     * Builds a SAFadm handle by copying the fields of the object reference named "Jaguar1/SAFadm",
     * resolved through a newly initialised ORB.
     */
    private SAFadm getConfigFile() {
        ORB OrbAssoc = ORB.init(new String[] { "-org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB" }, null);
            
        SAFadm ConfigFile = new SAFadm();
        ObjectRef objref = (ObjectRef)OrbAssoc.string_to_object("Jaguar1/SAFadm");
        ConfigFile._orb = objref._orb;
        ConfigFile._type = objref._type;
        ConfigFile._profiles = objref._profiles;
        ConfigFile._autoFailover = objref._autoFailover;
        ConfigFile._autoProfiles = objref._autoProfiles;
            
        return ConfigFile;
    }

    /**
     * The three kinds that also live in the management configuration.
     */
    private boolean entityHasImplInfo(String aType) {
        if (aType.equals("Server") ||
            aType.equals("ConnCache") ||
            aType.equals("Role"))
                return true;
        else
            return false;
    }



//===========================RETRIEVE IMPL INFO====================

    private List retrieveConnCacheItems() throws LookupError {
        // Rows {"ConnCache", name, name, description} for every cache, in reverse of the
        // enumeration order since each row is prepended.
        List theList = List.EMPTY;

        JRepository repos = null;
        Enumeration theItems = null;

        try {
            repos = new JRepository("r", "LOCAL");
            theItems = repos.getConnectionCaches();
            while (theItems.hasMoreElements()) {
                JConnectionCache theObj = (JConnectionCache)(theItems.nextElement());
                if (theObj != null) {
                    String[] theInfo = { "ConnCache",
                                         theObj.getName(),
                                         theObj.getName(),
                                         theObj.getDescription() };
                    theList = new List(theInfo, theList);
                }
            }
            return theList;
        }
        catch (JException e) {
            throw new LookupError(e.toString());
        }     
    }

    private List retrieveRoleItems() throws LookupError {
        // Rows {"Role", name, name, description} for every role, built the same way as the
        // connection cache rows.
        List theList = List.EMPTY;

        JRepository repos = null;
        Enumeration theItems = null;

        try {
            repos = new JRepository("r", "LOCAL");
            theItems = repos.getRoles();
            while (theItems.hasMoreElements()) {
                JRole theObj = (JRole)(theItems.nextElement());
                if (theObj != null) {
                    String[] theInfo = { "Role",
                                         theObj.getName(),
                                         theObj.getName(),
                                         theObj.getDescription() };
                    theList = new List(theInfo, theList);
                }
            }
            return theList;
        }
        catch (JException e) {
            throw new LookupError(e.toString());
        }
    }


    /**
     * Removes each name in the enumeration from the given role list and saves; for authorized
     * users jagadmin is skipped, and the return value says whether it was seen.
     */
    private boolean removeRoleInfo(JRepository aRep, JRole aRole, Enumeration aEnum,
                                   String aInfoType) throws JException {
        boolean jaguarUserRemoved = false;
	while (aEnum.hasMoreElements()) {
            String theName = (String)(aEnum.nextElement());
	    if (theName != null) {
		if (aInfoType.equals("authorizedusers")) {
                    // the jagadmin user is never removed from a role
                    if (!theName.equals("jagadmin")) {
                        aRole.removeAuthorizedUser(theName);
                    }
                    else
                        jaguarUserRemoved = true;
                }
                else if (aInfoType.equals("excludedusers")) 
                    aRole.removeExcludedUser(theName);
                else if (aInfoType.equals("authorizedgroups"))
                    aRole.removeAuthorizedGroup(theName);
                else if (aInfoType.equals("excludedgroups"))
                    aRole.removeExcludedGroup(theName);
                else if (aInfoType.equals("authorizeddigitalids"))
                    aRole.removeAuthorizedDigitalID(theName);
                else if (aInfoType.equals("excludeddigitalids"))
                    aRole.removeExcludedDigitalID(theName);
            }
        }
        
        aRep.saveConfig();
        return jaguarUserRemoved;
    }

	// Adds each comma-separated entry to the role; returns true if "jagadmin" was among the users.
	private boolean addRoleInfo(com.sybase.jaguar.management.JRole r,
			String users, String attributename, boolean isEjb) throws JException {
		int index = users.indexOf(",");
		boolean isJagadmin = false;
		if (index != -1) {
			// Each piece before a comma is added, then the last piece once no comma remains:
			// "a,b,c" adds a, b and c.
			while (index != -1) {
				if (newRoleInfo(r, users.substring(0, index), attributename,
						isEjb))
					isJagadmin = true;

				users = users.substring(index + 1);
				index = users.indexOf(",");
				if (index == -1)
					if (newRoleInfo(r, users, attributename, isEjb))
						isJagadmin = true;
			}

			return isJagadmin;
		} else {
			isJagadmin = newRoleInfo(r, users, attributename, isEjb);
			return isJagadmin;
		}
	}

	/**
	 * Adds one name to the list that attributename selects. jagadmin among authorized users is
	 * reported, and added only when isEjb is false; an unknown attribute name adds nothing.
	 */
	private boolean newRoleInfo(com.sybase.jaguar.management.JRole r,
			String user, String attributename, boolean isEjb)
			throws JException {
		boolean isJagadmin = false;
		if (attributename.equals("authorizedusers")) {
			if (!user.equals("jagadmin")) {
				r.addauthorizedUser(user);
			} else {
				isJagadmin = true;
				if (!isEjb)
					r.addauthorizedUser(user);
			}
		} else if (attributename.equals("excludedusers")) {
			r.addexcludedUser(user);
		} else if (attributename.equals("authorizedgroups")) {
			r.addauthorizedGroup(user);
		} else if (attributename.equals("excludedgroups")) {
			r.addexcludedGroup(user);
		} else if (attributename.equals("authorizeddigitalids")) {
			r.addauthorizedDigitalID(user);
		} else if (attributename.equals("excludeddigitalids")) {
			r.addexcludedDigitalID(user);
		}
		return isJagadmin;
	}

	/**
	 * Joins non-empty names with commas and no trailing comma: a, "", b gives "a,b".
	 */
	private String enumToString(Enumeration enumeration) {
		StringBuffer temp = new StringBuffer(); 
		String user = "";
		while (enumeration.hasMoreElements()) {
			user = (String)enumeration.nextElement();			
			if ( (user != null) && (user.length() != 0) ) {
				temp.append(user+",");
			}			
		}		
		int length = temp.toString().length();
		if (length == 0) return temp.toString();
		return temp.toString().substring(0, length - 1);
	}

	/**
	 * For an entity marked shared, removes applicationName from its applications list and saves
	 * it, returning true when other applications still list it. Unshared entities, an empty list,
	 * an empty applicationName or any error give false. Example: applications "A1,A2" without A1
	 * stores "A2" and returns true.
	 */
	private boolean checkShared(String appname, String appServername,
			String applicationName) {

		try {
			Properties prop = loadProps(appname, appServername);
			String p1 = "com.sybase.jaguar." + appname.toLowerCase()
					+ ".shared";
			String p2 = "com.sybase.jaguar." + appname.toLowerCase()
					+ ".applications";
			String shared = prop.getProperty(p1, "");
			if (shared.equals("true")) {
				List apps = getPropertyAsList(prop, p2);

				if ((List.length(apps) < 1) || (applicationName.equals(""))) {
					return false;

				} else {
					String newApps = "";
					List temp = apps;
					while (!temp.isEmpty()) {
						String tempApp = (String) temp.head();

						if (!applicationName.equals(tempApp)) {
							newApps += new String(tempApp) + ",";
						}
						temp = temp.tail();
					}

					if ( (!newApps.equals("")) && (newApps.charAt(newApps.length()-1) == ',')) {
						newApps = newApps.substring(0, newApps.length()-1);
					}
					prop.put(p2, newApps);
					saveProps(appname, appServername, prop, true);
					if (newApps.equals("")) {
						return false;
					} else {
						return true;
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	// Splits a full name into { prefix, last part } at a '/' chosen by the module type.
	private String[] splitName(String appname, String fullName) {
		String[] rc = { "", fullName };
		int index = -1;
		if (appname == "") {
			index = fullName.lastIndexOf('/');
		} else if (appname.equals("Component") || appname.equals("Servlet")) {
			index = fullName.indexOf('/', fullName.indexOf('/') + 1);
		} else if (appname.equals("Package") || appname.equals("WebApplication")) {
			index = fullName.indexOf('/');
		} else {
			index = fullName.lastIndexOf('/');
		}
		if (index != -1) {
			int fullLength = fullName.length();
			rc[1] = fullName.substring(index + 1, fullLength);
			rc[0] = fullName.substring(0, index);
		}
		return rc;
	}

	private String[] splitName(String fullName) {
		return splitName("", fullName);
	}

	/**
	 * Records the link both ways: compVal joins the application's list for appname, and the
	 * application joins the entity's applications list, each only when not already present.
	 * Failures are printed, not thrown.
	 */
	private void updateAppProps(String appname, String compVal, String key,
			boolean isPackage) {
		try {
			Properties appProp = loadProps("Application", key);
			String p1 = "com.sybase.jaguar.application."
					+ appname.toLowerCase();
			String oldAppVal = appProp.getProperty(p1, "");

			if (oldAppVal.equals("")) {
				oldAppVal = compVal;
			} else if (("," + oldAppVal + ",").indexOf("," + compVal + ",") == -1) {
				oldAppVal = oldAppVal + "," + compVal;
			}

			appProp.put(p1, oldAppVal);
			saveProps("Application", key, appProp, true);

			Properties prop = loadProps(appname, compVal);
			String p2 = "com.sybase.jaguar." + appname.toLowerCase()
					+ ".applications";
			String oldAppName = prop.getProperty(p2, "");

			if (oldAppName.equals("")) {
				oldAppName = key;
			} else if (("," + oldAppName + ",").indexOf("," + key + ",") == -1) {
				oldAppName = oldAppName + "," + key;
			}

			prop.put(p2, oldAppName);
			saveProps(appname, compVal, prop, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows {kind, name, name, ""} for each member in the application's <kind>s property, in
	 * reverse order; Application combines packages, web applications and client applications.
	 * Errors are printed and give null.
	 */
	private List getModinAppasList(String mod, String appName) {
		try {

			List returnValues = List.EMPTY;
			if (mod.equals("Application")) {
				List returnPackage = getModinAppasList("Package", appName);
				List returnWebApp = getModinAppasList("WebApplication", appName);
				List returnClientApp = getModinAppasList("ClientApplication",appName);
				returnValues = List.append(returnPackage, returnWebApp);
				returnValues = List.append(returnValues, returnClientApp);				
				return returnValues;
			}
			
			Properties appProp = loadProps("Application", appName);
			String p1 = "com.sybase.jaguar.application." + mod.toLowerCase()
					+ "s";
			List vals = getPropertyAsList(appProp, p1);
			List temp = vals;
			while (!temp.isEmpty()) {
				String i = (String) temp.head();
				String[] value = { mod, i, i, "" };
				returnValues = new List(value, returnValues);
				temp = temp.tail();
			}
			return returnValues;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps an entry kind to its property key segment, such as ResReference to resource-ref; any
	 * other name gives an empty string.
	 */
	private String getJaguarProp(String attributename) {
		if (attributename.equals("ResReference"))
			attributename = "resource-ref";
		else if (attributename.equals("EjbReference"))
			attributename = "ejb-ref";
		else if (attributename.equals("EnvEntry"))
			attributename = "env-entry";
		else if (attributename.equals("WebResource"))
			attributename = "web-resource-collection";
		else if (attributename.equals("SecurityConstraint"))
			attributename = "security-constraint";
		else
			attributename = "";
		return attributename;
	}

}
