package standin;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A single-threaded servlet that counts its instances and takes its time. */
public class PoolServlet extends HttpServlet implements SingleThreadModel
{
  static final AtomicInteger INSTANCES = new AtomicInteger();

  public PoolServlet()
  {
    INSTANCES.incrementAndGet();
  }

  /**
   * Unlike HttpServlet's default doGet, which sends an error status, this sleeps and then answers
   * "served".
   */
  protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException
  {
    try {
      Thread.sleep(300);
    } catch (InterruptedException e) {
    }
    res.getWriter().println("served");
  }
}
