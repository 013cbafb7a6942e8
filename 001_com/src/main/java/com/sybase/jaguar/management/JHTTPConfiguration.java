/*
 * Exposes a server's HTTP settings as string properties of its JServer entity, each stored under
 * its short key prefixed with "http.". Every getter and setter goes through the private get and
 * set, which pass the prefixed key to the server's own get and set. The values therefore sit in
 * the same property set as the server's other settings, and no copy is kept here.
 */
package com.sybase.jaguar.management;

/**
 * A server's HTTP settings, its com.sybase.jaguar.server.http.* properties.
 */
public class JHTTPConfiguration
{
    /**
     * The only state, so any number of these objects over one server read and write the same
     * properties.
     */
    private JServer _server;

    JHTTPConfiguration(JServer server)
    {
        _server = server;
    }

    /**
     * For example getDocumentRoot reads the server key "http.docroot".
     */
    private String get(String key) { return _server.get("http." + key); }
    private void set(String key, String value) { _server.set("http." + key, value); }

    /**
     * Name and log directory can only be read here, since neither has a setter.
     */
    public String getName() { return get("name"); }
    public String getDescription() { return get("description"); }
    public void setDescription(String value) { set("description", value); }
    public String getDomainName() { return get("domainname"); }
    public void setDomainName(String value) { set("domainname", value); }
    public String getDocumentRoot() { return get("docroot"); }
    public void setDocumentRoot(String value) { set("docroot", value); }
    public String getDefaultFile() { return get("defaultfile"); }
    public void setDefaultFile(String value) { set("defaultfile", value); }
    /**
     * Thread counts are passed through as strings, with no parsing or range check.
     */
    public String getNumThreads() { return get("numthreads"); }
    public void setNumThreads(String value) { set("numthreads", value); }
    public String getMaxThreads() { return get("maxthreads"); }
    public void setMaxThreads(String value) { set("maxthreads", value); }
    public String getLogDirectory() { return get("logdir"); }
    public String getLogSize() { return get("logsize"); }
    public void setLogSize(String value) { set("logsize", value); }
    public String getLogTruncate() { return get("truncatelog"); }
    public void setLogTruncate(String value) { set("truncatelog", value); }
    public String getErrorLogName() { return get("errlogname"); }
    public void setErrorLogName(String value) { set("errlogname", value); }
    public String getRequestLogName() { return get("reqlogname"); }
    public void setRequestLogName(String value) { set("reqlogname", value); }
    public String getServletLogName() { return get("servletlogname"); }
    public void setServletLogName(String value) { set("servletlogname", value); }
    public String getProxyLogName() { return get("proxylogname"); }
    public void setProxyLogName(String value) { set("proxylogname", value); }
}
