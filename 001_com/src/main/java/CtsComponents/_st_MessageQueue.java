/*
 * Client stub for a remote message queue. Each method opens a request named after the operation,
 * writes its arguments in a fixed order and invokes it; where there is a result, it reads a
 * Message sequence back. Every call retries with a fresh request on TRANSIENT and gives up on the
 * tenth attempt. A server user exception is mapped to UNKNOWN carrying that exception's type.
 */
package CtsComponents;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageQueue extends ObjectRef implements MessageQueue {

   _st_MessageQueue(ObjectRef obj) {
      super("IDL:CtsComponents/MessageQueue:1.0", obj);
   }

   public Message[] receive(int maximum, int timeout) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("receive");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // Arguments go out in declaration order, maximum then timeout, both as signed longs.
            _out.write_long(maximum);
            _out.write_long(timeout);
            _req.invoke();
            return MessageSeqHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // On attempts 1 to 9 the TRANSIENT is swallowed and control falls through to the next
            // loop pass; the TRANSIENT from attempt 10 is rethrown to the caller.
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // A user exception from the server is not passed on as such; the caller sees UNKNOWN
            // built from its type.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // Runs on every pass, so the request from a retried attempt is closed before the next
            // one is opened.
            if (_req != null)
               _req.close();
         }
      }
   }

   public Message[] flush(int maximum, int timeout) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("flush");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(maximum);
            _out.write_long(timeout);
            _req.invoke();
            return MessageSeqHelper.read(_req.getInputStream());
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

   public void acknowledge(MessageKey key) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("acknowledge");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            MessageKeyHelper.write(_out, key);
            _req.invoke();
            return ;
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

   public void close() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("close");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // close sends no arguments; the output stream is fetched but left empty.
            _req.invoke();
            return ;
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
