package com.sybase.jaguar.servlet;

import com.sybase.CORBA.ObjectRef;

/**
 * No operation of this interface is called anywhere, so the stub only binds the repository id.
 */
class _st_ServletServiceHome extends ObjectRef implements ServletServiceHome {

   _st_ServletServiceHome(ObjectRef obj) {
      super("IDL:JaguarServlet/ServletServiceHome:1.0", obj);
   }
}
