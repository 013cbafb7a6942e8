package org.apache.tomcat.deployment;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a WebDescriptor holding its values ("" until set).
 */
public class WebDescriptorImpl implements WebDescriptor
{
    private String _name = "";
    private String _description = "";
    private String _largeIconUri = "";
    private String _smallIconUri = "";

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    public String getLargeIconUri() { return _largeIconUri; }
    public void setLargeIconUri(String uri) { _largeIconUri = uri; }
    public String getSmallIconUri() { return _smallIconUri; }
    public void setSmallIconUri(String uri) { _smallIconUri = uri; }
}
