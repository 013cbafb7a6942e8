package SeldeLin;

import com.sybase.CORBA.ObjectRef;

/**
 * No operation of this interface is called anywhere, so the stub only binds the repository id.
 */
class _st_SeldeLinInterface extends ObjectRef implements SeldeLinInterface {

   _st_SeldeLinInterface(ObjectRef obj) {
      super("IDL:SeldeLin/SeldeLinInterface:1.0", obj);
   }
}
