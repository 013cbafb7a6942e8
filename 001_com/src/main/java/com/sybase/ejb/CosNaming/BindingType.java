package com.sybase.ejb.CosNaming;

import org.omg.CORBA.BAD_PARAM;

/** Define the CosNaming::BindingType enum: one shared instance per value, so instances compare with ==.
 *
 * @enum CosNaming::BindingType
 */
public final class BindingType {
  public static final int _nobject = 0;
  public static final BindingType nobject = new BindingType(
      _nobject);
  public static final int _ncontext = 1;
  public static final BindingType ncontext = new BindingType(
      _ncontext);

  public int value() {
    return _enum;
  }

  /** Maps a wire integer to its shared instance; any other value throws BAD_PARAM. */
  public static BindingType from_int(int value) {
    switch (value) {
    case _nobject:
      return nobject;
    case _ncontext:
      return ncontext;
    default:
      throw new BAD_PARAM();
    }
  }

  private int _enum;

  // Constructor
  private BindingType(int _enum_) {
    this._enum = _enum_;
  }
}
