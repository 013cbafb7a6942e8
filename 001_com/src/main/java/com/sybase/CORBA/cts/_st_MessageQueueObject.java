/*
 * Typed reference wrapper with no operations, holding only this interface's repository ID.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

class _st_MessageQueueObject extends ObjectRef implements MessageQueueObject {

   _st_MessageQueueObject(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessageQueueObject:1.0", obj);
   }
}
