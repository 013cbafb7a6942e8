/*
 * Proxy for a remote SSLSessionInfo that returns the peer certificate as an X509Certificate
 * reference or a named property as a string. Both methods retry TRANSIENT failures for up to ten
 * attempts and rethrow the one user exception each declares as its typed class, turning any other
 * into UNKNOWN.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_SSLSessionInfo extends ObjectRef implements SSLSessionInfo {

   _st_SSLSessionInfo(ObjectRef obj) {
      super("IDL:FenreTra/SSLSessionInfo:1.0", obj);
   }

   public FenreTra.X509Certificate getPeerCertificate() throws FenreTra.NoCertificateException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getPeerCertificate");
            _req.invoke();
            // The reply holds an object reference that the helper turns into an X509Certificate.
            return FenreTra.X509CertificateHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // The reply's repository id picks the case: a match with NoCertificateException has
            // the helper build it from the reply input and throws it, and anything else falls
            // through to UNKNOWN.
            if (_v.type.equals(FenreTra.NoCertificateExceptionHelper.id()))
               throw FenreTra.NoCertificateExceptionHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public String getProperty(String property) throws FenreTra.InvalidPropertyException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getProperty");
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
            // Same dispatch as for the certificate, keyed on InvalidPropertyException.
            if (_v.type.equals(FenreTra.InvalidPropertyExceptionHelper.id()))
               throw FenreTra.InvalidPropertyExceptionHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
