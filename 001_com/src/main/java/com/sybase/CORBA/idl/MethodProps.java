/*
 * Reads and writes per-method properties packed as text in one component property. getMethods
 * splits the list at top-level commas, parses each "name(key=value,...)" item and widens short
 * keys with the method prefix; setMethods narrows them again and rewrites the whole list.
 * getMethod and setMethod wrap that pair, so each change reparses and rewrites every method's
 * entry.
 */
package com.sybase.CORBA.idl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Method properties, kept in a component's com.sybase.jaguar.component.methods property as
 * "m1(key=value,...),m2(...)". Short keys stand for com.sybase.jaguar.method.<key>.
 */
class MethodProps {
  private static final String LIST = "com.sybase.jaguar.component.methods";
  private static final String PREFIX = "com.sybase.jaguar.method.";

  /**
   * Method name to Properties with full keys.
   */
  static Hashtable getMethods(Properties comp) {
    Hashtable methods = new Hashtable();
    for (Enumeration e = Props.split(comp.getProperty(LIST, "")).elements(); e.hasMoreElements();) {
      String item = ((String)e.nextElement()).trim();
      int k = item.indexOf('(');
      // Items with nothing before '(' or with no closing ')' are dropped, e.g. "(a=1)" gives k ==
      // 0.
      if (k <= 0 || !item.endsWith(")")) continue;
      Properties p = Props.props(item.substring(k + 1, item.length() - 1));
      Properties full = new Properties();
      for (Enumeration keys = p.keys(); keys.hasMoreElements();) {
        String key = (String)keys.nextElement();
        // A key without a dot, e.g. "x", is stored as com.sybase.jaguar.method.x; dotted keys stay
        // as written.
        full.put(key.indexOf('.') == -1 ? PREFIX + key : key, p.get(key));
      }
      methods.put(item.substring(0, k).trim(), full);
    }
    return methods;
  }

  static Properties getMethod(Properties comp, String method) {
    Properties p = (Properties)getMethods(comp).get(method);
    // An unknown method gives an empty Properties not tied to comp; edits to it reach comp only
    // through setMethod.
    return p == null ? new Properties() : p;
  }

  static void setMethod(Properties comp, String method, Properties props) {
    Hashtable methods = getMethods(comp);
    methods.put(method, props);
    setMethods(comp, methods);
  }

  static void setMethods(Properties comp, Hashtable methods) {
    StringBuffer b = new StringBuffer();
    for (Enumeration e = methods.keys(); e.hasMoreElements();) {
      String method = (String)e.nextElement();
      Properties full = (Properties)methods.get(method);
      Properties p = new Properties();
      for (Enumeration keys = full.keys(); keys.hasMoreElements();) {
        String key = (String)keys.nextElement();
        p.put(key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key, full.get(key));
      }
      if (b.length() > 0) b.append(',');
      b.append(method).append('(').append(Props.text(p)).append(')');
    }
    // Items follow Hashtable enumeration order, not their order in the text that was read.
    comp.put(LIST, b.toString());
  }
}
