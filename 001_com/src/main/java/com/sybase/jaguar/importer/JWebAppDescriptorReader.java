/*
 * Writes a web bundle's web.xml settings as properties of a JWebApplication, each under the prefix
 * "com.sybase.jaguar.webapplication.". setWebApplicationProps must come first, since it stores the
 * application that every later set call writes to; setEjbReferences relies on that stored
 * application. Settings made of several items are built as a Hashtable of Properties items through
 * add, then turned into one string by Props.convertS. Single settings are written directly as
 * "(key=value,...)" text.
 */
package com.sybase.jaguar.importer;

import com.sun.enterprise.deployment.AuthorizationConstraintImpl;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.ErrorPageDescriptorImpl;
import com.sun.enterprise.deployment.LoginConfigurationImpl;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.SecurityConstraintImpl;
import com.sun.enterprise.deployment.SecurityRoleDescriptor;
import com.sun.enterprise.deployment.UserDataConstraintImpl;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WebResourceCollectionImpl;
import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.tomcat.deployment.ContextParameter;
import org.apache.tomcat.deployment.MimeMapping;

/**
 * Copies a web bundle's application-wide settings (web.xml) into properties of a web
 * application, in the forms the servlet engine reads: context-path, session-config,
 * context-param, mime-mapping, welcome-file-list, error-page, login-config, env-entry,
 * resource-ref, security-constraint with web-resource-collection, and ejb-ref.
 */
public class JWebAppDescriptorReader implements JWebApplicationProps, JagPropStrings
{
    protected String name;
    protected WebBundleDescriptor _descriptor;
    /**
     * Null until setWebApplicationProps runs; set dereferences it.
     */
    protected JWebApplication _webapp;
    protected JStatusDialogInterface dialog;
    protected Set rolesCreated;

    public JWebAppDescriptorReader(String name, WebBundleDescriptor descriptor, JStatusDialogInterface dialog,
                                   Set rolesCreated)
    {
        this.name = name;
        _descriptor = descriptor;
        this.dialog = dialog;
        this.rolesCreated = rolesCreated;
    }

    public void setWebApplicationProps(JWebApplication webapp) throws JException
    {
        // Must be assigned before any set call below.
        _webapp = webapp;
        // A context root is known for a war of an ear; a war alone keeps what the web
        // application has.
        if (_descriptor.getContextRoot().length() > 0)
            set("context-path", _descriptor.getContextRoot());
        // A timeout of -1 leaves session-config unchanged. A timeout of 30, for example, is
        // written as "(session-timeout=30)".
        if (_descriptor.getSessionTimeout() != -1)
            set("session-config", "(session-timeout=" + _descriptor.getSessionTimeout() + ")");

        // Each Hashtable uses its items as keys, so two items with equal pairs collapse into one.
        // Item order is not kept.
        Hashtable list = new Hashtable();
        for (Enumeration e = _descriptor.getContextParameters(); e.hasMoreElements();) {
            ContextParameter p = (ContextParameter)e.nextElement();
            // A null or empty description is omitted from the item by add.
            add(list, new String[] {"name", p.getName(), "value", p.getValue(), "description", p.getDescription()});
        }
        set("context-param", Props.convertS(list));

        list = new Hashtable();
        for (Enumeration e = _descriptor.getMimeMappings(); e.hasMoreElements();) {
            MimeMapping m = (MimeMapping)e.nextElement();
            add(list, new String[] {"extension", m.getExtension(), "mime-type", m.getMimeType()});
        }
        set("mime-mapping", Props.convertS(list));

        // Welcome files are joined with commas, e.g. index.html and index.jsp give
        // "index.html,index.jsp". Unlike context-path, the property is written even when the list
        // is empty.
        String welcome = "";
        for (Enumeration e = _descriptor.getWelcomeFiles(); e.hasMoreElements();)
            welcome += (welcome.length() == 0 ? "" : ",") + e.nextElement();
        set("welcome-file-list", welcome);

        list = new Hashtable();
        for (Enumeration e = _descriptor.getErrorPageDescriptors(); e.hasMoreElements();) {
            ErrorPageDescriptorImpl p = (ErrorPageDescriptorImpl)e.nextElement();
            // A non-empty exception type takes precedence. Otherwise the error code is written in
            // decimal, e.g. 404 gives error-code "404".
            if (p.getExceptionType().length() > 0)
                add(list, new String[] {"exception-type", p.getExceptionType(), "location", p.getLocation()});
            else
                add(list, new String[] {"error-code", String.valueOf(p.getErrorCode()), "location", p.getLocation()});
        }
        set("error-page", Props.convertS(list));

        // Without a login configuration, login-config keeps its earlier value.
        LoginConfigurationImpl login = _descriptor.getLoginConfiguration();
        if (login != null) {
            String form = "";
            // For example, FORM with realm "shop", page "/login.jsp" and error page "/err.jsp"
            // gives
            // "(auth-method=FORM,realm-name=shop,form-login-config=(form-login-page=/login.jsp,form-error-page=/err.jsp))".
            if (login.getFormLoginPage().length() > 0)
                form = ",form-login-config=(form-login-page=" + login.getFormLoginPage()
                    + ",form-error-page=" + login.getFormErrorPage() + ")";
            set("login-config", "(auth-method=" + login.getAuthenticationMethod() + ",realm-name="
                + login.getRealmName() + form + ")");
        }

        list = new Hashtable();
        for (Iterator i = _descriptor.getEnvironmentProperties().iterator(); i.hasNext();) {
            EnvironmentProperty p = (EnvironmentProperty)i.next();
            add(list, new String[] {"env-entry-name", p.getName(), "description", p.getDescription(),
                "env-entry-type", p.getType(), "env-entry-value", p.getValue()});
        }
        set("env-entry", Props.convertS(list));

        list = new Hashtable();
        for (Iterator i = _descriptor.getResourceReferenceDescriptors().iterator(); i.hasNext();) {
            ResourceReferenceDescriptor r = (ResourceReferenceDescriptor)i.next();
            // res-link takes the reference's JNDI name.
            add(list, new String[] {"res-ref-name", r.getName(), "res-type", r.getType(),
                "res-auth", r.getAuthorization(), "res-link", r.getJndiName()});
        }
        set("resource-ref", Props.convertS(list));

        setSecurityConstraints();
    }

