package com.sybase.ejb;

import com.sybase.ejb.CosNaming.NameComponent;
import com.sybase.ejb.CosNaming.NamingContextHelper;
import com.sybase.jaguar.jndi.CosNaming.JagDataSource;
import com.sybase.jaguar.server.ServerCall;
import com.sybase.jaguar.servlet.JagServletContext;
import com.sybase.jaguar.servlet.ServletEngine;
import com.sybase.jaguar.system.Property;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * The JNDI context of the server's components. Names under java:comp/env are the naming
 * properties of the web application the thread runs, else of the component whose call it runs
 * (its env-entry, ejb-ref and resource-ref): an env-entry's typed value, a resource-ref of type
 * javax.sql.DataSource as a data source of the connection cache it links to, an ejb-ref as the
 * home its link names in the server's name service. Other names are those of the server's
 * name service (CosNaming). The context is read only.
 */
public class NamingContext implements Context
{
    private static final String ENV = "java:comp/env";

    /** The naming properties of java:comp/env (for its listing); empty for the name service. */
    Hashtable _ejbData = new Hashtable();

    private Hashtable _environment;
    /** "java:comp/env/" for the context of that name, else "". */
    private String _prefix;
    private com.sybase.ejb.CosNaming.NamingContext _nc;

    public NamingContext(Hashtable environment)
    {
        this(environment, "");
    }

    private NamingContext(Hashtable environment, String prefix)
    {
        _environment = environment == null ? new Hashtable() : (Hashtable)environment.clone();
        _prefix = prefix;
    }

    public Object lookup(String name) throws NamingException
    {
        String full = _prefix + name;
        if (full.equals(ENV) || full.equals(ENV + "/"))
            return new NamingContext(_environment, ENV + "/");
        if (!full.startsWith(ENV + "/"))
            return resolve(name);
        Object value = namingProperties().get(full.substring(ENV.length() + 1));
        if (value == null)
            throw new NameNotFoundException(full);
        if (!(value instanceof Vector))
            return value;
        // ["EjbReference", link] or [resource type, link, authorization]
        Vector v = (Vector)value;
        if (v.elementAt(0).equals("javax.sql.DataSource")) {
            try {
                return new JagDataSource((String)v.elementAt(1), "Container".equals(v.elementAt(2)));
            } catch (java.sql.SQLException e) {
                throw new NamingException(e.getMessage());
            }
        }
        return resolve((String)v.elementAt(1));
    }

    public Object lookup(Name name) throws NamingException
    {
        return lookup(name.toString());
    }

    /**
     * The names bound at the top of java:comp/env, or of the name service.
     */
    public NamingEnumeration list(String name) throws NamingException
    {
        String full = _prefix + name;
        if (full.equals(ENV) || full.equals(ENV + "/")) {
            _ejbData = namingProperties();
            return new javaURLBindingEnumeration(this);
        }
        if (full.length() > 0)
            throw new OperationNotSupportedException("list " + full);
        return new nameServiceBindingEnumeration(this);
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        return list(name.toString());
    }

    public NamingEnumeration listBindings(String name) throws NamingException
    {
        return list(name);
    }

    public NamingEnumeration listBindings(Name name) throws NamingException
    {
        return list(name.toString());
    }

    /**
     * The root context of the server's name service.
     */
    com.sybase.ejb.CosNaming.NamingContext getNamingContext()
    {
        if (_nc == null) {
            Properties props = new Properties();
            props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
            props.put("com.sybase.CORBA.NameServiceURL",
                _environment.get(Context.PROVIDER_URL) != null ? _environment.get(Context.PROVIDER_URL) : "iiop://0:0");
            try {
                _nc = NamingContextHelper.narrow(org.omg.CORBA.ORB.init(new String[0], props).resolve_initial_references("NameService"));
            } catch (org.omg.CORBA.ORBPackage.InvalidName e) {
                throw new org.omg.CORBA.BAD_PARAM(e.toString());
            }
        }
        return _nc;
    }

