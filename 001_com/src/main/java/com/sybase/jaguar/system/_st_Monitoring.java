/*
 * Client proxy for one remote counter query: it sends a group, a type, a name and a recursion
 * flag, and decodes a table of string lists. It uses the same ten-attempt TRANSIENT retry as the
 * other proxies.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_Monitoring extends ObjectRef implements Monitoring {

   _st_Monitoring(ObjectRef obj) {
      super("IDL:Jaguar/Monitoring:1.0", obj);
   }

   public String[][] getCounters(String group, String type, String name, boolean recursive) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getCounters");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(group);
            _out.write_string(type);
            _out.write_string(name);
            _out.write_boolean(recursive);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // The reply is a count followed by that many lists, each decoded by ListHelper. For
            // example, a count of 3 yields three rows, and a count of 0 yields an empty outer
            // array with nothing more read.
            String[][] _result = new String[_in.read_ulong()][];
            for (int _i = 0; _i < _result.length; _i++)
               _result[_i] = ListHelper.read(_in);
            return _result;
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
