/*
 * Edits lists of entries kept as one string property of an owner Properties. Props.convert turns
 * the string into a Hashtable whose keys are the entries, and Props.convertS turns it back.
 * Entries that are Properties are named by a key chosen per list by nameKey. define drops every
 * entry with the given name and then adds the new one, remove only drops, lookup returns the first
 * match, and items turns the names into table rows. A list that is absent from the owner is read
 * as the empty string.
 */
package com.sybase.CORBA.idl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Named entries (EJB references, environment entries, ...) kept as a list in one property of
 * their owner, com.sybase.jaguar.<owner kind>.<list>, each entry "(name-key=entry,...)".
 */
class ComplexProps {
  /**
   * The key naming an entry of a list.
   */
  private static String nameKey(String jagProp) {
    if (jagProp.equals("ejb-ref")) return "ejb-ref-name";
    if (jagProp.equals("env-entry")) return "env-entry-name";
    if (jagProp.equals("resource-ref")) return "res-ref-name";
    if (jagProp.equals("web-resource-collection")) return "web-resource-name";
    // Any other list names its entries by plain "name".
    return "name";
  }

  private static String key(String ownerKind, String jagProp) {
    // e.g. owner kind Component and list ejb-ref give com.sybase.jaguar.component.ejb-ref.
    return "com.sybase.jaguar." + ownerKind.toLowerCase() + "." + jagProp;
  }

  private static boolean named(Object item, String entry, String jagProp) {
    return item instanceof Properties
      && entry.equals(((Properties)item).getProperty(nameKey(jagProp)));
  }

  /**
   * The list without the named entry.
   */
  private static Hashtable without(String list, String entry, String jagProp) {
    Hashtable h = new Hashtable();
    for (Enumeration e = Props.convert(list).keys(); e.hasMoreElements();) {
      Object item = e.nextElement();
      // Items are stored as both key and value, so the Hashtable acts as a set; items that are not
      // Properties are always kept.
      if (!named(item, entry, jagProp)) h.put(item, item);
    }
    return h;
  }

  static void define(Properties owner, String ownerKind, String jagProp, String entry,
    Properties entryProps)
  {
    String k = key(ownerKind, jagProp);
    Hashtable h = without(owner.getProperty(k, ""), entry, jagProp);
    Properties p = new Properties();
    // putAll copies entryProps into a new object, and the name key set after it overrides any name
    // entryProps carried.
    p.putAll(entryProps);
    p.put(nameKey(jagProp), entry);
    h.put(p, p);
    owner.put(k, Props.convertS(h));
  }

  static void remove(Properties owner, String ownerKind, String jagProp, String entry) {
    String k = key(ownerKind, jagProp);
    owner.put(k, Props.convertS(without(owner.getProperty(k, ""), entry, jagProp)));
  }

  static Properties lookup(String list, String entry, String jagProp) {
    for (Enumeration e = Props.convert(list).keys(); e.hasMoreElements();) {
      Object item = e.nextElement();
      if (named(item, entry, jagProp)) return (Properties)item;
    }
    // A missing entry gives an empty Properties, never null.
    return new Properties();
  }

  /**
   * Rows {subKind, entry, owner/entry, ""}.
   */
  static String[][] items(String list, String subKind, String jagProp, String ownerName) {
    List rows = List.EMPTY;
    for (Enumeration e = Props.convert(list).keys(); e.hasMoreElements();) {
      Object item = e.nextElement();
      String entry = item instanceof Properties
        ? ((Properties)item).getProperty(nameKey(jagProp)) : null;
      if (entry != null)
        rows = new List(new String[] {subKind, entry, ownerName + "/" + entry, ""}, rows);
    }
    // rows was built by prepending, so the array holds entries in reverse enumeration order.
    String[][] result = new String[List.length(rows)][];
    for (int i = 0; !rows.isEmpty(); rows = rows.tail(), i++)
      result[i] = (String[])rows.head();
    return result;
  }
}
