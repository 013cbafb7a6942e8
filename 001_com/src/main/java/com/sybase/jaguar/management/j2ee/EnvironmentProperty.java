package com.sybase.jaguar.management.j2ee;

import java.util.Properties;

/**
 * An env-entry: env-entry-name, env-entry-type, env-entry-value, description.
 */
public class EnvironmentProperty extends Item
{
    public EnvironmentProperty(Properties item)
    {
        super(item);
    }

    public String getName() { return get("env-entry-name"); }
    public String getType() { return get("env-entry-type"); }
    public String getValue() { return get("env-entry-value"); }
    public String getDescription() { return get("description"); }

    /**
     * IllegalArgumentException when the value does not parse as the entry's type
     * (its java.lang class's valueOf(String)).
     */
    public void setValue(String value)
    {
        try {
            Class.forName(getType()).getMethod("valueOf", String.class).invoke(null, value);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException(value);
        } catch (ReflectiveOperationException e) {
        }
        _item.put("env-entry-value", value);
    }
}
