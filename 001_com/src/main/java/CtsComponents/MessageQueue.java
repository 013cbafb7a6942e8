package CtsComponents;

/** Define the interface to the CtsComponents::MessageQueue object.
 *
 * @interface CtsComponents::MessageQueue
 *
 */
public interface MessageQueue extends org.omg.CORBA.Object, CtsComponents.MessageQueueOperations {
}
