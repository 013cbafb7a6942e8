/*
 * Stores and runs one dynamic request against a remote object. Arguments are collected as flagged
 * Any values in an NVList, and an optional return type can be set. invoke marshals the in and
 * inout values into a fresh request, sends it, then reads back the return value and the out and
 * inout values in the same order. send_deferred runs invoke on a Deferred thread. get_response and
 * poll_response watch the shared Response flag that send_oneway or send_deferred must create
 * first. Failures are left in the Environment rather than thrown, except system exceptions, which
 * reach the caller directly from invoke or later from get_response.
 */
package com.sybase.CORBA;

import org.omg.CORBA.portable.OutputStream;

class Request extends org.omg.CORBA.Request {
  /**
   * Runs a two-way invoke for its owner and turns every failure into an Environment exception; the
   * finally block marks completion even when invoke throws.
   */
  static class Deferred extends java.lang.Thread {
    private Request owner;
    public void run() {
      try {
          owner.invoke();
      } catch (org.omg.CORBA.SystemException exception) {
          owner._env.exception(exception);
      } catch (Throwable throwable) {
          owner._env.exception(new org.omg.CORBA.UNKNOWN(throwable.toString()));
      } finally {
          // The flag is written before notifyAll; a waiter holds the monitor while testing it, so
          // the notify cannot be lost between its test and its wait.
          owner._response.ready = true;
          synchronized (owner._response) { owner._response.notifyAll(); }
      }
    }
    Deferred(Request request) {
          owner = request;
    }
  }
  /**
   * Holds the completion flag and also serves as the monitor for get_response; volatile lets
   * poll_response read it without locking.
   */
  class Response {
      volatile boolean ready;
  }

  private ObjectRef          _object;
  private String             _method;
  private NVList             _args;
  private NamedValue         _result;
  private Environment        _env;
  private ExceptionList      _ex;
  private Response           _response;

  /**
   * _result stays null until set_return_type, so return_value throws BAD_OPERATION before then;
   * _response stays null until a send, so get_response and poll_response throw BAD_OPERATION.
   */
  Request(ObjectRef object, String method) {
      _object   = object;
      _method   = method;
      _result   = null;
      _args     = new NVList();
      _env      = new Environment();
      _ex       = new ExceptionList();
      _response = null;
  }

  public org.omg.CORBA.Object target() {
      return _object;
  }

  public String operation() {
      return _method;
  }

  public org.omg.CORBA.NVList arguments() {
      return _args;
  }

  public org.omg.CORBA.NamedValue result() {
      return _result;
  }

  public org.omg.CORBA.Environment env() {
      return _env;
  }

  public org.omg.CORBA.ExceptionList exceptions() {
      return _ex;
  }

  public org.omg.CORBA.ContextList contexts() {
      throw new org.omg.CORBA.NO_IMPLEMENT();
  }

  public org.omg.CORBA.Context ctx() {
      throw new org.omg.CORBA.NO_IMPLEMENT();
  }

  public void ctx(org.omg.CORBA.Context ctx) {
      throw new org.omg.CORBA.NO_IMPLEMENT();
  }

  public org.omg.CORBA.Any add_in_arg() {
      // The empty name makes an unnamed argument.
      return add_named_in_arg("");
  }

  public org.omg.CORBA.Any add_named_in_arg(String name) {
      // Returns the Any held by the new entry so the caller can fill it in; the order of add calls
      // fixes the marshaling order.
      return _args.add_item(name, org.omg.CORBA.ARG_IN.value).value();
  }

  public org.omg.CORBA.Any add_inout_arg() {
      return add_named_inout_arg("");
  }

  public org.omg.CORBA.Any add_named_inout_arg(String name) {
      return _args.add_item(name, org.omg.CORBA.ARG_INOUT.value).value();
  }

  public org.omg.CORBA.Any add_out_arg() {
      return add_named_out_arg("");
  }

  public org.omg.CORBA.Any add_named_out_arg(String name) {
      return _args.add_item(name, org.omg.CORBA.ARG_OUT.value).value();
  }

  public void set_return_type(org.omg.CORBA.TypeCode type) {
      // Only the type is set here; invoke fills in the value after the reply arrives, and the
      // flags are 0.
      org.omg.CORBA.Any any = new Any();
      any.type(type);
      _result = new NamedValue("_result", any, 0);
  }

  public org.omg.CORBA.Any return_value() {
      if (_result == null)
          throw new org.omg.CORBA.BAD_OPERATION("return_value");
      else
          return _result.value();
  }

