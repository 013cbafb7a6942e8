/*
 * Looks up localized text and characters in one resource bundle that is loaded lazily and cached
 * in a static field. Every public getter goes through getResourceBundle and falls back to the
 * caller's default when a lookup fails.
 */
package com.sybase.jaguar.management.exporttool;

/**
 * This class encapsulates resources to support different languages.
 */
public class ETResources {
	
	// no instances
	private ETResources() {
		super();
	}
	
	// class members
	private static final String RESOURCE_BUNDLE_NAME = "com.sybase.jaguar.management.exporttool.ResourceBundle";
	/**
	 * Stays null while the bundle cannot be loaded, so each later lookup tries to load it again.
	 */
	private static java.util.ResourceBundle _resourceBundle = null;

	public static char getChar(String key, char in_default) {
		char retval = in_default;
		try {
		    // An empty value makes charAt throw, so the default is returned then as well as for a
		    // missing key or bundle.
		    retval = getResourceBundle().getString(key).charAt(0);
		}
		catch(Exception e) {
		    System.out.println("Warning: missing resource "+key+": "+in_default);
		}
		return retval;
	}
	
    private static java.util.ResourceBundle getResourceBundle() {
        if(_resourceBundle == null) {
            try {
                _resourceBundle = java.util.ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);
            }
            catch (java.util.MissingResourceException e) {
                e.printStackTrace();
            }
        }
		return _resourceBundle;
    }

	public static String getString(String key, String in_default) {
		String retval = in_default;
		try {
		    // When loading failed, getResourceBundle returns null and this call throws; the catch
		    // turns that into the default.
		    retval = getResourceBundle().getString(key);
		}
		catch(Exception e) {
		    System.out.println("Warning: missing resource "+key+": "+in_default);
		}
		return retval;
	}
	
	public static String getString(String key, String in_default, Object [] arguments) {
		java.text.Format formatter = new java.text.MessageFormat( getString(key, in_default) );
		// perform some NULL checking, as formatter is very sensitive to NULLs
		for (int i = 0; i < arguments.length; i++) {
		    // The caller's array is changed in place, so after the call a null entry holds the
		    // text "null".
		    if( arguments[i] == null ) {
				arguments[i] = "null";
		    }
		    else if (!(    (arguments[i] instanceof String) 
		                || (arguments[i] instanceof Number) 
		                || (arguments[i] instanceof java.util.Date)) ) {
				arguments[i] = arguments[i].toString();
		    }
		}
		return formatter.format(arguments);
	}
}
