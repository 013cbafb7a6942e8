package standin;

import com.sybase.CORBA.ORB;
import com.sybase.CORBA.iiop.CDRInputStream;
import com.sybase.CORBA.iiop.CDROutputStream;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.servlet.Constants;
import com.sybase.jaguar.servlet.HTTPMethods;
import com.sybase.jaguar.servlet.ServletEngine;
import com.sybase.jaguar.servlet.ServletServiceImpl;
import com.sybase.jaguar.servlet.SessionInvalidator;
import org.apache.tomcat.util.http.HttpMessages;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * Stand-in for the host's HTTP listener and the native side of the servlet engine: the methods of
 * com.sybase.jaguar.servlet.JaguarConnection and JaguarServer, which the JNI library built from
 * src/main/c/standin.c hands to the static methods of the same names here. Each request is read
 * on a thread of its own, bound to it, and given to the ServletService component's doService
 * through its skeleton (when the server runs that service; else it is taken as status 3); the
 * engine's status then says who answers it (0 the engine, 1 a 500, 2 the web application's file
 * the engine named, 3 a file of the document root $JAGUAR/html).
 * The request's path is taken without its "." and ".." segments; one that leaves the root is
 * refused (400). One request a connection. BASIC authentication and roles come from the setting
 * standin.http.users, "user:password:role|role,...".
 */
public class Web
{
  private static final ThreadLocal<Request> CURRENT = new ThreadLocal<Request>();
  private static final String SKELETON = "com.sybase.jaguar.servlet._sk_CtsServlet_ServletService";

  private static String _jaguar;
  private static int _port;
  private static Properties _users = new Properties();
  private static ServerSocket _listener;
  /** The ServletService component that the server runs as a service; none without it. */
  static Object _servant;
  /** The requests read, for the server's monitoring. */
  static final java.util.concurrent.atomic.AtomicInteger REQUESTS = new java.util.concurrent.atomic.AtomicInteger();

  /** A request and what the engine stored for it. */
  static class Request
  {
    String method, uri, path, query, protocol;
    Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
    byte[] body = new byte[0];
    int read;
    String sessionId, securitySessionId;
    boolean sessionFromUrl, securitySessionFromUrl;
    String contextPath, servletName, servletPath, pathInfo, webApplication, filePath, mimeType;
    String extraHeaders = "";
    int status = 200;
    String message = "OK";
    OutputStream out;
    boolean headersSent, done;
    String remote;
  }

  /**
   * Loads the JNI library and, unless port is 0, listens on 127.0.0.1:port, with a sweep of
   * expired sessions every 10 s.
   */
  static void start(String jaguar, int port, String users) throws Exception
  {
    _jaguar = jaguar;
    _port = port;
    for (String user : users.split(",")) {
      String[] u = user.split(":", 3);
      if (u.length > 1) _users.put(u[0], user);
    }
    System.load(new File(Web.class.getResource("libstandin.so").toURI()).getPath());
    if (port == 0) return;
    _listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread(Web::listen, "http");
    t.setDaemon(true);
    t.start();
    Thread sweep = new Thread(() -> {
      while (!_listener.isClosed()) {
        try {
          Thread.sleep(10000);
          SessionInvalidator.run();
        } catch (Throwable e) {
          e.printStackTrace(Jaguar.log);
        }
      }
    }, "sessions");
    sweep.setDaemon(true);
    sweep.start();
    Jaguar.log.println("HTTP listening on http://127.0.0.1:" + port);
  }

  /**
   * A repository refresh, told to the servlet engine as the ServletService component takes it: a
   * web application reloads itself (the engine's refresh of all its servlets), other kinds go to
   * the engine as a whole.
   */
  static void refresh(String kind, String name) throws Exception
  {
    if (_servant == null) return;
    if (kind.equals("WebApplication")) ((ServletServiceImpl)_servant).refreshServlet(name, "", true);
    else ((ServletServiceImpl)_servant).refreshServletEngine(kind, name);
  }

  static void stop() throws IOException
  {
    if (_listener != null) _listener.close();
  }

