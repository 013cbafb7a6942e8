package com.sybase.CORBA.cts;

/**
 * The component CtsComponents/MessageThread: one of the message service's background threads
 * (clock, timer, listen, reader, writer, ...), which the host's thread manager runs on a thread
 * of its own.
 */
public class MessageThreadImpl
{
  private String _method;
  private String _param;

  public void init(String method, String param) {
    _method = method;
    _param = param;
  }

  /**
   * Runs the thread's method in the service component (returns when the method does).
   */
  public void run(String component) {
    MessageSenderImpl.service(component).call(_method, _param);
  }
}
