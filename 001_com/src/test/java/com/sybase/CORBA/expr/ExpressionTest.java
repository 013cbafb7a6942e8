/*
 * Tests the message selector parser and evaluator. Each selector is parsed and then evaluated
 * against one fixed table of properties of mixed Java types. The tests cover comparison,
 * arithmetic, BETWEEN, IN, LIKE with and without ESCAPE, precedence, literals, and three-valued
 * logic for missing properties. They also cover extracting a single required topic and parse
 * errors.
 */
package com.sybase.CORBA.expr;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ExpressionTest
{
  /**
   * Holds strings, BigDecimal, Integer, Short, Character and Boolean values, so comparisons must
   * promote across number types and compare a character with a string.
   */
  private static final Hashtable ENV = new Hashtable();

  static {
    ENV.put("topic", "stocks.ibm");
    ENV.put("price", new BigDecimal("10.50"));
    ENV.put("count", Integer.valueOf(3));
    ENV.put("size", Short.valueOf((short) 7));
    ENV.put("name", "O'Brien");
    ENV.put("grade", Character.valueOf('b'));
    ENV.put("urgent", Boolean.TRUE);
  }

  private static boolean eval(String selector) throws ErrorValue {
    // Each call parses the selector afresh and evaluates it against ENV.
    return Parser.parse(false, selector, 2).evaluate(false, ENV).booleanValue();
  }

  @Test
  void comparisonArithmeticAndPredicates() throws ErrorValue {
    // 10.50 is greater than 10, not less than 10.5, and equal to 10.5, so only the second line is
    // false.
    assertTrue(eval("price > 10 and price <= 10.5 and count <> 4 and count >= 3"));
    assertFalse(eval("price < 10.5"));
    // A doubled quote stands for one quote, and the Character 'b' compares equal to the one-letter
    // string.
    assertTrue(eval("name = 'O''Brien' and grade = 'b' and urgent = TRUE"));
    // 3 * 2 + 7 / 7 - 1 is 6 + 1 - 1, which is 6.
    assertTrue(eval("count * 2 + size / 7 - 1 = 6 and -count = -3"));
    assertTrue(eval("count BETWEEN 1 AND 3 and size NOT BETWEEN 1 AND 3"));
    assertTrue(eval("topic IN ('stocks.sun', 'stocks.ibm') and grade not in ('a')"));
    // _ matches exactly one character, so 'stocks._' fails for "stocks.ibm", whose suffix has
    // three characters.
    assertTrue(eval("topic LIKE 'stocks.%' and name like 'O_Br%' and topic not like 'stocks._'"));
    // '!' makes the next % literal, so the pattern is "a%" followed by any one character. 'a%b'
    // matches, and 'axb' does not because x is not a %.
    assertTrue(eval("'a%b' like 'a!%_' escape '!' and not 'axb' like 'a!%_' escape '!'"));
  }

  @Test
  void precedenceAndParentheses() throws ErrorValue {
    // AND binds tighter than OR: true or (false and false) is true.
    assertTrue(eval("count = 3 or count = 4 and count = 5"));
    assertFalse(eval("(count = 3 or count = 4) and count = 5"));
    // NOT binds tighter than OR: (not true) or false is false.
    assertFalse(eval("not count = 3 or count = 4"));
    assertTrue(eval("not (count = 4 or size = 8)"));
    // Subtraction groups to the left: (8 - 4) - 2 is 2, not 6.
    assertTrue(eval("1 + 2 * 3 = 7 and (1 + 2) * 3 = 9 and 8 - 4 - 2 = 2"));
  }

  @Test
  void stringAndNumberLiterals() throws ErrorValue {
    assertTrue(eval("'it''s' = 'it''s' and '' <> ' '"));
    // .7e1 is 7, and the integer, decimal and exponent forms all compare equal as numbers.
    assertTrue(eval("count = 3.0 and count = 3e0 and size = .7e1 and price = 10.50"));
    assertTrue(eval("TRUE and true and not FALSE"));
    assertFalse(eval("FALSE"));
    // toString gives prefix form, with the quote in the string doubled again.
    assertEquals("(= name 'O''Brien')", Parser.parse(false, "name = 'O''Brien'", 2).toString());
  }

  @Test
  void missingPropertyIsUnknown() throws ErrorValue {
    // A missing property makes the comparison unknown, and neither an unknown nor its NOT selects.
    assertFalse(eval("missing = 1"));
    assertFalse(eval("not (missing = 1)"));
    assertFalse(eval("missing + 1 > 0 or missing like 'a%'"));
    // Unknown OR true is true, so one known true operand decides.
    assertTrue(eval("missing = 1 or count = 3"));
    assertTrue(eval("missing is null and count is not null"));
    // Comparing a string with a number is an error, and so is a selector that is a bare number
    // rather than a condition.
    assertThrows(ErrorValue.class, () -> eval("name = 1"));
    assertThrows(ErrorValue.class, () -> eval("count"));
  }

  @Test
  void oneTopicAndAnyOther() throws ErrorValue {
    Expression e = Parser.parse(false, "topic = 'stocks.ibm'", 2);
    // The selector requires exactly one topic literal and has no other condition.
    assertEquals("stocks.ibm", e.oneTopic());
    assertFalse(e.anyOther());
    // TOPIC in upper case still counts as the topic, and the other conditions set anyOther.
    e = Parser.parse(false, "price > 10 and (TOPIC = 'a.b' and count = 1)", 2);
    assertEquals("a.b", e.oneTopic());
    assertTrue(e.anyOther());
    // OR, NOT and LIKE do not pin a single topic, so oneTopic gives null.
    e = Parser.parse(false, "topic = 'a' or topic = 'b'", 2);
    assertNull(e.oneTopic());
    assertNull(Parser.parse(false, "not topic = 'a'", 2).oneTopic());
    assertNull(Parser.parse(false, "topic like 'stocks.%'", 2).oneTopic());
  }

  @Test
  void parseErrors() {
    // Each string fails in one way: it is empty, incomplete, unbalanced, has an open quote, uses
    // an unknown operator, has a non-literal pattern, has a two-character escape, has a malformed
    // number, or has an empty IN list.
    String[] bad = { "", "count =", "(count = 3", "count = 3)", "name = 'open", "count != 3",
                     "count not 3", "a like b", "a like 'x' escape 'ab'", "1.2.3 = 1", "a in ()" };
    for (int i = 0; i < bad.length; i++) {
      String selector = bad[i];
      assertThrows(ErrorValue.class, () -> Parser.parse(false, selector, 2), selector);
    }
    ErrorValue e = assertThrows(ErrorValue.class, () -> Parser.parse(false, "count = = 3", 2));
    assertEquals("syntax error at position 9", e.getMessage());
  }
}
