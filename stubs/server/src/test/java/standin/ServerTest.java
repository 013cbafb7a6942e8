package standin;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.ejb.cts.ObjectData;
import com.sybase.ejb.cts.Storage;
import com.sybase.ejb.cts.StorageHelper;
import com.sybase.ejb.cts.StorageKey;
import com.sybase.jaguar.importer.JEarImporter;
import com.sybase.jaguar.importer.JStatusDialogInterface;
import com.sybase.jaguar.jcm.JCM;
import com.sybase.jaguar.jndi.CosNaming.JagDataSource;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.packager.JEJBPackager;
import com.sybase.jaguar.packager.JEarPackager;
import com.sybase.jaguar.system.Deployment;
import com.sybase.jaguar.system.DeploymentHelper;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import com.sybase.jaguar.util.JException;

import SessionManager.ManagerHelper;
import SessionManager.Session;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.ejb.deployment.SessionDescriptor;
import javax.tools.ToolProvider;
import org.omg.CORBA.StringHolder;
import com.sybase.jaguar.management.jagtool.ant.ConnectTask;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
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
  private static int http;
  private static Server server;
  private int status;
  private String output;

  @BeforeAll
  static void start() throws Exception
  {
    port = freePort();
    http = freePort();
    System.setProperty("standin.http.port", String.valueOf(http));
    System.setProperty("standin.http.users", "alice:secret:Buyer,bob:pw");
    server = new Server(messages(web(install(jaguar))).toString(), port, "secret", "Jaguar");
    server.start();
  }

  @AfterAll
  static void stop()
  {
    server.stop();
    if (notesServer != null) notesServer.descendants().forEach(ProcessHandle::destroy);
  }

  private static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    }
  }

  private static Path install(Path dir) throws Exception
  {
    Path from = Path.of("../../001_com/src/main/install");
    try (java.util.stream.Stream<Path> files = Files.walk(from)) {
      for (Path f : (Iterable<Path>)files::iterator)
        if (!Files.isDirectory(f)) Files.copy(f, Files.createDirectories(dir.resolve(from.relativize(f)).getParent()).resolve(f.getFileName()));
    }
    return dir;
  }

  /**
   * The web application Shop (/shop) of the servlet engine, which the server runs as a service:
   * the README's example ShopServlet (also in the default context) as hello (mapped exactly, by prefix and by extension), count, dispatch and who
   * (under /secure, for the role Buyer with BASIC authentication), and PoolServlet as pool (two
   * instances at most), single-threaded as single (one instance); a welcome file, error pages for
   * 404 and IllegalStateException, a style sheet; a page of the document root.
   */
  private static Path web(Path dir) throws Exception
  {
    String w = "com.sybase.jaguar.webapplication.";
    Files.writeString(dir.resolve("Repository/Server/Jaguar.props"), "com.sybase.jaguar.server.services=CtsServlet/ServletService,CtsComponents/MessageService\n"
      + "com.sybase.jaguar.server.webapplications=Shop\ncom.sybase.jaguar.server.servlet.java.classes=shop.ShopServlet\n",
      java.nio.file.StandardOpenOption.APPEND);
    Path shop = Files.createDirectories(dir.resolve("Repository/WebApplication/Shop/WEB-INF"));
    String example = Files.readString(Path.of("../../examples/web/ShopServlet.java"));
    compile(shop.resolve("classes"), example);
    compile(dir.resolve("java/classes"), example);
    Files.writeString(dir.resolve("Repository/WebApplication/Shop.props"), w + "name=Shop\n" + w + "context-path=/shop\n"
      + w + "welcome-file-list=index.html\n"
      + w + "servlet-mapping=(servlet-name=hello,url-pattern=/hello),(servlet-name=hello,url-pattern=/cart/*),"
      + "(servlet-name=hello,url-pattern=*.do),(servlet-name=count,url-pattern=/count),"
      + "(servlet-name=dispatch,url-pattern=/dispatch),(servlet-name=who,url-pattern=/secure/who),"
      + "(servlet-name=pool,url-pattern=/pool),(servlet-name=names,url-pattern=/names),(servlet-name=single,url-pattern=/single)\n"
      + w + "error-page=(error-code=404,location=/notfound.html),(exception-type=java.lang.IllegalStateException,location=/oops.html)\n"
      + w + "login-config=(auth-method=BASIC,realm-name=Shop)\n"
      + w + "security-role.Buyer=Buyer\n"
      + w + "security-constraint=(name=buyers,web-res-list=secure,auth-constraint=(name=Buyer))\n"
      + w + "web-resource-collection=(web-resource-name=secure,url-pattern=/secure/*)\n"
      + w + "env-entry=(env-entry-name=greeting,env-entry-type=java.lang.String,env-entry-value=Welcome),"
      + "(env-entry-name=limit,env-entry-type=java.lang.Integer,env-entry-value=5)\n"
      + w + "resource-ref=(res-ref-name=jdbc/ShopDB,res-type=javax.sql.DataSource,res-auth=Container,res-link=ShopDB)\n"
      + w + "ejb-ref=(ejb-ref-name=ejb/Cart,ejb-ref-type=Session,home=shop.CartHome,remote=shop.Cart,jaguar-link=Store/Cart)\n");
    String db = "jdbc:h2:" + dir.resolve("db/shop").toString().replace('\\', '/');
    try (Connection c = DriverManager.getConnection(db, "sa", "")) {
      c.createStatement().execute("create table item (name varchar(40))");
      c.createStatement().execute("insert into item values ('apple')");
    }
    connCache(dir, "ShopDB", db);
    Path servlets = Files.createDirectories(dir.resolve("Repository/Servlet/Shop"));
    for (String name : new String[] { "hello", "count", "dispatch", "who", "names" })
      Files.writeString(servlets.resolve(name + ".props"), "com.sybase.jaguar.servlet.name=Shop/" + name
        + "\ncom.sybase.jaguar.servlet.java.class=shop.ShopServlet\n");
    Files.writeString(servlets.resolve("pool.props"), "com.sybase.jaguar.servlet.name=Shop/pool\n"
      + "com.sybase.jaguar.servlet.java.class=standin.PoolServlet\ncom.sybase.jaguar.servlet.singlethread.poolsize=2\n");
    Files.writeString(servlets.resolve("single.props"), "com.sybase.jaguar.servlet.name=Shop/single\ncom.sybase.jaguar.servlet.java.class=shop.ShopServlet\n"
      + "com.sybase.jaguar.servlet.singlethread=true\ncom.sybase.jaguar.servlet.singlethread.poolsize=1\n");
    Files.writeString(shop.resolve("web.xml"), "secret");
    Files.writeString(shop.resolveSibling("index.html"), "welcome");
    Files.writeString(shop.resolveSibling("notfound.html"), "not here");
    Files.writeString(shop.resolveSibling("oops.html"), "oops");
    Files.writeString(shop.resolveSibling("shop.css"), "body {}");
    for (String page : new String[] { "basket.jsp", "top.html" })
      Files.copy(Path.of("../../examples/web/" + page), shop.resolveSibling(page));
    Files.writeString(shop.resolveSibling("start.jsp"), "started");
    Files.writeString(servlets.resolve("starter.props"), "com.sybase.jaguar.servlet.name=Shop/starter\n"
      + "com.sybase.jaguar.servlet.jsp-file=start.jsp\ncom.sybase.jaguar.servlet.load-on-startup=1\n");
    Files.writeString(Files.createDirectories(dir.resolve("html")).resolve("home.html"), "home");
    return dir;
  }

  /**
   * The message service's connection cache (an H2 database of the install), its own endpoint on
   * a free port and the shortest session timeout (5 s, a queue idle for 15 s is closed).
   */
  private static Path messages(Path dir) throws Exception
  {
    connCache(dir, "MessageServiceCache", "jdbc:h2:" + dir.resolve("db/messages").toString().replace('\\', '/'));
    Files.writeString(dir.resolve("Repository/Component/CtsComponents/MessageService.props"), "iiop.port=" + freePort() + "\nsession.timeout=5\n",
      java.nio.file.StandardOpenOption.APPEND);
    return dir;
  }

  /** A connection cache of the install, by name, over the H2 database at url (user sa). */
  private static void connCache(Path dir, String name, String url) throws Exception
  {
    Files.writeString(Files.createDirectories(dir.resolve("Repository/ConnCache")).resolve(name + ".props"),
      "com.sybase.jaguar.conncache.cachebyname=true\ncom.sybase.jaguar.conncache.conlibdll=org.h2.Driver\n"
      + "com.sybase.jaguar.conncache.conlibname=JDBC\ncom.sybase.jaguar.conncache.name=" + name + "\n"
      + "com.sybase.jaguar.conncache.remotesvrname=" + url + "\ncom.sybase.jaguar.conncache.username=sa\n"
      + "com.sybase.jaguar.conncache.password=\n");
  }

  /** An HTTP/1.0 request to the server's listener; the whole response. */
  private static String http(String request) throws Exception
  {
    return http(http, request);
  }

  private static String http(int port, String request) throws Exception
  {
    try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
      s.getOutputStream().write(request.replace("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1));
      return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }
  }

  private static String get(String path, String... headers) throws Exception
  {
    return http("GET " + path + " HTTP/1.0\n" + String.join("", headers) + "\n");
  }

  /** Options of jagtool's JVM. */
  private List<String> jvm = new ArrayList<>();

  private void jagtool(int port, String password, String... args) throws Exception
  {
    List<String> command = new ArrayList<>(Arrays.asList(JAVA));
    command.addAll(jvm);
    command.addAll(Arrays.asList("-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB", "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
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

  /**
   * The web application Dist (/dist) of an install, with the properties props besides: the
   * README's example servlet as count.
   */
  private static void dist(Path dir, String props) throws Exception
  {
    Path app = dir.resolve("Repository/WebApplication/Dist");
    compile(Files.createDirectories(app.resolve("WEB-INF/classes")), Files.readString(Path.of("../../examples/web/ShopServlet.java")));
    Files.writeString(app.resolveSibling("Dist.props"), "com.sybase.jaguar.webapplication.context-path=/dist\n" + props
      + "com.sybase.jaguar.webapplication.servlet-mapping=(servlet-name=count,url-pattern=/count)\n");
    Files.writeString(Files.createDirectories(dir.resolve("Repository/Servlet/Dist")).resolve("count.props"),
      "com.sybase.jaguar.servlet.name=Dist/count\ncom.sybase.jaguar.servlet.java.class=shop.ShopServlet\n");
  }

  /** A second install whose servlet engine runs Dist, with the properties props besides. */
  private static void distServer(Path dir, String props) throws Exception
  {
    dist(install(dir), props);
    Files.writeString(dir.resolve("Repository/Server/Jaguar.props"),
      "com.sybase.jaguar.server.services=CtsServlet/ServletService\ncom.sybase.jaguar.server.webapplications=Dist\n",
      java.nio.file.StandardOpenOption.APPEND);
  }

  /**
   * Two servers that share the HttpSession bean's JDBC storage (an H2 database in server mode)
   * share the sessions of a distributable web application: with the cookie that one server set,
   * the other finds the session and what the servlet put in it, and the first one sees the
   * other's change.
   */
  @Test
  void aDistributableSessionGoesOnOnAnotherServer(@TempDir Path second) throws Exception
  {
    org.h2.tools.Server h2 = org.h2.tools.Server.createTcpServer("-tcpPort", String.valueOf(freePort()), "-ifNotExists").start();
    String url = "jdbc:h2:tcp://127.0.0.1:" + h2.getPort() + "/mem:sessions;DB_CLOSE_DELAY=-1";
    try (Connection c = DriverManager.getConnection(url, "sa", "")) {
      c.createStatement().execute("create table ps_HttpSession (ps_key varbinary(255) not null, ps_size integer not null,"
        + " ps_bin1 varbinary(255), ps_bin2 varbinary(255), ps_bin3 varbinary(255), ps_bin4 varbinary(255),"
        + " ps_data blob, primary key (ps_key))");
    }
    cache("JavaCache", url);
    String distributable = "com.sybase.jaguar.webapplication.distributable=true\n";
    dist(jaguar, distributable);
    jagtool("install", "WebApplication:Dist", "Server:Jaguar");
    jagtool("refresh", "Server:Jaguar");
    assertEquals(0, status, output);
    distServer(second, distributable);
    connCache(second, "JavaCache", url);
    int port2 = freePort();
    int http2 = freePort();
    Path log = second.resolve("server.log");
    Process p = new ProcessBuilder(JAVA, "-DJAGUAR=" + second, "-Dstandin.port=" + port2, "-Dstandin.password=secret",
      "-Dstandin.http.port=" + http2, "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB",
      "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB", "-cp", System.getProperty("java.class.path"), Server.class.getName())
      .redirectErrorStream(true).redirectOutput(log.toFile()).start();
    try {
      String first = get("/dist/count");
      assertTrue(first.contains("count 1"), first);
      String cookie = "Cookie: " + first.replaceAll("(?s).*Set-Cookie:(JSESSIONID=[^;\r]*).*", "$1") + "\n";
      for (int i = 0; i < 300 && !Files.readString(log).contains("started its services"); i++) Thread.sleep(100);
      String there = http(http2, "GET /dist/count HTTP/1.0\n" + cookie + "\n");
      assertTrue(there.contains("count 2") && !there.contains("Set-Cookie"), there + Files.readString(log));
      assertTrue(get("/dist/count", cookie).contains("count 3"));
      jagtool(port2, "secret", "shutdown");
      assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    } finally {
      p.destroy();
      h2.stop();
    }
  }

  /**
   * jagtool restart ends the stand-in that bin/server runs, which starts it anew: the web
   * application has the properties changed before, at its context path alone, and the server is
   * ready.
   */
  @Test
  void aRestartStartsTheServerAnew(@TempDir Path second) throws Exception
  {
    distServer(second, "");
    int port2 = freePort();
    int http2 = freePort();
    Path log = second.resolve("server.log");
    ProcessBuilder pb = new ProcessBuilder("sh", "../../bin/server", "-Dstandin.port=" + port2, "-Dstandin.password=secret",
      "-Dstandin.http.port=" + http2).redirectErrorStream(true).redirectOutput(log.toFile());
    pb.environment().put("JAGUAR", second.toString());
    Process p = pb.start();
    try {
      for (int run = 1; run <= 2; run++) {
        for (int i = 0; i < 300 && Files.readString(log).split("started its services", -1).length <= run; i++) Thread.sleep(100);
        if (run == 1) {
          assertTrue(http(http2, "GET /dist/count HTTP/1.0\n\n").contains("count 1"), Files.readString(log));
          jagtool(port2, "secret", "set_props", "WebApplication:Dist", "com.sybase.jaguar.webapplication.servlet-mapping",
            "(servlet-name=count,url-pattern=/tally)");
          jagtool(port2, "secret", "set_admin", "before a restart");
          jagtool(port2, "secret", "restart");
          assertEquals(0, status, output);
        }
      }
      assertTrue(http(http2, "GET /dist/tally HTTP/1.0\n\n").contains("count 1"), Files.readString(log));
      assertTrue(http(http2, "GET /dist/count HTTP/1.0\n\n").startsWith("HTTP/1.1 404 "));
      assertFalse(Files.readString(log).contains("context path"), Files.readString(log));
      jagtool(port2, "secret", "set_ready");
      assertTrue(output.contains("Server Jaguar is already in ready mode"), output);
      jagtool(port2, "secret", "shutdown");
      assertTrue(p.waitFor(30, TimeUnit.SECONDS));
      assertEquals(0, p.exitValue());
    } finally {
      p.descendants().forEach(ProcessHandle::destroy);
      p.destroy();
    }
  }

  /**
   * The EJB context of a bean asks the host's context of the call: the caller is the session's
   * user, the administrator's login that the server uses itself (so "SYSTEM"), whose roles are
   * those of the repository that list it.
   */
  @Test
  void theEjbContextAnswersForTheSessionsUser() throws Exception
  {
    Path roles = Files.createDirectories(jaguar.resolve("Repository/Role"));
    Files.writeString(roles.resolve("Managers.props"), "com.sybase.jaguar.role.name=Managers\ncom.sybase.jaguar.role.authorizedusers=alice,jagadmin\n");
    Files.writeString(roles.resolve("Clerks.props"), "com.sybase.jaguar.role.name=Clerks\ncom.sybase.jaguar.role.authorizedusers=alice\n");
    ObjectContext.CALL.set("Jaguar/HttpSession");
    try {
      javax.ejb.EntityContext context = new com.sybase.ejb.EntityContext(null);
      assertEquals("SYSTEM", context.getCallerPrincipal().getName());
      assertTrue(context.isCallerInRole("Managers"));
      assertFalse(context.isCallerInRole("Clerks"));
      assertFalse(context.isCallerInRole("Nobody"));
    } finally {
      ObjectContext.CALL.remove();
    }
  }

  /** A JDBC cache of an H2 database in this process, known to the server's JCM. */
  private void cache(String name, String url) throws Exception
  {
    jagtool("conncache", "-name", name, "-user", "sa", "-password", "", "-server", url, "-dll", "org.h2.Driver",
      "-conlib", "JDBC", "-pooled", "false", "-cachebyname", "true");
    assertEquals(0, status, output);
    jagtool("refresh", "ConnCache:" + name);
    assertEquals(0, status, output);
  }

  private Session session()
  {
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], null);
    return ManagerHelper.narrow(orb.string_to_object("iiop://127.0.0.1:" + port)).createSession("jagadmin", "secret");
  }

  @Test
  void conncacheCreatesACacheOnce() throws Exception
  {
    cache("Orders", "jdbc:h2:mem:orders");
    jagtool("props", "ConnCache:Orders");
    assertTrue(output.contains("com.sybase.jaguar.conncache.remotesvrname=jdbc:h2:mem:orders"), output);
    assertTrue(output.contains("com.sybase.jaguar.conncache.checkallowed=true"), output);
    jagtool("conncache", "-name", "Orders", "-user", "sa", "-server", "jdbc:h2:mem:x", "-dll", "org.h2.Driver",
      "-conlib", "JDBC", "-pooled", "false");
    assertEquals(2, status, output);
    assertTrue(output.contains("ConnCache Orders already exists"), output);
  }

  /** A cache found by its login that was shut down gives way to another cache of the same login. */
  @Test
  void getCachePassesOverAShutDownCache() throws Exception
  {
    cache("Twin1", "jdbc:h2:mem:twins");
    cache("Twin2", "jdbc:h2:mem:twins");
    com.sybase.jaguar.jcm.JCMCache first = JCM.getCache("sa", "", "jdbc:h2:mem:twins");
    first.shutdown();
    assertNotSame(first, JCM.getCache("sa", "", "jdbc:h2:mem:twins"));
  }

  @Test
  void pingOpensAConnectionOrNamesTheError() throws Exception
  {
    cache("Stock", "jdbc:h2:mem:stock");
    jagtool("ping", "ConnCache:Stock");
    assertEquals(0, status, output);
    assertTrue(output.contains("Ping of Stock was successful"), output);
    cache("Lost", "jdbc:h2:mem:lost;IFEXISTS=TRUE");
    jagtool("ping", "ConnCache:Lost");
    assertEquals(1, status, output);
    assertTrue(output.contains("Ping of Lost failed: Database \"mem:lost\" not found"), output);
    jagtool("conncache", "-name", "Native", "-user", "sa", "-server", "db:5000", "-dll", "libdb",
      "-conlib", "CTLIB_110", "-pooled", "false", "-xa", "false");
    jagtool("ping", "ConnCache:Native");
    assertEquals(1, status, output);
    assertTrue(output.contains("The native connection library CTLIB_110 is not available"), output);
  }

  @Test
  void aDataSourceConnectionGoesBackToItsCache() throws Exception
  {
    cache("Books", "jdbc:h2:mem:books");
    JagDataSource ds = new JagDataSource("Books", false);
    Connection c = ds.getConnection();
    assertEquals("H2", c.getMetaData().getDatabaseProductName());
    assertEquals(1, JCM.getMonitorStats("Books", JCM.MONITOR_CONNCACHE_ACTIVE));
    c.close();
    assertThrows(java.sql.SQLException.class, () -> c.prepareStatement("select 1", java.sql.Statement.RETURN_GENERATED_KEYS));
    ds.getConnection().close();
    assertEquals(1, JCM.getMonitorStats("Books", JCM.MONITOR_CONNCACHE_OPENED));
    jagtool("getmonitorstats", "ConnCache", "Books");
    assertTrue(output.matches("(?s).*Requests +2\\R.*Connections opened +1\\R.*"), output);
  }

  @Test
  void getmonitorstatsCountsSessionsAndRequests() throws Exception
  {
    jagtool("getmonitorstats", "Component", "Jaguar/Repository");
    assertEquals(0, status, output);
    int requests = Integer.parseInt(output.replaceAll("(?s).*Requests +(\\d+).*", "$1"));
    assertTrue(requests > 0, output);
    jagtool("list", "Package");
    jagtool("getmonitorstats", "Package", "Jaguar");
    assertTrue(Integer.parseInt(output.replaceAll("(?s).*Requests +(\\d+).*", "$1")) > requests, output);
    get("/shop/hello");
    jagtool("getmonitorstats", "Network", "HTTP");
    assertTrue(output.matches("(?s).*HTTP requests +[1-9].*") && !output.contains("IIOP"), output);
  }

  @Test
  void storageComponentsKeepComponentState() throws Exception
  {
    cache("State", "jdbc:h2:mem:state;DB_CLOSE_DELAY=-1");
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:state;DB_CLOSE_DELAY=-1", "sa", "")) {
      c.createStatement().execute("create table ps_cart (ps_key varbinary(255) not null, ps_size integer not null,"
        + " ps_bin1 varbinary(255), ps_bin2 varbinary(255), ps_bin3 varbinary(255), ps_bin4 varbinary(255),"
        + " ps_data blob, primary key (ps_key))");
    }
    Session session = session();
    for (String[] component : new String[][] { { "CtsComponents/HeapStorage", "table=cart" },
                                               { "CtsComponents/JdbcStorage", "cache=State,table=ps_cart" } }) {
      Storage storage = StorageHelper.narrow(session.create(component[0]));
      storage.init(component[1]);
      StorageKey key = new StorageKey("key-0001".getBytes());
      byte[] small = new byte[600];
      byte[] large = new byte[3000];
      Arrays.fill(small, (byte)1);
      Arrays.fill(large, (byte)2);
      assertFalse(storage.find(key), component[0]);
      storage.create(key, new ObjectData(0, new byte[0], small));
      assertTrue(storage.find(key), component[0]);
      assertArrayEquals(small, storage.load(key).binaryData, component[0]);
      storage.store(key, new ObjectData(0, new byte[0], large));
      assertArrayEquals(large, storage.load(key).binaryData, component[0]);
      storage.remove(key);
      assertFalse(storage.find(key), component[0]);
    }
  }

  private static boolean shop;

  /**
   * An application ShopApp: the EJB package Store (a stateless session bean Cart, with a library
   * jar, a skeleton and references, whose add method Buyer may call; an entity bean Account)
   * and the web application ShopWeb (a servlet and a page), in the server's repository.
   */
  private void shop() throws Exception
  {
    if (shop) return;
    shop = true;
    Path classes = jaguar.resolve("java/classes");
    compile(classes, "package Store; public interface Cart extends javax.ejb.EJBObject { void add(String item) throws java.rmi.RemoteException; }",
      "package Store; public interface CartHome extends javax.ejb.EJBHome { Cart create() throws javax.ejb.CreateException, java.rmi.RemoteException; }",
      "package Store; public abstract class CartBean implements javax.ejb.SessionBean { public void add(String item) { } }",
      "package Store; public class _sk_Store_Cart { }",
      "package Store; public interface Account extends javax.ejb.EJBObject { int balance() throws java.rmi.RemoteException; }",
      "package Store; public interface AccountHome extends javax.ejb.EJBHome { Account findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException; }",
      "package Store; public abstract class AccountBean implements javax.ejb.EntityBean { }",
      "package Lib; public class Util { }");
    try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(classes.resolve("util.jar")))) {
      jar.putNextEntry(new ZipEntry("Lib/Util.class"));
      jar.write(Files.readAllBytes(classes.resolve("Lib/Util.class")));
      jar.putNextEntry(new ZipEntry("Lib/notes.txt"));
      jar.write("notes".getBytes());
    }
    Path web = jaguar.resolve("Repository/WebApplication/ShopWeb");
    compile(web.resolve("WEB-INF/classes"), "package shop; public class Hello extends javax.servlet.http.HttpServlet { }");
    Files.writeString(web.resolve("index.html"), "<html>Shop</html>");

    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    String c = "com.sybase.jaguar.component.";
    rep.define("Package", "Store", props("com.sybase.jaguar.package.security-roles", "Buyer"));
    rep.define("Component", "Store/Cart", props(c + "type", "ejb", c + "control", "JaguarEJB::StatelessSessionBean",
      c + "java.class", "Store.CartBean", c + "java.classes", "util.jar", c + "roles", "Buyer", "maxItems", "20",
      c + "env-entry", "(env-entry-name=maxItems,env-entry-type=java.lang.Integer,env-entry-value=20)",
      c + "ejb-ref", "(ejb-ref-name=ejb/Account,ejb-ref-type=Entity,home=Store.AccountHome,remote=Store.Account,ejb-link=Account)",
      c + "resource-ref", "(res-ref-name=jdbc/ShopDB,res-type=javax.sql.DataSource,res-auth=Container)"));
    rep.define("Method", "Store/Cart/add", props("com.sybase.jaguar.method.security-roles", "Buyer"));
    rep.define("Component", "Store/Account", props(c + "type", "ejb", c + "control", "JaguarEJB::EntityBean",
      c + "java.class", "Store.AccountBean", c + "key", "string"));
    rep.define("WebApplication", "ShopWeb", props("com.sybase.jaguar.webapplication.context-path", "/shop"));
    rep.define("Servlet", "ShopWeb/hello", props("com.sybase.jaguar.servlet.java.class", "shop.Hello"));
    rep.define("Application", "ShopApp", props("com.sybase.jaguar.application.packages", "Store",
      "com.sybase.jaguar.application.webapplications", "ShopWeb", "com.sybase.jaguar.application.security-roles", "Buyer"));
  }

  private static void compile(Path to, String... sources) throws Exception
  {
    Path src = Files.createTempDirectory("src");
    List<String> args = new ArrayList<>(Arrays.asList("-d", to.toString(), "-cp", System.getProperty("java.class.path")));
    for (String s : sources) {
      String name = s.replaceAll("(?s)package (\\w+);.*? (class|interface) (\\w+) .*", "$1/$3.java");
      Files.createDirectories(src.resolve(name).getParent());
      args.add(Files.writeString(src.resolve(name), s).toString());
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
  }

  private static Property[] props(String... pairs)
  {
    Property[] p = new Property[pairs.length / 2];
    for (int i = 0; i < p.length; i++) p[i] = new Property(pairs[2 * i], pairs[2 * i + 1]);
    return p;
  }

  private JEarPackager packager() throws Exception
  {
    shop();
    return new JEarPackager(new JRepository("jagadmin", "secret", "127.0.0.1", String.valueOf(port), "rw"));
  }

  private static String entry(Path archive, String name) throws Exception
  {
    try (JarFile jar = new JarFile(archive.toFile())) {
      return jar.getEntry(name) == null ? null : new String(jar.getInputStream(jar.getEntry(name)).readAllBytes());
    }
  }

  @Test
  void earPackagerExportsAnApplicationWithItsModules(@TempDir Path out) throws Exception
  {
    Path ear = out.resolve("ShopApp.ear");
    packager().exportApplicationEar("ShopApp", ear.toString());
    String xml = entry(ear, "META-INF/application.xml");
    assertTrue(xml.matches("(?s).*<ejb>Store.jar</ejb>.*<web-uri>ShopWeb.war</web-uri>\\s*<context-root>/shop</context-root>"
      + ".*<role-name>Buyer</role-name>.*"), xml);
    assertNotNull(entry(ear, "Store.jar"));
    assertNotNull(entry(ear, "ShopWeb.war"));
    JException e = assertThrows(JException.class, () -> packager().exportApplicationEar("Nope", out.resolve("x.ear").toString()));
    assertEquals("Application not found - Nope", e.getMessage());
  }

  /** The beans with their references and permissions; the package's classes and libraries, without skeletons. */
  @Test
  void ejbJarHoldsTheBeansAndTheirClasses(@TempDir Path out) throws Exception
  {
    Path jar = out.resolve("Store.jar");
    packager().exportEJBJar("Store", jar.toString());
    String xml = entry(jar, "META-INF/ejb-jar.xml");
    for (String part : new String[] { "<ejb-class>Store.CartBean</ejb-class>", "<session-type>Stateless</session-type>",
        "<env-entry-name>maxItems</env-entry-name>", "<ejb-link>Account</ejb-link>", "<res-ref-name>jdbc/ShopDB</res-ref-name>",
        "<prim-key-class>java.lang.String</prim-key-class>" })
      assertTrue(xml.contains(part), part + " in " + xml);
    assertTrue(xml.matches("(?s).*<method-permission>\\s*<role-name>Buyer</role-name>\\s*<method>\\s*<ejb-name>Cart</ejb-name>"
      + "\\s*<method-intf>Remote</method-intf>\\s*<method-name>add</method-name>.*"), xml);
    assertNotNull(entry(jar, "Store/CartBean.class"));
    assertNotNull(entry(jar, "Store/AccountHome.class"));
    assertNotNull(entry(jar, "Lib/Util.class"), "a library's classes are taken out of its jar");
    assertNull(entry(jar, "Lib/notes.txt"));
    assertNull(entry(jar, "util.jar"));
    assertNull(entry(jar, "Store/_sk_Store_Cart.class"));
  }

  @Test
  void warHoldsTheServletsAndTheFilesOfTheWebApplication(@TempDir Path out) throws Exception
  {
    Path war = out.resolve("ShopWeb.war");
    packager().exportWar("ShopWeb", war.toString());
    assertTrue(entry(war, "WEB-INF/web.xml").matches(
      "(?s).*<servlet-name>hello</servlet-name>.*<servlet-class>shop.Hello</servlet-class>.*"), entry(war, "WEB-INF/web.xml"));
    assertNotNull(entry(war, "WEB-INF/classes/shop/Hello.class"));
    assertEquals("<html>Shop</html>", entry(war, "index.html"));
  }

  /**
   * EJB 1.0: each bean's serialised deployment descriptor, marked in the manifest; its
   * environment is the component's own (non-server) properties, its access control the
   * component's roles.
   */
  @Test
  void ejb10PackagerSerialisesTheDeploymentDescriptors(@TempDir Path out) throws Exception
  {
    shop();
    JRepository rep = new JRepository("jagadmin", "secret", "127.0.0.1", String.valueOf(port), "rw");
    rep.getPackage("Store").getComponent("Cart").setProperty("com.sybase.jaguar.component.tx_type", "supports");
    JEJBPackager packager = new JEJBPackager(rep.getPackage("Store"), rep, out.toString());
    packager.openJarFile();
    packager.getDeploymentDescriptors();
    packager.createEJBJar();
    try (JarFile jar = new JarFile(out.resolve("Store.jar").toFile())) {
      assertEquals("True", jar.getManifest().getAttributes("Store/Cart.ser").getValue("Enterprise-Bean"));
      SessionDescriptor cart = (SessionDescriptor)new java.io.ObjectInputStream(
        jar.getInputStream(jar.getEntry("Store/Cart.ser"))).readObject();
      assertEquals("Store.CartBean", cart.getEnterpriseBeanClassName());
      assertEquals("20", cart.getEnvironmentProperties().getProperty("maxItems"));
      assertNull(cart.getAccessControlEntries()[0].getMethod());
      assertEquals("Buyer", cart.getAccessControlEntries()[0].getAllowedIdentities()[0].getName());
      assertEquals(javax.ejb.deployment.ControlDescriptor.TX_SUPPORTS, cart.getControlDescriptors()[0].getTransactionAttribute());
      assertNotNull(jar.getEntry("Store/CartBean.class"));
    }
  }

  @Test
  void servletsAnswerTheirMappingsAndTheDefaultContext() throws Exception
  {
    assertTrue(get("/shop/hello?who=world").matches("(?s)HTTP/1.1 200 .*\r\n\r\nHello world at /hello null\r?\n"),
      get("/shop/hello?who=world"));
    assertTrue(get("/shop/cart/items/1?who=x").endsWith("Hello x at /cart /items/1\n"));
    assertTrue(get("/shop/buy.do").endsWith("Hello null at /buy.do null\n"));
    assertTrue(http("POST /shop/hello HTTP/1.0\nContent-Type: application/x-www-form-urlencoded\nContent-Length: 10\n\nitem=apple")
      .endsWith("Posted apple\n"));
    assertTrue(get("/servlet/shop.ShopServlet?who=all").endsWith("Hello all at /servlet/shop.ShopServlet null\n"));
  }

  @Test
  void staticFilesWelcomeFilesAndWebInf() throws Exception
  {
    String css = get("/shop/shop.css");
    assertTrue(css.startsWith("HTTP/1.1 200 ") && css.contains("Content-Type: text/css") && css.endsWith("body {}"), css);
    assertTrue(get("/shop/").endsWith("\r\n\r\nwelcome"), get("/shop/"));
    assertTrue(get("/shop").matches("(?s)HTTP/1.1 302 .*Location: http://127.0.0.1:" + http + "/shop/\r\n.*"), get("/shop"));
    assertTrue(get("/shop/WEB-INF/web.xml").startsWith("HTTP/1.1 403 "));
    assertTrue(get("/shop/./WEB-INF/web.xml").startsWith("HTTP/1.1 403 "), "a path is taken without its . and .. segments");
    assertTrue(get("/../html/home.html").startsWith("HTTP/1.1 400 "), "a path that leaves the root is refused");
    assertTrue(get("/home.html").endsWith("\r\n\r\nhome"), "the document root serves the default context's files");
  }

  @Test
  void requestsAreForwardedAndIncluded() throws Exception
  {
    assertTrue(get("/shop/dispatch?how=forward&who=f").endsWith("Hello f at /hello null\n"));
    assertTrue(get("/shop/dispatch?how=include&who=i").endsWith("before\nHello i at /dispatch null\nafter\n"));
  }

  @Test
  void errorPagesAnswerAStatusOrAnException() throws Exception
  {
    assertTrue(get("/shop/nothing").matches("(?s)HTTP/1.1 404 .*\r\n\r\nnot here"), get("/shop/nothing"));
    assertTrue(get("/shop/dispatch?how=fail").matches("(?s)HTTP/1.1 500 .*\r\n\r\noops"), get("/shop/dispatch?how=fail"));
  }

  /** jagtool refresh of a web application reloads its properties: a path mapped since is answered. */
  @Test
  void refreshReloadsAWebApplication() throws Exception
  {
    assertTrue(get("/shop/fresh").endsWith("not here"));
    String mapping = "com.sybase.jaguar.webapplication.servlet-mapping";
    java.util.Properties shop = new java.util.Properties();
    shop.load(new java.io.StringReader(Files.readString(jaguar.resolve("Repository/WebApplication/Shop.props"))));
    jagtool("set_props", "WebApplication:Shop", mapping, shop.getProperty(mapping) + ",(servlet-name=hello,url-pattern=/fresh)");
    jagtool("refresh", "WebApplication:Shop");
    assertEquals(0, status, output);
    assertTrue(get("/shop/fresh").endsWith("Hello null at /fresh null\n"), get("/shop/fresh"));
    jagtool("set_props", "WebApplication:Shop", mapping, shop.getProperty(mapping));
    jagtool("refresh", "WebApplication:Shop");
    assertTrue(get("/shop/fresh").endsWith("not here"), "a mapping removed is gone after a refresh");
  }

  @Test
  void aSessionLastsByCookieOrByUrl() throws Exception
  {
    String first = get("/shop/count");
    assertTrue(first.contains("count 1 /shop/count;jsessionid="), first);
    String url = first.replaceAll("(?s).*count 1 (\\S+)\n", "$1");
    String second = get(url);
    assertTrue(second.endsWith("count 2 " + url + "\n"), second);
    String cookie = first.replaceAll("(?s).*Set-Cookie:(JSESSIONID=[^;\r]*).*", "$1");
    assertTrue(get("/shop/count", "Cookie: " + cookie + "\n").contains("count 3 /shop/count"));
  }

  @Test
  void aProtectedPathTakesAUserInItsRole() throws Exception
  {
    String none = get("/shop/secure/who");
    assertTrue(none.startsWith("HTTP/1.1 401 ") && none.contains("WWW-Authenticate:Basic realm=\"Shop\""), none);
    String basic = "Authorization: Basic ";
    assertTrue(get("/shop/secure/who", basic + "YWxpY2U6c2VjcmV0\n").endsWith("user alice\n"));
    assertTrue(get("/shop/secure/who", basic + "Ym9iOnB3\n").startsWith("HTTP/1.1 403 "));
    assertTrue(get("/shop/secure/who", basic + "YWxpY2U6d3Jvbmc=\n").startsWith("HTTP/1.1 401 "));
  }

  /** Five requests at once to a single-threaded servlet take turns on its pool of two instances. */
  @Test
  void aSingleThreadedServletHasAtMostItsPoolSizeOfInstances() throws Exception
  {
    List<Thread> threads = new ArrayList<>();
    List<String> answers = java.util.Collections.synchronizedList(new ArrayList<>());
    for (int i = 0; i < 5; i++) {
      Thread t = new Thread(() -> {
        try {
          answers.add(get("/shop/pool"));
        } catch (Exception e) {
          answers.add(e.toString());
        }
      });
      t.start();
      threads.add(t);
    }
    for (Thread t : threads) t.join();
    assertTrue(answers.stream().allMatch(a -> a.endsWith("served\n")), answers.toString());
    assertEquals(2, PoolServlet.INSTANCES.get());
  }

  /** A single-threaded servlet of one instance, started before its first request, serves it. */
  @Test
  void aStartedServletOfPoolSizeOneServes() throws Exception
  {
    new com.sybase.jaguar.servlet.ServletServiceImpl().startServlet("Shop", "single", false);
    assertTrue(assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> get("/shop/single")).endsWith(" at /single null\n"));
  }

  private static final String EJB_JAR_XML = "<ejb-jar><display-name>Mall</display-name><enterprise-beans>"
    + "<session><ejb-name>Basket</ejb-name><home>mall.BasketHome</home><remote>mall.Basket</remote>"
    + "<ejb-class>mall.BasketBean</ejb-class><session-type>Stateless</session-type><transaction-type>Container</transaction-type>"
    + "<env-entry><env-entry-name>limit</env-entry-name><env-entry-type>java.lang.Integer</env-entry-type>"
    + "<env-entry-value>5</env-entry-value></env-entry><ejb-ref><ejb-ref-name>ejb/Client</ejb-ref-name>"
    + "<ejb-ref-type>Entity</ejb-ref-type><home>mall.ClientHome</home><remote>mall.Client</remote>"
    + "<ejb-link>Client</ejb-link></ejb-ref></session>"
    + "<entity><ejb-name>Client</ejb-name><home>mall.ClientHome</home><remote>mall.Client</remote>"
    + "<ejb-class>mall.ClientBean</ejb-class><persistence-type>Bean</persistence-type>"
    + "<prim-key-class>java.lang.String</prim-key-class><reentrant>False</reentrant></entity></enterprise-beans>"
    + "<assembly-descriptor><security-role><role-name>Shopper</role-name></security-role>"
    + "<method-permission><role-name>Shopper</role-name><method><ejb-name>Basket</ejb-name><method-name>add</method-name>"
    + "<method-params><method-param>java.lang.String</method-param></method-params></method></method-permission>"
    + "<container-transaction><method><ejb-name>Basket</ejb-name><method-name>items</method-name></method>"
    + "<trans-attribute>Required</trans-attribute></container-transaction></assembly-descriptor></ejb-jar>";

  private static final String WEB_XML = "<web-app><display-name>MallWeb</display-name><servlet><servlet-name>front</servlet-name>"
    + "<servlet-class>mall.Front</servlet-class><load-on-startup>1</load-on-startup></servlet>"
    + "<servlet-mapping><servlet-name>front</servlet-name><url-pattern>/front</url-pattern></servlet-mapping>"
    + "<session-config><session-timeout>5</session-timeout></session-config><welcome-file-list><welcome-file>index.html"
    + "</welcome-file></welcome-file-list><security-constraint><web-resource-collection><web-resource-name>admin"
    + "</web-resource-name><url-pattern>/admin/*</url-pattern></web-resource-collection><auth-constraint>"
    + "<role-name>Shopper</role-name></auth-constraint></security-constraint><login-config><auth-method>BASIC</auth-method>"
    + "<realm-name>Mall</realm-name></login-config><security-role><role-name>Shopper</role-name></security-role>"
    + "<ejb-ref><ejb-ref-name>ejb/Basket</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type><home>mall.BasketHome</home>"
    + "<remote>mall.Basket</remote></ejb-ref></web-app>";

  /** A zip archive of (name, String or byte[] content) pairs. */
  private static Path archive(Path file, Object... entries) throws Exception
  {
    try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(file))) {
      for (int i = 0; i < entries.length; i += 2) {
        jar.putNextEntry(new ZipEntry((String)entries[i]));
        jar.write(entries[i + 1] instanceof String ? ((String)entries[i + 1]).getBytes() : (byte[])entries[i + 1]);
      }
    }
    return file;
  }

  /**
   * The EJB jar Mall (a stateless session bean Basket with an overloaded add, whose add(String)
   * Shopper may call; an entity bean Client with finders; a class of no package) and the war
   * MallWeb (a servlet, a page and a protected path); each entry with ".." is one the import must
   * refuse.
   */
  private static Path[] mall(Path dir, String pkg, String webApp) throws Exception
  {
    Path classes = dir.resolve("classes");
    compile(classes, "package mall; public interface Basket extends javax.ejb.EJBObject { void add(String item) throws java.rmi.RemoteException; "
        + "void add(String item, int count) throws java.rmi.RemoteException; String[] items() throws java.rmi.RemoteException; }",
      "package mall; public interface BasketHome extends javax.ejb.EJBHome { Basket create() throws javax.ejb.CreateException, java.rmi.RemoteException; }",
      "package mall; public abstract class BasketBean implements javax.ejb.SessionBean { }",
      "package mall; public interface Client extends javax.ejb.EJBObject { int balance() throws java.rmi.RemoteException; }",
      "package mall; public interface ClientHome extends javax.ejb.EJBHome { Client create(String id) throws javax.ejb.CreateException, java.rmi.RemoteException; "
        + "Client findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException; "
        + "java.util.Collection findAll() throws javax.ejb.FinderException, java.rmi.RemoteException; }",
      "package mall; public abstract class ClientBean implements javax.ejb.EntityBean { }");
    List<Object> jar = new ArrayList<>(Arrays.asList("META-INF/ejb-jar.xml", EJB_JAR_XML,
      "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nClass-Path: lib.jar ../outside.jar\n", "Util.class", ""));
    for (String c : new String[] { "Basket", "BasketHome", "BasketBean", "Client", "ClientHome", "ClientBean" })
      jar.addAll(Arrays.asList("mall/" + c + ".class", Files.readAllBytes(classes.resolve("mall/" + c + ".class"))));
    jar.set(1, EJB_JAR_XML.replace(">Mall<", ">" + pkg + "<"));
    Path ejb = archive(dir.resolve(pkg + ".jar"), jar.toArray());
    Path war = archive(dir.resolve(webApp + ".war"), "WEB-INF/web.xml", WEB_XML.replace(">MallWeb<", ">" + webApp + "<"), "index.html", "<html>Mall</html>",
      "../escape.html", "out");
    Path ear = archive(dir.resolve("MallApp.ear"), "META-INF/application.xml", "<application><display-name>MallApp</display-name>"
      + "<module><ejb>Mall.jar</ejb></module><module><web><web-uri>MallWeb.war</web-uri><context-root>/mall</context-root></web>"
      + "</module><security-role><role-name>Shopper</role-name></security-role></application>",
      "Mall.jar", Files.readAllBytes(ejb), "MallWeb.war", Files.readAllBytes(war), "lib.jar", Files.readAllBytes(archive(dir.resolve("lib.jar"), "lib.txt", "library")), "../outside.jar", "x");
    return new Path[] { ear, ejb, war };
  }

  /**
   * Deploys the archive as JEarImporter's main does (EJB bundles, references, web bundles) and
   * gives the status messages.
   */
  private String importArchive(Path archive) throws Exception
  {
    StringBuilder messages = new StringBuilder();
    JEarImporter importer = new JEarImporter(new JRepository("jagadmin", "secret", "127.0.0.1", String.valueOf(port), "rw"),
      archive.toString());
    importer.setStatusDialogInterface(new JStatusDialogInterface() {
      public void setStatusMsg(String msg) { messages.append(msg).append('\n'); }
      public void addConsoleMsg(String msg) { messages.append(msg).append('\n'); }
      public void setProgressBarValue(int value) { }
    });
    for (java.util.Enumeration e = importer.getEJBBundleDescriptors(); e.hasMoreElements();)
      importer.deployEJBBundle((com.sun.enterprise.deployment.EjbBundleDescriptor)e.nextElement());
    if (importer.isApplication() || importer.isEJBJar())
      importer.setEjbReferences();
    for (java.util.Enumeration e = importer.getWebBundleDescriptors(); e.hasMoreElements();)
      importer.deployWebAppBundle((com.sun.enterprise.deployment.WebBundleDescriptor)e.nextElement());
    return messages.toString();
  }

  private static java.util.Properties lookup(Repository rep, String kind, String name) throws Exception
  {
    java.util.Properties p = new java.util.Properties();
    for (Property property : rep.lookup(kind, name)) p.put(property.name, property.value);
    return p;
  }

  /**
   * An ear: the application, its package with the beans, their IDL (overloaded methods by their
   * parameter types, finders returning the remote's list), the web application with its servlet,
   * roles created once, the jars and pages as files, and no entry with "..". Exported again by the
   * packager, it imports to the same properties.
   */
  @Test
  void anEarDeploysItsBeansAndWebApplication(@TempDir Path dir) throws Exception
  {
    String messages = importArchive(mall(dir, "Mall", "MallWeb")[0]);
    assertEquals(1, messages.split("Role 'Shopper' mapped to a new Jaguar Role", -1).length - 1, messages);
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    assertTrue(Files.exists(jaguar.resolve("Repository/Role/Shopper.props")));
    assertEquals("Mall", lookup(rep, "Application", "MallApp").getProperty("com.sybase.jaguar.application.packages"));
    assertEquals("MallApp", lookup(rep, "Package", "Mall").getProperty("com.sybase.jaguar.package.application"));
    String c = "com.sybase.jaguar.component.";
    java.util.Properties basket = lookup(rep, "Component", "Mall/Basket");
    assertEquals("JaguarEJB::StatelessSessionBean", basket.getProperty(c + "control"));
    assertEquals("mall::Basket", basket.getProperty(c + "remote"));
    assertEquals("mall::BasketHome", basket.getProperty(c + "home"));
    assertTrue(basket.getProperty(c + "methods").matches(".*add__String\\([^)]*security-roles=Shopper.*"), basket.toString());
    assertTrue(basket.getProperty(c + "methods").matches(".*items\\([^)]*tx_type=requires.*"), basket.toString());
    assertTrue(basket.getProperty(c + "ejb-ref").contains("jaguar-link=Mall/Client"), basket.toString());
    assertTrue(basket.getProperty(c + "env-entry").contains("env-entry-value=5"));
    assertEquals("string", lookup(rep, "Component", "Mall/Client").getProperty(c + "key"));
    String idl = new String(rep.get("IDL/mall/Basket.idl", 0, 0));
    assertTrue(idl.contains("void add__String(in string p1);") && idl.contains("void add__String_int(in string p1, in long p2);")
      && idl.contains("sequence<string> items();"), idl);
    idl = new String(rep.get("IDL/mall/ClientHome.idl", 0, 0));
    assertTrue(idl.contains("::mall::ClientList findAll() raises (CtsComponents::FinderException);"), idl);
    java.util.Properties web = lookup(rep, "WebApplication", "MallWeb");
    assertEquals("/mall", web.getProperty("com.sybase.jaguar.webapplication.context-path"));
    assertEquals("(session-timeout=5)", web.getProperty("com.sybase.jaguar.webapplication.session-config"));
    assertTrue(web.getProperty("com.sybase.jaguar.webapplication.ejb-ref").contains("jaguar-link=Mall/Basket"), web.toString());
    assertTrue(web.getProperty("com.sybase.jaguar.webapplication.servlet-mapping").contains("url-pattern=/front,servlet-name=front"));
    assertEquals("mall.Front", lookup(rep, "Servlet", "MallWeb/front").getProperty("com.sybase.jaguar.servlet.java.class"));
    assertTrue(Files.exists(jaguar.resolve("java/classes/Mall.jar")) && Files.exists(jaguar.resolve("java/classes/lib.jar")));
    assertEquals("<html>Mall</html>", Files.readString(jaguar.resolve("Repository/WebApplication/MallWeb/index.html")));
    assertFalse(Files.exists(jaguar.resolve("java/outside.jar")) || Files.exists(jaguar.resolve("Repository/WebApplication/escape.html")));

    Path again = dir.resolve("again.ear");
    new JEarPackager(new JRepository("jagadmin", "secret", "127.0.0.1", String.valueOf(port), "rw"))
      .exportApplicationEar("MallApp", again.toString());
    java.util.Properties client = lookup(rep, "Component", "Mall/Client");
    for (String[] entity : new String[][] { { "Servlet", "MallWeb/front" }, { "WebApplication", "MallWeb" },
        { "Component", "Mall/Basket" }, { "Component", "Mall/Client" }, { "Package", "Mall" }, { "Application", "MallApp" } })
      rep.remove(entity[0], entity[1]);
    assertTrue(importArchive(again).contains("Role 'Shopper' mapped to already existing Jaguar Role"));
    assertEquals(basket, lookup(rep, "Component", "Mall/Basket"));
    assertEquals(client, lookup(rep, "Component", "Mall/Client"));
  }

  /**
   * An EJB jar alone makes a package of no application, a war alone a web application whose
   * references stay unresolved; a zip that is no J2EE archive deploys nothing, and a file that is
   * no zip is refused.
   */
  @Test
  void aLoneEjbJarOrWarDeploysByItself(@TempDir Path dir) throws Exception
  {
    Path[] solo = mall(dir, "Solo", "SoloWeb");
    importArchive(solo[1]);
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    assertEquals("", lookup(rep, "Package", "Solo").getProperty("com.sybase.jaguar.package.application", ""));
    assertEquals("JaguarEJB::EntityBean", lookup(rep, "Component", "Solo/Client").getProperty("com.sybase.jaguar.component.control"));
    assertTrue(Files.exists(jaguar.resolve("java/classes/Solo.jar")));
    assertTrue(importArchive(solo[2]).contains("WARNING: ejb-reference for ejb/Basket and home = mall.BasketHome and "
      + "remote = mall.Basket could not be resolved"));
    assertEquals("mall.Front", lookup(rep, "Servlet", "SoloWeb/front").getProperty("com.sybase.jaguar.servlet.java.class"));
    assertEquals("<html>Mall</html>", Files.readString(jaguar.resolve("Repository/WebApplication/SoloWeb/index.html")));

    JRepository repository = new JRepository("jagadmin", "secret", "127.0.0.1", String.valueOf(port), "rw");
    JEarImporter other = new JEarImporter(repository, archive(dir.resolve("notes.zip"), "notes.txt", "hello").toString());
    assertFalse(other.isApplication() || other.isEJBJar() || other.isWar() || other.isApplicationClientJar());
    Path text = Files.writeString(dir.resolve("notes.txt"), "hello");
    assertThrows(java.io.IOException.class, () -> new JEarImporter(repository, text.toString()));
  }

  /**
   * An EJB jar deployed into a first install (through bin/server, whose class path the dependency
   * walk reads), with its stubs generated into html/classes, exports with the beans' own
   * interfaces, not the CORBA ones, and leaves html/classes as it was; the importer deploys the
   * export into this server's install.
   */
  @Test
  void anExportedEjbJarDeploysIntoASecondInstall(@TempDir Path first) throws Exception
  {
    Path ejb = ear(Files.createDirectories(first.resolve("in")), "Meadow").resolveSibling("Meadow.jar"), jar = first.resolve("Meadow.jar");
    int port1 = freePort();
    Path log = install(first).resolve("server.log"), cart = first.resolve("html/classes/shop/Cart.class");
    ProcessBuilder pb = new ProcessBuilder("sh", "../../bin/server", "-Dstandin.port=" + port1, "-Dstandin.password=secret")
      .redirectErrorStream(true).redirectOutput(log.toFile());
    pb.environment().put("JAGUAR", first.toString());
    Process p = pb.start();
    try {
      for (int i = 0; i < 300 && !Files.readString(log).contains("started its services"); i++) Thread.sleep(100);
      jagtool(port1, "secret", "deploy", "-type", "ejbjar", ejb.toString());
      assertEquals(0, status, output);
      byte[] corba = Files.readAllBytes(cart);
      new JEarPackager(new JRepository("jagadmin", "secret", "127.0.0.1", String.valueOf(port1), "rw")).exportEJBJar("Meadow", jar.toString());
      assertArrayEquals(corba, Files.readAllBytes(cart));
      for (String c : new String[] { "Cart", "CartHome" }) assertTrue(entry(jar, "shop/" + c + ".class").contains("javax/ejb/EJB"), c);
      assertTrue(importArchive(jar).contains("Deployed EJB Cart"));
      assertTrue(Files.exists(jaguar.resolve("Repository/Component/Meadow/Account.props")));
    } finally {
      p.descendants().forEach(ProcessHandle::destroy);
      p.destroy();
    }
  }

  private CtsComponents.MessageService service()
  {
    return CtsComponents.MessageServiceHelper.narrow(session().create("CtsComponents/MessageService"));
  }

  /** A message: its text and (name, value) properties, a value an Integer or a String. */
  private static CtsComponents.Message message(String text, Object... props)
  {
    CtsComponents.Property[] p = new CtsComponents.Property[props.length / 2];
    for (int i = 0; i < p.length; i++) {
      p[i] = new CtsComponents.Property((String)props[2 * i], new CtsComponents.PropertyValue());
      if (props[2 * i + 1] instanceof Integer) p[i].value.longValue((Integer)props[2 * i + 1]);
      else p[i].value.stringValue((String)props[2 * i + 1]);
    }
    return new CtsComponents.Message(new CtsComponents.MessageKey(new byte[0]), p, 0, "", text);
  }

  private static String texts(CtsComponents.Message[] messages)
  {
    StringBuilder b = new StringBuilder();
    for (CtsComponents.Message m : messages) b.append(b.length() == 0 ? "" : ",").append(m.text);
    return b.toString();
  }

  /** jagtool's JMS commands: each kind of entity made, set, shown, listed and deleted; a type it refuses. */
  @Test
  void jmsCommandsManageQueuesTopicsPoolsAndFactories() throws Exception
  {
    for (String entity : new String[] { "MessageQueue:orders", "MessageTopic:news", "ThreadPool:fast", "QueueConnectionFactory:qcf" }) {
      jagtool("jmscreate", entity);
      assertEquals("Created " + entity.replace(':', ' ') + "\n", output);
    }
    jagtool("jmsset_props", "MessageQueue:orders", "maximum", "100");
    jagtool("setjmsconf", "-name", "fast", "-type", "threadpool", "-props", "readers=2,writers=1");
    jagtool("jmsprops", "MessageQueue:orders");
    assertTrue(output.contains("maximum=100\n") && output.contains("receive=true\n"), output);
    jagtool("jmsprops", "ThreadPool:fast");
    assertTrue(output.contains("readers=2\n") && output.contains("writers=1\n"), output);
    jagtool("setjmsconf", "-name", "qcf", "-type", "queueCF", "-props", "timeout=30,SHARED_LISTENER=true");
    jagtool("jmsprops", "QueueConnectionFactory:qcf");
    assertEquals("SHARED_LISTENER=true\ntimeout=30\n", output);
    jagtool("jmsmanage_selectors", "-add", "topic = 'news'", "MessageQueue:orders");
    assertEquals(0, status, output);
    for (String type : new String[] { "ConfMessageQueue orders", "MessageTopic news", "ThreadPool fast", "QueueConnectionFactory qcf" }) {
      jagtool("jmslist", type.split(" ")[0]);
      assertTrue(output.contains(type + "\n"), output);
    }
    jagtool("jmsdelete", "QueueConnectionFactory:qcf");
    jagtool("jmsdelete", "MessageQueue:orders");
    jagtool("jmslist", "ConfMessageQueue");
    assertFalse(output.contains("orders"), output);
    jagtool("jmscreate", "Component:orders");
    assertEquals(2, status);
    assertTrue(output.startsWith("jmscreate: Invalid entity value: Component:orders"), output);
  }

  /**
   * A client sends (persistent and not) to a queue that subscribes to a topic with a selector,
   * publishes to the topic, receives from the service's own endpoint in acknowledge mode, and
   * acknowledges (the stored queue is not closed); jmslist_messages shows a queue's messages and
   * jmsflush empties it.
   */
  @Test
  void aClientSendsPublishesReceivesAndAcknowledges() throws Exception
  {
    CtsComponents.MessageService ms = service();
    ms.create(1, "inbox");
    ms.addSelector("inbox", "topic = 'prices' and price > 10");
    ms.send("inbox", message("first"), 0);
    ms.send("inbox", message("second"), 1);
    ms.publish("prices", message("cheap", "price", 5), 0);
    ms.publish("prices", message("dear", "price", 20), 0);
    CtsComponents.MessageQueue queue = ms.getMessageQueue("inbox", "[<system>]", 4);
    assertTrue(((com.sybase.CORBA.ObjectRef)queue)._profiles[0].getPort() != port, "the service's own endpoint");
    CtsComponents.Message[] got = queue.receive(10, 5);
    assertEquals("first,second,dear", texts(got));
    for (CtsComponents.Message m : got) queue.acknowledge(m.key);
    assertThrows(org.omg.CORBA.NO_PERMISSION.class, queue::close, "a stored queue stays open");
    assertEquals(0, queue.receive(10, 0).length);

    ms.send("outbox", message("one"), 1);
    ms.send("outbox", message("two"), 0);
    jagtool("jmslist_messages", "MessageQueue:outbox");
    assertTrue(output.contains("one") && output.contains("two"), output);
    jagtool("jmsflush", "MessageQueue:outbox");
    assertEquals("Successfully flushed MessageQueue outbox.\n", output);
    assertEquals(0, ms.list("outbox", "TRUE", new CtsComponents.MessageKey(new byte[0]), 10).length);
  }

  /**
   * Messages are delivered by priority, then in order; an expired one is not delivered. (A
   * message that is not persistent goes only to an active queue.)
   */
  @Test
  void messagesComeByPriorityAndExpire() throws Exception
  {
    CtsComponents.MessageService ms = service();
    CtsComponents.MessageQueue queue = ms.getMessageQueue("ranked", "", 0);
    ms.send("ranked", message("low"), 0);
    ms.send("ranked", message("high", "priority", 9), 0);
    ms.send("ranked", message("brief", "timeout", 1), 0);
    ms.send("ranked", message("middle", "priority", 5), 0);
    Thread.sleep(2500);
    assertEquals("high,middle,low", texts(queue.receive(10, 0)));
  }

  /** A full queue drops its oldest message, with its stored copy, and keeps the new one. */
  @Test
  void aFullQueueDropsItsOldestMessage() throws Exception
  {
    jagtool("jmscreate", "MessageQueue:full");
    jagtool("jmsset_props", "MessageQueue:full", "maximum", "1");
    CtsComponents.MessageService ms = service();
    ms.send("full", message("old"), 1);
    ms.send("full", message("new"), 1);
    Thread.sleep(1000);
    assertEquals("new", texts(ms.list("full", "TRUE", new CtsComponents.MessageKey(new byte[0]), 10)));
  }

  /**
   * A MessageListener component added with addlistener gets the queue's messages; the queue is not
   * deleted while it has one.
   */
  @Test
  void aListenerComponentGetsTheMessagesOfItsQueue() throws Exception
  {
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    String c = "com.sybase.jaguar.component.";
    rep.define("Component", "Events/Listener", props(c + "type", "java", c + "interfaces", "CtsComponents::MessageListener",
      c + "java.class", "standin.Listener"));
    jagtool("addlistener", "-listenername", "Events/Listener", "-destination", "events");
    assertEquals(0, status, output);
    service().send("events", message("hello"), 0);
    for (int i = 0; i < 100 && Listener.RECEIVED.isEmpty(); i++) Thread.sleep(100);
    assertEquals(List.of("hello"), Listener.RECEIVED);
    jagtool("jmsdelete", "MessageQueue:events");
    assertEquals("Cannot delete Queue events. Some Listeners are listening on it.\n", output);
  }

  /** A stored queue (jmscreate) is not closed when idle: it keeps its selectors and timeout 0. */
  @Test
  void aStoredQueueOutlastsTheSessionTimeout() throws Exception
  {
    jagtool("jmscreate", "MessageQueue:idle");
    CtsComponents.MessageService ms = service();
    ms.addSelector("idle", "topic = 'idle'");
    Thread.sleep(17000);
    ms.publish("idle", message("still"), 1);
    assertEquals("still", texts(ms.list("idle", "TRUE", new CtsComponents.MessageKey(new byte[0]), 10)));
    jagtool("jmsprops", "MessageQueue:idle");
    assertTrue(output.contains("timeout=0\n"), output);
  }

  /** The message service of a stand-in in a process of its own, once it has started. */
  private static CtsComponents.MessageService service(int port) throws Exception
  {
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], null);
    for (int i = 0; ; i++) {
      try {
        CtsComponents.MessageService ms = CtsComponents.MessageServiceHelper.narrow(ManagerHelper.narrow(
          orb.string_to_object("iiop://127.0.0.1:" + port)).createSession("jagadmin", "secret").create("CtsComponents/MessageService"));
        ms.getProperties(0, "");
        return ms;
      } catch (org.omg.CORBA.SystemException e) {
        if (i == 300) throw e;
        Thread.sleep(100);
      }
    }
  }

  /**
   * The persistent messages of a stored queue are still there, in the order they were sent, when
   * the stand-in starts again (H2 file database); one that is not persistent is not.
   */
  @Test
  void persistentMessagesSurviveARestartOfTheServer(@TempDir Path second) throws Exception
  {
    messages(install(second));
    Files.writeString(second.resolve("Repository/Server/Jaguar.props"), "com.sybase.jaguar.server.services=CtsComponents/MessageService\n",
      java.nio.file.StandardOpenOption.APPEND);
    int port2 = freePort();
    ProcessBuilder pb = new ProcessBuilder(JAVA, "-DJAGUAR=" + second, "-Dstandin.port=" + port2, "-Dstandin.password=secret",
      "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB", "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
      "-cp", System.getProperty("java.class.path"), Server.class.getName())
      .redirectErrorStream(true).redirectOutput(second.resolve("server.log").toFile());
    for (int run = 0; run < 2; run++) {
      Process p = pb.start();
      try {
        CtsComponents.MessageService ms = service(port2);
        if (run == 0) {
          ms.create(1, "keep");
          for (String text : "1,2,3,4,5,6".split(",")) ms.send("keep", message(text), 1);
          ms.send("keep", message("lost"), 0);
        } else {
          assertEquals("1,2,3,4,5,6", texts(ms.getMessageQueue("keep", "", 0).receive(10, 0)));
        }
        jagtool(port2, "secret", "shutdown");
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
      } finally {
        p.destroy();
      }
    }
  }

  /** Each second the clock topic of that second delivers to its subscribers. */
  @Test
  void aClockTopicDelivers() throws Exception
  {
    CtsComponents.MessageService ms = service();
    String second = String.format("%02d", (java.time.LocalTime.now().getSecond() + 3) % 60);
    ms.create(1, "ticks");
    ms.addSelector("ticks", "topic = '<second:" + second + ">'");
    CtsComponents.Message[] tick = ms.getMessageQueue("ticks", "", 0).receive(1, 10);
    assertEquals(1, tick.length);
  }

  /**
   * A servlet's java:comp/env: an env-entry by its type, a row through the data source of the
   * connection cache its resource-ref links to, the top-level names bound, and a name that is not.
   */
  @Test
  void aServletLooksUpItsEnvironment() throws Exception
  {
    String page = get("/shop/names");
    assertTrue(page.endsWith("\r\n\r\ngreeting Welcome, limit 5 (java.lang.Integer)\nitem apple\n"
      + page.replaceAll("(?s).*item apple\n((name \\S+\n)+).*", "$1")
      + "javax.naming.NameNotFoundException java:comp/env/nothing\n"), page);
    for (String name : new String[] { "name ejb\n", "name jdbc\n", "name greeting\n", "name limit\n" })
      assertTrue(page.contains(name), page);
    // resref links the reference to another cache
    String pears = "jdbc:h2:mem:pears;DB_CLOSE_DELAY=-1";
    try (Connection c = DriverManager.getConnection(pears, "sa", "")) {
      c.createStatement().execute("create table item (name varchar(40)); insert into item values ('pear')");
    }
    cache("Pears", pears);
    jagtool("resref", "-refname", "jdbc/ShopDB", "-value", "Pears", "WebApplication:Shop");
    jagtool("refresh", "Server:Jaguar");
    page = get("/shop/names");
    assertTrue(page.contains("\nitem pear\n"), page);
  }

  /**
   * The ear <name>App of the README's example beans (a stateless Cart, an entity Account) as the
   * package <name> (<name>.jar) and a war <name>Web, with no roles.
   */
  private static Path ear(Path dir, String name) throws Exception
  {
    Path classes = dir.resolve("classes");
    List<String> sources = new ArrayList<>();
    for (String c : new String[] { "Cart", "CartHome", "CartBean", "Account", "AccountHome", "AccountBean" })
      sources.add(Files.readString(Path.of("../../examples/shop/" + c + ".java")));
    compile(classes, sources.toArray(new String[0]));
    List<Object> jar = new ArrayList<>(Arrays.asList("META-INF/ejb-jar.xml", "<ejb-jar><display-name>" + name + "</display-name>"
      + "<enterprise-beans><session><ejb-name>Cart</ejb-name><home>shop.CartHome</home><remote>shop.Cart</remote>"
      + "<ejb-class>shop.CartBean</ejb-class><session-type>Stateless</session-type><transaction-type>Container</transaction-type>"
      + "</session><entity><ejb-name>Account</ejb-name><home>shop.AccountHome</home><remote>shop.Account</remote>"
      + "<ejb-class>shop.AccountBean</ejb-class><persistence-type>Bean</persistence-type>"
      + "<prim-key-class>java.lang.String</prim-key-class><reentrant>False</reentrant></entity></enterprise-beans></ejb-jar>"));
    for (String c : new String[] { "Cart", "CartHome", "CartBean", "Account", "AccountHome", "AccountBean" })
      jar.addAll(Arrays.asList("shop/" + c + ".class", Files.readAllBytes(classes.resolve("shop/" + c + ".class"))));
    Path ejb = archive(dir.resolve(name + ".jar"), jar.toArray());
    Path war = archive(dir.resolve(name + "Web.war"), "WEB-INF/web.xml", "<web-app><display-name>" + name + "Web</display-name></web-app>",
      "index.html", name);
    return archive(dir.resolve(name + "App.ear"), "META-INF/application.xml", "<application><display-name>" + name + "App</display-name>"
      + "<module><ejb>" + name + ".jar</ejb></module><module><web><web-uri>" + name + "Web.war</web-uri><context-root>/"
      + name.toLowerCase() + "</context-root></web></module></application>", name + ".jar", Files.readAllBytes(ejb),
      name + "Web.war", Files.readAllBytes(war));
  }

  /** The ear DealApp (see ear), deployed by jagtool once. */
  private static Path dealApp;

  private Path dealApp() throws Exception
  {
    if (dealApp != null) return dealApp;
    Path ear = ear(Files.createTempDirectory(jaguar.getParent(), "deal"), "Deal");
    jagtool("deploy", ear.toString());
    assertEquals(0, status, output);
    assertTrue(output.startsWith("Deployed file " + ear), output);
    return dealApp = ear;
  }

  /**
   * An ear deploys its application, package and web application, installs the application and
   * generates the beans' stubs and skeletons; without overwrite it is refused the second time.
   * The options reach the server: a lone jar named after its file, not installed, nothing
   * generated. A file of another type and one that does not exist are refused.
   */
  @Test
  void deployImportsAnArchiveAsItsOptionsSay(@TempDir Path dir) throws Exception
  {
    Path ear = dealApp();
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    assertEquals("Deal", lookup(rep, "Application", "DealApp").getProperty("com.sybase.jaguar.application.packages"));
    assertEquals("/deal", lookup(rep, "WebApplication", "DealWeb").getProperty("com.sybase.jaguar.webapplication.context-path"));
    assertTrue(lookup(rep, "Server", "Jaguar").getProperty("com.sybase.jaguar.server.applications").contains("DealApp"));
    assertTrue(Files.exists(jaguar.resolve("java/classes/shop/_sk_Deal_Cart.class")));
    assertTrue(Files.exists(jaguar.resolve("html/classes/shop/_st_Account.class")));
    jagtool("deploy", "-overwrite", "false", ear.toString());
    assertEquals(1, status, output);
    assertTrue(output.contains("Application DealApp already exists"), output);

    Path jar = Files.copy(ear.resolveSibling("Deal.jar"), dir.resolve("Bargain.jar"));
    String[] bargain = { "deploy", "-type", "ejbjar", "-jarfilepackagenaming", "true", "-overwrite", "false", "-install", "false",
      "-stubsandskels", "false", jar.toString() };
    jagtool(bargain);
    assertEquals(0, status, output);
    assertTrue(rep.exists("Component", "Bargain/Cart"));
    assertFalse(lookup(rep, "Server", "Jaguar").getProperty("com.sybase.jaguar.server.packages", "").contains("Bargain"));
    assertFalse(Files.exists(jaguar.resolve("java/classes/shop/_sk_Bargain_Cart.java")));
    jagtool(bargain);
    assertTrue(output.contains("Package Bargain already exists"), output);
    jagtool("deploy", "-type", "war", Files.copy(jar, dir.resolve("Bargain.war")).toString());
    assertEquals(1, status, output);
    assertTrue(output.contains("File Bargain.war is not of type war"), output);
    jagtool("deploy", dir.resolve("none.ear").toString());
    assertEquals(2, status, output);
    assertTrue(output.contains("File " + dir.resolve("none.ear") + " does not exist"), output);
  }

  /** A package jar of the first format makes its components from jaguarpackage.prop, an RPC one without a DLL name too. */
  @Test
  void deployMakesTheComponentsOfAFirstFormatPackageJar(@TempDir Path dir) throws Exception
  {
    Path jar = archive(dir.resolve("Old.jar"), "jaguarpackage.prop",
      "Package_Name=Old\nComponent_Name.Calc=Calc\nComponent_Type.Calc=RPC\nTransaction_Attribute.Calc=Required\n");
    jagtool("deploy", "-type", "jagjar", "-jagjartype", "Package", "-install", "false", "-stubsandskels", "false", jar.toString());
    assertEquals(0, status, output);
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    assertEquals("cs", lookup(rep, "Component", "Old/Calc").getProperty("com.sybase.jaguar.component.type"));
  }

  /**
   * The application as an ear (with its configuration file), the package as a package jar with
   * the types its generators need, which deploys again only with overwrite.
   */
  @Test
  void exportWritesJ2eeArchivesAndJaguarJars(@TempDir Path dir) throws Exception
  {
    dealApp();
    jagtool("export", "-jagjar", "false", "-dir", dir.toString(), "Application:DealApp");
    assertEquals(0, status, output);
    Path ear = dir.resolve("DealApp.ear");
    assertTrue(entry(ear, "META-INF/application.xml").contains("<web-uri>DealWeb.war</web-uri>"));
    assertNotNull(entry(ear, "Deal.jar"));
    assertTrue(entry(ear, "META-INF/sybase-easerver-config.xml").contains("<entity kind=\"Package\" name=\"Deal\" type=\"update\">"));
    jagtool("export", "-dir", dir.toString(), "Package:Deal");
    assertEquals(0, status, output);
    Path jar = dir.resolve("Deal.jar");
    assertNotNull(entry(jar, "Component/Deal/Cart.props"));
    assertNotNull(entry(jar, "IDL/shop/AccountKeys.idl"));
    jagtool("deploy", "-type", "jagjar", "-jagjartype", "Package", "-overwrite", "false", jar.toString());
    assertEquals(1, status, output);
    assertTrue(output.contains("Package Deal already exists"), output);
    jagtool("deploy", "-type", "jagjar", "-jagjartype", "Package", jar.toString());
    assertEquals(0, status, output);
  }

  /** A package's configuration file puts back what changed since, and a file of another format is refused. */
  @Test
  void configureSetsWhatExportconfigWrote(@TempDir Path dir) throws Exception
  {
    dealApp();
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    java.util.Properties cart = lookup(rep, "Component", "Deal/Cart"), account = lookup(rep, "Component", "Deal/Account");
    jagtool("exportconfig", "-dir", dir.toString(), "Package:Deal");
    assertEquals(0, status, output);
    rep.define("Component", "Deal/Cart", props("com.sybase.jaguar.component.description", "changed"));
    rep.remove("Component", "Deal/Account");
    jagtool("configure", dir.resolve("sybase-easerver-config.xml").toString());
    assertEquals(0, status, output);
    assertEquals(cart, lookup(rep, "Component", "Deal/Cart"));
    assertEquals(account, lookup(rep, "Component", "Deal/Account"));
    jagtool("configure", Files.writeString(dir.resolve("notes.xml"), "<notes/>").toString());
    assertEquals(1, status, output);
    assertTrue(output.contains("File notes.xml is not a configuration file: its root element is notes"), output);
  }

  /** Java stubs compiled in their code base, C++ stubs in theirs, skeletons compiled, stubs in a jar. */
  @Test
  void generatedStubsAndSkeletonsCompile(@TempDir Path dir) throws Exception
  {
    dealApp();
    jagtool("gen_stubs", "-javastubcodebase", dir.resolve("stubs").toString(), "-cppstubcodebase", dir.resolve("cpp").toString(),
      "Component:Deal/Cart");
    assertEquals(0, status, output);
    assertTrue(Files.exists(dir.resolve("stubs/shop/_st_Cart.class")) && Files.exists(dir.resolve("cpp/shop_Cart.hpp")));
    jagtool("gen_skels", "-javaskelcodebase", dir.resolve("skels").toString(), "Component:Deal/Cart");
    assertEquals(0, status, output);
    assertTrue(Files.exists(dir.resolve("skels/shop/_sk_Deal_Cart.class")));
    jagtool("gen_stubsandskels", "-skels", "false", "-cppstubs", "false", "-javastubjarname", dir.resolve("stubs.jar").toString(),
      "Package:Deal");
    assertEquals(0, status, output);
    assertNotNull(entry(dir.resolve("stubs.jar"), "shop/_st_Account.class"));
  }

  /**
   * The README's client of the deployed example beans through their EJB stubs: a stateless
   * session bean's create, method, metadata, handle, home and remove; an entity bean created and
   * found by its key. After a refresh, the name service has the beans' homes.
   */
  @Test
  void aClientCallsTheDeployedBeansThroughTheirEjbStubs(@TempDir Path dir) throws Exception
  {
    dealApp();
    jagtool("gen_stubs", "-cppstubs", "false", "-javastubtype", "EJB", "-javastubcodebase", dir.toString(), "Package:Deal");
    assertEquals(0, status, output);
    String cp = dir + File.pathSeparator + System.getProperty("java.class.path");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), "-cp", cp, "../../examples/ShopClient.java"));
    Process client = new ProcessBuilder(JAVA, "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB", "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
      "-cp", cp, "ShopClient", "127.0.0.1", String.valueOf(port), "jagadmin", "secret", "Deal").redirectErrorStream(true).start();
    String out = new String(client.getInputStream().readAllBytes());
    assertEquals(0, client.waitFor(), out);
    assertEquals("items [apple]\nremote shop.Cart, stateless true\nsame cart true, its home shop.CartHome_Stub\nremoved\n"
      + "account a1 balance 0, the same true\n", out);
    jagtool("refresh", "Package:Deal");
    java.util.Hashtable env = new java.util.Hashtable();
    env.put(javax.naming.Context.PROVIDER_URL, "iiop://127.0.0.1:" + port);
    assertTrue(((org.omg.CORBA.Object)new com.sybase.ejb.NamingContext(env).lookup("Deal/Account"))._is_a("IDL:JaguarEJB/J40Home:1.0"));
  }

  /** Calls op on ref with the arguments that args writes; its results. */
  private static org.omg.CORBA.portable.InputStream call(org.omg.CORBA.Object ref, String op,
    java.util.function.Consumer<org.omg.CORBA.portable.OutputStream> args)
  {
    com.sybase.CORBA._Request r = ((com.sybase.CORBA.ObjectRef)ref).__request(op);
    args.accept(r.getOutputStream());
    r.invoke();
    return r.getInputStream();
  }

  /**
   * An EJB jar whose entity bean has overloaded methods deploys, and both overloads answer under
   * their IDL names; its EJB interface declares the bean's own methods. A finder of several keys
   * gives the instance of each, one of a key that is not there raises FinderException, and a
   * removed instance is gone.
   */
  @Test
  void aDeployedBeansOverloadsFindersAndRemoveAnswer(@TempDir Path dir) throws Exception
  {
    Path classes = dir.resolve("classes");
    compile(classes, "package mill; public interface Grinder extends javax.ejb.EJBObject { String grind(String grain) throws java.rmi.RemoteException; "
        + "String grind(String grain, int times) throws java.rmi.RemoteException; }",
      "package mill; public interface GrinderHome extends javax.ejb.EJBHome { Grinder create(String id) throws javax.ejb.CreateException, java.rmi.RemoteException; "
        + "Grinder findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException; "
        + "java.util.Collection findAll() throws javax.ejb.FinderException, java.rmi.RemoteException; }",
      "package mill; public class GrinderBean implements javax.ejb.EntityBean { static java.util.Set ids = new java.util.TreeSet(); String id; "
        + "public String ejbCreate(String id) { ids.add(this.id = id); return id; } public void ejbPostCreate(String id) { } "
        + "public String ejbFindByPrimaryKey(String id) throws javax.ejb.FinderException { if (!ids.contains(id)) throw new javax.ejb.ObjectNotFoundException(id); return id; } "
        + "public java.util.Collection ejbFindAll() { return new java.util.ArrayList(ids); } "
        + "public String grind(String grain) { return grain + \" ground\"; } public String grind(String grain, int times) { return grain + \" ground \" + times + \" times\"; } "
        + "public void ejbRemove() { ids.remove(id); } public void setEntityContext(javax.ejb.EntityContext c) { } public void unsetEntityContext() { } "
        + "public void ejbActivate() { } public void ejbPassivate() { } public void ejbLoad() { } public void ejbStore() { } }");
    List<Object> jar = new ArrayList<>(Arrays.asList("META-INF/ejb-jar.xml", "<ejb-jar><display-name>Mill</display-name><enterprise-beans><entity>"
      + "<ejb-name>Grinder</ejb-name><home>mill.GrinderHome</home><remote>mill.Grinder</remote><ejb-class>mill.GrinderBean</ejb-class>"
      + "<persistence-type>Bean</persistence-type><prim-key-class>java.lang.String</prim-key-class><reentrant>False</reentrant></entity></enterprise-beans></ejb-jar>"));
    for (String c : new String[] { "Grinder", "GrinderHome", "GrinderBean" })
      jar.addAll(Arrays.asList("mill/" + c + ".class", Files.readAllBytes(classes.resolve("mill/" + c + ".class"))));
    jagtool("deploy", "-type", "ejbjar", "-install", "false", archive(dir.resolve("Mill.jar"), jar.toArray()).toString());
    assertEquals(0, status, output);
    jagtool("gen_stubs", "-cppstubs", "false", "-javastubtype", "EJB", "-javastubcodebase", dir.toString(), "Package:Mill");
    assertTrue(Files.readString(dir.resolve("mill/Grinder.java")).contains(" grind(java.lang.String p1, int p2) throws"));

    org.omg.CORBA.Object home = session().lookup("Mill/Grinder");
    org.omg.CORBA.Object g1 = call(home, "create", out -> out.write_string("g1")).read_Object();
    call(home, "create", out -> out.write_string("g2"));
    assertEquals("corn ground", call(g1, "grind__String", out -> out.write_string("corn")).read_string());
    assertEquals("corn ground 2 times", call(g1, "grind__String_int", out -> { out.write_string("corn"); out.write_long(2); }).read_string());
    org.omg.CORBA.portable.InputStream all = call(home, "findAll", out -> { });
    assertEquals(2, all.read_ulong());
    org.omg.CORBA.Object found = all.read_Object();
    assertTrue(call(found, "_is_identical", out -> out.write_Object(g1)).read_boolean());
    assertFalse(call(all.read_Object(), "_is_identical", out -> out.write_Object(g1)).read_boolean());
    assertEquals("IDL:CtsComponents/FinderException:1.0", assertThrows(com.sybase.CORBA.UserException.class,
      () -> call(home, "findByPrimaryKey", out -> out.write_string("g3"))).type);
    call(g1, "remove", out -> { });
    assertThrows(org.omg.CORBA.OBJECT_NOT_EXIST.class, () -> call(g1, "grind__String", out -> out.write_string("corn")));
    assertEquals(1, call(home, "findAll", out -> { }).read_ulong());
  }

  /** The server of the Notes beans (notes()), a process of its own, and its port. */
  private static Process notesServer;
  private static Path notesDir;
  private static int notesPort;

  /**
   * A server in a process of its own (bin/server: the install's classes are on its class path,
   * where the EJB contexts find the beans' EJB stubs) with the EJB jar Notes deployed and its
   * homes bound: a stateful session bean that manages its transactions (Notebook), with an
   * env-entry limit, and a bean-managed entity bean with a String key (Tally), whose findByPrefix
   * gives a Collection, and whose state outlives a deploy; their EJB stubs in html/classes. A
   * session with it.
   */
  private Session notes() throws Exception
  {
    if (notesServer == null) {
      Path dir = notesDir = install(Files.createTempDirectory(jaguar, "notes"));
      notesPort = freePort();
      ProcessBuilder pb = new ProcessBuilder("sh", "../../bin/server", "-Dstandin.port=" + notesPort, "-Dstandin.password=secret")
        .redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile());
      pb.environment().put("JAGUAR", dir.toString());
      notesServer = pb.start();
      for (int i = 0; i < 300 && !Files.readString(dir.resolve("server.log")).contains("started its services"); i++) Thread.sleep(100);
      deployNotes("");
      jagtool(notesPort, "secret", "refresh", "Package:Notes");
      assertEquals(0, status, output);
    }
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], null);
    return ManagerHelper.narrow(orb.string_to_object("iiop://127.0.0.1:" + notesPort)).createSession("jagadmin", "secret");
  }

  /** Deploys the EJB jar Notes, its Notebook and Tally with the methods more besides, and generates its EJB stubs. */
  private void deployNotes(String more) throws Exception
  {
    Path classes = Files.createTempDirectory(jaguar, "classes");
    String declared = more.replace("{ return", "throws java.rmi.RemoteException; //") + "\n}";
    compile(classes, "package notes; public interface Notebook extends javax.ejb.EJBObject { String inside() throws java.rmi.RemoteException; "
        + "String tx() throws java.rmi.RemoteException; Notebook self() throws java.rmi.RemoteException; String env() throws Exception; " + declared,
      "package notes; public interface NotebookHome extends javax.ejb.EJBHome { Notebook create() throws javax.ejb.CreateException, java.rmi.RemoteException; }",
      "package notes; public class NotebookBean implements javax.ejb.SessionBean { javax.ejb.SessionContext ctx; public void ejbCreate() { } "
        + "public String inside() throws java.rmi.RemoteException { return ctx.getEJBObject().isIdentical(ctx.getEJBObject()) + \" \" "
        + "+ (ctx.getEJBHome() instanceof NotebookHome) + \" \" + (ctx.getEJBHome().getEJBMetaData().getRemoteInterfaceClass() == Notebook.class) + \" \" "
        + "+ ctx.getEnvironment().getProperty(\"com.sybase.jaguar.component.tx_type\"); } public Notebook self() { return (Notebook)ctx.getEJBObject(); } "
        + "public String env() throws Exception { javax.naming.Context c = new javax.naming.InitialContext(); Object v = c.lookup(\"java:comp/env/limit\"); "
        + "return v.getClass().getName() + \" \" + v + \" \" + c.list(\"java:comp/env\").next(); } "
        + "public String tx() throws Exception { javax.transaction.UserTransaction ut = ctx.getUserTransaction(); ut.begin(); int s = ut.getStatus(); ut.commit(); "
        + "ut.begin(); ut.setRollbackOnly(); try { ut.commit(); return \"committed\"; } catch (javax.transaction.RollbackException e) { return s + \" rolled back \" + ut.getStatus(); } } "
        + more + "\n public void setSessionContext(javax.ejb.SessionContext c) { ctx = c; } public void ejbRemove() { } public void ejbActivate() { } public void ejbPassivate() { } }",
      "package notes; public interface Tally extends javax.ejb.EJBObject { int add(int n) throws java.rmi.RemoteException; String mark() throws java.rmi.RemoteException; " + declared,
      "package notes; public interface TallyHome extends javax.ejb.EJBHome { Tally create(String id) throws javax.ejb.CreateException, java.rmi.RemoteException; "
        + "Tally findByPrimaryKey(String id) throws javax.ejb.FinderException, java.rmi.RemoteException; "
        + "java.util.Collection findByPrefix(String prefix) throws javax.ejb.FinderException, java.rmi.RemoteException; }",
      "package notes; public class TallyBean implements javax.ejb.EntityBean { javax.ejb.EntityContext ctx; String id; int count; "
        + "static java.util.Map counts = (java.util.Map)System.getProperties().computeIfAbsent(\"notes.counts\", k -> new java.util.TreeMap()); "
        + "public String ejbCreate(String id) throws javax.ejb.CreateException { if (counts.containsKey(id)) throw new javax.ejb.DuplicateKeyException(id); "
        + "counts.put(id, 0); return id; } public void ejbPostCreate(String id) { } "
        + "public String ejbFindByPrimaryKey(String id) { return id; } public java.util.Collection ejbFindByPrefix(String p) { "
        + "java.util.List l = new java.util.ArrayList(); for (Object k : counts.keySet()) if (((String)k).startsWith(p)) l.add(k); return l; } "
        + "public int add(int n) { return count += n; } public String mark() { boolean b = ctx.getRollbackOnly(); ctx.setRollbackOnly(); return b + \" \" + ctx.getRollbackOnly(); } "
        + "public void ejbLoad() { id = (String)ctx.getPrimaryKey(); count = (Integer)counts.get(id); } public void ejbStore() { counts.put(id, count); } "
        + "public void ejbRemove() { } public void setEntityContext(javax.ejb.EntityContext c) { ctx = c; } public void unsetEntityContext() { } "
        + more + "\n public void ejbActivate() { } public void ejbPassivate() { } }");
    List<Object> jar = new ArrayList<>(Arrays.asList("META-INF/ejb-jar.xml", "<ejb-jar><display-name>Notes</display-name><enterprise-beans><session>"
      + "<ejb-name>Notebook</ejb-name><home>notes.NotebookHome</home><remote>notes.Notebook</remote><ejb-class>notes.NotebookBean</ejb-class>"
      + "<session-type>Stateful</session-type><transaction-type>Bean</transaction-type><env-entry><env-entry-name>limit</env-entry-name>"
      + "<env-entry-type>java.lang.Integer</env-entry-type><env-entry-value>5</env-entry-value></env-entry></session><entity><ejb-name>Tally</ejb-name><home>notes.TallyHome</home>"
      + "<remote>notes.Tally</remote><ejb-class>notes.TallyBean</ejb-class><persistence-type>Bean</persistence-type><prim-key-class>java.lang.String</prim-key-class>"
      + "<reentrant>False</reentrant></entity></enterprise-beans><assembly-descriptor><container-transaction><method><ejb-name>Tally</ejb-name>"
      + "<method-name>*</method-name></method><trans-attribute>Required</trans-attribute></container-transaction></assembly-descriptor></ejb-jar>"));
    for (String c : new String[] { "Notebook", "NotebookHome", "NotebookBean", "Tally", "TallyHome", "TallyBean" })
      jar.addAll(Arrays.asList("notes/" + c + ".class", Files.readAllBytes(classes.resolve("notes/" + c + ".class"))));
    jagtool(notesPort, "secret", "deploy", "-type", "ejbjar", archive(classes.resolve("Notes.jar"), jar.toArray()).toString());
    assertEquals(0, status, output);
    // the deploy's CORBA stubs replace EJB ones of the same names
    jagtool(notesPort, "secret", "gen_stubs", "-cppstubs", "false", "-javastubtype", "EJB", "Package:Notes");
    assertEquals(0, status, output);
  }

  /** The home of a Notes bean through its generated EJB stub. */
  private Object ejbHome(String bean) throws Exception
  {
    org.omg.CORBA.Object home = notes().lookup("Notes/" + bean);
    ClassLoader stubs = new java.net.URLClassLoader(new java.net.URL[] { notesDir.resolve("html/classes").toUri().toURL() }, getClass().getClassLoader());
    return stubs.loadClass("notes." + bean + "HomeHelper").getMethod("narrow", org.omg.CORBA.Object.class).invoke(null, home);
  }

  /** A bean-managed entity bean reads its key from its context in ejbLoad; a client asks an instance its key. */
  @Test
  void anEntityBeanAndItsClientGetItsKey() throws Exception
  {
    org.omg.CORBA.Object tally = call(notes().lookup("Notes/Tally"), "create", out -> out.write_string("k1")).read_Object();
    call(tally, "add", out -> out.write_long(2));
    assertEquals(5, call(tally, "add", out -> out.write_long(3)).read_long());
    assertEquals("k1", call(tally, "getPrimaryKey", out -> { }).read_string());
  }

  /**
   * Inside a bean, its context gives the bean's object, its home and metadata (of the bean's own
   * interfaces) and its environment; a method returns its object cast to its remote interface.
   */
  @Test
  void aBeanAsksItsContextForItsObjectHomeAndEnvironment() throws Exception
  {
    Object home = ejbHome("Notebook");
    javax.ejb.EJBObject notebook = (javax.ejb.EJBObject)home.getClass().getMethod("create").invoke(home);
    assertEquals("true true true bean_managed", notebook.getClass().getMethod("inside").invoke(notebook));
    assertTrue(notebook.isIdentical((javax.ejb.EJBObject)notebook.getClass().getMethod("self").invoke(notebook)));
  }

  /** Inside a bean, java:comp/env gives its env-entry's typed value and lists its name. */
  @Test
  void aBeanReadsItsEnvEntryThroughJavaCompEnv() throws Exception
  {
    org.omg.CORBA.Object notebook = call(notes().lookup("Notes/Notebook"), "create", out -> { }).read_Object();
    assertEquals("java.lang.Integer 5 limit", call(notebook, "env", out -> { }).read_string());
  }

  /**
   * A bean that manages its transactions begins and commits one, and one marked rollback only is
   * rolled back by its commit (StatusActive, then StatusNoTransaction); a call of a method that
   * requires a transaction runs in one, which the bean marks.
   */
  @Test
  void transactionsAreBegunCommittedAndRolledBack() throws Exception
  {
    Session session = notes();
    org.omg.CORBA.Object notebook = call(session.lookup("Notes/Notebook"), "create", out -> { }).read_Object();
    assertEquals("0 rolled back 6", call(notebook, "tx", out -> { }).read_string());
    org.omg.CORBA.Object tally = call(session.lookup("Notes/Tally"), "create", out -> out.write_string("m1")).read_Object();
    assertEquals("false true", call(tally, "mark", out -> { }).read_string());
  }

  /** Through the generated EJB stub, a finder of several beans gives the Collection that the bean's home declares. */
  @Test
  void aFinderOfSeveralBeansGivesItsCollectionThroughTheEjbStub() throws Exception
  {
    org.omg.CORBA.Object home = notes().lookup("Notes/Tally");
    call(home, "create", out -> out.write_string("f1"));
    call(home, "create", out -> out.write_string("f2"));
    Object tallies = ejbHome("Tally");
    assertEquals(2, ((java.util.Collection)tallies.getClass().getMethod("findByPrefix", String.class).invoke(tallies, "f")).size());
  }

  /** A create of a key that the bean has reaches the EJB stub's caller as a DuplicateKeyException. */
  @Test
  void aDuplicateCreateIsADuplicateKeyExceptionThroughTheEjbStub() throws Exception
  {
    Object tallies = ejbHome("Tally");
    java.lang.reflect.Method create = tallies.getClass().getMethod("create", String.class);
    create.invoke(tallies, "d1");
    assertInstanceOf(javax.ejb.DuplicateKeyException.class,
      assertThrows(java.lang.reflect.InvocationTargetException.class, () -> create.invoke(tallies, "d1")).getCause());
  }

  /** A bean deployed again with a method more answers it through its home in the name service, without a refresh. */
  @Test
  void aRedeployedBeanAnswersItsNewMethodThroughTheNameService() throws Exception
  {
    notes();
    deployNotes("public String added() { return \"added\"; }");
    java.util.Hashtable env = new java.util.Hashtable();
    env.put(javax.naming.Context.PROVIDER_URL, "iiop://127.0.0.1:" + notesPort);
    org.omg.CORBA.Object home = (org.omg.CORBA.Object)new com.sybase.ejb.NamingContext(env).lookup("Notes/Notebook");
    assertEquals("added", call(call(home, "create", out -> { }).read_Object(), "added", out -> { }).read_string());
  }

  /** An entity made before a deploy of its bean with a method more is found after it, and answers that method. */
  @Test
  void anEntityFoundAfterARedeployAnswersItsNewMethod() throws Exception
  {
    Session session = notes();
    call(session.lookup("Notes/Tally"), "create", out -> out.write_string("r1"));
    deployNotes("public String again() { return \"again\"; }");
    org.omg.CORBA.Object tally = call(session.lookup("Notes/Tally"), "findByPrimaryKey", out -> out.write_string("r1")).read_Object();
    assertEquals("again", call(tally, "again", out -> { }).read_string());
  }

  /** On Windows: the registry script and the MIDL source; elsewhere jagtool refuses. */
  @Test
  void genTlbRegWritesTheRegistryScriptAndMidl(@TempDir Path dir) throws Exception
  {
    dealApp();
    String[] args = { "gen_tlbreg", "-proxyserverloc", "C:\\jaguar\\jagproxy.dll", "-outputdir", dir.toString(), "-savemidl", "true",
      "Package:Deal" };
    jagtool(args);
    assertEquals(2, status, output);
    assertTrue(output.contains("The gen_tlbreg command can only be run on a Windows OS"), output);
    jvm = Arrays.asList("--limit-modules", "java.se", "-Dos.name=Windows");
    jagtool(args);
    assertEquals(0, status, output);
    assertTrue(Files.readString(dir.resolve("shop.reg")).contains("C:\\\\jaguar\\\\jagproxy.dll"));
    assertTrue(Files.readString(dir.resolve("shop.idl")).contains("library shop"));
  }

  /**
   * Temporary files: chunks written at their offsets and read back with a short last chunk; names
   * that leave the directory refused; deleting removes the upload's directory.
   */
  @Test
  void temporaryFilesComeAndGoInChunks() throws Exception
  {
    Deployment d = DeploymentHelper.narrow(session().create("Jaguar/Deployment"));
    String name = d.putTemporaryFile("notes", ".txt", 0, "hello ".getBytes(), true);
    assertTrue(name.endsWith("/notes.txt"), name);
    assertEquals(name, d.putTemporaryFile(name, ".txt", 6, "world".getBytes(), false));
    assertEquals("hello", new String(d.getTemporaryFile(name, 0, 5)));
    assertEquals(" world", new String(d.getTemporaryFile(name, 5, 32768)));
    for (String outside : new String[] { "../notes.txt", "/etc/hostname", name + "/../../../x" })
      assertEquals(3, assertThrows(JaguarException.class, () -> d.getTemporaryFile(outside, 0, 1)).errorCode);
    assertThrows(JaguarException.class, () -> d.putTemporaryFile("d1/lost.txt", "", 6, "x".getBytes(), false));
    assertTrue(d.deleteTemporaryFile(name));
    assertFalse(Files.exists(jaguar.resolve("tmp/deploy").resolve(name).getParent()));
    assertFalse(d.deleteTemporaryFile(name));
  }

  /**
   * A configuration file keeps quotes, markup, line ends and tabs; update merges into the
   * entity's properties, create replaces them.
   */
  @Test
  void configurationFilesRoundTrip() throws Exception
  {
    Deployment d = DeploymentHelper.narrow(session().create("Jaguar/Deployment"));
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    String c = "com.sybase.jaguar.component.", odd = "a \"b\" <c> & d\nline\ttab";
    rep.define("Package", "Xml", props("com.sybase.jaguar.package.description", "x"));
    rep.define("Component", "Xml/Odd", props(c + "description", odd, c + "type", "java"));
    java.util.Properties before = lookup(rep, "Component", "Xml/Odd");
    StringHolder file = new StringHolder(), log = new StringHolder();
    assertTrue(d.createXMLConfigFile("Package", "Xml", new Property[0], file, log), log.value);
    String xml = new String(d.getTemporaryFile(file.value, 0, 1 << 20), StandardCharsets.UTF_8);
    rep.define("Component", "Xml/Odd", props(c + "description", "changed", c + "type", "java", c + "extra", "kept"));
    assertTrue(d.configureWithXML(d.putTemporaryFile("update", ".xml", 0, xml.getBytes(StandardCharsets.UTF_8), false),
      new Property[0], log), log.value);
    assertEquals(odd, lookup(rep, "Component", "Xml/Odd").getProperty(c + "description"));
    assertEquals("kept", lookup(rep, "Component", "Xml/Odd").getProperty(c + "extra"));
    byte[] create = xml.replace("type=\"update\"", "type=\"create\"").getBytes(StandardCharsets.UTF_8);
    assertTrue(d.configureWithXML(d.putTemporaryFile("create", ".xml", 0, create, false), new Property[0], log), log.value);
    assertEquals(before, lookup(rep, "Component", "Xml/Odd"));
    // with easerverpropsonly, a web application's file leaves out what the importer takes from web.xml
    assertTrue(d.createXMLConfigFile("WebApplication", "Shop", props("easerverpropsonly", "true"), file, log), log.value);
    xml = new String(d.getTemporaryFile(file.value, 0, 1 << 20), StandardCharsets.UTF_8);
    assertTrue(xml.contains("context-path") && !xml.matches("(?s).*(welcome-file-list|session-config|error-page|login-config).*"), xml);
  }

  /** The status a program called System.exit with; while a wizard test runs, the exit itself is refused. */
  private static volatile Integer exitStatus;

  /** Refuses exits from now on, or allows them again and closes the windows a test left. */
  @SuppressWarnings("removal")
  private static void refuseExit(boolean refuse) throws Exception
  {
    if (!refuse)
      javax.swing.SwingUtilities.invokeAndWait(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose(); });
    exitStatus = null;
    System.setSecurityManager(refuse ? new SecurityManager() {
      // Unlike java.lang.SecurityManager, whose checkPermission throws AccessControlException for
      // any permission the policy does not grant, this body is empty and grants every permission,
      // so installing this manager blocks nothing but exits.
      public void checkPermission(java.security.Permission p) { }
      // java.lang.SecurityManager's checkExit only checks the permission exitVM.<status>; this one
      // records the status in exitStatus and always throws SecurityException, so a System.exit
      // call throws instead of ending the test JVM.
      public void checkExit(int status) { exitStatus = status; throw new SecurityException("exit " + status); }
    } : null);
  }

  private static void until(java.util.function.BooleanSupplier done) throws Exception
  {
    for (int i = 0; i < 600 && !done.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(done.getAsBoolean());
  }

  /** The showing frame whose title holds the text, once it shows. */
  private static java.awt.Frame frame(String title) throws Exception
  {
    java.util.function.Supplier<java.awt.Frame> find = () -> {
      for (java.awt.Frame f : java.awt.Frame.getFrames())
        if (f.isShowing() && String.valueOf(f.getTitle()).contains(title)) return f;
      return null;
    };
    until(() -> find.get() != null);
    return find.get();
  }

  /** The components of that type in the window, in the order of its tree. */
  private static <T extends java.awt.Component> List<T> all(java.awt.Container root, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    for (java.awt.Component c : root.getComponents()) {
      if (type.isInstance(c) && c.isShowing()) found.add(type.cast(c));
      if (c instanceof java.awt.Container) found.addAll(all((java.awt.Container)c, type));
    }
    return found;
  }

  private static javax.swing.AbstractButton button(java.awt.Container root, String text)
  {
    return all(root, javax.swing.AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElse(null);
  }

  /** Presses the button later on the event thread: a modal dialog it opens does not stop the test. */
  private static void click(java.awt.Container root, String text) throws Exception
  {
    until(() -> button(root, text) != null && button(root, text).isEnabled());
    javax.swing.SwingUtilities.invokeLater(button(root, text)::doClick);
  }

  private static String texts(java.awt.Container root)
  {
    StringBuilder b = new StringBuilder();
    for (javax.swing.text.JTextComponent t : all(root, javax.swing.text.JTextComponent.class)) b.append(t.getText()).append('\n');
    for (javax.swing.JLabel l : all(root, javax.swing.JLabel.class)) b.append(l.getText()).append('\n');
    return b.toString();
  }

  private static void type(java.awt.Container root, Class<? extends javax.swing.text.JTextComponent> type, int index, String text)
    throws Exception
  {
    javax.swing.SwingUtilities.invokeAndWait(() -> all(root, type).get(index).setText(text));
  }

  /**
   * The deploy wizard, as started with host, port, user and type: Back and Finish off on the first
   * page, a missing and a wrong file name refused, the connection page, the deployment's status
   * page; Close ends the program.
   */
  @Test
  void deployWizardDeploysAnEar(@TempDir Path dir) throws Exception
  {
    Path ear = ear(dir, "Wiz");
    com.sybase.jaguar.management.deploytool.Globals.setInvokedByJagMgr(false);
    refuseExit(true);
    try {
      com.sybase.jaguar.management.deploytool.DeployTool.main(new String[] { "127.0.0.1", String.valueOf(port), "jagadmin", "ear" });
      java.awt.Frame wizard = frame("Deploy Wizard");
      assertFalse(button(wizard, "< Back").isEnabled() || button(wizard, "Finish").isEnabled());
      click(wizard, "Next >");
      click(dialog("No File Specified", ""), "OK");
      type(wizard, javax.swing.JTextField.class, 0, dir.resolve("none.ear").toString());
      click(wizard, "Next >");
      click(dialog("Invalid File", "File '" + dir.resolve("none.ear") + "' does not exist."), "OK");
      type(wizard, javax.swing.JTextField.class, 0, ear.toString());
      click(wizard, "Next >");
      until(() -> !all(wizard, javax.swing.JPasswordField.class).isEmpty());
      assertTrue(button(wizard, "< Back").isEnabled());
      assertEquals("jagadmin", all(wizard, javax.swing.JTextField.class).get(0).getText());
      type(wizard, javax.swing.JPasswordField.class, 0, "secret");
      click(wizard, "Next >");
      until(() -> texts(wizard).contains("Deployment Successful"));
      Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
      assertTrue(rep.exists("Application", "WizApp") && rep.exists("Component", "Wiz/Cart") && rep.exists("WebApplication", "WizWeb"));
      click(wizard, "Close");
      until(() -> Integer.valueOf(0).equals(exitStatus));
    } finally {
      refuseExit(false);
    }
  }

  /** The showing dialog whose title and texts hold those texts, once it shows. */
  private static javax.swing.JDialog dialog(String title, String text) throws Exception
  {
    java.util.function.Supplier<javax.swing.JDialog> find = () -> {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof javax.swing.JDialog && w.isShowing() && String.valueOf(((javax.swing.JDialog)w).getTitle()).contains(title)
            && texts((javax.swing.JDialog)w).contains(text)) return (javax.swing.JDialog)w;
      return null;
    };
    until(() -> find.get() != null);
    return find.get();
  }

  /**
   * Started by the manager (one encoded argument), the deploy wizard asks before overwriting: an
   * alternate name must be given, differ from the original and be free; the package and web
   * application are overwritten.
   */
  @Test
  void deployWizardAsksForAnotherNameOfAnApplicationThatExists() throws Exception
  {
    Path ear = dealApp();
    Repository rep = RepositoryHelper.narrow(session().create("Jaguar/Repository"));
    rep.define("Application", "TakenApp", new Property[0]);
    refuseExit(true);
    try {
      com.sybase.jaguar.management.deploytool.DeployTool.main(new String[] { com.sybase.jaguar.management.common.StringEncoder
        .encodeArgs(new String[] { "127.0.0.1", String.valueOf(port), "jagadmin", "secret", "ear" }) });
      java.awt.Frame wizard = frame("Deploy Wizard");
      type(wizard, javax.swing.JTextField.class, 0, ear.toString());
      click(wizard, "Next >");
      javax.swing.JDialog duplicate = dialog("Duplicate Object", "An Application named 'DealApp' already exists.");
      click(duplicate, "Deploy the Application with an alternate name");
      click(duplicate, "OK");
      click(dialog("No Name Specified", ""), "OK");
      type(duplicate, javax.swing.JTextField.class, 0, "DealApp");
      click(duplicate, "OK");
      click(dialog("Invalid Name", "the same as the original name"), "OK");
      type(duplicate, javax.swing.JTextField.class, 0, "TakenApp");
      click(duplicate, "OK");
      javax.swing.JDialog taken = dialog("Duplicate Object", "An Application named 'TakenApp' already exists.");
      click(taken, "Deploy the Application with an alternate name");
      type(taken, javax.swing.JTextField.class, 0, "DealApp2");
      click(taken, "OK");
      javax.swing.JDialog pkg = dialog("Duplicate Object", "A Package named 'Deal' already exists.");
      click(pkg, "Overwrite the existing Package");
      click(pkg, "OK");
      javax.swing.JDialog web = dialog("Duplicate Object", "A Web Application named 'DealWeb' already exists.");
      click(web, "Overwrite the existing Web Application");
      click(web, "OK");
      until(() -> texts(wizard).contains("Deployment Successful"));
      assertEquals("Deal", lookup(rep, "Application", "DealApp2").getProperty("com.sybase.jaguar.application.packages"));
      click(wizard, "Close");
      until(() -> Integer.valueOf(0).equals(exitStatus));
    } finally {
      refuseExit(false);
    }
  }

  /**
   * The export wizard writes <dir>/<name>.ear into a directory it offers to create; without the
   * encoded argument it says it must be started by the manager and exits.
   */
  @Test
  void exportWizardWritesTheArchive(@TempDir Path dir) throws Exception
  {
    dealApp();
    refuseExit(true);
    try {
      new Thread(() -> com.sybase.jaguar.management.exporttool.ExportTool.main(new String[0])).start();
      click(dialog("Error", "The export wizard must be run from the server manager."), "OK");
      until(() -> Integer.valueOf(-1).equals(exitStatus));
      com.sybase.jaguar.management.exporttool.ExportTool.main(new String[] { com.sybase.jaguar.management.common.StringEncoder
        .encodeArgs(new String[] { "127.0.0.1", String.valueOf(port), "jagadmin", "secret", "ear", "DealApp" }) });
      java.awt.Frame wizard = frame("Export Wizard");
      assertTrue(texts(wizard).contains("This wizard will export Application 'DealApp' to a J2EE .ear file."), texts(wizard));
      type(wizard, javax.swing.JTextField.class, 0, " ");
      click(wizard, "Next >");
      click(dialog("No Directory Specified", ""), "OK");
      type(wizard, javax.swing.JTextField.class, 0, dir.resolve("out").toString());
      click(wizard, "Next >");
      click(dialog("Create Directory", "does not exist.  Create a new directory?"), "Yes");
      until(() -> texts(wizard).contains("Export Successful"));
      assertTrue(entry(dir.resolve("out/DealApp.ear"), "META-INF/application.xml").contains("<display-name>DealApp</display-name>"));
      click(wizard, "Close");
      until(() -> Integer.valueOf(0).equals(exitStatus));
    } finally {
      refuseExit(false);
    }
  }

  /** The exception dialog's demonstration: three dialogs, each dismissed by OK, details on request, then the end. */
  @Test
  void exceptionDialogDemoShowsThreeDialogs() throws Exception
  {
    refuseExit(true);
    try {
      new Thread(() -> com.sybase.jaguar.management.common.ExceptionDialog.main(new String[0])).start();
      javax.swing.JDialog first = dialog("Error", "An exception occured.");
      click(first, "Show Details");
      until(() -> texts(first).contains("java.lang.Exception: Something bad happened"));
      click(first, "OK");
      click(dialog("Another Error Occurred Somewhere", "Another exception occured."), "OK");
      click(dialog("Plain Exception", "This is an exception without an icon."), "OK");
      until(() -> Integer.valueOf(0).equals(exitStatus));
    } finally {
      refuseExit(false);
    }
  }

  /**
   * JSP pages: a scriptlet, expressions, an include directive and a session's bean; an edited page
   * is compiled again; a page that does not compile gives a 500 with the compiler's message in its
   * body; the page of a servlet with a jsp-file was compiled when the server started.
   */
  @Test
  void jspPagesAreCompiledAndServed() throws Exception
  {
    Path work = jaguar.resolve("work/Jaguar/Servlet/WebApp-Shop");
    try (java.util.stream.Stream<Path> files = Files.list(work)) {
      assertTrue(files.anyMatch(f -> f.getFileName().toString().matches(".*start.*\\.class")));
    }
    String first = get("/shop/basket.jsp?item=apple");
    assertTrue(first.contains("<h1>Basket</h1>") && first.contains("1 items: [apple]"), first);
    String cookie = first.replaceAll("(?s).*Set-Cookie:(JSESSIONID=[^;\r]*).*", "$1");
    assertTrue(get("/shop/basket.jsp?item=pear", "Cookie: " + cookie + "\n").contains("2 items: [apple, pear]"));
    Path page = jaguar.resolve("Repository/WebApplication/Shop/basket.jsp");
    Files.writeString(page, Files.readString(page).replace("items:", "things:"));
    Files.setLastModifiedTime(page, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 5000));
    assertTrue(get("/shop/basket.jsp").contains("0 things: []"));
    Files.writeString(page.resolveSibling("broken.jsp"), "<% int x = ; %>");
    String broken = get("/shop/broken.jsp");
    assertTrue(broken.startsWith("HTTP/1.1 500 Internal Server Error\r\n")
      && broken.indexOf("Unable to compile class for JSP") > broken.indexOf("\r\n\r\n"), broken);
  }

  /**
   * jagtool compilejsp compiles a web application's pages into its work directory, where the
   * server's JSP servlet takes the class without compiling the page again; a page that does not
   * exist gets its message.
   */
  @Test
  void compilejspPrecompilesPagesForTheServer() throws Exception
  {
    Path page = jaguar.resolve("Repository/WebApplication/Shop/sub/early.jsp");
    Files.createDirectories(page.getParent());
    Files.writeString(page, "<%@ include file=\"../top.html\" %><%= 6 * 7 %>");
    jvm.add("-DJAGUAR=" + jaguar);
    jagtool("compilejsp", "-webapp", "Shop", "sub/early.jsp", "nope.jsp");
    assertEquals(0, status, output);
    assertTrue(output.contains("Compiling /sub/early.jsp...") && output.contains("Shop/nope.jsp does not exists"), output);
    Path compiled = jaguar.resolve("work/Jaguar/Servlet/WebApp-Shop/_0002fsub_0002fearly_0002ejspearly.class");
    java.nio.file.attribute.FileTime time = Files.getLastModifiedTime(compiled);
    String served = get("/shop/sub/early.jsp");
    assertTrue(served.contains("<h1>Basket</h1>") && served.contains("42"), served);
    assertEquals(time, Files.getLastModifiedTime(compiled));
  }

  /**
   * Targets of the README's example build file, run by Ant in this process against the server,
   * with its properties (name, value) after the server's; the log.
   */
  private static String ant(String targets, String... properties) throws Exception
  {
    Project project = new Project();
    java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
    DefaultLogger logger = new DefaultLogger();
    logger.setMessageOutputLevel(Project.MSG_INFO);
    logger.setOutputPrintStream(new java.io.PrintStream(log, true));
    logger.setErrorPrintStream(new java.io.PrintStream(log, true));
    project.addBuildListener(logger);
    project.init();
    // basedir: surefire's system property of that name would otherwise be the build's
    List<String> p = new ArrayList<>(Arrays.asList("basedir", new File("../..").getCanonicalPath(), "port", String.valueOf(port),
      "password", "secret", "package", "AntStore", "out", Files.createTempDirectory("ant").toString(), "sync.servers", "iiop://127.0.0.1:" + freePort()));
    p.addAll(Arrays.asList(properties));
    for (int i = 0; i < p.size(); i += 2) project.setUserProperty(p.get(i), p.get(i + 1));
    ProjectHelper.configureProject(project, new File("../../examples/build.xml"));
    // as Ant's launcher does, what tasks print goes to their log
    java.io.PrintStream out = System.out;
    System.setOut(new java.io.PrintStream(new org.apache.tools.ant.DemuxOutputStream(project, false), true));
    try {
      project.executeTargets(new java.util.Vector<>(Arrays.asList(targets.split(" "))));
    } finally {
      System.setOut(out);
    }
    return log.toString(StandardCharsets.UTF_8);
  }

  /**
   * The example build runs a task of each command family against the server: the entities and
   * their versions, the server's modes and password, deployment, the message service, JSP pages;
   * a task on an entity that does not exist stops the build with the command's message.
   */
  @Test
  void antRunsTheExampleBuildAgainstTheServer() throws Exception
  {
    RepositoryHelper.narrow(session().create("Jaguar/Repository")).define("Component", "Events/Listener", props(
      "com.sybase.jaguar.component.interfaces", "CtsComponents::MessageListener", "com.sybase.jaguar.component.java.class", "standin.Listener"));
    String log = ant("connect entities server deployment jms jsp");
    for (String line : new String[] { "Connected to server at 127.0.0.1:" + port, "[echo] AntStore/Cart exists: true",
      "Copied Component AntStore/Cart as Component AntStore/Cart2", "Restored version 1.0 of Package AntStore",
      "Server Jaguar is set to ready mode", "Password was successfully changed.", "Sync for Package AntStore completed",
      "Ping of MessageServiceCache was successful", "Deployed Package AntStore", "Configuration using file:",
      "Stub Generation for Component AntStore/Cart was successful", "[jag:jmsprops] maximum=50",
      "[jag:jmslist_listeners] Listener Events/Listener", "Deleted MessageQueue orders", "Compiling /basket.jsp" })
      assertTrue(log.contains(line), line + " in " + log);
    Path rep = jaguar.resolve("Repository");
    assertTrue(Files.readString(rep.resolve("Package/AntStore.props")).contains("security-roles=Manager,Buyer,Seller"));
    assertTrue(Files.readString(rep.resolve("Component/AntStore/Cart2.props")).contains("env-entry-value=20"));
    assertTrue(Files.readString(rep.resolve("Component/AntStore/Cart.props")).contains("env-entry-value=30"));
    assertEquals("Cannot set properties for Component AntStore/Nothing",
      assertThrows(BuildException.class, () -> ant("connect missing")).getCause().getMessage());
  }

  /**
   * Ant's jagtool tasks need a connect that succeeded: a wrong password and a local server that
   * the repository does not define fail the build and leave no connection.
   */
  @Test
  void antTasksNeedAConnectThatSucceeded() throws Exception
  {
    new ConnectTask() { { setSharedContext(null); } };
    assertEquals("Not connected to a Jaguar server", assertThrows(BuildException.class, () -> ant("server")).getMessage());
    assertEquals("Cannot connect to server at 127.0.0.1:" + port,
      assertThrows(BuildException.class, () -> ant("connect", "password", "wrong")).getMessage());
    assertEquals("Error: Server Nope does not exist", assertThrows(BuildException.class, () -> ant("local", "server", "Nope")).getMessage());
    assertEquals("Not connected to a Jaguar server", assertThrows(BuildException.class, () -> ant("server")).getMessage());
    assertTrue(ant("local").contains("Using server Jaguar in a local mode"));
  }
}
