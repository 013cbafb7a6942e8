package com.sybase.CORBA.idl;

/**
 * Parser helpers. Tokens are Definitions whose _name is the token text; a parse step returns a
 * Definition whose after() holds the tokens that follow it.
 */
class IDL {
  static Definition first(List l) {
    if (l.isEmpty()) throw new ExpectError(l, "more input");
    return (Definition)l.head();
  }

  static List next(List l) {
    first(l);
    return l.tail();
  }

  static boolean startsWith(List l, String s) {
    return !l.isEmpty() && ((Definition)l.head())._name.equals(s);
  }

  static List skip(List l, String s) {
    if (!startsWith(l, s)) throw new ExpectError(l, "'" + s + "'");
    return l.tail();
  }

  /**
   * A nameless placeholder at the first token, for definitions that learn their name only after
   * parsing their type.
   */
  static Definition anon(List l) {
    Definition t = first(l);
    return new Definition(t._file, t._line, "");
  }

  /**
   * Names def after token t, with comment (or t's own when empty), and enters it into the tables.
   */
  static void name(Definition def, Definition t, String comment) {
    if (!Character.isJavaIdentifierStart(t._name.charAt(0)))
      throw new ExpectError(new List(t, List.EMPTY), "identifier");
    def._file = t._file;
    def._line = t._line;
    def._prefix = t._prefix;
    def._comment = comment.equals("") ? t._comment : comment;
    def.setName(t._name);
  }

  /**
   * A non-negative integer constant, as in bounds and array sizes.
   */
  static Constant bound(List l, Definition scope) {
    Constant c = new Constant(l, scope);
    try {
      if (Integer.parseInt(c._value) >= 0) return c;
    } catch (NumberFormatException ex) {
    }
    throw new SyntaxError(c, "non-negative integer constant expected");
  }

  /**
   * A type spec: primitive, string<n>, sequence<T,n>, fixed<d,s> or a (scoped) name. Unknown names
   * give an Undefined, resolved at once unless lazy is set. Anonymous types get unique names
   * ("_1", ...), so that dependency tables keyed by global name keep each one.
   */
  static Definition type(List l, Definition scope, boolean lazy) {
    Definition t = first(l);
    String n = t._name;
    l = l.tail();
    if (n.equals("unsigned") && (startsWith(l, "short") || startsWith(l, "long"))) {
      n = n + " " + first(l)._name;
      l = l.tail();
    }
    if (n.endsWith("long") && (startsWith(l, "long") || (n.equals("long") && startsWith(l, "double")))) {
      n = n + " " + first(l)._name;
      l = l.tail();
    }
    Definition d;
    if ((n.equals("string") || n.equals("wstring")) && startsWith(l, "<")) {
      Constant c = bound(l.tail(), scope);
      l = skip(c.after(), ">");
      int max = Integer.parseInt(c._value);
      d = n.equals("string") ? (Definition)new TypeString(t._file, t._line, max)
        : new TypeWString(t._file, t._line, max);
    }
    else if (n.equals("sequence")) {
      Definition e = type(skip(l, "<"), scope, true);
      int max = 0;
      l = e.after();
      if (startsWith(l, ",")) {
        Constant c = bound(l.tail(), scope);
        max = Integer.parseInt(c._value);
        l = c.after();
      }
      l = skip(l, ">");
      d = new SequenceDef(new Definition(t._file, t._line, ""), null, e, max);
    }
    else if (n.equals("fixed")) {
      Constant digits = bound(skip(l, "<"), scope);
      Constant scale = bound(skip(digits.after(), ","), scope);
      l = skip(scale.after(), ">");
      d = new FixedDef(new Definition(t._file, t._line, ""), null, Integer.parseInt(digits._value),
        Integer.parseInt(scale._value));
    }
    else if (n.indexOf('.') > 0 && n.indexOf(':') == -1 && Character.isJavaIdentifierStart(n.charAt(0)))
      d = new TypeJava(t._file, t._line, n);
    else if ((d = primitive(n, t)) == null) {
      d = scope.find(t, true);
      if (d == null) throw new ExpectError(new List(t, l), "type");
      if (!lazy && d instanceof Undefined) d = d.resolve();
    }
    if (d.anonymous()) d.setAnonymousName(Definition.uniqueName());
    d._after = l;
    return d;
  }

