package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a web application's error-page, for an exception type or, when it has none, an HTTP error
 * code.
 */
public class ErrorPageDescriptorImpl
{
    int _errorCode;
    String _exceptionType = "";
    String _location = "";

    public void setErrorCode(int code) { _errorCode = code; }
    public void setExceptionType(String type) { _exceptionType = type; }
    public void setLocation(String location) { _location = location; }
    public int getErrorCode() { return _errorCode; }
    public String getExceptionType() { return _exceptionType; }
    public String getLocation() { return _location; }
}
