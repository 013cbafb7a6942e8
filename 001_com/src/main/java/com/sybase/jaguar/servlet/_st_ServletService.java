/*
 * Wraps an ObjectRef under the ServletService repository id; the interface declares no operations.
 */
package com.sybase.jaguar.servlet;

import com.sybase.CORBA.ObjectRef;

class _st_ServletService extends ObjectRef implements ServletService {

   _st_ServletService(ObjectRef obj) {
      super("IDL:JaguarServlet/ServletService:1.0", obj);
   }
}
