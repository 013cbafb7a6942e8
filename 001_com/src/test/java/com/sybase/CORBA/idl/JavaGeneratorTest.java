/*
 * Checks JavaGenerator end to end. A Bank module is parsed into the static name table, its Java
 * classes and a skeleton are written into a temporary source folder, hand-written servant and
 * client classes are added, and the whole tree is compiled with the system Java compiler. The
 * first test runs the client in a separate JVM and compares its output with values worked out from
 * the calls it makes, so a wrong mapping of parameters, holders, unions, enums, exceptions or
 * constants changes the printed text. The second test switches the options to EJB mode, checks the
 * home, remote and stub classes, and compiles a skeleton for a bean.
 */
package com.sybase.CORBA.idl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaGeneratorTest
{
  /**
   * The javaPackage property puts the generated classes in com.example.bank, the package that IMPL
   * and MAIN import.
   */
  private static final String BANK =
      "/** <!-- javaPackage com.example.bank --> */\n"
    + "module Bank {\n"
    + "  enum Kind { SAVINGS, CHECKING };\n"
    + "  struct Entry { string label; long amount; Kind kind; };\n"
    + "  typedef sequence<Entry> Entries;\n"
    + "  union Detail switch (Kind) { case SAVINGS: double rate; default: sequence<string> notes; };\n"
    + "  exception Refused { string reason; long code; };\n"
    + "  const long LIMIT = 100;\n"
    + "  interface Account {\n"
    + "    attribute string owner;\n"
    + "    readonly attribute long balance;\n"
    + "    void deposit(in long amount, out Entry receipt, inout Entries history) raises (Refused);\n"
    + "    Detail describe(in Kind kind);\n"
    + "  };\n"
    + "};\n";

  // the servant and a client, written next to the generated files
  private static final String IMPL =
      "package com.example.impl;\n"
    + "import com.example.bank.*;\n"
    + "public class AccountImpl implements AccountOperations {\n"
    + "  private String owner = \"\";\n"
    + "  private int balance;\n"
    + "  public String owner() { return owner; }\n"
    + "  public void owner(String value) { owner = value; }\n"
    + "  public int balance() { return balance; }\n"
    + "  public void deposit(int amount, EntryHolder receipt, EntriesHolder history) throws Refused {\n"
    + "    if (amount < 0) throw new Refused(\"negative\", amount);\n"
    + "    balance += amount;\n"
    + "    receipt.value = new Entry(\"deposit\", amount, Kind.CHECKING);\n"
    + "    Entry[] h = java.util.Arrays.copyOf(history.value, history.value.length + 1);\n"
    + "    h[h.length - 1] = receipt.value;\n"
    + "    history.value = h;\n"
    + "  }\n"
    + "  public Detail describe(Kind kind) {\n"
    + "    Detail d = new Detail();\n"
    + "    if (kind == Kind.SAVINGS) d.rate(2.5); else d.notes(Kind.CHECKING, new String[] {\"a\", \"b\"});\n"
    + "    return d;\n"
    + "  }\n"
    + "}\n";

  /**
   * The client prints one line from its calls: owner ann, and balance 5 after depositing 5. Then
   * come the receipt label deposit, the history grown from one entry to 2, and CHECKING's value 1
   * as the second enumerator. Last are rate 2.5 for SAVINGS, the second note b, and LIMIT's value
   * 100. The negative deposit then comes back as Refused with the servant's reason and amount, -3.
   */
  private static final String MAIN =
      "package com.example.impl;\n"
    + "import com.example.bank.*;\n"
    + "public class Main {\n"
    + "  public static void main(String[] args) throws Exception {\n"
    + "    java.util.Properties p = new java.util.Properties();\n"
    + "    p.put(\"org.omg.CORBA.ORBClass\", \"com.sybase.CORBA.ORB\");\n"
    + "    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], p);\n"
    + "    Account a = AccountHelper.narrow(orb.string_to_object(\"pseudo://java/com.example.impl/Bank/Account\"));\n"
    + "    a.owner(\"ann\");\n"
    + "    EntryHolder r = new EntryHolder();\n"
    + "    EntriesHolder h = new EntriesHolder(new Entry[] {new Entry(\"open\", 1, Kind.SAVINGS)});\n"
    + "    a.deposit(5, r, h);\n"
    + "    System.out.println(a.owner() + \" \" + a.balance() + \" \" + r.value.label + \" \" + h.value.length\n"
    + "      + \" \" + h.value[1].kind.value() + \" \" + a.describe(Kind.SAVINGS).rate()\n"
    + "      + \" \" + a.describe(Kind.CHECKING).notes()[1] + \" \" + LIMIT.value);\n"
    + "    try {\n"
    + "      a.deposit(-3, r, h);\n"
    + "    } catch (Refused e) {\n"
    + "      System.out.println(\"refused \" + e.reason + \" \" + e.code);\n"
    + "    }\n"
    + "  }\n"
    + "}\n";

  @BeforeEach
  void reset() {
    // The static name table, options and include list are replaced so that each test parses into
    // empty tables.
    Definition._names = new Hashtable();
    Definition._options = new Options();
    Preprocessor._include.clear();
  }

  private static void parse(String idl) throws Exception {
    new FileDef(new Preprocessor(Definition._options, "test.idl", new StringReader(idl)).tokens());
  }

  /**
   * Generates the module's table as RepositoryImpl.generate does.
   */
  private static void generate(String module, Options o) throws Exception {
    // The table is filled by Dependency.add, starting from the module, and is then passed through
    // Dependency.dropShared; each remaining definition writes its own files, in the order the
    // Hashtable enumerates them.
    Hashtable table = new Hashtable();
    Dependency.add(table, Definition.namesGet(module));
    table = Dependency.dropShared(table, "Module", module);
    for (Enumeration e = table.elements(); e.hasMoreElements();)
      ((Definition)e.nextElement()).generate(o);
  }

  /**
   * Compiles every .java file under src, generated or written by the test, against the test's own
   * class path; javac.run returns 0 on success, and its error output becomes the failure message.
   */
  private static void compile(Path src, Path classes) throws Exception {
    java.util.List<String> args = new ArrayList<>(Arrays.asList("-d", classes.toString(), "-nowarn",
      "-classpath", System.getProperty("java.class.path")));
    try (Stream<Path> s = Files.walk(src)) {
      args.addAll(s.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList()));
    }
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    assertEquals(0, javac.run(null, null, errors, args.toArray(new String[0])), errors.toString());
  }

  @Test
  void generatedStubCallsGeneratedSkeletonInProcess(@TempDir Path dir) throws Exception {
    parse(BANK);
    Path src = dir.resolve("src");
    Options o = new Options();
    o.folder = src.toString();
    o.java = true;
    o.generator = new JavaGenerator();
    generate("Bank", o);
    // Skeleton generation reads the component name and the servant class from the component
    // properties; the skeleton lands in the servant's package as impl/_sk_Bank_Account.
    Properties props = new Properties();
    props.put("com.sybase.jaguar.component.name", "Bank/Account");
    props.put("com.sybase.jaguar.component.java.class", "com.example.impl.AccountImpl");
    o.props = props;
    o.componentName = "Bank/Account";
    o.generator.skeleton(new List(Definition.namesGet("Bank::Account"), List.EMPTY), o);

    String files = "";
    // Separators are turned into '/' so that the checks below match on any platform.
    for (List l = o.files; !l.isEmpty(); l = l.tail()) files += ((String)l.head()).replace(File.separatorChar, '/') + "\n";
    for (String f : new String[] {"bank/AccountOperations", "bank/_st_Account", "bank/AccountHelper", "bank/AccountHolder",
        "bank/EntriesHelper", "bank/Refused", "bank/Detail", "bank/KindHolder", "bank/LIMIT", "impl/_sk_Bank_Account"})
      assertTrue(files.contains("/com/example/" + f + ".java\n"), f + " in " + files);

    // The servant and the client go into the servant's package folder, which exists once the
    // skeleton has been written there.
    Files.writeString(src.resolve("com/example/impl/AccountImpl.java"), IMPL);
    Files.writeString(src.resolve("com/example/impl/Main.java"), MAIN);
    Path classes = Files.createDirectories(dir.resolve("classes"));
    compile(src, classes);

    // Main runs in a JVM of its own, with the compiled classes ahead of the test class path;
    // stderr joins stdout so that a failure's stack trace shows up in the assertion message.
    Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-cp", classes + File.pathSeparator + System.getProperty("java.class.path"), "com.example.impl.Main")
      .redirectErrorStream(true).start();
    String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, p.waitFor(), output);
    // Carriage returns are removed because println ends lines with the platform separator.
    assertEquals("ann 5 deposit 2 1 2.5 b 100\nrefused negative -3\n", output.replace("\r", ""));
  }

  @Test
  void ejbModeNamesTheRemoteHomeAndKeyClassesAndItsClientCompiles(@TempDir Path dir) throws Exception {
    // the runtime's modules, as the repository holds them
    parse("module CtsComponents { exception CreateException { string reason; }; };\n"
      + "module BCD { typedef sequence<octet> Binary; };\n"
      + "module Shop {\n"
      + "  struct CartKey { string id; };\n"
      + "  interface Cart { long count(); CartKey getPrimaryKey(); void remove();\n"
      + "    void note(in java.util.Date when) raises (CtsComponents::CreateException); };\n"
      + "  /** <!-- home --> Component Shop/Cart Home Interface. */\n"
      + "  interface CartHome { ::Shop::Cart create(in CartKey primaryKey) raises (CtsComponents::CreateException); };\n"
      + "};\n");
    // as deriveComponentStuff asks for them
    Options o = Definition._options;
    o.ejb = true;
    o.generator = new JavaGenerator();
    // With ejb set, type returns dotted names that use the module as package, such as
    // Shop.CartHome for Shop::CartHome; the key struct's name is taken after unalias.
    assertEquals("Shop.CartHome", Definition.namesGet("Shop::CartHome").type(o, 0, null));
    assertEquals("Shop.Cart", Definition.namesGet("Shop::Cart").type(o, 0, null));
    assertEquals("Shop.CartKey", Definition.namesGet("Shop::CartKey").unalias().type(o, 0, null));

    o.folder = dir.resolve("src").toString();
    generate("Shop", o);
    // CartHome's comment carries the home marker. The generated interface extends
    // javax.ejb.EJBHome, and its create method throws both RemoteException and the javax.ejb
    // CreateException for CtsComponents::CreateException.
    String home = Files.readString(dir.resolve("src/Shop/CartHome.java"));
    assertTrue(home.contains("public interface CartHome extends javax.ejb.EJBHome {"), home);
    assertTrue(home.contains("Shop.Cart create(Shop.CartKey primaryKey) throws java.rmi.RemoteException, javax.ejb.CreateException;"), home);
    String stub = Files.readString(dir.resolve("src/Shop/Cart_Stub.java"));
    assertTrue(stub.contains("public class Cart_Stub extends com.sybase.ejb.EJBObject implements Cart {"), stub);
    // In the stub, getPrimaryKey returns java.lang.Object instead of the CartKey that the IDL
    // declares.
    assertTrue(stub.contains("public java.lang.Object getPrimaryKey() throws java.rmi.RemoteException {"), stub);

    // the bean's skeleton; the ejb model leaves remove and getPrimaryKey to the container
    Properties props = new Properties();
    // The ejb model in the component properties is what the skeleton check below relies on,
    // through the absence of "remove".
    props.put("com.sybase.jaguar.component.java.class", "Shop.CartBean");
    props.put("com.sybase.jaguar.component.model", "ejb");
    o.props = props;
    o.componentName = "Shop/Cart";
    o.generator.skeleton(new List(Definition.namesGet("Shop::Cart"), List.EMPTY), o);
    // The hand-written bean has only count and note, so the final compile checks the skeleton and
    // the other generated classes against a bean with just these two methods.
    Files.writeString(dir.resolve("src/Shop/CartBean.java"), "package Shop;\npublic class CartBean {\n"
      + "  public int count() { return 0; }\n"
      + "  public void note(java.util.Date when) throws javax.ejb.CreateException { }\n}\n");
    String skeleton = Files.readString(dir.resolve("src/Shop/_sk_Shop_Cart.java"));
    assertFalse(skeleton.contains("\"remove\""), skeleton);
    compile(dir.resolve("src"), Files.createDirectories(dir.resolve("classes")));
  }
}
