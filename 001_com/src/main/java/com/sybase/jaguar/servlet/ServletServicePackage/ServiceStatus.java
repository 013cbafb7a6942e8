/*
 * Fixed set of four service outcomes, each a shared singleton wrapping an int code from 0 to 3.
 * value() gives the code back and from_int maps a code to its instance, so instances can be
 * compared with ==.
 */
package com.sybase.jaguar.servlet.ServletServicePackage;

import org.omg.CORBA.BAD_PARAM;

public final class ServiceStatus {
  public static final int _ServiceDone = 0;
  public static final ServiceStatus ServiceDone = new ServiceStatus(
      _ServiceDone);
  public static final int _ServiceFailed = 1;
  public static final ServiceStatus ServiceFailed = new ServiceStatus(
      _ServiceFailed);
  public static final int _ServicePending = 2;
  public static final ServiceStatus ServicePending = new ServiceStatus(
      _ServicePending);
  public static final int _ServiceNotHonored = 3;
  public static final ServiceStatus ServiceNotHonored = new ServiceStatus(
      _ServiceNotHonored);

  public int value() {
    return _enum;
  }

  /**
   * A code outside 0 to 3 raises BAD_PARAM rather than returning null; for example, 2 returns
   * ServicePending.
   */
  public static ServiceStatus from_int(int value) {
    switch (value) {
    case _ServiceDone:
      return ServiceDone;
    case _ServiceFailed:
      return ServiceFailed;
    case _ServicePending:
      return ServicePending;
    case _ServiceNotHonored:
      return ServiceNotHonored;
    default:
      throw new BAD_PARAM();
    }
  }

  private int _enum;

  // Constructor
  private ServiceStatus(int _enum_) {
    this._enum = _enum_;
  }
}