  public void invoke() { invoke(false); }
  /**
   * Each pass builds a new request and rewrites every argument, because the previous request was
   * closed in finally.
   */
  private void invoke(boolean oneway) {
      // Retried on TRANSIENT, up to ten attempts in total.
      int attempt = 1;
      while (true) {
          // Declared outside the try so finally can close it; it stays null if __request itself
          // throws.
          com.sybase.CORBA._Request request = null;

          try {
              request = (com.sybase.CORBA._Request)_object.__request(_method);
              org.omg.CORBA.portable.OutputStream os = request.getOutputStream();
              org.omg.CORBA.portable.InputStream  is = request.getInputStream();

              // The streams must implement AnyInput and AnyOutput; otherwise the cast throws
              // ClassCastException, which none of these catch clauses handles.
              AnyInput ais = (AnyInput)is;
              AnyOutput aos = (AnyOutput)os;

              int count = _args.count();
              for (int i = 0; i < count; i++) {
                  org.omg.CORBA.NamedValue arg = _args.item(i);
                  // Out-only arguments have nothing to send; in and inout values are written in
                  // argument order.
                  if (arg.flags() != org.omg.CORBA.ARG_OUT.value) {
                      org.omg.CORBA.Any any = arg.value();
                      aos.write_any(any.create_input_stream(), any.type());
                  }
              }

              try {

                  if (oneway) request.oneway();
                  else request.invoke();

              } catch (com.sybase.CORBA.UserException exception) {

                  // The repository id from the reply is compared with the id of each declared
                  // exception TypeCode.
                  String id = exception.type;
                  // Reusing count is harmless only because this branch always returns; the
                  // read-back loop below relies on count still holding the argument count.
                  count = _ex.count();
                  // The first declared type with a matching id wins; if none matches, UNKNOWN
                  // carrying the id goes into the Environment.
                  for (int i = 0; i < count; i++) {
                      org.omg.CORBA.TypeCode type = _ex.item(i);
                      if (type.id().equals(id)) {
                          org.omg.CORBA.Any any = new Any();
                          // The id is written into the temporary stream ahead of what read_any
                          // copies from the reply, so the Any's encoding begins with the
                          // repository id.
                          OutputStream otemp = any.create_output_stream();
                          any.type(type);
                          otemp.write_string(id);
                          ais.read_any(otemp, type);
                          any.read_value(otemp.create_input_stream(), type);
                          // The user exception is recorded, not thrown; the caller must check
                          // env().
                          _env.exception(new org.omg.CORBA.UnknownUserException(any));
                          return;
                      }
                  }
                  // Unhandled user exception.
                  _env.exception(new org.omg.CORBA.UNKNOWN(id));
                  return;
              }

              // The return value, if set_return_type was called, comes first; the out values follow
              // in the same argument order used when writing.
              if (_result != null) {
                  // The type comes from set_return_type; the value is copied through a temporary
                  // stream so that read_value can load it into the Any.
                  org.omg.CORBA.Any any = _result.value();
                  org.omg.CORBA.TypeCode type = any.type();
                  OutputStream otemp = any.create_output_stream();
                  ais.read_any(otemp, type);
                  any.read_value(otemp.create_input_stream(), type);
              }

              // Inout and out values are read back; in-only ones are skipped.
              for (int i = 0; i < count; i++) {
                  org.omg.CORBA.NamedValue arg = _args.item(i);
                  if (arg.flags() != org.omg.CORBA.ARG_IN.value) {
                      org.omg.CORBA.Any any = arg.value();
                      org.omg.CORBA.TypeCode type = any.type();
                      OutputStream otemp = any.create_output_stream();
                      ais.read_any(otemp, type);
                      any.read_value(otemp.create_input_stream(), type);
                  }
              }

              return;
          } catch (org.omg.CORBA.Bounds bounds) {
              // Bounds and BadKind are checked exceptions from item and id; they become UNKNOWN
              // and are not retried.
              throw new org.omg.CORBA.UNKNOWN(bounds.toString());
          } catch (org.omg.CORBA.TypeCodePackage.BadKind badKind) {
              throw new org.omg.CORBA.UNKNOWN(badKind.toString());
          } catch (org.omg.CORBA.TRANSIENT transientException) {
              // For example, after nine TRANSIENT failures attempt reaches 10, and the tenth
              // failure is rethrown.
              if (attempt == 10) throw transientException;
              attempt += 1;
          } finally {
              // Runs on success, on return, on each retry and on each exception, so every request
              // obtained is closed.
              if (request != null) request.close();
          }
      }
  }

  public void send_oneway() {
      // Runs synchronously, so an exception reaches the caller and leaves _response unchanged; on
      // success poll_response reports true at once.
      invoke(true);
      _response = new Response();
      _response.ready = true;
  }

  public void send_deferred() {
      // The Response is created before the thread starts, so get_response never sees null once
      // send_deferred returns.
      _response = new Response();
      _response.ready = false;
      // The thread performs a normal two-way invoke, not a oneway send.
      new Deferred(this).start();
  }

  public void get_response() {
      if (_response == null)
          throw new org.omg.CORBA.BAD_OPERATION("get_response");
      synchronized (_response) {
          boolean interrupted = false;
          // The loop skips waiting if the thread already finished and guards against spurious
          // wakeups.
          while (_response.ready != true) {
              try {
                  _response.wait();
              } catch (java.lang.InterruptedException interruption) {
                  // An interrupt does not end the wait; it is remembered and restored on the
                  // thread once the response is ready.
                  interrupted = true;
              }
          }
          if (interrupted) java.lang.Thread.currentThread().interrupt();
      }

      // Only system exceptions are rethrown; user exceptions stay in the Environment for the
      // caller.
      java.lang.Exception exception = _env.exception();
      if (exception != null && exception instanceof org.omg.CORBA.SystemException)
          throw (org.omg.CORBA.SystemException)exception;
  }

  public boolean poll_response() {
      if (_response == null)
          throw new org.omg.CORBA.BAD_OPERATION("poll_response");

      // Does not block; it reads the volatile flag.
      return _response.ready;
  }
}
