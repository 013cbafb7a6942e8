/*
 * Client stub for the ControlService interface. control sends a command string as a remote request
 * and returns the int that the server replies with.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.UserException;
import com.sybase.CORBA._Request;

class _st_ControlService extends ObjectRef implements ControlService {
    _st_ControlService (ObjectRef obj) {
        super ("IDL:CtsServices/ControlService:1.0", obj);
    }

    /** Invoke the remote method control.
     *
     */
    public int control(String command) {
        _Request __r;
        int reply;

        // a TRANSIENT failure is retried, up to 10 attempts in total
        for (int retry_times = 1; ; retry_times++) {
            // Cleared on each attempt, so the finally block closes only a request created in this
            // pass.
            __r = null;

            try {
                __r = this.__request("control");

                __r.getOutputStream().write_string(command);
                __r.invoke();

                reply = __r.getInputStream().read_long();

                return reply;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                if (retry_times == 10) {
                    throw ex;
                }
            } catch (UserException ex) {
                // Any user exception is rethrown as a CORBA UNKNOWN carrying its type, so callers
                // see only system exceptions.
                throw new org.omg.CORBA.UNKNOWN(ex.type);
            } finally {
                if (__r != null) {
                    __r.close();
                }
            }
        }
    }
}
