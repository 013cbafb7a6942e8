package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a servlet's init-param.
 */
public interface InitializationParameter
{
    String getName();
    String getValue();
    String getDescription();
}
