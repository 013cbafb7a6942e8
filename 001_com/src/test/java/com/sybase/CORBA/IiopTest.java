/*
 * Runs this ORB over IIOP against PeerServer. Requests are made both through generated stubs and
 * through the raw _Request path: write the arguments, invoke, read the results, close. The tests
 * cover session creation by call and by URL, user and system exceptions, _is_a, and failover
 * across a list of profiles. The ORB and the server are shared by all tests and built once.
 */
package com.sybase.CORBA;

import static org.junit.jupiter.api.Assertions.*;

import SessionManager.Manager;
import SessionManager.ManagerHelper;
import SessionManager.Session;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IiopTest
{
  static PeerServer server;
  static org.omg.CORBA.ORB orb;

  @BeforeAll
  static void start() throws Exception {
    server = new PeerServer();
    java.util.Properties props = new java.util.Properties();
    props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
    props.put("com.sybase.CORBA.RetryCount", "1");
    orb = org.omg.CORBA.ORB.init(new String[0], props);
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /**
   * The request is closed in finally so it is released even when invoke throws.
   */
  private static String echo(org.omg.CORBA.Object session, String text) {
    _Request req = ((ObjectRef)session).__request("echo");
    try {
      req.getOutputStream().write_string(text);
      req.invoke();
      return req.getInputStream().read_string();
    } finally {
      req.close();
    }
  }

  @Test
  void remoteSessionThroughTheSessionManager() {
    assertTrue(orb instanceof com.sybase.CORBA.ORB);
    Manager manager = ManagerHelper.narrow(orb.string_to_object("iiop://127.0.0.1:" + server.port));
    Session session = manager.createSession("jagadmin", "secret");
    assertNotNull(session);
    assertEquals("hello", echo(session, "hello"));

    // The server throws NO_PERMISSION before writing any reply, and the client must raise it as
    // that system exception.
    assertThrows(org.omg.CORBA.NO_PERMISSION.class, () -> manager.createSession("jagadmin", "wrong"));
  }

  @Test
  void urlWithUserAndPasswordCreatesTheSession() {
    for (String giop : new String[] { "", "1.0//", "1.1//" }) {
      String url = "iiop:" + (giop.length() == 0 ? "//" : giop) + "127.0.0.1:" + server.port + ":jagadmin:secret";
      org.omg.CORBA.Object session = orb.string_to_object(url);
      // A URL with a user and password resolves directly to a Session, not to the Manager.
      assertEquals("IDL:SessionManager/Session:1.0", ((ObjectRef)session)._type);
      assertEquals("x", echo(session, "x"));
    }
  }

  @Test
  void userExceptionsSystemExceptionsAndIsA() {
    org.omg.CORBA.Object session = orb.string_to_object("iiop://127.0.0.1:" + server.port + ":jagadmin:secret");
    _Request req = ((ObjectRef)session).__request("lookup");
    try {
      req.getOutputStream().write_string("Jaguar/Nothing");
      UserException e = assertThrows(UserException.class, req::invoke);
      // The type comes from the repository id at the start of the exception body, and the input is
      // left right after it, so the next read gives the name the server wrote.
      assertEquals("IDL:Test/NotFound:1.0", e.type);
      assertEquals("Jaguar/Nothing", e.input.read_string());
    } finally {
      req.close();
    }
    // the stub turns an undeclared user exception into UNKNOWN naming it
    org.omg.CORBA.UNKNOWN u = assertThrows(org.omg.CORBA.UNKNOWN.class,
      () -> SessionManager.SessionHelper.narrow(session).lookup("x"));
    assertEquals("IDL:Test/NotFound:1.0", u.getMessage());

    // An operation the servant does not know gets the server's BAD_OPERATION back as that
    // exception.
    assertThrows(org.omg.CORBA.BAD_OPERATION.class, () -> ((ObjectRef)session).__request("nothing").invoke());
    // _is_a is answered by the server, whose Session servant names only its own interface.
    assertFalse(session._is_a("IDL:SessionManager/Manager:1.0"));
  }

  @Test
  void unreachableServersFailOver() throws Exception {
    java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
    int dead = s.getLocalPort();
    // Binding port 0 and then closing the socket leaves a port number that nothing listens on.
    s.close();
    org.omg.CORBA.Object none = orb.string_to_object("iiop://127.0.0.1:" + dead);
    org.omg.CORBA.COMM_FAILURE f = assertThrows(org.omg.CORBA.COMM_FAILURE.class,
      () -> ManagerHelper.narrow(none).createSession("jagadmin", "secret"));
    // COMPLETED_NO, because the request never reached a server.
    assertEquals(org.omg.CORBA.CompletionStatus.COMPLETED_NO, f.completed);

    // whichever order the list is shuffled into, the live server answers
    for (int i = 0; i < 4; i++) {
      Manager m = ManagerHelper.narrow(orb.string_to_object(
        "iiop://127.0.0.1:" + dead + ";iiop://127.0.0.1:" + server.port));
      assertNotNull(m.createSession("jagadmin", "secret"));
    }
  }
}
