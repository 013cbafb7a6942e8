/*
 * Client proxy for repository operations: reading and writing named entries and their properties,
 * listing items and files, moving raw bytes by offset, copying, installing, syncing and managing
 * saved versions. Every method has the same shape: a request named after the operation, arguments
 * written in parameter order, invoke, then reply decoding. This sits inside a loop that retries
 * TRANSIENT failures up to ten attempts and always closes the request. Where an operation declares
 * a typed exception, the user exception's type id is compared with the helper's id and the
 * matching exception is read from its stream; any other id becomes UNKNOWN.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_Repository extends ObjectRef implements Repository {

   _st_Repository(ObjectRef obj) {
      super("IDL:Jaguar/Repository:1.0", obj);
   }

   public void define(String kind, String name, Property[] props) throws UpdateError {
      // try_count counts attempts from 1, so TRANSIENT is swallowed on attempts 1 through 9 and
      // rethrown on attempt 10. Each attempt creates and marshals a fresh request.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("define");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            // Properties use this package's PropertiesHelper, not the CtsComponents helper used by
            // the session proxy. They are written after kind and name, in that order.
            PropertiesHelper.write(_out, props);
            _req.invoke();
            // A void call returns right after invoke. Reaching this point means the server raised
            // no user exception for the definition.
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // Only an exception whose type id equals UpdateErrorHelper.id() is rethrown as
            // UpdateError, decoded from the exception's input stream.
            if (_v.type.equals(UpdateErrorHelper.id()))
               throw UpdateErrorHelper.read(_v.input);
            // This is thrown for any other user exception type, with the type id kept as the
            // UNKNOWN message.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // This runs on return, retry and throw alike. The null check skips closing when
            // __request failed before producing a request.
            if (_req != null)
               _req.close();
         }
      }
   }

   public boolean exists(String kind, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("exists");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            _req.invoke();
            // The answer is a single boolean read straight from the reply. This operation declares
            // no checked exception, so every user exception becomes UNKNOWN.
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

   public Property[] lookup(String kind, String name) throws LookupError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("lookup");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            _req.invoke();
            // The whole reply is one property sequence decoded by PropertiesHelper.
            return PropertiesHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // LookupError is matched by type id in the same way UpdateError is matched for
            // updates.
            if (_v.type.equals(LookupErrorHelper.id()))
               throw LookupErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public void remove(String kind, String name) throws UpdateError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // This has the same operation name as the session proxy's remove, but here it sends
            // kind and name and can raise UpdateError.
            _req = __request("remove");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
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
            if (_v.type.equals(UpdateErrorHelper.id()))
               throw UpdateErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public String[][] items(String type, String prefix) throws LookupError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("items");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(type);
            _out.write_string(prefix);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // The reply is a count followed by that many string lists. A count of 2 allocates two
            // rows, each filled by ListHelper.read in turn; a count of 0 returns an empty outer
            // array without reading further.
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
            if (_v.type.equals(LookupErrorHelper.id()))
               throw LookupErrorHelper.read(_v.input);
            // items, files and get all map LookupError in this same way.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public String[] files(String kind, String name, String[] args, ListHolder warnings) throws LookupError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("files");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            // args travels as a single string list after kind and name.
            ListHelper.write(_out, args);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // The reply holds two lists in order: the result first, then the warnings, which go
            // into the holder. warnings must be non-null, since it is written only after invoke
            // returns.
            String[] _result = ListHelper.read(_in);
            warnings.value = ListHelper.read(_in);
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            if (_v.type.equals(LookupErrorHelper.id()))
               throw LookupErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   /**
    * Sends a name, an offset and a length, and returns the bytes the reply carries.
    */
   public byte[] get(String name, int offset, int bytes) throws LookupError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("get");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            // offset and bytes go out as CORBA longs, so each is a 32-bit signed int.
            _out.write_long(offset);
            _out.write_long(bytes);
            _req.invoke();
            // The reply is one binary sequence decoded by BCD.BinaryHelper. Its length is returned
            // as received and is not checked against the requested bytes.
            return BCD.BinaryHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            if (_v.type.equals(LookupErrorHelper.id()))
               throw LookupErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   /**
    * Mirrors get in shape: it sends a name, an offset and a byte array, and returns nothing.
    */
   public void put(String name, int offset, byte[] data, boolean more) throws UpdateError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("put");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_long(offset);
            // Argument order is name, offset, data bytes, then the more flag. The reply stream is
            // positional, so this order must match what the server reads.
            BCD.BinaryHelper.write(_out, data);
            _out.write_boolean(more);
            _req.invoke();
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            if (_v.type.equals(UpdateErrorHelper.id()))
               throw UpdateErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public void copy(String kind, String fromName, String toName) throws UpdateError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("copy");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            // fromName is written before toName, so swapping the parameters would send them in the
            // opposite roles.
            _out.write_string(fromName);
            _out.write_string(toName);
            _req.invoke();
            return ;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            if (_v.type.equals(UpdateErrorHelper.id()))
               throw UpdateErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public void sync(String kind, String name, String[] options, ListHolder msgs) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("sync");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            // options goes as one list, and messages come back as a list in the msgs holder, which
            // must be non-null. No typed exception is declared, so user exceptions become UNKNOWN.
            ListHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            msgs.value = ListHelper.read(_in);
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

   public boolean install(String sourceKind, String sourceName, String targetKind, String targetName) throws UpdateError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("install");
            // Four strings go out in the order source kind, source name, target kind, target name,
            // and a single boolean comes back.
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(sourceKind);
            _out.write_string(sourceName);
            _out.write_string(targetKind);
            _out.write_string(targetName);
            _req.invoke();
            return _req.getInputStream().read_boolean();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            if (_v.type.equals(UpdateErrorHelper.id()))
               throw UpdateErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public boolean uninstall(String sourceKind, String sourceName, String targetKind, String targetName, boolean removeAll) throws UpdateError {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("uninstall");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(sourceKind);
            _out.write_string(sourceName);
            _out.write_string(targetKind);
            _out.write_string(targetName);
            // These are the same four strings as install, followed by the removeAll flag. The
            // boolean reply is returned unchanged.
            _out.write_boolean(removeAll);
            _req.invoke();
            return _req.getInputStream().read_boolean();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            if (_v.type.equals(UpdateErrorHelper.id()))
               throw UpdateErrorHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }

   public String[][] listVersions(String kind, String name) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("listVersions");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // This is decoded like items: a count, then that many ListHelper lists, one per row.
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

   public String saveMajorVersion(String kind, String name, String comment) {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // Sends kind, name and comment as strings and returns the single string from the
            // reply.
            _req = __request("saveMajorVersion");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            _out.write_string(comment);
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

   public String saveMinorVersion(String kind, String name, String comment) {
      // This is identical to saveMajorVersion apart from the operation name sent, so the two must
      // stay in step if the argument list changes.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("saveMinorVersion");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            _out.write_string(comment);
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

   public boolean restoreVersion(String kind, String name, int major, int minor) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("restoreVersion");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            // major and minor are sent as 32-bit CORBA longs after kind and name, and the boolean
            // reply is returned directly.
            _out.write_long(major);
            _out.write_long(minor);
            _req.invoke();
            return _req.getInputStream().read_boolean();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // This method is the only one here that maps JaguarException. Every other user
            // exception id becomes UNKNOWN.
            if (_v.type.equals(JaguarExceptionHelper.id()))
               throw JaguarExceptionHelper.read(_v.input);
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            if (_req != null)
               _req.close();
         }
      }
   }
}
