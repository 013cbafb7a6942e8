package com.sybase.CORBA;

/**
 * Quality of protection levels: 0 (none) and up. A level is given as a number; null, "" and
 * "none" mean 0, any other name asks for protection (1).
 */
public class QOP
{
  public static int intValue(String qop) {
    if (qop == null) return 0;
    qop = qop.trim();
    if (qop.length() == 0 || qop.equalsIgnoreCase("none")) return 0;
    try {
      return Integer.parseInt(qop);
    } catch (NumberFormatException e) {
      return 1;
    }
  }

  /**
   * A listener serves a caller whose level it reaches; a listener without a level serves only
   * level 0.
   */
  public static boolean isListenerQOPCompatible(Integer listenerQOP, int qop) {
    int level = listenerQOP == null ? 0 : listenerQOP.intValue();
    return level >= qop;
  }
}
