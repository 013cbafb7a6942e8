/*
 * Carries an enterprise bean's home, primary key and remote interface class names plus two session
 * flags, set field by field after the empty constructor or all at once by the five-argument one.
 */
package com.sybase.ejb;

/**
 * Holds the meta data of an EJB.
 */
public final class J40MetaData 
{
  public String ejbHomeInterfaceClass;
  public String ejbPrimaryKeyClass;
  public String ejbRemoteInterfaceClass;
  public boolean isSession;
  /**
   * Stored as given; neither constructor ties it to isSession.
   */
  public boolean isStatelessSession;

  public J40MetaData()
  {
  }
  
  public J40MetaData(
                          String ejbHomeClassName,
                          String ejbPrimaryKeyClassName,
                          String ejbremoteInterfaceClassName,
                          boolean isSessionBoolean,
                          boolean isStatelessBoolean)
  {
    ejbHomeInterfaceClass = ejbHomeClassName;
    ejbPrimaryKeyClass = ejbPrimaryKeyClassName;
    ejbRemoteInterfaceClass = ejbremoteInterfaceClassName;
    isSession = isSessionBoolean;
    isStatelessSession = isStatelessBoolean;
  }
}
