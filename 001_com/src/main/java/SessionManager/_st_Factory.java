/*
 * Client stub for Factory; it has no operations, only its repository id.
 */
package SessionManager;

import com.sybase.CORBA.ObjectRef;

class _st_Factory extends ObjectRef implements Factory {

   _st_Factory(ObjectRef obj) {
      super("IDL:SessionManager/Factory:1.0", obj);
   }
}
