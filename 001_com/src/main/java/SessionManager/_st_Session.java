/*
 * Client stub for Session: create and lookup each send one name string, invoke the remote
 * operation of the same name and return the object reference in the reply. Both share one pattern:
 * up to ten attempts when TRANSIENT is raised, user exceptions turned into UNKNOWN, and the
 * request closed after every attempt.
 */
package SessionManager;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_Session extends ObjectRef implements Session {

   _st_Session(ObjectRef obj) {
      super("IDL:SessionManager/Session:1.0", obj);
   }

   public org.omg.CORBA.Object create(String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("create");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _req.invoke();
            // The return value is read before the finally block closes the request, so the reply
            // is decoded while the stream is still open.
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
            // _req stays null if __request itself fails, so only a request that was created gets
            // closed.
            if (_req != null)
               _req.close();
         }
      }
   }

   public org.omg.CORBA.Object lookup(String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("lookup");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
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
