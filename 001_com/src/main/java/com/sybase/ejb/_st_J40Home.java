/*
 * Client stub for JaguarEJB::J40Home: getJ40MetaData sends the request and decodes the reply with
 * J40MetaDataHelper.read.
 */
package com.sybase.ejb;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_J40Home extends ObjectRef implements J40Home {

   _st_J40Home(ObjectRef obj) {
      super("IDL:JaguarEJB/J40Home:1.0", obj);
   }

   public com.sybase.ejb.J40MetaData getJ40MetaData() {
      // Retries on TRANSIENT for up to 10 attempts and rethrows on the tenth; a user exception
      // comes back as UNKNOWN carrying its type, and every attempt closes its request in finally.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getJ40MetaData");
            _req.invoke();
            return com.sybase.ejb.J40MetaDataHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
