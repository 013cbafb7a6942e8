package FenreTra;

import com.sybase.CORBA.ObjectRef;

/**
 * No operation of this interface is called anywhere, so the stub only binds the repository id.
 */
class _st_AuthService extends ObjectRef implements AuthService {

   _st_AuthService(ObjectRef obj) {
      super("IDL:FenreTra/AuthService:1.0", obj);
   }
}
