/*
 * One servlet class serves several mappings and picks its behaviour by the servlet name in its
 * config: dispatch, count, who, names, or else a greeting. A POST only echoes the item parameter.
 */
package shop;

import java.io.IOException;
import java.io.PrintWriter;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The servlets of the example web application: hello (its parameter and where it was mapped, or
 * what was posted), count (a session's requests), dispatch (forward, include or fail), who (the
 * user) and names (its java:comp/env: an env-entry, a row through a data source, the names bound
 * and one that is not).
 */
public class ShopServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
  {
    String name = getServletConfig().getServletName();
    // This check runs before anything is written, so the exception reaches the container before
    // any response has started.
    if (name.equals("dispatch") && "fail".equals(req.getParameter("how")))
      throw new IllegalStateException("failed on purpose");
    // The forward happens before this servlet gets the writer and then returns at once, so /hello
    // writes the whole response.
    if (name.equals("dispatch") && "forward".equals(req.getParameter("how"))) {
      getServletContext().getRequestDispatcher("/hello").forward(req, res);
      return;
    }
    res.setContentType("text/plain");
    PrintWriter out = res.getWriter();
    if (name.equals("dispatch")) {
      out.println("before");
      RequestDispatcher d = getServletContext().getRequestDispatcher("/hello");
      // The lines from /hello go into the same writer, between "before" and "after".
      d.include(req, res);
      out.println("after");
    } else if (name.equals("count")) {
      HttpSession s = req.getSession(true);
      Integer n = (Integer)s.getValue("count");
      // The first request in a session gives 1, then 2, 3 and so on; getValue and putValue are the
      // older names of getAttribute and setAttribute.
      n = Integer.valueOf(n == null ? 1 : n.intValue() + 1);
      s.putValue("count", n);
      // encodeURL adds the session id to the URL when the container cannot track the session by
      // cookie.
      out.println("count " + n + " " + res.encodeURL(req.getContextPath() + "/count"));
    } else if (name.equals("who")) {
      out.println("user " + req.getRemoteUser());
    } else if (name.equals("names")) {
      try {
        javax.naming.Context env = (javax.naming.Context)new javax.naming.InitialContext().lookup("java:comp/env");
        Object limit = env.lookup("limit");
        // Printing the class of limit shows the Java type the env-entry was bound as.
        out.println("greeting " + env.lookup("greeting") + ", limit " + limit + " (" + limit.getClass().getName() + ")");
        java.sql.Connection c = ((javax.sql.DataSource)env.lookup("jdbc/ShopDB")).getConnection();
        try {
          java.sql.ResultSet rs = c.createStatement().executeQuery("select name from item");
          out.println("item " + (rs.next() ? rs.getString(1) : "none"));
        } finally {
          // The close is in finally so the connection is released even when the query throws.
          c.close();
        }
        // This lists the names bound in java:comp/env. Looking up an unbound name then throws a
        // NamingException, and the catch prints its class and message.
        for (javax.naming.NamingEnumeration e = env.list(""); e.hasMore();)
          out.println("name " + e.next());
        env.lookup("nothing");
      } catch (Exception e) {
        out.println(e.getClass().getName() + " " + e.getMessage());
      }
    } else {
      out.println("Hello " + req.getParameter("who") + " at " + req.getServletPath() + " " + req.getPathInfo());
    }
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException
  {
    res.setContentType("text/plain");
    res.getWriter().println("Posted " + req.getParameter("item"));
  }
}
