package com.sybase.CORBA;

import com.sybase.CORBA.iiop.CDRInputStream;
import com.sybase.CORBA.iiop.CDROutputStream;
import com.sybase.CORBA.iiop.Connection;
import com.sybase.CORBA.iiop.PseudoJavaProfile;

/**
 * One operation on an ObjectRef: the arguments go into getOutputStream(), invoke() sends them
 * and fills getInputStream() with the results. The input stream exists from the start, so it can
 * be taken before invoke().
 */
public class _Request
{
  private ObjectRef _ref;
  private String _op;
  private CDROutputStream _out;
  private CDRInputStream _in;

  _Request(ObjectRef ref, String op) {
    if (ref._profiles == null || ref._profiles.length == 0)
      throw new org.omg.CORBA.INV_OBJREF("no profiles");
    _ref = ref;
    _op = op;
    _in = new CDRInputStream(ref._orb, null, 0, 0, 0, false);
  }

  private Profile profile() {
    if (_ref._current >= _ref._profiles.length) _ref._current = 0;
    return _ref._profiles[_ref._current];
  }

  public org.omg.CORBA.portable.OutputStream getOutputStream() {
    if (_out == null)
      _out = new CDROutputStream(_ref._orb, 256, 0, Connection.headerLength(profile(), _op), false);
    return _out;
  }

  public org.omg.CORBA.portable.InputStream getInputStream() {
    return _in;
  }

  public void invoke() {
    send(true);
  }

  public void oneway() {
    send(false);
  }

  public void close() {
    _out = null;
  }

  /**
   * Sends to the current profile. When no profile can be reached, a reference that fails over
   * tries each of its profiles in turn, and the whole round is tried RetryCount times, RetryDelay
   * milliseconds apart. A forward replaces the profiles and sends again.
   */
  private void send(boolean twoway) {
    getOutputStream();
    int tried = 0;
    int round = 1;
    while (true) {
      Profile p = profile();
      String result;
      if (p instanceof PseudoJavaProfile) {
        CDROutputStream reply = new CDROutputStream(_ref._orb);
        byte[] args = _out.toByteArray(0);
        result = ((PseudoJavaProfile)p).invoke(_op, new CDRInputStream(_ref._orb, args, 0, args.length, 0, false), reply);
        byte[] b = reply.toByteArray();
        _in.reset(b, 0, b.length, 0, false);
      } else {
        try {
          result = Connection.send(_ref._orb, p, _op, _out, twoway, _in);
        } catch (org.omg.CORBA.COMM_FAILURE e) {
          if (e.completed != org.omg.CORBA.CompletionStatus.COMPLETED_NO) throw e;
          if (_ref._autoFailover && ++tried < _ref._profiles.length) {
            _ref._current++;
            continue;
          }
          if (_ref._orb == null || round >= _ref._orb.getRetryCount()) throw e;
          round++;
          tried = 0;
          if (_ref._autoFailover) _ref._current++;
          try { Thread.sleep(_ref._orb.getRetryDelay()); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); throw e; }
          continue;
        }
        if (result == Connection.FORWARD) {
          ObjectRef to = (ObjectRef)_in.read_Object();
          _ref._profiles = to._profiles;
          _ref._current = 0;
          tried = 0;
          continue;
        }
      }
      if (result == null) return;
      if (result.startsWith("IDL:")) {
        // The reply starts with the id; the caller reads the members after it.
        _in.read_string();
        throw new UserException(result, _in);
      }
      throw Connection.systemException(result, 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
  }
}
