/*
 * Runs jagtool as a separate JVM with the test's class path, a temporary JAGUAR directory holding
 * only the server's Jaguar.props, and the CORBA ORB set by system properties, then checks the
 * combined output and the exit status. jagtool() starts the process and stores both in fields that
 * each call overwrites; local() prefixes -local so commands work on the repository files directly,
 * and file() reads those files back. The statuses seen are 0 for success, 1 for a negative answer
 * such as a missing entity or a repeated install, and 2 for usage and other errors.
 */
package com.sybase.jaguar.management.jagtool;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** jagtool as its users run it: a JVM of its own, its output and its exit status. */
class JagtoolTest
{
  private int status;
  private String output;

  /** The install directory (JAGUAR) whose repository -local works on. */
  @TempDir
  Path jaguar;

  @BeforeEach
  void freshInstall() throws Exception
  {
    Path server = Files.createDirectories(jaguar.resolve("Repository/Server"));
    // The path is relative to the working directory, so the tests expect to run from the jagtool
    // module's directory beside 001_com.
    Files.copy(Path.of("../001_com/src/main/install/Repository/Server/Jaguar.props"), server.resolve("Jaguar.props"));
  }

  private void jagtool(String... args) throws Exception
  {
    // The child uses the same java binary and class path as the test JVM, with JAGUAR pointing at
    // the temporary install.
    List<String> command = new ArrayList<>(Arrays.asList(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB",
      "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
      "-DJAGUAR=" + jaguar, "-cp", System.getProperty("java.class.path"), jagtool.class.getName()));
    command.addAll(Arrays.asList(args));
    // Standard error is merged into the output, and the output is read to its end before waiting,
    // so the child never blocks on a full pipe.
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    status = p.waitFor();
  }

  private void local(String... args) throws Exception
  {
    List<String> all = new ArrayList<>(Arrays.asList("-local"));
    all.addAll(Arrays.asList(args));
    jagtool(all.toArray(new String[0]));
  }

  private String file(String name) throws Exception
  {
    return Files.readString(jaguar.resolve("Repository").resolve(name));
  }

  @Test
  void helpListsTheVisibleCommands() throws Exception
  {
    jagtool("help");
    assertEquals(0, status, output);
    assertTrue(output.contains("usage: jagtool [-local [-server servername]]"), output);
    assertTrue(output.contains("help - "), output);
    assertTrue(output.contains("list - "), output);
    // hidden: the tool itself and conncache
    assertFalse(output.contains("jagtool - "), output);
    assertFalse(output.contains("conncache - "), output);

    // Command names are matched ignoring case.
    jagtool("help", "LIST");
    assertEquals(0, status, output);
    assertTrue(output.contains("list - "), output);
    assertTrue(output.contains("usage: list "), output);
  }

  @Test
  void usageErrorsExitWithTwo() throws Exception
  {
    jagtool();
    assertEquals(2, status, output);
    assertTrue(output.contains("usage: jagtool"), output);
    assertTrue(output.contains("For a list of commands use: jagtool help"), output);

    jagtool("nosuchcommand");
    assertEquals(2, status, output);
    assertTrue(output.contains("usage: jagtool"), output);

    // -port with no value after it is a usage error of the tool itself, not of a command.
    jagtool("-host", "127.0.0.1", "-port");
    assertEquals(2, status, output);
    assertTrue(output.contains("usage: jagtool"), output);

    // the help command's own usage error names the command
    jagtool("help", "nosuchcommand");
    assertEquals(2, status, output);
    assertTrue(output.contains("help: "), output);
    assertTrue(output.contains("usage: help"), output);
  }

  @Test
  void unreachableServerIsReported() throws Exception
  {
    int port;
    // Port 0 gets a free port, and closing the socket leaves nothing listening on it, so the
    // connection attempt fails.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    jagtool("-host", "127.0.0.1", "-port", String.valueOf(port), "list", "Package");
    assertEquals(2, status, output);
    assertTrue(output.contains("Error: The server is not running or is unreachable"), output);
  }

