package com.sun.enterprise.deployment;

import com.sun.enterprise.security.acl.Role;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.tomcat.deployment.ContextParameter;
import org.apache.tomcat.deployment.InitializationParameter;
import org.apache.tomcat.deployment.InitializationParameterImpl;
import org.apache.tomcat.deployment.JspDescriptor;
import org.apache.tomcat.deployment.JspDescriptorImpl;
import org.apache.tomcat.deployment.MimeMapping;
import org.apache.tomcat.deployment.SecurityRoleReference;
import org.apache.tomcat.deployment.ServletDescriptor;
import org.apache.tomcat.deployment.ServletDescriptorImpl;
import org.apache.tomcat.deployment.WebComponentDescriptor;
import org.apache.tomcat.deployment.WebComponentDescriptorImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a war file and its WEB-INF/web.xml (Servlet 2.2). save writes the bundle descriptor's web.xml
 * into the war with the files the war file holds; open reads it back.
 */
public class WebBundleArchivist
{
    static final String DESCRIPTOR = "WEB-INF/web.xml";

    private File _file;
    private String _uri;
    private WebBundleDescriptor _descriptor;

    public WebBundleArchivist(String file, WebBundleDescriptor descriptor)
    {
        this(new File(file), new File(file).getName(), descriptor);
    }

    WebBundleArchivist(File file, String uri, WebBundleDescriptor descriptor)
    {
        _file = file;
        _uri = uri;
        _descriptor = descriptor;
        descriptor.setArchivist(this);
    }

    public static boolean isWebBundle(File file) throws IOException
    {
        return Zip.has(file, DESCRIPTOR);
    }

    public static WebBundleDescriptor open(File file) throws IOException, ArchiveException
    {
        return open(file, file.getName(), Zip.read(file));
    }

    /**
     * The bundle of the war whose entries are given, at uri in its ear (its file name when alone).
     */
    static WebBundleDescriptor open(File file, String uri, Map entries) throws ArchiveException
    {
        byte[] xml = (byte[])entries.get(DESCRIPTOR);
        if (xml == null)
            throw new ArchiveException(uri + ": no " + DESCRIPTOR);
        WebBundleDescriptor bundle = new WebBundleDescriptor();
        new WebBundleArchivist(file, uri, bundle);
        read(Xml.parse(xml, DESCRIPTOR), bundle);
        return bundle;
    }

    /**
     * The war file.
     */
    public File getWebJarFile()
    {
        return _file;
    }

    /**
     * The war's path in its ear, its file name when it is not in one.
     */
    public String getArchiveUri()
    {
        return _uri;
    }

    /**
     * Writes the war to file: the bundle's web.xml, then the entries of the war file.
     */
    public void save(File file) throws IOException
    {
        Zip.save(_file, file, DESCRIPTOR, write(_descriptor));
    }

