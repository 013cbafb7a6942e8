/*
 * Reads and writes the EJB 1.1 ejb-jar.xml of an EjbBundleDescriptor. open takes the jar's entries
 * and throws ArchiveException when META-INF/ejb-jar.xml is missing. It then ties a new archivist
 * to the bundle, which keeps the jar file, its uri and the manifest class path, and fills the
 * bundle through read. read builds the session and entity beans first, then applies the assembly
 * descriptor's method permissions and container transactions to beans found by ejb-name, skipping
 * names that match no bean. write emits the same elements back, adding the assembly-descriptor
 * only when it has children.
 */
package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;
import com.sun.enterprise.util.JarClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an EJB jar file and its META-INF/ejb-jar.xml (EJB 1.1). save writes the bundle descriptor's
 * ejb-jar.xml into the jar with the classes the jar file holds; open reads it back.
 */
public class EjbBundleArchivist
{
    static final String DESCRIPTOR = "META-INF/ejb-jar.xml";

    private File _file;
    private String _uri;
    private EjbBundleDescriptor _descriptor;
    private Collection _manifestClasspaths = new Vector();
    private JarClassLoader _classLoader;

    public EjbBundleArchivist(String file, EjbBundleDescriptor descriptor)
    {
        this(new File(file), new File(file).getName(), descriptor);
    }

    EjbBundleArchivist(File file, String uri, EjbBundleDescriptor descriptor)
    {
        _file = file;
        _uri = uri;
        _descriptor = descriptor;
        descriptor.setArchivist(this);
    }

    public static boolean isEjbBundle(File file) throws IOException
    {
        return Zip.has(file, DESCRIPTOR);
    }

    public static EjbBundleDescriptor open(File file) throws IOException, ArchiveException
    {
        return open(file, file.getName(), Zip.read(file));
    }

    /**
     * The bundle of the jar whose entries are given, at uri in its ear (its file name when alone).
     */
    static EjbBundleDescriptor open(File file, String uri, Map entries) throws IOException, ArchiveException
    {
        byte[] xml = (byte[])entries.get(DESCRIPTOR);
        if (xml == null)
            throw new ArchiveException(uri + ": no " + DESCRIPTOR);
        EjbBundleDescriptor bundle = new EjbBundleDescriptor();
        new EjbBundleArchivist(file, uri, bundle)._manifestClasspaths = Zip.classPath(uri, entries);
        read(Xml.parse(xml, DESCRIPTOR), bundle);
        return bundle;
    }

    /**
     * The jar file.
     */
    public File getEjbJarFile()
    {
        return _file;
    }

    /**
     * The jar's path in its ear, its file name when it is not in one.
     */
    public String getArchiveUri()
    {
        return _uri;
    }

    /**
     * Loads from the jar file (one loader for the archivist).
     */
    public ClassLoader getClassLoader()
    {
        if (_classLoader == null) {
            _classLoader = new JarClassLoader();
            try {
                _classLoader.addURL(_file.toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e.toString());
            }
        }
        return _classLoader;
    }

    /**
     * The paths in the ear (Strings) of the libraries the jar's manifest Class-Path names.
     */
    public Collection getManifestClasspaths()
    {
        return _manifestClasspaths;
    }

    /**
     * Writes the jar to file: the bundle's ejb-jar.xml, then the entries of the jar file.
     */
    public void save(File file) throws IOException
    {
        Zip.save(_file, file, DESCRIPTOR, write(_descriptor));
    }

