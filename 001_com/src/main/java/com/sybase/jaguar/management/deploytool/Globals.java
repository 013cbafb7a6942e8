package com.sybase.jaguar.management.deploytool;

/**
 * Non-instantiable class that holds global settings throughout the program
 */
public class Globals 
{
    /**
     * Define symbolic constants for the type of file that a user
     * is deploying.
     */
    public static final String EAR_DEPLOY_TYPE = "ear";
    /**
     * Case-sensitive. "EAR" does not match EAR_DEPLOY_TYPE.
     */
    public static final String WAR_DEPLOY_TYPE = "war";
    public static final String JAR_DEPLOY_TYPE = "jar";
    public static final String ANY_DEPLOY_TYPE = "any";

    //
    // Data members
    //    
    private static String  _hostName       = "localhost";
    /**
     * The port is kept as a string. Nothing here checks that it is numeric or in range.
     */
    private static String  _port           = "9000";
    private static String  _userName       = "jagadmin";
    /**
     * The password defaults to empty until setPassword is called.
     */
    private static String  _password       = "";
    private static boolean _invokedByJagMgr= false;
    /**
     * The default deploy type accepts any archive type.
     */
    private static String  _deployType     = ANY_DEPLOY_TYPE;

    /**
     * Constructor made private
     */
    private Globals()
    {
    }
        
    /**
     * Gets the type of file being deployed (one of "any", "ear", "war", "jar")
     */
    public static String getDeployType()
    {
        return _deployType;
    }

    /**
     * Gets the host name
     */
    public static String getHostName()
    {
        return _hostName;
    }

    /**
     * Has this program been invoked by the JaguarManager?
     */
    public static boolean getInvokedByJagMgr()
    {
        return _invokedByJagMgr;
    }

    /**
     * Gets the password
     */
    public static String getPassword()
    {
        return _password;
    }

    /**
     * Gets the port
     */
    public static String getPort()
    {
        return _port;
    }

    /**
     * Gets the user name
     */
    public static String getUserName()
    {
        return _userName;
    }

    /**
     * Determines if the deployment type is valid
     */
    public static boolean isValidDeployType(String type)
    {
        // Exact, case-sensitive match against the four constants. A null type throws
        // NullPointerException.
        return (type.equals(ANY_DEPLOY_TYPE) ||
                type.equals(EAR_DEPLOY_TYPE) ||
                type.equals(WAR_DEPLOY_TYPE) ||
                type.equals(JAR_DEPLOY_TYPE));
    }

    /**
     * Sets the deploy type 
     */
    public static void setDeployType(String type)
    {
        // No validation is done here. Callers check the value with isValidDeployType first.
        _deployType = type;
    }

    /**
     * Sets the host name
     */
    public static void setHostName(String hostName)
    {
        _hostName = hostName;
    }

    /**
     * Sets whether this program has been invoked by the JaguarManager
     */
    public static void setInvokedByJagMgr(boolean invokedByJagMgr)
    {
        _invokedByJagMgr = invokedByJagMgr;
    }

    /**
     * Sets the password
     */
    public static void setPassword(String password)
    {
        _password = password;
    }

    /**
     * Sets the port
     */
    public static void setPort(String port)
    {
        _port = port;
    }

    /**
     * Sets the user name
     */
    public static void setUserName(String userName)
    {
        _userName = userName;
    }
}
