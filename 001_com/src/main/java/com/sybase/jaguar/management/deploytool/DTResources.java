package com.sybase.jaguar.management.deploytool;

import java.text.MessageFormat;
import java.util.Date;
import java.util.MissingResourceException;

/**
 * DTResources is the resource bundle accessor for the DeployTool
 * application.
 */
public class DTResources {
  /**
   * The resource bundle for the DeployTool application.
   */ 
  private static java.util.ResourceBundle _resourceBundle = null;

  /**
   * The resource bundle name.
   */
  private static final String RESOURCE_BUNDLE_NAME = "com.sybase.jaguar.management.deploytool.ResourceBundle";

  /**
   * Constructor.
   */
  private DTResources() {
  }

  /**
   * Gets a character from the resource bundle.
   * 
   * @param key The key.
   * @param defaultVal The default value of the character.
   * @return The associated character.
   */
  public static char getChar(String key, char defaultVal) {
    // Any failure gives the default: a missing key, a missing bundle (which makes the lookup
    // throw), or an empty string, where charAt(0) throws.
    char resourceCh = defaultVal;
    try {
      // Get the character from the resource bundle.
      resourceCh = getResourceBundle().getString(key).charAt(0);
    }
    catch(Exception e) {
      // There is no value associated with the key so we'll use the
      // default value.
      System.out.println("Warning: missing resource " + key + ": " + defaultVal);
    }
    return resourceCh;
  }

  /**
   * Gets the resource bundle for the DeployTool application.
   *
   * @return The resource bundle.
   */
  private static java.util.ResourceBundle getResourceBundle() {
    // When the bundle cannot be loaded the field stays null, so every later call tries again and
    // prints the trace again.
    if (_resourceBundle == null) {
      try {
        _resourceBundle = java.util.ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);
      }
      catch(MissingResourceException mre) {
        mre.printStackTrace();
      }
    }
    return _resourceBundle;
  }

  /**
   * Gets a string from the resource bundle.
   *
   * @param key The key.
   * @param defaultVal The default value of the string.
   * @return The associated string.
   */
  public static String getString(String key, String defaultVal) {
    String resourceString = defaultVal;
    try {
      // Get the string from the resource bundle.
      resourceString = getResourceBundle().getString(key);
    }
    catch(Exception e) {
      // There is no value associated with the key so we'll use the
      // default value.
      System.out.println("Warning: missing resource " + key + ": " + defaultVal);
    }
    return resourceString;
  }
  
  /**
   * Format the string associated with key using the java MessageFormat syntax.
   * This allows specification of variable replacement and date formatting.
   *
   * @param key The key for the resource string.
   * @param defaultValue The default value of resource string.
   * @param arguments An array of Objects containing replacement values.
   * @return The formatted string.
   */  
  public static String getString(String key, String defaultValue, Object[] arguments) {
    // The caller's arguments array is changed in place, and a null array throws. For example,
    // "expecting 5 arguments, found {0}" with Integer 3 gives "expecting 5 arguments, found 3".
    String resourceString = getString(key, defaultValue);
    MessageFormat formatter = new MessageFormat(resourceString);
    for (int i = 0; i < arguments.length; ++i) {
      if (arguments[i] == null) {
        arguments[i] = "null";
      }
      else if (!(arguments[i] instanceof String) &&
         !(arguments[i] instanceof Number) &&
         !(arguments[i] instanceof Date)) {
        arguments[i] = arguments[i].toString();
      }
    }
    resourceString = formatter.format(arguments);
    return resourceString;
  }
}
