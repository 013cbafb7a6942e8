package standin;

import CtsComponents.PropertyValue;

import java.util.Arrays;

/**
 * Stand-in for the host's context of the call that a component runs (JaguarEJB::ObjectContext,
 * pseudo://cpp/libjdispatch/Jaguar/ObjectContext), which the EJB contexts ask: the component whose
 * call the thread runs (Server sets it for each call) and its properties in the repository; the
 * caller's session (SessionInfo); whether the caller is one of the authorized users of a role of
 * the repository. Transactions, storage and the references of the object are not answered.
 */
public class ObjectContext
{
  /** The component whose call this thread runs. */
  static final ThreadLocal<String> CALL = new ThreadLocal<String>();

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
}
