/*
 * Holds one web-resource-collection: its name, its description and vectors of URL patterns and
 * HTTP methods. JWebApplication reads them from a WebApplication/WebResource entry. Each
 * enumeration getter starts a new pass over the vector it was given.
 */
package com.sybase.jaguar.management.j2ee.security;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A web-resource-collection: name, description, URL patterns and HTTP methods.
 */
public class WebResourceCollection
{
    private String _name;
    private String _description;
    private Vector _urlPatterns;
    private Vector _httpMethods;

    public WebResourceCollection(String name, String description, Vector urlPatterns, Vector httpMethods)
    {
        _name = name;
        _description = description;
        _urlPatterns = urlPatterns;
        _httpMethods = httpMethods;
    }

    public String getName() { return _name; }
    public String getDescription() { return _description; }
    public Enumeration getUrlPatterns() { return _urlPatterns.elements(); }
    public Enumeration getHttpMethods() { return _httpMethods.elements(); }
}
