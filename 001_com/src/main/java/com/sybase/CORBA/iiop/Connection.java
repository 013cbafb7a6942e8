package com.sybase.CORBA.iiop;

import com.sybase.CORBA.ORB;
import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.Profile;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;

/**
 * An IIOP connection: GIOP 1.0/1.1 requests to one endpoint over a socket, shared by all
 * references to that endpoint. A Connection from request() is only a pair of CDR buffers, taken
 * from a pool and given back with recycle(). Also encodes and decodes stringified IORs.
 */
public class Connection
{
  /** What send() returns when the reply forwards the request; the new reference is in the reply. */
  public static final String FORWARD = "LOCATION_FORWARD";

  private static final int TAG_INTERNET_IOP = 0;
  private static java.util.Hashtable _open = new java.util.Hashtable();
  private static java.util.Stack _pool = new java.util.Stack();
  private static int _requestId;

  // buffer pair
  private CDROutputStream _output;
  private CDRInputStream _input;
  private byte[] _inputBuffer = new byte[0];

  // socket
  private String _endpoint;
  private java.net.Socket _socket;
  private java.io.InputStream _sin;
  private java.io.OutputStream _sout;
  private boolean _used;
  private boolean _busy;

  /**
   * A buffer pair: the output stream writes from offset on, the input stream reads the input buffer
   * from offset to size. Alignment counts from the buffers' first byte. All callers ask for a plain
   * buffer pair (buffered true).
   */
  public static Connection request(int size, boolean littleEndian, int offset, boolean buffered) {
    Connection c = null;
    synchronized (_pool) {
      if (!_pool.isEmpty()) c = (Connection)_pool.pop();
    }
    if (c == null) {
      c = new Connection();
      c._output = new CDROutputStream(null, size, offset, 0, littleEndian);
      c._input = new CDRInputStream(null, null, 0, 0, 0, littleEndian);
    } else if (c._output.getBuffer().length < offset) {
      c._output = new CDROutputStream(null, size, offset, 0, littleEndian);
    } else c._output.reset(offset, 0, littleEndian);
    if (c._inputBuffer.length < size) c._inputBuffer = new byte[size];
    c._input.reset(c._inputBuffer, offset, size, 0, littleEndian);
    return c;
  }

  public static void recycle(Connection c) {
    synchronized (_pool) {
      if (_pool.size() < 16) _pool.push(c);
    }
  }

  public org.omg.CORBA.portable.OutputStream getOutputStream() { return _output; }
  public byte[] getOutputBuffer() { return _output.getBuffer(); }
  public int getOutputLength() { return _output.getLength(); }
  public byte[] getInputBuffer() { return _inputBuffer; }
  public org.omg.CORBA.portable.InputStream getInputStream() { return _input; }

  // ---- GIOP requests

  private static CDROutputStream header(Profile p, int requestId, boolean twoway, String op) {
    CDROutputStream h = new CDROutputStream(null, 128, 0, 0, false);
    h.write_octet_array(new byte[] { 'G', 'I', 'O', 'P', 1, (byte)p.getProtocol(), 0, 0, 0, 0, 0, 0 }, 0, 12);
    h.write_ulong(0); // no service contexts
    h.write_ulong(requestId);
    h.write_boolean(twoway);
    if (p.getProtocol() > 0) h.write_octet_array(new byte[3], 0, 3); // reserved since GIOP 1.1
    byte[] key = p.getKey();
    h.write_ulong(key.length);
    h.write_octet_array(key, 0, key.length);
    h.write_string(op);
    h.write_ulong(0); // empty principal
    return h;
  }

  /**
   * Where the arguments of op start in a request to p, so that they can be aligned before the
   * header is written.
   */
  public static int headerLength(Profile p, String op) {
    return header(p, 0, true, op).getLength();
  }

