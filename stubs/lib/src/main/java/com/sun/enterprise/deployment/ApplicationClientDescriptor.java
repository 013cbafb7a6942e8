package com.sun.enterprise.deployment;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an application client jar's application-client.xml: its env-entries, ejb-refs and
 * resource-refs.
 */
public class ApplicationClientDescriptor extends Descriptor
{
    /** its path in the application's ear */
    String _uri = "";
    private Set _environmentProperties = new LinkedHashSet();
    private Set _ejbReferenceDescriptors = new LinkedHashSet();
    private Set _resourceReferenceDescriptors = new LinkedHashSet();

    /** Its name, as the importer prints it. */
    public String toString() { return getName(); }

    public Set getEnvironmentProperties() { return _environmentProperties; }
    public Set getEjbReferenceDescriptors() { return _ejbReferenceDescriptors; }
    public Set getResourceReferenceDescriptors() { return _resourceReferenceDescriptors; }
}
