/*
 * Client proxy for the HttpSession home: both operations send a session id and return an
 * HttpSession proxy that HttpSessionHelper reads from the reply. Both share an attempt loop that
 * retries TRANSIENT failures up to ten tries and maps user exceptions to UNKNOWN.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_HttpSessionHome extends ObjectRef implements HttpSessionHome {

   _st_HttpSessionHome(ObjectRef obj) {
      super("IDL:Jaguar/HttpSessionHome:1.0", obj);
   }

   public HttpSession create(String id) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("create");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // The id is not written as a plain CORBA string. It first goes through
            // ObjectVal.writeObject, and the resulting bytes are sent with BCD.BinaryHelper, so
            // the receiving side must decode it the same way; findByPrimaryKey encodes its id
            // identically.
            BCD.BinaryHelper.write(_out, com.sybase.CORBA.ObjectVal.writeObject(id));
            _req.invoke();
            return HttpSessionHelper.read(_req.getInputStream());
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

   public HttpSession findByPrimaryKey(String id) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("findByPrimaryKey");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            BCD.BinaryHelper.write(_out, com.sybase.CORBA.ObjectVal.writeObject(id));
            _req.invoke();
            return HttpSessionHelper.read(_req.getInputStream());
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
