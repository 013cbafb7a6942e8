package com.sybase.CORBA;

/**
 * A user exception reply. type is the exception's repository id; input is positioned at the
 * exception's members, just after the id.
 */
public class UserException extends RuntimeException
{
  public String type;
  public org.omg.CORBA.portable.InputStream input;

  public UserException(String type, org.omg.CORBA.portable.InputStream input) {
    super(type);
    this.type = type;
    this.input = input;
  }

  /**
   * Called by a skeleton before it writes a user exception into its reply: drops the results
   * already written, so the reply holds only the exception. False if the reply cannot take one.
   */
  public static boolean ok(org.omg.CORBA.portable.OutputStream out) {
    if (!(out instanceof com.sybase.CORBA.iiop.CDROutputStream)) return false;
    ((com.sybase.CORBA.iiop.CDROutputStream)out).rewind();
    return true;
  }

  /**
   * What a skeleton's invoke returns for a user exception: its repository id, which tells the
   * caller that the reply holds that exception.
   */
  public static String toString(String repId, Throwable exception) {
    return repId;
  }
}
