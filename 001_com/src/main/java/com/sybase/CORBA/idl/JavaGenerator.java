/*
 * Maps the parsed IDL to Java source. Each generate method writes one or more classes through
 * open(), and each type method returns a Java type or a read or write statement that callers
 * complete by replacing '?' with a variable. Statements for nested anonymous sequences and arrays
 * come from loop(), which calls type() again one depth deeper. helper() wraps finished read and
 * write statements into a Helper and usually a Holder class. generate(InterfaceDef) drives the
 * nested types, the interfaces, stub() and the helper, skeleton() is called separately with a
 * component's definitions, and the static tables are filled once and then only read.
 */
package com.sybase.CORBA.idl;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Java stubs, skeletons and type classes, written as <folder>/<package dirs>/<Class>.java. Options.java
 * and Options.jdbc give the plain mapping (per interface <I>Operations, <I>, _st_<I>, <I>Helper,
 * <I>Holder); Options.ejb gives the RMI-style remote or home interface, <I>_Stub and <I>Helper. The
 * Java package of a definition is its module's javaPackage property, else the module names joined
 * by '.', plus "<I>Package" inside an interface. type() gives, as TypeJava does, the Java type
 * (mode 0), a read statement (0x40) or a write statement (0x80) where '?' stands for the value and
 * _input/_output for the streams; the low six bits count the loops of enclosing anonymous
 * sequences and arrays, which get their own loop variables.
 */
class JavaGenerator implements Generator {
  /**
   * Mode bits of type(): READ and WRITE ask for a statement, DEPTH masks the six low bits that
   * hold the current loop nesting (at most 63 levels), and mode 0 alone asks for the Java type.
   */
  private static final int READ = 0x40, WRITE = 0x80, DEPTH = 0x3f;
  /**
   * Prefix of every TypeCode and Any factory call in the generated code.
   */
  private static final String ORB = "org.omg.CORBA.ORB.init()";

  /**
   * Maps the Java type text that type() gives in mode 0 to the standard CORBA holder class.
   */
  private static Hashtable _holders = new Hashtable();
  /**
   * Maps IDL global names of exceptions to the javax.ejb classes that EJB output uses in their
   * place.
   */
  private static Hashtable _ejbExceptions = new Hashtable();

  static {
    // Pairs: a Java type, then the stem of its holder's name.
    String[] h = {"boolean", "Boolean", "char", "Char", "byte", "Byte", "short", "Short", "int", "Int",
      "long", "Long", "float", "Float", "double", "Double", "java.lang.String", "String",
      "org.omg.CORBA.Any", "Any", "org.omg.CORBA.Object", "Object", "java.math.BigDecimal", "Fixed"};
    // For example "int" maps to org.omg.CORBA.IntHolder; IDL long and unsigned long both map to
    // int, so they share it.
    for (int i = 0; i < h.length; i += 2) _holders.put(h[i], "org.omg.CORBA." + h[i + 1] + "Holder");
    // the component exceptions an EJB client and bean see as the javax.ejb ones (one string member)
    _ejbExceptions.put("CtsComponents::CreateException", "javax.ejb.CreateException");
    _ejbExceptions.put("CtsComponents::FinderException", "javax.ejb.FinderException");
    _ejbExceptions.put("CtsComponents::RemoveException", "javax.ejb.RemoveException");
  }

  // ------------------------------------------------------------------ names

  /**
   * The Java package of the definitions declared directly in scope s.
   */
  private static String javaPackage(Definition s) {
    if (s instanceof InterfaceDef) return qualify(javaPackage(s._scope), s._name + "Package");
    // File-scope definitions go in the default package.
    if (!(s instanceof ModuleDef)) return "";
    String p = Definition.getProperty(s, "javaPackage");
    // A javaPackage property overrides the package derived from the module's global name.
    return p.equals("") ? Definition.colons2(".", s.globalName()) : p;
  }

  private static String qualify(String pkg, String name) {
    // E.g. qualify("M", "S") is M.S and qualify("", "S") is S.
    return pkg.equals("") ? name : pkg + "." + name;
  }

  /**
   * The Java class of a named definition; BCD and MJD types (no scope) name the runtime's classes.
   */
  private static String name(Definition d) {
    if (d._scope == null) return Definition.colons2(".", d._name);
    return qualify(javaPackage(d._scope), d._name);
  }

  private static String helperName(Definition t) {
    // Resolved first so that the instanceof tests see the real type rather than its placeholder.
    if (t instanceof Undefined) t = t.resolve();
    // Binary and Java-typed values share the runtime's BCD.BinaryHelper; every other type uses its
    // generated <Name>Helper.
    if (t instanceof TypeBinary || t instanceof TypeJava) return "BCD.BinaryHelper";
    return name(t) + "Helper";
  }

  private static String holder(Definition t, Options o) {
    // unalias lets a typedef of a primitive use the CORBA holder, so typedef long T gives
    // org.omg.CORBA.IntHolder.
    Definition u = t.unalias();
    String h = (String)_holders.get(u.type(o, 0, null));
    // Other types use the generated holder: for typedef sequence<long> L in module M, the Java
    // type int[] is not in the table, so the result is M.LHolder.
    return h != null ? h : name(u) + "Holder";
  }

  private static boolean isHome(InterfaceDef d) {
    // A home interface is marked by this text in its comment.
    return d._comment.indexOf("<!-- home -->") != -1;
  }

  /**
   * EJB remote interfaces inherit remove() and getPrimaryKey() from javax.ejb.EJBObject.
   */
  private static boolean ejbInherited(OperationDef op, Options o) {
    // declarations() leaves these out of the remote interface; stub() skips remove but still
    // writes getPrimaryKey, which signature() makes return java.lang.Object.
    return o.ejb && op._parameters.isEmpty() && (op._name.equals("remove") || op._name.equals("getPrimaryKey"));
  }

  /**
   * The Java type that an EJB home's finder of several beans returns as the bean's home declares
   * it (java.util.Collection or java.util.Enumeration, marked on the home); null for other operations.
   */
  private static String ejbKeys(OperationDef op, Options o) {
    // Applies only in EJB output, and only to an interface's operation whose return type resolves
    // to a sequence; an empty keys property keeps the plain array return.
    if (!o.ejb || op._return == null || !(op._scope instanceof InterfaceDef) || !(op._return._type.resolve() instanceof SequenceDef)) return null;
    String keys = Definition.getProperty(op._scope, "keys");
    return keys.equals("") ? null : keys;
  }

