package com.sybase.jaguar.servlet;

/**
 * The parts a request path is split into: the context path, the servlet it maps to with its
 * servlet path and path info, or the file it names. Fields a match does not set stay null.
 */
class JagPathInfo {
    String requestURI;
    String contextPath;
    String servletName;
    String servletPath;
    String pathInfo;
    String filePath;
    String staticFilePath;
    String queryString;

    public String toString() {
        return "requestURI=" + requestURI +
            " contextPath=" + contextPath +
            " servletName=" + servletName +
            " servletPath=" + servletPath +
            " pathInfo=" + pathInfo +
            " filePath=" + filePath +
            " staticFilePath=" + staticFilePath +
            " queryString=" + queryString;
    }
}
