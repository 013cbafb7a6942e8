package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageKey;

/**
 * The component CtsComponents/MessageQueue: a client's reference to a queue of the message
 * service, as getMessageQueue links it, made by its home with the queue's name, flags and access
 * key. Each operation goes to the service's system side, after check() has found the reference
 * still the queue's current one.
 */
public class MessageQueueImpl
{
  private String _name;
  private int _flags;
  private byte[] _accessKey;
  private MessageServiceSystem _cms;

  public void create(String name, int flags, byte[] accessKey) {
    _name = name;
    _flags = flags;
    _accessKey = accessKey;
    _cms = MessageSenderImpl.service(MessageSenderImpl.SERVICE);
  }

  public Message[] receive(int maximum, int timeout) {
    _cms.check(_name, _accessKey);
    return _cms.receive(_name, maximum, timeout, _flags);
  }

  /**
   * Takes the messages off the queue, without the lock of the acknowledge mode.
   */
  public Message[] flush(int maximum, int timeout) {
    _cms.check(_name, _accessKey);
    return _cms.receive(_name, maximum, timeout, _flags & ~4);
  }

  public void acknowledge(MessageKey key) {
    _cms.check(_name, _accessKey);
    _cms.unlock(_name, key, true);
  }

  public Message[] list(String selector, MessageKey after, int maximum) {
    _cms.check(_name, _accessKey);
    return _cms.list(_name, selector, after, maximum);
  }

  public void recover() {
    _cms.check(_name, _accessKey);
    _cms.recover(_name);
  }

  public void close() {
    _cms.check(_name, _accessKey);
    _cms.close(_name);
  }
}