  /**
   * The built-in type named n, as registered under its IDL spelling, or a new one.
   */
  private static Definition primitive(String n, Definition t) {
    Definition d = (Definition)Definition._names.get(n);
    if (d != null && !(d instanceof Undefined)) return d;
    String f = t._file;
    int line = t._line;
    switch (Definition.global(n)) {
      case "any": return new TypeAny(f, line);
      case "boolean": return new TypeBoolean(f, line);
      case "char": return new TypeChar(f, line);
      case "wchar": return new TypeWChar(f, line);
      case "octet": return new TypeOctet(f, line);
      case "short": return new TypeShort(f, line);
      case "unsigned short": return new TypeUShort(f, line);
      case "long": return new TypeLong(f, line);
      case "unsigned long": return new TypeULong(f, line);
      case "long long": return new TypeLongLong(f, line);
      case "unsigned long long": return new TypeULongLong(f, line);
      case "float": return new TypeFloat(f, line);
      case "double": return new TypeDouble(f, line);
      case "long double": return new TypeLongDouble(f, line);
      case "string": return new TypeString(f, line, 0);
      case "wstring": return new TypeWString(f, line, 0);
      case "Object": return new TypeObject(f, line);
      case "BCD::Binary": d = new TypeBinary(f, line); break;
      case "BCD::Decimal": d = new TypeDecimal(f, line); break;
      case "BCD::Money": d = new TypeMoney(f, line); break;
      case "MJD::Date": d = new TypeDate(f, line); break;
      case "MJD::Time": d = new TypeTime(f, line); break;
      case "MJD::Timestamp": d = new TypeTimestamp(f, line); break;
      default: return null;
    }
    d.builtin();
    return d;
  }

  /**
   * A declarator after a type: the name token at the head of l, then array sizes. Returns the
   * type, or an ArrayDef of it, with after() past the declarator.
   */
  static Definition declarator(List l, Definition type, Definition scope) {
    first(l);
    l = l.tail();
    List sizes = List.EMPTY;
    while (startsWith(l, "[")) {
      Constant c = bound(l.tail(), scope);
      sizes = new List(c._value, sizes);
      l = skip(c.after(), "]");
    }
    if (!sizes.isEmpty()) {
      int[] size = new int[List.length(sizes)];
      for (int i = size.length - 1; i >= 0; i--, sizes = sizes.tail())
        size[i] = Integer.parseInt((String)sizes.head());
      type = new ArrayDef(new Definition(type._file, type._line, ""), null, type, size);
      type.setAnonymousName(Definition.uniqueName());
    }
    type._after = l;
    return type;
  }

  /**
   * One definition of a file or module body.
   */
  static Definition definition(List l, Definition scope) {
    if (startsWith(l, "module")) return new ModuleDef(l.tail(), scope);
    if (startsWith(l, "interface")) return InterfaceDef.create(l.tail(), scope);
    if (startsWith(l, "struct")) return new StructDef(l.tail(), scope);
    if (startsWith(l, "union")) return new UnionDef(l.tail(), scope);
    if (startsWith(l, "enum")) return new EnumDef(l.tail(), scope);
    if (startsWith(l, "exception")) return new ExceptionDef(l.tail(), scope);
    if (startsWith(l, "typedef")) return typedef(l.tail(), scope);
    if (startsWith(l, "const")) return new ConstDef(l.tail(), scope);
    throw new ExpectError(l, "definition");
  }

  /**
   * "T a, b[2];" after the typedef keyword. A sequence, array or fixed type gives a SequenceDef,
   * ArrayDef or FixedDef of that name, anything else an AliasDef. Returns the last one.
   */
  static Definition typedef(List l, Definition scope) {
    String comment = first(l)._comment;
    Definition type = type(l, scope, true);
    l = type.after();
    Definition def;
    for (;;) {
      Definition t = first(l);
      Definition d = declarator(l, type, scope);
      l = d.after();
      if (d instanceof ArrayDef)
        def = new ArrayDef(t, scope, ((ArrayDef)d)._element, ((ArrayDef)d)._size);
      else if (d instanceof SequenceDef && d.anonymous())
        def = new SequenceDef(t, scope, d.getElement(), d.getMaximum());
      else if (d instanceof FixedDef && d.anonymous())
        def = new FixedDef(t, scope, ((FixedDef)d)._digits, ((FixedDef)d)._scale);
      else
        def = new AliasDef(t, scope, d);
      if (!comment.equals("") && def._comment.equals("")) def._comment = comment;
      if (!startsWith(l, ",")) break;
      l = l.tail();
    }
    def._after = skip(l, ";");
    return def;
  }
}
