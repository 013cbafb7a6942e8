/*
 * Wraps an ObjectRef as a JavaInit proxy that declares no operations.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

class _st_JavaInit extends ObjectRef implements JavaInit {

   _st_JavaInit(ObjectRef obj) {
      super("IDL:Jaguar/JavaInit:1.0", obj);
   }
}
