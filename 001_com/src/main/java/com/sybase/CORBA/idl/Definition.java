/*
 * Represents the common node of the IDL syntax tree and keeps the name tables shared by all nodes.
 * The copy constructor attaches a node to its scope's member list and registers it through setName
 * in a static table of case-insensitive, "::"-prefixed names; find resolves references against
 * that table from the innermost scope outwards. Properties are stored inside a definition's
 * comment as "<!-- name value -->" markers, read and written by getProperty and setProperty, and
 * uuid and generateIDL depend on them. The tc methods build XML-like type code text, recursing
 * through aliases, members and element types and stopping at built-in names.
 */
package com.sybase.CORBA.idl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Definition is the root class for all definition AST classes.
 */
class Definition {

    /**
     * Maps namesKey forms (leading "::", lower case) to the Definition last registered under that
     * name by setName or namesPut; it is static, so every parsed file shares it.
     */
    static Hashtable _names = new Hashtable();
    static Hashtable _controlNames = new Hashtable();

    // Type code text for built-in types

    static Hashtable _builtin = new Hashtable();

    static {
	// Keys are global names and values are the type code text that tc returns directly: plain IDL
	// types map to their own names, while the BCD and MJD names map to fixed struct or sequence
	// markup.
	_builtin.put("Object",	    "Object");
	_builtin.put("any",	    "any");
	_builtin.put("short",	    "short");
	_builtin.put("long",	    "long");
	_builtin.put("long long",   "long long");
	_builtin.put("unsigned short", "unsigned short");
	_builtin.put("unsigned long", "unsigned long");
	_builtin.put("unsigned long long", "unsigned long long");
	_builtin.put("float",	    "float");
	_builtin.put("double",	    "double");
	_builtin.put("long double",	    "long double");
	_builtin.put("boolean",	    "boolean");
	_builtin.put("char",	    "char");
	_builtin.put("wchar",	    "wchar");
	_builtin.put("octet",	    "octet");
	_builtin.put("string",	    "string");
	_builtin.put("wstring",	    "wstring");
	_builtin.put("BCD::Binary",
	    "<sequence type=\"BCD::Binary\">octet</sequence>");
	_builtin.put("BCD::Decimal",
	    "<struct type=\"BCD::Decimal\"><member name=\"value\">"
		+ "<sequence type=\"BCD::Binary\">octet</sequence>"
		+ "</member></struct>");
	_builtin.put("BCD::Money",
	    "<struct type=\"BCD::Money\"><member name=\"value\">"
		+ "<sequence type=\"BCD::Binary\">octet</sequence>"
		+ "</member></struct>");
	_builtin.put("MJD::Date",
	    "<struct type=\"MJD::Date\"><member name=\"dateValue\">double"
		+ "</member></struct>");
	_builtin.put("MJD::Time",
	    "<struct type=\"MJD::Time\"><member name=\"timeValue\">double"
		+ "</member></struct>");
        _builtin.put("MJD::Timestamp",
	    "<struct type=\"MJD::Timestamp\"><member name=\"dateValue\">"
		+ "double</member><member name=\"timeValue\">double</member>"
		+ "</struct>");
    }

    // Corresponding TypeCode kind for built-in types

    static Hashtable _tk = new Hashtable();

    static {

	// tk() looks names up here after unaliasing, so it returns a kind only for these built-ins and
	// null for every user-defined type.
	_tk.put("any", "tk_any");
        _tk.put("short", "tk_short");
        _tk.put("long", "tk_long");
        _tk.put("long long", "tk_longlong");
        _tk.put("unsigned short", "tk_ushort");
        _tk.put("unsigned long", "tk_ulong");
        _tk.put("unsigned long long", "tk_ulonglong");
        _tk.put("float", "tk_float");
        _tk.put("double", "tk_double");
        _tk.put("long double", "tk_longdouble");
        _tk.put("boolean", "tk_boolean");
        _tk.put("char", "tk_char");
        _tk.put("wchar", "tk_wchar");
        _tk.put("octet", "tk_octet");
        _tk.put("string", "tk_string");
        _tk.put("wstring", "tk_wstring");
	_tk.put("Object", "tk_objref");
	_tk.put("CORBA::TypeCode", "tk_TypeCode");
    }