  @Test
  void localModeKeepsEntityProperties() throws Exception
  {
    local("create", "Package:Shop");
    assertEquals(0, status, output);
    assertTrue(output.contains("Created Package Shop"), output);
    local("set_props", "Package:Shop", "com.sybase.jaguar.package.description", "A shop");
    assertEquals(0, status, output);
    local("merge_props", "Package:Shop", "AppendToList", "com.sybase.jaguar.package.roles", "Buyer,Seller");
    assertEquals(0, status, output);
    // AppendToList then RemoveFromList on the roles leaves only Seller, by the same rules
    // MergeFunctionTest checks.
    local("merge_props", "Package:Shop", "RemoveFromList", "com.sybase.jaguar.package.roles", "Buyer");
    assertEquals(0, status, output);
    assertTrue(file("Package/Shop.props").contains("com.sybase.jaguar.package.roles=Seller\n"), file("Package/Shop.props"));

    local("props", "Package:Shop");
    assertEquals(0, status, output);
    // props prints every package property under its full name, an empty files= included.
    for (String line : new String[] {"description=A shop", "roles=Seller", "name=Shop", "files="})
      assertTrue(output.contains("com.sybase.jaguar.package." + line + "\n"), output);

    local("exists", "Package:Shop");
    assertEquals(0, status, output);
    local("delete", "Package:Shop");
    assertEquals(0, status, output);
    // exists answers 1 once the package is gone, while props on it is an error, exit 2, with the
    // command's name in front.
    local("exists", "Package:Shop");
    assertEquals(1, status, output);
    assertTrue(output.contains("Package Shop does not exist"), output);
    local("props", "Package:Shop");
    assertEquals(2, status, output);
    assertTrue(output.contains("props: Package Shop does not exist"), output);
    // An identifier without a type prefix is rejected.
    local("props", "Shop");
    assertEquals(2, status, output);
    assertTrue(output.contains("Invalid entity value: Shop"), output);
  }

  @Test
  void localModeCopiesListsAndInstalls() throws Exception
  {
    // a component gets an IDL interface of its own name
    local("create", "Package:Shop");
    // A component gets an IDL file under its package's directory.
    local("create", "Component:Shop/Cart");
    assertEquals(0, status, output);
    assertTrue(file("IDL/Shop/Cart.idl").contains("interface Cart"), file("IDL/Shop/Cart.idl"));
    // The copy takes the package's component along: Shop2/Cart exists and still names the
    // interface Shop::Cart.
    local("copy", "Package:Shop", "Package:Shop2");
    assertEquals(0, status, output);
    local("list", "Package:Shop2");
    assertEquals(0, status, output);
    assertTrue(output.contains("Component Shop2/Cart"), output);
    assertTrue(file("Component/Shop2/Cart.props").contains("com.sybase.jaguar.component.interfaces=Shop::Cart"));
    // a web application's children are its servlets
    local("create", "WebApplication:Web");
    local("create", "Servlet:Web/hello");
    local("list", "WebApplication:Web");
    assertEquals(0, status, output);
    assertTrue(output.contains("Servlet Web/hello"), output);

    local("create", "Application:App");
    local("install", "Package:Shop", "Application:App");
    assertEquals(0, status, output);
    assertTrue(output.contains("Installed Package Shop in Application App"), output);
    assertTrue(file("Application/App.props").contains("com.sybase.jaguar.application.packages=Shop\n"));
    // A second install of the same package exits with 1.
    local("install", "Package:Shop", "Application:App");
    assertEquals(1, status, output);
    assertTrue(output.contains("Package Shop is already installed in Application App"), output);
    local("remove", "Package:Shop", "Application:App");
    assertEquals(0, status, output);
    // Removing the only installed package leaves the list empty, and removing it again exits with
    // 1.
    assertTrue(file("Application/App.props").contains("com.sybase.jaguar.application.packages=\n"));
    local("remove", "Package:Shop", "Application:App");
    assertEquals(1, status, output);
    assertTrue(output.contains("Package Shop is not installed in Application App"), output);
  }

  @Test
  void localModeSavesListsAndRestoresVersions() throws Exception
  {
    local("create", "Package:Shop");
    local("set_props", "Package:Shop", "com.sybase.jaguar.package.description", "one");
    // -c gives the version's comment; a major save starts at 1.0 and the minor save after it makes
    // 1.1.
    local("save_major_ver", "-c", "first", "Package:Shop");
    assertEquals(0, status, output);
    assertTrue(output.contains("Created version 1.0 of Package Shop"), output);
    local("set_props", "Package:Shop", "com.sybase.jaguar.package.description", "two");
    local("save_minor_ver", "Package:Shop");
    assertTrue(output.contains("Created version 1.1 of Package Shop"), output);
    local("list_ver", "Package:Shop");
    assertEquals(0, status, output);
    // Each line of list_ver: version, a date of two, two and four digits, an eight-character time,
    // the user and the comment; (?s) lets .* cross lines.
    assertTrue(output.matches("(?s).*1\\.0 \\d\\d/\\d\\d/\\d{4} [0-9:]{8} jagadmin first\n1\\.1 .*"), output);

    local("restore_ver", "1.0", "Package:Shop");
    assertEquals(0, status, output);
    assertTrue(output.contains("Restored version 1.0 of Package Shop"), output);
    // Restoring 1.0 writes back the description saved with it.
    assertTrue(file("Package/Shop.props").contains("com.sybase.jaguar.package.description=one\n"));
    // A version that was never saved exits with 1.
    local("restore_ver", "3.0", "Package:Shop");
    assertEquals(1, status, output);
    assertTrue(output.contains("Version 3.0 of Package Shop does not exist"), output);
  }
}
