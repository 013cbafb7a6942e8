package com.sybase.CORBA.idl;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * C++ client stubs and component skeletons. A module A::B gets A_B.hpp, its types inside
 * namespaces A and B; an interface A::I gets A_I.hpp, a class with a method per operation and
 * attribute accessor, and A_I.cpp, whose stubs marshal through a CORBA::Request. The skeleton of a
 * component Pkg/Comp goes to Pkg/Comp: the implementation class <implClassName>.hpp/.cpp and the
 * dispatcher _sk_Pkg_Comp.cpp. With Options.cs the type names follow the C mapping (CSGenerator).
 */
class CPPGenerator implements Generator {
  private Hashtable _done = new Hashtable();

  static String under(String s) {
    return Definition.colons2("_", s);
  }

  /**
   * A runtime type: "CORBA::Long" in C++, "CORBA_Long" in C.
   */
  static String prim(Options o, String s) {
    return (o.cs ? "CORBA_" : "CORBA::") + s;
  }

  static String name(Definition d, Options o) {
    return o.cs ? under(d.globalName()) : "::" + d.globalName();
  }

  /**
   * Name n declared in scope s (an enumerator in its enum's scope): "::A::n" in C++, "A_n" in C.
   */
  static String scoped(Definition s, String n, Options o) {
    String g = s == null ? "" : s.globalName();
    if (o.cs) return g.equals("") ? n : under(g) + "_" + n;
    return (g.equals("") ? "::" : "::" + g + "::") + n;
  }

  static String literal(String v) {
    return v.equals("TRUE") ? "1" : v.equals("FALSE") ? "0" : v;
  }

  /**
   * "T n", with the sizes of an anonymous array after the name.
   */
  static String declare(Definition t, String n, Options o) {
    if (t instanceof ArrayDef && t.anonymous())
      return ((ArrayDef)t)._element.type(o, 0, null) + " " + n + ((ArrayDef)t).sizes();
    return t.type(o, 0, null) + " " + n;
  }

  static String result(OperationDef op, Options o) {
    return op._return == null ? "void" : op._return._type.type(o, 0, op);
  }

  /**
   * In C++ in arguments are "const T&", out and inout "T&"; in C they are "T" and "T*" after the
   * environment that carries a raised exception back.
   */
  static String params(OperationDef op, Options o) {
    String s = o.cs ? "CORBA_Environment* _env" : "";
    for (List l = op._parameters; !l.isEmpty(); l = l.tail()) {
      ParameterDef p = (ParameterDef)l.head();
      String t = p._type.type(o, 0, op);
      s += (s.equals("") ? "" : ", ")
        + (o.cs ? t + (p._mode == 8 ? " " : "* ") : (p._mode == 8 ? "const " + t + "& " : t + "& ")) + p._name;
    }
    return s;
  }

  /**
   * The user edits the implementation file: if it exists, the new one is written beside it as
   * <file>.new (CPPMakefile drops that suffix).
   */
  static String source(Options o, String dir, String file) {
    return new File(o.folder.equals("") ? dir : o.folder + File.separator + dir, file).exists() ? file + ".new" : file;
  }

  /**
   * The client header of d as seen from the skeleton folder Pkg/Comp: through the -hpp directory
   * on the include path when one is given, else relative to the generated stubs.
   */
  static String include(Definition d, Options o) {
    String up = "";
    if (o.hppDir == null)
      for (int i = 0; i < o.componentName.split("/").length; i++) up += "../";
    return up + under(d.globalName()) + ".hpp";
  }

  /**
   * The file base of the scope of each definition in deps: a type is declared in its module's or
   * interface's header, an interface forward-declared in its module's.
   */
  private static Hashtable headers(Hashtable deps) {
    Hashtable h = new Hashtable();
    for (Enumeration e = deps.elements(); e.hasMoreElements();) {
      Definition s = ((Definition)e.nextElement())._scope;
      if (s instanceof ModuleDef || s instanceof InterfaceDef) h.put(under(s.globalName()), s);
    }
    return h;
  }

