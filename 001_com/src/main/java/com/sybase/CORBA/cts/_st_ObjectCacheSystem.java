/*
 * Typed reference wrapper that adds no operations to ObjectRef, only its repository ID.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

class _st_ObjectCacheSystem extends ObjectRef implements ObjectCacheSystem {

   _st_ObjectCacheSystem(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/ObjectCacheSystem:1.0", obj);
   }
}
