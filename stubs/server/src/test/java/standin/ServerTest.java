package standin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * jagtool in its remote mode, in a JVM of its own, against the stand-in server running in this
 * process on a free loopback port.
 */
class ServerTest
{
  private static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

  @TempDir
  static Path jaguar;

  private static int port;
  private static Server server;
  private int status;
  private String output;

  @BeforeAll
  static void start() throws Exception
  {
    port = freePort();
    server = new Server(install(jaguar).toString(), port, "secret", "Jaguar");
    server.start();
  }

  @AfterAll
  static void stop()
  {
    server.stop();
  }

  private static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    }
  }

  private static Path install(Path dir) throws Exception
  {
    Path servers = Files.createDirectories(dir.resolve("Repository/Server"));
    Files.copy(Path.of("../../001_com/src/main/install/Repository/Server/Jaguar.props"), servers.resolve("Jaguar.props"));
    return dir;
  }

  private void jagtool(int port, String password, String... args) throws Exception
  {
    List<String> command = new ArrayList<>(Arrays.asList(JAVA,
      "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB", "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
      "-cp", System.getProperty("java.class.path"), "com.sybase.jaguar.management.jagtool.jagtool",
      "-host", "127.0.0.1", "-port", String.valueOf(port), "-user", "jagadmin", "-password", password));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    status = p.waitFor();
  }

  private void jagtool(String... args) throws Exception
  {
    jagtool(port, "secret", args);
  }

  @Test
  void repositoryCommandsReachTheServersRepository() throws Exception
  {
    jagtool("create", "Package:Shop");
    assertEquals(0, status, output);
    jagtool("set_props", "Package:Shop", "com.sybase.jaguar.package.description", "A shop");
    assertEquals(0, status, output);
    assertTrue(Files.readString(jaguar.resolve("Repository/Package/Shop.props")).contains("description=A shop"));
    // a server's settings also go to the host's implementation repository, which local mode lacks
    jagtool("install", "Package:Shop", "Server:Jaguar");
    assertEquals(0, status, output);
    jagtool("props", "Server:Jaguar");
    assertTrue(output.contains("com.sybase.jaguar.server.packages=Shop"), output);
  }

  @Test
  void aWrongPasswordIsRefused() throws Exception
  {
    jagtool(port, "wrong", "list", "Package");
    assertEquals(2, status, output);
    assertTrue(output.contains("The user name or password is invalid"), output);
  }

  @Test
  void adminModeAndReadyModeAreWhatTheServerReports() throws Exception
  {
    jagtool("set_admin", "maintenance");
    assertEquals(0, status, output);
    jagtool("set_admin", "again");
    assertEquals(1, status, output);
    assertTrue(output.contains("Server Jaguar is already in admin mode"), output);
    jagtool("set_ready");
    assertEquals(0, status, output);
    jagtool("set_ready");
    assertEquals(1, status, output);
    jagtool("set_admin", "before a restart");
    jagtool("restart");
    assertEquals(0, status, output);
    jagtool("set_ready");
    assertTrue(output.contains("Server Jaguar is already in ready mode"), output);
  }

  @Test
  void aNewJagadminPasswordIsTheOneAccepted() throws Exception
  {
    jagtool("setjagadminpasswd", "not the password", "other");
    assertEquals(1, status, output);
    jagtool("setjagadminpasswd", "secret", "other");
    assertEquals(0, status, output);
    try {
      jagtool("list", "Package");
      assertEquals(2, status, output);
      jagtool(port, "other", "list", "Package");
      assertEquals(0, status, output);
    } finally {
      jagtool(port, "other", "setjagadminpasswd", "other", "secret");
    }
    assertEquals(0, status, output);
  }

  /**
   * A second stand-in in a process of its own, with the repository as a service: sync copies a
   * package to it, and shutdown ends it.
   */
  @Test
  void syncCopiesAPackageToTheSecondServer(@TempDir Path second) throws Exception
  {
    install(second);
    Files.writeString(second.resolve("Repository/Server/Jaguar.props"),
      "com.sybase.jaguar.server.cluster=C1\ncom.sybase.jaguar.server.services=Jaguar/Repository\n",
      java.nio.file.StandardOpenOption.APPEND);
    int port2 = freePort();
    Path log = second.resolve("server.log");
    Process p = new ProcessBuilder(JAVA, "-DJAGUAR=" + second, "-Dstandin.port=" + port2, "-Dstandin.password=secret",
      "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB", "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
      "-cp", System.getProperty("java.class.path"), Server.class.getName())
      .redirectErrorStream(true).redirectOutput(log.toFile()).start();
    try {
      for (int i = 0; i < 300 && !Files.readString(log).contains("Repository:"); i++) Thread.sleep(100);
      jagtool("create", "Package:Cart");
      jagtool("create", "Component:Cart/Basket");
      jagtool("sync", "-packagefiles", "true", "-servers", "iiop://127.0.0.1:" + port2, "Package:Cart");
      assertEquals(0, status, output);
      jagtool(port2, "secret", "exists", "Component:Cart/Basket");
      assertEquals(0, status, output + Files.readString(log));
      assertTrue(Files.exists(second.resolve("Repository/Package/Cart.props")));
      jagtool(port2, "secret", "shutdown");
      assertEquals(0, status, output);
      assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    } finally {
      p.destroy();
    }
    // the repository service started, asked this server's Management, and found no licence
    assertTrue(Files.readString(log).contains("Clustering is not licensed"), Files.readString(log));
  }
}
