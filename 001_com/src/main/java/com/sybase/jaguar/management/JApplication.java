/*
 * Models an application entity whose packages and web applications are kept as comma-separated
 * name lists in two properties. Creating or adding a package or web application appends its name
 * once, and getPackage and getWebApp return only entities that the lists name. The public
 * constructor creates the entity in the repository, while the package-private one wraps properties
 * already read.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A J2EE application: its packages and web applications are listed in its packages and
 * webapplications properties.
 */
public class JApplication extends JEntity
{
    public JApplication(String name, JRepository repository) throws DuplicateElementException, JException
    {
        super("Application", name, repository, new Properties());
        repository.create(this);
    }

    JApplication(String name, JRepository repository, Properties props)
    {
        super("Application", name, repository, props);
    }

    public Vector getJ2EERoles()
    {
        return roles();
    }

    /**
     * The package when the application lists it, else null.
     */
    public JPackage getPackage(String name)
    {
        // The list is checked first, so a package that exists in the repository but is not listed
        // here gives null.
        return strings(get("packages")).contains(name) ? _repository.getPackage(name) : null;
    }

    public JWebApplication getWebApp(String name)
    {
        return strings(get("webapplications")).contains(name) ? _repository.getWebApplication(name) : null;
    }

    public JApplicationClient getApplicationClient(String name)
    {
        // Clients are named "<application>/<client>", e.g. "Shop/Admin", and the repository's
        // entity is cast to JApplicationClient.
        String full = _name + "/" + name;
        return (JApplicationClient)_repository.get("ApplicationClient", full);
    }

    public JPackage createPackage(String name) throws DuplicateElementException, JException
    {
        JPackage pkg = new JPackage(name, _repository);
        // The package is created before it is listed, so a DuplicateElementException from creation
        // leaves the list unchanged.
        addPackage(pkg);
        return pkg;
    }

    public void addPackage(JPackage pkg)
    {
        // addName skips a name already listed, so adding the same package twice keeps one entry.
        addName("packages", pkg._name);
    }

    public JWebApplication createWebApp(String name) throws DuplicateElementException, JException
    {
        JWebApplication webApp = _repository.createWebApp(name);
        addWebApp(webApp);
        return webApp;
    }

    public void addWebApp(JWebApplication webApp)
    {
        addName("webapplications", webApp._name);
    }

    public Enumeration getPackageNames()
    {
        // Names come in list order, with blank and empty items dropped.
        return names("packages");
    }

    public Enumeration getWebAppNames()
    {
        return names("webapplications");
    }
}