    /**
     * id() inserts a non-empty prefix as the first path segment of the repository id; an empty
     * prefix adds nothing.
     */
    String _prefix = "";
    String _comment;
    String _file;
    int    _line;
    String _name;
    Definition _scope;
    /**
     * New children are put at the head, so this list holds members in the reverse order of their
     * creation.
     */
    List _members;
    List _after;

    private static int _unique;

    /**
     * Leaves _scope null and registers nothing; only the copy constructor adds a node to a scope
     * and to the name table.
     */
    Definition(String file, int line,
	      String name, String comment) {
	_comment = comment;
	_file = file;
	_line = line;
	_name = name;
	_members = List.EMPTY;
    }

    Definition(String file, int line, String name) {
	this(file, line, name, "");
    }

    /**
     * Copies the source position and comment from the parsed node d and attaches the copy to scope
     * s; an empty name skips setName, so anonymous definitions stay out of the name table.
     */
    Definition(Definition d, Definition s) {
	_prefix = d._prefix;
	_comment = d._comment;
	_file = d._file;
	_line = d._line;
	_members = List.EMPTY;
	_scope = s;
	_name = "";
	if (!d._name.equals(""))
	    setName(d._name);
	if (_scope != null)
	    _scope._members = new List(this, _scope._members);
    }

    /**
     * Strips one leading "::", e.g. "::A::B" becomes "A::B".
     */
    static String global(String s) {
	if (s.startsWith("::"))
	    s = s.substring(2);
	return s;
    }

    /**
     * Example: "::A::B::C" gives "A::B"; "A" has no separator and gives "".
     */
    static String parent(String s) {
	s = global(s);
	int i = s.lastIndexOf("::");
	if (i <= 0)
	    return "";
	else
	    return s.substring(0,i);
    }

    /**
     * Makes keys absolute and case-insensitive: "A::b" and "::a::B" both become "::a::b".
     */
    static String namesKey(String name) {
	if (!name.startsWith("::"))
	    name = "::" + name;
	return name.toLowerCase();
    }

    static Definition namesGet(String name) {
	return (Definition) _names.get(namesKey(name));
    }

    static void namesPut(String name, Definition def) {
	_names.put(namesKey(name), def);
    }

    /**
     * Sets the name and registers it under the global name; constants get the name but return
     * before registration and the duplicate check.
     */
    void setName(String name) {
	_name = name;

	// Except for ModuleDef, InterfaceDef and Undefined, only allow one
	// entry with a given name in a given scope.
	// consider "::Br::Br" (JAGNILM).

	String key = namesKey(globalName());

	String oldc = null;
	if (this instanceof Constant)
	    return;

	try {
	    Definition other = (Definition) _names.get(key);
	    if (other != null)
		oldc = other._comment;
	    // A second definition with the same key is an error only when it has the same scope object
	    // and is not a module, interface or Undefined, which lets modules be reopened.
	    if (other != null
		    && other._scope == _scope
		    && !(this instanceof ModuleDef)
		    && !(this instanceof InterfaceDef)
		    && !(this instanceof Undefined))
		throw new SyntaxError(this, "identifier is already defined in this scope (see CORBA 2.3 section 3.15.2)");
	    else

	    // JAGNILM
	    // consider
	    // module Br {
	    // module Br {
	    // module Br {
	    //   interface Br {
	    //	 }
	    //   }
	    //  }
	    // }
		if (this instanceof ModuleDef ||
			this instanceof InterfaceDef) {
		    // Example: scope "Br::Br" and name "Br" give "::Br::Br::", which ends with "::br::" in
		    // lower case, so the JAGNILM message is printed; this is only a warning and
		    // registration goes on.
		    String MID = "::" + _scope.globalName() + "::";
		    if (MID.toLowerCase().endsWith(
				("::"+name+"::").toLowerCase())) {
			String [] args = {kind().toLowerCase(), _name,
			    _scope.globalName()};
		System.out.println(MessageFormat.format(IDLMessage.getString("JAGNILM"), args));

		    }
		}
	} catch (SyntaxError se) {
	    // Throws the error again with this definition as its position.
	    throw new SyntaxError(this, se.getMessage());
	}

	// keep the comment (properties) of an earlier definition of this name
	if (this instanceof ModuleDef) {
	    // A module takes the earlier comment only when that comment has a javaPackage property and
	    // its own lacks one; other definitions take any non-empty earlier comment when their own
	    // is empty.
	    if ((_comment.indexOf("javaPackage") == -1)
		    && (oldc != null)
		    && (oldc.indexOf("javaPackage") != -1))
		_comment = oldc;
	} else
	    if (_comment.equals("")
		    && (oldc != null)
		    && !oldc.equals(""))
		_comment = oldc;
	// The last registration replaces any earlier entry under the same key.
	_names.put(key, this);
    }

