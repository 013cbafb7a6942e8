/*
 * Serves Test/Echo as a skeleton with two static entry points. create makes a StringBuffer servant
 * and counts it. invoke dispatches on the operation name and returns null on success, or the name
 * of the exception to raise. append accumulates its arguments in the servant and writes the long
 * 42 before the whole text.
 */
package com.sybase.CORBA;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * A skeleton in the shape of the generated ones, served in process as
 * pseudo://java/com.sybase.CORBA/Test/Echo.
 */
public abstract class _sk_Test_Echo
{
  /**
   * Counts every servant created, so tests can check that each reference gets one.
   */
  static int created;

  public static Object create() throws Exception {
    created++;
    return new StringBuffer();
  }

  public static String invoke(Object object, String method, InputStream in, OutputStream out) {
    StringBuffer servant = (StringBuffer)object;
    try {
      if (method.equals("append")) {
        // 42 is written before the argument is read, so the Empty case has already put output into
        // the stream.
        out.write_long(42);
        String s = in.read_string();
        if (s.length() == 0) {
          // The exception body is written only when UserException.ok(out) returns true; the
          // exception's string is returned either way.
          if (UserException.ok(out)) {
            out.write_string("IDL:Test/Empty:1.0");
            out.write_string("nothing to append");
          }
          return UserException.toString("IDL:Test/Empty:1.0", null);
        }
        servant.append(s);
        out.write_string(servant.toString());
        return null;
      }
      if (method.equals("fail")) throw new IllegalStateException();
      return "org.omg.CORBA.BAD_OPERATION";
    } catch (Throwable exc) {
      // Any throwable becomes its class name, which the caller raises as a system exception.
      return exc.getClass().getName();
    }
  }
}
