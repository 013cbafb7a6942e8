package com.sybase.jaguar.servlet;

/**
 * HTTP method ids, as the connection's getMethodId() returns them: 1 GET, 2 HEAD, 3 POST, 4 PUT,
 * 5 DELETE, 6 OPTIONS, 7 TRACE, 8 CONNECT, and 9 for any other (extension) method.
 */
public class HTTPMethods {
    private static final String[] NAMES = {
        "GET", "HEAD", "POST", "PUT", "DELETE", "OPTIONS", "TRACE", "CONNECT"
    };

    static final int EXTENSION = 9;

    static String toString(int methodId) {
        if (methodId >= 1 && methodId <= NAMES.length)
            return NAMES[methodId - 1];
        return "extension-method";
    }

    /**
     * The id of a method name; a name that is not one of the eight above is an extension method.
     */
    public static int toInt(String method) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(method))
                return i + 1;
        }
        return EXTENSION;
    }
}
