/*
 * Writes an HTML page per named definition by reusing the inherited IDL output. page() points o.cw
 * at an in-memory writer, sets _inPage and lets the definition generate itself. Nested definitions
 * then dispatch back here, see _inPage set and fall through to the inherited IDL writer. A module
 * gets a page of links instead, then generates each member outside any page, so each one reaches
 * page() or another module list. The static index() writes index.html from a name table, linking
 * modules and interfaces sorted by kind then name.
 */
package com.sybase.CORBA.idl;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;

/**
 * Pages of the interface repository: a page per named definition, <folder>/A/B.html for A::B,
 * holding its IDL (a module's page links to its members' pages instead), and index.html linking
 * the modules and interfaces.
 */
class HTMLGenerator extends IDLGenerator {
  /**
   * Set and cleared only by page(); clearing it in a finally block keeps a failed page from making
   * later definitions write inline.
   */
  private boolean _inPage;

  static void index(String dir, Hashtable names) throws IOException {
    // A fresh Options carrying only the output folder, so index.html lands at the folder's root.
    Options o = new Options();
    o.folder = dir;
    CodeWriter cw = new CodeWriter(o, "", "index.html");
    cw.writeln("<html><head><title>Interface Repository</title></head><body>");
    cw.writeln("<h1>Interface Repository</h1><ul>");
    for (List l = getListByKindThenByName(names); !l.isEmpty(); l = l.tail()) {
      Definition d = (Definition)l.head();
      // Only modules and interfaces are listed, and the link is the global name with '::' turned
      // into '/', matching the path open() uses: A::B links to A/B.html.
      if (d instanceof ModuleDef || d instanceof InterfaceDef)
        cw.writeln("<li><a href=\"" + d.globalName().replace("::", "/") + ".html\">"
          + d.kind() + " " + d.globalName() + "</a></li>");
    }
    cw.writeln("</ul></body></html>");
    cw.close();
  }

  private static String escape(String s) {
    // '&' is replaced first; done later, it would also turn the '&' of each &lt; and &gt; just
    // written into &amp;.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static CodeWriter open(Definition d, Options o) throws IOException {
    String g = d.globalName();
    // For A::B::C the folder is A/B and the file C.html; a name without '::' goes in the folder
    // root.
    int i = g.lastIndexOf("::");
    CodeWriter cw = new CodeWriter(o, i < 0 ? "" : g.substring(0, i).replace("::", "/"), d._name + ".html");
    cw.writeln("<html><head><title>" + g + "</title></head><body>");
    cw.writeln("<h1>" + d.kind() + " " + g + "</h1>");
    return cw;
  }

  /**
   * A definition inside a page is written as IDL into that page; any other opens its own page.
   */
  private boolean page(Definition d, Options o) throws Exception {
    // Anonymous types never get a page, and inside a page every definition returns false here so
    // its caller writes it as IDL.
    if (_inPage || d.anonymous()) return false;
    CodeWriter page = open(d, o);
    StringWriter idl = new StringWriter();
    // o.cw is what the inherited IDL writer prints to, so pointing it at the StringWriter captures
    // the definition's IDL before it is escaped into the page.
    o.cw = new CodeWriter(o, idl);
    _inPage = true;
    try {
      // This dispatches back into this class, where page() now returns false and the inherited IDL
      // writer runs.
      d.generate(o);
      page.writeln("<pre>" + escape(idl.toString()) + "</pre></body></html>");
    } finally {
      _inPage = false;
      o.cw = null;
      page.close();
    }
    return true;
  }

  public void generate(ModuleDef d, Options o) throws Exception {
    CodeWriter page = open(d, o);
    try {
      page.writeln("<ul>");
      for (List l = d._members; !l.isEmpty(); l = l.tail()) {
        Definition m = (Definition)l.head();
        // Removed and anonymous members get neither a link nor a page.
        if (m.removed() || m.anonymous()) continue;
        // Links are relative to the module's own page at <parent>/<module>.html, so member C of
        // module B is at B/C.html from there.
        page.writeln("<li><a href=\"" + d._name + "/" + m._name + ".html\">" + m.kind() + " " + m._name + "</a></li>");
        // Generated outside any page, so the member opens its own page, or its own link list if it
        // is a module.
        m.generate(o);
      }
      page.writeln("</ul></body></html>");
    } finally {
      page.close();
    }
  }

  public void generate(InterfaceDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(ConstDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(StructDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(ExceptionDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(UnionDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(EnumDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(AliasDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(SequenceDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(ArrayDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }

  public void generate(FixedDef d, Options o) throws Exception {
    if (!page(d, o)) super.generate(d, o);
  }
}
