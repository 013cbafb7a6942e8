package shop;
public class HelloServlet extends javax.servlet.http.HttpServlet {
    protected void doGet(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) throws java.io.IOException {
        res.getWriter().println("Hello " + req.getParameter("who"));
    }
}