    static byte[] write(EjbBundleDescriptor bundle) throws IOException
    {
        Document d = Xml.newDocument();
        Element root = Xml.add(d, "ejb-jar", null);
        Xml.addIf(root, "description", bundle.getDescription());
        Xml.addIf(root, "display-name", bundle.getName());
        Element beans = Xml.add(root, "enterprise-beans", null);
        Element assembly = d.createElement("assembly-descriptor");
        Xml.addRoles(assembly, bundle.getRoles());
        Vector permissions = new Vector();
        Vector transactions = new Vector();
        for (Iterator i = bundle.getEjbs().iterator(); i.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor)i.next();
            boolean entity = ejb instanceof EjbEntityDescriptor;
            Element e = Xml.add(beans, entity ? "entity" : "session", null);
            Xml.addIf(e, "description", ejb.getDescription());
            Xml.add(e, "ejb-name", ejb.getName());
            Xml.add(e, "home", ejb.getHomeClassName());
            Xml.add(e, "remote", ejb.getRemoteClassName());
            Xml.add(e, "ejb-class", ejb.getEjbClassName());
            if (entity) {
                EjbEntityDescriptor en = (EjbEntityDescriptor)ejb;
                Xml.add(e, "persistence-type", en.getPersistenceType());
                Xml.add(e, "prim-key-class", en.getPrimaryKeyClassName());
                Xml.add(e, "reentrant", en.isReentrant() ? "True" : "False");
            } else {
                Xml.add(e, "session-type", ((EjbSessionDescriptor)ejb).isStateless() ? "Stateless" : "Stateful");
                Xml.add(e, "transaction-type", ejb.getTransactionType());
            }
            Xml.addEnvironmentProperties(e, ejb.getEnvironmentProperties(), false);
            Xml.addEjbReferences(e, ejb.getEjbReferenceDescriptors());
            for (Iterator r = ejb.getRoleReferences().iterator(); r.hasNext();)
                Xml.addRoleReference(e, (RoleReference)r.next());
            Xml.addResourceReferences(e, ejb.getResourceReferenceDescriptors());

            for (Iterator m = ejb._permissions.entrySet().iterator(); m.hasNext();) {
                Map.Entry p = (Map.Entry)m.next();
                Element mp = d.createElement("method-permission");
                for (Iterator r = ((Collection)p.getValue()).iterator(); r.hasNext();)
                    Xml.add(mp, "role-name", ((Role)r.next()).getName());
                addMethod(mp, ejb, (MethodDescriptor)p.getKey());
                permissions.addElement(mp);
            }
            for (Iterator m = ejb._containerTransactions.entrySet().iterator(); m.hasNext();) {
                Map.Entry t = (Map.Entry)m.next();
                ContainerTransaction tx = (ContainerTransaction)t.getValue();
                Element ct = d.createElement("container-transaction");
                Xml.addIf(ct, "description", tx.getDescription());
                addMethod(ct, ejb, (MethodDescriptor)t.getKey());
                Xml.add(ct, "trans-attribute", tx.getTransactionAttribute());
                transactions.addElement(ct);
            }
        }
        for (int i = 0; i < permissions.size(); i++)
            assembly.appendChild((Element)permissions.elementAt(i));
        for (int i = 0; i < transactions.size(); i++)
            assembly.appendChild((Element)transactions.elementAt(i));
        if (assembly.hasChildNodes())
            root.appendChild(assembly);
        return Xml.toBytes(d, "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN",
            "http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd");
    }

    private static void addMethod(Element parent, EjbDescriptor ejb, MethodDescriptor method)
    {
        Element e = Xml.add(parent, "method", null);
        Xml.addIf(e, "description", method.getDescription());
        Xml.add(e, "ejb-name", ejb.getName());
        Xml.addIf(e, "method-intf", method.getEjbClassSymbol());
        Xml.add(e, "method-name", method.getName());
        String[] params = method.getParameterClassNames();
        if (params != null) {
            Element p = Xml.add(e, "method-params", null);
            for (int i = 0; i < params.length; i++)
                Xml.add(p, "method-param", params[i]);
        }
    }

    static void read(Element root, EjbBundleDescriptor bundle)
    {
        bundle.setDescription(Xml.text(root, "description"));
        bundle.setName(Xml.text(root, "display-name"));
        Element assembly = Xml.child(root, "assembly-descriptor");
        if (assembly != null) {
            Vector roles = Xml.children(assembly, "security-role");
            for (int i = 0; i < roles.size(); i++)
                bundle.addRole(Xml.role((Element)roles.elementAt(i)));
        }
        Element beans = Xml.child(root, "enterprise-beans");
        Vector ejbs = beans == null ? new Vector() : Xml.children(beans, null);
        for (int i = 0; i < ejbs.size(); i++) {
            Element e = (Element)ejbs.elementAt(i);
            EjbDescriptor ejb;
            if (e.getNodeName().equals("entity")) {
                EjbEntityDescriptor en = new EjbEntityDescriptor();
                en.setPersistenceType(Xml.text(e, "persistence-type"));
                en.setPrimaryKeyClassName(Xml.text(e, "prim-key-class"));
                en.setReentrant(Xml.text(e, "reentrant").equalsIgnoreCase("True"));
                ejb = en;
            } else {
                EjbSessionDescriptor s = new EjbSessionDescriptor();
                s.setStateless(Xml.text(e, "session-type").equals("Stateless"));
                s.setTransactionType(Xml.text(e, "transaction-type"));
                ejb = s;
            }
            ejb.setDescription(Xml.text(e, "description"));
            ejb.setName(Xml.text(e, "ejb-name"));
            ejb.setHomeClassName(Xml.text(e, "home"));
            ejb.setRemoteClassName(Xml.text(e, "remote"));
            ejb.setEjbClassName(Xml.text(e, "ejb-class"));
            Vector v = Xml.children(e, "env-entry");
            for (int j = 0; j < v.size(); j++)
                ejb.addEnvironmentProperty(Xml.environmentProperty((Element)v.elementAt(j)));
            v = Xml.children(e, "ejb-ref");
            for (int j = 0; j < v.size(); j++)
                ejb.addEjbReferenceDescriptor(Xml.ejbReference((Element)v.elementAt(j)));
            v = Xml.children(e, "security-role-ref");
            for (int j = 0; j < v.size(); j++)
                ejb.addRoleReference(Xml.roleReference((Element)v.elementAt(j), bundle.getRoles()));
            v = Xml.children(e, "resource-ref");
            for (int j = 0; j < v.size(); j++)
                ejb.addResourceReferenceDescriptor(Xml.resourceReference((Element)v.elementAt(j)));
            bundle.addEjb(ejb);
        }
        if (assembly == null)
            return;
        Vector permissions = Xml.children(assembly, "method-permission");
        for (int i = 0; i < permissions.size(); i++) {
            Element mp = (Element)permissions.elementAt(i);
            Vector roles = Xml.children(mp, "role-name");
            Vector methods = Xml.children(mp, "method");
            for (int j = 0; j < methods.size(); j++) {
                Element m = (Element)methods.elementAt(j);
                EjbDescriptor ejb = ejb(bundle, Xml.text(m, "ejb-name"));
                for (int k = 0; ejb != null && k < roles.size(); k++)
                    ejb.addPermissionedRoleFor(new Role(((Element)roles.elementAt(k)).getTextContent().trim()), method(m));
            }
        }
        Vector transactions = Xml.children(assembly, "container-transaction");
        for (int i = 0; i < transactions.size(); i++) {
            Element ct = (Element)transactions.elementAt(i);
            ContainerTransaction tx = new ContainerTransaction(Xml.text(ct, "trans-attribute"), Xml.text(ct, "description"));
            Vector methods = Xml.children(ct, "method");
            for (int j = 0; j < methods.size(); j++) {
                Element m = (Element)methods.elementAt(j);
                EjbDescriptor ejb = ejb(bundle, Xml.text(m, "ejb-name"));
                if (ejb != null)
                    ejb.setContainerTransactionFor(method(m), tx);
            }
        }
    }

    private static EjbDescriptor ejb(EjbBundleDescriptor bundle, String name)
    {
        for (Iterator i = bundle.getEjbs().iterator(); i.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor)i.next();
            if (ejb.getName().equals(name))
                return ejb;
        }
        return null;
    }

    private static MethodDescriptor method(Element m)
    {
        String[] params = null;
        Element p = Xml.child(m, "method-params");
        if (p != null) {
            Vector v = Xml.children(p, "method-param");
            params = new String[v.size()];
            for (int i = 0; i < params.length; i++)
                params[i] = ((Element)v.elementAt(i)).getTextContent().trim();
        }
        return new MethodDescriptor(Xml.text(m, "method-name"), Xml.text(m, "description"), params, Xml.text(m, "method-intf"));
    }
}
