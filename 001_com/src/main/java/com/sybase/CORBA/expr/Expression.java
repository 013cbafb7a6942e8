package com.sybase.CORBA.expr;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Parsed selector. Evaluation uses SQL three-valued logic: a missing property gives unknown
 * (null), and unknown propagates through comparisons, arithmetic, NOT, AND and OR.
 */
public class Expression
{
  // "name", "literal", "or", "and", "not", a comparison, an arithmetic operator, "neg", "null"
  // (IS NULL), "in" or "like"
  private final String op;
  // property name, literal value or LIKE pattern
  private final Object value;
  private final Expression[] args;

  Expression(String op, Object value, Expression... args) {
    this.op = op;
    this.value = value;
    this.args = args;
  }

  /**
   * @param debug Print the expression and its result to System.err.
   * @param env Property values by name.
   * @return TRUE if the expression is true for env, FALSE if false or unknown.
   * @exception ErrorValue if values of incompatible types meet, or the result is not a condition.
   */
  public Boolean evaluate(boolean debug, Hashtable env) throws ErrorValue {
    Boolean b = condition(value(env));
    if (debug)
      System.err.println("evaluate " + this + ": " + b);
    return Boolean.valueOf(Boolean.TRUE.equals(b));
  }

  /**
   * The topic of a term topic = 'name' that the expression, through its ANDs, requires; null if
   * there is none.
   */
  public String oneTopic() {
    String topic = topic();
    if (topic == null && op.equals("and")) {
      topic = args[0].oneTopic();
      if (topic == null)
        topic = args[1].oneTopic();
    }
    return topic;
  }

  /**
   * False if the expression is just topic = 'name', so that every message of that topic
   * matches without evaluating it.
   */
  public boolean anyOther() {
    return topic() == null;
  }

  // the topic if this is topic = 'name'
  private String topic() {
    if (op.equals("=") && args[0].op.equals("name") && ((String) args[0].value).equalsIgnoreCase("topic")
        && args[1].op.equals("literal") && args[1].value instanceof String)
      return (String) args[1].value;
    return null;
  }

  private Object value(Hashtable env) throws ErrorValue {
    Boolean a, b;
    switch (op) {
    case "name":
      return env.get(value);
    case "literal":
      return value;
    case "or":
      a = condition(args[0].value(env));
      if (Boolean.TRUE.equals(a))
        return a;
      b = condition(args[1].value(env));
      if (Boolean.TRUE.equals(b))
        return b;
      return a == null || b == null ? null : Boolean.FALSE;
    case "and":
      a = condition(args[0].value(env));
      if (Boolean.FALSE.equals(a))
        return a;
      b = condition(args[1].value(env));
      if (Boolean.FALSE.equals(b))
        return b;
      return a == null || b == null ? null : Boolean.TRUE;
    case "not":
      a = condition(args[0].value(env));
      return a == null ? null : Boolean.valueOf(!a.booleanValue());
    case "null":
      return Boolean.valueOf(args[0].value(env) == null);
    case "in":
      Object x = args[0].value(env);
      if (x == null)
        return null;
      for (int i = 1; i < args.length; i++)
        if (Boolean.TRUE.equals(compare("=", x, args[i].value(env))))
          return Boolean.TRUE;
      return Boolean.FALSE;
    case "like":
      Object s = args[0].value(env);
      if (s == null)
        return null;
      if (!(s instanceof String))
        throw new ErrorValue("not a string: " + s);
      return Boolean.valueOf(((Pattern) value).matcher((String) s).matches());
    case "neg":
      Object n = args[0].value(env);
      if (n != null && !(n instanceof Number))
        throw new ErrorValue("not a number: " + n);
      return n == null ? null : Double.valueOf(-((Number) n).doubleValue());
    case "+":
    case "-":
    case "*":
    case "/":
      return arithmetic(args[0].value(env), args[1].value(env));
    default:
      return compare(op, args[0].value(env), args[1].value(env));
    }
  }

  private Object arithmetic(Object a, Object b) throws ErrorValue {
    if (a == null || b == null)
      return null;
    if (!(a instanceof Number) || !(b instanceof Number))
      throw new ErrorValue("not a number: " + (a instanceof Number ? b : a));
    double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
    switch (op) {
    case "+":
      return Double.valueOf(x + y);
    case "-":
      return Double.valueOf(x - y);
    case "*":
      return Double.valueOf(x * y);
    default:
      return Double.valueOf(x / y);
    }
  }

  // Numbers compare by value, characters as strings, other values only with their own type.
  private static Boolean compare(String op, Object a, Object b) throws ErrorValue {
    if (a == null || b == null)
      return null;
    if (a instanceof Character)
      a = a.toString();
    if (b instanceof Character)
      b = b.toString();
    int c;
    if (a instanceof Number && b instanceof Number)
      c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    else if (a.getClass() == b.getClass() && a instanceof Comparable)
      c = ((Comparable) a).compareTo(b);
    else
      throw new ErrorValue("cannot compare " + a + " with " + b);
    switch (op) {
    case "=":
      return Boolean.valueOf(c == 0);
    case "<>":
      return Boolean.valueOf(c != 0);
    case "<":
      return Boolean.valueOf(c < 0);
    case "<=":
      return Boolean.valueOf(c <= 0);
    case ">":
      return Boolean.valueOf(c > 0);
    default:
      return Boolean.valueOf(c >= 0);
    }
  }

  private static Boolean condition(Object v) throws ErrorValue {
    if (v != null && !(v instanceof Boolean))
      throw new ErrorValue("not a condition: " + v);
    return (Boolean) v;
  }

  /**
   * Prefix form, e.g. (and (= topic 'a') (> price 10.0)).
   */
  public String toString() {
    if (op.equals("name"))
      return (String) value;
    if (op.equals("literal"))
      return value instanceof String ? "'" + ((String) value).replace("'", "''") + "'" : value.toString();
    StringBuffer s = new StringBuffer("(").append(op);
    if (value != null)
      s.append(" ").append(value);
    for (int i = 0; i < args.length; i++)
      s.append(" ").append(args[i]);
    return s.append(")").toString();
  }
}
