/*
 * Writes MIDL source for an automation type library, one file per module, from the parsed IDL
 * tree. generate(ModuleDef) opens the file on Options.cw, writes the library header and sends each
 * member back through its own generate, which lands on the matching method here. An interface
 * writes its nested structs and enums, then itself, and its operations and attributes write one
 * method line each. The type methods spell each IDL type in MIDL, recursing through aliases,
 * sequences and arrays. _tlbid is set per module and read by REGGenerator while it writes.
 */
package com.sybase.CORBA.idl;

/**
 * MIDL source of an automation type library, <folder>/A_B.idl for module A::B: its structs,
 * enums and dual interfaces (attributes as properties). Compiling it (Options.onlyMIDL unset) is
 * the Windows host's part; here the source is only written.
 */
class TLBGenerator implements Generator {
  /**
   * GUID of the library being written, its module's "tlbid" (Definition.uuid).
   */
  String _tlbid;

  /**
   * MIDL names are flat: "A::B::C" gives "A_B_C".
   */
  static String name(Definition d) {
    return Definition.colons2("_", d.globalName());
  }

  /**
   * The fixed spellings ignore n and def; the composite ones below pass them on unchanged to
   * nested types.
   */
  public String type(TypeAny t, Options o, int n, Definition def) { return "VARIANT"; }
  public String type(TypeBinary t, Options o, int n, Definition def) { return "SAFEARRAY(unsigned char)"; }
  public String type(TypeBoolean t, Options o, int n, Definition def) { return "VARIANT_BOOL"; }
  public String type(TypeChar t, Options o, int n, Definition def) { return "unsigned char"; }
  public String type(TypeDate t, Options o, int n, Definition def) { return "DATE"; }
  public String type(TypeDecimal t, Options o, int n, Definition def) { return "DECIMAL"; }
  public String type(TypeDouble t, Options o, int n, Definition def) { return "double"; }
  public String type(TypeFloat t, Options o, int n, Definition def) { return "float"; }
  public String type(TypeLong t, Options o, int n, Definition def) { return "long"; }
  /**
   * long double shares plain double in this mapping.
   */
  public String type(TypeLongDouble t, Options o, int n, Definition def) { return "double"; }
  public String type(TypeLongLong t, Options o, int n, Definition def) { return "hyper"; }
  public String type(TypeMoney t, Options o, int n, Definition def) { return "CURRENCY"; }
  /**
   * A bare object reference becomes IDispatch*, while a named interface gets its own pointer type.
   */
  public String type(TypeObject t, Options o, int n, Definition def) { return "IDispatch*"; }
  public String type(TypeOctet t, Options o, int n, Definition def) { return "unsigned char"; }
  public String type(TypeShort t, Options o, int n, Definition def) { return "short"; }
  public String type(TypeString t, Options o, int n, Definition def) { return "BSTR"; }
  public String type(TypeTime t, Options o, int n, Definition def) { return "DATE"; }
  public String type(TypeTimestamp t, Options o, int n, Definition def) { return "DATE"; }
  public String type(TypeULong t, Options o, int n, Definition def) { return "unsigned long"; }
  public String type(TypeULongLong t, Options o, int n, Definition def) { return "unsigned hyper"; }
  public String type(TypeUShort t, Options o, int n, Definition def) { return "unsigned short"; }
  public String type(TypeWChar t, Options o, int n, Definition def) { return "unsigned short"; }
  public String type(TypeWString t, Options o, int n, Definition def) { return "BSTR"; }
  /**
   * An alias writes its target's spelling, so a typedef of sequence<long> appears as
   * SAFEARRAY(long).
   */
  public String type(AliasDef t, Options o, int n, Definition def) { return t._type.type(o, n, def); }
  public String type(EnumDef t, Options o, int n, Definition def) { return name(t); }
  public String type(StructDef t, Options o, int n, Definition def) { return name(t); }
  public String type(InterfaceDef t, Options o, int n, Definition def) { return name(t) + "*"; }
  public String type(FixedDef t, Options o, int n, Definition def) { return "DECIMAL"; }
  // automation has no unions; exceptions are never value types
  public String type(UnionDef t, Options o, int n, Definition def) { return "VARIANT"; }
  public String type(ExceptionDef t, Options o, int n, Definition def) { return "VARIANT"; }

  /**
   * The bound is not written: sequence<long, 10> and sequence<long> both give SAFEARRAY(long), and
   * sequence<sequence<string>> gives SAFEARRAY(SAFEARRAY(BSTR)).
   */
  public String type(SequenceDef t, Options o, int n, Definition def) {
    return "SAFEARRAY(" + t._element.type(o, n, def) + ")";
  }

  public String type(ArrayDef t, Options o, int n, Definition def) {
    return "SAFEARRAY(" + t._element.type(o, n, def) + ")";
  }

