/*
 * Turns parsed definitions back into IDL text, written line by line to o.cw, which must be set
 * before any generate call. Each generate method writes one construct and recurses into its
 * members. Each type method returns the text that refers to a definition: inline for anonymous
 * sequences, arrays and fixed types, by name for the rest. Definitions that can stand alone are
 * bracketed by begin and end, and the shared _depth counter lets only the outermost one open and
 * close its enclosing modules. Operations and attributes call only comment(), never begin and end.
 */
package com.sybase.CORBA.idl;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes IDL that the parser reads back, comments (and so their properties) included. With
 * Options.scopedNames every reference is written "::A::B". With Options.entityFiles the definition
 * generated first is wrapped in its enclosing modules, and a module is written without its
 * members (each member has a file of its own).
 */
class IDLGenerator implements Generator {
  /**
   * Nesting depth of begin/end pairs; 0 means the next begin opens the outermost definition of the
   * output.
   */
  private int _depth;

  /**
   * The prepending order does not matter, because the list is then sorted with
   * ByKindThenByName.op.
   */
  static List getListByKindThenByName(Hashtable table) {
    List list = List.EMPTY;
    for (Enumeration e = table.elements(); e.hasMoreElements();)
      list = new List(e.nextElement(), list);
    return List.sort(ByKindThenByName.op, list);
  }

  private static String name(Definition d, Options o) {
    // With scopedNames, A::B is written ::A::B, an absolute IDL name.
    return (o.scopedNames ? "::" : "") + d.globalName();
  }

  private static String primitive(Definition t) {
    // A bound is written only when nonzero: a TypeString of maximum 10 prints string<10>, one of
    // maximum 0 plain string.
    return t.getMaximum() == 0 ? t._name : t._name + "<" + t.getMaximum() + ">";
  }

  /**
   * "T name", with the sizes of an anonymous array after the name.
   */
  private static String declare(Definition type, String name, Options o) {
    // type() of an anonymous array gives only its element type, so the bounds from sizes() must
    // follow the declared name, where IDL places them.
    if (type instanceof ArrayDef && type.anonymous())
      return ((ArrayDef)type)._element.type(o, 0, null) + " " + name + ((ArrayDef)type).sizes();
    return type.type(o, 0, null) + " " + name;
  }

  private void comment(Definition d, CodeWriter cw) throws IOException {
    String c = d._comment.trim();
    if (c.equals("")) return;
    cw.writeln("/**");
    String[] lines = c.split("\n");
    for (int i = 0; i < lines.length; i++) cw.writeln(" ** " + lines[i].trim());
    cw.writeln(" **/");
  }

  /**
   * Opens the enclosing modules of the first definition of an entity file, then its comment.
   */
  private void begin(Definition d, Options o) throws IOException {
    // The post-increment tests the depth before this call, so only the first definition gets
    // module wrappers, not the members nested in it.
    if (_depth++ == 0 && o.entityFiles) {
      List modules = List.EMPTY;
      // Walking outward while prepending puts the outermost module first: for a definition in A::B
      // the list is A, B, so 'module A {' is written before 'module B {'.
      for (Definition s = d._scope; s instanceof ModuleDef; s = s._scope) modules = new List(s, modules);
      for (; !modules.isEmpty(); modules = modules.tail()) {
        o.cw.writeln("module " + ((Definition)modules.head())._name + " {");
        o.cw.indent();
      }
    }
    comment(d, o.cw);
  }

  private void end(Definition d, Options o) throws IOException {
    // When the outermost definition ends, this closes once per enclosing module, the same count
    // begin opened; begin and end must stay paired for _depth to return to 0.
    if (--_depth == 0 && o.entityFiles)
      for (Definition s = d._scope; s instanceof ModuleDef; s = s._scope) {
        o.cw.outdent();
        o.cw.writeln("};");
      }
  }

  private void members(Definition d, Options o) throws Exception {
    o.cw.indent();
    // Removed members are skipped, and each remaining one dispatches to its own generate method
    // one indent deeper.
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      if (!((Definition)l.head()).removed()) ((Definition)l.head()).generate(o);
    o.cw.outdent();
  }