    boolean is(String s) {
	return _name.equals(s);
    }

    List after() {return _after;}

    /**
     * Example: global name "A::B" and "c" give "::A::B::c"; at top level (empty global name) the
     * result is "::c".
     */
    String scopedName(String simpleName) {
	String ss = globalName();
	if (ss.equals(""))
	    return "::" + simpleName;
	else
	    return "::" + ss + "::" + simpleName;
    }

    /**
     * Replaces every "::" with sep, one recursion per separator, e.g. colons2(".", "A::B::C")
     * gives "A.B.C".
     */
    static String colons2(String sep, String scopedName) {
	int col = scopedName.indexOf("::");
	if (col == -1)
	    return scopedName;
	else
	    return scopedName.substring(0,col)
	    + sep + colons2(sep,scopedName.substring(col+2));
    }

    Definition find(String scopedName) {
	return find(scopedName,true);
    }

    Definition find(String scopedName, boolean strict) {
	return find(new Definition("?", 0, scopedName),  strict);
    }

    Definition find(Definition d) {
	return find(d,true);
    }

    /**
     * Returns null for names that cannot begin an identifier or a scoped name, and for "default".
     */
    Definition find(Definition d, boolean strict) {
	String dn = d._name; // yoyodyne::task

	if (dn.length() == 0
	    || !(Character.isJavaIdentifierStart(dn.charAt(0))
		|| dn.startsWith("::")
	    		)
	    || dn.equals("default"))
	       // default is a Java keyword
	    return null;

	Definition dd = null;
	if (!dn.startsWith("::")) {
	    // search from this scope outwards
	    Definition s = this;
	    // Tries the name under each enclosing scope, innermost first, so an inner definition
	    // shadows an outer one with the same name.
	    while (s != null) {
		String nn = s.scopedName(dn);	// ::yoyodyne::task
		nn = nn.toLowerCase();
		dd = (Definition) _names.get(nn);
		if (dd != null) break;
		s = s._scope;
	    }
	    // In strict mode a missing name gets an Undefined placeholder: a simple name is placed in
	    // the enclosing scope of the searching definition, and a qualified one has no scope.
	    if (dd == null && strict) {
		if (dn.indexOf("::") == -1)
		    dd = new Undefined(d,_scope);
		else
		    dd = new Undefined(d,null);
	    }
	}
	else {
	    // The name already starts with "::", so lower-casing it gives the table key.
	    dd = (Definition) _names.get(dn.toLowerCase());
	    if (dd == null && strict) {
		// Drops the leading "::" so the placeholder holds a relative name.
		d = new Definition(d._file, d._line, d._name.substring(2));
		dd = new Undefined(d,null);
	    }
	}
	// The lookup ignores case, so the spelling is checked here: if "::A::Task" is defined, a
	// reference "task" does not match the end of that name and throws.
	if (dd != null
		&& !("::" + dd.globalName())
			.endsWith(dn))
	    throw new SyntaxError(dd, "case of identifier is inconsistent with"
		+ " definition '" + dd.globalName() + "'");
	return dd;
    }

    /**
     * Synchronized so that concurrent callers get distinct names: "_1", "_2", and so on.
     */
    static synchronized String uniqueName() {
	++_unique;
	return "_" + _unique;
    }

    /**
     * A scope with an empty name counts as top level, so global names carry no leading "::".
     */
    String globalName() {
	if (_scope == null || _scope._name.length() == 0)
	    return _name;
	else
	    return _scope.globalName() + "::" + _name;
    }

