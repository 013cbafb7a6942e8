/*
 * Parses an IDL module into a temporary repository, then checks what the type-library, registry
 * and HTML generators write for it. store() parses SHOP, stores the IDL of each member and then of
 * the module, and clears the shared static tables of Definition and Preprocessor, so each test
 * sees only what modules() loads back from the repository. tlbAndReg() makes two passes over the
 * same loaded definitions with one Options object, the TLB pass and then the REG pass, so both
 * output files collect in that object. The HTML test writes a page per definition, then builds the
 * index from Definition._names.
 */
package com.sybase.CORBA.idl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypeLibraryAndHtmlGeneratorTest
{
  /**
   * One module with an exception, a struct, a sequence typedef, an attribute, in, out and inout
   * parameters, raises clauses and inheritance; the doc comment before Cart carries an iid that
   * the type library must keep.
   */
  private static final String SHOP =
      "module Shop {\n"
    + "  exception Sold { string why; };\n"
    + "  struct Item { string name; long qty; };\n"
    + "  typedef sequence<Item> Items;\n"
    + "  /** <!-- iid 11111111-2222-3333-4444-555555555555 --> */\n"
    + "  interface Cart {\n"
    + "    attribute long count;\n"
    + "    Items list(in string filter, out long total, inout Item last) raises (Sold);\n"
    + "  };\n"
    + "  interface Till : Cart { double pay(in Items items) raises (Sold); };\n"
    + "};\n";

  @TempDir Path dir;

  @BeforeEach
  void store() throws Exception {
    // Clears the static tables first, so definitions left by an earlier test in the same JVM do
    // not show up in this one.
    reset();
    Storage.connect(dir.resolve("Repository").toFile().getCanonicalPath());
    // Parsing the preprocessed tokens fills Definition._names, which is where namesGet finds
    // module Shop on the next line.
    new FileDef(new Preprocessor(Definition._options, "shop.idl", new StringReader(SHOP)).tokens());
    for (List l = Definition.namesGet("Shop")._members; !l.isEmpty(); l = l.tail())
      ((Definition)l.head()).generateIDL();
    Definition.namesGet("Shop").generateIDL();
    // Cleared again, so the tests work from what is stored in the repository and not from the
    // parsed definitions still in memory.
    reset();
  }

  private static void reset() {
    Definition._names = new Hashtable();
    Definition._options = new Options();
    Preprocessor._include.clear();
  }

  /**
   * The modules of module Shop's table, loaded from the repository as RepositoryImpl.generate does.
   */
  private static Hashtable modules() throws Exception {
    Dependency.lazyIDL("Shop");
    Hashtable table = new Hashtable();
    Dependency.add(table, Definition.namesGet("Shop"));
    return Dependency.setMembers(Dependency.dropShared(table, "Module", "Shop"), false);
  }

  /**
   * "-tlb C:/Proxy/tlb -reg C:/Proxy/proxy.dll" into folder out.
   */
  private Options tlbAndReg(String out) throws Exception {
    Options o = new Options();
    o.folder = dir.resolve(out).toString();
    o.jagproxy = "C:\\Proxy\\proxy.dll";
    o.tlbDir = "C:\\Proxy\\tlb";
    // The MIDL source is saved, which is what lets the test read gen/Shop.idl.
    o.onlyMIDL = o.saveMIDL = true;
    o.register = false;
    Hashtable members = modules();
    // First pass: the tlb flag and TLBGenerator, over every loaded definition.
    o.tlb = true;
    o.generator = new TLBGenerator();
    for (Enumeration e = members.elements(); e.hasMoreElements(); ) ((Definition)e.nextElement()).generate(o);
    // Second pass on the same Options: the flag switches to reg, and o.files keeps growing, which
    // is why the test expects two files.
    o.tlb = false;
    o.reg = true;
    o.generator = new REGGenerator();
    for (Enumeration e = members.elements(); e.hasMoreElements(); ) ((Definition)e.nextElement()).generate(o);
    return o;
  }

  @Test
  void typeLibraryAndRegistryScriptShareStableGuids() throws Exception {
    Options o = tlbAndReg("gen");
    assertEquals(2, List.length(o.files));
    String midl = Files.readString(dir.resolve("gen/Shop.idl"));
    String reg = Files.readString(dir.resolve("gen/Shop.reg"));
    assertTrue(midl.contains("library Shop"), midl);
    assertTrue(midl.contains("interface Shop_Cart : IDispatch"), midl);
    assertTrue(midl.contains("interface Shop_Till : Shop_Cart"), midl);
    assertTrue(midl.contains("[propget] HRESULT count([out, retval] long* value);"), midl);
    assertTrue(midl.contains("[propput] HRESULT count([in] long value);"), midl);
    assertTrue(midl.contains("HRESULT list([in] BSTR filter, [out] long* total, [in, out] Shop_Item* last,"
      + " [out, retval] SAFEARRAY(Shop_Item)* result);"), midl);
    assertTrue(midl.contains("HRESULT pay([in] SAFEARRAY(Shop_Item) items, [out, retval] double* result);"), midl);
    assertTrue(midl.contains("struct Shop_Item {"), midl);

    // Captures the library's uuid, the one followed by version(1.0), so the registry's TypeLib key
    // can be checked against it.
    Matcher lib = Pattern.compile("uuid\\((\\S+)\\),\\s+version\\(1.0\\)").matcher(midl);
    assertTrue(lib.find(), midl);
    assertTrue(reg.startsWith("REGEDIT4"), reg);
    // The registry text doubles each backslash in a value, so the Java literal needs four per
    // backslash.
    assertTrue(reg.contains("TypeLib\\{" + lib.group(1) + "}\\1.0\\0\\win32]\n@=\"C:\\\\Proxy\\\\tlb\\\\Shop.tlb\""), reg);
    // Interface uuids are keyed by the name in the helpstring's repository id, e.g. Cart for
    // IDL:Shop/Cart:1.0.
    Matcher m = Pattern.compile("uuid\\((\\S+)\\),\\s+dual,\\s+helpstring\\(\"IDL:Shop/(\\w+):1.0\"\\)").matcher(midl);
    Hashtable iids = new Hashtable();
    while (m.find()) iids.put(m.group(2), m.group(1));
    // a stored iid is kept; the other comes from uuidgen
    assertEquals("11111111-2222-3333-4444-555555555555", iids.get("Cart"));
    assertEquals(2, iids.size());
    for (String i : new String[] {"Cart", "Till"}) {
      assertTrue(reg.contains("Interface\\{" + iids.get(i) + "}]\n@=\"Shop_" + i + "\""), reg);
      assertTrue(reg.contains("[HKEY_CLASSES_ROOT\\Shop." + i + "\\CLSID]"), reg);
    }
    assertTrue(reg.contains("InprocServer32]\n@=\"C:\\\\Proxy\\\\proxy.dll\""), reg);

    // the new GUIDs are stored with the IDL, so a later run from the repository gives the same
    reset();
    // After a reset, regenerating from the repository into another folder must give the same text,
    // which only holds if the GUIDs made on the first run were stored.
    tlbAndReg("again");
    assertEquals(midl, Files.readString(dir.resolve("again/Shop.idl")));
    assertEquals(reg, Files.readString(dir.resolve("again/Shop.reg")));
  }

  @Test
  void htmlPagesNameTheOperationsAndTheIndexLinksThem() throws Exception {
    Path html = dir.resolve("html");
    // A fresh Options and HTMLGenerator for each definition, all writing into the same html
    // folder.
    for (Enumeration e = modules().elements(); e.hasMoreElements(); ) {
      Options o = new Options();
      o.html = true;
      o.folder = html.toString();
      o.generator = new HTMLGenerator();
      ((Definition)e.nextElement()).generate(o);
    }
    HTMLGenerator.index(html.toString(), Definition._names);

    String cart = Files.readString(html.resolve("Shop/Cart.html"));
    assertTrue(cart.contains("interface Cart {") && cart.contains("attribute long count;"), cart);
    // The page shows the types scoped as Shop::Item and Shop::Sold although the source wrote Item
    // and Sold; Till's pay shows the typedef as ::Shop::Items.
    assertTrue(cart.contains("list(in string filter, out long total, inout Shop::Item last) raises (Shop::Sold);"), cart);
    String till = Files.readString(html.resolve("Shop/Till.html"));
    assertTrue(till.contains("interface Till : Shop::Cart {") && till.contains("double pay(in ::Shop::Items items)"), till);
    assertTrue(Files.readString(html.resolve("Shop.html")).contains("<a href=\"Shop/Cart.html\">"));

    String index = Files.readString(html.resolve("index.html"));
    // Every href of the index must name an existing page, and the pages of the module and of both
    // interfaces must be among them.
    Matcher a = Pattern.compile("href=\"([^\"]+)\"").matcher(index);
    Hashtable links = new Hashtable();
    while (a.find()) {
      links.put(a.group(1), a.group(1));
      assertTrue(Files.exists(html.resolve(a.group(1))), a.group(1));
    }
    for (String page : new String[] {"Shop.html", "Shop/Cart.html", "Shop/Till.html"})
      assertNotNull(links.get(page), index);
  }
}
