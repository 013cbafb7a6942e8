/*
 * Client stub whose publish() writes a topic string, a CtsComponents.Message and an options long,
 * in that order, into a "publish" request and invokes it without reading a reply value. A
 * TRANSIENT failure discards the request and marshals everything again into a new one, up to ten
 * attempts. A user exception becomes UNKNOWN.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessagePublisher extends ObjectRef implements MessagePublisher {

   _st_MessagePublisher(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessagePublisher:1.0", obj);
   }

   public void publish(String topic, CtsComponents.Message msg, int options) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("publish");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(topic);
            CtsComponents.MessageHelper.write(_out, msg);
            _out.write_long(options);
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
