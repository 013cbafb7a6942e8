package standin;

/**
 * Stand-in for the host's in-process Jaguar::JavatoServer object (pseudo://cpp/libjdispatch/
 * Jaguar/JavatoServer), through which Java code tells the server whose code runs on a thread: the
 * web application a servlet of which the thread is running.
 */
public class JavatoServer
{
  private static final ThreadLocal<String> WEB_APPLICATION = ThreadLocal.withInitial(() -> "");

  /** The name before, "" when none was set on this thread. */
  public String setWebApplicationName(String name)
  {
    String previous = WEB_APPLICATION.get();
    WEB_APPLICATION.set(name);
    return previous;
  }

  public String getWebApplicationName()
  {
    return WEB_APPLICATION.get();
  }
}
