package com.sybase.jaguar.servlet;

// Functions exported by the Jag server that are NOT in the Servlet API.

class JaguarServer {
    /**
     * These are native, so calling one before the server's native library is loaded throws
     * UnsatisfiedLinkError.
     */
    static native String getMimeType(String localpath);
    static native String getServerInfo();
    static native String getDocumentRoot();
    static native void logError(String error, boolean internal);
    static native String getTime(int option);
    static native int parseTime(String time);
    static native int spawnStartServlet(String name);
    static native long hash(long value,byte[] dataSequence,long extraLong);
    static native String[] getJagHttpListeners();
}