    private Object resolve(String name) throws NamingException
    {
        Vector v = new Vector();
        for (StringTokenizer t = new StringTokenizer(name, "/"); t.hasMoreTokens();) {
            String part = t.nextToken();
            int k = part.lastIndexOf('.');
            v.addElement(k == -1 ? new NameComponent(part, "") : new NameComponent(part.substring(0, k), part.substring(k + 1)));
        }
        NameComponent[] components = new NameComponent[v.size()];
        v.copyInto(components);
        try {
            return getNamingContext().resolve(components);
        } catch (org.omg.CORBA.UNKNOWN e) {
            // the name service's NotFound, CannotProceed or InvalidName
            throw new NameNotFoundException(name + ": " + e.getMessage());
        }
    }

    /**
     * The naming properties of the web application the thread runs, as the host tells, else those
     * of the component whose call it runs, from its properties in the host's context of the call.
     */
    private static Hashtable namingProperties() throws NamingException
    {
        Hashtable props;
        try {
            String application = new ServerCall().sc().getWebApplicationName();
            if (application.length() > 0) {
                props = (Hashtable)ServletEngine.getNamingProperties("", application);
            } else {
                CtsComponents.Property[] component = ObjectContextHelper.narrow(
                    new com.sybase.CORBA.ORB().string_to_object("pseudo://cpp/libjdispatch/Jaguar/ObjectContext")).getProperties();
                Property[] naming = new Property[component.length];
                String name = "";
                for (int i = 0; i < component.length; i++) {
                    naming[i] = new Property(component[i].name, component[i].value.stringValue());
                    if (component[i].name.equals("com.sybase.jaguar.component.name"))
                        name = naming[i].value;
                }
                props = JagServletContext.getNamingProps(name, naming);
            }
        } catch (javax.servlet.ServletException e) {
            throw new NamingException(e.getMessage());
        } catch (com.sybase.jaguar.system.LookupError e) {
            throw new NamingException(e.reason);
        }
        return props == null ? new Hashtable() : props;
    }

    public void bind(String name, Object obj) throws NamingException { throw readOnly(); }
    public void bind(Name name, Object obj) throws NamingException { throw readOnly(); }
    public void rebind(String name, Object obj) throws NamingException { throw readOnly(); }
    public void rebind(Name name, Object obj) throws NamingException { throw readOnly(); }
    public void unbind(String name) throws NamingException { throw readOnly(); }
    public void unbind(Name name) throws NamingException { throw readOnly(); }
    public void rename(String oldName, String newName) throws NamingException { throw readOnly(); }
    public void rename(Name oldName, Name newName) throws NamingException { throw readOnly(); }
    public void destroySubcontext(String name) throws NamingException { throw readOnly(); }
    public void destroySubcontext(Name name) throws NamingException { throw readOnly(); }
    public Context createSubcontext(String name) throws NamingException { throw readOnly(); }
    public Context createSubcontext(Name name) throws NamingException { throw readOnly(); }
    public Object lookupLink(String name) throws NamingException { return lookup(name); }
    public Object lookupLink(Name name) throws NamingException { return lookup(name); }
    public NameParser getNameParser(String name) throws NamingException { throw new OperationNotSupportedException("getNameParser"); }
    public NameParser getNameParser(Name name) throws NamingException { throw new OperationNotSupportedException("getNameParser"); }
    public String composeName(String name, String prefix) { return prefix.length() == 0 ? name : prefix + "/" + name; }
    public Name composeName(Name name, Name prefix) throws NamingException { return ((Name)prefix.clone()).addAll(name); }
    public Object addToEnvironment(String name, Object value) { return _environment.put(name, value); }
    public Object removeFromEnvironment(String name) { return _environment.remove(name); }
    public Hashtable getEnvironment() { return (Hashtable)_environment.clone(); }
    public void close() { }
    public String getNameInNamespace() { return _prefix.length() == 0 ? "" : ENV; }

    private static NamingException readOnly()
    {
        return new OperationNotSupportedException("the context is read only");
    }
}
