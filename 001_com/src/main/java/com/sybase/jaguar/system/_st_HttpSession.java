/*
 * Client proxy that turns HttpSession calls into remote requests on the wrapped object reference:
 * it reads back a property array, sends one, or sends an argument-free remove. Each method opens a
 * request named after the operation, writes any arguments, invokes it, decodes any reply, and
 * closes the request in a finally block. A TRANSIENT failure restarts the loop with a fresh
 * request. Any user exception from the server becomes UNKNOWN carrying its type id.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_HttpSession extends ObjectRef implements HttpSession {

   _st_HttpSession(ObjectRef obj) {
      super("IDL:Jaguar/HttpSession:1.0", obj);
   }

   public CtsComponents.Property[] getSessionState() {
      // The loop ends only by returning or throwing. try_count counts attempts from 1, so
      // TRANSIENT is swallowed on attempts 1 through 9 and rethrown on the tenth, and each pass
      // builds a new request. The reply is one property array decoded with
      // CtsComponents.PropertiesHelper.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getSessionState");
            _req.invoke();
            return CtsComponents.PropertiesHelper.read(_req.getInputStream());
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

   public void setSessionState(CtsComponents.Property[] state) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("setSessionState");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            CtsComponents.PropertiesHelper.write(_out, state);
            _req.invoke();
            return ;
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

   public void remove() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("remove");
            _req.invoke();
            return ;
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
