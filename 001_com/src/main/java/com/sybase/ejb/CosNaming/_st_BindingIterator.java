/*
 * Client reference to a binding iterator, built from an existing reference and tagged with the
 * iterator's repository id.
 */
package com.sybase.ejb.CosNaming;

import com.sybase.CORBA.ObjectRef;

class _st_BindingIterator extends ObjectRef implements BindingIterator {

   _st_BindingIterator(ObjectRef obj) {
      super("IDL:omg.org/CosNaming/BindingIterator:1.0", obj);
   }
}
