/*
 * Tests the CDR output and input streams, the pooled Connection buffers, and IOR strings.
 * writeMixed and readMixed form a matched pair: values of sizes 1, 8, 2, 8 and 4 bytes, followed
 * by strings, so every read checks both the value and the padding placed before it. Each test
 * writes with writeMixed and reads back with readMixed, through a different path: a direct round
 * trip, bytes moved to another header length, or bytes copied between pooled connections.
 */
package com.sybase.CORBA;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.CORBA.iiop.CDRInputStream;
import com.sybase.CORBA.iiop.CDROutputStream;
import com.sybase.CORBA.iiop.Connection;
import org.junit.jupiter.api.Test;

class CdrTest
{
  /**
   * The order of writes must match readMixed exactly, because CDR carries no tags and the padding
   * depends on what came before.
   */
  private static void writeMixed(org.omg.CORBA.portable.OutputStream out) {
    out.write_octet((byte)7);
    out.write_double(2.5);
    out.write_short((short)-2);
    out.write_longlong(1L << 40);
    out.write_string("abc");
    out.write_boolean(true);
    // 0xfffffffe is the int -2, so the test checks that an unsigned long keeps all 32 bits.
    out.write_ulong(0xfffffffe);
    out.write_wstring("\u20ac");
  }

  private static void readMixed(org.omg.CORBA.portable.InputStream in) {
    assertEquals(7, in.read_octet());
    assertEquals(2.5, in.read_double());
    assertEquals(-2, in.read_short());
    assertEquals(1L << 40, in.read_longlong());
    assertEquals("abc", in.read_string());
    assertTrue(in.read_boolean());
    assertEquals(0xfffffffe, in.read_ulong());
    assertEquals("\u20ac", in.read_wstring());
  }

  @Test
  void primitivesRoundTripInBothByteOrdersAndAlignFromTheMessageStart() {
    for (boolean little : new boolean[] { false, true }) {
      CDROutputStream out = new CDROutputStream(null, 16, 0, 4, little);
      writeMixed(out);
      // the double after one octet at message offset 4 starts at offset 8: 3 bytes of padding
      assertEquals(little ? 0 : 0x40, out.getBuffer()[4] & 0xff);
      assertEquals(little ? 0x40 : 0, out.getBuffer()[11] & 0xff);
      readMixed(out.create_input_stream());
    }
    // Two bytes cannot supply a four-byte long, so the read must fail with MARSHAL rather than
    // read past the end.
    CDRInputStream in = new CDRInputStream(null, new byte[] { 0, 0 }, 0, 2, 0, false);
    assertThrows(org.omg.CORBA.MARSHAL.class, in::read_long);
  }

  @Test
  void argumentsMovedToAnotherHeaderLengthKeepTheirAlignment() {
    CDROutputStream out = new CDROutputStream(null, 16, 0, 4, false);
    writeMixed(out);
    // With header length 0 the bytes are read from offset 0 and still decode, so the padding was
    // recomputed for the new start.
    byte[] moved = out.toByteArray(0);
    readMixed(new CDRInputStream(null, moved, 0, moved.length, 0, false));
    // The no-argument form must give the same bytes as a header length of 12, the size of a GIOP
    // message header.
    assertArrayEquals(out.toByteArray(), out.toByteArray(12));
  }

  @Test
  void pooledBuffersCarryAMessageFromOutputToInput() {
    Connection c = Connection.request(16, false, 0, true);
    writeMixed(c.getOutputStream());
    int len = c.getOutputLength();
    // The bytes are copied before recycling, so the check does not depend on the contents of the
    // pooled buffers once they are reused.
    byte[] copy = java.util.Arrays.copyOf(c.getOutputBuffer(), len);
    Connection.recycle(c);

    Connection d = Connection.request(len, false, 0, true);
    // Filling the input buffer by hand stands in for receiving the message from a socket.
    System.arraycopy(copy, 0, d.getInputBuffer(), 0, len);
    readMixed(d.getInputStream());
    Connection.recycle(d);
    // a recycled pair starts empty again
    assertEquals(0, Connection.request(8, false, 0, true).getOutputLength());
  }

  @Test
  void objectReferencesRoundTripThroughIorStrings() {
    org.omg.CORBA.ORB orb = new com.sybase.CORBA.ORB();
    // Two profiles, the first one with an explicit GIOP 1.0 prefix, to check that a multi-profile
    // reference survives the IOR form.
    ObjectRef ref = (ObjectRef)orb.string_to_object("iiop:1.0//somehost:2000;iiop://otherhost:3000");
    String ior = orb.object_to_string(ref);
    assertTrue(ior.startsWith("IOR:"));
    ObjectRef back = (ObjectRef)orb.string_to_object(ior);
    // The URL carries no type, yet the reference reads back typed as the session manager.
    assertEquals("IDL:SessionManager/Manager:1.0", back._type);
    assertTrue(back._is_equivalent(ref));
    assertEquals(ref._profiles[0].getProtocol(), back._profiles[0].getProtocol());

    CDROutputStream out = new CDROutputStream(null);
    out.write_Object(ref);
    // Nil references are written twice so that two reading paths can be checked: the plain
    // read_Object and a generated helper's read.
    out.write_Object(null);
    out.write_Object(null);
    org.omg.CORBA.portable.InputStream in = out.create_input_stream();
    assertTrue(((ObjectRef)in.read_Object())._is_equivalent(ref));
    assertNull(in.read_Object());
    assertNull(com.sybase.jaguar.system.CMPingHelper.read(in));
  }

  @Test
  void badUrlsAreRefused() {
    org.omg.CORBA.ORB orb = new com.sybase.CORBA.ORB();
    // Each string is malformed in one way: an empty IOR, a non-hex IOR, no scheme, no port, a
    // non-numeric port, a user without a password, GIOP 2.0, and a pseudo URL that is not java.
    for (String url : new String[] { "IOR:", "IOR:0g", "a/b", "iiop://host", "iiop://host:port",
                                     "iiop://host:9000:user", "iiop:2.0//host:9000", "pseudo://other/x" })
      assertThrows(org.omg.CORBA.INV_OBJREF.class, () -> orb.string_to_object(url), url);
  }

  @Test
  void helpersPutReferencesIntoAnysThroughTheSingletonOrb() throws Exception {
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
    // ORB.init() with no arguments must give this ORB, because the helpers build their anys
    // through that singleton.
    assertTrue(orb instanceof com.sybase.CORBA.ORB);
    ObjectRef ref = (ObjectRef)new com.sybase.CORBA.ORB().string_to_object("iiop://somehost:2000");
    org.omg.CORBA.Any any = orb.create_any();
    SessionManager.ManagerHelper.insert(any, SessionManager.ManagerHelper.narrow(ref));
    assertEquals("IDL:SessionManager/Manager:1.0", any.type().id());
    assertTrue(((ObjectRef)SessionManager.ManagerHelper.extract(any))._is_equivalent(ref));

    org.omg.CORBA.Any other = orb.create_any();
    other.insert_string("x");
    // The any holds a string, so extracting a Manager from it must throw BAD_OPERATION rather than
    // return a wrong object.
    assertThrows(org.omg.CORBA.BAD_OPERATION.class, () -> SessionManager.ManagerHelper.extract(other));
  }
}
