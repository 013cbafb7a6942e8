package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a servlet holding its values.
 */
public class ServletDescriptorImpl extends WebComponentDescriptorImpl implements ServletDescriptor
{
    private String _className = "";

    public String getClassName() { return _className; }
    public void setClassName(String className) { _className = className; }
}