  public void generate(ModuleDef d, Options o) throws Exception {
    _tlbid = d.tlbid(o);
    // The caller's writer is kept and restored in finally, so a module met inside another gets its
    // own file and the outer file is written to again afterwards.
    CodeWriter outer = o.cw;
    o.cw = new CodeWriter(o, "", name(d) + ".idl");
    try {
      o.cw.writeln("[");
      o.cw.writeln("    uuid(" + _tlbid + "),");
      o.cw.writeln("    version(1.0),");
      o.cw.writeln("    helpstring(\"" + d.globalName() + "\")");
      o.cw.writeln("]");
      o.cw.writeln("library " + name(d));
      o.cw.writeln("{");
      o.cw.indent();
      // Imports the standard OLE library that defines IDispatch, the base of interfaces with no
      // IDL base.
      o.cw.writeln("importlib(\"stdole2.tlb\");");
      for (List l = d._members; !l.isEmpty(); l = l.tail())
        ((Definition)l.head()).generate(o);
      o.cw.outdent();
      o.cw.writeln("};");
    } finally {
      o.cw.close();
      o.cw = outer;
    }
  }

  /**
   * Types nested in the interface come first, then the dual interface.
   */
  public void generate(InterfaceDef d, Options o) throws Exception {
    // Structs and enums go first so the methods below can name them; other nested kinds are not
    // written here.
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      if (l.head() instanceof StructDef || l.head() instanceof EnumDef)
        ((Definition)l.head()).generate(o);
    // The header marks the interface dual with its iid; the base is the first inherited interface
    // resolved, e.g. A_Base, or IDispatch when none is listed.
    o.cw.writeln("[");
    o.cw.writeln("    object,");
    o.cw.writeln("    uuid(" + d.iid(o) + "),");
    o.cw.writeln("    dual,");
    o.cw.writeln("    helpstring(\"" + d.id(o) + "\")");
    o.cw.writeln("]");
    // MIDL takes one base interface
    o.cw.writeln("interface " + name(d) + " : "
      + (d._inherits.isEmpty() ? "IDispatch" : name(((Definition)d._inherits.head()).resolve())));
    o.cw.writeln("{");
    o.cw.indent();
    // Only operations and attributes become methods; other members were written above or write
    // nothing.
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      if (l.head() instanceof OperationDef || l.head() instanceof AttributeDef)
        ((Definition)l.head()).generate(o);
    o.cw.outdent();
    o.cw.writeln("};");
  }

  /**
   * The IDL result becomes the last, [out, retval] parameter.
   */
  public void generate(OperationDef d, Options o) throws Exception {
    // For "long f(in string a, out long b)" this builds "[in] BSTR a, [out] long* b, [out, retval]
    // long* result"; inout gives "[in, out] T*".
    String s = "";
    for (List l = d._parameters; !l.isEmpty(); l = l.tail()) {
      ParameterDef p = (ParameterDef)l.head();
      String t = p._type.type(o, 0, d);
      s += (s.equals("") ? "" : ", ")
        + (p._mode == 8 ? "[in] " + t : (p._mode == 16 ? "[in, out] " : "[out] ") + t + "*")
        + " " + p._name;
    }
    if (d._return != null)
      s += (s.equals("") ? "" : ", ") + "[out, retval] " + d._return._type.type(o, 0, d) + "* result";
    // Every method returns HRESULT; oneway and the raises list are not written.
    o.cw.writeln("HRESULT " + d._name + "(" + s + ");");
  }

  public void generate(AttributeDef d, Options o) throws Exception {
    String t = d._type.type(o, 0, d);
    // propget always, propput only for a writable attribute, both under the attribute's name.
    o.cw.writeln("[propget] HRESULT " + d._name + "([out, retval] " + t + "* value);");
    if (!d._readonly)
      o.cw.writeln("[propput] HRESULT " + d._name + "([in] " + t + " value);");
  }

  public void generate(StructDef d, Options o) throws Exception {
    // The struct is tagged with the uuid from iid(o), and each member is written with its type's
    // MIDL spelling.
    o.cw.writeln("typedef [uuid(" + d.iid(o) + ")] struct " + name(d) + " {");
    o.cw.indent();
    for (List l = d._members; !l.isEmpty(); l = l.tail()) {
      StructMemberDef m = (StructMemberDef)l.head();
      o.cw.writeln(m._type.type(o, 0, d) + " " + m._name + ";");
    }
    o.cw.outdent();
    o.cw.writeln("} " + name(d) + ";");
  }

  public void generate(EnumDef d, Options o) throws Exception {
    o.cw.writeln("typedef enum " + name(d) + " {");
    o.cw.indent();
    // Commas separate enumerators, so the last one has none.
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      o.cw.writeln(((Definition)l.head())._name + (l.tail().isEmpty() ? "" : ","));
    o.cw.outdent();
    o.cw.writeln("} " + name(d) + ";");
  }

  // named sequences, arrays and aliases are written in place; the rest has no library form
  public void generate(AliasDef d, Options o) throws Exception {}
  public void generate(ArrayDef d, Options o) throws Exception {}
  public void generate(ConstDef d, Options o) throws Exception {}
  public void generate(ExceptionDef d, Options o) throws Exception {}
  public void generate(FileDef d, Options o) throws Exception {}
  public void generate(FixedDef d, Options o) throws Exception {}
  public void generate(SequenceDef d, Options o) throws Exception {}
  public void generate(UnionDef d, Options o) throws Exception {}
  /**
   * stub and skeleton write nothing for a type library.
   */
  public void stub(InterfaceDef d, Options o) throws Exception {}
  public void skeleton(List defs, Options o) throws Exception {}
}
