/*
 * Evaluates the expression by recursive descent over the token list _l, which each parsing method
 * advances as it consumes tokens; _s is the scope used to look up named constants. binary handles
 * precedence by level, from '|' lowest to '*', '/', '%' highest, each level left-associative, and
 * falls to unary at the bottom. Values are Long, Double or, for non-numeric literals and
 * enumerators, String.
 */
package com.sybase.CORBA.idl;

/**
 * A constant expression, evaluated when parsed. _value is its IDL literal: an integer or floating
 * number, a quoted character or string, TRUE or FALSE, or an enumerator's simple name. Operators
 * are | ^ & + - * / % and the unary - + ~.
 */
class Constant extends Definition {
  String _value;
  private List _l;
  private Definition _s;

  private static final String[][] LEVELS = {{"|"}, {"^"}, {"&"}, {"+", "-"}, {"*", "/", "%"}};

  Constant(List l, Definition scope) {
    super(IDL.first(l), null);
    _l = l;
    _s = scope;
    // Parsing starts at the lowest precedence. _l and _s are cleared afterwards since only the
    // constructor's parse uses them.
    _value = String.valueOf(binary(0));
    _after = _l;
    _l = null;
    _s = null;
  }

  private Object binary(int level) {
    if (level == LEVELS.length) return unary();
    // e.g. 1 + 2 * 3: level 3 reads 1 and sees '+', and the call to level 4 reads 2 * 3 = 6 before
    // adding, giving 7. Looping instead of recursing on the right keeps 8 - 2 - 1 at 5.
    Object v = binary(level + 1);
    for (;;) {
      String op = null;
      for (int i = 0; i < LEVELS[level].length; i++)
        if (IDL.startsWith(_l, LEVELS[level][i])) op = LEVELS[level][i];
      if (op == null) return v;
      _l = _l.tail();
      v = apply(op.charAt(0), v, binary(level + 1));
    }
  }

  private Object unary() {
    if (IDL.startsWith(_l, "-") || IDL.startsWith(_l, "+") || IDL.startsWith(_l, "~")) {
      char op = IDL.first(_l)._name.charAt(0);
      _l = _l.tail();
      // Unary forms reuse binary operators: -x is 0 - x, +x is 0 + x and ~x is -1 ^ x, which flips
      // every bit, e.g. ~5 = -6. ~ on a floating value fails in apply because '^' needs integers.
      return apply(op == '~' ? '^' : op, Long.valueOf(op == '~' ? -1 : 0), unary());
    }
    Definition t = IDL.first(_l);
    _l = _l.tail();
    if (t.is("(")) {
      Object v = binary(0);
      _l = IDL.skip(_l, ")");
      return v;
    }
    char c = t._name.charAt(0);
    // Numbers, quoted characters and strings, TRUE and FALSE are literals; any other token must
    // name a constant or an enumerator.
    if (Character.isDigit(c) || c == '.' || c == '\'' || c == '"' || t.is("TRUE") || t.is("FALSE")) {
      try {
        return literal(t._name);
      } catch (NumberFormatException ex) {
        throw new SyntaxError(t, "bad number " + t._name);
      }
    }
    Definition d = _s.find(t, true);
    if (d == null) throw new SyntaxError(t, "constant expected");
    d = d.resolve();
    // A named constant is reparsed from its stored literal text, so it combines in arithmetic like
    // a written number.
    if (d instanceof ConstDef) return literal(((ConstDef)d)._value._value);
    if (d instanceof Enumerator) return d._name;
    throw new SyntaxError(t, d.globalName() + " is not a constant");
  }

  /**
   * Numbers become Long or Double; any other literal stays text.
   */
  private static Object literal(String s) {
    char c = s.charAt(0);
    // Text not starting with a digit, '.' or '-' is returned as is. '-' is accepted because a
    // constant's stored value can be negative, e.g. "-6".
    if (!Character.isDigit(c) && c != '.' && c != '-') return s;
    String lc = s.toLowerCase();
    // Hex text is never floating, even with an 'e' or a trailing 'd'. Otherwise '.', 'e' or a 'd'
    // suffix means Double, e.g. 1.5d gives 1.5 and 0x1d gives 29. Long.decode reads a leading 0 as
    // octal, e.g. 017 gives 15.
    if (!lc.startsWith("0x") && (lc.indexOf('.') != -1 || lc.indexOf('e') != -1 || lc.endsWith("d")))
      return Double.valueOf(lc.endsWith("d") ? s.substring(0, s.length() - 1) : s);
    return Long.decode(s);
  }

  private Object apply(char op, Object a, Object b) {
    if (a instanceof String || b instanceof String)
      throw new SyntaxError(this, "operator " + op + " needs numbers");
    if (a instanceof Long && b instanceof Long) {
      long x = ((Long)a).longValue(), y = ((Long)b).longValue();
      // Integer division or remainder by zero becomes a syntax error instead of an
      // ArithmeticException.
      if ((op == '/' || op == '%') && y == 0) throw new SyntaxError(this, "division by zero");
      switch (op) {
        case '|': return Long.valueOf(x | y);
        case '^': return Long.valueOf(x ^ y);
        case '&': return Long.valueOf(x & y);
        case '+': return Long.valueOf(x + y);
        case '-': return Long.valueOf(x - y);
        case '*': return Long.valueOf(x * y);
        case '/': return Long.valueOf(x / y);
        default: return Long.valueOf(x % y);
      }
    }
    // A Long mixed with a Double is widened to double; '|', '^', '&' and '%' need two integers.
    double x = ((Number)a).doubleValue(), y = ((Number)b).doubleValue();
    switch (op) {
      case '+': return Double.valueOf(x + y);
      case '-': return Double.valueOf(x - y);
      case '*': return Double.valueOf(x * y);
      case '/': return Double.valueOf(x / y);
      default: throw new SyntaxError(this, "operator " + op + " needs integers");
    }
  }
}