    /**
     * Climbs through enclosing modules and interfaces and returns the outermost node of that chain
     * if it is a module, otherwise null.
     */
    Definition baseModule() {
	Definition m = this;
	while (m != null && m._scope != null
	    && (m._scope instanceof ModuleDef
		|| m._scope instanceof InterfaceDef))
	    m = m._scope;
	if (m != null && m instanceof ModuleDef)
	    return m;
	else
	    return null;
    }

    /**
     * The base version ignores its arguments and uses the global name as the type text.
     */
    String type(Options options, int n, Definition def) {
	// returns globalName
	return globalName();
    }

    /**
     * An idTable entry for the global name wins outright; otherwise the version comes from
     * versionTable, defaulting to "1.0". Example: C inside B inside A with prefix "p" gives
     * "IDL:p/A/B/C:1.0". With null options both tables are skipped.
     */
    String id(Options options) {
	String key = null;
	String s = null;
	if (options != null) {
	    key = globalName();
	    s = (String) options.idTable.get(key);
	    if (s != null)
	       return s;
	    s = (String) options.versionTable.get(key);
	} // options != null
	if (s == null)
	    s = "1.0";
	String head = "IDL:" + (_prefix.equals("")?"":_prefix+"/");
	String ss = "";
	Definition sc = _scope;
	while (sc != null) {
	    if (!sc._name.equals(""))
		ss = sc._name + "/" + ss;
	    sc = sc._scope;
	}
	return head + ss + _name + ":" + s;
    }

    /**
     * Reads the id from the comment property named by what; "progid" is returned as stored, even
     * when empty. Any other empty value is produced by running uuidgen, whose first output line
     * becomes the id. The id is written back into the comment, and the IDL is stored again when a
     * repository folder is set. Any failure is thrown as an Error.
     */
    String uuid(Options options, String what) {

	// NOTE: the "progid" property is not a uuid
	String s = globalName();

	String uuid = getProperty(this, what);

	if (what.equals("progid")) return uuid;

	if (uuid == null || uuid.trim().equals("") ) {
	  // generate a new uuid with the external uuidgen tool
          try {
	    Process proc = Runtime.getRuntime().exec("uuidgen");
	    InputStreamReader in = new InputStreamReader(proc.getInputStream());
	    BufferedReader b = new BufferedReader(in);
	    String line = b.readLine();
	    uuid = line;
	    // drain the remaining output
	    while (line != null) {
		line = b.readLine();
	    }
	    proc.waitFor();
	    if (proc.exitValue() != 0)
		throw new Exception("uuidgen failed");
	    if (options.verbose)
		System.out.println("uuidgen [" + uuid + "] " + what
		+ " for " + s);

	    setProperty(this, what, uuid);

	    if (Storage._repdir != null)
		generateIDL();

	    return uuid;
          }
          catch (Exception e) {
	    throw new Error("com.sybase.CORBA.idl.Definition.uuid: "
		+ e.toString());
          }
        }

	return uuid;
    }

    String clsid(Options options) {return uuid(options, "clsid");}
    String iid(Options options) {return uuid(options, "iid");}
    String progid(Options options) {return uuid(options, "progid");}
    String tlbid(Options options) {return uuid(options, "tlbid");}

    String source() {
	return " from " + globalName()
		+ " (file " + _file + ", line " + _line + ").";
    }

    /**
     * The base version only visits the members, in list order (the reverse of creation).
     */
    void generate(Options options) throws Exception {
	List list = _members;
	while (!list.isEmpty()) {
	    Definition dd = (Definition) list.head();
	    dd.generate(options);
	    list = list.tail();
	}
    }

    Definition getElement() {
	return null;
    }

    int getMaximum() {
	return 0;
    }

    boolean isForwardDeclaration() {
	return false;
    }

    /**
     * Compares with a fixed repository id computed without options, so idTable and version entries
     * do not apply here.
     */
    boolean isResultSet() {
	return (id(null).equals("IDL:RenteFen/ResultSet:1.0"));
    }

    boolean isResultSets() {
	return (id(null).equals("IDL:RenteFen/ResultSets:1.0"));
    }

    boolean anonymous() {return false;}

    void setAnonymousName(String s) {_name = s;}

    boolean isInterface() {return false;}

    String kind() {return getClass().getName();}

    /**
     * Follows the alias chain to the first definition that is not an AliasDef.
     */
    Definition unalias() {
	if (this instanceof AliasDef)
	    return ((AliasDef)this)._type.unalias();
	return this;
    }

