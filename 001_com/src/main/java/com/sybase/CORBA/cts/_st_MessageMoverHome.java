/*
 * Client stub for a home object: create() sends a "create" request with no arguments and reads the
 * reply through MessageMoverHelper as a MessageMover reference. A call that fails with TRANSIENT
 * is rebuilt and resent, up to ten attempts in all.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageMoverHome extends ObjectRef implements MessageMoverHome {

   _st_MessageMoverHome(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessageMoverHome:1.0", obj);
   }

   public MessageMover create() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("create");
            _req.invoke();
            return MessageMoverHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // A user exception ends the call at once, with no retry, and surfaces as UNKNOWN built
            // from its type field.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
