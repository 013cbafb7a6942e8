/*
 * Stub reference that types an existing ObjectRef as IDL:Jaguar/ServertoJava:1.0.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

class _st_ServertoJava extends ObjectRef implements ServertoJava {

   _st_ServertoJava(ObjectRef obj) {
      super("IDL:Jaguar/ServertoJava:1.0", obj);
   }
}
