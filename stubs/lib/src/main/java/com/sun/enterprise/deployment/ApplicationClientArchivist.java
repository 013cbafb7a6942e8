package com.sun.enterprise.deployment;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * reads an application client jar's META-INF/application-client.xml (J2EE 1.2).
 */
public class ApplicationClientArchivist
{
    static final String DESCRIPTOR = "META-INF/application-client.xml";

    public static boolean isApplicationClientJar(File file) throws IOException
    {
        return Zip.has(file, DESCRIPTOR);
    }

    public static ApplicationClientDescriptor open(File file) throws IOException, ArchiveException
    {
        return open(file.getName(), Zip.read(file));
    }

    /**
     * The client of the jar whose entries are given, at uri in its ear (its file name when alone).
     */
    static ApplicationClientDescriptor open(String uri, Map entries) throws ArchiveException
    {
        byte[] xml = (byte[])entries.get(DESCRIPTOR);
        if (xml == null)
            throw new ArchiveException(uri + ": no " + DESCRIPTOR);
        Element root = Xml.parse(xml, DESCRIPTOR);
        ApplicationClientDescriptor client = new ApplicationClientDescriptor();
        client._uri = uri;
        client.setName(Xml.text(root, "display-name"));
        client.setDescription(Xml.text(root, "description"));
        Vector v = Xml.children(root, "env-entry");
        for (int i = 0; i < v.size(); i++)
            client.getEnvironmentProperties().add(Xml.environmentProperty((Element)v.elementAt(i)));
        v = Xml.children(root, "ejb-ref");
        for (int i = 0; i < v.size(); i++)
            client.getEjbReferenceDescriptors().add(Xml.ejbReference((Element)v.elementAt(i)));
        v = Xml.children(root, "resource-ref");
        for (int i = 0; i < v.size(); i++)
            client.getResourceReferenceDescriptors().add(Xml.resourceReference((Element)v.elementAt(i)));
        return client;
    }
}
