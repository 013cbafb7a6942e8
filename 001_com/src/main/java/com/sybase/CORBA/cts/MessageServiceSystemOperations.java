/*
 * Operations that the system side of the message service adds to the public
 * MessageServiceOperations. MessageServiceSystem joins both with org.omg.CORBA.Object, and the
 * helper components reach it through MessageSenderImpl.service.
 */
package com.sybase.CORBA.cts;

/** Define the interface to the CtsComponentsInternal::MessageServiceSystem object.
 *
 * @interface CtsComponentsInternal::MessageServiceSystem
 *
 */
public interface MessageServiceSystemOperations extends CtsComponents.MessageServiceOperations {
    /**
     * MessageSenderImpl.send calls this first for a message whose options have bit 1 set, and
     * calls add only when it returns true.
     */
    public boolean insert(String to, CtsComponents.Message msg);

    public boolean delete(String from, CtsComponents.MessageKey exact);

    public void delete2(String qname, CtsComponents.Message msg);

    public void insertProps(int node, String name, String value);

    public boolean updateProps(int node, String name, String value);

    public boolean deleteProps(int node, String name);

    public void notify(CtsComponents.MessageListener proxy, String original, CtsComponents.Message message);

    public void running(String server);

    /**
     * MessageThreadImpl.run forwards the method and param it stored in init to this operation.
     */
    public void call(String method, String param);
    public void add(String to, CtsComponents.Message msg);
    public void check(String queueName, byte[] accessKey);
    public void close(String queueName);
    public CtsComponents.Message[] receive(String name, int count, int timeout, int flags);
    public void recover(String name);
    public void unlock(String name, CtsComponents.MessageKey key, boolean acknowledge);
}
