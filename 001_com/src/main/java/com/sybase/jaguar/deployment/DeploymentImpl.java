package com.sybase.jaguar.deployment;

import com.sun.enterprise.deployment.EjbBundleArchivist;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.importer.JEarImporter;
import com.sybase.jaguar.importer.JStatusDialogInterface;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.packager.JEarPackager;
import com.sybase.jaguar.packager.JPackager;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The component Jaguar::Deployment: deploys archives into the server's repository, exports its
 * entities as archives, writes and reads their XML configuration files and generates their stubs
 * and skeletons. Clients hand files over in chunks through a temporary directory of the install,
 * $JAGUAR/tmp/deploy; a temporary file's name is relative to it. Each operation that can fail
 * answers false with the reason in its log.
 */
public class DeploymentImpl
{
    /** The name of the XML configuration file, in an archive and in the temporary directory. */
    public static final String CONFIG_FILE = "sybase-easerver-config.xml";

    /** Error codes of JaguarException: no such temporary file; a file could not be written. */
    public static final int NO_SUCH_FILE = 3;
    public static final int IO_ERROR = 1;

    /**
     * The properties (after "com.sybase.jaguar.<kind>.") that the importer takes from J2EE
     * descriptors; with easerverpropsonly they stay out of a configuration file, as do
     * properties with an empty (default) value.
     */
    private static final String DESCRIPTOR = " name description application java.class java.classes ejb.home ejb.remote"
        + " ejb.key ejb.keys home remote interfaces key keys type tx_type methods model model.version env-entry"
        + " ejb-ref resource-ref servlet-mapping init-param jsp-file load-on-startup small-icon large-icon"
        + " security-constraint web-resource-collection stateless welcome-file-list session-config context-param"
        + " mime-mapping error-page login-config ";

    private static final String JAGUAR = System.getProperty("JAGUAR", "..");

    private final File _temp = new File(JAGUAR, "tmp" + File.separator + "deploy");

    /**
     * Collects the messages of an operation, and of the importer and packagers it calls, for the
     * log handed back to the client; status messages only when verbose.
     */
    private static class Log implements JStatusDialogInterface
    {
        private final StringBuffer _text = new StringBuffer();
        private final boolean _verbose;

        Log(Property[] options)
        {
            _verbose = on(options, "verbose", false);
        }

        public void setStatusMsg(String msg)
        {
            if (_verbose) addConsoleMsg(msg);
        }

        public void addConsoleMsg(String msg)
        {
            _text.append(msg.trim()).append('\n');
        }

        public void setProgressBarValue(int value)
        {
        }

        boolean done(StringHolder log, boolean ok)
        {
            log.value = _text.toString();
            return ok;
        }

        boolean fail(StringHolder log, String msg)
        {
            addConsoleMsg(msg);
            return done(log, false);
        }
    }

    /** The value of an option, dflt when the client sent none. */
    static String option(Property[] options, String name, String dflt)
    {
        return Props.convert(options).getProperty(name, dflt);
    }

    static boolean on(Property[] options, String name, boolean dflt)
    {
        return option(options, name, String.valueOf(dflt)).equalsIgnoreCase("true");
    }

    /** A file of the temporary directory; names that leave it are refused. */
    File temporary(String name) throws JaguarException
    {
        String n = name.replace('\\', '/');
        if (n.length() == 0 || n.startsWith("/") || n.indexOf(':') != -1 || ("/" + n + "/").indexOf("/../") != -1)
            throw new JaguarException(NO_SUCH_FILE);
        return new File(_temp, n);
    }

    /** A new directory of the temporary directory, for the files of one upload or result. */
    private File newDirectory() throws IOException
    {
        _temp.mkdirs();
        return Files.createTempDirectory(_temp.toPath(), "d").toFile();
    }

    /** The name of a file of the temporary directory, as clients pass it back. */
    private String name(File file)
    {
        return file.getParentFile().getName() + "/" + file.getName();
    }