    static byte[] write(WebBundleDescriptor bundle) throws IOException
    {
        Document d = Xml.newDocument();
        Element root = Xml.add(d, "web-app", null);
        Xml.addIf(root, "display-name", bundle.getName());
        Xml.addIf(root, "description", bundle.getDescription());
        for (int i = 0; i < bundle._contextParameters.size(); i++) {
            ContextParameter p = (ContextParameter)bundle._contextParameters.elementAt(i);
            Element e = Xml.add(root, "context-param", null);
            Xml.add(e, "param-name", p.getName());
            Xml.add(e, "param-value", p.getValue());
            Xml.addIf(e, "description", p.getDescription());
        }
        Vector mappings = new Vector();
        for (Enumeration c = bundle.getWebComponentDescriptors(); c.hasMoreElements();) {
            WebComponentDescriptor w = (WebComponentDescriptor)c.nextElement();
            Element e = Xml.add(root, "servlet", null);
            if (w.getSmallIconUri().length() > 0 || w.getLargeIconUri().length() > 0) {
                Element icon = Xml.add(e, "icon", null);
                Xml.addIf(icon, "small-icon", w.getSmallIconUri());
                Xml.addIf(icon, "large-icon", w.getLargeIconUri());
            }
            Xml.add(e, "servlet-name", w.getCanonicalName());
            Xml.addIf(e, "display-name", w.getName());
            Xml.addIf(e, "description", w.getDescription());
            if (w instanceof JspDescriptor)
                Xml.add(e, "jsp-file", ((JspDescriptor)w).getJspFileName());
            else
                Xml.add(e, "servlet-class", ((ServletDescriptor)w).getClassName());
            for (Enumeration p = w.getInitializationParameters(); p.hasMoreElements();) {
                InitializationParameter ip = (InitializationParameter)p.nextElement();
                Element pe = Xml.add(e, "init-param", null);
                Xml.add(pe, "param-name", ip.getName());
                Xml.add(pe, "param-value", ip.getValue());
                Xml.addIf(pe, "description", ip.getDescription());
            }
            if (w.getLoadOnStartUp() != -1)
                Xml.add(e, "load-on-startup", Integer.toString(w.getLoadOnStartUp()));
            for (Enumeration r = w.getSecurityRoleReferences(); r.hasMoreElements();)
                Xml.addRoleReference(e, (SecurityRoleReference)r.nextElement());
            for (Enumeration u = w.getUrlPatterns(); u.hasMoreElements();) {
                Element m = d.createElement("servlet-mapping");
                Xml.add(m, "servlet-name", w.getCanonicalName());
                Xml.add(m, "url-pattern", (String)u.nextElement());
                mappings.addElement(m);
            }
        }
        for (int i = 0; i < mappings.size(); i++)
            root.appendChild((Element)mappings.elementAt(i));
        if (bundle.getSessionTimeout() != -1)
            Xml.add(Xml.add(root, "session-config", null), "session-timeout", Integer.toString(bundle.getSessionTimeout()));
        for (int i = 0; i < bundle._mimeMappings.size(); i++) {
            MimeMapping m = (MimeMapping)bundle._mimeMappings.elementAt(i);
            Element e = Xml.add(root, "mime-mapping", null);
            Xml.add(e, "extension", m.getExtension());
            Xml.add(e, "mime-type", m.getMimeType());
        }
        if (!bundle._welcomeFiles.isEmpty()) {
            Element e = Xml.add(root, "welcome-file-list", null);
            for (int i = 0; i < bundle._welcomeFiles.size(); i++)
                Xml.add(e, "welcome-file", (String)bundle._welcomeFiles.elementAt(i));
        }
        for (int i = 0; i < bundle._errorPages.size(); i++) {
            ErrorPageDescriptorImpl p = (ErrorPageDescriptorImpl)bundle._errorPages.elementAt(i);
            Element e = Xml.add(root, "error-page", null);
            if (p._exceptionType.length() > 0)
                Xml.add(e, "exception-type", p._exceptionType);
            else
                Xml.add(e, "error-code", Integer.toString(p._errorCode));
            Xml.add(e, "location", p._location);
        }
        Xml.addResourceReferences(root, bundle.getResourceReferenceDescriptors());
        for (int i = 0; i < bundle._securityConstraints.size(); i++) {
            SecurityConstraintImpl c = (SecurityConstraintImpl)bundle._securityConstraints.elementAt(i);
            Element e = Xml.add(root, "security-constraint", null);
            for (int j = 0; j < c._webResourceCollections.size(); j++) {
                WebResourceCollectionImpl w = (WebResourceCollectionImpl)c._webResourceCollections.elementAt(j);
                Element we = Xml.add(e, "web-resource-collection", null);
                Xml.add(we, "web-resource-name", w.getName());
                Xml.addIf(we, "description", w.getDescription());
                for (int k = 0; k < w._urlPatterns.size(); k++)
                    Xml.add(we, "url-pattern", (String)w._urlPatterns.elementAt(k));
                for (int k = 0; k < w._httpMethods.size(); k++)
                    Xml.add(we, "http-method", (String)w._httpMethods.elementAt(k));
            }
            if (c._authorizationConstraint != null) {
                Element ae = Xml.add(e, "auth-constraint", null);
                Xml.addIf(ae, "description", c._authorizationConstraint._description);
                for (int j = 0; j < c._authorizationConstraint._securityRoles.size(); j++)
                    Xml.add(ae, "role-name", ((SecurityRoleDescriptor)c._authorizationConstraint._securityRoles.elementAt(j)).getName());
            }
            if (c._userDataConstraint != null) {
                Element ue = Xml.add(e, "user-data-constraint", null);
                Xml.addIf(ue, "description", c._userDataConstraint._description);
                Xml.add(ue, "transport-guarantee", c._userDataConstraint._transportGuarantee);
            }
        }
        LoginConfigurationImpl login = bundle._loginConfiguration;
        if (login != null) {
            Element e = Xml.add(root, "login-config", null);
            Xml.addIf(e, "auth-method", login._authenticationMethod);
            Xml.addIf(e, "realm-name", login._realmName);
            if (login._formLoginPage.length() > 0 || login._formErrorPage.length() > 0) {
                Element f = Xml.add(e, "form-login-config", null);
                Xml.add(f, "form-login-page", login._formLoginPage);
                Xml.add(f, "form-error-page", login._formErrorPage);
            }
        }
        Xml.addRoles(root, bundle.getRoles());
        Xml.addEnvironmentProperties(root, bundle.getEnvironmentProperties(), true);
        Xml.addEjbReferences(root, bundle.getEjbReferenceDescriptors());
        return Xml.toBytes(d, "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN",
            "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd");
    }

