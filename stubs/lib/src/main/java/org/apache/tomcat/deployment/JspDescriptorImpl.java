package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a JSP holding its values.
 */
public class JspDescriptorImpl extends WebComponentDescriptorImpl implements JspDescriptor
{
    private String _jspFileName = "";

    public String getJspFileName() { return _jspFileName; }
    public void setJspFileName(String fileName) { _jspFileName = fileName; }
}
