/*
 * Sends list and resolve as requests on the reference given to the constructor. Arguments are
 * marshalled with the CosNaming helpers, and replies are read from the request's input stream.
 * Each attempt opens a fresh request and closes it in finally, whether the attempt returns, fails
 * or retries.
 */
package com.sybase.ejb.CosNaming;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

/**
 * Client stub for the OMG naming context.
 */
class _st_NamingContext extends ObjectRef implements NamingContext {

   _st_NamingContext(ObjectRef obj) {
      super("IDL:omg.org/CosNaming/NamingContext:1.0", obj);
   }

   public void list(int how_many, BindingListHolder bl, BindingIteratorHolder bi) {
      // The loop retries only on TRANSIENT. Attempts 1 to 9 that fail that way start over, and the
      // 10th rethrows the exception. Other runtime exceptions leave at once.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("list");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_ulong(how_many);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            bl.value = BindingListHelper.read(_in);
            // A nil iterator (all bindings already in bl) comes back as null; narrow cannot take it.
            org.omg.CORBA.Object _bi = _in.read_Object();
            bi.value = _bi == null ? null : BindingIteratorHelper.narrow(_bi);
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // list and resolve declare no user exceptions, so one in the reply is passed on as
            // UNKNOWN, built from the exception's type field.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public org.omg.CORBA.Object resolve(NameComponent[] n) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("resolve");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            NameHelper.write(_out, n);
            _req.invoke();
            return _req.getInputStream().read_Object();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
