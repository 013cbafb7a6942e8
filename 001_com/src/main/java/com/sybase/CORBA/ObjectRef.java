package com.sybase.CORBA;

/**
 * A reference to a CORBA object: its repository id and the profiles through which it is reached.
 * Generated stubs extend it and send their operations through __request.
 */
public class ObjectRef extends org.omg.CORBA.portable.ObjectImpl implements java.io.Serializable
{
  public String _type = "";
  public transient ORB _orb;
  public transient Profile[] _profiles = new Profile[0];
  /** Tries the next profile when a profile cannot be reached. */
  public boolean _autoFailover;
  public boolean _autoProfiles;
  public boolean _stepDownSecurity;
  // The profile that answered last; requests start there.
  transient int _current;

  protected ObjectRef() {
  }

  public ObjectRef(String type, ObjectRef ref) {
    _init(type, ref);
  }

  protected void _init(String type, ObjectRef ref) {
    _type = type;
    if (ref != null) {
      _orb = ref._orb;
      _profiles = ref._profiles;
      _autoFailover = ref._autoFailover;
      _autoProfiles = ref._autoProfiles;
      _stepDownSecurity = ref._stepDownSecurity;
      _current = ref._current;
    }
  }

  public _Request __request(String op) {
    return new _Request(this, op);
  }

  /**
   * A dynamic invocation of op on this object.
   */
  public org.omg.CORBA.Request _request(String op) {
    return new Request(this, op);
  }

  /** What a portable stub (an org.omg helper's narrow of this reference) sends its requests through. */
  public org.omg.CORBA.portable.Delegate _get_delegate() {
    return new StubDelegate(this);
  }

  public String[] _ids() {
    return new String[] { _type };
  }

  /**
   * Answered from the reference's own type when it matches, otherwise by asking the object.
   */
  public boolean _is_a(String id) {
    if (id.equals(_type)) return true;
    _Request req = __request("_is_a");
    try {
      req.getOutputStream().write_string(id);
      req.invoke();
      return req.getInputStream().read_boolean();
    } finally {
      req.close();
    }
  }

  public boolean _non_existent() {
    _Request req = __request("_non_existent");
    try {
      req.invoke();
      return req.getInputStream().read_boolean();
    } catch (org.omg.CORBA.OBJECT_NOT_EXIST e) {
      return true;
    } finally {
      req.close();
    }
  }

  public boolean _is_equivalent(org.omg.CORBA.Object other) {
    if (this == other) return true;
    if (!(other instanceof ObjectRef)) return false;
    Profile[] a = _profiles, b = ((ObjectRef)other)._profiles;
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++) {
      if (!a[i].getEndpoint().equals(b[i].getEndpoint())
          || !java.util.Arrays.equals(a[i].getKey(), b[i].getKey())) return false;
    }
    return true;
  }

  public int _hash(int maximum) {
    int h = 0;
    for (int i = 0; i < _profiles.length; i++)
      h = 31 * h + java.util.Arrays.hashCode(_profiles[i].getKey());
    return (h & 0x7fffffff) % (maximum + 1);
  }

  public org.omg.CORBA.Object _duplicate() { return this; }
  public void _release() { }

  public org.omg.CORBA.ORB _orb() { return _orb; }

  public String toString() {
    return getClass().getName() + "[" + _type + "]";
  }
}
