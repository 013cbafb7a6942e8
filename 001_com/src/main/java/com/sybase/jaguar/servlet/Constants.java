package com.sybase.jaguar.servlet;

/**
 * Names shared by the request, the response and the authenticators: the cookie and URL parameter
 * that carry the servlet session id and the security session id, and the auth method names.
 */
public class Constants {
    private static final String J2EE_SESSION_ID_IN_COOKIE = "JSESSIONID";
    private static final String J2EE_SESSION_ID_IN_URL = "jsessionid=";
    private static final String SECURITY_SESSION_ID_IN_COOKIE = "SECSESSIONID";
    private static final String SECURITY_SESSION_ID_IN_URL = "secsessionid=";

    /**
     * The name of an auth method number of the login configuration: 1 BASIC, 3 FORM,
     * 4 CLIENT-CERT; null for any other.
     */
    static String authMethodToString(int authMethod) {
        switch (authMethod) {
        case 1:
            return "BASIC";
        case 3:
            return "FORM";
        case 4:
            return "CLIENT-CERT";
        }
        return null;
    }

    public static String getJ2EESessionIdInCookie() {
        return J2EE_SESSION_ID_IN_COOKIE;
    }

    public static String getJ2EESessionIdInURL() {
        return J2EE_SESSION_ID_IN_URL;
    }

    public static String getJagSecuritySessionIdInCookie() {
        return SECURITY_SESSION_ID_IN_COOKIE;
    }

    public static String getJagSecuritySessionIdInURL() {
        return SECURITY_SESSION_ID_IN_URL;
    }
}
