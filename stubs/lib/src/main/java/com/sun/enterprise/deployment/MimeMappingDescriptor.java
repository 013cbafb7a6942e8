package com.sun.enterprise.deployment;

import org.apache.tomcat.deployment.MimeMapping;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a web application's mime-mapping.
 */
public class MimeMappingDescriptor implements MimeMapping
{
    private String _extension;
    private String _mimeType;

    public MimeMappingDescriptor(String extension, String mimeType)
    {
        _extension = extension;
        _mimeType = mimeType;
    }

    public String getExtension() { return _extension; }
    public String getMimeType() { return _mimeType; }
}
