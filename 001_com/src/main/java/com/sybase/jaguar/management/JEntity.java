package com.sybase.jaguar.management;

import com.sybase.CORBA.idl.Props;
import com.sybase.jaguar.management.j2ee.security.Role;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An entity of the repository: its kind, its name and its com.sybase.jaguar.<kind>.* properties.
 * Changed entities are written back by JRepository.save().
 */
public class JEntity
{
    String _kind;
    String _name;
    Properties _props;
    JRepository _repository;
    boolean _dirty;

    JEntity(String kind, String name, JRepository repository, Properties props)
    {
        _kind = kind;
        _name = name;
        _repository = repository;
        _props = props;
    }

    /**
     * The name without its parent's, e.g. "Comp" for the component "Pkg/Comp".
     */
    public String getName()
    {
        return _name.substring(_name.lastIndexOf('/') + 1);
    }

    public String getDescription()
    {
        return get("description");
    }

    public void setDescription(String description)
    {
        set("description", description);
    }

    /**
     * The value, "" when the property is not set.
     */
    public String getProperty(String key)
    {
        return _props.getProperty(key, "");
    }

    /**
     * A null value is stored as "".
     */
    public void setProperty(String key, String value)
    {
        _props.put(key, value == null ? "" : value);
        _dirty = true;
    }

    public Properties getAllProperties() throws JException
    {
        return (Properties)_props.clone();
    }

    public JRepository getRepository()
    {
        return _repository;
    }

    String get(String key)
    {
        return getProperty("com.sybase.jaguar." + _kind.toLowerCase() + "." + key);
    }

    void set(String key, String value)
    {
        setProperty("com.sybase.jaguar." + _kind.toLowerCase() + "." + key, value);
    }

    /**
     * The items of a plain list ("a,b;c"), in order.
     */
    static Vector strings(String list)
    {
        Vector v = new Vector();
        for (StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",;"); st.hasMoreTokens();) {
            String item = st.nextToken().trim();
            if (item.length() > 0) v.addElement(item);
        }
        return v;
    }

    /**
     * The first "(key=value,...)" item of a list, empty when there is none.
     */
    static Properties item(String list)
    {
        for (Enumeration e = Props.convert(list == null ? "" : list).keys(); e.hasMoreElements();) {
            Object item = e.nextElement();
            if (item instanceof Properties) return (Properties)item;
        }
        return new Properties();
    }

    void setNames(String key, Vector names)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < names.size(); i++) b.append(i == 0 ? "" : ",").append(names.elementAt(i));
        set(key, b.toString());
    }

    Enumeration names(String key)
    {
        return strings(get(key)).elements();
    }

    void addName(String key, String name)
    {
        Vector v = strings(get(key));
        if (!v.contains(name)) v.addElement(name);
        setNames(key, v);
    }

    void removeName(String key, String name)
    {
        Vector v = strings(get(key));
        v.removeElement(name);
        setNames(key, v);
    }

    /**
     * The "(key=value,...)" items of a list property as beans of a class with a (Properties)
     * constructor.
     */
    Vector list(String key, Class bean)
    {
        Vector v = new Vector();
        try {
            java.lang.reflect.Constructor make = bean.getConstructor(new Class[] {Properties.class});
            for (Enumeration e = Props.convert(get(key)).keys(); e.hasMoreElements();) {
                Object item = e.nextElement();
                if (item instanceof Properties) v.addElement(make.newInstance(new Object[] {item}));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        return v;
    }

    /**
     * Writes beans back; each bean's toString() is its "(key=value,...)" item.
     */
    void setList(String key, Vector beans)
    {
        Hashtable h = new Hashtable();
        for (int i = 0; i < beans.size(); i++) h.put(beans.elementAt(i).toString(), "");
        set(key, Props.convertS(h));
    }

    /**
     * The J2EE security roles: "(name=...,description=...)" items, or plain role names.
     */
    Vector roles()
    {
        Vector v = new Vector();
        for (Enumeration e = Props.convert(get("security-roles")).keys(); e.hasMoreElements();) {
            Object item = e.nextElement();
            if (item instanceof String) {
                Properties p = new Properties();
                p.put("name", item);
                item = p;
            }
            v.addElement(new Role((Properties)item));
        }
        return v;
    }
}
