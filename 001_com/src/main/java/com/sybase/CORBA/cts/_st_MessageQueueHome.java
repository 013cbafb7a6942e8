/*
 * Client stub for a home whose create() writes a queue name, a flags long and an access key byte
 * array into a "create" request. It reads the reply as a CtsComponents.MessageQueue reference. A
 * call that fails with TRANSIENT is retried with a newly built request, at most ten attempts in
 * total.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageQueueHome extends ObjectRef implements MessageQueueHome {

   _st_MessageQueueHome(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessageQueueHome:1.0", obj);
   }

   public CtsComponents.MessageQueue create(String name, int flags, byte[] accessKey) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("create");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_long(flags);
            // The key bytes are written by BCD.BinaryHelper, after the name and the flags.
            BCD.BinaryHelper.write(_out, accessKey);
            _req.invoke();
            return CtsComponents.MessageQueueHelper.read(_req.getInputStream());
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
