package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a web component given by its jsp-file.
 */
public interface JspDescriptor extends WebComponentDescriptor
{
    String getJspFileName();
}
