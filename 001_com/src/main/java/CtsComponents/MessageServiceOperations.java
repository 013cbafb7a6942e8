/*
 * Declares the message service operations: obtaining a MessageQueue by name, qop string and flags;
 * reading and setting names and properties by an integer type; managing per-queue listeners and
 * selectors; listing messages from a start key; and creating and destroying by type and name.
 */
package CtsComponents;

/** Define the interface to the CtsComponents::MessageService object.
 *
 * @interface CtsComponents::MessageService
 *
 */
public interface MessageServiceOperations {
    public MessageQueue getMessageQueue(String name, String qop, int flags);

    public String[] getNames(int type);

    public Property[] getProperties(int type, String name);

    public void setProperties(int type, String name, Property[] props);

    public void addListener(String queue, String listener);

    public String[] getListeners(String queue);

    public void removeListener(String queue, String listener);

    public void addSelector(String queue, String selector);

    public void removeSelector(String queue, String selector);

    public Message[] list(String name, String selector, MessageKey startKey, int count);

    public void create(int type, String name);

    public void destroy(int type, String name);
    /**
     * Send names a queue and publish names a topic; each passes its own options integer alongside
     * Message.options.
     */
    public void send(String queue, Message msg, int options);
    public void publish(String topic, Message msg, int options);
}
