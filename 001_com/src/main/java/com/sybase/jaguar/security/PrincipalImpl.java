package com.sybase.jaguar.security;

import java.security.Principal;

/**
 * A principal known by its name alone.
 */
public class PrincipalImpl implements Principal {
  private String _name;

  public PrincipalImpl(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public String toString() {
    return _name;
  }

  public boolean equals(Object obj) {
    return obj instanceof Principal && _name.equals(((Principal) obj).getName());
  }

  public int hashCode() {
    return _name.hashCode();
  }
}
