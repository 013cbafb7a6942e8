package SeldeLin;

/** Define the interface to the SeldeLin::SeldeLinInterface object.
 *
 * @interface SeldeLin::SeldeLinInterface
 *
 */
public interface SeldeLinInterface extends org.omg.CORBA.Object {
}
