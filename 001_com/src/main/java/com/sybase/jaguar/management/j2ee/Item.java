package com.sybase.jaguar.management.j2ee;

import com.sybase.CORBA.idl.Props;

import java.util.Hashtable;
import java.util.Properties;

/**
 * One "(key=value,...)" item of a list property (e.g. com.sybase.jaguar.component.env-entry).
 */
public class Item
{
    protected Properties _item;

    public Item(Properties item)
    {
        _item = item;
    }

    protected String get(String key)
    {
        return _item.getProperty(key, "");
    }

    /**
     * The item as list text.
     */
    public String toString()
    {
        Hashtable h = new Hashtable();
        h.put(_item, _item);
        return Props.convertS(h);
    }
}