  /**
   * A constant or union label as a Java literal of the given IDL type.
   */
  private static String literal(Definition type, String v, Options o) {
    Definition u = type.unalias();
    // Enum values become constants of the generated enum class, e.g. M.Color.RED.
    if (u instanceof EnumDef) return name(u) + "." + v;
    // Any text other than TRUE gives false.
    if (u instanceof TypeBoolean) return v.equals("TRUE") ? "true" : "false";
    String jt = u.type(o, 0, null);
    // 1.5 becomes 1.5f, since a bare 1.5 is a Java double and would not assign to a float.
    if (jt.equals("float")) return v + "f";
    // Integers are written as long literals and narrowed by a cast, so values beyond the int range
    // still compile: unsigned long 4294967295 gives (int)4294967295L, which is -1.
    if (jt.equals("byte") || jt.equals("short") || jt.equals("int") || jt.equals("long"))
      return "(" + jt + ")" + v + "L";
    // Doubles, strings and characters keep their IDL text.
    return v;
  }

  // ------------------------------------------------------------------ types

  private static String prim(String java, String stream, int mode) {
    // READ is tested before WRITE; reading an IDL long gives '? = _input.read_long()'.
    if ((mode & READ) != 0) return "? = _input.read_" + stream + "()";
    if ((mode & WRITE) != 0) return "_output.write_" + stream + "(?)";
    return java;
  }

  private static String viaHelper(String java, String helper, int mode) {
    // java is null only for named sequences and arrays, which call here only with READ or WRITE
    // set, so that null is never returned.
    if ((mode & READ) != 0) return "? = " + helper + ".read(_input)";
    if ((mode & WRITE) != 0) return helper + ".write(_output, ?)";
    return java;
  }

  private static String named(Definition d, int mode) {
    // Named types go through their own generated <Name>Helper.
    return viaHelper(name(d), name(d) + "Helper", mode);
  }

  /**
   * Read or write statement of a sequence (sizes null) or of the array dimensions sizes[k...], one
   * loop per level; element statements take '?' as ?[_iN].
   */
  private String loop(Definition elem, int[] sizes, int k, Options o, int mode) {
    // Each level takes the next depth in the low bits and keeps the READ or WRITE bits, so nested
    // loops get distinct variables _i1, _i2 and none shadows another.
    int depth = (mode & DEPTH) + 1;
    int inner = (mode & ~DEPTH) | depth;
    String i = "_i" + depth;
    // The element statement is built at the inner depth and its '?' becomes ?[_iN]; the outer
    // level's replace then turns ?[_i2] into ?[_i1][_i2].
    String body = (sizes != null && k + 1 < sizes.length ? loop(elem, sizes, k + 1, o, inner)
      : elem.type(o, inner, null)).replace("?", "?[" + i + "]");
    // The Java type at this level is the element type plus one [] for this dimension and one for
    // each dimension after it, e.g. int[][] at the first of two dimensions.
    String jt = elem.type(o, 0, null) + "[]";
    for (int j = k + 1; sizes != null && j < sizes.length; j++) jt += "[]";
    // Arrays loop to their fixed size; a sequence read takes its length from the stream into _lN,
    // and a sequence write uses the array's length.
    String size = sizes != null ? String.valueOf(sizes[k]) : (mode & READ) != 0 ? "_l" + depth : "?.length";
    String s = "{ ";
    if ((mode & READ) != 0) {
      if (sizes == null) s += "int " + size + " = _input.read_ulong(); ";
      // Only the first [] gets the size, e.g. new int[2][] for long[2][3]; the inner loop
      // allocates the rest.
      s += "? = new " + jt.replaceFirst("\\[\\]", "[" + size + "]") + "; ";
    }
    else if (sizes == null)
      s += "_output.write_ulong(?.length); ";
    // E.g. sequence<long> read at depth 0 gives { int _l1 = _input.read_ulong(); ? = new int[_l1];
    // for (int _i1 = 0; _i1 < _l1; _i1++) { ?[_i1] = _input.read_long(); } }.
    return s + "for (int " + i + " = 0; " + i + " < " + size + "; " + i + "++) { " + body + "; } }";
  }

  private String array(ArrayDef t, Options o, int mode) {
    // Statements walk all dimensions starting from the first; mode 0 gives the element type with
    // one [] per dimension.
    if ((mode & (READ | WRITE)) != 0) return loop(t._element, t._size, 0, o, mode);
    String jt = t._element.type(o, 0, null);
    for (int j = 0; j < t._dims; j++) jt += "[]";
    return jt;
  }

  public String type(TypeAny t, Options o, int n, Definition def) { return prim("org.omg.CORBA.Any", "any", n); }
  public String type(TypeBinary t, Options o, int n, Definition def) { return viaHelper("byte[]", "BCD.BinaryHelper", n); }
  public String type(TypeBoolean t, Options o, int n, Definition def) { return prim("boolean", "boolean", n); }
  public String type(TypeChar t, Options o, int n, Definition def) { return prim("char", "char", n); }
  public String type(TypeDate t, Options o, int n, Definition def) { return named(t, n); }
  public String type(TypeDecimal t, Options o, int n, Definition def) { return named(t, n); }
  public String type(TypeDouble t, Options o, int n, Definition def) { return prim("double", "double", n); }
  public String type(TypeFloat t, Options o, int n, Definition def) { return prim("float", "float", n); }
  public String type(TypeLong t, Options o, int n, Definition def) { return prim("int", "long", n); }
  public String type(TypeLongLong t, Options o, int n, Definition def) { return prim("long", "longlong", n); }
  public String type(TypeMoney t, Options o, int n, Definition def) { return named(t, n); }
  public String type(TypeObject t, Options o, int n, Definition def) { return prim("org.omg.CORBA.Object", "Object", n); }
  public String type(TypeOctet t, Options o, int n, Definition def) { return prim("byte", "octet", n); }
  public String type(TypeShort t, Options o, int n, Definition def) { return prim("short", "short", n); }
  public String type(TypeString t, Options o, int n, Definition def) { return prim("java.lang.String", "string", n); }
  public String type(TypeTime t, Options o, int n, Definition def) { return named(t, n); }
  public String type(TypeTimestamp t, Options o, int n, Definition def) { return named(t, n); }
  public String type(TypeULong t, Options o, int n, Definition def) { return prim("int", "ulong", n); }
  public String type(TypeULongLong t, Options o, int n, Definition def) { return prim("long", "ulonglong", n); }
  public String type(TypeUShort t, Options o, int n, Definition def) { return prim("short", "ushort", n); }
  public String type(TypeWChar t, Options o, int n, Definition def) { return prim("char", "wchar", n); }
  public String type(TypeWString t, Options o, int n, Definition def) { return prim("java.lang.String", "wstring", n); }
  public String type(FixedDef t, Options o, int n, Definition def) { return prim("java.math.BigDecimal", "fixed", n); }
  public String type(EnumDef t, Options o, int n, Definition def) { return named(t, n); }
  public String type(InterfaceDef t, Options o, int n, Definition def) { return named(t, n); }
  public String type(StructDef t, Options o, int n, Definition def) { return named(t, n); }
  public String type(UnionDef t, Options o, int n, Definition def) { return named(t, n); }

