package CtsComponents;

/** Define the interface to the CtsComponents::MessageQueue object.
 *
 * @interface CtsComponents::MessageQueue
 *
 */
public interface MessageQueueOperations {
    public Message[] receive(int maximum, int timeout);

    public Message[] flush(int maximum, int timeout);
    public void acknowledge(MessageKey key);
    public void close();
}
