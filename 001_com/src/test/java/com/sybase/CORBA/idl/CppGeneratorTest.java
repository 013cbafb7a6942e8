/*
 * Tests the C++ and C generators against one parsed IDL module. Each test starts from the Shop
 * definitions that the setup parses, runs a generator with Options pointing at a temporary folder,
 * and reads the written files back to look for exact text fragments. The client test generates
 * stubs from the module definition. The skeleton test passes the Cart interface as a one-element
 * List to the generator's skeleton method, once for C++ and once for C. Both record what they
 * wrote in the Options lists files and cppfiles, which the assertions count and inspect.
 */
package com.sybase.CORBA.idl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CppGeneratorTest
{
  private static final String SHOP =
      "module Shop {\n"
    + "  struct Item { string name; long qty; };\n"
    + "  typedef sequence<Item> Items;\n"
    + "  exception Sold { string why; };\n"
    + "  interface Cart {\n"
    + "    attribute long count;\n"
    + "    Items list(in long start, out long total, inout Item last) raises (Sold);\n"
    + "    void clear();\n"
    + "  };\n"
    + "};\n";

  /**
   * The attribute count yields the two accessor operations _get_count and _set_count, so the
   * interface has four operation names in all, and every generated stub and skeleton is checked
   * for each of them.
   */
  private static final String[] OPS = {"_get_count", "_set_count", "list", "clear"};

  @BeforeEach
  void parse() throws Exception {
    // The name table, options and include list are static, so they are replaced before each parse;
    // otherwise names left by an earlier test would still be found.
    Definition._names = new Hashtable();
    Definition._options = new Options();
    Preprocessor._include.clear();
    new FileDef(new Preprocessor(Definition._options, "shop.idl", new StringReader(SHOP)).tokens());
  }

  /**
   * Builds the options a component skeleton needs: the component name Pkg/Comp places the output
   * under folder/Pkg/Comp, and the props carry the C++ library name.
   */
  private static Options component(Path dir, Generator g) {
    Options o = new Options();
    o.folder = dir.toString();
    o.componentName = "Pkg/Comp";
    o.props = new Properties();
    o.props.setProperty("com.sybase.jaguar.component.cpp.library", "libComp");
    o.generator = g;
    return o;
  }

  @Test
  void clientStubsHaveAHeaderAndABodyPerInterface(@TempDir Path dir) throws Exception {
    Options o = new Options();
    o.folder = dir.toString();
    o.cpp = true;
    o.generator = new CPPGenerator();
    Definition.namesGet("Shop").generate(o);
    // One types header for the module, plus a header and a body for its single interface:
    // Shop.hpp, Shop_Cart.hpp and Shop_Cart.cpp.
    assertEquals(3, List.length(o.files));
    String types = Files.readString(dir.resolve("Shop.hpp"));
    assertTrue(types.contains("class Cart; typedef Cart* Cart_ptr;"), types);
    assertTrue(types.contains("struct Item") && types.contains("typedef CORBA::Sequence< ::Shop::Item > Items;")
      && types.contains("struct Sold : public CORBA::UserException"), types);
    assertTrue(types.contains("return _s << _v.name << _v.qty;"), types);

    String header = Files.readString(dir.resolve("Shop_Cart.hpp"));
    assertTrue(header.contains("#include \"Shop.hpp\"") && header.contains("class Cart : public virtual CORBA::Object"), header);
    for (String m : new String[] {"CORBA::Long count()", "void count(const CORBA::Long& value)",
        "::Shop::Items list(const CORBA::Long& start, CORBA::Long& total, ::Shop::Item& last)", "void clear()"})
      assertTrue(header.contains("virtual " + m + ";"), m);
    String body = Files.readString(dir.resolve("Shop_Cart.cpp"));
    for (String op : OPS)
      assertTrue(body.contains("CORBA::Request _r(this, \"" + op + "\");"), op);
    // in and inout sent in order; a declared exception is thrown before the results are read
    String list = body.substring(body.indexOf("Shop::Cart::list("));
    String[] order = {"_r.in() << start;", "_r.in() << last;", "_r.invoke();",
      "_r.raised(\"IDL:Shop/Sold:1.0\")", "_r.out() >> _result;", "_r.out() >> total;", "_r.out() >> last;", "return _result;"};
    for (int i = 1; i < order.length; i++)
      assertTrue(list.indexOf(order[i - 1]) < list.indexOf(order[i]), order[i]);
  }

  @Test
  void cppAndCSkeletonsDispatchEveryOperation(@TempDir Path dir) throws Exception {
    List cart = new List(Definition.namesGet("Shop::Cart"), List.EMPTY);
    Options o = component(dir.resolve("cpp"), new CPPGenerator());
    o.cpp = true;
    o.makefile = "unix";
    o.generator.skeleton(cart, o);
    Path comp = dir.resolve("cpp/Pkg/Comp");
    // In cppfiles the implementation file comes before the skeleton, and the unix makefile lists
    // their objects in that same order.
    assertEquals("CompImpl.cpp _sk_Pkg_Comp.cpp", o.cppfiles.head() + " " + o.cppfiles.tail().head());
    assertTrue(Files.readString(comp.resolve("make.unix")).contains("OBJECTS = CompImpl.o _sk_Pkg_Comp.o"));
    String impl = Files.readString(comp.resolve("CompImpl.hpp"));
    // The component folder is two levels below the output folder, so the implementation header
    // reaches the interface header through ../../.
    assertTrue(impl.contains("#include \"../../Shop_Cart.hpp\"") && impl.contains("class CompImpl"), impl);
    assertTrue(Files.readString(comp.resolve("CompImpl.cpp")).contains("::Shop::Items CompImpl::list("));
    String sk = Files.readString(comp.resolve("_sk_Pkg_Comp.cpp"));
    for (String op : OPS)
      assertTrue(sk.contains("if (strcmp(_method, \"" + op + "\") == 0)"), op);
    assertTrue(sk.contains("_result = _servant->list(start, total, last);"), sk);
    assertTrue(sk.contains("catch (const ::Shop::Sold& _e) { _out << _e; return \"IDL:Shop/Sold:1.0\"; }"), sk);

    // The C generator names the implementation functions after the last part of the component
    // name, Comp. The list prototype shows that out and inout parameters are passed by pointer
    // while in parameters go by value.
    o = component(dir.resolve("c"), new CSGenerator());
    o.cs = true;
    o.generator.skeleton(cart, o);
    comp = dir.resolve("c/Pkg/Comp");
    assertEquals("Comp.c _sk_Pkg_Comp.c", o.cppfiles.head() + " " + o.cppfiles.tail().head());
    // Three files are expected for C; the test reads the header Comp.h, the body Comp.c and the
    // skeleton _sk_Pkg_Comp.c.
    assertEquals(3, List.length(o.files));
    String h = Files.readString(comp.resolve("Comp.h"));
    assertTrue(h.contains("} Shop_Item;") && h.contains("Shop_Item* _buffer; } Shop_Items;") && h.contains("} Shop_Sold;"), h);
    assertTrue(h.contains("Shop_Items Comp_list(CORBA_Environment* _env, CORBA_Long start, CORBA_Long* total, Shop_Item* last);"), h);
    assertTrue(Files.readString(comp.resolve("Comp.c")).contains("void Comp_clear(CORBA_Environment* _env)"));
    sk = Files.readString(comp.resolve("_sk_Pkg_Comp.c"));
    for (String op : OPS)
      assertTrue(sk.contains("if (strcmp(_method, \"" + op + "\") == 0)"), op);
    assertTrue(sk.contains("_result = Comp_list(&_env, start, &total, &last);"), sk);
    assertTrue(sk.contains("static const char _tc_0[] = \"long\";"), sk);
  }
}
