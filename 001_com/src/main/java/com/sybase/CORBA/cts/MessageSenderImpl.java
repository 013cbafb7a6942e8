package com.sybase.CORBA.cts;

import CtsComponents.Message;

/**
 * The component CtsComponents/MessageSender: queues a message whose send required a transaction
 * (option 8), as the service queues one that does not: stored first when it is persistent.
 */
public class MessageSenderImpl
{
  public void send(String queue, Message msg) {
    MessageServiceSystem cms = service(SERVICE);
    if ((msg.options & 1) == 0 || cms.insert(queue, msg))
      cms.add(queue, msg);
  }

  /** The message service component the helper components call. */
  static final String SERVICE = "CtsComponents/MessageService";

  /**
   * The system side of the message service component of that name.
   */
  static MessageServiceSystem service(String component) {
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[] { "-org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB" }, null);
    return MessageServiceSystemHelper.narrow(orb.string_to_object(component));
  }
}
