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
 * IDL:Test/NotFound:1.0 (with the name) and its echo returns its argument; its create gives the
 * components Jaguar/Repository (define and lookup of name/value lists, LookupError if unknown;
 * sync answers its options in a list) and CtsComponents/MessageService (setProperties and
 * getProperties, with the string, long, boolean and binary branches of the property value union).
 * Their CDR is written by hand.
 */
class PeerServer
{
  final int port;
  private final org.omg.CORBA.ORB orb;
  private final POA poa;

  PeerServer() throws Exception {
    // The socket only finds a free port and is closed so the peer ORB can bind the same port
    // itself.
    java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
    port = s.getLocalPort();
    s.close();
    java.util.Properties props = new java.util.Properties();
    props.put("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
    props.put("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
    props.put("com.sun.corba.ee.ORBServerPort", String.valueOf(port));
    orb = org.omg.CORBA.ORB.init(new String[0], props);
    poa = (POA)orb.resolve_initial_references("RootPOA");
    // Until the POA manager is activated, requests to the POA's servants are held.
    poa.the_POAManager().activate();
    ((com.sun.corba.ee.spi.orb.ORB)orb).register_initial_reference("M\0", poa.servant_to_reference(new Manager()));
  }

  void stop() {
    // shutdown(false) does not wait for requests in progress, and destroy then releases the ORB.
    orb.shutdown(false);
    orb.destroy();
  }

  abstract class Base extends Servant implements InvokeHandler {
    /**
     * Only one repository id is listed, and _is_a checks against that list.
     */
    public String[] _all_interfaces(POA poa, byte[] oid) { return new String[] { id() }; }
    abstract String id();
  }

  class Manager extends Base {
    String id() { return "IDL:SessionManager/Manager:1.0"; }
    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh) {
      if (!op.equals("createSession")) throw new org.omg.CORBA.BAD_OPERATION(op);
      String user = in.read_string();
      String password = in.read_string();
      // The exception is thrown before any reply is created, so the client receives it as a system
      // exception.
      if (!user.equals("jagadmin") || !password.equals("secret")) throw new org.omg.CORBA.NO_PERMISSION();
      try {
        OutputStream out = rh.createReply();
        // A new Session servant for each call, so sessions share nothing.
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
      if (!op.equals("lookup") && !op.equals("echo") && !op.equals("create")) throw new org.omg.CORBA.BAD_OPERATION(op);
      // Each of the three operations takes a single string as its first argument.
      String arg = in.read_string();
      OutputStream out;
      if (op.equals("create")) {
        out = rh.createReply();
        try {
          // Any name other than Jaguar/Repository gives a MessageService.
          out.write_Object(poa.servant_to_reference(arg.equals("Jaguar/Repository") ? new Repository() : new MessageService()));
        } catch (Exception e) {
          throw new org.omg.CORBA.INTERNAL(e.toString());
        }
        return out;
      }
      if (op.equals("lookup")) {
        // The body of a user exception starts with its repository id, followed by its members,
        // here the looked-up name.
        out = rh.createExceptionReply();
        out.write_string("IDL:Test/NotFound:1.0");
      } else out = rh.createReply();
      out.write_string(arg);
      return out;
    }
  }

  class Repository extends Base {
    /**
     * Keyed "type/name", for example "Package/Demo"; the value is the flat list name, value, name,
     * value.
     */
    final java.util.Map<String, String[]> entities = new java.util.HashMap<>();
    String id() { return "IDL:Jaguar/Repository:1.0"; }
    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh) {
      // Every operation starts with the entity type and name.
      String key = in.read_string() + "/" + in.read_string();
      if (op.equals("define")) {
        // The sequence length counts Property structs of two strings each, so 2 properties mean 4
        // strings.
        String[] props = new String[2 * in.read_ulong()];
        for (int i = 0; i < props.length; i++) props[i] = in.read_string();
        entities.put(key, props);
        return rh.createReply();
      }
      if (op.equals("sync")) {
        String[] options = new String[in.read_ulong()];
        for (int i = 0; i < options.length; i++) options[i] = in.read_string();
        OutputStream out = rh.createReply();
        // One more element than the options, because the first is the "synced" line; {"-all"}
        // gives 2.
        out.write_ulong(options.length + 1);
        out.write_string("synced " + key);
        for (String o : options) out.write_string(o);
        return out;
      }
      // Any operation other than define or sync is treated as lookup.
      String[] props = entities.get(key);
      if (props == null) {
        OutputStream out = rh.createExceptionReply();
        // LookupError's body: its repository id, then the reason member that the client reads into
        // e.reason.
        out.write_string("IDL:Jaguar/LookupError:1.0");
        out.write_string("no " + key);
        return out;
      }
      OutputStream out = rh.createReply();
      // Halving turns the flat strings back into a count of structs.
      out.write_ulong(props.length / 2);
      for (String p : props) out.write_string(p);
      return out;
    }
  }

  class MessageService extends Base {
    /**
     * Flat triples of name, discriminator and value, keyed by the long and the string, for example
     * "1/queue".
     */
    final java.util.Map<String, Object[]> properties = new java.util.HashMap<>();
    String id() { return "IDL:CtsComponents/MessageService:1.0"; }
    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh) {
      String key = in.read_long() + "/" + in.read_string();
      if (op.equals("setProperties")) {
        Object[] props = new Object[3 * in.read_ulong()];
        for (int i = 0; i < props.length; i += 3) {
          props[i] = in.read_string();
          // The union discriminator is a long: 1 boolean, 6 long, 10 string, 11 octet sequence.
          int branch = in.read_long();
          props[i + 1] = branch;
          if (branch == 1) props[i + 2] = in.read_boolean();
          else if (branch == 6) props[i + 2] = in.read_long();
          else if (branch == 10) props[i + 2] = in.read_string();
          else if (branch == 11) {
            // An octet sequence is a ulong length followed by the raw bytes.
            byte[] b = new byte[in.read_ulong()];
            in.read_octet_array(b, 0, b.length);
            props[i + 2] = b;
          } else throw new org.omg.CORBA.BAD_PARAM("branch " + branch);
        }
        properties.put(key, props);
        return rh.createReply();
      }
      // Any operation other than setProperties is treated as getProperties.
      Object[] props = properties.get(key);
      OutputStream out = rh.createReply();
      out.write_ulong(props.length / 3);
      for (int i = 0; i < props.length; i += 3) {
        out.write_string((String)props[i]);
        int branch = (Integer)props[i + 1];
        out.write_long(branch);
        if (branch == 1) out.write_boolean((Boolean)props[i + 2]);
        else if (branch == 6) out.write_long((Integer)props[i + 2]);
        else if (branch == 10) out.write_string((String)props[i + 2]);
        else {
          byte[] b = (byte[])props[i + 2];
          out.write_ulong(b.length);
          out.write_octet_array(b, 0, b.length);
        }
      }
      return out;
    }
  }
}
