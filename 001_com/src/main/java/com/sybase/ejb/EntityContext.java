package com.sybase.ejb;

/**
 * The context the container hands to an entity bean (its skeleton builds it from the
 * component's ObjectContext). The EJB 2 and 3 parts of javax.ejb (local views, timers, lookups)
 * are not offered by this container.
 */
public class EntityContext extends EJBContext implements javax.ejb.EntityContext
{
  public EntityContext(CtsComponents.ObjectContext context)
  {
    super(context);
  }

  public javax.ejb.EJBLocalObject getEJBLocalObject() { throw new IllegalStateException("getEJBLocalObject"); }
  public javax.ejb.EJBLocalHome getEJBLocalHome() { throw new IllegalStateException("getEJBLocalHome"); }
  public javax.ejb.TimerService getTimerService() { throw new IllegalStateException("getTimerService"); }
  public Object lookup(String name) { throw new IllegalArgumentException(name); }
}
