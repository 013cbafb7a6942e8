package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;

class _st_Monitoring extends ObjectRef implements Monitoring {

   _st_Monitoring(ObjectRef obj) {
      super("IDL:Jaguar/Monitoring:1.0", obj);
   }
}
