package com.sybase.CORBA.idl;

/**
 * Registry script <folder>/A_B.reg for module A::B: its type library (<tlbDir>\A_B.tlb, as
 * TLBGenerator writes it) and, per interface, the interface with the automation marshaler and a
 * class served by the proxy DLL (Options.jagproxy) under the interface's progid. The GUIDs are the
 * definitions' own (Definition.uuid), as in the type library.
 */
class REGGenerator extends TLBGenerator {
  private static final String HKCR = "[HKEY_CLASSES_ROOT\\";

  /**
   * A string value of a registry script: backslashes and quotes escaped.
   */
  private static String value(String s) {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  public void generate(ModuleDef d, Options o) throws Exception {
    _tlbid = d.tlbid(o);
    String lib = HKCR + "TypeLib\\{" + _tlbid + "}\\1.0";
    o.cw = new CodeWriter(o, "", name(d) + ".reg");
    try {
    o.cw.writeln("REGEDIT4");
    o.cw.newline();
    o.cw.writeln(lib + "]");
    o.cw.writeln("@=" + value(d.globalName()));
    o.cw.writeln(lib + "\\0\\win32]");
    o.cw.writeln("@=" + value(o.tlbDir + "\\" + name(d) + ".tlb"));
    o.cw.writeln(lib + "\\FLAGS]");
    o.cw.writeln("@=\"0\"");
    o.cw.writeln(lib + "\\HELPDIR]");
    o.cw.writeln("@=" + value(o.tlbDir));
    for (List l = d._members; !l.isEmpty(); l = l.tail())
      if (l.head() instanceof InterfaceDef)
        ((Definition)l.head()).generate(o);
    } finally {
    o.cw.close();
    o.cw = null;
    }
  }

  public void generate(InterfaceDef d, Options o) throws Exception {
    String iid = HKCR + "Interface\\{" + d.iid(o) + "}";
    String clsid = "{" + d.clsid(o) + "}";
    String progid = d.progid(o).trim();
    if (progid.equals("")) progid = Definition.colons2(".", d.globalName());
    o.cw.newline();
    o.cw.writeln(iid + "]");
    o.cw.writeln("@=" + value(name(d)));
    o.cw.writeln(iid + "\\ProxyStubClsid32]");
    o.cw.writeln("@=\"{00020424-0000-0000-C000-000000000046}\"");
    o.cw.writeln(iid + "\\TypeLib]");
    o.cw.writeln("@=\"{" + _tlbid + "}\"");
    o.cw.writeln("\"Version\"=\"1.0\"");
    o.cw.writeln(HKCR + "CLSID\\" + clsid + "]");
    o.cw.writeln("@=" + value(progid));
    o.cw.writeln(HKCR + "CLSID\\" + clsid + "\\InprocServer32]");
    o.cw.writeln("@=" + value(o.jagproxy));
    o.cw.writeln(HKCR + "CLSID\\" + clsid + "\\ProgID]");
    o.cw.writeln("@=" + value(progid));
    o.cw.writeln(HKCR + progid + "]");
    o.cw.writeln("@=" + value(progid));
    o.cw.writeln(HKCR + progid + "\\CLSID]");
    o.cw.writeln("@=\"" + clsid + "\"");
  }
}
