/*
 * Writes the C side of a component in three steps. First comes a header that declares each type
 * used by the operations' results, parameters and raised exceptions, then one prototype per
 * operation. Second comes a source template with one body per operation. Last, the inherited
 * dispatch and CPPMakefile.generate run. The private declare walks each type depth first, writing
 * what a type is made of before the type. It shares one Hashtable, keyed by the generated C type
 * name, across all operations, so a type reached again through another operation or member is
 * written once.
 */
package com.sybase.CORBA.idl;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * C skeleton of a cs component Pkg/Comp, in folder Pkg/Comp: Comp.h declares the types of the
 * component's operations and a prototype Comp_<op>(CORBA_Environment*, ...) per operation, Comp.c
 * is a template of their bodies and _sk_Pkg_Comp.c dispatches to them. Names follow CPPGenerator's
 * C mapping (Options.cs).
 */
class CSGenerator extends CPPGenerator {
  public void skeleton(List defs, Options o) throws Exception {
    // Component names use '/' as separator: dir is the same path with the host separator, and self
    // is the last segment, e.g. Pkg/Comp gives dir Pkg/Comp and self Comp.
    String comp = o.componentName, dir = comp.replace('/', File.separatorChar);
    String self = comp.substring(comp.lastIndexOf('/') + 1);
    List ops = InterfaceDef.operations(defs, o);
    CodeWriter w = new CodeWriter(o, dir, self + ".h");
    // Include guard built from the simple name, e.g. _Comp_h.
    w.writeln("#ifndef _" + self + "_h");
    w.writeln("#define _" + self + "_h");
    w.writeln("#include <CORBA.h>");
    w.newline();
    // One set of written type names for all operations, so a type used by several operations is
    // declared once.
    Hashtable done = new Hashtable();
    for (List l = ops; !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      // A null _return adds no type to declare.
      if (op._return != null) declare(op._return._type, w, done, o);
      for (List k = op._parameters; !k.isEmpty(); k = k.tail()) declare(((ParameterDef)k.head())._type, w, done, o);
      // Entries of _raises are the exception definitions themselves, not typed members, so they
      // are passed directly.
      for (List k = op._raises; !k.isEmpty(); k = k.tail()) declare((Definition)k.head(), w, done, o);
    }
    w.newline();
    for (List l = ops; !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      w.writeln(result(op, o) + " " + self + "_" + op._name + "(" + params(op, o) + ");");
    }
    w.writeln("#endif");
    w.close();

    // source() gives the file name of the template; that name, not self + ".c", is the one opened
    // and added to cppfiles.
    String src = source(o, dir, self + ".c");
    w = new CodeWriter(o, dir, src);
    w.writeln("#include \"" + self + ".h\"");
    for (List l = ops; !l.isEmpty(); l = l.tail()) {
      OperationDef op = (OperationDef)l.head();
      w.newline();
      w.writeln(result(op, o) + " " + self + "_" + op._name + "(" + params(op, o) + ")");
      w.writeln("{");
      if (op._return != null) {
        // Bodies with a result declare a zero-initialised _result of the result type and return
        // it; in C, "= {0}" initialises scalars and aggregates alike.
        w.writeln("    " + declare(op._return._type, "_result", o) + " = {0};");
        w.writeln("    return _result;");
      }
      w.writeln("}");
    }
    w.close();
    // Added to o.cppfiles before CPPMakefile.generate runs, so that call finds the template among
    // the sources.
    o.cppfiles = List.append(o.cppfiles, new List(src, List.EMPTY));
    dispatch(ops, o, self + ".h");
    CPPMakefile.generate(o);
  }

  /**
   * Declares t after the types it is made of, once. Built-in types and CORBA_Object_ptr (every
   * interface) come from the runtime header.
   */
  private void declare(Definition t, CodeWriter w, Hashtable done, Options o) throws IOException {
    t = t.resolve();
    // An anonymous array has no name to typedef, so only its element type is declared.
    if (t instanceof ArrayDef && t.anonymous()) {
      declare(((ArrayDef)t)._element, w, done, o);
      return;
    }
    String n = t.type(o, 0, null);
    // done.put returns the earlier entry under n, so a second visit stops here. Since n is entered
    // before recursing into members, a type reached again while its members are being declared
    // also stops here.
    if (done.put(n, t) != null) return;
    if (t instanceof AliasDef) {
      declare(((AliasDef)t)._type, w, done, o);
      // The aliased type is declared first so the typedef can refer to it.
      w.writeln("typedef " + declare(((AliasDef)t)._type, n, o) + ";");
    } else if (t instanceof StructDef || t instanceof ExceptionDef) {
      for (List l = t._members; !l.isEmpty(); l = l.tail()) declare(((StructMemberDef)l.head())._type, w, done, o);
      w.writeln("typedef struct");
      w.writeln("{");
      for (List l = t._members; !l.isEmpty(); l = l.tail())
        w.writeln("    " + declare(((StructMemberDef)l.head())._type, ((Definition)l.head())._name, o) + ";");
      // C allows no empty struct
      if (t._members.isEmpty()) w.writeln("    CORBA_Octet _unused;");
      w.writeln("} " + n + ";");
    } else if (t instanceof UnionDef) {
      UnionDef u = (UnionDef)t;
      // Discriminator and member types are declared first, then a struct holding the discriminator
      // _d and the union _u.
      declare(u._switch, w, done, o);
      for (List l = u._members; !l.isEmpty(); l = l.tail()) declare(((UnionMemberDef)l.head())._type, w, done, o);
      w.writeln("typedef struct");
      w.writeln("{");
      w.writeln("    " + declare(u._switch, "_d", o) + ";");
      w.writeln("    union");
      w.writeln("    {");
      for (List l = u._members; !l.isEmpty(); l = l.tail())
        w.writeln("        " + declare(((UnionMemberDef)l.head())._type, ((Definition)l.head())._name, o) + ";");
      w.writeln("    } _u;");
      w.writeln("} " + n + ";");
    } else if (t instanceof EnumDef) {
      String s = "";
      for (List l = t._members; !l.isEmpty(); l = l.tail())
        s += (s.equals("") ? "" : ", ") + scoped(t._scope, ((Definition)l.head())._name, o);
      w.writeln("typedef enum { " + s + " } " + n + ";");
    } else if (t instanceof SequenceDef) {
      String e = ((SequenceDef)t)._element.type(o, 0, null);
      declare(((SequenceDef)t)._element, w, done, o);
      // A sequence becomes a struct of _maximum, _length and a _buffer pointer to elements.
      w.writeln("typedef struct { CORBA_ULong _maximum; CORBA_ULong _length; " + e + "* _buffer; } " + n + ";");
    } else if (t instanceof ArrayDef) {
      declare(((ArrayDef)t)._element, w, done, o);
      // sizes() follows the name because C puts array bounds after the declarator.
      w.writeln("typedef " + ((ArrayDef)t)._element.type(o, 0, null) + " " + n + ((ArrayDef)t).sizes() + ";");
    } else if (t instanceof FixedDef && !t.anonymous())
      w.writeln("typedef CORBA_Fixed " + n + ";");
  }
}