  private static CodeWriter header(Options o, String base, Hashtable headers) throws IOException {
    CodeWriter w = new CodeWriter(o, "", base + ".hpp");
    w.writeln("#ifndef _" + base + "_hpp");
    w.writeln("#define _" + base + "_hpp");
    w.writeln("#include <CORBA.hpp>");
    List l = List.EMPTY;
    for (Enumeration e = headers.keys(); e.hasMoreElements();) l = new List(e.nextElement(), l);
    for (l = List.sort(ByString.op, l); !l.isEmpty(); l = l.tail())
      if (!l.head().equals(base)) w.writeln("#include \"" + l.head() + ".hpp\"");
    w.newline();
    return w;
  }

  private static void openNamespaces(CodeWriter w, Definition d) throws IOException {
    if (!(d instanceof ModuleDef)) return;
    openNamespaces(w, d._scope);
    w.writeln("namespace " + d._name + " {");
  }

  private static void closeNamespaces(CodeWriter w, Definition d) throws IOException {
    for (; d instanceof ModuleDef; d = d._scope) w.writeln("}");
  }

  public String type(TypeAny t, Options o, int n, Definition def) { return prim(o, "Any"); }
  public String type(TypeBoolean t, Options o, int n, Definition def) { return prim(o, "Boolean"); }
  public String type(TypeChar t, Options o, int n, Definition def) { return prim(o, "Char"); }
  public String type(TypeDouble t, Options o, int n, Definition def) { return prim(o, "Double"); }
  public String type(TypeFloat t, Options o, int n, Definition def) { return prim(o, "Float"); }
  public String type(TypeLong t, Options o, int n, Definition def) { return prim(o, "Long"); }
  public String type(TypeLongDouble t, Options o, int n, Definition def) { return prim(o, "LongDouble"); }
  public String type(TypeLongLong t, Options o, int n, Definition def) { return prim(o, "LongLong"); }
  public String type(TypeObject t, Options o, int n, Definition def) { return prim(o, "Object_ptr"); }
  public String type(TypeOctet t, Options o, int n, Definition def) { return prim(o, "Octet"); }
  public String type(TypeShort t, Options o, int n, Definition def) { return prim(o, "Short"); }
  public String type(TypeString t, Options o, int n, Definition def) { return prim(o, "String"); }
  public String type(TypeULong t, Options o, int n, Definition def) { return prim(o, "ULong"); }
  public String type(TypeULongLong t, Options o, int n, Definition def) { return prim(o, "ULongLong"); }
  public String type(TypeUShort t, Options o, int n, Definition def) { return prim(o, "UShort"); }
  public String type(TypeWChar t, Options o, int n, Definition def) { return prim(o, "WChar"); }
  public String type(TypeWString t, Options o, int n, Definition def) { return prim(o, "WString"); }
  public String type(TypeBinary t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeDate t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeDecimal t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeMoney t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeTime t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeTimestamp t, Options o, int n, Definition def) { return name(t, o); }
  public String type(AliasDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(EnumDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(ExceptionDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(StructDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(UnionDef t, Options o, int n, Definition def) { return name(t, o); }

  public String type(InterfaceDef t, Options o, int n, Definition def) {
    return o.cs ? prim(o, "Object_ptr") : name(t, o) + "_ptr";
  }

  public String type(SequenceDef t, Options o, int n, Definition def) {
    if (!t.anonymous()) return name(t, o);
    String e = t._element.type(o, n, def);
    return o.cs ? "CORBA_sequence_" + e : "CORBA::Sequence< " + e + " >";
  }

  public String type(ArrayDef t, Options o, int n, Definition def) {
    return t.anonymous() ? t._element.type(o, n, def) : name(t, o);
  }

  public String type(FixedDef t, Options o, int n, Definition def) {
    return t.anonymous() ? prim(o, "Fixed") : name(t, o);
  }

  public void generate(FileDef d, Options o) throws Exception {
    for (List l = d._members; !l.isEmpty(); l = l.tail()) ((Definition)l.head()).generate(o);
  }

  /**
   * A module's header forward-declares its interfaces and declares its other members; nested
   * modules and interfaces write files of their own. Each module is written once.
   */
  public void generate(ModuleDef d, Options o) throws Exception {
    if (_done.put(d.globalName(), d) != null) return;
    Hashtable deps = new Hashtable();
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      Definition m = (Definition)l.head();
      if (!(m instanceof ModuleDef) && !m.isInterface()) Dependency.add(deps, m);
    }
    CodeWriter hw = o.hw;
    o.hw = header(o, under(d.globalName()), headers(deps));
    openNamespaces(o.hw, d);
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      Definition m = (Definition)l.head();
      if (m.isInterface()) o.hw.writeln("class " + m._name + "; typedef " + m._name + "* " + m._name + "_ptr;");
    }
    for (List l = d._members; !l.isEmpty(); l = l.tail()) ((Definition)l.head()).generate(o);
    closeNamespaces(o.hw, d);
    o.hw.writeln("#endif");
    o.hw.close();
    o.hw = hw;
  }

  public void generate(InterfaceDef d, Options o) throws Exception {
    stub(d, o);
  }

  public void stub(InterfaceDef d, Options o) throws Exception {
    String base = under(d.globalName());
    Hashtable h = headers(Dependency.depends(d));
    String bases = "";
    for (List l = d._inherits; !l.isEmpty(); l = l.tail()) {
      InterfaceDef b = ((Definition)l.head()).getInterfaceDef(d);
      h.put(under(b.globalName()), b);
      bases += (bases.equals("") ? " : " : ", ") + "public virtual " + name(b, o);
    }
    CodeWriter hw = o.hw, cw = o.cw;
    o.hw = header(o, base, h);
    openNamespaces(o.hw, d._scope);
    o.hw.writeln("class " + d._name + (bases.equals("") ? " : public virtual CORBA::Object" : bases));
    o.hw.writeln("{");
    o.hw._public();
    o.hw.indent();
    o.cw = new CodeWriter(o, "", base + ".cpp");
    o.cw.writeln("#include \"" + base + ".hpp\"");
    o.cppInterface = d;
    for (List l = d._members; !l.isEmpty(); l = l.tail()) ((Definition)l.head()).generate(o);
    o.cppInterface = null;
    o.hw.outdent();
    o.hw.writeln("};");
    closeNamespaces(o.hw, d._scope);
    o.hw.writeln("#endif");
    o.hw.close();
    o.cw.close();
    o.hw = hw;
    o.cw = cw;
  }

  public void generate(AttributeDef d, Options o) throws Exception {
    operation(new OperationDef(d, true), o);
    if (!d._readonly) operation(new OperationDef(d, false), o);
  }

  public void generate(OperationDef d, Options o) throws Exception {
    operation(d, o);
  }

  /**
   * Declares the method in the interface class and writes its stub: the in and inout arguments
   * are sent in declaration order, then a declared exception is thrown, or the result and the out
   * and inout arguments are read back.
   */
  private void operation(OperationDef d, Options o) throws Exception {
    String m = d.method(), r = result(d, o), p = params(d, o);
    o.hw.writeln("virtual " + r + " " + m + "(" + p + ");");
    CodeWriter w = o.cw;
    w.newline();
    w.writeln(r + " " + o.cppInterface.globalName() + "::" + m + "(" + p + ")");
    w.writeln("{");
    w.indent();
    w.writeln("CORBA::Request _r(this, \"" + d._name + "\");");
    for (List l = d._parameters; !l.isEmpty(); l = l.tail())
      if (((ParameterDef)l.head())._mode != 32) w.writeln("_r.in() << " + ((ParameterDef)l.head())._name + ";");
    if (d._oneway)
      w.writeln("_r.send_oneway();");
    else {
      w.writeln("_r.invoke();");
      for (List l = d._raises; !l.isEmpty(); l = l.tail()) {
        Definition e = (Definition)l.head();
        w.writeln("if (_r.raised(\"" + e.id(Definition._options) + "\")) { " + name(e, o) + " _e; _r.out() >> _e; throw _e; }");
      }
      if (d._return != null) {
        w.writeln(r + " _result;");
        w.writeln("_r.out() >> _result;");
      }
      for (List l = d._parameters; !l.isEmpty(); l = l.tail())
        if (((ParameterDef)l.head())._mode != 8) w.writeln("_r.out() >> " + ((ParameterDef)l.head())._name + ";");
      if (d._return != null) w.writeln("return _result;");
    }
    w.outdent();
    w.writeln("}");
  }

  /**
   * The stream operators of a type, found by argument-dependent lookup; inside an interface class
   * they are friends.
   */
  private void operators(Definition d, String write, String read, Options o) throws IOException {
    String f = o.cppInterface != null ? "friend " : "inline ";
    o.hw.writeln(f + "CORBA::OutStream& operator<<(CORBA::OutStream& _s, const " + d._name + "& _v) { " + write + " }");
    o.hw.writeln(f + "CORBA::InStream& operator>>(CORBA::InStream& _s, " + d._name + "& _v) { " + read + " }");
  }

  private void struct(Definition d, String head, Options o) throws IOException {
    o.hw.writeln(head);
    o.hw.writeln("{");
    o.hw.indent();
    String w = "return _s", r = "return _s";
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      StructMemberDef m = (StructMemberDef)l.head();
      o.hw.writeln(declare(m._type, m._name, o) + ";");
      w += " << _v." + m._name;
      r += " >> _v." + m._name;
    }
    o.hw.outdent();
    o.hw.writeln("};");
    operators(d, w + ";", r + ";", o);
  }

  public void generate(StructDef d, Options o) throws Exception {
    struct(d, "struct " + d._name, o);
  }

  public void generate(ExceptionDef d, Options o) throws Exception {
    struct(d, "struct " + d._name + " : public CORBA::UserException", o);
  }

  public void generate(EnumDef d, Options o) throws Exception {
    String s = "";
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      s += (s.equals("") ? "" : ", ") + ((Definition)l.head())._name;
    o.hw.writeln("enum " + d._name + " { " + s + " };");
    operators(d, "return _s << (CORBA::ULong)_v;",
      "CORBA::ULong _i; _s >> _i; _v = (" + d._name + ")_i; return _s;", o);
  }

  static String label(UnionDef u, String l, Options o) {
    Definition sw = u._switch.unalias();
    return sw instanceof EnumDef ? scoped(sw._scope, l, o) : literal(l);
  }

  /**
   * "switch (_v._d) { case L: _s << _v.m; break; ... }"
   */
  private static String cases(UnionDef d, String op, Options o) {
    String s = "switch (_v._d) {";
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      UnionMemberDef m = (UnionMemberDef)l.head();
      for (List k = m._labels; !k.isEmpty(); k = k.tail())
        s += k.head().equals("default") ? " default:" : " case " + label(d, (String)k.head(), o) + ":";
      s += " _s " + op + " _v." + m._name + "; break;";
    }
    return s + " }";
  }

