package FenreTra;

import com.sybase.CORBA.ObjectRef;

/**
 * No operation of this interface is called anywhere, so the stub only binds the repository id.
 */
class _st_SSLCallback extends ObjectRef implements SSLCallback {

   _st_SSLCallback(ObjectRef obj) {
      super("IDL:FenreTra/SSLCallback:1.0", obj);
   }
}
