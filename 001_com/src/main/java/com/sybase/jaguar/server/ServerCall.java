package com.sybase.jaguar.server;

import com.sybase.CORBA.ORB;
import com.sybase.jaguar.system.JavatoServer;
import com.sybase.jaguar.system.JavatoServerHelper;

/**
 * Calls from Java code into the server it runs in, through the host's in-process JavatoServer
 * object.
 */
public class ServerCall {
  private JavatoServer _sc = null;

  /** The server object, resolved on first use. */
  public JavatoServer sc() {
    if (_sc == null)
      _sc = JavatoServerHelper.narrow(new ORB().string_to_object("pseudo://cpp/libjdispatch/Jaguar/JavatoServer"));
    return _sc;
  }
}
