/*
 * Operations of the server-side Java interface. They cover logging, server, user, host and peer
 * details, sleeping, and lock counters. There are also connection hooks keyed by method,
 * interface, package and object, instance-context work and transaction state, the IIOP version, a
 * feature license check and the web application name.
 */
package com.sybase.jaguar.system;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.StringHolder;

public interface JavatoServerOperations {

  boolean JagSrvLog(boolean messagetype, String text);
  String JagGetServerName();
  String JaggetInstanceId();
  String JagGetUserName();
  String JagGetPassword();
  String JagGetHostName();
  String JagGetPeerAddress();
  void JagSleep(int secs);
  String JagGetManagerURL();
  String JagGetSystemUser();
  String JagGetSystemPassword();
  String getComponentName();
  String getPackageName();
  void incrementShObjLockCount();
  void decrementShObjLockCount();
  String getobjectKey();
  int getShPropLockCount();
  void ClearShPropLockCount();
  boolean JaginJaguar();
  boolean JCMPreReleaseConn(String Key);
  String JCMPreGetConn(String Method, String Interface, String Package, 
    String Object);
  boolean JCMPostGetConn(String Key, String Method, String Interface, String Package, 
    String Object, int IIOP);
  /**
   * Besides the boolean result, the properties and a flag come back through the StringHolder and
   * BooleanHolder out-parameters.
   */
  boolean JCMGetProps(StringHolder Properties, BooleanHolder Human);
  void Java_InstanceContext_continueWork();
  void Java_InstanceContext_completeWork();
  void Java_InstanceContext_rollbackWork();
  boolean Java_InstanceContext_inTransaction();
  boolean Java_InstanceContext_isRollbackOnly();
  int JagGetIIOPVersion();
  int checkFeatureLicensed(String feature);
  String setWebApplicationName(String name);
  String getWebApplicationName();

}
