package com.sun.enterprise.deployment;

import com.sun.enterprise.resource.ResourcePrincipal;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a resource-ref: its name, the resource's type, who signs on (res-auth: Application or
 * Container) and, for the server, the JNDI name it is bound to and the principal or mail sender.
 */
public class ResourceReferenceDescriptor extends Descriptor
{
    private String _type = "";
    private String _jndiName = "";
    private String _authorization = "";
    private ResourcePrincipal _resourcePrincipal;
    private MailConfiguration _mailConfiguration;

    public String getType() { return _type; }
    public void setType(String type) { _type = type; }
    public String getJndiName() { return _jndiName; }
    public void setJndiName(String jndiName) { _jndiName = jndiName; }
    public String getAuthorization() { return _authorization; }
    public void setAuthorization(String authorization) { _authorization = authorization; }
    public void setResourcePrincipal(ResourcePrincipal principal) { _resourcePrincipal = principal; }
    public void setMailConfiguration(MailConfiguration configuration) { _mailConfiguration = configuration; }

    public boolean isMailResource()
    {
        return _type.equals("javax.mail.Session");
    }
}
