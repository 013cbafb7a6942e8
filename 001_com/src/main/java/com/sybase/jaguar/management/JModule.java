/*
 * Gives the repository an entity object for kind "Module", with nothing added to JEntity.
 */
package com.sybase.jaguar.management;

import java.util.Properties;

/**
 * An IDL module.
 */
public class JModule extends JEntity
{
    JModule(String name, JRepository repository, Properties props)
    {
        super("Module", name, repository, props);
    }
}
