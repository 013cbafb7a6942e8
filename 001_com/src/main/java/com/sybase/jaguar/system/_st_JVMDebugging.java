/*
 * Wraps an ObjectRef as a JVMDebugging proxy that declares no operations.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

class _st_JVMDebugging extends ObjectRef implements JVMDebugging {

   _st_JVMDebugging(ObjectRef obj) {
      super("IDL:Jaguar/JVMDebugging:1.0", obj);
   }
}
