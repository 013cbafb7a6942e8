/*
 * Built-in MJD::Date type, whose output spelling comes from the generator set in Options.
 */
package com.sybase.CORBA.idl;

/**
 * IDL type MJD::Date.
 */
class TypeDate extends Definition {
  TypeDate(String file, int line) {
    super(file, line, "MJD::Date");
  }

  String type(Options opt, int n, Definition def) {
    return opt.generator.type(this, opt, n, def);
  }
}
