/*
 * Client stub for the MessageMover interface. move writes from, the message and to into a request,
 * which the server skeleton reads in the same order.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageMover extends ObjectRef implements MessageMover {

   _st_MessageMover(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessageMover:1.0", obj);
   }

   public void move(String from, CtsComponents.Message msg, String to) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("move");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(from);
            CtsComponents.MessageHelper.write(_out, msg);
            _out.write_string(to);
            _req.invoke();
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // A TRANSIENT failure is retried, for up to ten attempts in all; the tenth is
            // rethrown. Any other system exception leaves the loop at once, after finally closes
            // the request.
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // A user exception is rethrown as UNKNOWN carrying its type, without a retry.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
