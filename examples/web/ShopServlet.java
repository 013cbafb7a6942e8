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
 * what was posted), count (a session's requests), dispatch (forward, include or fail) and who
 * (the user).
 */
public class ShopServlet extends HttpServlet
{
  protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
  {
    String name = getServletConfig().getServletName();
    if (name.equals("dispatch") && "fail".equals(req.getParameter("how")))
      throw new IllegalStateException("failed on purpose");
    if (name.equals("dispatch") && "forward".equals(req.getParameter("how"))) {
      getServletContext().getRequestDispatcher("/hello").forward(req, res);
      return;
    }
    res.setContentType("text/plain");
    PrintWriter out = res.getWriter();
    if (name.equals("dispatch")) {
      out.println("before");
      RequestDispatcher d = getServletContext().getRequestDispatcher("/hello");
      d.include(req, res);
      out.println("after");
    } else if (name.equals("count")) {
      HttpSession s = req.getSession(true);
      Integer n = (Integer)s.getValue("count");
      n = Integer.valueOf(n == null ? 1 : n.intValue() + 1);
      s.putValue("count", n);
      out.println("count " + n + " " + res.encodeURL(req.getContextPath() + "/count"));
    } else if (name.equals("who")) {
      out.println("user " + req.getRemoteUser());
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
