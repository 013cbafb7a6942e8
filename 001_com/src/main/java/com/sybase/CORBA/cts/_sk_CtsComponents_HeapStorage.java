/*
 * A static table maps each operation name to a case number. invoke looks the name up, reads that
 * operation's arguments from the input stream in order, calls the matching HeapStorageImpl method,
 * and writes any return value to the output stream. create supplies the servant that is later
 * passed to invoke as obj.
 */
package com.sybase.CORBA.cts;

import CtsComponents.ObjectData;
import CtsComponents.ObjectDataHelper;
import CtsComponents.StorageKey;
import CtsComponents.StorageKeyHelper;

import com.sybase.jaguar.server.Jaguar;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Server skeleton for HeapStorage: dispatches operations by name to
 * HeapStorageImpl. Returns null on success, or the name of the
 * exception class on failure.
 */
public abstract class _sk_CtsComponents_HeapStorage {
  /**
   * Filled once in the static initializer; each value must equal a case label in invoke's switch,
   * so adding an operation means adding both.
   */
  private static Hashtable _methods = new Hashtable(12);

  static {
    _methods.put("init", new Integer(0));
    _methods.put("create", new Integer(1));
    _methods.put("find", new Integer(2));
    _methods.put("load", new Integer(3));
    _methods.put("store", new Integer(4));
    _methods.put("remove", new Integer(5));
  }

  public static Object create()
    throws java.lang.Exception {
    return new HeapStorageImpl();
  }

  public static String invoke(Object obj, String method,
                              InputStream in,
                              OutputStream out) {

    // The cast sits outside every try block, so a servant of another class throws
    // ClassCastException to the caller instead of returning a name.
    HeapStorageImpl servant = (HeapStorageImpl)obj;
    Integer x = (Integer)_methods.get(method);

    // An unknown operation name returns at once without reading or writing either stream.
    if (x == null)
      return "org.omg.CORBA.BAD_OPERATION";

    switch (x.intValue()) {
      case 0: { String id; {
          try {
            id = in.read_string();
            servant.init( id );
          } catch
          (java.lang.Throwable e) {
            // Catching Throwable means errors as well as exceptions are logged and reported as a
            // class name; nothing is rethrown.
            e.printStackTrace(Jaguar.log);
            return e.getClass().getName();
          }
      } break; }
    case 1: { StorageKey key; ObjectData data; {
      try {
        // Key is read before data, matching the order in which the caller wrote them.
        key = StorageKeyHelper.read(in);
        data = ObjectDataHelper.read(in);
        servant.create( key, data );

      } catch
      (java.lang.Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
    } break; }
    case 2: { StorageKey key; boolean _r_; {
      try {
        key = StorageKeyHelper.read(in);
        _r_ = servant.find( key );
        out.write_boolean(_r_);

      } catch
      (java.lang.Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
    } break; }
    case 3: { StorageKey key; ObjectData _r_; {
      try {
        key = StorageKeyHelper.read(in);
        _r_ = servant.load( key );
        ObjectDataHelper.write(out, _r_);

      } catch
      (java.lang.Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
    } break; }
    case 4: { StorageKey key; ObjectData data; {
      try {
        key = StorageKeyHelper.read(in);
        data = ObjectDataHelper.read(in);
        servant.store( key, data );

      } catch
      (java.lang.Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
    } break; }
    case 5: { StorageKey key; {
      try {
        key = StorageKeyHelper.read(in);
        servant.remove( key );

      } catch
      (java.lang.Throwable e) {
        e.printStackTrace(Jaguar.log);
        return e.getClass().getName();
      }
    } break; }
    default:
      break;
    }

    return null;
  }
}
