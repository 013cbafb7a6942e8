/*
 * Drives generated stubs against PeerServer, which writes its CDR by hand, so each check confirms
 * that the generated marshalling matches the wire layout. One session, created before the tests,
 * supplies both components. The Repository test covers struct sequences, an out list and a user
 * exception. The MessageService test sends one property per union branch and reads all four back.
 */
package com.sybase.CORBA;

import static org.junit.jupiter.api.Assertions.*;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;
import CtsComponents.PropertyValue;
import SessionManager.ManagerHelper;
import SessionManager.Session;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The generated stubs, structs, unions, sequences and user exceptions against a peer ORB. */
class GeneratedTypesTest
{
  /**
   * Both fields are shared by the tests and set once in start(), so stop() must run last to free
   * the peer ORB's port.
   */
  static PeerServer server;
  static Session session;

  @BeforeAll
  static void start() throws Exception {
    server = new PeerServer();
    java.util.Properties props = new java.util.Properties();
    // The standard ORB.init picks this ORB through the ORBClass property.
    props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
    org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], props);
    // These are the only credentials PeerServer accepts; any other pair fails with NO_PERMISSION.
    session = ManagerHelper.narrow(orb.string_to_object("iiop://127.0.0.1:" + server.port))
      .createSession("jagadmin", "secret");
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  @Test
  void structsSequencesOutArgumentsAndUserExceptions() throws Exception {
    Repository repository = RepositoryHelper.narrow(session.create("Jaguar/Repository"));
    // The second property has an empty value, to check that empty strings survive the round trip.
    repository.define("Package", "Demo", new Property[] {
      new Property("com.sybase.jaguar.package.name", "Demo"),
      new Property("com.sybase.jaguar.package.components", "") });
    Property[] props = repository.lookup("Package", "Demo");
    assertEquals(2, props.length);
    assertEquals("com.sybase.jaguar.package.name", props[0].name);
    assertEquals("Demo", props[0].value);
    assertEquals("", props[1].value);

    com.sybase.jaguar.system.ListHolder messages = new com.sybase.jaguar.system.ListHolder();
    // The holder is filled from the reply, which PeerServer builds as "synced " plus the key,
    // followed by the options it received.
    repository.sync("Package", "Demo", new String[] { "-all" }, messages);
    assertArrayEquals(new String[] { "synced Package/Demo", "-all" }, messages.value);

    // The exception reply carries the repository id and then the reason member, which the helper
    // maps to LookupError.reason.
    LookupError e = assertThrows(LookupError.class, () -> repository.lookup("Package", "None"));
    assertEquals("no Package/None", e.reason);
  }

  @Test
  void unionBranchesBothWays() {
    MessageServiceOperations service = MessageServiceHelper.narrow(session.create("CtsComponents/MessageService"));
    CtsComponents.Property[] props = new CtsComponents.Property[4];
    for (int i = 0; i < props.length; i++)
      props[i] = new CtsComponents.Property("p" + i, new PropertyValue());
    props[0].value.stringValue("text");
    props[1].value.longValue(-7);
    props[2].value.booleanValue(true);
    props[3].value.binaryValue(new byte[] { 1, 2, 3 });
    service.setProperties(1, "queue", props);

    CtsComponents.Property[] back = service.getProperties(1, "queue");
    assertEquals(4, back.length);
    assertEquals("p3", back[3].name);
    // 10 is the discriminator of the string branch. PeerServer uses 1 for boolean, 6 for long, 10
    // for string and 11 for binary.
    assertEquals(10, back[0].value.discriminator());
    assertEquals("text", back[0].value.stringValue());
    assertEquals(-7, back[1].value.longValue());
    assertTrue(back[2].value.booleanValue());
    assertArrayEquals(new byte[] { 1, 2, 3 }, back[3].value.binaryValue());
    // The union holds the string branch, so reading the long branch must throw BAD_OPERATION.
    assertThrows(org.omg.CORBA.BAD_OPERATION.class, () -> back[0].value.longValue());
  }
}