  /**
   * A union is a struct holding the discriminator _d and every member; the one _d selects is
   * marshalled.
   */
  public void generate(UnionDef d, Options o) throws Exception {
    o.hw.writeln("struct " + d._name);
    o.hw.writeln("{");
    o.hw.indent();
    o.hw.writeln(declare(d._switch, "_d", o) + ";");
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      o.hw.writeln(declare(((UnionMemberDef)l.head())._type, ((Definition)l.head())._name, o) + ";");
    o.hw.outdent();
    o.hw.writeln("};");
    operators(d, "_s << _v._d; " + cases(d, "<<", o) + " return _s;", "_s >> _v._d; " + cases(d, ">>", o) + " return _s;", o);
  }

  public void generate(AliasDef d, Options o) throws Exception {
    o.hw.writeln("typedef " + declare(d._type, d._name, o) + ";");
  }

  public void generate(SequenceDef d, Options o) throws Exception {
    if (!d.anonymous()) o.hw.writeln("typedef CORBA::Sequence< " + d._element.type(o, 0, d) + " > " + d._name + ";");
  }

  public void generate(ArrayDef d, Options o) throws Exception {
    if (!d.anonymous()) o.hw.writeln("typedef " + d._element.type(o, 0, d) + " " + d._name + d.sizes() + ";");
  }

