package com.sybase.CORBA.idl;

/**
 * IDL error at a definition or token; toString() adds its file and line.
 */
class SyntaxError extends RuntimeException {
  Definition _where;

  SyntaxError(Definition where, String msg) {
    super(msg);
    _where = where;
  }

  public String toString() {
    return "SyntaxError: " + getMessage() + _where.source();
  }
}
