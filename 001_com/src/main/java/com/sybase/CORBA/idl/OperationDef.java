/*
 * Parses one IDL operation from tokens, or builds one for an attribute accessor or as a renamed
 * copy. The parsing constructor reads, in order, an optional oneway, the result type, the name,
 * the parenthesised parameters with their directions, an optional raises list and the closing ';',
 * leaving the following tokens in _after. Parameters and raised exceptions are gathered in reverse
 * and flipped at the end. method() turns the stored name back into the name a generated class
 * uses.
 */
package com.sybase.CORBA.idl;

/**
 * "[oneway] T op(in T a, ...) [raises (E, ...)];". _return is null for void.
 */
class OperationDef extends Definition {
  boolean _oneway;
  ParameterDef _return;
  List _parameters = List.EMPTY;
  List _raises = List.EMPTY;

  OperationDef(List l, InterfaceDef scope) {
    super(IDL.anon(l), scope);
    if (IDL.startsWith(l, "oneway")) {
      _oneway = true;
      l = l.tail();
    }
    // The preprocessor passes a comment over 'oneway' onto the type token or void, so it is read
    // before the type is consumed and is then given to the name.
    String comment = IDL.first(l)._comment;
    if (IDL.startsWith(l, "void"))
      l = l.tail();
    else {
      Definition t = IDL.type(l, scope, true);
      _return = new ParameterDef(4, t);
      l = t.after();
    }
    IDL.name(this, IDL.first(l), comment);
    l = IDL.skip(l.tail(), "(");
    List params = List.EMPTY;
    while (!IDL.startsWith(l, ")")) {
      if (!params.isEmpty()) l = IDL.skip(l, ",");
      // Direction codes follow ParameterDef: in 8, inout 16, out 32; 0 means none matched and is
      // an error.
      int mode = IDL.startsWith(l, "in") ? 8 : IDL.startsWith(l, "inout") ? 16
        : IDL.startsWith(l, "out") ? 32 : 0;
      if (mode == 0) throw new ExpectError(l, "in, out or inout");
      Definition t = IDL.type(l.tail(), scope, true);
      ParameterDef p = new ParameterDef(mode, t);
      l = t.after();
      p._name = IDL.first(l)._name;
      l = l.tail();
      params = new List(p, params);
    }
    _parameters = List.reverse(params);
    l = l.tail();
    if (IDL.startsWith(l, "raises")) {
      l = IDL.skip(l.tail(), "(");
      List raises = List.EMPTY;
      while (!IDL.startsWith(l, ")")) {
        if (!raises.isEmpty()) l = IDL.skip(l, ",");
        Definition e = IDL.type(l, scope, true);
        l = e.after();
        raises = new List(e.getExceptionDef(this), raises);
      }
      _raises = List.reverse(raises);
      l = l.tail();
    }
    _after = IDL.skip(l, ";");
  }

  /**
   * An attribute's getter ("_get_a") or setter ("_set_a").
   */
  OperationDef(AttributeDef attr, boolean getter) {
    // The setter takes one in parameter named value and returns nothing; the getter takes no
    // parameters.
    super(attr._file, attr._line, (getter ? "_get_" : "_set_") + attr._name, attr._comment);
    _scope = attr._scope;
    _prefix = attr._prefix;
    if (getter)
      _return = new ParameterDef(4, attr._type);
    else {
      ParameterDef p = new ParameterDef(8, attr._type);
      p._name = "value";
      _parameters = new List(p, List.EMPTY);
    }
  }

  /**
   * A copy under another name; it is not entered into the name table.
   */
  OperationDef(OperationDef op, String name) {
    super(op._file, op._line, name, op._comment);
    _scope = op._scope;
    _prefix = op._prefix;
    _oneway = op._oneway;
    _return = op._return;
    _parameters = op._parameters;
    _raises = op._raises;
  }

  /**
   * The method a generated class gives the operation: accessors "_get_a" and "_set_a" are a() and
   * a(value); an overloaded Java method, which the importer names "a__Types", is a(...).
   */
  String method() {
    // Searching from index 1 keeps a leading "__" from being taken as the split; e.g. "put__long"
    // gives "put" and "_set_size" gives "size".
    int overload = _name.indexOf("__", 1);
    return _name.startsWith("_get_") || _name.startsWith("_set_") ? _name.substring(5)
      : overload > 0 ? _name.substring(0, overload) : _name;
  }

  boolean returnsResultSet() {
    return _return != null && _return._type.resolve().isResultSet();
  }

  boolean returnsResultSets() {
    return _return != null && _return._type.resolve().isResultSets();
  }

  void generate(Options opt) throws Exception {
    opt.generator.generate(this, opt);
  }

  String kind() {
    return "Operation";
  }
}
