package com.sybase.CORBA.idl;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.UpdateError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Static facade over the on-disk repository. Loading the class runs init(), so path, language and
 * built-in tables are set before any instance method runs.
 */
public class RepositoryImpl {
    RepositoryImpl() {}
    private static String _jagdir = "..";
    private static String _serverName = "";
    private static String _repdir = _jagdir + "/Repository";
    private static String _webappdir = "WebApplication";
    private static String _workDir = "work";
    private static String _htmlir = _jagdir + "/html/ir";
    private static boolean _saveIDL = true;

    private static String _url = "";

    static Difftable _diffs = new Difftable();
    
    private static Hashtable _cache = new Hashtable();

    private static Object _lock = new Integer(0);
    private static int _temp = 0;

    private static boolean _verbose = false;

    private static Hashtable _builtin = new Hashtable ();
    private static Hashtable _ejbKey = new Hashtable ();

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
        // Failures are only printed, so class loading always succeeds even when the repository
        // cannot be reached.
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
        // With the JAGUAR property set, this runs inside the server and takes its name and log.
        // Without it, it runs standalone from "..", logs to stdout and turns verbose output on.
        if (_jagdir != null) {
            _serverName = com.sybase.jaguar.server.Jaguar.getServerName ();

            // redirect stdout and stderr to the server log
            System.setOut (com.sybase.jaguar.server.Jaguar.log);
            System.setErr (com.sybase.jaguar.server.Jaguar.log);
            }
        else
        { 
            _jagdir = "..";

            // Standalone mode points the server log at stdout, so the redirects below leave output
            // on the console.
            com.sybase.jaguar.server.Jaguar.log = System.out;
            _serverName = "Jaguar";
            _verbose = true;
            Definition._options.verbose = true;
        }
        System.setOut (com.sybase.jaguar.server.Jaguar.log);
        System.setErr (com.sybase.jaguar.server.Jaguar.log);

