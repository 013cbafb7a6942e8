/*
 * Builds and combines singly linked lists whose cells never change after construction; the static
 * helpers walk from the head to the shared EMPTY sentinel, building results front-first and
 * reversing where order matters.
 */
package com.sybase.CORBA.idl;

/**
 * Immutable cons list; EMPTY ends every list.
 */
class List {
  static final List EMPTY = new List(null, null);

  private final Object _head;
  private final List _tail;

  List(Object head, List tail) {
    _head = head;
    _tail = tail;
  }

  Object head() {
    return _head;
  }

  List tail() {
    return _tail;
  }

  boolean isEmpty() {
    // Emptiness is by identity, so a newly built List(null, null) is not empty.
    return this == EMPTY;
  }

  static int length(List l) {
    int n = 0;
    for (; !l.isEmpty(); l = l.tail()) n++;
    return n;
  }

  static List reverse(List l) {
    List r = EMPTY;
    for (; !l.isEmpty(); l = l.tail()) r = new List(l.head(), r);
    return r;
  }

  static List append(List a, List b) {
    // Puts a's cells in front of b, so b's own cells are shared by the result, not copied.
    for (List r = reverse(a); !r.isEmpty(); r = r.tail()) b = new List(r.head(), b);
    return b;
  }

  static List copy(List l) {
    return reverse(reverse(l));
  }

  /**
   * Stable merge sort; lessThan.apply(a, b) answers Boolean "a before b".
   */
  static List sort(Operator lessThan, List l) {
    int n = length(l);
    if (n < 2) return l;
    List a = EMPTY;
    // Takes the first n/2 elements in reverse; for n = 5, a gets two and l keeps three.
    for (int i = 0; i < n / 2; i++, l = l.tail()) a = new List(l.head(), a);
    a = sort(lessThan, reverse(a));
    List b = sort(lessThan, l);
    List r = EMPTY;
    while (!a.isEmpty() && !b.isEmpty()) {
      // Takes from b only when strictly less, so ties keep a's element first, which makes the sort
      // stable.
      if (((Boolean)lessThan.apply(b.head(), a.head())).booleanValue()) {
        r = new List(b.head(), r);
        b = b.tail();
      } else {
        r = new List(a.head(), r);
        a = a.tail();
      }
    }
    return append(reverse(r), a.isEmpty() ? b : a);
  }
}
