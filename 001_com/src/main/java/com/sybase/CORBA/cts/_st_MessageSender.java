/*
 * Client stub whose send() writes a queue name and a CtsComponents.Message into a "send" request
 * and invokes it without reading a reply value. Each TRANSIENT failure closes the request and
 * builds a new one, so the arguments are marshalled again on every attempt, up to ten.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageSender extends ObjectRef implements MessageSender {

   _st_MessageSender(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessageSender:1.0", obj);
   }

   public void send(String queue, CtsComponents.Message msg) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("send");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queue);
            CtsComponents.MessageHelper.write(_out, msg);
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
