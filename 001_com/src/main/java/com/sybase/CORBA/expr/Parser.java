/*
 * Turns selector text into an Expression tree by recursive descent, with one method per precedence
 * level, each calling the next tighter one. A one-token lookahead lives in the fields start, kind,
 * tok and lit. next() fills those fields and advances pos, and accept() consumes a matching
 * keyword or operator token. parse() primes the first token, descends from or() and then requires
 * the end of input. BETWEEN and the NOT forms of predicates are rewritten into and/not nodes, and
 * LIKE patterns are compiled to regular expressions while parsing.
 */
package com.sybase.CORBA.expr;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Recursive-descent parser for message selectors in the JMS selector syntax. Keywords are case
 * insensitive; precedence from lowest: OR, AND, NOT, predicates (comparisons, BETWEEN, IN, LIKE,
 * IS NULL), + and -, * and /, unary sign.
 */
public class Parser
{
  /**
   * next() turns any identifier whose uppercase form is listed here into a keyword token, so these
   * words can never be used as names.
   */
  private static final List<String> KEYWORDS =
    List.of("AND", "OR", "NOT", "BETWEEN", "IN", "LIKE", "ESCAPE", "IS", "NULL", "TRUE", "FALSE");
  private static final List<String> COMPARISONS = List.of("=", "<>", "<", "<=", ">", ">=");

  private final String text;
  /**
   * Index of the next unscanned character; next() leaves it just past the current token.
   */
  private int pos;
  // start of the current token, kind 'n' name, 'l' literal, 'k' keyword or operator, 0 end
  private int start;
  private char kind;
  private String tok;
  /**
   * Value of a literal token: a Double for every number, a String for a quoted string.
   */
  private Object lit;

  private Parser(String text) {
    this.text = text;
  }

  /**
   * @param debug Print the parsed expression to System.err.
   * @param text Selector text.
   * @param mode 2 for a message selector, the only kind callers parse.
   * @exception ErrorValue if text is not a valid selector.
   */
  public static Expression parse(boolean debug, String text, int mode) throws ErrorValue {
    Parser p = new Parser(text);
    // Primes the lookahead so or() starts with the first token already read.
    p.next();
    Expression e = p.or();
    // A leftover token is an error: for "a = 1 b", or() stops before b, kind is 'n', and the error
    // reports position 7.
    if (p.kind != 0)
      throw p.error();
    if (debug)
      System.err.println("parse " + text + ": " + e);
    return e;
  }

  private Expression or() throws ErrorValue {
    Expression e = and();
    // Builds left-associatively: "a OR b OR c" gives or(or(a, b), c).
    while (accept("OR"))
      e = new Expression("or", null, e, and());
    return e;
  }

  private Expression and() throws ErrorValue {
    Expression e = not();
    while (accept("AND"))
      e = new Expression("and", null, e, not());
    return e;
  }

  private Expression not() throws ErrorValue {
    // Recursing into not() lets "NOT NOT x" nest two not nodes while still binding tighter than
    // AND.
    if (accept("NOT"))
      return new Expression("not", null, not());
    return predicate();
  }

  private Expression predicate() throws ErrorValue {
    Expression e = sum();
    // At most one comparison per predicate: in "a = b = c" the second = is left over, and parse()
    // rejects it.
    if (kind == 'k' && COMPARISONS.contains(tok)) {
      String op = tok;
      next();
      return new Expression(op, null, e, sum());
    }
    if (accept("IS")) {
      boolean negate = accept("NOT");
      expect("NULL");
      return negate(negate, new Expression("null", null, e));
    }
    // A NOT here is only valid before BETWEEN, IN or LIKE; otherwise the check below throws.
    boolean negate = accept("NOT");
    if (accept("BETWEEN")) {
      Expression low = sum();
      // This AND belongs to BETWEEN, and low is parsed by sum(), so it cannot be mistaken for a
      // logical AND.
      expect("AND");
      // "x BETWEEN 1 AND 5" becomes and(x >= 1, x <= 5), with the same e subtree under both
      // comparisons.
      Expression both = new Expression("and", null, new Expression(">=", null, e, low),
                                       new Expression("<=", null, e, sum()));
      return negate(negate, both);
    }
    if (accept("IN")) {
      List<Expression> args = new ArrayList<Expression>();
      // The tested value is the first argument, followed by each listed value; the do-while
      // requires at least one.
      args.add(e);
      expect("(");
      do
        args.add(sum());
      while (accept(","));
      expect(")");
      return negate(negate, new Expression("in", null, args.toArray(new Expression[0])));
    }
    if (accept("LIKE")) {
      // The pattern and the escape must be string literals, not names or numbers.
      String pattern = string();
      String escape = accept("ESCAPE") ? string() : null;
      if (escape != null && escape.length() != 1)
        throw error();
      // The compiled pattern is the node's value, and the tested expression is its only child.
      return negate(negate, new Expression("like", like(pattern, escape), e));
    }
    if (negate)
      throw error();
    return e;
  }

  private Expression sum() throws ErrorValue {
    Expression e = product();
    // Left-associative, so "a - b - c" is (a - b) - c.
    while (kind == 'k' && (tok.equals("+") || tok.equals("-"))) {
      String op = tok;
      next();
      e = new Expression(op, null, e, product());
    }
    return e;
  }

