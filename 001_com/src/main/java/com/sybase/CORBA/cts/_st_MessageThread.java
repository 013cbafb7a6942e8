/*
 * Client stub whose init() writes two strings, method then param, into an "init" request and
 * invokes it without reading a reply value.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageThread extends ObjectRef implements MessageThread {

   _st_MessageThread(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessageThread:1.0", obj);
   }

   public void init(String method, String param) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("init");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(method);
            _out.write_string(param);
            _req.invoke();
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // Nine TRANSIENT failures are absorbed and retried. The tenth propagates to the
            // caller. Other system exceptions are not caught and end the call at once, though
            // finally still closes the request.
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
