/*
 * Represents a repository entity of type Servlet. The public constructor starts with empty
 * properties and registers the new entity through repository.create. The package-private
 * constructor wraps properties that already exist and does not register anything.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.util.Properties;

/**
 * A servlet, "<web application>/<servlet>" for one of a web application.
 */
public class JServlet extends JEntity
{
    public JServlet(String name, JRepository repository) throws DuplicateElementException, JException
    {
        super("Servlet", name, repository, new Properties());
        repository.create(this);
    }

    JServlet(String name, JRepository repository, Properties props)
    {
        super("Servlet", name, repository, props);
    }
}
