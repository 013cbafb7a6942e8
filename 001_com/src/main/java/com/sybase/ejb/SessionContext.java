package com.sybase.ejb;

/**
 * The context the container hands to a session bean (its skeleton builds it from the
 * component's ObjectContext). The EJB 2 and 3 parts of javax.ejb (local views, business
 * interfaces, web service calls, timers, lookups) are not offered by this container.
 */
public class SessionContext extends EJBContext implements javax.ejb.SessionContext
{
  public SessionContext(CtsComponents.ObjectContext context)
  {
    super(context);
  }

  public javax.ejb.EJBLocalObject getEJBLocalObject() { throw new IllegalStateException("getEJBLocalObject"); }
  public javax.ejb.EJBLocalHome getEJBLocalHome() { throw new IllegalStateException("getEJBLocalHome"); }
  public javax.xml.rpc.handler.MessageContext getMessageContext() { throw new IllegalStateException("getMessageContext"); }
  public Object getBusinessObject(Class type) { throw new IllegalStateException("getBusinessObject"); }
  public Class getInvokedBusinessInterface() { throw new IllegalStateException("getInvokedBusinessInterface"); }
  public javax.ejb.TimerService getTimerService() { throw new IllegalStateException("getTimerService"); }
  public Object lookup(String name) { throw new IllegalArgumentException(name); }
}