  /**
   * Sends a request and, if twoway, reads its reply into in. Returns null for a normal reply, the
   * repository id for a user exception (in is left at the id), FORWARD for a location forward (in
   * is left at the new reference); a system exception reply is thrown.
   */
  public static String send(ORB orb, Profile p, String op, CDROutputStream args, boolean twoway, CDRInputStream in) {
    int id;
    synchronized (_open) { id = ++_requestId; }
    CDROutputStream h = header(p, id, twoway, op);
    byte[] body = args.toByteArray(h.getLength());
    h.write_octet_array(body, 0, body.length);
    byte[] msg = h.getBuffer();
    int length = h.getLength();
    int size = length - 12;
    msg[8] = (byte)(size >>> 24); msg[9] = (byte)(size >>> 16); msg[10] = (byte)(size >>> 8); msg[11] = (byte)size;

    byte[] reply = null;
    for (int attempt = 0; ; attempt++) {
      Connection c = open(p);
      boolean reused = c._used;
      try {
        reply = c.call(msg, length, id, twoway);
        break;
      } catch (java.io.IOException e) {
        c.close();
        // A shared connection that the server has closed meanwhile is opened again once.
        if (!reused || attempt > 0)
          throw new COMM_FAILURE(e.toString(), 0, CompletionStatus.COMPLETED_MAYBE);
      } finally {
        c.release();
      }
    }
    if (!twoway) return null;

    boolean little = (reply[6] & 1) != 0;
    in.reset(reply, 12, reply.length, 0, little);
    replyId(in);
    int status = in.read_ulong();
    switch (status) {
      case 0:
        return null;
      case 1:
        return new CDRInputStream(orb, reply, in.getPosition(), reply.length, 0, little).read_string();
      case 2: {
        String repId = in.read_string();
        int minor = in.read_ulong();
        int completed = in.read_ulong();
        String name = repId.startsWith("IDL:omg.org/CORBA/") ? "org.omg.CORBA." + repId.substring(18, repId.lastIndexOf(':')) : repId;
        throw systemException(name, minor, CompletionStatus.from_int(completed));
      }
      case 3:
        return FORWARD;
      default:
        throw new org.omg.CORBA.MARSHAL("reply status " + status, 0, CompletionStatus.COMPLETED_MAYBE);
    }
  }

  /**
   * The system exception of that class name (org.omg.CORBA.*), or UNKNOWN naming it.
   */
  public static org.omg.CORBA.SystemException systemException(String name, int minor, CompletionStatus completed) {
    if (name.startsWith("org.omg.CORBA.")) try {
      Class c = Class.forName(name);
      if (org.omg.CORBA.SystemException.class.isAssignableFrom(c))
        return (org.omg.CORBA.SystemException)c.getConstructor(new Class[] { String.class, int.class, CompletionStatus.class })
          .newInstance(new Object[] { "", new Integer(minor), completed });
    } catch (Exception e) { }
    return new org.omg.CORBA.UNKNOWN(name, minor, completed);
  }

  /**
   * The shared connection to the profile's endpoint, connecting on first use, for one call. While
   * it is in a call (of another thread, or one that waits for a call back into this process), a
   * connection of its own is opened, closed after the call. A refused connection is a
   * COMM_FAILURE that completed nothing.
   */
  private static Connection open(Profile p) {
    if (p.getSSLComponent())
      throw new org.omg.CORBA.NO_IMPLEMENT("SSL connections need the server's security library");
    String endpoint = p.getEndpoint();
    synchronized (_open) {
      Connection c = (Connection)_open.get(endpoint);
      if (c != null && !c._busy) {
        c._busy = true;
        return c;
      }
    }
    Connection c = new Connection();
    c._endpoint = endpoint;
    String host = p.getHost();
    int port = p.getPort();
    // "0:0" is the server this code runs in (its "Jaguar/" names): it is reached at its listener.
    if (endpoint.equals("0:0") && !ORB.getListeners().isEmpty()) {
      java.util.Hashtable listener = (java.util.Hashtable)ORB.getListeners().keys().nextElement();
      host = (String)listener.get("host");
      port = ((Short)listener.get("port")).shortValue() & 0xffff;
    }
    try {
      c._socket = new java.net.Socket(host, port);
      c._socket.setTcpNoDelay(true);
      c._sin = new java.io.BufferedInputStream(c._socket.getInputStream());
      c._sout = c._socket.getOutputStream();
    } catch (java.io.IOException e) {
      throw new COMM_FAILURE("cannot connect to " + endpoint + ": " + e.getMessage(), 0, CompletionStatus.COMPLETED_NO);
    }
    c._busy = true;
    synchronized (_open) {
      if (_open.get(endpoint) == null) _open.put(endpoint, c);
    }
    return c;
  }

