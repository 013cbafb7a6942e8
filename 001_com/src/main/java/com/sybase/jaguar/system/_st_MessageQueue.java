/*
 * Client-side proxy for a remote message queue that sends each call as one named request and
 * decodes any reply. Message ids and message bodies are marshalled through MessageIdHelper and
 * MessageHelper, and the failure text goes out as a plain string. As in the other stubs, a
 * TRANSIENT failure is retried up to ten attempts, a user exception becomes UNKNOWN with its type,
 * and the request is closed after every attempt. dequeue returns its two results through holder
 * objects rather than a return value.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageQueue extends ObjectRef implements MessageQueue {

   _st_MessageQueue(ObjectRef obj) {
      // Passes the queue interface's IDL repository id and the wrapped reference to the
      // superclass.
      super("IDL:CtsServices/MessageQueue:1.0", obj);
   }

   public byte[] newMessageId() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("newMessageId");
            _req.invoke();
            // The new id is decoded by MessageIdHelper from the reply stream.
            return MessageIdHelper.read(_req.getInputStream());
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

   public void enqueue(byte[] messageId, byte[] message) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("enqueue");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // The id is written before the body, and the remote side decodes them in that same
            // order.
            MessageIdHelper.write(_out, messageId);
            MessageHelper.write(_out, message);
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

   /**
    * Callers must pass non-null holders, because their value fields are assigned directly after
    * invoke.
    */
   public void dequeue(MessageIdHolder messageId, MessageHolder message) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("dequeue");
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // Both results come from one input stream in reply order, id first; the holders are
            // assigned only after invoke returns.
            messageId.value = MessageIdHelper.read(_in);
            message.value = MessageHelper.read(_in);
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

   public void success(byte[] messageId) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("success");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // Only the id is sent, and no reply data is read.
            MessageIdHelper.write(_out, messageId);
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

   public void failure(byte[] messageId, String message) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("failure");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            MessageIdHelper.write(_out, messageId);
            // The reason text follows the id as a CORBA string.
            _out.write_string(message);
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

   public void recover() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // Takes no arguments and reads no reply; a normal return from invoke ends the call.
            _req = __request("recover");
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
