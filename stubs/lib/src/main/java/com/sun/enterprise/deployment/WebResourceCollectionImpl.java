package com.sun.enterprise.deployment;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a security constraint's web-resource-collection: its name, URL patterns and HTTP methods.
 */
public class WebResourceCollectionImpl extends Descriptor
{
    Vector _urlPatterns = new Vector();
    Vector _httpMethods = new Vector();

    public void addUrlPattern(String pattern) { _urlPatterns.addElement(pattern); }
    public void addHttpMethod(String method) { _httpMethods.addElement(method); }
    public Enumeration getUrlPatterns() { return _urlPatterns.elements(); }
    public Enumeration getHttpMethods() { return _httpMethods.elements(); }
}
