/*
 * Serves a web application's settings from its repository entity. Most getters read one list
 * property through the inherited list helper and name the item class to wrap its entries in.
 * Servlets are reached by joining this application's name and the servlet's name with "/". The
 * security and file views both come from descriptor(). descriptor() builds a new
 * WebBundleDescriptor on every call from the repository's WebApplication/SecurityConstraint and
 * WebApplication/WebResource entries and from this entity's own login-config, welcome-file-list
 * and error-page properties.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.management.j2ee.ContextParamProperty;
import com.sybase.jaguar.management.j2ee.EjbReferenceDescriptor;
import com.sybase.jaguar.management.j2ee.EnvironmentProperty;
import com.sybase.jaguar.management.j2ee.MimeProperty;
import com.sybase.jaguar.management.j2ee.ResourceReferenceDescriptor;
import com.sybase.jaguar.management.j2ee.ServletMappingProperty;
import com.sybase.jaguar.management.j2ee.security.AuthorizationConstraint;
import com.sybase.jaguar.management.j2ee.security.ErrorPageDescriptor;
import com.sybase.jaguar.management.j2ee.security.LoginConfiguration;
import com.sybase.jaguar.management.j2ee.security.SecurityConstraint;
import com.sybase.jaguar.management.j2ee.security.SecurityRole;
import com.sybase.jaguar.management.j2ee.security.UserDataConstraint;
import com.sybase.jaguar.management.j2ee.security.WebBundleDescriptor;
import com.sybase.jaguar.management.j2ee.security.WebResourceCollection;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A web application; its servlets are the entities "<web application>/<servlet>".
 */
public class JWebApplication extends JEntity
{
    JWebApplication(String name, JRepository repository, Properties props)
    {
        super("WebApplication", name, repository, props);
    }

    /**
     * Each getter or setter pair reads and writes the list under the same property key, so a
     * setter's vector should hold items of the class its getter wraps them in.
     */
    public Vector getEnvironmentProps() { return list("env-entry", EnvironmentProperty.class); }
    public void setEnvironmentProps(Vector props) { setList("env-entry", props); }
    public Vector getEjbRefs() { return list("ejb-ref", EjbReferenceDescriptor.class); }
    public void setEjbRefs(Vector refs) { setList("ejb-ref", refs); }
    /**
     * The entries are wrapped as WebResourceReference rather than the base descriptor, so their
     * JNDI name comes from res-link instead of jndi-name.
     */
    public Vector getResourceRefs() { return list("resource-ref", WebResourceReference.class); }
    public void setResourceRefs(Vector refs) { setList("resource-ref", refs); }
    public Vector getMimeProps() { return list("mime-mapping", MimeProperty.class); }
    /**
     * The MIME, context-param and servlet-mapping lists have no setters here and are read-only
     * through this class.
     */
    public Vector getContextParamProps() { return list("context-param", ContextParamProperty.class); }
    public Vector getServletMappingProps() { return list("servlet-mapping", ServletMappingProperty.class); }
    public Vector getJ2EERoles() { return roles(); }

    /**
     * A web application's resource-ref resolves to its res-link, the connection cache that the
     * servlet engine takes.
     */
    public static class WebResourceReference extends ResourceReferenceDescriptor
    {
        public WebResourceReference(Properties item) { super(item); }
        /**
         * Overrides the base getter, which reads jndi-name.
         */
        public String getJndiName() { return get("res-link"); }
        /**
         * Writes res-link instead of the base class's jndi-name, so getJndiName returns the value
         * just set.
         */
        public void setValue(String value) { _item.put("res-link", value); }
    }

    /**
     * The session-timeout of the session-config property, "" when there is none.
     */
    public String getSessionTimeout()
    {
        // session-config is stored as one item text; its session-timeout key falls back to "" when
        // that key is absent.
        return item(get("session-config")).getProperty("session-timeout", "");
    }

    public JServlet getServlet(String name)
    {
        // For example, application "shop" and servlet "cart" give the repository name "shop/cart".
        String full = _name + "/" + name;
        return (JServlet)_repository.get("Servlet", full);
    }

