/*
 * Client stub for the CMPing interface. Each call marshals its string arguments into a request,
 * invokes it, and reads the long return code and then the message into the caller's holders. Both
 * methods share one pattern: they retry on TRANSIENT, turn any user exception into UNKNOWN, and
 * close each request in finally.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_CMPing extends ObjectRef implements CMPing {

   _st_CMPing(ObjectRef obj) {
      super("IDL:Jaguar/CMPing:1.0", obj);
   }

   public void pingByUser(String user, String password, String server, String dbmsName, org.omg.CORBA.IntHolder returnCode, org.omg.CORBA.StringHolder message) {
      // Each pass builds a fresh request, so a retry sends every argument again; the loop ends
      // only by a return or by a thrown exception.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("pingByUser");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(user);
            _out.write_string(password);
            _out.write_string(server);
            _out.write_string(dbmsName);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            returnCode.value = _in.read_long();
            message.value = _in.read_string();
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // Attempts 1 to 9 swallow TRANSIENT and loop; the tenth rethrows it, so at most ten
            // requests are sent for transient failures.
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // Runs after a return, a rethrow or a retry alike, so each attempt's request is closed
            // before the next one is built or control leaves.
            if (_req != null)
               _req.close();
         }
      }
   }

   public void pingByName(String cacheName, org.omg.CORBA.IntHolder returnCode, org.omg.CORBA.StringHolder message) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("pingByName");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(cacheName);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            returnCode.value = _in.read_long();
            message.value = _in.read_string();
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