    Definition resolve() {
	return this;
    }

    /**
     * For a name under BCD:: or MJD:: that is not yet in the table, parses BCD.idl or MJD.idl to
     * register the predefined types; a parse failure is printed, not thrown.
     */
    void builtin() {
        String name = globalName();
        String What;

       // Loads the predefined BCD or MJD definitions when one of
       // their names is referenced and not yet defined.

       if (name.startsWith("BCD::"))
           What="BCD";
       else if (name.startsWith("MJD::"))
           What="MJD";
       else
         return;

       if (namesGet(name)== null) {
	  try {
	    Preprocessor pp = new Preprocessor(_options, What+".idl");
	    new FileDef(pp.tokens());
	  } catch (Throwable T) {
	    T.printStackTrace();
	  }
       }
       return;
    }

    ExceptionDef getExceptionDef(Definition caller) {
	Definition d = resolve();
	if (!(d instanceof ExceptionDef))
	    throw new SyntaxError(caller, d.globalName()
				    + " is not an exception type");
	else
	    return (ExceptionDef)d;
    }

    InterfaceDef getInterfaceDef(Definition caller) {
	Definition d = resolve();
	if (!(d instanceof InterfaceDef))
	    throw new SyntaxError(caller, d.globalName()
				    + " is not an interface type");
	else
	    return (InterfaceDef)d;
    }

    static Options _options = new Options();

    /**
     * Returns the text between "<!-- name " and the next " -->", or "" when either is missing;
     * e.g. "<!-- iid X1 -->" with "iid" gives "X1". A module with an empty comment whose file lies
     * under the stored IDL folder is parsed again first so that its comment is loaded.
     */
    static String getProperty(Definition def, String property) {
	// Not only modules may hold properties, however
	// modules must be looked at first ...
	if (def instanceof ModuleDef && def._comment.equals("")) {
	    if (def._file.startsWith(Storage._idl)) {
		// the module comes from a stored IDL file whose comment
		// is not in memory: parse the file again to get it
		try {
		    Preprocessor pp = new Preprocessor(_options, def.globalName());
		    new FileDef(pp.tokens());
		    def = namesGet(def.globalName());
		    if (def == null) return "";
		  } catch (Exception e) {
		    e.printStackTrace();
	    return "";
		  }
	    }
	    // a non-empty comment keeps the file from being parsed again
	    if (def._comment.equals("")) def._comment=" ";
	}

	String head = "<!-- " + property + " ";
	int    hi = def._comment.indexOf(head);
	if (hi == -1)
	    return "";
	else {
	    int lo = hi + head.length();
	    int hi2= def._comment.indexOf(" -->", lo);
	    if (hi2 == -1)
		return "";
	    else
		return def._comment.substring(lo, hi2);
	}
    }

    /**
     * A null value writes the marker with no value, an empty value deletes the marker, and any
     * other value replaces the old value. If no complete marker exists, the new one is put in
     * front of the comment, followed by a newline.
     */
    static void setProperty(Definition def, String property, String s) {
	String head = "<!-- " + property + " ";
	String ss;
	if (s == null)
	    ss = head + "-->";
	else
	    if (s.equals(""))
		ss = "";
	    else
		ss = head + s + " -->";
	int hi = def._comment.indexOf(head);
	if (hi == -1) {
	    def._comment = ss + "\n" + def._comment;
	}
	else {
	    int hi2= def._comment.indexOf(" -->", hi);
	    if (hi2 == -1) {
		def._comment = ss + "\n" + def._comment;
	    }
	    else {
		// Cuts from the marker start through its closing " -->", which is four characters long.
		def._comment = def._comment.substring(0, hi)
			+ ss
			+ def._comment.substring(hi2+4);
	    }
	}
    }

    /**
     * removed() compares comments with this exact object by reference; the text also contains
     * "<!-- removeIDL -->", so generateIDL drops a removed definition.
     */
    private static final String _REMOVE="/* <!-- removeIDL --> */";

