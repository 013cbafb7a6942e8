package CtsComponents;

/** Define the interface to the CtsComponents::MessageService object.
 *
 * @interface CtsComponents::MessageService
 *
 */
public interface MessageService extends org.omg.CORBA.Object, CtsComponents.MessageServiceOperations {
}
