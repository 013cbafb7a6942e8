/*
 * Proxy that fetches a named global property string from a remote SSLServiceProvider, opening a
 * new request per attempt and retrying only TRANSIENT failures, for up to ten attempts.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_SSLServiceProvider extends ObjectRef implements SSLServiceProvider {

   _st_SSLServiceProvider(ObjectRef obj) {
      super("IDL:FenreTra/SSLServiceProvider:1.0", obj);
   }

   public String getGlobalProperty(String property) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getGlobalProperty");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(property);
            _req.invoke();
            return _req.getInputStream().read_string();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // getGlobalProperty declares no user exception, so any in the reply surfaces as
            // UNKNOWN with its repository id.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