  public void generate(FixedDef d, Options o) throws Exception {
    if (!d.anonymous()) o.hw.writeln("typedef CORBA::Fixed " + d._name + ";");
  }

  public void generate(ConstDef d, Options o) throws Exception {
    o.hw.writeln((o.cppInterface != null ? "static const " : "const ") + declare(d._type, d._name, o)
      + " = " + literal(d._value._value) + ";");
  }

  /**
   * The implementation class of a cpp component (property cpp.class, by default <Comp>Impl) with a
   * method per component operation, a template of its bodies, the dispatcher and the makefiles.
   */
  public void skeleton(List defs, Options o) throws Exception {
    String comp = o.componentName, dir = comp.replace('/', File.separatorChar);
    String impl = o.props.getProperty("com.sybase.jaguar.component.cpp.class", "").trim();
    o.implClassName = impl = impl.equals("") ? comp.substring(comp.lastIndexOf('/') + 1) + "Impl" : impl;
    List ops = InterfaceDef.operations(defs, o);
    CodeWriter w = new CodeWriter(o, dir, impl + ".hpp");
    w.writeln("#ifndef _" + impl + "_hpp");
    w.writeln("#define _" + impl + "_hpp");
    for (List l = defs; !l.isEmpty(); l = l.tail()) w.writeln("#include \"" + include((Definition)l.head(), o) + "\"");
    w.newline();
    w.writeln("class " + impl);
    w.writeln("{");
    w._public();
    w.indent();
    for (List l = ops; !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      w.writeln(result(op, o) + " " + op.method() + "(" + params(op, o) + ");");
    }
    w.outdent();
    w.writeln("};");
    w.writeln("#endif");
    w.close();

    String src = source(o, dir, impl + ".cpp");
    w = new CodeWriter(o, dir, src);
    w.writeln("#include \"" + impl + ".hpp\"");
    for (List l = ops; !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      w.newline();
      w.writeln(result(op, o) + " " + impl + "::" + op.method() + "(" + params(op, o) + ")");
      w.writeln("{");
      if (op._return != null) w.writeln("    return " + result(op, o) + "();");
      w.writeln("}");
    }
    w.close();
    o.cppfiles = List.append(o.cppfiles, new List(src, List.EMPTY));
    dispatch(ops, o, impl + ".hpp");
    CPPMakefile.generate(o);
  }

