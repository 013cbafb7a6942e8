/*
 * Client stub that forwards onMessage to a remote listener. It marshals the message and invokes
 * the request, retries on TRANSIENT for up to ten attempts, and reports server user exceptions as
 * UNKNOWN.
 */
package CtsComponents;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageListener extends ObjectRef implements MessageListener {

   _st_MessageListener(ObjectRef obj) {
      super("IDL:CtsComponents/MessageListener:1.0", obj);
   }

   public void onMessage(Message message) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("onMessage");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            MessageHelper.write(_out, message);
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
            // Each attempt closes its own request, whether it returned, failed or is about to be
            // retried.
            if (_req != null)
               _req.close();
         }
      }
   }
}