    static void read(Element root, WebBundleDescriptor bundle)
    {
        bundle.setName(Xml.text(root, "display-name"));
        bundle.setDescription(Xml.text(root, "description"));
        Vector v = Xml.children(root, "security-role");
        for (int i = 0; i < v.size(); i++)
            bundle.addRole(Xml.role((Element)v.elementAt(i)));
        v = Xml.children(root, "context-param");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element)v.elementAt(i);
            EnvironmentProperty p = new EnvironmentProperty();
            p.setName(Xml.text(e, "param-name"));
            p.setValue(Xml.text(e, "param-value"));
            p.setDescription(Xml.text(e, "description"));
            bundle.addContextParameter(p);
        }
        v = Xml.children(root, "servlet");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element)v.elementAt(i);
            WebComponentDescriptorImpl w;
            if (Xml.child(e, "jsp-file") != null) {
                JspDescriptorImpl jsp = new JspDescriptorImpl();
                jsp.setJspFileName(Xml.text(e, "jsp-file"));
                w = jsp;
            } else {
                ServletDescriptorImpl servlet = new ServletDescriptorImpl();
                servlet.setClassName(Xml.text(e, "servlet-class"));
                w = servlet;
            }
            w.setCanonicalName(Xml.text(e, "servlet-name"));
            w.setName(Xml.child(e, "display-name") != null ? Xml.text(e, "display-name") : w.getCanonicalName());
            w.setDescription(Xml.text(e, "description"));
            Element icon = Xml.child(e, "icon");
            if (icon != null) {
                w.setSmallIconUri(Xml.text(icon, "small-icon"));
                w.setLargeIconUri(Xml.text(icon, "large-icon"));
            }
            Vector params = Xml.children(e, "init-param");
            for (int j = 0; j < params.size(); j++) {
                Element pe = (Element)params.elementAt(j);
                InitializationParameterImpl p = new InitializationParameterImpl();
                p.setName(Xml.text(pe, "param-name"));
                p.setValue(Xml.text(pe, "param-value"));
                p.setDescription(Xml.text(pe, "description"));
                w.addInitializationParameter(p);
            }
            if (Xml.text(e, "load-on-startup").length() > 0)
                w.setLoadOnStartUp(Integer.parseInt(Xml.text(e, "load-on-startup")));
            Vector refs = Xml.children(e, "security-role-ref");
            for (int j = 0; j < refs.size(); j++)
                w.addSecurityRoleReference(Xml.roleReference((Element)refs.elementAt(j), bundle.getRoles()));
            bundle.addWebComponentDescriptor(w);
        }
        v = Xml.children(root, "servlet-mapping");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element)v.elementAt(i);
            WebComponentDescriptor w = bundle.getWebComponentByName(Xml.text(e, "servlet-name"));
            if (w != null)
                w.addUrlPattern(Xml.text(e, "url-pattern"));
        }
        Element session = Xml.child(root, "session-config");
        if (session != null && Xml.text(session, "session-timeout").length() > 0)
            bundle.setSessionTimeout(Integer.parseInt(Xml.text(session, "session-timeout")));
        v = Xml.children(root, "mime-mapping");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element)v.elementAt(i);
            bundle.addMimeMapping(new MimeMappingDescriptor(Xml.text(e, "extension"), Xml.text(e, "mime-type")));
        }
        Element welcome = Xml.child(root, "welcome-file-list");
        v = welcome == null ? new Vector() : Xml.children(welcome, "welcome-file");
        for (int i = 0; i < v.size(); i++)
            bundle.addWelcomeFile(((Element)v.elementAt(i)).getTextContent().trim());
        v = Xml.children(root, "error-page");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element)v.elementAt(i);
            ErrorPageDescriptorImpl p = new ErrorPageDescriptorImpl();
            if (Xml.text(e, "error-code").length() > 0)
                p.setErrorCode(Integer.parseInt(Xml.text(e, "error-code")));
            p.setExceptionType(Xml.text(e, "exception-type"));
            p.setLocation(Xml.text(e, "location"));
            bundle.addErrorPageDescriptor(p);
        }
        v = Xml.children(root, "resource-ref");
        for (int i = 0; i < v.size(); i++)
            bundle.addResourceReferenceDescriptor(Xml.resourceReference((Element)v.elementAt(i)));
        v = Xml.children(root, "security-constraint");
        for (int i = 0; i < v.size(); i++) {
            Element e = (Element)v.elementAt(i);
            SecurityConstraintImpl c = new SecurityConstraintImpl();
            Vector collections = Xml.children(e, "web-resource-collection");
            for (int j = 0; j < collections.size(); j++) {
                Element we = (Element)collections.elementAt(j);
                WebResourceCollectionImpl w = new WebResourceCollectionImpl();
                w.setName(Xml.text(we, "web-resource-name"));
                w.setDescription(Xml.text(we, "description"));
                Vector items = Xml.children(we, "url-pattern");
                for (int k = 0; k < items.size(); k++)
                    w.addUrlPattern(((Element)items.elementAt(k)).getTextContent().trim());
                items = Xml.children(we, "http-method");
                for (int k = 0; k < items.size(); k++)
                    w.addHttpMethod(((Element)items.elementAt(k)).getTextContent().trim());
                c.addWebResourceCollection(w);
            }
            Element ae = Xml.child(e, "auth-constraint");
            if (ae != null) {
                AuthorizationConstraintImpl a = new AuthorizationConstraintImpl();
                a.setDescription(Xml.text(ae, "description"));
                Vector roles = Xml.children(ae, "role-name");
                for (int k = 0; k < roles.size(); k++)
                    a.addSecurityRole(new SecurityRoleDescriptor(new Role(((Element)roles.elementAt(k)).getTextContent().trim())));
                c.setAuthorizationConstraint(a);
            }
            Element ue = Xml.child(e, "user-data-constraint");
            if (ue != null) {
                UserDataConstraintImpl u = new UserDataConstraintImpl();
                u.setDescription(Xml.text(ue, "description"));
                u.setTransportGuarantee(Xml.text(ue, "transport-guarantee"));
                c.setUserDataConstraint(u);
            }
            bundle.addSecurityConstraint(c);
        }
        Element le = Xml.child(root, "login-config");
        if (le != null) {
            LoginConfigurationImpl login = new LoginConfigurationImpl();
            login.setAuthenticationMethod(Xml.text(le, "auth-method"));
            login.setRealmName(Xml.text(le, "realm-name"));
            Element f = Xml.child(le, "form-login-config");
            if (f != null) {
                login.setFormLoginPage(Xml.text(f, "form-login-page"));
                login.setFormErrorPage(Xml.text(f, "form-error-page"));
            }
            bundle.setLoginConfiguration(login);
        }
        v = Xml.children(root, "env-entry");
        for (int i = 0; i < v.size(); i++)
            bundle.addEnvironmentProperty(Xml.environmentProperty((Element)v.elementAt(i)));
        v = Xml.children(root, "ejb-ref");
        for (int i = 0; i < v.size(); i++)
            bundle.addEjbReferenceDescriptor(Xml.ejbReference((Element)v.elementAt(i)));
    }
}