  /**
   * Writes _sk_<Pkg>_<Comp>, the function the server calls per request, and adds it to cppfiles.
   * The entry of an operation reads the in and inout arguments in declaration order, calls the
   * implementation, then writes the result and the out and inout arguments; the function returns
   * 0, or the repository id of the exception written instead. In C values are marshalled by type
   * code (Definition.tc()) and a raised exception comes back in the environment.
   */
  void dispatch(List ops, Options o, String header) throws Exception {
    String comp = o.componentName, sk = "_sk_" + comp.replace('/', '_');
    StringWriter body = new StringWriter();
    CodeWriter w = new CodeWriter(o, body);
    Hashtable tcs = new Hashtable(), raised = new Hashtable();
    for (int i = o.cs ? 1 : 2; i > 0; i--) w.indent();
    for (List l = ops; !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      w.writeln("if (strcmp(_method, \"" + op._name + "\") == 0)");
      w.writeln("{");
      w.indent();
      String args = o.cs ? "&_env" : "";
      for (List k = op._parameters; !k.isEmpty(); k = k.tail()) {
        ParameterDef p = (ParameterDef)k.head();
        w.writeln(declare(p._type, p._name, o) + ";");
        args += (args.equals("") ? "" : ", ") + (o.cs && p._mode != 8 ? "&" : "") + p._name;
      }
      if (op._return != null) w.writeln(declare(op._return._type, "_result", o) + ";");
      for (List k = op._parameters; !k.isEmpty(); k = k.tail())
        if (((ParameterDef)k.head())._mode != 32) w.writeln(marshal(">>", (ParameterDef)k.head(), ((ParameterDef)k.head())._name, tcs, o));
      w.writeln((op._return != null ? "_result = " : "")
        + (o.cs ? comp.substring(comp.lastIndexOf('/') + 1) + "_" + op._name : "_servant->" + op.method())
        + "(" + args + ");");
      if (o.cs && !op._raises.isEmpty()) {
        w.writeln("if (_env._id != 0)");
        w.writeln("{");
        w.indent();
        for (List k = op._raises; !k.isEmpty(); k = k.tail()) {
          Definition e = (Definition)k.head();
          w.writeln("if (strcmp(_env._id, \"" + e.id(Definition._options) + "\") == 0) CORBA_write(_out, "
            + tc(e, tcs) + ", _env._value);");
        }
        w.writeln("return _env._id;");
        w.outdent();
        w.writeln("}");
      }
      for (List k = op._raises; !k.isEmpty(); k = k.tail())
        raised.put(((Definition)k.head()).id(Definition._options), k.head());
      if (op._return != null) w.writeln(marshal("<<", op._return, "_result", tcs, o));
      for (List k = op._parameters; !k.isEmpty(); k = k.tail())
        if (((ParameterDef)k.head())._mode != 8) w.writeln(marshal("<<", (ParameterDef)k.head(), ((ParameterDef)k.head())._name, tcs, o));
      w.writeln("return 0;");
      w.outdent();
      w.writeln("}");
    }

    w = new CodeWriter(o, comp.replace('/', File.separatorChar), sk + (o.cs ? ".c" : ".cpp"));
    o.cppfiles = List.append(o.cppfiles, new List(sk + (o.cs ? ".c" : ".cpp"), List.EMPTY));
    w.writeln("#include <string.h>");
    w.writeln("#include \"" + header + "\"");
    String[] text = new String[tcs.size()];
    for (Enumeration e = tcs.keys(); e.hasMoreElements();) {
      String t = (String)e.nextElement();
      text[Integer.parseInt(((String)tcs.get(t)).substring(4))] = t;
    }
    for (int i = 0; i < text.length; i++)
      w.writeln("static const char _tc_" + i + "[] = \"" + text[i].replace("\\", "\\\\").replace("\"", "\\\"") + "\";");
    w.newline();
    if (o.cs) {
      w.writeln("const char* " + sk + "(const char* _method, CORBA_InStream* _in, CORBA_OutStream* _out)");
      w.writeln("{");
      w.writeln("    CORBA_Environment _env = {0, 0};");
      w.write(body.toString());
    } else {
      String impl = o.implClassName;
      w.writeln("extern \"C\" const char* " + sk + "(void** _object, const char* _method, CORBA::InStream& _in, CORBA::OutStream& _out)");
      w.writeln("{");
      w.indent();
      w.writeln("if (strcmp(_method, \"_create\") == 0) { *_object = new " + impl + "; return 0; }");
      w.writeln(impl + "* _servant = (" + impl + "*)*_object;");
      w.writeln("if (strcmp(_method, \"_destroy\") == 0) { delete _servant; return 0; }");
      w.writeln("try");
      w.writeln("{");
      w.write(body.toString());
      w.writeln("}");
      for (Enumeration e = raised.keys(); e.hasMoreElements();) {
        String id = (String)e.nextElement();
        w.writeln("catch (const " + name((Definition)raised.get(id), o) + "& _e) { _out << _e; return \"" + id + "\"; }");
      }
      w.outdent();
    }
    w.writeln("    return \"IDL:omg.org/CORBA/BAD_OPERATION:1.0\";");
    w.writeln("}");
    w.close();
  }

  /**
   * C++: "_in >> v;" or "_out << v;". C: "CORBA_read(_in, _tc_N, &v);" or "CORBA_write(...)".
   */
  private static String marshal(String op, ParameterDef p, String v, Hashtable tcs, Options o) {
    if (!o.cs) return (op.equals(">>") ? "_in >> " : "_out << ") + v + ";";
    return (op.equals(">>") ? "CORBA_read(_in, " : "CORBA_write(_out, ") + tc(p._type, tcs) + ", &" + v + ");";
  }

  /**
   * The name of the static string holding t's type code.
   */
  private static String tc(Definition t, Hashtable tcs) {
    String text = t.tc(), n = (String)tcs.get(text);
    if (n == null) tcs.put(text, n = "_tc_" + tcs.size());
    return n;
  }
}
