package com.sun.enterprise.deployment;

import org.apache.tomcat.deployment.ContextParameter;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an env-entry (name, type, value), also a web application's context-param.
 */
public class EnvironmentProperty extends Descriptor implements ContextParameter
{
    private String _type = "";
    private String _value = "";

    public String getType() { return _type; }
    public void setType(String type) { _type = type; }
    public String getValue() { return _value; }
    public void setValue(String value) { _value = value; }
}
