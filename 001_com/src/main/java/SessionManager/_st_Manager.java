/*
 * Client stub for Manager: createSession sends user and password as two strings, invokes the
 * remote call and decodes the returned Session reference.
 */
package SessionManager;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_Manager extends ObjectRef implements Manager {

   _st_Manager(ObjectRef obj) {
      super("IDL:SessionManager/Manager:1.0", obj);
   }

   public SessionManager.Session createSession(String user, String password) {
      // Each TRANSIENT failure starts a fresh request; attempts 1 to 9 are retried and the tenth
      // rethrows to the caller.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("createSession");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(user);
            _out.write_string(password);
            _req.invoke();
            return SessionManager.SessionHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // User exceptions are reported to the caller as UNKNOWN carrying the exception's type.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
