package com.sybase.CORBA.idl;

import com.sybase.jaguar.system.Property;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Conversions between property arrays, Properties and list text. List text is a comma list whose
 * items are plain strings or "(name=value,...)" entries; a value may itself be a list in
 * parentheses, and a piece without '=' continues the previous value after a comma.
 */
public class Props {
  public static Properties convert(Property[] props) {
    Properties p = new Properties();
    for (int i = 0; i < props.length; i++)
      p.put(props[i].name, props[i].value);
    return p;
  }

  public static Property[] convert(Properties props) {
    Property[] p = new Property[props.size()];
    int i = 0;
    for (Enumeration e = props.keys(); e.hasMoreElements(); i++) {
      String key = (String)e.nextElement();
      p[i] = new Property(key, (String)props.get(key));
    }
    return p;
  }

  /**
   * Each item is a key of the result (mapped to itself): a Properties for "(...)", else a String.
   */
  public static Hashtable convert(String list) {
    Hashtable h = new Hashtable();
    for (Enumeration e = split(list).elements(); e.hasMoreElements();) {
      String item = ((String)e.nextElement()).trim();
      if (item.startsWith("(") && item.endsWith(")")) {
        Properties p = props(item.substring(1, item.length() - 1));
        h.put(p, p);
      }
      else if (!item.equals(""))
        h.put(item, item);
    }
    return h;
  }

  /**
   * Inverse of convert(String): each key becomes an item.
   */
  public static String convertS(Hashtable list) {
    StringBuffer b = new StringBuffer();
    for (Enumeration e = list.keys(); e.hasMoreElements();) {
      Object item = e.nextElement();
      if (b.length() > 0) b.append(',');
      if (item instanceof Hashtable)
        b.append('(').append(text((Hashtable)item)).append(')');
      else
        b.append(item);
    }
    return b.toString();
  }

  /**
   * "a=1,b=(x,y)" gives {a=1, b=(x,y)}.
   */
  static Properties props(String text) {
    Properties p = new Properties();
    String last = null;
    for (Enumeration e = split(text).elements(); e.hasMoreElements();) {
      String piece = (String)e.nextElement();
      int k = piece.indexOf('=');
      if (k == -1 && last != null)
        p.put(last, p.get(last) + "," + piece);
      else if (k != -1) {
        last = piece.substring(0, k).trim();
        p.put(last, piece.substring(k + 1).trim());
      }
    }
    return p;
  }

  static String text(Hashtable props) {
    StringBuffer b = new StringBuffer();
    for (Enumeration e = props.keys(); e.hasMoreElements();) {
      Object key = e.nextElement();
      if (b.length() > 0) b.append(',');
      b.append(key).append('=').append(props.get(key));
    }
    return b.toString();
  }

  /**
   * Splits at the commas outside parentheses.
   */
  static Vector split(String text) {
    Vector v = new Vector();
    int depth = 0, start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '(') depth++;
      else if (c == ')') depth--;
      else if (c == ',' && depth == 0) {
        v.addElement(text.substring(start, i));
        start = i + 1;
      }
    }
    if (start < text.length()) v.addElement(text.substring(start));
    return v;
  }
}
