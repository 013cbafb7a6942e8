/*
 * Proxy for a remote SessionInfo that reads the authentication status, user name, password and SSL
 * details through four requests without arguments. Each method builds a fresh request per attempt,
 * retries TRANSIENT failures for up to ten attempts and closes the request whether it returns or
 * throws. Only getSSLSessionInfo declares a user exception; the others report any user exception
 * as UNKNOWN.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_SessionInfo extends ObjectRef implements SessionInfo {

   _st_SessionInfo(ObjectRef obj) {
      super("IDL:FenreTra/SessionInfo:1.0", obj);
   }

   public int getAuthenticationStatus() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getAuthenticationStatus");
            _req.invoke();
            // An IDL long is 32 bits, matching the Java int returned.
            return _req.getInputStream().read_long();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // try_count runs from 1 to 10, so the first nine TRANSIENT failures fall through to a
            // new attempt and the tenth is rethrown.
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

   public String getName() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getName");
            _req.invoke();
            return _req.getInputStream().read_string();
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

   public String getPassword() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getPassword");
            _req.invoke();
            return _req.getInputStream().read_string();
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

   public FenreTra.SSLSessionInfo getSSLSessionInfo() throws FenreTra.SSLNotEnabledError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getSSLSessionInfo");
            _req.invoke();
            // The reply carries an object reference that the helper turns into an SSLSessionInfo.
            return FenreTra.SSLSessionInfoHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // An SSLNotEnabledError reply is rethrown as that typed exception, read from the reply
            // input; any other repository id becomes UNKNOWN.
            if (_v.type.equals(FenreTra.SSLNotEnabledErrorHelper.id()))
               throw FenreTra.SSLNotEnabledErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
