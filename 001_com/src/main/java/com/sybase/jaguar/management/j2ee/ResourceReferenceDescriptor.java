package com.sybase.jaguar.management.j2ee;

import java.util.Properties;

/**
 * A resource-ref: res-ref-name, res-type, res-auth, jndi-name, description.
 */
public class ResourceReferenceDescriptor extends Item
{
    public ResourceReferenceDescriptor(Properties item)
    {
        super(item);
    }

    public String getName() { return get("res-ref-name"); }
    public String getType() { return get("res-type"); }
    public String getAuthorization() { return get("res-auth"); }
    public String getJndiName() { return get("jndi-name"); }
    public String getDescription() { return get("description"); }

    /**
     * The value a reference resolves to is its jndi-name.
     */
    public void setValue(String value) { _item.put("jndi-name", value); }

    /**
     * null: the repository keeps no resource principal (the importer stores none).
     */
    public Object getResourcePrincipal() { return null; }

    /**
     * null: the repository keeps no mail configuration (the importer stores none).
     */
    public Object getMailConfiguration() { return null; }
}
