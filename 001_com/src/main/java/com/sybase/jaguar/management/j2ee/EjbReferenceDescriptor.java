/*
 * View of one ejb-ref item. The getters return each key's text, or "" when it is missing. The
 * single setter records the bound component in the same Properties object.
 */
package com.sybase.jaguar.management.j2ee;

import java.util.Properties;

/**
 * An ejb-ref: ejb-ref-name, ejb-ref-type, home, remote, ejb-link, jaguar-link (the bound
 * component), description.
 */
public class EjbReferenceDescriptor extends Item
{
    public EjbReferenceDescriptor(Properties item)
    {
        super(item);
    }

    public String getName() { return get("ejb-ref-name"); }
    public String getType() { return get("ejb-ref-type"); }
    public String getHomeClassName() { return get("home"); }
    public String getRemoteClassName() { return get("remote"); }
    public String getLinkName() { return get("ejb-link"); }
    public String getDescription() { return get("description"); }
    /**
     * Writes into the wrapped Properties object, so anyone holding that object sees the new
     * jaguar-link.
     */
    public void setJaguarLink(String link) { _item.put("jaguar-link", link); }
}
