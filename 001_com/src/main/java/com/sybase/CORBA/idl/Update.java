package com.sybase.CORBA.idl;

/**
 * New IDL text for one member of an interface, written as it is when the interface is generated.
 */
class Update extends Definition {
  String _text;

  Update(String text) {
    super("", 0, "");
    _text = text;
  }

  void generate(Options opt) throws Exception {
    opt.cw.writeln(_text.trim());
  }
}
