/*
 * Proxy for a remote X509Certificate that returns its digest as raw bytes and its subject name as
 * a string, each through a request without arguments, retried on TRANSIENT failures for up to ten
 * attempts.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_X509Certificate extends ObjectRef implements X509Certificate {

   _st_X509Certificate(ObjectRef obj) {
      super("IDL:FenreTra/X509Certificate:1.0", obj);
   }

   public byte[] getMD5Digest() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getMD5Digest");
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // sequence<octet>: the length, then the octets
            byte[] _result = new byte[_in.read_ulong()];
            // The array was sized from the length prefix, so exactly that many octets are read; a
            // zero length yields an empty array.
            _in.read_octet_array(_result, 0, _result.length);
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // Neither operation declares user exceptions, so any reported one becomes UNKNOWN.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public String getSubjectDN() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getSubjectDN");
            _req.invoke();
            // The subject name is decoded from the reply before the finally block closes the
            // request.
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
}
