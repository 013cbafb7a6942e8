/*
 * Client proxy for server management calls: string queries, commands with or without string
 * arguments, and a password change that returns both a boolean and a message. Each method builds a
 * request named after the operation, writes its arguments in declared order, invokes it and reads
 * any reply from the input stream. All methods share one failure policy. TRANSIENT errors restart
 * the loop with a new request until the tenth attempt. Any server user exception surfaces as
 * UNKNOWN, because none of these operations declares a typed exception.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_Management extends ObjectRef implements Management {

   _st_Management(ObjectRef obj) {
      super("IDL:Jaguar/Management:1.0", obj);
   }

   public String getServer() {
      // Each pass creates a new _Request, so a retry sends the call again from scratch. With
      // try_count starting at 1, attempts 1 to 9 swallow TRANSIENT and attempt 10 rethrows it.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getServer");
            _req.invoke();
            return _req.getInputStream().read_string();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // No user exception is declared here, so whatever the server raises is reported as an
            // UNKNOWN system exception whose message is the exception's type id.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // The null check covers the case where __request itself throws before a request
            // exists. Otherwise the request is closed on return, on retry and on exception alike.
            if (_req != null)
               _req.close();
         }
      }
   }

   public String getStatus() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("getStatus");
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

   public void refresh(String kind, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("refresh");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            // Kind is written before name, and the reply is matched by position, so swapping these
            // writes would change the meaning of the call.
            _out.write_string(kind);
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

   public void restart() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("restart");
            // This void call has no arguments. Success is signalled only by invoke returning
            // without an exception.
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

   public void shutdown() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("shutdown");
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

   public void setAdmin(String reason) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("setAdmin");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(reason);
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

   public void setReady() {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("setReady");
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

   public boolean setJagadminPassword(String oldPassword, String newPassword, String serverName, org.omg.CORBA.StringHolder msg) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("setJagadminPassword");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(oldPassword);
            _out.write_string(newPassword);
            _out.write_string(serverName);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // Reply order matters: the boolean comes first and the message second. The boolean is
            // held in _result until the message has been read. msg must be non-null, because it is
            // filled after the remote call succeeds.
            boolean _result = _in.read_boolean();
            msg.value = _in.read_string();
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
