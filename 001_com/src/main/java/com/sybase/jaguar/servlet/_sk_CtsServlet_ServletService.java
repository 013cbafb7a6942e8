/*
 * Server-side dispatch for the servlet service. invoke maps an operation name to a case number
 * through a static table, reads the arguments from the request stream, calls the matching method
 * on a ServletServiceImpl servant and writes any int result to the reply stream. The returned
 * string is null on success and an exception name otherwise; create supplies new servants.
 */
package com.sybase.jaguar.servlet;

import com.sybase.CORBA.UserException;
import com.sybase.jaguar.server.Jaguar;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class _sk_CtsServlet_ServletService {
  /**
   * Built once at class load and only read afterwards; keys are operation names, values the case
   * numbers used in invoke's switch.
   */
  private static Hashtable _methods;

  static {
    _methods = new Hashtable(16);
    _methods.put("doService", new Integer(0));
    _methods.put("stopServlet", new Integer(1));
    _methods.put("startServlet", new Integer(2));
    _methods.put("pingServlet", new Integer(3));
    _methods.put("refreshServlet", new Integer(4));
    _methods.put("run", new Integer(5));
    _methods.put("start", new Integer(6));
    _methods.put("stop", new Integer(7));
  }

  public static Object create() throws Exception {
    return new ServletServiceImpl();
  }

  public static String invoke(Object servant, String method, InputStream in, OutputStream out) {
    // The servant must be a ServletServiceImpl; this cast is outside every try block, so a
    // mismatch throws ClassCastException to the caller instead of becoming a returned name.
    ServletServiceImpl obj = (ServletServiceImpl)servant;

    Integer m = (Integer)_methods.get(method);

    // A name not in the table, including one that differs only in case, produces the BAD_OPERATION
    // name and nothing is written.
    if(m == null) {
      return "org.omg.CORBA.BAD_OPERATION";
    }
    switch(m.intValue()) {
    case 0:
      try {
        // doService returns a ServiceStatus, so its int code is what goes on the wire.
        out.write_long(obj.doService(in.read_string()).value());
      }
      catch(JagServletException ex) {
        // The repository id is written before the exception body only when UserException.ok allows
        // it; the returned string is built either way.
        if(UserException.ok(out)) {
          out.write_string("IDL:CtsServlet/JagServletException:1.0");
          JagServletExceptionHelper.write(out, ex);
        }
        return UserException.toString("IDL:CtsServlet/JagServletException:1.0", ex);
      }
      catch(Throwable e) {
        // Any other failure is logged with its stack trace and reported by class name, for example
        // java.lang.NullPointerException.
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    case 1:
      try {
        // Java evaluates arguments left to right, so the string and then the two booleans are read
        // in that order, which must match the order the sender wrote them.
        out.write_long(obj.stopServlet(in.read_string(), in.read_boolean(), in.read_boolean()));
      }
      catch(JagServletException ex) {
        if(UserException.ok(out)) {
          out.write_string("IDL:CtsServlet/JagServletException:1.0");
          JagServletExceptionHelper.write(out, ex);
        }
        return UserException.toString("IDL:CtsServlet/JagServletException:1.0", ex);
      }
      catch(Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    case 2:
      try {
        out.write_long(obj.startServlet(in.read_string(), in.read_boolean()));
      }
      catch(JagServletException ex) {
        if(UserException.ok(out)) {
          out.write_string("IDL:CtsServlet/JagServletException:1.0");
          JagServletExceptionHelper.write(out, ex);
        }
        return UserException.toString("IDL:CtsServlet/JagServletException:1.0", ex);
      }
      catch(Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    case 3:
      try {
        out.write_long(obj.pingServlet(in.read_string()));
      }
      catch(JagServletException ex) {
        if(UserException.ok(out)) {
          out.write_string("IDL:CtsServlet/JagServletException:1.0");
          JagServletExceptionHelper.write(out, ex);
        }
        return UserException.toString("IDL:CtsServlet/JagServletException:1.0", ex);
      }
      catch(Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    case 4:
      try {
        out.write_long(obj.refreshServlet(in.read_string(), in.read_boolean()));
      }
      catch(JagServletException ex) {
        if(UserException.ok(out)) {
          out.write_string("IDL:CtsServlet/JagServletException:1.0");
          JagServletExceptionHelper.write(out, ex);
        }
        return UserException.toString("IDL:CtsServlet/JagServletException:1.0", ex);
      }
      catch(Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    case 5:
      try {
        // The last three operations read no arguments and write no result; only non-user failures
        // are reported.
        obj.run();
      }
      catch(Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    case 6:
      try {
        obj.start();
      }
      catch(Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    case 7:
      try {
        obj.stop();
      }
      catch(Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
      break;
    }
    // Null tells the caller the operation finished without an exception.
    return null;
  }

}
