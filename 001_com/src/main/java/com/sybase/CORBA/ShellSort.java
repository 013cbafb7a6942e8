/*
 * Sorts strings in place by shell sort: gaps halve from length/2 down to 1, where a pass is plain
 * insertion sort.
 */
package com.sybase.CORBA;

public class ShellSort
{
  /**
   * Sorts in place, in String.compareTo order.
   */
  public static void sort(String[] a) {
    for (int gap = a.length / 2; gap > 0; gap /= 2) {
      for (int i = gap; i < a.length; i++) {
        String x = a[i];
        int j = i;
        for (; j >= gap && a[j - gap].compareTo(x) > 0; j -= gap)
          a[j] = a[j - gap];
        a[j] = x;
      }
    }
  }
}
