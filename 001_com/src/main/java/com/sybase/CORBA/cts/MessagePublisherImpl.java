package com.sybase.CORBA.cts;

import CtsComponents.Message;

/**
 * The component CtsComponents/MessagePublisher: publishes a message whose publish required a
 * transaction (option 8), as the service publishes one that does not.
 */
public class MessagePublisherImpl
{
  public void publish(String topic, Message msg, int options) {
    MessageSenderImpl.service(MessageSenderImpl.SERVICE).publish(topic, msg, options & ~8);
  }
}
