/*
 * Sets a parameter entity's type, mode and position as string properties; the position goes under
 * the key "number".
 */
package com.sybase.jaguar.management;

import java.util.Properties;

/**
 * A parameter "<package>/<component>/<method>/<parameter>".
 */
public class JParameter extends JEntity
{
    JParameter(String name, JRepository repository, Properties props)
    {
        super("Parameter", name, repository, props);
    }

    public void setType(String value) { set("type", value); }
    public void setMode(String value) { set("mode", value); }
    public void setParamNumber(String value) { set("number", value); }
}
