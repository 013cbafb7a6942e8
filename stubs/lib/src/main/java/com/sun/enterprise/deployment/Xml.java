package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tomcat.deployment.SecurityRoleImpl;
import org.apache.tomcat.deployment.SecurityRoleReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Part of the stand-in for the J2EE 1.2 reference implementation's deployment model: deployment
 * descriptor XML through the JDK's DOM, and the elements that ejb-jar.xml, web.xml and
 * application-client.xml share (env-entry, ejb-ref, resource-ref, security-role-ref,
 * security-role).
 */
final class Xml
{
    private Xml()
    {
    }

    static Document newDocument() throws IOException
    {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * A new child element, with the text when it is not null.
     */
    static Element add(Node parent, String name, String text)
    {
        Document d = parent instanceof Document ? (Document)parent : parent.getOwnerDocument();
        Element e = d.createElement(name);
        if (text != null)
            e.appendChild(d.createTextNode(text));
        parent.appendChild(e);
        return e;
    }

    /**
     * An optional element: added only for a text that is not empty.
     */
    static void addIf(Node parent, String name, String text)
    {
        if (text != null && text.length() > 0)
            add(parent, name, text);
    }

    static byte[] toBytes(Document document, String publicId, String systemId) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, publicId);
            t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemId);
            t.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e.toString());
        }
        return out.toByteArray();
    }

    /**
     * The root element; the DTD named by the document is not fetched.
     */
    static Element parse(byte[] xml, String entry) throws ArchiveException
    {
        try {
            DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return b.parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new ArchiveException(entry + ": " + e.getMessage());
        }
    }

    /**
     * The child elements of that name (all when name is null), in order.
     */
    static Vector children(Element parent, String name)
    {
        Vector v = new Vector();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || n.getNodeName().equals(name)))
                v.addElement(n);
        return v;
    }

    /**
     * The first child element of that name, null when there is none.
     */
    static Element child(Element parent, String name)
    {
        Vector v = children(parent, name);
        return v.isEmpty() ? null : (Element)v.firstElement();
    }

    /**
     * The trimmed text of the first child element of that name, "" when there is none.
     */
    static String text(Element parent, String name)
    {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    /**
     * The env-entries; web.xml has the value before the type, the others the type first.
     */
    static void addEnvironmentProperties(Element parent, Set properties, boolean valueFirst)
    {
        for (Iterator i = properties.iterator(); i.hasNext();) {
            EnvironmentProperty p = (EnvironmentProperty)i.next();
            Element e = add(parent, "env-entry", null);
            addIf(e, "description", p.getDescription());
            add(e, "env-entry-name", p.getName());
            if (valueFirst)
                addIf(e, "env-entry-value", p.getValue());
            add(e, "env-entry-type", p.getType());
            if (!valueFirst)
                addIf(e, "env-entry-value", p.getValue());
        }
    }

    static EnvironmentProperty environmentProperty(Element e)
    {
        EnvironmentProperty p = new EnvironmentProperty();
        p.setDescription(text(e, "description"));
        p.setName(text(e, "env-entry-name"));
        p.setType(text(e, "env-entry-type"));
        p.setValue(text(e, "env-entry-value"));
        return p;
    }

    static void addEjbReferences(Element parent, Set references)
    {
        for (Iterator i = references.iterator(); i.hasNext();) {
            EjbReferenceDescriptor r = (EjbReferenceDescriptor)i.next();
            Element e = add(parent, "ejb-ref", null);
            addIf(e, "description", r.getDescription());
            add(e, "ejb-ref-name", r.getName());
            add(e, "ejb-ref-type", r.getType());
            add(e, "home", r.getHomeClassName());
            add(e, "remote", r.getRemoteClassName());
            addIf(e, "ejb-link", r.getLinkName());
        }
    }

    static EjbReferenceDescriptor ejbReference(Element e)
    {
        EjbReferenceDescriptor r = new EjbReferenceDescriptor();
        r.setDescription(text(e, "description"));
        r.setName(text(e, "ejb-ref-name"));
        r.setType(text(e, "ejb-ref-type"));
        r.setHomeClassName(text(e, "home"));
        r.setRemoteClassName(text(e, "remote"));
        String link = text(e, "ejb-link");
        if (link.length() > 0) {
            EjbExternalDescriptor ejb = new EjbExternalDescriptor();
            ejb.setLinkName(link);
            r.setEjbDescriptor(ejb);
            r.setLinkName(link);
        }
        return r;
    }

    static void addResourceReferences(Element parent, Set references)
    {
        for (Iterator i = references.iterator(); i.hasNext();) {
            ResourceReferenceDescriptor r = (ResourceReferenceDescriptor)i.next();
            Element e = add(parent, "resource-ref", null);
            addIf(e, "description", r.getDescription());
            add(e, "res-ref-name", r.getName());
            add(e, "res-type", r.getType());
            add(e, "res-auth", r.getAuthorization());
        }
    }

    static ResourceReferenceDescriptor resourceReference(Element e)
    {
        ResourceReferenceDescriptor r = new ResourceReferenceDescriptor();
        r.setDescription(text(e, "description"));
        r.setName(text(e, "res-ref-name"));
        r.setType(text(e, "res-type"));
        r.setAuthorization(text(e, "res-auth"));
        return r;
    }

    static void addRoleReference(Element parent, SecurityRoleReference r)
    {
        Element e = add(parent, "security-role-ref", null);
        addIf(e, "description", r.getDescription());
        add(e, "role-name", r.getRolename());
        if (r.getSecurityRoleLink() != null)
            addIf(e, "role-link", r.getSecurityRoleLink().getName());
    }

    /**
     * The role-link is the security role of that name among roles (its description comes along).
     */
    static RoleReference roleReference(Element e, Set roles)
    {
        RoleReference r = new RoleReference();
        r.setDescription(text(e, "description"));
        r.setRolename(text(e, "role-name"));
        SecurityRoleImpl link = new SecurityRoleImpl();
        link.setName(text(e, "role-link"));
        for (Iterator i = roles.iterator(); i.hasNext();) {
            Role role = (Role)i.next();
            if (role.getName().equals(link.getName()))
                link.setDescription(role.getDescription());
        }
        r.setSecurityRoleLink(link);
        return r;
    }

    static void addRoles(Element parent, Set roles)
    {
        for (Iterator i = roles.iterator(); i.hasNext();) {
            Role r = (Role)i.next();
            Element e = add(parent, "security-role", null);
            addIf(e, "description", r.getDescription());
            add(e, "role-name", r.getName());
        }
    }

    static Role role(Element e)
    {
        Role r = new Role(text(e, "role-name"));
        r.setDescription(text(e, "description"));
        return r;
    }
}
