package FenreTra;

import com.sybase.CORBA.ObjectRef;

/**
 * No operation of this interface is called anywhere, so the stub only binds the repository id.
 */
class _st_UserCredentials extends ObjectRef implements UserCredentials {

   _st_UserCredentials(ObjectRef obj) {
      super("IDL:FenreTra/UserCredentials:1.0", obj);
   }
}
