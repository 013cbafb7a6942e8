package com.sybase.CORBA.idl;

/**
 * A member of a struct or exception.
 */
class StructMemberDef extends Definition {
  Definition _type;

  StructMemberDef(Definition name, Definition scope, Definition type) {
    super(name, scope);
    _type = type;
  }
}
