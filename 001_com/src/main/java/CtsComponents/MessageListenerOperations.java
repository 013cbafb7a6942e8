package CtsComponents;

/** Define the interface to the CtsComponents::MessageListener object.
 *
 * @interface CtsComponents::MessageListener
 *
 */
public interface MessageListenerOperations {
    public void onMessage(Message message);
}
