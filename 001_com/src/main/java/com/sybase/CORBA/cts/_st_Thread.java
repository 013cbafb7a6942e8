/*
 * Operation-free reference wrapper holding only this interface's repository ID.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;

class _st_Thread extends ObjectRef implements Thread {

   _st_Thread(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/Thread:1.0", obj);
   }
}