    /**
     * A module always ends up with a javaPackage property: leading "~" characters are stripped,
     * and an empty value is derived from the global name, e.g. "A::B" becomes "A.B". The IDL is
     * rendered into a string with fresh options, while the shared _options.resolve is false; the
     * finally block restores it.
     */
    void generateIDL() throws Exception {
	Options options = new Options();
	if (this instanceof ModuleDef) {
	    String spackage = Definition.getProperty(this, "javaPackage");
	    while (spackage.startsWith("~")) {
		spackage = spackage.substring(1);
	    }
	    if (spackage.equals("")) {
		String sidl = globalName();
		spackage = Definition.colons2(".", sidl);
	    }
	    Definition.setProperty(this, "javaPackage", spackage);
	}
	StringWriter sw = new StringWriter();
	options.cw = new CodeWriter(options, sw);
	options.idl = true;
	options.folder = Storage._repdir + File.separator + "IDL";
	options.scopedNames = true;
	options.entityFiles = true;

	options.generator = new IDLGenerator();
	try {
	_options.resolve = false;
	generate(options);
	}
	finally {
	_options.resolve = true;
	}
	options.cw.close();
	sw.flush();

	// Store the IDL into Storage repository
	// ...unless the comment marks the definition as removed
	if (_comment.indexOf("<!-- removeIDL -->") == -1)
	    Storage.defineIDL(globalName(), sw.toString());
	else {
	    // A definition marked removeIDL is not stored but is dropped from the name table.
	    _names.remove(namesKey(globalName()));
	}
    }

    /**
     * Returns at once if already removed; otherwise marks the definition, removes its name from
     * the table and does the same for every member.
     */
    void remove() {
	if (removed()) return;
	// mark as removed in the comment
	_comment = _REMOVE;
	_names.remove(namesKey(globalName()));
	List list = _members;
	while (! list.isEmpty()) {
	    Definition def = (Definition) list.head();
	    def.remove();
	    list = list.tail();
	}
    }

    boolean removed() {
	if (_comment != _REMOVE) return false;
	return true;
    }
    String tk() {
	Definition def = unalias();
	return (String)_tk.get(def.globalName());
    }

    /**
     * Tries built-in names first, then lets Dependency.lazyIDL load the definition before looking
     * it up; an unknown name gives "<undefined>name</undefined>".
     */
    static String tc(String typeCode) {
	String returnValue = (String)_builtin.get(typeCode);
	if (returnValue != null)
	    return returnValue;

	Dependency.lazyIDL(typeCode);

	Definition definition = namesGet(typeCode);

	if (definition == null)
	    {
	    return "<undefined>"+typeCode+"</undefined>";
	    }
	else
	    return definition.tc();
    }

    
    String tc() {
	return tc((Definition) null);
    }

    /**
     * definition is the enclosing type being written; a reference back to it produces "<rec-" plus
     * the lower-cased kind and "/>", which stops recursion on self-referencing types.
     */
    String tc(Definition definition) {
	// definition is the enclosing type being written; a reference back
	// to it is written as a <rec-.../> element

	Definition unaliased = unalias();

	if (unaliased == definition)
	    return "<rec-" + unaliased.kind().toLowerCase() + "/>";

	// A TypeJava is written as the BCD::Binary octet sequence.
	if (unaliased instanceof TypeJava) {

	    // handled like BCD::Binary
	    return "<sequence type=\"BCD::Binary\">octet</sequence>";
	}

	String returnValue = (String)_builtin.get(unaliased.globalName());

	if (returnValue != null)
	    return returnValue;

	// A maximum of 0 means an unbounded string; otherwise the bound appears as a length attribute.
	if (unaliased instanceof TypeString) {
	    if (unaliased.getMaximum() == 0)
		return "string";
	    return "<string length=" + unaliased.getMaximum() + ">";
	}
	if (unaliased instanceof TypeWString) {
	    if (unaliased.getMaximum() == 0)
		return "wstring";
	    return "<wstring length=" + unaliased.getMaximum() + ">";
	}
	if (unaliased instanceof AliasDef) {
	    String aliasRep = ((AliasDef)unaliased)._type.tc();
	    return tc(unaliased, "alias", aliasRep);
	}
	if (unaliased instanceof ExceptionDef) {
	    return tc(unaliased, "exception",
		unaliased._members, unaliased);
	}
	if (unaliased instanceof StructDef) {
	    return tc(unaliased, "struct",
		unaliased._members, unaliased);
	}
	// The element type is written with the enclosing type passed through, so self-reference checks
	// see the outer struct, not the sequence or array.
	if (unaliased instanceof SequenceDef || unaliased instanceof
		ArrayDef)
	    return tc(unaliased,
		    unaliased.kind().toLowerCase(),
			unaliased.getElement().tc(definition));
	if (unaliased instanceof UnionDef) {
	    return tc(unaliased, "union",
		unaliased._members, unaliased);
	}
	// Any other kind becomes an empty element carrying only type and bounds attributes.
	return tc(unaliased, unaliased.kind().toLowerCase(), "");
    }