    /** Up to length bytes from offset; fewer at the end of the file. */
    public byte[] getTemporaryFile(String name, int offset, int length) throws JaguarException
    {
        try (RandomAccessFile raf = new RandomAccessFile(temporary(name), "r")) {
            byte[] data = new byte[(int)Math.max(0, Math.min(length, raf.length() - offset))];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } catch (IOException e) {
            throw new JaguarException(NO_SUCH_FILE);
        }
    }

    /**
     * Writes a chunk at offset. The first chunk (offset 0) starts a new file name + extension in
     * a directory of its own, so the client's file name is kept; the name returned is the one to
     * send with the following chunks.
     */
    public String putTemporaryFile(String name, String extension, int offset, byte[] data, boolean more) throws JaguarException
    {
        File file;
        try {
            file = offset == 0 ? temporary(newDirectory().getName() + "/" + name + extension) : temporary(name);
        } catch (IOException e) {
            throw new JaguarException(IO_ERROR);
        }
        if (offset != 0 && !file.isFile()) throw new JaguarException(NO_SUCH_FILE);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(offset);
            raf.write(data);
        } catch (IOException e) {
            throw new JaguarException(IO_ERROR);
        }
        return name(file);
    }

    /** Deletes the file, and its directory once that is empty. */
    public boolean deleteTemporaryFile(String name) throws JaguarException
    {
        File file = temporary(name);
        boolean deleted = file.delete();
        File dir = file.getParentFile();
        if (!dir.equals(_temp)) dir.delete();
        return deleted;
    }

    /**
     * Deploys the uploaded file: a J2EE archive (ear, war, ejbjar) through the importer, a Jaguar
     * jar (jagjar, of the kind jagjartype named entityname) through the packager. Then installs
     * what it made in this server and generates the stubs and skeletons of its packages, as the
     * options say.
     */
    public boolean deployEntity(String fileName, Property[] options, StringHolder log) throws JaguarException
    {
        Log out = new Log(options);
        File file = temporary(fileName);
        String type = option(options, "type", "ear");
        boolean overwrite = on(options, "overwrite", true);
        if (!file.isFile()) return out.fail(log, "File " + file.getName() + " does not exist");
        if (type.equals("rar"))
            return out.fail(log, "Connector archives (rar) are deployed to J2EE 1.3 servers only; this server is J2EE 1.2");
        Vector made = new Vector();
        try {
            JRepository rep = new JRepository("rw", "LOCAL");
            if (type.equals("jagjar")) {
                String kind = option(options, "jagjartype", "Application");
                String name = option(options, "entityname", "");
                if (!overwrite && rep.getJaguarRepository().exists(kind, name))
                    return out.fail(log, kind + " " + name + " already exists");
                JPackager packager = new JPackager(rep);
                packager.importPackageV2(file.getPath());
                if (packager.getErrFlag()) return out.fail(log, "Cannot deploy " + file.getName() + ": " + packager.getMessage());
                made.add(new String[] { kind, name });
            } else {
                JEarImporter importer = new JEarImporter(rep, file.getPath());
                if (!(type.equals("ear") ? importer.isApplication() : type.equals("war") ? importer.isWar() : importer.isEJBJar()))
                    return out.fail(log, "File " + file.getName() + " is not of type " + type);
                importer.setOverWrite(true);
                importer.setStatusDialogInterface(out);
                boolean jarNaming = on(options, "jarfilepackagenaming", false);
                String exists = overwrite ? null : existing(rep, importer, jarNaming);
                if (exists != null) return out.fail(log, exists + " already exists");
                if (importer.isApplication() || importer.isEJBJar()) {
                    for (Enumeration e = importer.getEJBBundleDescriptors(); e.hasMoreElements();) {
                        EjbBundleDescriptor ejbs = (EjbBundleDescriptor)e.nextElement();
                        if (jarNaming) importer.setAlternateName(ejbs, jarName(importer, ejbs));
                        importer.deployEJBBundle(ejbs);
                        made.add(new String[] { "Package", importer.getName(ejbs) });
                    }
                    importer.setEjbReferences();
                }
                if (importer.isApplication() || importer.isWar()) {
                    for (Enumeration e = importer.getWebBundleDescriptors(); e.hasMoreElements();) {
                        WebBundleDescriptor web = (WebBundleDescriptor)e.nextElement();
                        importer.deployWebAppBundle(web);
                        made.add(new String[] { "WebApplication", importer.getName(web) });
                    }
                }
                if (importer.isApplication()) made.add(0, new String[] { "Application", importer.getApplicationName() });
            }
            Repository jaguar = rep.getJaguarRepository();
            for (int i = 0; i < made.size(); i++) {
                String[] entity = (String[])made.elementAt(i);
                out.addConsoleMsg("Deployed " + entity[0] + " " + entity[1]);
                if (on(options, "install", true) && i == 0) jaguar.install(entity[0], entity[1], "Server", Jaguar.getServerName());
                if (on(options, "stubsandskels", true) && entity[0].equals("Package"))
                    generate(jaguar, "Package", entity[1], new Property[0], true, true, out);
            }
            return out.done(log, true);
        } catch (Throwable t) {
            return out.fail(log, t.toString());
        }
    }

    /**
     * The first entity of the archive that is already in the repository, as "Kind name"; with
     * jarNaming its packages by the names of their jars, as they are deployed.
     */
    private static String existing(JRepository rep, JEarImporter importer, boolean jarNaming)
    {
        if (importer.isApplication() && rep.getApplication(importer.getApplicationName()) != null)
            return "Application " + importer.getApplicationName();
        if (importer.isApplication() || importer.isEJBJar())
            for (Enumeration e = importer.getEJBBundleDescriptors(); e.hasMoreElements();) {
                EjbBundleDescriptor ejbs = (EjbBundleDescriptor)e.nextElement();
                String name = jarNaming ? jarName(importer, ejbs) : importer.getName(ejbs);
                if (rep.getPackage(name) != null) return "Package " + name;
            }
        if (importer.isApplication() || importer.isWar())
            for (Enumeration e = importer.getWebBundleDescriptors(); e.hasMoreElements();) {
                String name = importer.getName((WebBundleDescriptor)e.nextElement());
                if (rep.getWebApplication(name) != null) return "WebApplication " + name;
            }
        return null;
    }

    /** The name of an EJB jar without ".jar": its entry in an ear, or the deployed file. */
    private static String jarName(JEarImporter importer, EjbBundleDescriptor ejbs)
    {
        EjbBundleArchivist archivist = (EjbBundleArchivist)ejbs.getArchivist();
        String name = new File(importer.isApplication() ? archivist.getArchiveUri() : archivist.getEjbJarFile().getName()).getName();
        return name.endsWith(".jar") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * Exports an Application, Package or WebApplication to a file of the temporary directory,
     * whose name is handed back in exportFile: with filetype jagjar a package jar, else a J2EE
     * archive (ear, EJB jar, war) that holds the entity's XML configuration file unless xmlconfig
     * is false.
     */
    public boolean exportEntity(String kind, String name, Property[] options, StringHolder exportFile, StringHolder log)
        throws JaguarException
    {
        Log out = new Log(options);
        exportFile.value = "";
        try {
            JRepository rep = new JRepository("rw", "LOCAL");
            Object entity = kind.equals("Application") ? (Object)rep.getApplication(name) : kind.equals("Package")
                ? (Object)rep.getPackage(name) : kind.equals("WebApplication") ? (Object)rep.getWebApplication(name) : null;
            if (entity == null) return out.fail(log, "Cannot export " + kind + " " + name + ": no such entity");
            File dir = newDirectory();
            File file;
            if (option(options, "filetype", "jagjar").equals("jagjar")) {
                JPackager packager = kind.equals("Application") ? new JPackager(rep.getApplication(name), rep, dir.getPath())
                    : kind.equals("Package") ? new JPackager(rep.getPackage(name), rep, dir.getPath())
                    : new JPackager(rep.getWebApplication(name), rep, dir.getPath());
                if (!packager.createJarFile()) return out.fail(log, "Cannot create " + packager.getJarFullName());
                packager.MakeJaguarPackageV2();
                file = new File(packager.getJarFullName());
            } else {
                JEarPackager packager = new JEarPackager(rep);
                packager.setStatusDialogInterface(out);
                String inf = "META-INF/";
                if (kind.equals("Application")) {
                    file = new File(dir, name + ".ear");
                    packager.exportApplicationEar(name, file.getPath());
                } else if (kind.equals("Package")) {
                    file = new File(dir, name + ".jar");
                    packager.exportEJBJar(name, file.getPath());
                } else {
                    file = new File(dir, name + ".war");
                    packager.exportWar(name, file.getPath());
                    inf = "WEB-INF/";
                }
                if (on(options, "xmlconfig", true))
                    addEntry(file, inf + CONFIG_FILE, config(rep.getJaguarRepository(), kind, name, "update", false).getBytes("UTF-8"));
            }
            out.addConsoleMsg("Exported " + kind + " " + name);
            exportFile.value = name(file);
            return out.done(log, true);
        } catch (Throwable t) {
            return out.fail(log, t.toString());
        }
    }

    /** Rewrites the zip file with one more entry. */
    private static void addEntry(File zip, String entry, byte[] data) throws IOException
    {
        File copy = new File(zip.getPath() + ".tmp");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                if (e.getName().equals(entry)) continue;
                out.putNextEntry(new ZipEntry(e.getName()));
                in.transferTo(out);
            }
            out.putNextEntry(new ZipEntry(entry));
            out.write(data);
        }
        Files.move(copy.toPath(), zip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Writes the entity's XML configuration file (configtype create or update, easerverpropsonly)
     * to the temporary directory; its name is handed back in tempFile.
     */
    public boolean createXMLConfigFile(String kind, String name, Property[] options, StringHolder tempFile, StringHolder log)
        throws JaguarException
    {
        Log out = new Log(options);
        tempFile.value = "";
        try {
            Repository rep = new JRepository("rw", "LOCAL").getJaguarRepository();
            if (!rep.exists(kind, name)) return out.fail(log, kind + " " + name + " does not exist");
            File file = new File(newDirectory(), CONFIG_FILE);
            Files.write(file.toPath(), config(rep, kind, name, option(options, "configtype", "update"),
                on(options, "easerverpropsonly", false)).getBytes("UTF-8"));
            tempFile.value = name(file);
            return out.done(log, true);
        } catch (Throwable t) {
            return out.fail(log, t.toString());
        }
    }

    /**
     * The configuration file of an entity: a configuration element holding one entity element
     * (kind, name and configuration type) with a property element per property, and the entity
     * elements of its children: an Application's packages and web applications, a Package's
     * components, a WebApplication's servlets.
     */
    static String config(Repository rep, String kind, String name, String type, boolean own) throws Exception
    {
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<configuration>\n");
        config(rep, kind, name, type, own, xml, "  ");
        return xml.append("</configuration>\n").toString();
    }

    private static void config(Repository rep, String kind, String name, String type, boolean own, StringBuffer xml, String indent)
        throws Exception
    {
        xml.append(indent).append("<entity kind=\"").append(escape(kind)).append("\" name=\"").append(escape(name))
            .append("\" type=\"").append(escape(type)).append("\">\n");
        String prefix = "com.sybase.jaguar." + kind.toLowerCase() + ".";
        TreeMap props = new TreeMap(Props.convert(rep.lookup(kind, name)));
        for (java.util.Iterator i = props.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next(), value = (String)props.get(key);
            String part = key.startsWith(prefix) ? key.substring(prefix.length()) : key;
            if (own && (value.length() == 0 || DESCRIPTOR.indexOf(" " + part + " ") != -1 || part.startsWith("security-role")))
                continue;
            xml.append(indent).append("  <property name=\"").append(escape(key)).append("\" value=\"").append(escape(value)).append("\"/>\n");
        }
        Vector children = new Vector();
        if (kind.equals("Application")) {
            for (java.util.StringTokenizer t = new java.util.StringTokenizer((String)props.getOrDefault(prefix + "packages", ""), ",;"); t.hasMoreTokens();)
                children.add(new String[] { "Package", t.nextToken() });
            for (java.util.StringTokenizer t = new java.util.StringTokenizer((String)props.getOrDefault(prefix + "webapplications", ""), ",;"); t.hasMoreTokens();)
                children.add(new String[] { "WebApplication", t.nextToken() });
        } else if (kind.equals("Package") || kind.equals("WebApplication")) {
            String child = kind.equals("Package") ? "Component" : "Servlet";
            String[][] rows = rep.items(child, name);
            for (int i = 0; i < rows.length; i++)
                children.add(new String[] { child, name + "/" + rows[i][1] });
        }
        for (int i = 0; i < children.size(); i++) {
            String[] child = (String[])children.elementAt(i);
            if (rep.exists(child[0], child[1])) config(rep, child[0], child[1], type, own, xml, indent + "  ");
        }
        xml.append(indent).append("</entity>\n");
    }

    /** Text as an XML attribute value; line ends and tabs as references, so they read back. */
    private static String escape(String text)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') b.append("&amp;");
            else if (c == '<') b.append("&lt;");
            else if (c == '>') b.append("&gt;");
            else if (c == '"') b.append("&quot;");
            else if (c == '\n' || c == '\r' || c == '\t') b.append("&#").append((int)c).append(';');
            else b.append(c);
        }
        return b.toString();
    }

    /**
     * Configures the repository from an uploaded configuration file: each entity, parent before
     * children, gets its properties; with type create they replace the entity's, with update
     * they are merged into them. A missing entity is created either way.
     */
    public boolean configureWithXML(String fileName, Property[] options, StringHolder log) throws JaguarException
    {
        Log out = new Log(options);
        File file = temporary(fileName);
        if (!file.isFile()) return out.fail(log, "File " + file.getName() + " does not exist");
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            javax.xml.parsers.DocumentBuilder parser = factory.newDocumentBuilder();
            parser.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
            root = parser.parse(file).getDocumentElement();
        } catch (Exception e) {
            return out.fail(log, "File " + file.getName() + " is not a configuration file: " + e.getMessage());
        }
        if (!root.getTagName().equals("configuration"))
            return out.fail(log, "File " + file.getName() + " is not a configuration file: its root element is " + root.getTagName());
        try {
            configure(new JRepository("rw", "LOCAL").getJaguarRepository(), root, out);
            return out.done(log, true);
        } catch (Throwable t) {
            return out.fail(log, t.toString());
        }
    }

    private static void configure(Repository rep, Element parent, Log out) throws Exception
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !((Element)n).getTagName().equals("entity")) continue;
            Element entity = (Element)n;
            String kind = entity.getAttribute("kind"), name = entity.getAttribute("name");
            Properties props = entity.getAttribute("type").equals("create") || !rep.exists(kind, name)
                ? new Properties() : Props.convert(rep.lookup(kind, name));
            for (Node p = entity.getFirstChild(); p != null; p = p.getNextSibling())
                if (p instanceof Element && ((Element)p).getTagName().equals("property"))
                    props.put(((Element)p).getAttribute("name"), ((Element)p).getAttribute("value"));
            rep.define(kind, name, Props.convert(props));
            out.setStatusMsg("Configured " + kind + " " + name);
            configure(rep, entity, out);
        }
    }

    public boolean generateStubs(String kind, String name, Property[] options, StringHolder log) throws JaguarException
    {
        return generate(kind, name, options, true, false, log);
    }

    public boolean generateSkeletons(String kind, String name, Property[] options, StringHolder log) throws JaguarException
    {
        return generate(kind, name, options, false, true, log);
    }

    /** Skeletons unless skels is false. */
    public boolean generateStubsAndSkeletons(String kind, String name, Property[] options, StringHolder log) throws JaguarException
    {
        return generate(kind, name, options, true, on(options, "skels", true), log);
    }

    private boolean generate(String kind, String name, Property[] options, boolean stubs, boolean skels, StringHolder log)
    {
        Log out = new Log(options);
        try {
            generate(new JRepository("rw", "LOCAL").getJaguarRepository(), kind, name, options, stubs, skels, out);
            return out.done(log, true);
        } catch (Throwable t) {
            return out.fail(log, t.toString());
        }
    }

    /**
     * Generates through the repository's generators and puts the files into the code bases: Java
     * stubs (EJB ones for javastubtype EJB, with the classes they depend on unless
     * generatedependentclasses is false) into javastubcodebase, or with javastubpkg JarFile into
     * the jar javastubjarname; C++ stubs into cppstubcodebase; skeletons into javaskelcodebase
     * and cppskelcodebase. Java is compiled unless compilejavastubs / compilejavaskels is false.
     */
    private void generate(Repository rep, String kind, String name, Property[] options, boolean stubs, boolean skels, Log out)
        throws Exception
    {
        String jv = option(options, "jdkversion", "1.2");
        String cppStubs = path(option(options, "cppstubcodebase", "$JAGUAR/include"));
        if (stubs) {
            Vector args = new Vector();
            if (on(options, "javastubs", true)) args.add(option(options, "javastubtype", "CORBA").equals("EJB") ? "-ejb" : "-java");
            if (on(options, "cppstubs", true)) args.add("-cpp");
            if (!args.isEmpty()) {
                args.add("-jv");
                args.add(jv);
                String jar = option(options, "javastubpkg", "JavaFiles").equals("JarFile") ? option(options, "javastubjarname", "") : "";
                File java = jar.length() > 0 ? newDirectory() : new File(path(option(options, "javastubcodebase", "$JAGUAR/html/classes")));
                place(rep, files(rep, kind, name, args, out), java, new File(cppStubs),
                    on(options, "compilejavastubs", true), on(options, "generatedependentclasses", true), out);
                if (jar.length() > 0) jar(java, new File(path(jar)), out);
            }
        }
        if (skels) {
            Vector args = new Vector();
            args.add("-skeleton");
            args.add("-jv");
            args.add(jv);
            args.add("-hpp");
            args.add(cppStubs);
            place(rep, files(rep, kind, name, args, out), new File(path(option(options, "javaskelcodebase", "$JAGUAR/java/classes"))),
                new File(path(option(options, "cppskelcodebase", "$JAGUAR/cpplib"))), on(options, "compilejavaskels", true), true, out);
        }
    }

    /** A code base with $JAGUAR standing for the install directory. */
    private static String path(String codebase)
    {
        return codebase.startsWith("$JAGUAR") ? JAGUAR + codebase.substring("$JAGUAR".length()) : codebase;
    }

    private static String[] files(Repository rep, String kind, String name, Vector args, Log out) throws Exception
    {
        ListHolder warnings = new ListHolder();
        String[] files = rep.files(kind, name, (String[])args.toArray(new String[0]), warnings);
        for (int i = 0; i < warnings.value.length; i++) out.addConsoleMsg(warnings.value[i]);
        return files;
    }

    /**
     * Copies generated files ("<n>/<path>") into the Java or the C++ code base by their kind,
     * and classes the repository names ("java/classes/<path>", "html/classes/<path>") into the
     * Java one; then compiles the Java files there.
     */
    private static void place(Repository rep, String[] files, File java, File cpp, boolean compile, boolean dependent, Log out)
        throws Exception
    {
        Vector sources = new Vector();
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            boolean generated = Character.isDigit(file.charAt(0));
            if (!generated && !dependent) continue;
            String path = generated ? file.substring(file.indexOf('/') + 1) : file.substring(file.indexOf("classes/") + 8);
            File to = new File(generated && !path.endsWith(".java") ? cpp : java, path);
            to.getParentFile().mkdirs();
            Files.write(to.toPath(), rep.get(file, 0, 0));
            out.setStatusMsg("Generated " + to);
            if (path.endsWith(".java")) sources.add(to.getPath());
        }
        if (compile && !sources.isEmpty()) {
            String sep = File.pathSeparator;
            Vector args = new Vector();
            args.add("-nowarn");
            args.add("-d");
            args.add(java.getPath());
            args.add("-cp");
            // the classes and jars of the install's components, then the server's own
            String classpath = java + sep + JAGUAR + "/java/classes" + sep + JAGUAR + "/html/classes";
            File[] jars = new File(JAGUAR, "java/classes").listFiles();
            for (int i = 0; jars != null && i < jars.length; i++)
                if (jars[i].getName().endsWith(".jar")) classpath += sep + jars[i];
            args.add(classpath + sep + System.getProperty("java.class.path"));
            args.addAll(sources);
            java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
            if (ToolProvider.getSystemJavaCompiler().run(null, errors, errors, (String[])args.toArray(new String[0])) != 0)
                throw new Exception("Compiling the generated Java failed:\n" + errors);
        }
    }

    /** Puts the files under dir into the jar and removes them. */
    private static void jar(File dir, File jar, Log out) throws IOException
    {
        if (jar.getParentFile() != null) jar.getParentFile().mkdirs();
        try (java.util.jar.JarOutputStream zip = new java.util.jar.JarOutputStream(new FileOutputStream(jar), new java.util.jar.Manifest())) {
            for (java.util.Iterator i = Files.walk(dir.toPath()).sorted().iterator(); i.hasNext();) {
                File f = ((java.nio.file.Path)i.next()).toFile();
                if (!f.isFile()) continue;
                zip.putNextEntry(new ZipEntry(dir.toPath().relativize(f.toPath()).toString().replace('\\', '/')));
                try (InputStream in = new FileInputStream(f)) {
                    in.transferTo(zip);
                }
            }
        }
        for (java.util.Iterator i = Files.walk(dir.toPath()).sorted(java.util.Comparator.reverseOrder()).iterator(); i.hasNext();)
            ((java.nio.file.Path)i.next()).toFile().delete();
        out.addConsoleMsg("Wrote " + jar);
    }

    /**
     * Writes the MIDL source of the type library and the registry script of a Package or Module
     * (with proxyserverloc the path of the proxy DLL, outputdir where the client puts the type
     * library) into the temporary directory; the names are handed back in midlFiles and regFiles.
     * Compiling the MIDL source into the binary .tlb takes Microsoft's MIDL compiler, a program
     * of the Windows host that is not run here, so tlbFiles stays empty.
     */
    public boolean generateTlbReg(String kind, String name, Property[] options, ListHolder tlbFiles, ListHolder regFiles,
        ListHolder midlFiles, StringHolder log) throws JaguarException
    {
        Log out = new Log(options);
        tlbFiles.value = new String[0];
        regFiles.value = new String[0];
        midlFiles.value = new String[0];
        try {
            Repository rep = new JRepository("rw", "LOCAL").getJaguarRepository();
            Vector args = new Vector();
            args.add("-reg");
            args.add(option(options, "proxyserverloc", ""));
            args.add("-tlb");
            args.add(option(options, "outputdir", ""));
            String[] files = files(rep, kind, name, args, out);
            File dir = newDirectory();
            Vector reg = new Vector(), midl = new Vector();
            for (int i = 0; i < files.length; i++) {
                File to = new File(dir, files[i].substring(files[i].lastIndexOf('/') + 1));
                Files.write(to.toPath(), rep.get(files[i], 0, 0));
                (to.getName().endsWith(".reg") ? reg : midl).add(name(to));
            }
            regFiles.value = (String[])reg.toArray(new String[0]);
            midlFiles.value = (String[])midl.toArray(new String[0]);
            out.addConsoleMsg("No .tlb file: the MIDL compiler that makes it from the .idl file is not available on this host");
            return out.done(log, true);
        } catch (Throwable t) {
            return out.fail(log, t.toString());
        }
    }

    /** Runs a command of the host and waits for it; one that cannot start or fails is a JaguarException. */
    public static void execCommand(String command) throws JaguarException
    {
        try {
            Process p = Runtime.getRuntime().exec(command);
            p.getOutputStream().close();
            p.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
            if (p.waitFor() != 0) throw new JaguarException(IO_ERROR);
        } catch (IOException | InterruptedException e) {
            throw new JaguarException(IO_ERROR);
        }
    }
}
