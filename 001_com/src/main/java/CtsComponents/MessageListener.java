package CtsComponents;

/** Define the interface to the CtsComponents::MessageListener object.
 *
 * @interface CtsComponents::MessageListener
 *
 */
public interface MessageListener extends org.omg.CORBA.Object, CtsComponents.MessageListenerOperations {
}
