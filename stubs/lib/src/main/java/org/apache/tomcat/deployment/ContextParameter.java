package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a context-param of the web application.
 */
public interface ContextParameter
{
    String getName();
    String getValue();
    String getDescription();
}
