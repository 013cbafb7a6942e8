package com.sybase.CORBA.cts;

import CtsComponents.Message;

/**
 * The component CtsComponents/MessageMover: moves a message the service has locked in one queue
 * to another, sending it there and then taking it off the first.
 */
public class MessageMoverImpl
{
  public void move(String from, Message msg, String to) {
    MessageServiceSystem cms = MessageSenderImpl.service(MessageSenderImpl.SERVICE);
    cms.send(to, msg, msg.options);
    cms.unlock(from, msg.key, true);
  }
}
