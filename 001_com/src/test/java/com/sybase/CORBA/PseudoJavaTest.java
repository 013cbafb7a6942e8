package com.sybase.CORBA;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PseudoJavaTest
{
  /**
   * The reads follow the skeleton's write order: the long 42 first, then the accumulated string.
   */
  private static String append(org.omg.CORBA.Object ref, String s) {
    _Request req = ((ObjectRef)ref).__request("append");
    try {
      req.getOutputStream().write_string(s);
      req.invoke();
      assertEquals(42, req.getInputStream().read_long());
      return req.getInputStream().read_string();
    } finally {
      req.close();
    }
  }

  @Test
  void pseudoJavaUrlDispatchesToTheSkeletonInProcess() {
    org.omg.CORBA.ORB orb = new com.sybase.CORBA.ORB();
    org.omg.CORBA.Object ref = orb.string_to_object("pseudo://java/com.sybase.CORBA/Test/Echo");
    // The counter is read before resolving, because other tests also create servants.
    int before = _sk_Test_Echo.created;
    assertTrue(ref._is_a("IDL:Test/Echo:1.0"));
    assertFalse(ref._is_a("IDL:Test/Other:1.0"));
    assertEquals("a", append(ref, "a"));
    // The servant's buffer keeps the earlier "a", so the second append returns "ab".
    assertEquals("ab", append(ref, "b"));
    // one servant per reference
    assertEquals(before + 1, _sk_Test_Echo.created);
  }

  @Test
  void skeletonFailuresArriveAsExceptions() {
    org.omg.CORBA.ORB orb = new com.sybase.CORBA.ORB();
    org.omg.CORBA.Object ref = orb.string_to_object("pseudo://java/com.sybase.CORBA/Test/Echo");

    _Request req = ((ObjectRef)ref).__request("append");
    // An empty string makes the skeleton report the Empty user exception.
    req.getOutputStream().write_string("");
    UserException e = assertThrows(UserException.class, req::invoke);
    assertEquals("IDL:Test/Empty:1.0", e.type);
    // the results written before the exception are dropped
    assertEquals("nothing to append", e.input.read_string());

    // For an unknown operation the skeleton returns the BAD_OPERATION class name, which is raised
    // as that exception.
    assertThrows(org.omg.CORBA.BAD_OPERATION.class, () -> ((ObjectRef)ref).__request("other").invoke());
    org.omg.CORBA.UNKNOWN u = assertThrows(org.omg.CORBA.UNKNOWN.class, () -> ((ObjectRef)ref).__request("fail").invoke());
    // Any other Throwable in the skeleton comes back as UNKNOWN, with the thrown class name as its
    // message.
    assertEquals("java.lang.IllegalStateException", u.getMessage());

    // A skeleton class that does not exist gives a null reference, not an exception.
    assertNull(orb.string_to_object("pseudo://java/com.sybase.CORBA/Test/Missing"));
    // Only the java kind of pseudo URL is accepted.
    assertThrows(org.omg.CORBA.INV_OBJREF.class, () -> orb.string_to_object("pseudo://cpp/lib/Test/Echo"));
  }

  @Test
  void dynamicInvocationSendsInArgumentsAndReadsResultAndOutArguments() {
    org.omg.CORBA.ORB orb = new com.sybase.CORBA.ORB();
    org.omg.CORBA.Object ref = orb.string_to_object("pseudo://java/com.sybase.CORBA/Test/Echo");
    org.omg.CORBA.TCKind string = org.omg.CORBA.TCKind.tk_string;

    org.omg.CORBA.Request r = ref._request("append");
    r.add_in_arg().insert_string("x");
    // The return type and the out argument's type must be set before invoke, so the results can be
    // decoded from the reply.
    r.set_return_type(orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long));
    org.omg.CORBA.Any out = r.add_out_arg();
    out.type(orb.get_primitive_tc(string));
    r.invoke();
    assertEquals(42, r.return_value().extract_long());
    assertEquals("x", out.extract_string());

    r = ref._request("append");
    r.add_in_arg().insert_string("");
    // Once the exception's type code is declared, invoke reports the exception through env()
    // instead of throwing it.
    r.exceptions().add(orb.create_exception_tc("IDL:Test/Empty:1.0", "Empty", new org.omg.CORBA.StructMember[] {
      new org.omg.CORBA.StructMember("reason", orb.get_primitive_tc(string), null) }));
    r.invoke();
    org.omg.CORBA.Any ex = ((org.omg.CORBA.UnknownUserException)r.env().exception()).except;
    org.omg.CORBA.portable.InputStream in = ex.create_input_stream();
    // The exception any's stream starts with the repository id, then the reason member.
    assertEquals("IDL:Test/Empty:1.0", in.read_string());
    assertEquals("nothing to append", in.read_string());
  }
}
