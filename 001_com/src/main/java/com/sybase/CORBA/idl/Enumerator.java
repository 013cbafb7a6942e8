package com.sybase.CORBA.idl;

/**
 * A value of an enum. As in CORBA, its name belongs to the scope enclosing the enum.
 */
class Enumerator extends Definition {
  Enumerator(Definition name, EnumDef e) {
    super(name._file, name._line, "", name._comment);
    _prefix = name._prefix;
    _scope = e._scope;
    setName(name._name);
    e._members = new List(this, e._members);
  }
}
