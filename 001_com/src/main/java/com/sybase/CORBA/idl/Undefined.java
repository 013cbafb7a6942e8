/*
 * Stands in for a referenced IDL name that has no definition yet. Most operations resolve it on
 * demand by looking up the lowercased global name in _names; if only a placeholder is found there,
 * the Preprocessor parses the file for that name. A placeholder marked by setInterface acts as a
 * forward-declared interface and generates nothing itself.
 */
package com.sybase.CORBA.idl;

class Undefined extends Definition {
  private boolean _isInterface;
  Undefined(Definition exdef, Definition def) {
    super(exdef._file, exdef._line, exdef._name);
    // A null scope is replaced with an empty "[global]" definition.
    if (def == null) def = new Definition("[global]", 0, "");
    _scope = def;
    _isInterface = false;
  }
  Definition resolve() {
    Definition def = (Definition)
      _names.get("::" + globalName().toLowerCase());
    if (def == null || def instanceof Undefined) {
      try {
        Preprocessor p = new Preprocessor(_options, globalName());
        new FileDef(p.tokens());
        def = (Definition)_names.get("::" + globalName().toLowerCase());
      }
      catch (Throwable ex) {
        ex.printStackTrace();
      }
    }
    // Fails with SyntaxError when resolution finds nothing or finds only this placeholder.
    if (def != null && def != this) return def;
    throw new SyntaxError(this, "undefined IDL type");
  }
  Definition unalias() {
    return resolve().unalias();
  }
  String type(Options opts, int mode, Definition def) {
    // IDL output writes the scoped reference as it stands, without resolving it.
    if (opts.generator instanceof IDLGenerator) {
      return "::" + globalName();
    }
    return resolve().type(opts, mode, def);
  }
  void generate(Options opts) throws Exception {
    if (opts.generator instanceof IDLGenerator) {
      return;
    }
    if (_isInterface) return;
    resolve().generate(opts);
  }
  String kind() {
    if (_options.generator instanceof IDLGenerator) {
      return "Undefined";
    }
    return resolve().kind();
  }
  void setInterface() {
    _isInterface = true;
  }
  boolean isInterface() {
    return _isInterface;
  }
  boolean isForwardDeclaration() {
    return _isInterface;
  }
}