  public String type(TypeAny t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeBoolean t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeChar t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeDouble t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeFloat t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeLong t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeLongDouble t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeLongLong t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeObject t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeOctet t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeShort t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeString t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeULong t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeULongLong t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeUShort t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeWChar t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeWString t, Options o, int n, Definition def) { return primitive(t); }
  public String type(TypeBinary t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeDate t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeDecimal t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeMoney t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeTime t, Options o, int n, Definition def) { return name(t, o); }
  public String type(TypeTimestamp t, Options o, int n, Definition def) { return name(t, o); }
  public String type(AliasDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(EnumDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(ExceptionDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(InterfaceDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(StructDef t, Options o, int n, Definition def) { return name(t, o); }
  public String type(UnionDef t, Options o, int n, Definition def) { return name(t, o); }

  public String type(SequenceDef t, Options o, int n, Definition def) {
    if (!t.anonymous()) return name(t, o);
    // An unbounded sequence (maximum 0) omits the bound, giving sequence<long> rather than
    // sequence<long, 0>.
    return "sequence<" + t._element.type(o, n, def) + (t._max == 0 ? "" : ", " + t._max) + ">";
  }

  public String type(ArrayDef t, Options o, int n, Definition def) {
    // An anonymous array refers to its element type only, and declare() appends the bounds.
    return t.anonymous() ? t._element.type(o, n, def) : name(t, o);
  }

  public String type(FixedDef t, Options o, int n, Definition def) {
    return t.anonymous() ? "fixed<" + t._digits + ", " + t._scale + ">" : name(t, o);
  }

  public void generate(FileDef d, Options o) throws Exception {
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      if (!((Definition)l.head()).removed()) ((Definition)l.head()).generate(o);
  }

  public void generate(ModuleDef d, Options o) throws Exception {
    begin(d, o);
    o.cw.writeln("module " + d._name + " {");
    // With entityFiles each member has a file of its own, so the module is written empty.
    if (!o.entityFiles) members(d, o);
    o.cw.writeln("};");
    end(d, o);
  }

  public void generate(InterfaceDef d, Options o) throws Exception {
    begin(d, o);
    String s = "interface " + d._name;
    for (List l = d._inherits; !l.isEmpty(); l = l.tail())
      s += (l == d._inherits ? " : " : ", ") + ((Definition)l.head()).type(o, 0, d);
    o.cw.writeln(s + " {");
    members(d, o);
    o.cw.writeln("};");
    end(d, o);
  }

  public void generate(OperationDef d, Options o) throws Exception {
    comment(d, o.cw);
    String s = (d._oneway ? "oneway " : "")
      + (d._return == null ? "void" : d._return._type.type(o, 0, d)) + " " + d._name + "(";
    for (List l = d._parameters; !l.isEmpty(); l = l.tail()) {
      ParameterDef p = (ParameterDef)l.head();
      // Mode 8 is written as in and 16 as inout; any other value is written as out.
      s += (l == d._parameters ? "" : ", ") + (p._mode == 8 ? "in " : p._mode == 16 ? "inout " : "out ")
        + declare(p._type, p._name, o);
    }
    s += ")";
    for (List l = d._raises; !l.isEmpty(); l = l.tail())
      s += (l == d._raises ? " raises (" : ", ") + ((Definition)l.head()).type(o, 0, d);
    // The raises list opened with ' raises (' is closed here, e.g. 'void f(in long a) raises
    // (E);'.
    o.cw.writeln(s + (d._raises.isEmpty() ? ";" : ");"));
  }

  public void generate(AttributeDef d, Options o) throws Exception {
    comment(d, o.cw);
    o.cw.writeln((d._readonly ? "readonly " : "") + "attribute " + declare(d._type, d._name, o) + ";");
  }

  public void generate(ConstDef d, Options o) throws Exception {
    begin(d, o);
    // The value is copied as the text held in the parsed constant.
    o.cw.writeln("const " + declare(d._type, d._name, o) + " = " + d._value._value + ";");
    end(d, o);
  }

  private void struct(String keyword, Definition d, Options o) throws Exception {
    begin(d, o);
    o.cw.writeln(keyword + " " + d._name + " {");
    o.cw.indent();
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      StructMemberDef m = (StructMemberDef)l.head();
      comment(m, o.cw);
      o.cw.writeln(declare(m._type, m._name, o) + ";");
    }
    o.cw.outdent();
    o.cw.writeln("};");
    end(d, o);
  }

  public void generate(StructDef d, Options o) throws Exception {
    struct("struct", d, o);
  }

  public void generate(ExceptionDef d, Options o) throws Exception {
    struct("exception", d, o);
  }

  public void generate(UnionDef d, Options o) throws Exception {
    begin(d, o);
    o.cw.writeln("union " + d._name + " switch (" + d._switch.type(o, 0, d) + ") {");
    o.cw.indent();
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      UnionMemberDef m = (UnionMemberDef)l.head();
      for (List k = m._labels; !k.isEmpty(); k = k.tail())
        o.cw.writeln(k.head().equals("default") ? "default:" : "case " + k.head() + ":");
      o.cw.indent();
      comment(m, o.cw);
      o.cw.writeln(declare(m._type, m._name, o) + ";");
      o.cw.outdent();
    }
    o.cw.outdent();
    o.cw.writeln("};");
    end(d, o);
  }

  public void generate(EnumDef d, Options o) throws Exception {
    begin(d, o);
    o.cw.writeln("enum " + d._name + " {");
    o.cw.indent();
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      o.cw.writeln(((Definition)l.head())._name + (l.tail().isEmpty() ? "" : ","));
    o.cw.outdent();
    o.cw.writeln("};");
    end(d, o);
  }

  public void generate(AliasDef d, Options o) throws Exception {
    begin(d, o);
    o.cw.writeln("typedef " + declare(d._type, d._name, o) + ";");
    end(d, o);
  }

  public void generate(SequenceDef d, Options o) throws Exception {
    // An anonymous sequence has no typedef of its own; type() writes it inline wherever it is
    // used.
    if (d.anonymous()) return;
    begin(d, o);
    o.cw.writeln("typedef sequence<" + d._element.type(o, 0, d)
      + (d._max == 0 ? "" : ", " + d._max) + "> " + d._name + ";");
    end(d, o);
  }

  public void generate(ArrayDef d, Options o) throws Exception {
    // Likewise an anonymous array is written at its declarator through declare().
    if (d.anonymous()) return;
    begin(d, o);
    o.cw.writeln("typedef " + d._element.type(o, 0, d) + " " + d._name + d.sizes() + ";");
    end(d, o);
  }

  public void generate(FixedDef d, Options o) throws Exception {
    // Anonymous fixed types print inline as fixed<d, s> through type().
    if (d.anonymous()) return;
    begin(d, o);
    o.cw.writeln("typedef fixed<" + d._digits + ", " + d._scale + "> " + d._name + ";");
    end(d, o);
  }

  /**
   * IDL output has no stubs, so nothing is written.
   */
  public void stub(InterfaceDef d, Options o) throws Exception {
  }

  /**
   * Nor skeletons.
   */
  public void skeleton(List defs, Options o) throws Exception {
  }
}
