package com.sybase.CORBA;

import com.sybase.CORBA.iiop.CDRInputStream;

import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * The delegate of a portable stub (the _XStub of an org.omg helper's narrow) over an ObjectRef:
 * each request is an _Request of the reference, and a user exception reaches the stub as an
 * ApplicationException whose stream starts at the exception's id.
 */
class StubDelegate extends org.omg.CORBA.portable.Delegate
{
  /** The requests whose arguments are being written, by their stream. */
  private static final java.util.Map _requests = java.util.Collections.synchronizedMap(new java.util.IdentityHashMap());
  private final ObjectRef _ref;

  StubDelegate(ObjectRef ref) { _ref = ref; }

  public OutputStream request(org.omg.CORBA.Object self, String op, boolean responseExpected) {
    _Request r = _ref.__request(op);
    _requests.put(r.getOutputStream(), r);
    return r.getOutputStream();
  }

  public InputStream invoke(org.omg.CORBA.Object self, OutputStream out) throws ApplicationException {
    _Request r = (_Request)_requests.remove(out);
    try {
      r.invoke();
      return r.getInputStream();
    } catch (UserException e) {
      // back over the id (a ulong length, then its characters and a null) that the request read
      CDRInputStream in = (CDRInputStream)e.input;
      throw new ApplicationException(e.type, new CDRInputStream(in.orb(), in.getBuffer(),
        in.getPosition() - 5 - e.type.length(), in.getBuffer().length, 0, in.isLittleEndian()));
    }
  }

  public void releaseReply(org.omg.CORBA.Object self, InputStream in) { }
  public org.omg.CORBA.ORB orb(org.omg.CORBA.Object self) { return _ref._orb(); }
  public boolean is_a(org.omg.CORBA.Object self, String id) { return _ref._is_a(id); }
  public boolean non_existent(org.omg.CORBA.Object self) { return _ref._non_existent(); }
  public boolean is_equivalent(org.omg.CORBA.Object self, org.omg.CORBA.Object other) { return _ref._is_equivalent(other); }
  public int hash(org.omg.CORBA.Object self, int maximum) { return _ref._hash(maximum); }
  public org.omg.CORBA.Object duplicate(org.omg.CORBA.Object self) { return self; }
  public void release(org.omg.CORBA.Object self) { }
  public org.omg.CORBA.Request request(org.omg.CORBA.Object self, String op) { return _ref._request(op); }
  public org.omg.CORBA.Object get_interface_def(org.omg.CORBA.Object self) { throw new NO_IMPLEMENT(); }

  public org.omg.CORBA.Request create_request(org.omg.CORBA.Object self, org.omg.CORBA.Context ctx, String op,
    org.omg.CORBA.NVList args, org.omg.CORBA.NamedValue result) {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.Request create_request(org.omg.CORBA.Object self, org.omg.CORBA.Context ctx, String op,
    org.omg.CORBA.NVList args, org.omg.CORBA.NamedValue result, org.omg.CORBA.ExceptionList exceptions,
    org.omg.CORBA.ContextList contexts) {
    throw new NO_IMPLEMENT();
  }
}
