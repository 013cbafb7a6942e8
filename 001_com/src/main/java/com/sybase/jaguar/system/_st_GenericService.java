/*
 * Wraps an ObjectRef as a GenericService proxy that declares no operations.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

class _st_GenericService extends ObjectRef implements GenericService {

   _st_GenericService(ObjectRef obj) {
      super("IDL:Jaguar/GenericService:1.0", obj);
   }
}