  public String type(TypeLongDouble t, Options o, int n, Definition def) {
    // The error is reported at the definition that uses the type when one is known, otherwise at
    // the type itself.
    throw new SyntaxError(def != null ? def : t, "long double has no Java mapping");
  }

  /**
   * A typedef is its type.
   */
  public String type(AliasDef t, Options o, int n, Definition def) {
    return t._type.type(o, n, def);
  }

  public String type(ArrayDef t, Options o, int n, Definition def) {
    // A named array is read and written through its own helper, but its Java type is spelled out,
    // as an anonymous array's is.
    return t.anonymous() || (n & (READ | WRITE)) == 0 ? array(t, o, n)
      : viaHelper(null, name(t) + "Helper", n);
  }

  public String type(SequenceDef t, Options o, int n, Definition def) {
    // Java has no typedef, so named and anonymous sequences alike are element[] in mode 0.
    if ((n & (READ | WRITE)) == 0) return t._element.type(o, 0, def) + "[]";
    return t.anonymous() ? loop(t._element, null, 0, o, n) : viaHelper(null, name(t) + "Helper", n);
  }

  public String type(ExceptionDef t, Options o, int n, Definition def) {
    // The mapping applies only in EJB output and only to the exceptions listed in _ejbExceptions;
    // any other exception is an ordinary generated class.
    String ejb = o.ejb ? (String)_ejbExceptions.get(t.globalName()) : null;
    if (ejb == null) return named(t, n);
    boolean create = ejb.equals("javax.ejb.CreateException");
    // Each such exception travels as one string, its message; on reading, a CreateException whose
    // message is DUPLICATE_KEY becomes a DuplicateKeyException, mirroring the write below.
    if ((n & READ) != 0) return "? = new " + ejb + "(_input.read_string())" + (create
      ? "; if (?.getMessage().equals(\"DUPLICATE_KEY\")) ? = new javax.ejb.DuplicateKeyException()" : "");
    if ((n & WRITE) == 0) return ejb;
    // A DuplicateKeyException is written as the DUPLICATE_KEY marker that the read side checks
    // for.
    if (create)
      return "if (? instanceof javax.ejb.DuplicateKeyException) _output.write_string(\"DUPLICATE_KEY\");"
        + " else _output.write_string(?.getMessage())";
    return "_output.write_string(?.getMessage())";
  }

  /**
   * A TypeCode expression for t.
   */
  private String tc(Definition t, Options o) {
    // Resolved first so that the tests below see the real type.
    if (t instanceof Undefined) t = t.resolve();
    if (t instanceof AliasDef)
      return ORB + ".create_alias_tc(\"" + t.id(o) + "\", \"" + t._name + "\", " + tc(((AliasDef)t)._type, o) + ")";
    if ((t instanceof SequenceDef || t instanceof ArrayDef) && t.anonymous()) return structure(t, o);
    // Bounded strings need their own TypeCode; unbounded ones fall through to the primitive case.
    if (t instanceof TypeString && t.getMaximum() != 0) return ORB + ".create_string_tc(" + t.getMaximum() + ")";
    if (t instanceof TypeWString && t.getMaximum() != 0) return ORB + ".create_wstring_tc(" + t.getMaximum() + ")";
    if (t instanceof TypeObject) return ORB + ".create_interface_tc(\"IDL:omg.org/CORBA/Object:1.0\", \"Object\")";
    if (t instanceof FixedDef)
      return ORB + ".create_fixed_tc((short)" + ((FixedDef)t)._digits + ", (short)" + ((FixedDef)t)._scale + ")";
    // TypeJava values are excluded here, so they fall through to BCD.BinaryHelper.type().
    if (!(t instanceof TypeJava) && t.tk() != null)
      return ORB + ".get_primitive_tc(org.omg.CORBA.TCKind." + t.tk() + ")";
    // Otherwise the TypeCode comes from the type's helper, whose type() caches it.
    return helperName(t) + ".type()";
  }

  /**
   * The TypeCode of a sequence or array itself, whether named or not.
   */
  private String structure(Definition t, Options o) {
    if (t instanceof SequenceDef)
      return ORB + ".create_sequence_tc(" + t.getMaximum() + ", " + tc(t.getElement(), o) + ")";
    ArrayDef a = (ArrayDef)t;
    String s = tc(a._element, o);
    // Built from the last dimension outward: long a[2][3] gives create_array_tc(2,
    // create_array_tc(3, <long>)).
    for (int i = a._dims - 1; i >= 0; i--) s = ORB + ".create_array_tc(" + a._size[i] + ", " + s + ")";
    return s;
  }

  // ------------------------------------------------------------------ writing

  private static CodeWriter open(String pkg, String cls, Options o) throws IOException {
    // Package dots become folders, so package M.N writes M/N/<cls>.java.
    CodeWriter w = new CodeWriter(o, pkg.replace('.', '/'), cls + ".java");
    // The default package gets no package statement.
    if (!pkg.equals("")) {
      w.writeln("package " + pkg + ";");
      w.newline();
    }
    return w;
  }

  private static void stmt(CodeWriter w, Definition t, int mode, String value, Options o) throws IOException {
    // E.g. a long written from x gives '_output.write_long(x);'.
    w.writeln(t.type(o, mode, null).replace("?", value) + ";");
  }