  private static void listen()
  {
    while (!_listener.isClosed()) {
      try {
        Socket s = _listener.accept();
        new Thread(() -> serve(s), "http " + s.getPort()).start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private static void serve(Socket s)
  {
    try (Socket socket = s) {
      Request r = read(new BufferedInputStream(socket.getInputStream()));
      if (r == null) return;
      REQUESTS.incrementAndGet();
      r.out = socket.getOutputStream();
      r.remote = socket.getInetAddress().getHostAddress();
      CURRENT.set(r);
      try {
        if (r.path == null) {
          sendError(400, "Bad Request");
          return;
        }
        int status = _servant == null ? 3 : doService(r.path);
        if (r.done) return;
        if (status == 0) {
          finish();
        } else if (status == 2) {
          File f = new File(_jaguar + "/Repository/WebApplication/" + r.webApplication,
            r.filePath != null ? r.filePath : r.path.substring(r.contextPath.length()));
          // a directory without its "/" (the context path itself) is redirected as the engine does
          if (f.isDirectory() && !r.path.endsWith("/")) sendRedirect("http://127.0.0.1:" + _port + r.path + "/");
          else file(f, r.mimeType);
        } else if (status == 3) {
          file(new File(getDocumentRoot(), r.path), null);
        } else {
          sendError(500, "Internal Server Error");
        }
      } catch (Throwable e) {
        e.printStackTrace(Jaguar.log);
        if (!r.headersSent) sendError(500, e.toString());
      } finally {
        CURRENT.remove();
      }
    } catch (IOException e) {
      e.printStackTrace(Jaguar.log);
    }
  }

  /** The request line, the headers and a body of Content-Length bytes; null at end of input. */
  static Request read(InputStream in) throws IOException
  {
    String line = line(in);
    if (line == null || line.isEmpty()) return null;
    Request r = new Request();
    String[] parts = line.split(" ");
    r.method = parts[0];
    r.uri = parts[1];
    r.protocol = parts.length > 2 ? parts[2] : "HTTP/1.0";
    for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
      int colon = h.indexOf(':');
      if (colon > 0)
        r.headers.computeIfAbsent(h.substring(0, colon).trim(), k -> new ArrayList<String>()).add(h.substring(colon + 1).trim());
    }
    String length = getHeader(r, "Content-Length");
    if (length != null) r.body = in.readNBytes(Integer.parseInt(length));
    int q = r.uri.indexOf('?');
    r.path = q < 0 ? r.uri : r.uri.substring(0, q);
    r.query = q < 0 ? null : r.uri.substring(q + 1);
    r.securitySessionId = fromUrl(r, ";" + Constants.getJagSecuritySessionIdInURL());
    r.securitySessionFromUrl = r.securitySessionId != null;
    r.sessionId = fromUrl(r, ";" + Constants.getJ2EESessionIdInURL());
    r.sessionFromUrl = r.sessionId != null;
    r.path = normalise(r.path);
    for (String cookie : getCookies(r)) {
      String name = cookie.substring(0, cookie.indexOf('='));
      String value = cookie.substring(name.length() + 1, cookie.indexOf(';'));
      if (name.equals(Constants.getJ2EESessionIdInCookie()) && r.sessionId == null) r.sessionId = value;
      if (name.equals(Constants.getJagSecuritySessionIdInCookie()) && r.securitySessionId == null) r.securitySessionId = value;
    }
    return r;
  }

  /** Takes ";name=value" out of the path; its value. */
  private static String fromUrl(Request r, String param)
  {
    int i = r.path.indexOf(param);
    if (i < 0) return null;
    int end = r.path.indexOf(';', i + 1);
    String value = r.path.substring(i + param.length(), end < 0 ? r.path.length() : end);
    r.path = r.path.substring(0, i) + (end < 0 ? "" : r.path.substring(end));
    return value;
  }

  /** The path without its "." and ".." segments; null when a ".." leaves the root. */
  private static String normalise(String path)
  {
    List<String> kept = new ArrayList<String>();
    String[] segments = path.split("/", -1);
    for (int i = 0; i < segments.length; i++) {
      boolean dots = segments[i].equals(".") || segments[i].equals("..");
      if (segments[i].equals("..")) {
        if (kept.size() <= 1) return null;
        kept.remove(kept.size() - 1);
      }
      // a path that ends in a directory keeps its last "/"
      if (!dots || i == segments.length - 1) kept.add(dots ? "" : segments[i]);
    }
    return String.join("/", kept);
  }

  private static String line(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c; (c = in.read()) != '\n'; ) {
      if (c == -1) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
      if (c != '\r') b.write(c);
    }
    return b.toString(StandardCharsets.ISO_8859_1);
  }

  /** doService(path) through the component's skeleton, as the host dispatches it. */
  private static int doService(String path) throws Exception
  {
    CDROutputStream args = new CDROutputStream(ORB.init());
    args.write_string(path);
    byte[] a = args.toByteArray(0);
    CDROutputStream results = new CDROutputStream(ORB.init());
    Object failed = Class.forName(SKELETON).getMethod("invoke", Object.class, String.class,
      org.omg.CORBA.portable.InputStream.class, org.omg.CORBA.portable.OutputStream.class)
      .invoke(null, _servant, "doService", new CDRInputStream(ORB.init(), a, 0, a.length, 0, false), results);
    if (failed != null) return 1;
    byte[] b = results.toByteArray(0);
    return new CDRInputStream(ORB.init(), b, 0, b.length, 0, false).read_long();
  }

  private static void file(File f, String mimeType) throws IOException
  {
    Request r = CURRENT.get();
    if (!f.isFile()) {
      sendError(404, "Not Found");
      return;
    }
    byte[] content = Files.readAllBytes(f.toPath());
    String type = mimeType != null ? mimeType : getMimeType(f.getName());
    byte[] head = head("Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\nContent-Length: "
      + content.length + "\r\n");
    writeHeaders(null, 0, 0, head, 0, head.length);
    writeClient(content, 0, content.length);
    finish();
  }

  private static Request current()
  {
    return CURRENT.get();
  }

  private static String getHeader(Request r, String name)
  {
    List<String> v = r.headers.get(name);
    return v == null ? null : v.get(0);
  }

  private static String[] getCookies(Request r)
  {
    List<String> cookies = new ArrayList<String>();
    for (String header : r.headers.getOrDefault("Cookie", new ArrayList<String>()))
      for (String c : header.split(";"))
        if (c.indexOf('=') > 0) cookies.add(c.trim() + ";;;;");
    return cookies.toArray(new String[0]);
  }

  /** The user and password of a BASIC Authorization header, null when there is none. */
  private static String[] basic()
  {
    String auth = getHeader(current(), "Authorization");
    if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return null;
    String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.ISO_8859_1);
    int colon = pair.indexOf(':');
    return colon < 0 ? null : new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
  }

