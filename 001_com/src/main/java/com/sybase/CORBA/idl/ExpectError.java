package com.sybase.CORBA.idl;

/**
 * The next token is not what the grammar expects.
 */
class ExpectError extends SyntaxError {
  ExpectError(List tokens, String expected) {
    super(tokens.isEmpty() ? new Definition("", 0, "end of input") : (Definition)tokens.head(),
      "expected " + expected + (tokens.isEmpty() ? " at end of input"
        : " instead of '" + ((Definition)tokens.head())._name + "'"));
  }
}
