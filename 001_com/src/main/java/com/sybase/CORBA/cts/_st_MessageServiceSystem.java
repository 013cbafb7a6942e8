/*
 * Client stub for a message service interface. Each public method turns one call into a remote
 * request named after the method and writes its arguments to the request's output stream in
 * parameter order. It then invokes the request and, where the operation has a result, unmarshals
 * the reply before returning. Every method runs the same loop: a new request per attempt, closed
 * in finally, TRANSIENT retried until the tenth attempt, and com.sybase.CORBA.UserException
 * rethrown as org.omg.CORBA.UNKNOWN. The class declares no fields of its own and imposes no order
 * on its calls.
 */
package com.sybase.CORBA.cts;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_MessageServiceSystem extends ObjectRef implements MessageServiceSystem {

   _st_MessageServiceSystem(ObjectRef obj) {
      super("IDL:CtsComponentsInternal/MessageServiceSystem:1.0", obj);
   }

   /**
    * Writes name, qop and flags in that order. The receiving side reads them in the same order, so
    * the writes must follow the operation's parameter list exactly.
    */
   public CtsComponents.MessageQueue getMessageQueue(String name, String qop, int flags) {
      // try_count counts attempts from 1. The loop has no exit test and is left only by a return
      // or a throw.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // Each attempt needs a new request, because the previous one was closed in finally, so
            // the arguments are written again.
            _req = __request("getMessageQueue");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_string(qop);
            _out.write_long(flags);
            _req.invoke();
            // The reply is unmarshalled inside try. The return value is therefore complete before
            // finally closes the request.
            return CtsComponents.MessageQueueHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // TRANSIENT on attempts 1 to 9 falls through to the next iteration straight away. On
            // attempt 10 the same exception is rethrown, so a caller sees at most ten invocations.
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // A user exception is not retried. It is replaced by UNKNOWN carrying its type, and
            // the original exception object is not attached.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // _req stays null when __request itself throws, and then there is nothing to close.
            if (_req != null)
               _req.close();
         }
      }
   }

   /**
    * Writes the type as a long and decodes the reply by hand as a string sequence: a ulong count
    * followed by that many strings.
    */
   public String[] getNames(int type) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getNames");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(type);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // The count sizes the array. A reply of count 2 then "a" and "b" gives {"a", "b"}, and
            // a count of 0 gives an empty array with no strings read.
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

   /**
    * Writes type then name, and reads the whole reply through PropertiesHelper into a Property
    * array.
    */
   public CtsComponents.Property[] getProperties(int type, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getProperties");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(type);
            _out.write_string(name);
            _req.invoke();
            return CtsComponents.PropertiesHelper.read(_req.getInputStream());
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
    * Writes type, name and the props array through PropertiesHelper. No reply value is read, so
    * success shows only as the absence of an exception.
    */
   public void setProperties(int type, String name, CtsComponents.Property[] props) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("setProperties");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(type);
            _out.write_string(name);
            CtsComponents.PropertiesHelper.write(_out, props);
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
    * Sends queue first, then listener, as two strings, and returns as soon as invoke completes.
    */
   public void addListener(String queue, String listener) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("addListener");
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

   /**
    * Decodes the reply the same way getNames does, a ulong count then that many strings, with the
    * queue string as the only argument.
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
            // An empty listener sequence in the reply yields a zero-length array, not null.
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

   /**
    * Same two strings in the same order as addListener, sent under the operation name
    * removeListener.
    */
   public void removeListener(String queue, String listener) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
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

   /**
    * Sends the queue name and the selector text as plain strings. Nothing parses the selector on
    * this side before it is sent.
    */
   public void addSelector(String queue, String selector) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("addSelector");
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

   /**
    * Same argument layout as addSelector, sent as removeSelector.
    */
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

   /**
    * Writes name and selector, then startKey through MessageKeyHelper, then count as a long. It
    * reads the reply through MessageSeqHelper as a Message array.
    */
   public CtsComponents.Message[] list(String name, String selector, CtsComponents.MessageKey startKey, int count) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("list");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_string(selector);
            CtsComponents.MessageKeyHelper.write(_out, startKey);
            _out.write_long(count);
            _req.invoke();
            return CtsComponents.MessageSeqHelper.read(_req.getInputStream());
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
    * Takes a type long and a name and returns nothing. It shares the operation name create with
    * the home stubs, but writes different arguments.
    */
   public void create(int type, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("create");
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

   /**
    * Same two arguments as create, type then name, sent as destroy with no result read.
    */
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

   /**
    * Writes the destination string and the message, then returns the boolean carried in the reply.
    */
   public boolean insert(String to, CtsComponents.Message msg) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("insert");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(to);
            CtsComponents.MessageHelper.write(_out, msg);
            _req.invoke();
            return _req.getInputStream().read_boolean();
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
    * Identifies the message by the queue string plus a MessageKey, and returns the reply's
    * boolean.
    */
   public boolean delete(String from, CtsComponents.MessageKey exact) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("delete");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(from);
            CtsComponents.MessageKeyHelper.write(_out, exact);
            _req.invoke();
            return _req.getInputStream().read_boolean();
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
    * Unlike delete, writes the whole Message rather than a key, and reads no result.
    */
   public void delete2(String qname, CtsComponents.Message msg) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("delete2");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(qname);
            CtsComponents.MessageHelper.write(_out, msg);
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
    * Writes node as a long, then the name and value strings. No result is read.
    */
   public void insertProps(int node, String name, String value) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("insertProps");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(node);
            _out.write_string(name);
            _out.write_string(value);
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
    * Same arguments as insertProps, but it returns the boolean read from the reply.
    */
   public boolean updateProps(int node, String name, String value) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("updateProps");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(node);
            _out.write_string(name);
            _out.write_string(value);
            _req.invoke();
            return _req.getInputStream().read_boolean();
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
    * Writes node and name and returns the reply's boolean.
    */
   public boolean deleteProps(int node, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("deleteProps");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(node);
            _out.write_string(name);
            _req.invoke();
            return _req.getInputStream().read_boolean();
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
    * Marshals an object reference through MessageListenerHelper first, then the original string,
    * then the message.
    */
   public void notify(CtsComponents.MessageListener proxy, String original, CtsComponents.Message message) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("notify");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            CtsComponents.MessageListenerHelper.write(_out, proxy);
            _out.write_string(original);
            CtsComponents.MessageHelper.write(_out, message);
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
    * Sends a single server string and reads no reply value.
    */
   public void running(String server) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("running");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(server);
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
    * Sends method and param as plain string data. Nothing is resolved or called locally.
    */
   public void call(String method, String param) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("call");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(method);
            _out.write_string(param);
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
    * Writes three arguments: the queue string, the message and an options long.
    * _st_MessageSender.send writes only the first two.
    */
   public void send(String queue, CtsComponents.Message msg, int options) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("send");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queue);
            CtsComponents.MessageHelper.write(_out, msg);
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

   /**
    * Same layout as send with a topic in place of the queue, matching _st_MessagePublisher.publish
    * on the wire.
    */
   public void publish(String topic, CtsComponents.Message msg, int options) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("publish");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(topic);
            CtsComponents.MessageHelper.write(_out, msg);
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

   /**
    * Writes a destination string and a message, as insert does, but reads no boolean back.
    */
   public void add(String to, CtsComponents.Message msg) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("add");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(to);
            CtsComponents.MessageHelper.write(_out, msg);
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
    * Writes the queue name, then the access key byte array through BCD.BinaryHelper. The only
    * result is completing without an exception.
    */
   public void check(String queueName, byte[] accessKey) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("check");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queueName);
            BCD.BinaryHelper.write(_out, accessKey);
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
    * Sends only the queue name as the remote operation close. This is separate from _req.close()
    * in finally, which releases the local request.
    */
   public void close(String queueName) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("close");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(queueName);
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
    * Writes name, count, timeout and flags as a string and three longs, in that order.
    */
   public CtsComponents.Message[] receive(String name, int count, int timeout, int flags) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("receive");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_long(count);
            _out.write_long(timeout);
            _out.write_long(flags);
            _req.invoke();
            // The reply is decoded through MessageSeqHelper into a Message array.
            return CtsComponents.MessageSeqHelper.read(_req.getInputStream());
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
    * Sends a single name string and reads no reply value.
    */
   public void recover(String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("recover");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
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

   /**
    * Writes the name, the MessageKey through MessageKeyHelper, and acknowledge as a CORBA boolean.
    */
   public void unlock(String name, CtsComponents.MessageKey key, boolean acknowledge) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("unlock");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            CtsComponents.MessageKeyHelper.write(_out, key);
            _out.write_boolean(acknowledge);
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