  /**
   * <Name>Helper: read, write, type, insert, extract and id (extra members appended), and
   * <Name>Holder, except for exceptions and EJB interfaces.
   */
  private void helper(Definition d, String jt, String[] read, String[] write, String tc, String[] extra,
    Options o) throws IOException
  {
    // The helper and holder go in the same package as the definition's own class.
    String pkg = javaPackage(d._scope);
    CodeWriter w = open(pkg, d._name + "Helper", o);
    w.writeln("public abstract class " + d._name + "Helper {");
    w.indent();
    // type() below fills this once, on first use, under the class lock.
    w.writeln("private static org.omg.CORBA.TypeCode _type;");
    w.writeln("public static " + jt + " read(org.omg.CORBA.portable.InputStream _input) {");
    lines(w, read);
    w.writeln("}");
    w.writeln("public static void write(org.omg.CORBA.portable.OutputStream _output, " + jt + " value) {");
    lines(w, write);
    w.writeln("}");
    w.writeln("public static synchronized org.omg.CORBA.TypeCode type() {");
    lines(w, new String[] {"if (_type == null) _type = " + tc + ";", "return _type;"});
    w.writeln("}");
    w.writeln("public static void insert(org.omg.CORBA.Any any, " + jt + " value) {");
    // insert encodes the value with write() and lets the Any read it back under this type's
    // TypeCode.
    lines(w, new String[] {"org.omg.CORBA.portable.OutputStream _output = any.create_output_stream();",
      "write(_output, value);", "any.read_value(_output.create_input_stream(), type());"});
    w.writeln("}");
    w.writeln("public static " + jt + " extract(org.omg.CORBA.Any any) {");
    // extract refuses an Any of another type with BAD_OPERATION instead of misreading its
    // contents.
    lines(w, new String[] {"if (!any.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();",
      "return read(any.create_input_stream());"});
    w.writeln("}");
    w.writeln("public static java.lang.String id() {");
    lines(w, new String[] {"return \"" + d.id(o) + "\";"});
    w.writeln("}");
    // Extra members, such as narrow() or a union's _label methods, follow the standard ones.
    for (int i = 0; extra != null && i < extra.length; i++) w.writeln(extra[i]);
    w.outdent();
    w.writeln("}");
    w.close();
    // Exceptions, and interfaces in EJB output, get no Holder.
    if (d instanceof ExceptionDef || (o.ejb && d instanceof InterfaceDef)) return;
    w = open(pkg, d._name + "Holder", o);
    String h = d._name + "Holder", hp = d._name + "Helper";
    w.writeln("public final class " + h + " implements org.omg.CORBA.portable.Streamable {");
    lines(w, new String[] {"public " + jt + " value;", "public " + h + "() {}",
      "public " + h + "(" + jt + " value) { this.value = value; }",
      "public org.omg.CORBA.TypeCode _type() { return " + hp + ".type(); }",
      "public void _read(org.omg.CORBA.portable.InputStream in) { value = " + hp + ".read(in); }",
      "public void _write(org.omg.CORBA.portable.OutputStream out) { " + hp + ".write(out, value); }"});
    w.writeln("}");
    w.close();
  }

  private static void lines(CodeWriter w, String[] lines) throws IOException {
    w.indent();
    // Lines are written one level deeper than the surrounding declaration.
    for (int i = 0; i < lines.length; i++) w.writeln(lines[i]);
    w.outdent();
  }

  // ------------------------------------------------------------------ definitions

  public void generate(FileDef d, Options o) throws Exception {
    members(d, o);
  }

  public void generate(ModuleDef d, Options o) throws Exception {
    members(d, o);
  }

  private void members(Definition d, Options o) throws Exception {
    // Every member is visited; members that produce no file have empty generate methods.
    for (List l = d._members; !l.isEmpty(); l = l.tail()) ((Definition)l.head()).generate(o);
  }

  // typedefs of other types, fixed, operations and attributes give no file of their own
  public void generate(AliasDef d, Options o) throws Exception {}
  public void generate(FixedDef d, Options o) throws Exception {}
  public void generate(AttributeDef d, Options o) throws Exception {}
  public void generate(OperationDef d, Options o) throws Exception {}

  /**
   * A module's constant is an interface holding value; an interface's constants are its fields.
   */
  public void generate(ConstDef d, Options o) throws Exception {
    // An interface's constants are written as its fields by generate(InterfaceDef) instead.
    if (d._scope instanceof InterfaceDef) return;
    CodeWriter w = open(javaPackage(d._scope), d._name, o);
    w.writeln("public interface " + d._name + " {");
    // E.g. const long N = 3 in module M gives M/N.java holding 'int value = (int)3L;'.
    lines(w, new String[] {constant(d, "value", o)});
    w.writeln("}");
    w.close();
  }

  private static String constant(ConstDef d, String name, Options o) {
    return d._type.type(o, 0, d) + " " + name + " = " + literal(d._type, d._value._value, o) + ";";
  }

  public void generate(SequenceDef d, Options o) throws Exception {
    // Anonymous sequences are coded inline by loop() at each use, so only named ones get a helper.
    if (d.anonymous()) return;
    String jt = d.type(o, 0, null);
    // The loop statements are adapted to the helper's variables: '?' becomes _v when reading and
    // value when writing.
    helper(d, jt, new String[] {jt + " _v;", loop(d._element, null, 0, o, READ).replace("?", "_v") + ";", "return _v;"},
      new String[] {loop(d._element, null, 0, o, WRITE).replace("?", "value") + ";"},
      ORB + ".create_alias_tc(id(), \"" + d._name + "\", " + structure(d, o) + ")", null, o);
  }

  public void generate(ArrayDef d, Options o) throws Exception {
    if (d.anonymous()) return;
    String jt = d.type(o, 0, null);
    // Built as for a named sequence, with array() giving nested loops over each fixed dimension.
    helper(d, jt, new String[] {jt + " _v;", array(d, o, READ).replace("?", "_v") + ";", "return _v;"},
      new String[] {array(d, o, WRITE).replace("?", "value") + ";"},
      ORB + ".create_alias_tc(id(), \"" + d._name + "\", " + structure(d, o) + ")", null, o);
  }

  public void generate(StructDef d, Options o) throws Exception {
    struct(d, o);
  }

  public void generate(ExceptionDef d, Options o) throws Exception {
    struct(d, o);
  }

