package com.sybase.jaguar.servlet;

/**
 * A web resource collection of a security constraint: its URL patterns and the HTTP methods it
 * covers. With no method listed it covers every method.
 */
class WebResource {
    private String _name;
    private String[] _urlPatterns;
    private int _httpMethods;   // bit (1 << id) per method id of HTTPMethods

    WebResource(String name, String[] urlPatterns, String[] httpMethods) {
        _name = name;
        _urlPatterns = urlPatterns;
        _httpMethods = 0;
        if (httpMethods != null) {
            for (int i = 0; i < httpMethods.length; i++)
                _httpMethods |= 1 << HTTPMethods.toInt(httpMethods[i]);
        }
    }

    String getName() {
        return _name;
    }

    /**
     * The covered methods as bits (1 << method id); 0 when the collection lists none.
     */
    int getHttpMethods() {
        return _httpMethods;
    }

    boolean isWebResourceApplicable(int methodId) {
        return _httpMethods == 0 || (_httpMethods & (1 << methodId)) != 0;
    }

    boolean hasURLPattern(String pattern) {
        if (_urlPatterns != null) {
            for (int i = 0; i < _urlPatterns.length; i++) {
                if (_urlPatterns[i].equals(pattern))
                    return true;
            }
        }
        return false;
    }
}
