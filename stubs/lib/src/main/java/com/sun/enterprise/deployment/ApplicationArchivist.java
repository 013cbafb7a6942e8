package com.sun.enterprise.deployment;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an ear file: its META-INF/application.xml (J2EE 1.2) and the EJB jars, wars and application
 * client jars it holds. save writes the application's application.xml and the archives added
 * (or read) so far; open reads an ear back, each module through its own archivist.
 */
public class ApplicationArchivist
{
    static final String DESCRIPTOR = "META-INF/application.xml";

    private Application _application;
    private File _file;
    /** the ear's other entries: path to bytes */
    private Map _archives = new LinkedHashMap();

    ApplicationArchivist(Application application, File file)
    {
        _application = application;
        _file = file;
    }

    public static boolean isApplication(File file) throws IOException
    {
        return Zip.has(file, DESCRIPTOR);
    }

    /**
     * The application of the ear file. Each module is also written to a temporary file (deleted
     * on exit), its archivist's file.
     */
    public static Application open(File file) throws IOException, ArchiveException
    {
        Map entries = Zip.read(file);
        byte[] xml = (byte[])entries.remove(DESCRIPTOR);
        if (xml == null)
            throw new ArchiveException(file + ": no " + DESCRIPTOR);
        Element root = Xml.parse(xml, DESCRIPTOR);
        Application application = new Application(Xml.text(root, "display-name"), file);
        application.setDescription(Xml.text(root, "description"));
        application.getApplicationArchivist()._archives = entries;
        Vector v = Xml.children(root, "security-role");
        for (int i = 0; i < v.size(); i++)
            application.addRole(Xml.role((Element)v.elementAt(i)));
        v = Xml.children(root, "module");
        for (int i = 0; i < v.size(); i++) {
            Element module = (Element)v.elementAt(i);
            Element web = Xml.child(module, "web");
            String uri = web != null ? Xml.text(web, "web-uri") : Xml.text(module, Xml.child(module, "ejb") != null ? "ejb" : "java");
            byte[] archive = (byte[])entries.get(uri);
            if (archive == null)
                throw new ArchiveException(file + ": no " + uri);
            Map moduleEntries = Zip.read(archive);
            if (web != null) {
                WebBundleDescriptor bundle = WebBundleArchivist.open(Zip.temp(uri, archive), uri, moduleEntries);
                bundle.setContextRoot(Xml.text(web, "context-root"));
                application.getWebBundleDescriptors().add(bundle);
            } else if (Xml.child(module, "ejb") != null) {
                application.getEjbBundleDescriptors().add(EjbBundleArchivist.open(Zip.temp(uri, archive), uri, moduleEntries));
            } else {
                application.getApplicationClientDescriptors().add(ApplicationClientArchivist.open(uri, moduleEntries));
            }
        }
        return application;
    }

    /**
     * The ear file the application was made with or opened from.
     */
    public File getApplicationFile()
    {
        return _file;
    }

    /**
     * Writes the ear to file: the application's application.xml, then the archives. An existing
     * file is replaced only when overwrite is true.
     */
    public void save(File file, boolean overwrite) throws IOException
    {
        if (file.exists() && !overwrite)
            throw new IOException(file + " exists");
        Map entries = new LinkedHashMap();
        entries.put(DESCRIPTOR, write());
        entries.putAll(_archives);
        Zip.write(file, entries);
    }

    /**
     * Adds the EJB jar at uri (null: its file name) and the library files, at their names, to the
     * ear. The jar's bytes are kept, so the file may go afterwards.
     */
    public void addEjbJar(File jar, Set libraries, String uri) throws IOException, ArchiveException
    {
        if (uri == null)
            uri = jar.getName();
        byte[] archive = Zip.bytes(jar);
        _application.getEjbBundleDescriptors().add(EjbBundleArchivist.open(jar, uri, Zip.read(archive)));
        _archives.put(uri, archive);
        for (Iterator i = libraries.iterator(); i.hasNext();) {
            File library = (File)i.next();
            _archives.put(library.getName(), Zip.bytes(library));
        }
    }

    /**
     * Adds the war at uri (null: its file name) to the ear, under the context root. The war's
     * bytes are kept, so the file may go afterwards.
     */
    public void addWebJar(File war, String contextRoot, String uri) throws IOException, ArchiveException
    {
        if (uri == null)
            uri = war.getName();
        byte[] archive = Zip.bytes(war);
        WebBundleDescriptor bundle = WebBundleArchivist.open(war, uri, Zip.read(archive));
        bundle.setContextRoot(contextRoot);
        _application.getWebBundleDescriptors().add(bundle);
        _archives.put(uri, archive);
    }

    private byte[] write() throws IOException
    {
        Document d = Xml.newDocument();
        Element root = Xml.add(d, "application", null);
        Xml.add(root, "display-name", _application.getName());
        Xml.addIf(root, "description", _application.getDescription());
        for (Iterator i = _application.getEjbBundleDescriptors().iterator(); i.hasNext();)
            Xml.add(Xml.add(root, "module", null), "ejb", ((EjbBundleDescriptor)i.next()).getArchivist().getArchiveUri());
        for (Iterator i = _application.getWebBundleDescriptors().iterator(); i.hasNext();) {
            WebBundleDescriptor bundle = (WebBundleDescriptor)i.next();
            Element web = Xml.add(Xml.add(root, "module", null), "web", null);
            Xml.add(web, "web-uri", bundle.getArchivist().getArchiveUri());
            Xml.add(web, "context-root", bundle.getContextRoot());
        }
        for (Iterator i = _application.getApplicationClientDescriptors().iterator(); i.hasNext();)
            Xml.add(Xml.add(root, "module", null), "java", ((ApplicationClientDescriptor)i.next())._uri);
        Xml.addRoles(root, _application.getRoles());
        return Xml.toBytes(d, "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN",
            "http://java.sun.com/j2ee/dtds/application_1_2.dtd");
    }
}
