/*
 * Proxy that sends a start request with a component name and a thread value to a remote
 * ThreadManager, retrying TRANSIENT failures for up to ten attempts.
 */
package CtsComponents;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_ThreadManager extends ObjectRef implements ThreadManager {

   _st_ThreadManager(ObjectRef obj) {
      super("IDL:CtsComponents/ThreadManager:1.0", obj);
   }

   public void start(String component, com.sybase.CORBA.cts.Thread thread) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("start");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(component);
            // Arguments go on the stream in parameter order, component before thread; swapping
            // them would change the wire layout.
            com.sybase.CORBA.cts.ThreadHelper.write(_out, thread);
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