    public Enumeration getServlets()
    {
        Vector v = new Vector();
        // Each row's second column (index 1) is used as the servlet's short name and is prefixed
        // again by getServlet.
        String[][] rows = _repository.items("Servlet", _name);
        for (int i = 0; i < rows.length; i++) {
            JServlet s = getServlet(rows[i][1]);
            // Rows whose full name the repository does not resolve are dropped, so there can be
            // fewer servlets than rows.
            if (s != null) v.addElement(s);
        }
        return v.elements();
    }

    /**
     * A j2ee.security.WebBundleDescriptor with the security constraints and login configuration.
     */
    public Object getSecurityConstraintProps()
    {
        // The same fresh descriptor serves both views; each call rebuilds it from the repository.
        return descriptor();
    }

    /**
     * A j2ee.security.WebBundleDescriptor with the welcome files and error pages.
     */
    public Object getFileProps()
    {
        return descriptor();
    }

    /**
     * Security constraints are the repository's WebApplication/SecurityConstraint entries
     * (web-res-list, auth-constraint, user-data-constraint), their collections its
     * WebApplication/WebResource entries (description, url-pattern, http-method).
     */
    private WebBundleDescriptor descriptor()
    {
        Vector constraints = new Vector();
        // The third column (index 2) of each row is the key that the constraint entry is looked up
        // by.
        String[][] rows = _repository.items("WebApplication/SecurityConstraint", _name);
        for (int i = 0; i < rows.length; i++) {
            Properties sc = _repository.lookup("WebApplication/SecurityConstraint", rows[i][2]);
            // A row whose entry cannot be found adds no constraint at all, not even an empty one.
            if (sc == null) continue;
            Vector collections = new Vector();
            // Each name in web-res-list is looked up as "<application>/<name>"; names with no
            // entry are left out of the collection list, which may end up empty.
            for (Enumeration e = strings(sc.getProperty("web-res-list")).elements(); e.hasMoreElements();) {
                String n = (String)e.nextElement();
                Properties wr = _repository.lookup("WebApplication/WebResource", _name + "/" + n);
                if (wr != null) collections.addElement(new WebResourceCollection(n, wr.getProperty("description", ""),
                    strings(wr.getProperty("url-pattern")), strings(wr.getProperty("http-method"))));
            }
            UserDataConstraint data = null;
            // With no user-data-constraint property, null is passed on, and SecurityConstraint
            // reports it as absent.
            if (sc.getProperty("user-data-constraint") != null) {
                Properties p = item(sc.getProperty("user-data-constraint"));
                data = new UserDataConstraint(p.getProperty("description", ""), p.getProperty("transport-guarantee", ""));
            }
            AuthorizationConstraint auth = null;
            if (sc.getProperty("auth-constraint") != null) {
                Properties p = item(sc.getProperty("auth-constraint"));
                Vector roles = new Vector();
                // Each name in the auth-constraint's name list becomes a SecurityRole with an
                // empty description.
                for (Enumeration e = strings(p.getProperty("name")).elements(); e.hasMoreElements();)
                    roles.addElement(new SecurityRole((String)e.nextElement(), ""));
                auth = new AuthorizationConstraint(p.getProperty("description", ""), roles);
            }
            constraints.addElement(new SecurityConstraint(collections, data, auth));
        }
        LoginConfiguration login = null;
        // A login configuration is built only when the login-config text is not empty; otherwise
        // the descriptor carries null.
        if (!get("login-config").equals("")) {
            Properties p = item(get("login-config"));
            // form-login-config is a nested item inside login-config; its pages default to "" when
            // their keys are missing.
            Properties form = item(p.getProperty("form-login-config"));
            login = new LoginConfiguration(p.getProperty("realm-name", ""), p.getProperty("auth-method", ""),
                form.getProperty("form-login-page", ""), form.getProperty("form-error-page", ""));
        }
        return new WebBundleDescriptor(constraints, login, strings(get("welcome-file-list")),
            list("error-page", ErrorPageDescriptor.class));
    }
}