  /** The entry "user:password:roles" of standin.http.users when the password is the user's. */
  private static String[] user(String name, String password)
  {
    String entry = _users.getProperty(name);
    if (entry == null) return null;
    String[] u = entry.split(":", 3);
    return u[1].equals(password) ? u : null;
  }

  // ---------------------------------------------------------------- JaguarConnection

  public static void setStatusCode(int code) { setStatusCode(code, null); }

  public static void setStatusCode(int code, String msg)
  {
    current().status = code;
    current().message = msg != null ? msg : reason(code);
  }

  /** The standard reason phrase of a status, none for another. */
  private static String reason(int code)
  {
    return java.util.Objects.toString(HttpMessages.getMessage(code), "");
  }

  public static void setServletName(String s) { current().servletName = s; }
  public static void setContextPath(String s) { current().contextPath = s; }
  public static void setServletPath(String s) { current().servletPath = s; }
  public static void setPathInfo(String s) { current().pathInfo = s; }
  public static void setWebApplication(String s) { current().webApplication = s; }
  public static void setFilePath(String s) { current().filePath = s; }
  public static void setMimeType(String s) { current().mimeType = s; }
  public static void setUnavailSeconds(int seconds) { addHttpHeaders("Retry-After: " + seconds + "\r\n"); }
  public static String getMethod() { return current().method; }
  public static String getQueryString() { return current().query; }
  public static String getPathInfo() { return current().pathInfo; }
  public static String getServletPath() { return current().servletPath; }
  public static String getContextPath() { return current() == null ? null : current().contextPath; }
  public static String getServletName() { return current().servletName; }
  public static String getRequestURI() { return current().uri; }
  public static String getPathTranslated() { return getRealPath(current().pathInfo); }
  public static String getContentType() { return getHeader(current(), "Content-Type"); }
  public static String getScheme() { return "http"; }

