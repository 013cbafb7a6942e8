package com.sybase.CORBA.idl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IdlCompilerTest
{
  /**
   * The doc comment before the module carries a javaPackage property inside an HTML comment. The
   * folded constants, nested array, bounded string and sequence, and both unions give the parser
   * its less common cases.
   */
  private static final String BANK =
      "/** <!-- javaPackage com.example.bank --> */\n"
    + "module Bank {\n"
    + "  const long MAX = 2 * 3 + 1;\n"
    + "  const long LIMIT = MAX - 2;\n"
    + "  enum Color { RED, GREEN, BLUE };\n"
    + "  typedef long Amount;\n"
    + "  typedef sequence<Amount, 10> Amounts;\n"
    + "  typedef double Matrix[2][3];\n"
    + "  struct Entry { string<20> label; Amount value, previous; short codes[4]; sequence<Color> colors; };\n"
    + "  union Choice switch (Color) { case RED: case GREEN: long number; default: string text; };\n"
    + "  union Flag switch (long) { case 1: boolean on; case -1: Entry entry; };\n"
    + "  exception Refused { string reason; long code; };\n"
    + "  interface Account {\n"
    + "    readonly attribute Amount balance;\n"
    + "    attribute string owner;\n"
    + "    /** Moves money. <!-- queued --> */\n"
    + "    void transfer(in Amount amount, out Entry receipt, inout Amounts history) raises (Refused);\n"
    + "    Choice pick(in Flag flag, in Matrix m);\n"
    + "  };\n"
    + "};\n";

  @BeforeEach
  void reset() {
    Definition._names = new Hashtable();
    Definition._options = new Options();
    Preprocessor._include.clear();
  }

  /**
   * Parses one named IDL text into the shared static tables; the file name is what error messages
   * report, as errorsNameTheFileAndLine checks.
   */
  private static FileDef parse(String file, String idl) throws Exception {
    return new FileDef(new Preprocessor(Definition._options, file, new StringReader(idl)).tokens());
  }

  private static Definition get(String name) {
    return Definition.namesGet(name);
  }

  /**
   * Writes a definition back as IDL into a string; with scopedNames, references come out fully
   * qualified, as the round-trip test expects in sequence<::Bank::Amount, 10>.
   */
  private static String idl(Definition def) throws Exception {
    Options o = new Options();
    StringWriter w = new StringWriter();
    o.cw = new CodeWriter(o, w);
    o.scopedNames = true;
    o.generator = new IDLGenerator();
    def.generate(o);
    return w.toString();
  }

  @Test
  void parsesModulesInterfacesAndTypes() throws Exception {
    parse("bank.idl", BANK);
    assertEquals("com.example.bank", Definition.getProperty(get("Bank"), "javaPackage"));
    // Constant expressions are folded when parsed and held as strings: MAX is 2 * 3 + 1 = 7, and
    // LIMIT uses that value, 7 - 2 = 5.
    assertEquals("7", ((ConstDef)get("Bank::MAX"))._value._value);
    assertEquals("5", ((ConstDef)get("Bank::LIMIT"))._value._value);
    assertEquals(3, List.length(get("Bank::Color")._members));
    assertTrue(get("Bank::GREEN") instanceof Enumerator);
    assertTrue(((AliasDef)get("Bank::Amount"))._type instanceof TypeLong);
    SequenceDef amounts = (SequenceDef)get("Bank::Amounts");
    assertEquals(10, amounts.getMaximum());
    assertSame(get("Bank::Amount"), amounts._element);
    assertEquals("[2][3]", ((ArrayDef)get("Bank::Matrix")).sizes());

    List entry = get("Bank::Entry")._members;
    assertEquals(5, List.length(entry));
    // The bounded string<20> of the first member reports 20 as its maximum.
    assertEquals(20, ((StructMemberDef)entry.head())._type.getMaximum());
    // The declaration Amount value, previous yields two members, so the list has five entries and
    // previous is the third.
    assertEquals("previous", ((StructMemberDef)entry.tail().tail().head())._name);
    // Members can also be looked up in the scope of their struct, and short codes[4] makes that
    // member's type an ArrayDef.
    assertEquals("[4]", ((ArrayDef)((StructMemberDef)get("Bank::Entry::codes"))._type).sizes());

    UnionDef choice = (UnionDef)get("Bank::Choice");
    assertTrue(choice._hasDefaultCase);
    // RED and GREEN label one member, so its label list holds both; the default member is left
    // with the one enumerator no label names, BLUE.
    assertEquals("GREEN", ((UnionMemberDef)choice._members.head())._labels.tail().head());
    assertEquals("BLUE", choice._default);
    // Labels are kept as text, including the sign of -1.
    assertEquals("-1", ((UnionMemberDef)get("Bank::Flag::entry"))._labels.head());
    assertEquals(2, List.length(get("Bank::Refused")._members));

    InterfaceDef account = (InterfaceDef)get("Bank::Account");
    // The readonly balance gives one accessor and owner gives two, so together with transfer and
    // pick the interface has five operations.
    AttributeDef balance = (AttributeDef)account._members.head();
    assertTrue(balance._readonly);
    OperationDef transfer = (OperationDef)get("Bank::Account::transfer");
    // A void operation has no return definition.
    assertNull(transfer._return);
    assertEquals("Moves money. <!-- queued -->", transfer._comment);
    // The parameter modes in the order in, out, inout carry the numbers 8, 32 and 16 that the test
    // expects.
    int[] modes = {8, 32, 16};
    List p = transfer._parameters;
    for (int i = 0; i < 3; i++, p = p.tail())
      assertEquals(modes[i], ((ParameterDef)p.head())._mode);
    assertSame(get("Bank::Refused"), transfer._raises.head());
    assertSame(choice, ((OperationDef)get("Bank::Account::pick"))._return._type);
    // attribute accessors join the operations
    assertEquals(5, List.length(InterfaceDef.operations(account)));
  }

  @Test
  void idlGeneratorOutputParsesBackToTheSameDefinitions() throws Exception {
    // Parses BANK, prints the module as IDL, then clears the tables so that output is parsed on
    // its own; printing the second parse must give identical text.
    String first = idl(parse("bank.idl", BANK));
    reset();
    FileDef again = parse("again.idl", first);
    assertEquals(first, idl(again));
    assertEquals("com.example.bank", Definition.getProperty(get("Bank"), "javaPackage"));
    assertEquals("7", ((ConstDef)get("Bank::MAX"))._value._value);
    assertEquals(3, List.length(((OperationDef)get("Bank::Account::transfer"))._parameters));
    assertTrue(first.contains("sequence<::Bank::Amount, 10> Amounts;"));
  }

  @Test
  void pbGeneratorWritesItsFilesForASmallModule(@TempDir Path dir) throws Exception {
    parse("shop.idl", "module Shop { enum Size { S, M }; struct Item { string name; Size size; };"
      + " exception Sold { string why; }; typedef sequence<Item> Items;"
      + " typedef Size Sz; union Pick switch (Sz) { case S: long n; };"
      + " interface Cart { readonly attribute long count; Items list(in Size s, out long total) raises (Sold); }; };");
    Options o = new Options();
    o.folder = dir.toString();
    o.pb = true;
    o.pbExceptions = true;
    o.generator = new PBGenerator();
    get("Shop").generate(o);
    // Six files, one per definition except the alias Sz: the enum, union and interface become
    // .srx, the struct and sequence .srs, and the exception .sru.
    assertEquals(6, List.length(o.files));
    for (String f : new String[] {"Shop_Size.srx", "Shop_Item.srs", "Shop_Sold.sru", "Shop_Items.srs", "Shop_Pick.srx", "Shop_Cart.srx"})
      assertTrue(Files.readString(dir.resolve(f)).startsWith("$PBExportHeader$" + f), f);
    // a typedef'd enum discriminator is held as Long, its labels qualified by the enum
    String pick = Files.readString(dir.resolve("Shop_Pick.srx"));
    assertTrue(pick.contains("private Long discriminator") && pick.contains("discriminator = Shop_Size.S"), pick);
    String cart = Files.readString(dir.resolve("Shop_Cart.srx"));
    // The readonly attribute becomes a Long whose writes are private; the out parameter total is
    // passed REF with an __out suffix on its name.
    assertTrue(cart.contains("privateWrite Long\t\tcount"), cart);
    assertTrue(cart.contains("function Shop_Items list (Shop_Size s,REF Long total__out) throws Shop_Sold alias for \"list\""), cart);
  }

  @Test
  void errorsNameTheFileAndLine() {
    SyntaxError e = assertThrows(SyntaxError.class,
      () -> parse("bad.idl", "module M {\n  struct S {\n    long x\n  };\n};"));
    assertTrue(e.toString().contains("expected ';' instead of '}'"), e.toString());
    assertTrue(e.toString().contains("(file bad.idl, line 4)"), e.toString());
    e = assertThrows(SyntaxError.class, () -> parse("dup.idl", "module M {\n struct S { long x; };\n enum S { A };\n};"));
    assertTrue(e.toString().contains("already defined") && e.toString().contains("line 3"), e.toString());
    // The member type s differs from the struct S only in case, which gets its own message.
    e = assertThrows(SyntaxError.class, () -> parse("case.idl", "module M { struct S { long x; }; struct T { s y; }; };"));
    assertTrue(e.getMessage().contains("case of identifier"), e.getMessage());
  }

  @Test
  void includesAndPragmasFeedTheParser(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("base.idl"), "module Base { exception Oops { string why; }; };");
    // The include path list gets the temporary folder, so #include "base.idl" resolves there and
    // App::I::f can raise Base::Oops.
    Definition._options.include = new List(dir.toString(), List.EMPTY);
    parse("app.idl", "#include \"base.idl\"\n#pragma ID App::I \"IDL:example.com/I:2.0\"\n"
      + "#pragma version App::S 1.5\n"
      + "module App { struct S { long x; }; interface I { void f() raises (::Base::Oops); }; };");
    assertSame(get("Base::Oops"), ((OperationDef)get("App::I::f"))._raises.head());
    assertEquals("IDL:example.com/I:2.0", get("App::I").id(Definition._options));
    assertEquals("IDL:App/S:1.5", get("App::S").id(Definition._options));
  }

  @Test
  void storedDefinitionsLoadLazilyWithTheirCommentProperties(@TempDir Path dir) throws Exception {
    // Storage is connected to the temporary folder; generateIDL writes a definition's IDL under
    // IDL/, the interface as IDL/Lib/Thing.idl.
    Storage.connect(dir.toFile().getCanonicalPath());
    parse("lib.idl", "module Lib { /** A thing. */ interface Thing { void run(); }; };");
    Definition.setProperty(get("Lib::Thing"), "progid", "Lib.Thing");
    get("Lib::Thing").generateIDL();
    get("Lib").generateIDL();
    assertTrue(Files.readString(dir.resolve("IDL/Lib/Thing.idl")).startsWith("module Lib {"));

    // reset empties the name table, so ::Lib::Thing below can only come from the stored files; its
    // progid property and its operation run come back with it.
    reset();
    parse("app.idl", "module App { interface Door : ::Lib::Thing { }; };");
    InterfaceDef thing = (InterfaceDef)((InterfaceDef)get("App::Door"))._inherits.head();
    assertEquals("Lib.Thing", Definition.getProperty(thing, "progid"));
    assertTrue(get("Lib::Thing::run") instanceof OperationDef);
    // the module's own file holds its properties
    assertEquals("Lib", Definition.getProperty(get("Lib"), "javaPackage"));
    // A name that is neither in the table nor stored is reported as undefined.
    SyntaxError e = assertThrows(SyntaxError.class,
      () -> parse("bad.idl", "module App { interface Bad : ::Lib::Missing { }; };"));
    assertTrue(e.getMessage().contains("undefined IDL type"), e.getMessage());
  }

  @Test
  void rejectedChangesLeaveTheLastAcceptedNames() throws Exception {
    // A Difftable used as the name table records each change until the change is accepted or
    // rejected.
    Difftable names = new Difftable();
    Definition._names = names;
    parse("a.idl", "module A { struct S { long x; }; };");
    // Accepting makes A::S part of the accepted state and empties the change list.
    names.acceptChanges();
    assertFalse(names.changes().hasMoreElements());
    // T is defined before the missing ';' in U stops the parse, so the failed file leaves B::T in
    // the table until the changes are rejected.
    assertThrows(SyntaxError.class, () -> parse("b.idl", "module B { struct T { long y; }; struct U { long x } ; };"));
    assertNotNull(get("B::T"));
    names.rejectChanges();
    assertNull(get("B::T"));
    assertNotNull(get("A::S"));
  }
}