  /**
   * Struct or exception class with public members, a default and a full constructor.
   */
  private void struct(Definition d, Options o) throws Exception {
    boolean ex = d instanceof ExceptionDef;
    CodeWriter w = open(javaPackage(d._scope), d._name, o);
    // Exceptions extend UserException; in EJB output, structs are Serializable.
    w.writeln("public final class " + d._name + (ex ? " extends org.omg.CORBA.UserException"
      : o.ejb ? " implements java.io.Serializable" : "") + " {");
    w.indent();
    String args = "", read = "", tcs = "";
    // One write statement per member, in member order, which is also the order in which the read
    // statements run.
    String[] write = new String[List.length(d._members)];
    int i = 0;
    for (List l = d._members; !l.isEmpty(); l = l.tail(), i++) {
      StructMemberDef m = (StructMemberDef)l.head();
      String jt = m._type.type(o, 0, d);
      w.writeln("public " + jt + " " + m._name + ";");
      args += (i == 0 ? "" : ", ") + jt + " " + m._name;
      // Read statements are joined with newlines and split into helper lines later.
      read += m._type.type(o, READ, null).replace("?", "_v." + m._name) + ";\n";
      write[i] = m._type.type(o, WRITE, null).replace("?", "value." + m._name) + ";";
      tcs += (i == 0 ? "" : ", ") + "new org.omg.CORBA.StructMember(\"" + m._name + "\", " + tc(m._type, o) + ", null)";
    }
    // An exception passes its repository id from its helper to the UserException constructor.
    String sup = ex ? "super(" + d._name + "Helper.id()); " : "";
    w.writeln("public " + d._name + "() { " + sup + "}");
    // The full constructor is written only when there are members; with none it would repeat the
    // no-argument constructor and not compile.
    if (i > 0) {
      w.writeln("public " + d._name + "(" + args + ") {");
      w.indent();
      if (ex) w.writeln(sup.trim());
      for (List l = d._members; !l.isEmpty(); l = l.tail())
        w.writeln("this." + ((Definition)l.head())._name + " = " + ((Definition)l.head())._name + ";");
      w.outdent();
      w.writeln("}");
    }
    w.outdent();
    w.writeln("}");
    w.close();
    // The helper reads into a fresh instance, member by member, and returns it.
    helper(d, d._name, (d._name + " _v = new " + d._name + "();\n" + read + "return _v;").split("\n"), write,
      ORB + ".create_" + (ex ? "exception" : "struct") + "_tc(id(), \"" + d._name
      + "\", new org.omg.CORBA.StructMember[] {" + tcs + "})", null, o);
  }

  public void generate(EnumDef d, Options o) throws Exception {
    CodeWriter w = open(javaPackage(d._scope), d._name, o);
    w.writeln("public final class " + d._name + (o.ejb ? " implements java.io.Serializable" : "") + " {");
    w.indent();
    String cases = "", names = "";
    int i = 0;
    for (List l = d._members; !l.isEmpty(); l = l.tail(), i++) {
      String e = ((Definition)l.head())._name;
      // Each enumerator gets an int code from its position, so enum Color {RED, GREEN} gives _RED
      // = 0 and _GREEN = 1, plus one shared instance for each.
      w.writeln("public static final int _" + e + " = " + i + ";");
      w.writeln("public static final " + d._name + " " + e + " = new " + d._name + "(_" + e + ");");
      cases += "case _" + e + ": return " + e + "; ";
      names += (i == 0 ? "" : ", ") + "\"" + e + "\"";
    }
    w.writeln("private int _value;");
    // The constructor is private, so code outside the class can only obtain the shared instances.
    w.writeln("private " + d._name + "(int value) { _value = value; }");
    w.writeln("public int value() { return _value; }");
    w.writeln("public static " + d._name + " from_int(int value) {");
    // Codes outside 0 to n-1 raise BAD_PARAM.
    lines(w, new String[] {"switch (value) { " + cases + "default: throw new org.omg.CORBA.BAD_PARAM(); }"});
    w.writeln("}");
    w.outdent();
    w.writeln("}");
    w.close();
    // An enum is sent as its code, written as an unsigned long.
    helper(d, d._name, new String[] {"return " + d._name + ".from_int(_input.read_ulong());"},
      new String[] {"_output.write_ulong(value.value());"},
      ORB + ".create_enum_tc(id(), \"" + d._name + "\", new java.lang.String[] {" + names + "})", null, o);
  }

