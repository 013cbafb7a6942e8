/*
 * Wraps a package entity and reaches its components by extending the package name with
 * "/component", through the repository's cache and lookups.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A package; its components are the entities "<package>/<component>".
 */
public class JPackage extends JEntity
{
    /**
     * Registers the new package at once; throws DuplicateElementException if it is cached or
     * stored, and nothing is written until save.
     */
    public JPackage(String name, JRepository repository) throws DuplicateElementException, JException
    {
        super("Package", name, repository, new Properties());
        repository.create(this);
    }

    JPackage(String name, JRepository repository, Properties props)
    {
        super("Package", name, repository, props);
    }

    public Vector getJ2EERoles()
    {
        return roles();
    }

    public JComponent getComponent(String name)
    {
        String full = _name + "/" + name;
        return (JComponent)_repository.get("Component", full);
    }

    public Enumeration getComponents()
    {
        Vector v = new Vector();
        // Lists rows of kind Component with the package name as prefix; column 1 holds the simple
        // name, which getComponent turns back into the full name.
        String[][] rows = _repository.items("Component", _name);
        for (int i = 0; i < rows.length; i++) {
            JComponent c = getComponent(rows[i][1]);
            // A row whose component cannot be read is skipped, not returned as null.
            if (c != null) v.addElement(c);
        }
        return v.elements();
    }

    public JComponent createComponent(String name) throws DuplicateElementException, JException
    {
        JComponent c = new JComponent(_name + "/" + name, _repository, new Properties());
        _repository.create(c);
        return c;
    }
}