    /**
     * Empty content gives a self-closing element; otherwise the content is wrapped in start and
     * end tags.
     */
    private String tc(Definition unaliased, String tag, String typeCode) {

	String returnTypecode = typeCode.equals("") ? "/>"
	    : (">" + typeCode + "</" + tag + ">");
	return "<" + tag
	    + tcTypeIdLength(unaliased)
	    + tcBounds(unaliased)
	    + returnTypecode;
    }

    /**
     * Struct members give one member element each; a union member gives one element per label, so
     * a member with labels 1 and 2 appears twice.
     */
    private String tc(Definition unaliased, String tag, List members,
	    Definition scopeDefinition) {

	StringBuffer  ms_buf = new StringBuffer();
	while (!members.isEmpty()) {

	    Definition def = (Definition)members.head();

	    if (def instanceof StructMemberDef || def instanceof ExceptionDef) {
		StructMemberDef smd = (StructMemberDef)members.head();
		ms_buf.append("<member name=\"" + smd._name +
		    "\">" + smd._type.tc(unaliased) + "</member>");
	    } else if (def instanceof UnionMemberDef) {
		UnionMemberDef umd =
		    (UnionMemberDef)members.head();
		List unionLabels = umd._labels;
		while (!unionLabels.isEmpty()) {
		    String label = (String)unionLabels.head();
		    ms_buf.append("<member name=\"" + umd._name +
			"\" label=\"" + label + "\">" + umd._type
			.tc(unaliased) +
			"</member>");
		    unionLabels = unionLabels.tail();
		}

	    }
	    members = members.tail();
	}

	return "<" + tag
	    + tcTypeIdLength(unaliased)
	    + ">"
	    + tcSwitch(unaliased)
	    + ms_buf.toString() + "</" + tag + ">";
    }

    /**
     * Adds an id attribute only when the real repository id differs from "IDL:" plus the slash
     * form of the global name plus ":1.0". Example: "A::B" with no prefix and version 1.0 gives
     * only type="A::B".
     */
    private String tcTypeIdLength(Definition definition) {

	String globalName = definition.globalName();
	String theId = "IDL:" + colons2("/", globalName) + ":1.0";
	String theRightId = definition.id(_options);
	String length = definition.getMaximum() == 0 ?
	    "" : (" length=" + definition.getMaximum());

	if (theId.equals(theRightId))
	    return " type=\""+globalName+"\"" + length;
	else
	    return " type=\"" + globalName
		+ "\" id=\"" + theRightId + "\"" + length;
    }

    /**
     * Only unions have a switch element, holding the type code of the discriminator type.
     */
    private String tcSwitch(Definition unaliased) {
	if (unaliased instanceof UnionDef) {
	    UnionDef ud = (UnionDef)unaliased;
	    return "<switch>" + ud._switch.tc() + "</switch>";
	}
	return "";
    }

    /**
     * Example: an array with two dimensions of sizes 3 and 4 gives bounds="3,4"; other kinds get
     * no attribute.
     */
    private String tcBounds(Definition unaliased) {
	String anElement = "";
	if (unaliased instanceof ArrayDef) {
	    ArrayDef arrayDef = (ArrayDef) unaliased;
	    int dimension = arrayDef._dims;
	    StringBuffer bounds_buf = new StringBuffer("");
	    for (int i=0;i < dimension;++i) {
		String bounds = String.valueOf(arrayDef._size[i]);
		if (bounds_buf.length() > 0) {
		    bounds_buf.append(",");
		}
		bounds_buf.append(bounds);
	    }
	    anElement += " bounds=\"" + bounds_buf + "\"";
	}
	return anElement;
    }
}
