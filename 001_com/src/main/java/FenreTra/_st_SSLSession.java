package FenreTra;

import com.sybase.CORBA.ObjectRef;

/**
 * No operation of this interface is called anywhere, so the stub only binds the repository id.
 */
class _st_SSLSession extends ObjectRef implements SSLSession {

   _st_SSLSession(ObjectRef obj) {
      super("IDL:FenreTra/SSLSession:1.0", obj);
   }
}
