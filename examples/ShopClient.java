/**
 * A Java client of the example beans on a server, through their EJB stubs (gen_stubs -javastubtype
 * EJB): the session bean Cart (create, a method, the metadata, a handle, remove) and the entity
 * bean Account (created, then found by its key).
 * Arguments: host port user password [package, Store by default].
 */
public class ShopClient
{
    public static void main(String[] args) throws Exception
    {
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], null);
        SessionManager.Session session = SessionManager.ManagerHelper.narrow(
            orb.string_to_object("iiop://" + args[0] + ":" + args[1])).createSession(args[2], args[3]);
        String pkg = args.length > 4 ? args[4] : "Store";
        shop.CartHome home = shop.CartHomeHelper.narrow(session.lookup(pkg + "/Cart"));
        shop.Cart cart = home.create();
        cart.add("apple");
        System.out.println("items " + java.util.Arrays.asList(cart.items()));
        javax.ejb.EJBMetaData meta = home.getEJBMetaData();
        System.out.println("remote " + meta.getRemoteInterfaceClass().getName() + ", stateless " + meta.isStatelessSession());
        shop.Cart again = (shop.Cart)cart.getHandle().getEJBObject();
        System.out.println("same cart " + again.isIdentical(cart) + ", its home " + again.getEJBHome().getClass().getName());
        cart.remove();
        try {
            cart.items();
        } catch (java.rmi.NoSuchObjectException e) {
            System.out.println("removed");
        }
        shop.AccountHome accounts = shop.AccountHomeHelper.narrow(session.lookup(pkg + "/Account"));
        shop.Account account = accounts.create("a1");
        shop.Account found = accounts.findByPrimaryKey("a1");
        System.out.println("account a1 balance " + found.balance() + ", the same " + found.isIdentical(account));
    }
}