  /**
   * Ends a call: the shared connection is free again, another one is closed.
   */
  private void release() {
    boolean shared;
    synchronized (_open) {
      _busy = false;
      shared = _open.get(_endpoint) == this;
    }
    if (!shared) try { _socket.close(); } catch (java.io.IOException e) { }
  }

  private void close() {
    synchronized (_open) {
      if (_open.get(_endpoint) == this) _open.remove(_endpoint);
    }
    try { _socket.close(); } catch (java.io.IOException e) { }
  }

  /**
   * Writes the request and reads messages until the reply with that id; fragments (GIOP 1.1) are
   * joined to the message they continue. An end of stream or a CloseConnection before the reply
   * is an IOException.
   */
  private synchronized byte[] call(byte[] msg, int length, int id, boolean twoway) throws java.io.IOException {
    _used = true;
    _sout.write(msg, 0, length);
    _sout.flush();
    if (!twoway) return null;
    while (true) {
      byte[] m = readMessage();
      int type = m[7];
      if (type == 5) throw new java.io.EOFException("connection closed by the server");
      if (type == 6) throw new COMM_FAILURE("message error", 0, CompletionStatus.COMPLETED_MAYBE);
      while ((m[6] & 2) != 0) {
        byte[] f = readMessage();
        byte[] joined = new byte[m.length + f.length - 12];
        System.arraycopy(m, 0, joined, 0, m.length);
        System.arraycopy(f, 12, joined, m.length, f.length - 12);
        joined[6] = f[6];
        m = joined;
      }
      if (type != 1) continue;
      if (replyId(new CDRInputStream(null, m, 12, m.length, 0, (m[6] & 1) != 0)) == id) return m;
    }
  }

  /**
   * Reads a reply header up to its request id, skipping the service contexts.
   */
  private static int replyId(CDRInputStream in) {
    int contexts = in.read_ulong();
    for (int i = 0; i < contexts; i++) {
      in.read_ulong();
      int len = in.read_ulong();
      in.read_octet_array(new byte[len], 0, len);
    }
    return in.read_ulong();
  }

  private byte[] readMessage() throws java.io.IOException {
    byte[] h = new byte[12];
    readFully(h, 0, 12);
    if (h[0] != 'G' || h[1] != 'I' || h[2] != 'O' || h[3] != 'P')
      throw new java.io.IOException("not a GIOP message");
    int size = new CDRInputStream(null, h, 8, 12, 0, (h[6] & 1) != 0).read_ulong();
    if (size < 0) throw new java.io.IOException("bad message size");
    byte[] m = new byte[12 + size];
    System.arraycopy(h, 0, m, 0, 12);
    readFully(m, 12, size);
    return m;
  }

  private void readFully(byte[] b, int off, int len) throws java.io.IOException {
    while (len > 0) {
      int n = _sin.read(b, off, len);
      if (n < 0) throw new java.io.EOFException("connection closed by the server");
      off += n;
      len -= n;
    }
  }

  // ---- object references

