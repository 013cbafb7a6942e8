/*
 * Client-side proxy for the FileViewer interface that forwards each call to a remote object as a
 * CORBA-style request. Each method names the operation, writes its arguments in order to the
 * request's output stream, invokes it and decodes the reply from the input stream. Every method
 * wraps that exchange in the same loop: it retries while the call fails with TRANSIENT, up to ten
 * attempts, turns a user exception into UNKNOWN carrying its type, and closes the request after
 * each attempt. The proxy keeps no state beyond the wrapped reference, so it imposes no call order
 * of its own.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_FileViewer extends ObjectRef implements FileViewer {

   _st_FileViewer(ObjectRef obj) {
      // Passes the interface's IDL repository id and the reference being wrapped to the
      // superclass.
      super("IDL:Jaguar/FileViewer:1.0", obj);
   }

   public int initialize() {
      // try_count starts at 1, so a TRANSIENT on attempts 1 to 9 falls through to the next
      // iteration and only the tenth rethrows it, giving at most ten attempts; any other runtime
      // exception leaves at once.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // A fresh request is built on every pass because the previous one was already closed
            // in finally.
            _req = __request("initialize");
            _req.invoke();
            // The reply is a single CORBA long, a 32-bit int, read straight from the input stream.
            return _req.getInputStream().read_long();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // The null check covers a failure inside __request before any request exists; because
            // finally runs on every pass, a request is closed before the retry that follows it.
            if (_req != null)
               _req.close();
         }
      }
   }

   public int[] logFileIds() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("logFileIds");
            _req.invoke();
            // Decoding the id sequence, including its length, is left to LogFileIdHelper.
            return LogFileIdHelper.read(_req.getInputStream());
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

   public String logName(int logFileId) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("logName");
            // The id goes out as a 32-bit long, the only argument, written before invoke.
            _req.getOutputStream().write_long(logFileId);
            _req.invoke();
            return _req.getInputStream().read_string();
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

   public int size(int logFileId) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("size");
            _req.getOutputStream().write_long(logFileId);
            _req.invoke();
            return _req.getInputStream().read_long();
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

   public int getPosition(int logFileId, int line, int column) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getPosition");
            // Arguments must be written as logFileId, line, column to match the remote signature;
            // swapping two writes would silently send line as column.
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(logFileId);
            _out.write_long(line);
            _out.write_long(column);
            _req.invoke();
            return _req.getInputStream().read_long();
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

   public int setPosition(int logFileId, int line, int column) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // Same three arguments and order as getPosition; the reply is again one long.
            _req = __request("setPosition");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(logFileId);
            _out.write_long(line);
            _out.write_long(column);
            _req.invoke();
            return _req.getInputStream().read_long();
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

   public String text(int logFileId, int line, int column) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("text");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_long(logFileId);
            _out.write_long(line);
            _out.write_long(column);
            _req.invoke();
            // The reply here is a CORBA string rather than a long.
            return _req.getInputStream().read_string();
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

   public void destroy() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("destroy");
            _req.invoke();
            // No reply payload is read; a normal return from invoke counts as success.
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
