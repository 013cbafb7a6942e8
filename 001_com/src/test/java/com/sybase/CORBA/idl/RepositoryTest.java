/*
 * Runs RepositoryImpl's command line as separate JVM processes against a temporary install folder,
 * then checks the files stored under Repository and the text printed. Each call gets its own
 * process, so all state between commands lives in those files. One test stores IDL, queries
 * interfaces, operations, parameters, exceptions and types, shows that a failing defineIDL stores
 * nothing, and removes a definition. The other defines packages and components and checks their
 * defaults, derived properties, copying, removal and the persistence of method flags.
 */
package com.sybase.CORBA.idl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The repository's command line on a fresh install directory, run as bin/repository runs it. */
class RepositoryTest
{
  private static final String BANK = "module Bank { exception Refused { string reason; };"
    + " struct Entry { string label; long amount; };"
    + " interface Account { readonly attribute long balance;"
    + " void deposit(in long amount, out Entry receipt) raises (Refused); }; };";

  /**
   * JUnit injects a new temporary folder for each test, and that folder serves as the install
   * root.
   */
  @TempDir
  Path jaguar;

  /**
   * The exit code of the most recent repository call, set once its process has ended.
   */
  private int status;

  @BeforeEach
  void freshInstall() throws Exception
  {
    Files.createDirectories(jaguar.resolve("bin"));
    Path server = Files.createDirectories(jaguar.resolve("Repository/Server"));
    // The source path is relative, so it resolves against the working directory, and the tests
    // must run from the module's root.
    Files.copy(Path.of("src/main/install/Repository/Server/Jaguar.props"), server.resolve("Jaguar.props"));
  }

  /** RepositoryImpl.main in a JVM of its own, from the install's bin directory; its output. */
  private String repository(String... args) throws Exception
  {
    // The ORB class properties go on the child JVM's command line, and its working directory is
    // bin, as for the installed script.
    java.util.List<String> command = new ArrayList<>(Arrays.asList(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB", "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
      "-cp", System.getProperty("java.class.path"), RepositoryImpl.class.getName()));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).directory(jaguar.resolve("bin").toFile()).redirectErrorStream(true).start();
    String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    status = p.waitFor();
    return output;
  }

  private boolean stored(String name)
  {
    return Files.exists(jaguar.resolve("Repository").resolve(name));
  }

  @Test
  void idlIsStoredAnsweredRolledBackAndRemoved() throws Exception
  {
    repository("defineIDL", "Bank", BANK);
    assertTrue(stored("IDL/Bank/Account.idl") && stored("IDL/Bank/Entry.idl"));
    repository("define", "Component", "Shop/Acct", "com.sybase.jaguar.component.interfaces", "Bank::Account");
    assertTrue(repository("interfaces", "Shop/Acct").contains("\nIDL:Bank/Account:1.0\n"));
    // The readonly balance attribute is listed as its accessor _get_balance, ahead of deposit.
    assertTrue(repository("operations", "Shop/Acct").contains("\nBank::Account::_get_balance\nBank::Account::deposit\n"));
    assertTrue(repository("parameters", "Bank::Account::deposit").contains("\nin long amount\nout Bank::Entry receipt\n"));
    assertTrue(repository("exceptions", "Bank::Account::deposit").contains("\nBank::Refused\n"));
    assertTrue(repository("type", "Bank::Entry").contains(
      "<struct type=\"Bank::Entry\"><member name=\"label\">string</member><member name=\"amount\">long</member></struct>"));

    // a definition that does not parse changes nothing
    String output = repository("defineIDL", "Bank", "module Bank { struct Entry { string label; }; interface Bad { void f(in long) }; };");
    // Besides the missing ';', the parameter in long has no name. Status 1, the absent Bad.idl and
    // Entry keeping its amount member show that nothing from this call was stored.
    assertEquals(1, status, output);
    assertTrue(output.contains("SyntaxError"), output);
    assertFalse(stored("IDL/Bank/Bad.idl"));
    assertTrue(repository("lookupIDL", "Bank::Entry").contains("long amount;"));

    repository("removeIDL", "Bank::Account");
    assertFalse(stored("IDL/Bank/Account.idl"));
    // Removing Account leaves the module's other definitions; items prints each as kind, name and
    // scoped name.
    output = repository("items", "Interface", "Bank");
    assertFalse(output.contains("Bank::Account"), output);
    assertTrue(output.contains("Structure,Entry,Bank::Entry,"), output);
  }

  @Test
  void entitiesGetTheirDefaultsAndDerivedProperties() throws Exception
  {
    repository("define", "Package", "Shop", "com.sybase.jaguar.package.description", "A shop");
    // A package gets its name and empty files and roles lists by default, next to the description
    // it was defined with.
    String output = repository("lookup", "Package", "Shop");
    for (String line : new String[] {"description=A shop", "name=Shop", "files=", "roles="})
      assertTrue(output.contains("\ncom.sybase.jaguar.package." + line + "\n"), output);

    // a component without interfaces gets one of its own name, with its IDL
    repository("define", "Component", "Shop/Cart", "com.sybase.jaguar.component.timeout", "30");
    // With no interfaces given, the component gets Shop::Cart and its id. timeout keeps the
    // defined 30, and tx_type defaults to not_supported.
    output = repository("lookup", "Component", "Shop/Cart");
    for (String line : new String[] {"interfaces=Shop::Cart", "ids=IDL:Shop/Cart:1.0", "timeout=30", "tx_type=not_supported"})
      assertTrue(output.contains("\ncom.sybase.jaguar.component." + line + "\n"), output);
    assertTrue(repository("lookupIDL", "Shop::Cart").contains("interface Cart"));

    // copying a package copies its components; removing it removes them
    repository("copy", "Package", "Shop", "Shop2");
    assertTrue(stored("Component/Shop2/Cart.props"));
    repository("remove", "Package", "Shop2");
    assertFalse(stored("Package/Shop2.props") || stored("Component/Shop2/Cart.props"));
    assertTrue(repository("exists", "Component", "Shop2/Cart").endsWith("false\n"));
    assertTrue(repository("exists", "Component", "Shop/Cart").endsWith("true\n"));

    // a method's flags stay as they are over later defines of an EJB component
    repository("defineIDL", "Bank", BANK);
    // remote names the EJB interface and methods sets flags for deposit; the later timeout define
    // must keep those flags.
    repository("define", "Component", "Shop/Acct", "com.sybase.jaguar.component.remote", "Bank::Account");
    repository("define", "Component", "Shop/Acct", "com.sybase.jaguar.component.methods", "deposit(flags=mq)");
    repository("define", "Component", "Shop/Acct", "com.sybase.jaguar.component.timeout", "3");
    output = repository("lookup", "Component", "Shop/Acct");
    assertTrue(output.contains("deposit(flags=mq)"), output);
  }
}
