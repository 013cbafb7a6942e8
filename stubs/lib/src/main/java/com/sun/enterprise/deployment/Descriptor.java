package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * what every part of a deployment descriptor has, a name and a description ("" until set).
 */
public class Descriptor
{
    private String _name = "";
    private String _description = "";

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
}