  public static String getRealPath(String path)
  {
    return path == null ? null : new File(getDocumentRoot(), path).getPath();
  }

  public static String getServerVariable(String name)
  {
    switch (name) {
    case "Protocol": return current().protocol;
    case "Server-Name": return "127.0.0.1";
    case "Server-Port": return String.valueOf(_port);
    case "Remote-Addr": return current().remote;
    default: return null;
    }
  }

  public static String getHeader(String name) { return getHeader(current(), name); }
  public static String getHeaderNames() { return String.join(":", current().headers.keySet()); }

  public static String[] getHeaders(String name)
  {
    List<String> v = current().headers.get(name);
    return v == null ? null : v.toArray(new String[0]);
  }

  public static void sendRedirect(String location) throws IOException
  {
    setStatusCode(302, "Found");
    byte[] head = head("Location: " + location + "\r\nContent-Length: 0\r\n");
    writeHeaders(null, 0, 0, head, 0, head.length);
    finish();
  }

  /** The host's error page; the response is complete after it. */
  public static void sendError(int code, String msg) throws IOException
  {
    Request r = current();
    if (r.headersSent) return;
    setStatusCode(code, msg);
    byte[] page = ("<html><head><title>" + code + " " + r.message + "</title></head><body><h1>" + code + " " + r.message
      + "</h1></body></html>").getBytes(StandardCharsets.ISO_8859_1);
    byte[] head = head("Content-Type: text/html\r\nContent-Length: " + page.length + "\r\n");
    writeHeaders(null, 0, 0, head, 0, head.length);
    writeClient(page, 0, page.length);
    finish();
  }

  public static int getData(byte[] data, int offset, int size)
  {
    Request r = current();
    int n = Math.min(size, r.body.length - r.read);
    System.arraycopy(r.body, r.read, data, offset, n);
    r.read += n;
    return n;
  }