  private Expression product() throws ErrorValue {
    Expression e = unary();
    while (kind == 'k' && (tok.equals("*") || tok.equals("/"))) {
      String op = tok;
      next();
      e = new Expression(op, null, e, unary());
    }
    return e;
  }

  private Expression unary() throws ErrorValue {
    // "--x" gives neg(neg(x)); a unary plus adds no node.
    if (accept("-"))
      return new Expression("neg", null, unary());
    if (accept("+"))
      return unary();
    return primary();
  }

  private Expression primary() throws ErrorValue {
    Expression e;
    if (accept("(")) {
      e = or();
      expect(")");
      return e;
    }
    if (kind == 'n')
      e = new Expression("name", tok);
    else if (kind == 'l')
      e = new Expression("literal", lit);
    else if (kind == 'k' && (tok.equals("TRUE") || tok.equals("FALSE")))
      e = new Expression("literal", Boolean.valueOf(tok.equals("TRUE")));
    else
      throw error();
    // Consumes the name or literal only after its node is built from tok or lit.
    next();
    return e;
  }

  private String string() throws ErrorValue {
    if (kind != 'l' || !(lit instanceof String))
      throw error();
    String s = (String) lit;
    next();
    return s;
  }

  private static Expression negate(boolean negate, Expression e) {
    return negate ? new Expression("not", null, e) : e;
  }

  // % matches any sequence, _ any one character, escape makes the next character literal
  private static Pattern like(String pattern, String escape) {
    StringBuffer r = new StringBuffer();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      // Each character is quoted separately. With escape "!", the pattern "a!%" yields a quoted a
      // and a quoted %, so the % matches only itself. An escape as the last character falls
      // through and is treated like any other character.
      if (escape != null && c == escape.charAt(0) && i + 1 < pattern.length())
        r.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
      else if (c == '%')
        r.append(".*");
      else if (c == '_')
        r.append('.');
      else
        r.append(Pattern.quote(String.valueOf(c)));
    }
    // DOTALL lets % and _ also match line terminators.
    return Pattern.compile(r.toString(), Pattern.DOTALL);
  }

  private boolean accept(String t) throws ErrorValue {
    // Name and literal tokens never match, so a quoted 'AND' is not taken as the keyword.
    if (kind != 'k' || !tok.equals(t))
      return false;
    next();
    return true;
  }

  private void expect(String t) throws ErrorValue {
    if (!accept(t))
      throw error();
  }

  private ErrorValue error() {
    // Reports the one-based start of the current token.
    return new ErrorValue("syntax error at position " + (start + 1));
  }

  // reads the next token
  private void next() throws ErrorValue {
    int n = text.length();
    while (pos < n && Character.isWhitespace(text.charAt(pos)))
      pos++;
    start = pos;
    if (pos == n) {
      kind = 0;
      return;
    }
    char c = text.charAt(pos);
    // Names may contain dots, @ and #.
    if (Character.isJavaIdentifierStart(c) || c == '@' || c == '#') {
      while (pos < n && (Character.isJavaIdentifierPart(c = text.charAt(pos)) || c == '.' || c == '@' || c == '#'))
        pos++;
      tok = text.substring(start, pos);
      kind = KEYWORDS.contains(tok.toUpperCase()) ? 'k' : 'n';
      // Keywords are stored in uppercase, so "between" is matched as BETWEEN.
      if (kind == 'k')
        tok = tok.toUpperCase();
    } else if (Character.isDigit(c) || c == '.' && pos + 1 < n && Character.isDigit(text.charAt(pos + 1))) {
      // Digits and dots are taken greedily: "1.2.3" is read whole, Double.valueOf rejects it, and
      // a syntax error results.
      while (pos < n && (Character.isDigit(c = text.charAt(pos)) || c == '.'))
        pos++;
      if (pos < n && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
        pos++;
        if (pos < n && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
          pos++;
        while (pos < n && Character.isDigit(text.charAt(pos)))
          pos++;
      }
      try {
        // Every number becomes a Double, so "3" is stored as 3.0.
        lit = Double.valueOf(text.substring(start, pos));
      } catch (NumberFormatException e) {
        throw error();
      }
      kind = 'l';
    } else if (c == '\'') {
      // '' inside a string stands for one quote
      StringBuffer s = new StringBuffer();
      for (pos++; ; pos++) {
        if (pos == n)
          throw new ErrorValue("unterminated string at position " + (start + 1));
        c = text.charAt(pos);
        // A quote not followed by another quote ends the string; a pair of quotes stands for one
        // quote, so 'it''s' gives it's.
        if (c == '\'' && (pos + 1 == n || text.charAt(pos + 1) != '\''))
          break;
        if (c == '\'')
          pos++;
        s.append(c);
      }
      // Steps past the closing quote.
      pos++;
      lit = s.toString();
      kind = 'l';
    } else {
      // Two-character operators are tried first, so "<=" is not split into "<" and "=".
      String two = text.substring(pos, Math.min(n, pos + 2));
      if (two.equals("<=") || two.equals(">=") || two.equals("<>"))
        tok = two;
      else if ("=<>()+-*/,".indexOf(c) >= 0)
        tok = String.valueOf(c);
      else
        throw error();
      pos += tok.length();
      kind = 'k';
    }
  }
}
