/*
 * Client proxy that forwards each ObjectContext call to a remote object: every method opens a
 * request named after the operation, writes its string argument if it has one, invokes it and
 * decodes the one reply value. All five methods share one retry rule, where a TRANSIENT failure
 * starts a fresh request, for up to ten attempts in all.
 */
package CtsComponents;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_ObjectContext extends ObjectRef implements ObjectContext {

   _st_ObjectContext(ObjectRef obj) {
      super("IDL:CtsComponents/ObjectContext:1.0", obj);
   }

   public PropertyValue getProperty(String key) {
      // The counter starts at 1 and the check is against 10, so nine TRANSIENT failures are
      // swallowed and retried and the tenth is rethrown; the loop ends only by returning or
      // throwing.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getProperty");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(key);
            _req.invoke();
            // The reply is decoded while the request is still open, because the finally block
            // closes it only after this value is read.
            return PropertyValueHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // Only TRANSIENT is retried; any other system exception escapes on the first attempt.
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // getProperty declares no user exceptions, so any that arrives is reported as UNKNOWN
            // carrying its repository id.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // Runs on every pass, so each retry gets a new request; _req is still null if
            // __request itself threw.
            if (_req != null)
               _req.close();
         }
      }
   }

   public boolean getRollbackOnly() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getRollbackOnly");
            _req.invoke();
            return _req.getInputStream().read_boolean();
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

   public void setRollbackOnly() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("setRollbackOnly");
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

   public boolean isCallerInRole(String roleName) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("isCallerInRole");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(roleName);
            _req.invoke();
            return _req.getInputStream().read_boolean();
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

   public org.omg.CORBA.Object lookup(String EJBName) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("lookup");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(EJBName);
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
