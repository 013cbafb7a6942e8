package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a mime-mapping, file extension to MIME type.
 */
public interface MimeMapping
{
    String getExtension();
    String getMimeType();
}