        // try and connect to the repository
        try {

            // Canonical paths are fixed before connecting, so every path built from _repdir and
            // _htmlir later is absolute.
            _repdir = new File(_jagdir + "/Repository").getCanonicalPath();
            _htmlir = new File(_jagdir + "/html/ir").getCanonicalPath();

            Storage.connect(_repdir);

            Properties props = Storage.lookup("Server", _serverName);
            String language = props.getProperty("com.sybase.jaguar.server.language",
					        "us_english");

            ErrorMessage.setLanguage (language);
            com.sybase.CORBA.idl.IDLMessage.setLanguage(language);

            System.out.println (ErrorMessage.getString("JAGREP") + _repdir);

            // Each new List goes in front of the existing include list, so _repdir ends up
            // searched ahead of _repdir/IDL.
            Definition._options.include =
                new List(_repdir + File.separator + "IDL", Definition._options.include);
            Definition._options.include = new List(_repdir, Definition._options.include);

            // Definitions resolve names through _diffs, which builtin() fills with the primitive
            // types below.
            Definition._names = _diffs;

            // clean up any old generated output
            deleteDir(_jagdir + File.separator +
                      "tmpgen" + File.separator + _serverName);
            
            // Top-level names that checkUpdate refuses to change outside an upgrade.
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

            // Maps IDL primitive names to Java wrapper class names. Unsigned types map to the
            // signed wrapper of the same size, e.g. "unsigned long" to Integer.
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
            _ejbKey.put ("wstring", "java.lang.wstring");

            builtin();

            // only upgrade when a bin directory is present
            File f = new File (_jagdir + File.separator + "bin");
            // Without a bin directory, init stops here and no upgrade runs.
            if (!f.isDirectory()) return;
            
            RepositoryImpl tmp = new RepositoryImpl();

            tmp.upgrade();

        } catch (Throwable t) {
            // Any failure while connecting or upgrading is logged, and init returns normally.
            System.out.println (ErrorMessage.getString("JAGBADR") + _repdir);
            t.printStackTrace();
        }
    }

    // -----------------------------------------------------------------

    /**
     * The command line interface.
     */
    public static void main(String[] args) throws Exception {

        RepositoryImpl impl = new RepositoryImpl();

        // With no arguments, nothing is done and usage is not printed.
        if (args.length == 0)
            return;

        // define appends one property to what is already stored. A missing entry is created from
        // just that property. An existing property with the same name is not replaced; both are
        // passed to define.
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

        // Arguments after the third are passed as parameters, so exactly three arguments give an
        // empty array. When there are no warnings, control falls to the end of main.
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
            byte[] data = impl.get(args[1], 0, 0);
            System.out.write(data);
            return;
        }

        else
	    usage();
    }

    /**
     * Exits with status 0 even though the command was not recognised.
     */
    private static void usage() {
	System.out.println("Usage: java com.sybase.CORBA.idl.RepositoryImpl " +
			   "method args...");
	System.exit(0);
    }

    /**
     * Registers the IDL primitive types under their IDL names and accepts them at once, so they
     * are already in place before any IDL is defined.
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
     * The upgrade flag makes checkUpdate allow writes to built-in names while old files are
     * converted. The finally block always clears it again.
     */
    private void upgrade() {
        Definition._options.upgrade = true;
        try {
            // The core IDL files go first so that the remaining files can refer to them.
            upgrade("BCD.idl");
            upgrade("MJD.idl");
            upgrade("CTS.idl");
            upgrade("FenreTra.idl");
            upgrade("CtsServices.idl");
            upgrade("RenteFen.idl");

            // three passes over the remaining IDL files
            for (int i = 1; i <= 3; i++) {
              // list returns null when the directory is missing, so no files are processed.
              String[] names = new File(_repdir).list(new IdlFilter());
              if (names != null) {
                for (int j = 0; j < names.length; j++)
                    upgrade(names[j]);
              }
            }

            // Converts the old per-kind property trees, then deletes them. An exception from any
            // walk skips the deletes.
            upgrade("Module", "", _repdir + File.separator + "Module");
            upgrade("Interface", "", _repdir + File.separator + "Interface");
            upgrade("Method", "", _repdir + File.separator + "Method");

            deleteDir(_repdir + File.separator + "Module");
            deleteDir(_repdir + File.separator + "Interface");
            deleteDir(_repdir + File.separator + "Method");
        } catch (Throwable ex) { ex.printStackTrace();
        } finally {
            Definition._options.upgrade = false;
        }
    }

    /**
     * orb.idl is never converted or deleted. A path that does not exist, such as a core file
     * already converted, is skipped without a message.
     */
    private void upgrade(String file) {
        // orb.idl is skipped
        if (file.equals("orb.idl"))
            return;
        String path = _repdir + File.separator + file;
	if (!new File(path).exists())
	    return;
        // The module name is the file name minus its last four characters, e.g. "CTS.idl" gives
        // "CTS".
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
            // A file that cannot be deleted is reported as an error even though its IDL was
            // already defined.
            if (!new File(path).delete())
                throw new IOException(ErrorMessage.getString("JAGRICD") + path);
        }
        catch (Throwable t) { t.printStackTrace(); System.gc(); }
    }

    /**
     * Walks dir recursively and joins directory names with "/" to build the key. At the top level
     * key is empty, so "X.props" gives "/X", which becomes "X" for modules and interfaces.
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
                java.util.Properties props = loadProps(kind, newKey);
                // An entry is converted only when the stored name equals the key derived from its
                // path. Any other props file is reported as ignored.
                if (kind.equals("Module") &&
                    props.get("com.sybase.jaguar.module.name").equals(newKey)) {
                    System.out.println(ErrorMessage.getString("JAGUPG") + path);
                    Dependency.lazyIDL(newKey);
                    Definition def = Definition.namesGet(newKey);
                    if (def == null) {
                        System.out.println(ErrorMessage.getString("JAGENFO")
                                           + " " + kind + ": " + newKey);
                    } else {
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
                    // An interface is converted only if the name resolves to a definition whose
                    // kind is exactly "Interface".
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
     * File definitions are expanded member by member. Each other definition is rendered into
     * _htmlir with its own Options, so the shared Definition._options is left unchanged.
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
     * "::A::B" gives "A::B". A name without a leading "::" is returned as is.
     */
    private String global(String x) {
        if (x.startsWith("::")) x = x.substring(2);
        return x;
    }

    private String scoped(String x) {
        if (! x.startsWith("::")) x = "::" + x;
        return x;
    }

    /**
     * "A::B::C" gives "C". A name with no "::" comes back unchanged.
     */
    private String unscoped(String x) {
        int y = x.lastIndexOf("::");
        if (y == -1) return x;
        else return x.substring(y + 2);
    }

    /**
     * "::A::B::C" gives "A::B". A top-level name gives "".
     */
    private String parent(String x) {
        x = global(x);
        int y = x.lastIndexOf("::");
        if (y == -1) return "";
        else return x.substring(0, y);
    }

    /**
     * Only the first '.' becomes sep, and the rest is split on '/' alone. dot2("::", "a.b/c.d")
     * gives "a::b::c.d".
     */
    private String dot2(String sep, String key) {
        int x = key.indexOf('.');
        if (x == -1) return key;
        else return key.substring(0, x) + sep +
                 slash2(sep, key.substring(x + 1));
    }

    /**
     * slash2("::", "a/b/c") gives "a::b::c".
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
     * Skipped entirely during an upgrade. Only Package, Component, Method and Module updates are
     * checked.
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
	    
        // For a module the error names only the built-in key. For other kinds it names the full
        // name without a leading "::".
        if (_builtin.get (key) != null) {
            throw new UpdateError
                (kind + " " + (kind.equals("Module") ? key : name2)
                 + ErrorMessage.getString("JAGRIRO"));
	}
    }

}