  /** The header lines of a response of the host's own. */
  private static byte[] head(String lines)
  {
    return ("Server: " + getServerInfo() + "\r\nConnection: close\r\n" + lines + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
  }

  /**
   * The status line (the standard reason phrase of the status; a message set with it goes into the
   * body of an error), the extra headers, then the two ranges (header lines and the blank line).
   */
  public static void writeHeaders(byte[] b1, int o1, int l1, byte[] b2, int o2, int l2) throws IOException
  {
    Request r = current();
    if (r.done || r.headersSent) return;
    r.headersSent = true;
    r.out.write(("HTTP/1.1 " + r.status + " " + reason(r.status) + "\r\n" + r.extraHeaders).getBytes(StandardCharsets.ISO_8859_1));
    if (b1 != null) r.out.write(b1, o1, l1);
    if (b2 != null) r.out.write(b2, o2, l2);
  }

  public static void writeClient(byte[] data, int off, int len) throws IOException
  {
    Request r = current();
    if (!r.done) r.out.write(data, off, len);
  }

  public static void finish() throws IOException
  {
    Request r = current();
    if (r.done) return;
    if (!r.headersSent) {
      byte[] head = head("Content-Length: 0\r\n");
      writeHeaders(null, 0, 0, head, 0, head.length);
    }
    r.out.flush();
    r.done = true;
  }

  public static void logRequest(int len, int status)
  {
    Request r = current();
    Jaguar.log.println(r.remote + " \"" + r.method + " " + r.uri + " " + r.protocol + "\" " + status);
  }

  public static String getRequestedSessionId() { return current().sessionId; }
  public static boolean isRequestedSessionIdFromCookie() { return current().sessionId != null && !current().sessionFromUrl; }
  public static boolean isRequestedSessionIdFromUrl() { return current().sessionFromUrl; }
  public static String[] getCookies() { return getCookies(current()); }
  public static String getRequestedSecuritySessionId() { return current().securitySessionId; }
  public static boolean isRequestedSecuritySessionIdFromCookie() { return current().securitySessionId != null && !current().securitySessionFromUrl; }
  public static boolean isRequestedSecuritySessionIdFromUrl() { return current().securitySessionFromUrl; }

  public static boolean authenticate(byte[] user, int userLen, byte[] password, int passwordLen)
  {
    return user(new String(user, 0, userLen, StandardCharsets.ISO_8859_1),
      new String(password, 0, passwordLen, StandardCharsets.ISO_8859_1)) != null;
  }

  public static boolean isAuthenticatedRequest()
  {
    String[] b = basic();
    return b != null && user(b[0], b[1]) != null;
  }

  public static byte[] getUserName()
  {
    String[] b = basic();
    return b == null ? null : b[0].getBytes(StandardCharsets.ISO_8859_1);
  }

  public static byte[] getPassword()
  {
    String[] b = basic();
    return b == null ? null : b[1].getBytes(StandardCharsets.ISO_8859_1);
  }

  /** No SSL listener here: no peer certificate. */
  public static byte[] getPeerX509Der() { return null; }

  public static int getMethodId() { return HTTPMethods.toInt(current().method); }

  /** Whether the request's user has one of the roles. */
  public static boolean roleCheck(int methodId, String[] roles)
  {
    String[] b = basic();
    String[] u = b == null ? null : user(b[0], b[1]);
    if (u == null || u.length < 3) return false;
    for (String role : u[2].split("\\|"))
      for (int i = 0; roles != null && i < roles.length; i++)
        if (role.equals(roles[i])) return true;
    return false;
  }

  public static void addHttpHeaders(String headers) { current().extraHeaders += headers; }

  // ---------------------------------------------------------------- JaguarServer

  public static String getMimeType(String localpath)
  {
    return URLConnection.getFileNameMap().getContentTypeFor(localpath);
  }

  public static String getServerInfo() { return "Stand-in server"; }
  public static String getDocumentRoot() { return _jaguar + File.separator + "html"; }

  public static void logError(String error, boolean internal)
  {
    Jaguar.log.println(error);
  }

  /** The HTTP date of a time in seconds. */
  public static String getTime(int seconds)
  {
    return format().format(new Date(seconds * 1000L));
  }

  /** The seconds of an HTTP date, -1 when it is not one. */
  public static int parseTime(String time)
  {
    try {
      return (int)(format().parse(time).getTime() / 1000);
    } catch (java.text.ParseException e) {
      return -1;
    }
  }

  private static SimpleDateFormat format()
  {
    SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("GMT"));
    return f;
  }

  /** Starts the web application's load-on-startup servlets on a thread of their own. */
  public static int spawnStartServlet(String name)
  {
    new Thread(() -> {
      try {
        ServletEngine.startWebAppServlets(name);
      } catch (Exception e) {
        e.printStackTrace(Jaguar.log);
      }
    }, "start " + name).start();
    return 0;
  }

  public static long hash(long value, byte[] data, long extra)
  {
    CRC32 crc = new CRC32();
    crc.update(data, 0, (int)Math.min(extra, data.length));
    return (crc.getValue() ^ value) & 0xFFFFFFFFL;
  }

  /** HTTP, then the SSL listeners (integrity, with mutual authentication, confidentiality, ...): none here. */
  public static String[] getJagHttpListeners()
  {
    return new String[] { "http://127.0.0.1:" + _port, null, null, null, null };
  }
}
