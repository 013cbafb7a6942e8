package com.sybase.CORBA.idl;

/**
 * An operation parameter or result; _mode is 4 (result), 8 (in), 16 (inout) or 32 (out).
 */
class ParameterDef extends Definition {
  int _mode;
  Definition _type;

  ParameterDef(int mode, Definition type) {
    super(type._file, type._line, "");
    _mode = mode;
    _type = type;
  }
}
