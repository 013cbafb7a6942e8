/*
 * Client stub for a remote message service covering queue lookup, name and property listing,
 * listener and selector registration, browsing, creation and removal, and sending or publishing
 * messages. Every method follows one pattern: open a request named after the operation, write the
 * arguments in parameter order, invoke, and decode any result with the matching helper or an
 * inline loop. A TRANSIENT failure restarts the whole pattern with a new request, up to ten
 * attempts, after which it is rethrown. A server user exception becomes UNKNOWN carrying its type,
 * and the finally block closes each attempt's request.
 */
package CtsComponents;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageService extends ObjectRef implements MessageService {

   _st_MessageService(ObjectRef obj) {
      // Passes the MessageService repository id together with the reference this stub wraps.
      super("IDL:CtsComponents/MessageService:1.0", obj);
   }

   public MessageQueue getMessageQueue(String name, String qop, int flags) {
      // try_count starts at 1, so the check against 10 allows exactly ten attempts before the
      // TRANSIENT escapes.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // __request opens a new request on each loop pass, so a retry never reuses an earlier
            // request.
            _req = __request("getMessageQueue");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_string(qop);
            // flags follows the two strings as a signed long.
            _out.write_long(flags);
            _req.invoke();
            // The reply holds an object reference, decoded through MessageQueueHelper.
            return MessageQueueHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // Only TRANSIENT is retried; other system exceptions leave the loop at once, after the
            // finally block closes the request.
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // The caller receives UNKNOWN made from the user exception's type, not the exception
            // itself.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   /**
    * getNames and getListeners decode their string sequences inline rather than through a helper.
    */
   public String[] getNames(int type) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getNames");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // Only the type is sent; the reply carries the names.
            _out.write_long(type);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // The reply starts with an unsigned element count that sizes the array, for example 3
            // followed by three strings; a count of 0 returns an empty array.
            String[] _r = new String[_in.read_ulong()];
            for (int _i = 0; _i < _r.length; _i++)
               _r[_i] = _in.read_string();
            return _r;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // Because finally closes the request, getNames finishes reading every string before it
            // returns.
            if (_req != null)
               _req.close();
         }
      }
   }

   /**
    * getProperties sends type then name and decodes the reply into a Property array.
    */
   public Property[] getProperties(int type, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getProperties");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(type);
            _out.write_string(name);
            _req.invoke();
            // The property sequence is decoded by PropertiesHelper, which reads the count and then
            // each name and value.
            return PropertiesHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // The finally block runs after PropertiesHelper.read returns, so the reply is fully
            // decoded before the request closes.
            if (_req != null)
               _req.close();
         }
      }
   }

   /**
    * setProperties returns nothing; a normal invoke completes the call.
    */
   public void setProperties(int type, String name, Property[] props) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("setProperties");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(type);
            _out.write_string(name);
            // props must be non-null because PropertiesHelper.write reads its length; it is
            // written after type and name.
            PropertiesHelper.write(_out, props);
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

   public void addListener(String queue, String listener) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("addListener");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // Queue name first, then listener name, both as strings.
            _out.write_string(queue);
            _out.write_string(listener);
            _req.invoke();
            // A void operation returns as soon as invoke succeeds, which also ends the retry loop.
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
    * Only the queue name is sent; the reply is a string sequence.
    */
   public String[] getListeners(String queue) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getListeners");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queue);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // Decoded inline as in getNames: a count, then that many strings.
            String[] _r = new String[_in.read_ulong()];
            for (int _i = 0; _i < _r.length; _i++)
               _r[_i] = _in.read_string();
            return _r;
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

   public void removeListener(String queue, String listener) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // removeListener sends the same argument order as addListener.
            _req = __request("removeListener");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queue);
            _out.write_string(listener);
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

   public void addSelector(String queue, String selector) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("addSelector");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // addSelector and removeSelector send the same pair, queue then selector, and differ
            // only in the operation name.
            _out.write_string(queue);
            _out.write_string(selector);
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

   public void removeSelector(String queue, String selector) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("removeSelector");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queue);
            _out.write_string(selector);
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

   public Message[] list(String name, String selector, MessageKey startKey, int count) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("list");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_string(selector);
            // The start key is marshalled between selector and count; count follows as a signed
            // long.
            MessageKeyHelper.write(_out, startKey);
            _out.write_long(count);
            _req.invoke();
            // The result is a Message sequence decoded by MessageSeqHelper, as in the queue stub.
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

   public void create(int type, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("create");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // create and destroy share the argument layout, type then name; only the operation
            // name sent differs.
            _out.write_long(type);
            _out.write_string(name);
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

   public void destroy(int type, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("destroy");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(type);
            _out.write_string(name);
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

   public void send(String queue, Message msg, int options) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("send");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queue);
            // The message is marshalled between the queue name and the options, so all three must
            // keep this order.
            MessageHelper.write(_out, msg);
            _out.write_long(options);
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

   public void publish(String topic, Message msg, int options) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("publish");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(topic);
            // publish sends topic, message and options in the same layout as send.
            MessageHelper.write(_out, msg);
            _out.write_long(options);
            _req.invoke();
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // As in the other methods, a TRANSIENT on an early attempt repeats the publish with a
            // freshly marshalled request.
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
