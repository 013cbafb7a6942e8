/*
 * Proxy with no operations, tying a reference to the Storage repository id.
 */
package CtsComponents;

import com.sybase.CORBA.ObjectRef;

class _st_Storage extends ObjectRef implements Storage {

   _st_Storage(ObjectRef obj) {
      super("IDL:CtsComponents/Storage:1.0", obj);
   }
}
