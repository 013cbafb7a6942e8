/*
 * Holds the tool's settings as static fields shared by every class in the package, so there is one
 * set per process. The fields start with defaults, processEncodedArgs overwrites the six
 * connection and export values at startup, and the wizard pages and controller read them
 * afterwards. getObjectType and isValidExportType recognise only the three type constants.
 */
package com.sybase.jaguar.management.exporttool;

public class Globals {
	private static String _hostName = "localhost";
	private static String _port = "9000";
	private static String _userName = "jagadmin";
	private static String _password = "";
	/**
	 * EAR_EXPORT_TYPE is a compile-time constant, so this reference already yields "ear" even
	 * though the constant is declared further down.
	 */
	private static String _exportType = Globals.EAR_EXPORT_TYPE;
	/**
	 * Stays null until processEncodedArgs sets it.
	 */
	private static String _objectName = null;;
	private static boolean _invokedByJagMgr = false;
	
	public static final String 	EAR_EXPORT_TYPE = "ear",
								WAR_EXPORT_TYPE = "war",
								JAR_EXPORT_TYPE = "jar";
	
	private Globals() {
		
	}
	
    public static String getExportType() {
	    return _exportType;
    }
    
    public static String getHostName() {
	    return _hostName;
    }

    public static boolean getInvokedByJagMgr() {
	    return _invokedByJagMgr;
    }

    public static String getObjectName() {
		return _objectName;
    }

    public static String getObjectType() {
    	String objectType = null;
		// Returns null for a type that is not one of the three constants; the comparison is exact,
		// so "EAR" does not match.
		if ( _exportType.equals(EAR_EXPORT_TYPE)) {
			objectType = ETResources.getString("etApplication", "Application");
		} else if ( _exportType.equals(WAR_EXPORT_TYPE)) {
			objectType = ETResources.getString("etWebApp", "Web Application");
		} else if ( _exportType.equals(JAR_EXPORT_TYPE)) {
			objectType = ETResources.getString("etPackage", "Package");
		}
		return objectType;
    }

    public static String getPassword() {
        return _password;
    }

    public static String getPort() {
	    return _port;
    }

    public static String getUserName() {
	    return _userName;
    }

    public static boolean isValidExportType(String in_exportType) {
		if ( in_exportType.equals(EAR_EXPORT_TYPE) || 
			 in_exportType.equals(WAR_EXPORT_TYPE) ||
			 in_exportType.equals(JAR_EXPORT_TYPE) ) {
			 return true;
		} else {
			 return false;
		}
    }
    
    public static void setExportType (String in_type) {
	    // The value is stored without checking it against isValidExportType.
	    _exportType = in_type;
    }

    public static void setHostName (String in_name) {
	    _hostName = in_name;
    }

    public static void setInvokedByJagMgr(boolean in_invoked) {
	    _invokedByJagMgr = in_invoked;
    }

    public static void setObjectName(String in_objectName) {
	    _objectName = in_objectName;
    }

    public static void setPassword (String in_pw) {
	    _password = in_pw;
    }

    public static void setPort (String in_port) {
	    _port = in_port;
    }

    public static void setUserName (String in_userName) {
	    _userName = in_userName;
    }
}