  /**
   * The condition, on discriminator v, under which member m is selected; a default member is
   * selected by the values no other member's labels name.
   */
  private static String selects(UnionDef d, UnionMemberDef m, String v, Options o) {
    String s = "", others = "";
    boolean dflt = false;
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      UnionMemberDef n = (UnionMemberDef)l.head();
      for (List k = n._labels; !k.isEmpty(); k = k.tail()) {
        // dflt records whether m itself carries the default label; the labels of m and of the
        // other members are collected separately.
        if (k.head().equals("default")) dflt |= n == m;
        else if (n == m) s += (s.equals("") ? "" : " || ") + v + " == " + literal(d._switch, (String)k.head(), o);
        else others += (others.equals("") ? "" : " || ") + v + " == " + literal(d._switch, (String)k.head(), o);
      }
    }
    // E.g. member a with labels 1 and 2 of a long switch gives 'v == (int)1L || v == (int)2L'.
    if (!dflt) return s;
    // A default member is selected by negating all other labels, e.g. !(v == (int)1L || v ==
    // (int)2L), or always when no other labels exist.
    return others.equals("") ? "true" : "!(" + others + ")";
  }

  /**
   * Union class: discriminator(), a getter and two setters per member, __default(discriminator).
   */
  public void generate(UnionDef d, Options o) throws Exception {
    Definition sw = d._switch;
    String dt = sw.type(o, 0, d);
    CodeWriter w = open(javaPackage(d._scope), d._name, o);
    w.writeln("public final class " + d._name + (o.ejb ? " implements java.io.Serializable" : "") + " {");
    w.indent();
    // The discriminator starts at the union's default value, unless that is NULL, in which case it
    // keeps Java's field default.
    w.writeln("private " + dt + " _switch" + (d._default.equals("NULL") ? "" : " = " + literal(sw, d._default, o)) + ";");
    // The generated read first reads the discriminator into _d, then fills a fresh instance.
    String read = dt + " _d;\n" + sw.type(o, READ, null).replace("?", "_d") + ";\n"
      + d._name + " _v = new " + d._name + "();\n";
    String write = sw.type(o, WRITE, null).replace("?", "value.discriminator()") + ";\n";
    String tcs = "", els = "";
    // els becomes 'else ' after the first member, chaining the member tests into a single if /
    // else if sequence.
    for (List l = d._members; !l.isEmpty(); l = l.tail(), els = "else ") {
      UnionMemberDef m = (UnionMemberDef)l.head();
      String mt = m._type.type(o, 0, d), f = "_" + m._name;
      String first = (String)m._labels.head();
      w.writeln("private " + mt + " " + f + ";");
      w.writeln("public " + mt + " " + m._name + "() {");
      // The getter throws BAD_OPERATION when the current discriminator does not select this
      // member.
      lines(w, new String[] {"if (!(" + selects(d, m, "_switch", o) + ")) throw new org.omg.CORBA.BAD_OPERATION();",
        "return " + f + ";"});
      w.writeln("}");
      // The one-argument setter sets the discriminator to the member's first label, or to the
      // union's default value when that label is default.
      w.writeln("public void " + m._name + "(" + mt + " value) { _switch = "
        + literal(sw, first.equals("default") ? d._default : first, o) + "; " + f + " = value; }");
      w.writeln("public void " + m._name + "(" + dt + " discriminator, " + mt + " value) { _switch = discriminator; "
        + f + " = value; }");
      // Reading: the first member whose condition holds reads its value and stores it together
      // with the discriminator just read.
      read += els + "if (" + selects(d, m, "_d", o) + ") { " + mt + " _m; "
        + m._type.type(o, READ, null).replace("?", "_m") + "; _v." + m._name + "(_d, _m); }\n";
      // Writing mirrors reading: the discriminator first, then the selected member's value.
      write += els + "if (" + selects(d, m, "value.discriminator()", o) + ") "
        + m._type.type(o, WRITE, null).replace("?", "value." + m._name + "()") + ";\n";
      // The TypeCode has one UnionMember per label, so a member with two labels appears twice.
      for (List k = m._labels; !k.isEmpty(); k = k.tail())
        tcs += (tcs.equals("") ? "" : ", ") + "new org.omg.CORBA.UnionMember(\"" + m._name + "\", _label("
          + (k.head().equals("default") ? "" : literal(sw, (String)k.head(), o)) + "), " + tc(m._type, o) + ", null)";
    }
    w.writeln("public " + dt + " discriminator() { return _switch; }");
    // __default sets a discriminator without a member; the read ends with it when no condition
    // matched.
    w.writeln("public void __default(" + dt + " discriminator) { _switch = discriminator; }");
    w.outdent();
    w.writeln("}");
    w.close();
    // union labels in the TypeCode are Anys of the discriminator type, the default label octet 0
    String[] label = {"private static org.omg.CORBA.Any _label(" + dt + " value) {",
      "    org.omg.CORBA.Any any = " + ORB + ".create_any();",
      "    org.omg.CORBA.portable.OutputStream _output = any.create_output_stream();",
      "    " + sw.type(o, WRITE, null).replace("?", "value") + ";",
      "    any.read_value(_output.create_input_stream(), " + tc(sw, o) + ");",
      "    return any;", "}",
      "private static org.omg.CORBA.Any _label() {",
      "    org.omg.CORBA.Any any = " + ORB + ".create_any();",
      "    any.insert_octet((byte)0);", "    return any;", "}"};
    // The final else, or the whole body when there are no members, keeps the discriminator read
    // even when no member is selected.
    helper(d, d._name, (read + els + "_v.__default(_d);\nreturn _v;").split("\n"), write.split("\n"),
      ORB + ".create_union_tc(id(), \"" + d._name + "\", " + tc(sw, o) + ", new org.omg.CORBA.UnionMember[] {"
      + tcs + "})", label, o);
  }

  /**
   * The Java declaration of an operation; getPrimaryKey of an EJB stub returns Object, and a
   * finder of several beans the type of the bean's home.
   */
  private String signature(OperationDef op, Options o) {
    String keys = ejbKeys(op, o);
    // In EJB output, parameterless remove and getPrimaryKey return java.lang.Object when they
    // return anything, and a finder with a keys property returns that type; otherwise the return
    // type is the mapped IDL type.
    String s = op._return == null ? "void" : ejbInherited(op, o) ? "java.lang.Object"
      : keys != null ? keys : op._return._type.type(o, 0, op);
    s += " " + op.method() + "(";
    for (List l = op._parameters; !l.isEmpty(); l = l.tail()) {
      ParameterDef p = (ParameterDef)l.head();
      // in parameters pass their Java type; out and inout parameters pass a holder that the callee
      // fills, so in long a and out long b give 'int a, org.omg.CORBA.IntHolder b'.
      s += (l == op._parameters ? "" : ", ") + (p._mode == 8 ? p._type.type(o, 0, op) : holder(p._type, o))
        + " " + p._name;
    }
    // EJB methods always declare RemoteException, and the leading ', ' of the list is cut before
    // 'throws' is written.
    String t = o.ejb ? ", java.rmi.RemoteException" : "";
    for (List l = op._raises; !l.isEmpty(); l = l.tail())
      t += ", " + ((Definition)l.head()).type(o, 0, op);
    return s + ")" + (t.equals("") ? "" : " throws " + t.substring(2));
  }

  /**
   * The interface (EJB: remote or home interface), its Operations interface, stub, helper and
   * holder; nested types are generated too.
   */
  public void generate(InterfaceDef d, Options o) throws Exception {
    // Nested types and constants are generated first; operations and attributes appear only as
    // methods below.
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      if (!(l.head() instanceof OperationDef || l.head() instanceof AttributeDef)) ((Definition)l.head()).generate(o);
    String pkg = javaPackage(d._scope), bases = "", ops = "";
    for (List l = d._inherits; !l.isEmpty(); l = l.tail()) {
      // The base's type() in mode 0 gives the Java name used both in the extends clause and for
      // <Base>Operations.
      String b = ((Definition)l.head()).getInterfaceDef(d).type(o, 0, d);
      bases += ", " + b;
      ops += ", " + b + "Operations";
    }
    CodeWriter w = open(pkg, d._name, o);
    // EJB interfaces extend their bases; with no bases, a home extends EJBHome and a remote
    // interface EJBObject.
    if (o.ejb)
      w.writeln("public interface " + d._name + " extends " + (bases.equals("")
        ? (isHome(d) ? "javax.ejb.EJBHome" : "javax.ejb.EJBObject") : bases.substring(2)) + " {");
    else
      w.writeln("public interface " + d._name + " extends org.omg.CORBA.Object, " + d._name + "Operations" + bases + " {");
    w.indent();
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      if (l.head() instanceof ConstDef) w.writeln(constant((ConstDef)l.head(), ((Definition)l.head())._name, o));
    // EJB output puts the methods in the interface itself; plain output puts them in
    // <I>Operations, which extends the bases' Operations interfaces.
    if (o.ejb) declarations(d, w, o);
    w.outdent();
    w.writeln("}");
    w.close();
    if (!o.ejb) {
      w = open(pkg, d._name + "Operations", o);
      w.writeln("public interface " + d._name + "Operations" + (ops.equals("") ? "" : " extends " + ops.substring(2)) + " {");
      w.indent();
      declarations(d, w, o);
      w.outdent();
      w.writeln("}");
      w.close();
    }
    stub(d, o);
    String stub = o.ejb ? d._name + "_Stub" : "_st_" + d._name;
    // narrow() returns null for a null reference or one that is not of this repository id, and
    // otherwise wraps the reference in the stub class.
    helper(d, d._name, new String[] {"return narrow(_input.read_Object());"},
      new String[] {"_output.write_Object((org.omg.CORBA.Object)value);"},
      ORB + ".create_interface_tc(id(), \"" + d._name + "\")", new String[] {
      "public static " + d._name + " narrow(org.omg.CORBA.Object ref) {",
      "    if (ref == null || !ref._is_a(id())) return null;",
      "    return new " + stub + "((com.sybase.CORBA.ObjectRef)ref);", "}"}, o);
  }

  /**
   * The interface's own operations and attribute accessors.
   */
  private void declarations(InterfaceDef d, CodeWriter w, Options o) throws IOException {
    for (List l = InterfaceDef.operations(d); !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      // Only the interface's own operations are declared; inherited ones arrive through the
      // extends clauses.
      if (op._scope == d && !ejbInherited(op, o)) w.writeln(signature(op, o) + ";");
    }
  }

  /**
   * _st_<I> (EJB: <I>_Stub): each operation marshals its arguments, invokes and reads the reply,
   * trying again on TRANSIENT up to 10 attempts; a declared user exception is rethrown as its
   * class, any other as UNKNOWN (EJB: RemoteException).
   */
  public void stub(InterfaceDef d, Options o) throws Exception {
    String cls = o.ejb ? d._name + "_Stub" : "_st_" + d._name;
    String pub = o.ejb ? "public " : "";
    CodeWriter w = open(javaPackage(d._scope), cls, o);
    // Plain stubs extend ObjectRef; EJB stubs extend the runtime's home or object base class.
    w.writeln(pub + "class " + cls + " extends " + (!o.ejb ? "com.sybase.CORBA.ObjectRef"
      : isHome(d) ? "com.sybase.ejb.EJBHome" : "com.sybase.ejb.EJBObject") + " implements " + d._name + " {");
    w.indent();
    w.writeln(pub + cls + "(com.sybase.CORBA.ObjectRef ref) {");
    lines(w, new String[] {"super(\"" + d.id(o) + "\", ref);"});
    w.writeln("}");
    for (List l = InterfaceDef.operations(d); !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      // Parameterless remove gets no method here; getPrimaryKey does, returning Object.
      if (o.ejb && op._name.equals("remove") && op._parameters.isEmpty()) continue;
      w.writeln("public " + signature(op, o) + " {");
      w.indent();
      // Each call is retried with a fresh request when it fails with TRANSIENT, and the tenth
      // failure is rethrown.
      w.writeln("for (int _try = 1; ; _try++) {");
      w.indent();
      w.writeln("com.sybase.CORBA._Request _r = null;");
      w.writeln("try {");
      w.indent();
      w.writeln("_r = __request(\"" + op._name + "\");");
      boolean in = false, out = op._return != null;
      for (List p = op._parameters; !p.isEmpty(); p = p.tail()) {
        ParameterDef a = (ParameterDef)p.head();
        // Mode 32 is out; the output stream is fetched once, at the first in or inout argument,
        // and not at all when there is none.
        if (a._mode != 32 && !in) w.writeln("org.omg.CORBA.portable.OutputStream _output = _r.getOutputStream();");
        // inout arguments send their holder's value.
        if (a._mode != 32) stmt(w, a._type, WRITE, a._name + (a._mode == 16 ? ".value" : ""), o);
        in |= a._mode != 32;
        // out records whether the reply carries anything to read: a return value or an out or
        // inout argument.
        out |= a._mode != 8;
      }
      w.writeln(op._oneway ? "_r.oneway();" : "_r.invoke();");
      if (out) w.writeln("org.omg.CORBA.portable.InputStream _input = _r.getInputStream();");
      if (op._return != null) {
        w.writeln(op._return._type.type(o, 0, op) + " _v;");
        // The return value is read before the out and inout values, which follow in parameter
        // order.
        stmt(w, op._return._type, READ, "_v", o);
      }
      for (List p = op._parameters; !p.isEmpty(); p = p.tail()) {
        ParameterDef a = (ParameterDef)p.head();
        if (a._mode != 8) stmt(w, a._type, READ, a._name + ".value", o);
      }
      String keys = ejbKeys(op, o);
      // Finders with a keys property turn the array just read into a List, or into an Enumeration
      // over one.
      w.writeln(op._return == null ? "return;" : keys == null ? "return _v;" : keys.equals("java.util.Enumeration")
        ? "return java.util.Collections.enumeration(java.util.Arrays.asList(_v));" : "return java.util.Arrays.asList(_v);");
      w.outdent();
      w.writeln("} catch (org.omg.CORBA.TRANSIENT _t) {");
      lines(w, new String[] {"if (_try == 10) throw _t;"});
      w.writeln("} catch (com.sybase.CORBA.UserException _u) {");
      w.indent();
      // User exceptions are matched by repository id, and the matching exception's members are
      // read from _u.input.
      if (!op._raises.isEmpty()) w.writeln("org.omg.CORBA.portable.InputStream _input = _u.input;");
      for (List e = op._raises; !e.isEmpty(); e = e.tail()) {
        Definition x = (Definition)e.head();
        w.writeln("if (_u.type.equals(\"" + x.id(o) + "\")) {");
        lines(w, new String[] {x.type(o, 0, op) + " _e;", x.type(o, READ, null).replace("?", "_e") + ";", "throw _e;"});
        w.writeln("}");
      }
      // An undeclared user exception becomes UNKNOWN, or RemoteException in EJB output, carrying
      // its id.
      w.writeln(o.ejb ? "throw new java.rmi.RemoteException(_u.type);" : "throw new org.omg.CORBA.UNKNOWN(_u.type);");
      w.outdent();
      if (o.ejb) {
        w.writeln("} catch (org.omg.CORBA.SystemException _s) {");
        // In EJB output, system exceptions are converted by the runtime's RemoteException._throw.
        lines(w, new String[] {"throw com.sybase.ejb.RemoteException._throw(_s);"});
      }
      w.writeln("} finally {");
      // The request is closed on every path; _r is still null if __request failed.
      lines(w, new String[] {"if (_r != null) _r.close();"});
      w.writeln("}");
      w.outdent();
      w.writeln("}");
      w.outdent();
      w.writeln("}");
    }
    w.outdent();
    w.writeln("}");
    w.close();
  }

  /**
   * _sk_<Pkg>_<Comp> in the package of the component's Java class (the servant): static create()
   * and invoke(servant, operation, in, out), which returns null, a user exception's repository id
   * (the exception written to out) or the class name of a failure.
   */
  public void skeleton(List defs, Options o) throws Exception {
    // The servant class comes from the component's java.class property, and its package is used
    // for the skeleton.
    String impl = o.props.getProperty("com.sybase.jaguar.component.java.class", "").trim();
    int dot = impl.lastIndexOf('.');
    // E.g. component Pkg/Comp gives the class _sk_Pkg_Comp.
    String cls = "_sk_" + o.componentName.replace('/', '_');
    CodeWriter w = open(dot < 0 ? "" : impl.substring(0, dot), cls, o);
    List ops = InterfaceDef.operations(defs, o);
    w.writeln("public abstract class " + cls + " {");
    w.indent();
    w.writeln("private static java.util.Hashtable _methods = new java.util.Hashtable();");
    w.writeln("static {");
    w.indent();
    int i = 0;
    // Operations are numbered by their position in ops, and invoke() switches on that number.
    for (List l = ops; !l.isEmpty(); l = l.tail(), i++)
      w.writeln("_methods.put(\"" + ((Definition)l.head())._name + "\", Integer.valueOf(" + i + "));");
    w.outdent();
    w.writeln("}");
    w.writeln("public static java.lang.Object create() throws java.lang.Exception {");
    lines(w, new String[] {"return new " + impl + "();"});
    w.writeln("}");
    w.writeln("public static java.lang.String invoke(java.lang.Object _object, java.lang.String _method,");
    w.writeln("    org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.OutputStream _output) {");
    w.indent();
    w.writeln(impl + " _servant = (" + impl + ")_object;");
    w.writeln("Integer _m = (Integer)_methods.get(_method);");
    // An unknown operation name returns the BAD_OPERATION class name rather than throwing.
    w.writeln("if (_m == null) return \"org.omg.CORBA.BAD_OPERATION\";");
    w.writeln("try {");
    w.indent();
    w.writeln("switch (_m.intValue()) {");
    Hashtable seen = new Hashtable();
    List raises = List.EMPTY;
    i = 0;
    for (List l = ops; !l.isEmpty(); l = l.tail(), i++) {
      OperationDef op = (OperationDef)l.head();
      w.writeln("case " + i + ": {");
      w.indent();
      String args = "";
      for (List p = op._parameters; !p.isEmpty(); p = p.tail()) {
        ParameterDef a = (ParameterDef)p.head();
        // in arguments are read into locals; out and inout arguments get fresh holders, and inout
        // holders are filled from the request.
        if (a._mode == 8) {
          w.writeln(a._type.type(o, 0, op) + " " + a._name + ";");
          stmt(w, a._type, READ, a._name, o);
        } else {
          w.writeln(holder(a._type, o) + " " + a._name + " = new " + holder(a._type, o) + "();");
          if (a._mode == 16) stmt(w, a._type, READ, a._name + ".value", o);
        }
        args += (args.equals("") ? "" : ", ") + a._name;
      }
      String call = "_servant." + op.method() + "(" + args + ");";
      String key = o.props.getProperty("com.sybase.jaguar.component.ejb.key");
      if (op._return == null) w.writeln(call);
      else {
        String t = op._return._type.type(o, 0, op);
        // Without the ejb.key property, or for an operation whose comment lacks <!-- ks -->, the
        // result is used as is.
        if (key == null || op._comment.indexOf("<!-- ks -->") == -1) w.writeln(t + " _v = " + call);
        else {
          // a bean's finder gives its keys as a Collection or an Enumeration
          w.writeln("java.lang.Object _f = " + call);
          w.writeln("java.util.List _l = java.util.Collections.list(_f instanceof java.util.Enumeration ? (java.util.Enumeration)_f"
            + " : java.util.Collections.enumeration((java.util.Collection)_f));");
          // The return type is the key array, so cutting its trailing [] gives the element class:
          // M.Key[] gives new M.Key[_l.size()].
          w.writeln(t + " _v = new " + t.substring(0, t.length() - 2) + "[_l.size()];");
          // Each element is cast to the key class named by the property.
          w.writeln("for (int _i = 0; _i < _v.length; _i++) _v[_i] = (" + key + ")_l.get(_i);");
        }
        // The reply holds the return value, then the out and inout values in parameter order, the
        // order in which the stub reads them.
        stmt(w, op._return._type, WRITE, "_v", o);
      }
      for (List p = op._parameters; !p.isEmpty(); p = p.tail()) {
        ParameterDef a = (ParameterDef)p.head();
        if (a._mode != 8) stmt(w, a._type, WRITE, a._name + ".value", o);
      }
      w.writeln("break;");
      w.outdent();
      w.writeln("}");
      for (List e = op._raises; !e.isEmpty(); e = e.tail())
        if (seen.put(((Definition)e.head()).id(o), e.head()) == null) raises = new List(e.head(), raises);
    }
    w.writeln("}");
    w.outdent();
    w.writeln("} catch (java.lang.Throwable _e) {");
    w.indent();
    // Declared exceptions are tested in the order they first appear.
    for (List e = List.reverse(raises); !e.isEmpty(); e = e.tail()) {
      Definition x = (Definition)e.head();
      String jt = x.type(o, 0, null), id = "\"" + x.id(o) + "\"";
      w.writeln("if (_e instanceof " + jt + ") {");
      // The id and members are written to _output only when UserException.ok permits; either way,
      // the return value comes from UserException.toString with the id and exception.
      lines(w, new String[] {"if (com.sybase.CORBA.UserException.ok(_output)) {",
        "    _output.write_string(" + id + ");",
        "    " + x.type(o, WRITE, null).replace("?", "((" + jt + ")_e)") + ";", "}",
        "return com.sybase.CORBA.UserException.toString(" + id + ", _e);"});
      w.writeln("}");
    }
    // Any other failure has its stack trace logged and is reported by class name.
    w.writeln("_e.printStackTrace(com.sybase.jaguar.server.Jaguar.log);");
    w.writeln("return _e.getClass().getName();");
    w.outdent();
    w.writeln("}");
    // null tells the caller that the operation completed normally.
    w.writeln("return null;");
    w.outdent();
    w.writeln("}");
    w.outdent();
    w.writeln("}");
    w.close();
  }
}