    /**
     * A security constraint is named by its position ("1", "2", ...), a web resource collection
     * by its web-resource-name.
     */
    private void setSecurityConstraints()
    {
        Hashtable constraints = new Hashtable();
        Hashtable collections = new Hashtable();
        // Constraints are numbered in the order the descriptor lists them, starting at "1".
        int n = 0;
        for (Enumeration e = _descriptor.getSecurityConstraints(); e.hasMoreElements();) {
            SecurityConstraintImpl c = (SecurityConstraintImpl)e.nextElement();
            String names = "";
            for (Enumeration w = c.getWebResourceCollections(); w.hasMoreElements();) {
                WebResourceCollectionImpl r = (WebResourceCollectionImpl)w.nextElement();
                // The constraint refers to its collections by name through web-res-list. A
                // collection with identical fields under two constraints is stored only once in
                // collections.
                names += (names.length() == 0 ? "" : ",") + r.getName();
                add(collections, new String[] {"web-resource-name", r.getName(), "description", r.getDescription(),
                    "url-pattern", join(r.getUrlPatterns()), "http-method", join(r.getHttpMethods())});
            }
            // Slots 5 and 7 hold the values for auth-constraint and user-data-constraint. They
            // stay null when the constraint lacks that part, so add leaves the key out.
            String[] item = {"name", String.valueOf(++n), "web-res-list", names, "auth-constraint", null,
                "user-data-constraint", null};
            AuthorizationConstraintImpl auth = c.getAuthorizationConstraint();
            if (auth != null) {
                String roles = "";
                for (Enumeration r = auth.getSecurityRoles(); r.hasMoreElements();)
                    roles += (roles.length() == 0 ? "" : ",") + ((SecurityRoleDescriptor)r.nextElement()).getName();
                // For example, roles admin and clerk with description "staff" give
                // "(name=admin,clerk,description=staff)".
                item[5] = "(name=" + roles + ",description=" + auth.getDescription() + ")";
            }
            UserDataConstraintImpl data = c.getUserDataConstraint();
            if (data != null)
                item[7] = "(transport-guarantee=" + data.getTransportGuarantee() + ",description="
                    + data.getDescription() + ")";
            add(constraints, item);
        }
        set("security-constraint", Props.convertS(constraints));
        set("web-resource-collection", Props.convertS(collections));
    }

    /**
     * Resolves the bundle's ejb-refs against the beans imported so far (see
     * JEJB11DescriptorReader.resolveEjbReference); an unresolved one is kept with a warning.
     */
    public void setEjbReferences(Hashtable beans, Hashtable marks) throws JException
    {
        Hashtable list = new Hashtable();
        for (Iterator i = _descriptor.getEjbReferenceDescriptors().iterator(); i.hasNext();) {
            EjbReferenceDescriptor r = (EjbReferenceDescriptor)i.next();
            // The link name is passed only for a linked reference, and an empty string otherwise.
            String link = JEJB11DescriptorReader.resolveEjbReference(r.isLinked() ? r.getLinkName() : "", beans,
                r.getType(), r.getHomeClassName(), r.getRemoteClassName(), marks);
            // An empty result means the reference was not resolved. It is still stored, but add
            // drops its empty jaguar-link.
            if (link.equals(""))
                dialog.addConsoleMsg("WARNING: ejb-reference for " + r.getName() + " and home = "
                    + r.getHomeClassName() + " and remote = " + r.getRemoteClassName() + " could not be resolved");
            add(list, new String[] {"ejb-ref-name", r.getName(), "description", r.getDescription(),
                "ejb-ref-type", r.getType(), "home", r.getHomeClassName(), "remote", r.getRemoteClassName(),
                "ejb-link", r.getLinkName(), "jaguar-link", link});
        }
        set("ejb-ref", Props.convertS(list));
    }

    private void set(String key, String value)
    {
        // For example, key "context-path" is stored as
        // "com.sybase.jaguar.webapplication.context-path".
        _webapp.setProperty("com.sybase.jaguar.webapplication." + key, value);
    }

    /**
     * Adds the item of the (key, value) pairs whose value is set.
     */
    private static void add(Hashtable list, String[] pairs)
    {
        Properties item = new Properties();
        // pairs alternates key and value, so its length must be even. A key whose value is null or
        // empty is skipped.
        for (int i = 0; i < pairs.length; i += 2)
            if (pairs[i + 1] != null && pairs[i + 1].length() > 0) item.put(pairs[i], pairs[i + 1]);
        // The item is both key and value, which makes list behave as a set of items.
        list.put(item, item);
    }

    private static String join(Enumeration e)
    {
        // Elements are joined with commas. An empty enumeration gives "", which add then omits.
        String s = "";
        while (e.hasMoreElements())
            s += (s.length() == 0 ? "" : ",") + e.nextElement();
        return s;
    }
}
