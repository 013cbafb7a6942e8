package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * what every named part of a web application has (name, description and icons).
 */
public interface WebDescriptor
{
    String getName();
    void setName(String name);
    String getDescription();
    void setDescription(String description);
    String getLargeIconUri();
    void setLargeIconUri(String uri);
    String getSmallIconUri();
    void setSmallIconUri(String uri);
}
