package standin;

import CtsComponents.PropertyValue;

/**
 * Stand-in for the host's container context of a component (CtsComponents::ObjectContext), given
 * to a service before it starts: the component's name (no other property is set), homes of
 * other components by their names ("local:" names too), and the roles of the caller, who is
 * always jagadmin, the administrator, in every role. There are no transactions to roll back.
 */
class Context extends org.omg.CORBA.LocalObject implements CtsComponents.ObjectContext
{
  private final String _component;
  private boolean _rollbackOnly;

  Context(String component)
  {
    _component = component;
  }

  public PropertyValue getProperty(String key)
  {
    PropertyValue value = new PropertyValue();
    if (key.equals("com.sybase.jaguar.component.name")) {
      value.stringValue(_component);
      return value;
    }
    value.nullValue(true);
    return value;
  }

  public boolean getRollbackOnly()
  {
    return _rollbackOnly;
  }

  public void setRollbackOnly()
  {
    _rollbackOnly = true;
  }

  public boolean isCallerInRole(String role)
  {
    return true;
  }

  public org.omg.CORBA.Object lookup(String name)
  {
    return session().lookup(name);
  }

  /** A session of the server's administrative login with this server. */
  static SessionManager.Session session()
  {
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[] { "-org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB" }, null);
    return SessionManager.ManagerHelper.narrow(orb.string_to_object("iiop://0:0"))
      .createSession(com.sybase.jaguar.server.Jaguar.getUserName(), com.sybase.jaguar.server.Jaguar.getPassword());
  }
}