  /**
   * Writes an IOR: the type id and one IIOP profile per profile of the reference. A null
   * reference has an empty type id and no profiles.
   */
  public static void writeIOR(org.omg.CORBA.portable.OutputStream out, org.omg.CORBA.Object obj) {
    if (obj == null) {
      out.write_string("");
      out.write_ulong(0);
      return;
    }
    if (!(obj instanceof ObjectRef)) throw new org.omg.CORBA.BAD_PARAM("not an ObjectRef: " + obj.getClass().getName());
    ObjectRef ref = (ObjectRef)obj;
    out.write_string(ref._type);
    out.write_ulong(ref._profiles.length);
    for (int i = 0; i < ref._profiles.length; i++) {
      Profile p = ref._profiles[i];
      CDROutputStream e = new CDROutputStream(null);
      e.write_boolean(false);
      e.write_octet((byte)1);
      e.write_octet((byte)p.getProtocol());
      e.write_string(p.getHost());
      e.write_ushort((short)p.getPort());
      e.write_ulong(p.getKey().length);
      e.write_octet_array(p.getKey(), 0, p.getKey().length);
      if (p.getProtocol() > 0) e.write_ulong(0); // no tagged components
      byte[] b = e.toByteArray();
      out.write_ulong(TAG_INTERNET_IOP);
      out.write_ulong(b.length);
      out.write_octet_array(b, 0, b.length);
    }
  }

  /**
   * Reads an IOR, keeping its IIOP profiles (GIOP 1.1 is used for profiles of IIOP 1.1 and
   * later); null for a null reference.
   */
  public static ObjectRef readIOR(org.omg.CORBA.portable.InputStream in) {
    String type = in.read_string();
    int count = in.read_ulong();
    java.util.Vector profiles = new java.util.Vector();
    for (int i = 0; i < count; i++) {
      int tag = in.read_ulong();
      int len = in.read_ulong();
      byte[] b = new byte[len];
      in.read_octet_array(b, 0, len);
      if (tag != TAG_INTERNET_IOP) continue;
      CDRInputStream e = new CDRInputStream(null, b, 0, len, 0, false);
      e.setLittleEndian(e.read_boolean());
      e.read_octet();
      int minor = e.read_octet();
      Profile p = new Profile();
      p.setProtocol(Math.min(minor, 1));
      String host = e.read_string();
      p.setEndpoint(host, e.read_ushort() & 0xffff);
      byte[] key = new byte[e.read_ulong()];
      e.read_octet_array(key, 0, key.length);
      p.setKey(key);
      profiles.addElement(p);
    }
    if (type.length() == 0 && count == 0) return null;
    ObjectRef ref = new ObjectRef(type, null);
    if (in.orb() instanceof ORB) ref._orb = (ORB)in.orb();
    ref._profiles = new Profile[profiles.size()];
    profiles.copyInto(ref._profiles);
    return ref;
  }

  public static String encodeIOR(org.omg.CORBA.Object obj) {
    CDROutputStream e = new CDROutputStream(null);
    e.write_boolean(false);
    writeIOR(e, obj);
    byte[] b = e.toByteArray();
    return "IOR:" + com.sybase.CORBA.hex.BinaryToString.convert(b, 0, b.length);
  }

  public static org.omg.CORBA.Object decodeIOR(String ior) {
    byte[] b = com.sybase.CORBA.hex.StringToBinary.convert(ior, 4, ior.length() - 4);
    if (b == null || b.length == 0) throw new org.omg.CORBA.INV_OBJREF("Bad IOR - " + ior);
    CDRInputStream e = new CDRInputStream(null, b, 0, b.length, 0, false);
    e.setLittleEndian(e.read_boolean());
    try {
      ObjectRef ref = readIOR(e);
      if (ref == null) throw new org.omg.CORBA.INV_OBJREF("Bad IOR - null reference");
      return ref;
    } catch (org.omg.CORBA.MARSHAL m) {
      throw new org.omg.CORBA.INV_OBJREF("Bad IOR - " + m.getMessage());
    }
  }
}
