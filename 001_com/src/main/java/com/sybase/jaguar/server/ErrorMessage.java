package com.sybase.jaguar.server;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server message catalog, from ErrorMessage.properties (ErrorMessage_<language>.properties when
 * present). An unknown key gives the key itself.
 */
public class ErrorMessage {
  private static Properties _messages = load("");

  private static Properties load(String suffix) {
    Properties p = new Properties();
    try {
      InputStream in = ErrorMessage.class.getResourceAsStream("ErrorMessage" + suffix + ".properties");
      if (in == null) return null;
      p.load(in);
      in.close();
    } catch (java.io.IOException ex) {
      return null;
    }
    return p;
  }

  public static void setLanguage(String language) {
    Properties p = load("_" + language);
    _messages = (p != null) ? p : load("");
  }

  public static String getString(String key) {
    return _messages == null ? key : _messages.getProperty(key, key);
  }
}
