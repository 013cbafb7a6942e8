package standin;

import CtsComponents.Property;
import CtsComponents.PropertyValue;

import java.util.Arrays;
import java.util.Properties;

import org.omg.CORBA.BAD_CONTEXT;
import org.omg.CORBA.TRANSACTION_REQUIRED;

/**
 * Stand-in for the host's context of the call that a component runs (JaguarEJB::ObjectContext,
 * pseudo://cpp/libjdispatch/Jaguar/ObjectContext), which the EJB contexts ask: the component whose
 * call the thread runs (Server sets it for each call) and its properties in the repository; the
 * EJB instance of the call (its reference, which also gives its home); the caller's session
 * (SessionInfo); whether the caller is one of the authorized users of a role of the repository;
 * and the call's transaction. Transactions are plain, one per thread (Transaction): no resource
 * takes part in them, so a commit or a rollback only ends them. Storage is not answered.
 */
public class ObjectContext
{
  /** The component whose call this thread runs. */
  static final ThreadLocal<String> CALL = new ThreadLocal<String>();
  /** The EJB instance whose call this thread runs, if any. */
  static final ThreadLocal<Server.Bean> BEAN = new ThreadLocal<Server.Bean>();
  /** The transaction of this thread's calls. */
  static final ThreadLocal<Transaction> TX = ThreadLocal.withInitial(Transaction::new);

  /** Its interface, which is not the one its name says, and the base of that. */
  public String[] _ids()
  {
    return new String[] { "IDL:JaguarEJB/ObjectContext:1.0", "IDL:CtsComponents/ObjectContext:1.0" };
  }

  public FenreTra.SessionInfo getSessionInfo()
  {
    return FenreTra.SessionInfoHelper.narrow(Context.session().create("FenreTra/SessionInfo"));
  }

  /** The component's property, "" when it has none. */
  public PropertyValue getProperty(String key)
  {
    PropertyValue value = new PropertyValue();
    value.stringValue(Server.properties("Component", CALL.get()).getProperty(key, ""));
    return value;
  }

  public boolean isCallerInRole(String role)
  {
    String users = Server.properties("Role", role).getProperty("com.sybase.jaguar.role.authorizedusers", "");
    return Arrays.asList(users.split(",")).contains(new SessionInfo().getName());
  }

  /** The component's properties. */
  public Property[] getProperties()
  {
    Properties p = Server.properties("Component", CALL.get());
    return p.stringPropertyNames().stream().map(name -> new Property(name, getProperty(name))).toArray(Property[]::new);
  }

  /** The EJB instance's reference (getEJBObject), which also gives its home (getEJBHome). */
  public org.omg.CORBA.Object getObjectEJB()
  {
    if (BEAN.get() == null) throw new BAD_CONTEXT();
    return BEAN.get().reference();
  }

  public org.omg.CORBA.Object getObject()
  {
    return getObjectEJB();
  }

  /** The CosTransactions::Current of the thread's transaction, for a bean that manages its own. */
  public org.omg.CORBA.Object getUserTransactionEJB()
  {
    if (!beanManaged() || BEAN.get() == null) throw new BAD_CONTEXT();
    return BEAN.get().current(TX.get());
  }

  public void setRollbackOnly()
  {
    transaction().rollbackOnly = true;
  }

  public boolean getRollbackOnly()
  {
    return transaction().rollbackOnly;
  }

  /** The call's transaction: BAD_CONTEXT for a bean that manages its own, TRANSACTION_REQUIRED when there is none. */
  private Transaction transaction()
  {
    if (beanManaged()) throw new BAD_CONTEXT();
    if (!TX.get().active) throw new TRANSACTION_REQUIRED();
    return TX.get();
  }

  private boolean beanManaged()
  {
    return getProperty("com.sybase.jaguar.component.tx_type").stringValue().equals("bean_managed");
  }

  /** A thread's transaction: active from its begin to its end, when it is rolled back if marked so. */
  static class Transaction
  {
    volatile boolean active;
    volatile boolean rollbackOnly;

    void begin()
    {
      active = true;
      rollbackOnly = false;
    }

    /** Ends it; whether it was rolled back. */
    boolean end()
    {
      active = false;
      return rollbackOnly;
    }
  }
}
