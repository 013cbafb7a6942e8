package com.sybase.CORBA;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * A peer IIOP server on the loopback address, served by another ORB (glassfish), answering the
 * session manager under the object key "M\0": createSession(user, password) gives a session for
 * jagadmin/secret and NO_PERMISSION otherwise; the session's lookup raises a user exception
 * IDL:Test/NotFound:1.0 (with the name) and its echo returns its argument.
 */
class PeerServer
{
  final int port;
  private final org.omg.CORBA.ORB orb;
  private final POA poa;

  PeerServer() throws Exception {
    java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
    port = s.getLocalPort();
    s.close();
    java.util.Properties props = new java.util.Properties();
    props.put("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
    props.put("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
    props.put("com.sun.corba.ee.ORBServerPort", String.valueOf(port));
    orb = org.omg.CORBA.ORB.init(new String[0], props);
    poa = (POA)orb.resolve_initial_references("RootPOA");
    poa.the_POAManager().activate();
    ((com.sun.corba.ee.spi.orb.ORB)orb).register_initial_reference("M\0", poa.servant_to_reference(new Manager()));
  }

  void stop() {
    orb.shutdown(false);
    orb.destroy();
  }

  abstract class Base extends Servant implements InvokeHandler {
    public String[] _all_interfaces(POA poa, byte[] oid) { return new String[] { id() }; }
    abstract String id();
  }

  class Manager extends Base {
    String id() { return "IDL:SessionManager/Manager:1.0"; }
    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh) {
      if (!op.equals("createSession")) throw new org.omg.CORBA.BAD_OPERATION(op);
      String user = in.read_string();
      String password = in.read_string();
      if (!user.equals("jagadmin") || !password.equals("secret")) throw new org.omg.CORBA.NO_PERMISSION();
      try {
        OutputStream out = rh.createReply();
        out.write_Object(poa.servant_to_reference(new Session()));
        return out;
      } catch (Exception e) {
        throw new org.omg.CORBA.INTERNAL(e.toString());
      }
    }
  }

  class Session extends Base {
    String id() { return "IDL:SessionManager/Session:1.0"; }
    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh) {
      if (!op.equals("lookup") && !op.equals("echo")) throw new org.omg.CORBA.BAD_OPERATION(op);
      String arg = in.read_string();
      OutputStream out;
      if (op.equals("lookup")) {
        out = rh.createExceptionReply();
        out.write_string("IDL:Test/NotFound:1.0");
      } else out = rh.createReply();
      out.write_string(arg);
      return out;
    }
  }
}
