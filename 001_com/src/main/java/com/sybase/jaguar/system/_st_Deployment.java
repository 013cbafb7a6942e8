/*
 * Client stub for the Deployment interface, covering temporary file reads, writes and deletes by
 * offset, entity deployment and export, XML configuration, and code generation. Every method
 * follows one pattern: it builds a request, writes the arguments in declaration order, invokes,
 * then reads the result and any out values in the server's reply order. A TRANSIENT failure
 * retries the whole call for up to ten attempts. A user exception whose type is JaguarException's
 * repository id is decoded and rethrown, and any other becomes UNKNOWN. Each attempt's request is
 * closed in finally.
 */
package com.sybase.jaguar.system;

import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA._Request;

class _st_Deployment extends ObjectRef implements Deployment {

   /**
    * The stub is built around an existing ObjectRef together with this interface's repository id.
    */
   _st_Deployment(ObjectRef obj) {
      super("IDL:Jaguar/Deployment:1.0", obj);
   }

   public byte[] getTemporaryFile(String name, int offset, int length) throws JaguarException {
      // The loop counts attempts from 1 and has no exit condition of its own: it ends by returning
      // a result or by an exception escaping the catch blocks.
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // A new request is created on every attempt, so a retry re-marshals the name, offset
            // and length from scratch.
            _req = __request("getTemporaryFile");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            // offset and length travel as 32-bit IDL longs, in that order, after the name.
            _out.write_long(offset);
            _out.write_long(length);
            _req.invoke();
            // BCD.BinaryHelper decodes the reply body; the finally block still closes the request
            // after this value is read.
            return BCD.BinaryHelper.read(_req.getInputStream());
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            // TRANSIENT on attempts 1 to 9 is swallowed and the loop goes round again; on the
            // tenth it propagates to the caller.
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            // The user exception's type string is compared with JaguarException's repository id.
            // On a match, its errorCode long is read from the exception's input stream and the
            // rebuilt exception is thrown.
            if (_v.type.equals(JaguarExceptionHelper.id()))
               throw JaguarExceptionHelper.read(_v.input);
            // The throws clause declares only JaguarException, so any other user exception type
            // becomes UNKNOWN carrying that type string.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // Runs after every return, throw or retry, so each attempt's request is closed before
            // the next one is built.
            if (_req != null)
               _req.close();
         }
      }
   }

   /**
    * Writes the name, extension, offset, data bytes and more flag in that order, then returns the
    * single string the server replies with.
    */
   public String putTemporaryFile(String name, String extension, int offset, byte[] data, boolean more) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("putTemporaryFile");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _out.write_string(extension);
            _out.write_long(offset);
            // The byte array is written by BCD.BinaryHelper, matching how the getTemporaryFile
            // reply is read.
            BCD.BinaryHelper.write(_out, data);
            _out.write_boolean(more);
            _req.invoke();
            return _req.getInputStream().read_string();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   /**
    * Sends only the name and returns the server's boolean reply; errors get the same retry and
    * JaguarException handling as above.
    */
   public boolean deleteTemporaryFile(String name) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("deleteTemporaryFile");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(name);
            _req.invoke();
            return _req.getInputStream().read_boolean();
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   /**
    * Sends the file name and options, then reads a boolean result followed by a log string into
    * the caller's holder.
    */
   public boolean deployEntity(String fileName, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("deployEntity");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(fileName);
            // options goes out as a counted sequence of name/value pairs through PropertiesHelper;
            // an empty array sends count 0.
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            // The result is read before the log because the reply carries them in that order; the
            // holders change only after invoke has returned.
            boolean _result = _in.read_boolean();
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   /**
    * Like deployEntity, but addressed by kind and name, and the reply has two strings after the
    * boolean: exportFile, then log.
    */
   public boolean exportEntity(String kind, String name, Property[] options, org.omg.CORBA.StringHolder exportFile, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("exportEntity");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            boolean _result = _in.read_boolean();
            exportFile.value = _in.read_string();
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   /**
    * Same wire shape as deployEntity: the file name and options go out, and a boolean and the log
    * come back.
    */
   public boolean configureWithXML(String fileName, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("configureWithXML");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(fileName);
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            boolean _result = _in.read_boolean();
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   /**
    * Same wire shape as exportEntity, with tempFile taking the place of exportFile in the reply.
    */
   public boolean createXMLConfigFile(String kind, String name, Property[] options, org.omg.CORBA.StringHolder tempFile, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("createXMLConfigFile");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            boolean _result = _in.read_boolean();
            tempFile.value = _in.read_string();
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   /**
    * generateStubs, generateSkeletons and generateStubsAndSkeletons share one wire shape: kind,
    * name and options go out, and a boolean plus the log come back. They differ only in the
    * operation name given to the request.
    */
   public boolean generateStubs(String kind, String name, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("generateStubs");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            boolean _result = _in.read_boolean();
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   public boolean generateSkeletons(String kind, String name, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            // On the wire, the operation name is all that sets this call apart from generateStubs.
            _req = __request("generateSkeletons");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            boolean _result = _in.read_boolean();
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   public boolean generateStubsAndSkeletons(String kind, String name, Property[] options, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("generateStubsAndSkeletons");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            boolean _result = _in.read_boolean();
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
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

   /**
    * Sends kind, name and options, then reads the boolean, three string lists into tlbFiles,
    * regFiles and midlFiles, and finally the log, in that order.
    */
   public boolean generateTlbReg(String kind, String name, Property[] options, ListHolder tlbFiles, ListHolder regFiles, ListHolder midlFiles, org.omg.CORBA.StringHolder log) throws JaguarException {
      for (int try_count = 1;; try_count++) {
         _Request _req = null;
         try {
            _req = __request("generateTlbReg");
            org.omg.CORBA.portable.OutputStream _out = _req.getOutputStream();
            _out.write_string(kind);
            _out.write_string(name);
            PropertiesHelper.write(_out, options);
            _req.invoke();
            org.omg.CORBA.portable.InputStream _in = _req.getInputStream();
            boolean _result = _in.read_boolean();
            // Each ListHelper.read consumes one count-prefixed sequence, so the three lists must
            // be read in this exact order; for example, counts 2, 0 and 1 read two strings, then
            // none, then one, before the log.
            tlbFiles.value = ListHelper.read(_in);
            regFiles.value = ListHelper.read(_in);
            midlFiles.value = ListHelper.read(_in);
            log.value = _in.read_string();
            return _result;
         }
         catch (org.omg.CORBA.TRANSIENT v) {
            if (try_count == 10)
               throw v;
         }
         catch (com.sybase.CORBA.UserException _v) {
            if (_v.type.equals(JaguarExceptionHelper.id()))
               throw JaguarExceptionHelper.read(_v.input);
            // As in the other methods, only JaguarException is rebuilt; every other user exception
            // surfaces as UNKNOWN.
            throw new org.omg.CORBA.UNKNOWN(_v.type);
         }
         finally {
            // Closing here also covers a failure while decoding any of the lists or the log.
            if (_req != null)
               _req.close();
         }
      }
   }
}
