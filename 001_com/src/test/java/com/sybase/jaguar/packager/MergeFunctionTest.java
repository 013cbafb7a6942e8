/*
 * Calls JPackager.doMergeFunction directly through merge(op, current, value) and checks each list
 * operation, with "" standing for an unset property.
 */
package com.sybase.jaguar.packager;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The merge rules of JPackager.doMergeFunction, as merge_props applies them (an unset property
 * is passed as "").
 */
class MergeFunctionTest
{
  private static String merge(String op, String current, String value) {
    return JPackager.doMergeFunction(op, current, value);
  }

  @Test
  void appendAndPrependAddOnlyMissingEntries() {
    assertEquals("a", merge("AppendToList", "", "a"));
    assertEquals("a,b,c", merge("AppendToList", "a,b", "c"));
    // Entries already present are skipped: from c,b,d only c and d are added, in their given
    // order.
    assertEquals("a,b,c,d", merge("AppendToList", "a,b", "c,b,d"));
    assertEquals("a", merge("PrependToList", "", "a"));
    assertEquals("c,a,b", merge("PrependToList", "a,b", "c"));
    // Prepending c,a,d to a,b skips a and puts c,d in front, giving c,d,a,b.
    assertEquals("c,d,a,b", merge("PrependToList", "a,b", "c,a,d"));
    // entries are trimmed; a list that does not change comes back as it was
    assertEquals("a,b,c", merge("AppendToList", "a, b", "c"));
    String current = "a, b";
    // assertSame: when nothing is added the same String comes back, still untrimmed.
    assertSame(current, merge("AppendToList", current, "b"));
    assertSame(current, merge("PrependToList", current, "a"));
  }

  @Test
  void removeDropsEveryOccurrence() {
    // Both b entries go, not just the first.
    assertEquals("a,c", merge("RemoveFromList", "a,b,c,b", "b"));
    assertEquals("c", merge("RemoveFromList", "a,b,c", "a,b"));
    assertEquals("", merge("RemoveFromList", "a", "a"));
    assertEquals("a,b", merge("RemoveFromList", "a,b", "x"));
    assertEquals("", merge("RemoveFromList", "", "a"));
  }

  @Test
  void setDefaultOnlyFillsAnEmptyValue() {
    assertEquals("x,y", merge("SetDefault", "", "x,y"));
    assertEquals("old", merge("SetDefault", "old", "new"));
  }

  @Test
  void operationNamesIgnoreCaseAndUnknownOnesChangeNothing() {
    // merge_props' own constant is spelled "PrependTolist"
    assertEquals("b,a", merge("PrependTolist", "a", "b"));
    assertEquals("a,b", merge("appendtolist", "a", "b"));
    assertEquals("a", merge("REMOVEFROMLIST", "a,b", "b"));
    assertEquals("v", merge("setdefault", "", "v"));
    // Unknown operation names leave the current value as it is.
    assertEquals("a,b", merge("Delete", "a,b", "a"));
    assertEquals("a,b", merge("Replace", "a,b", "c"));
  }
}
