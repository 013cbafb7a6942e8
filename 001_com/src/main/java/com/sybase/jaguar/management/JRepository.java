package com.sybase.jaguar.management;

import SessionManager.ManagerHelper;
import SessionManager.Session;

import com.sybase.jaguar.Admin.SAFadm.SAFadm;
import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Monitoring;
import com.sybase.jaguar.system.MonitoringHelper;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import com.sybase.jaguar.system.UpdateError;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.ORB;

/**
 * The entities of a server's repository (Jaguar/Repository through a session) or of the one in
 * this process. Entities read are cached; save() writes the changed ones back.
 */
public class JRepository
{
    /**
     * Set while this thread is in a call to the repository. The in-process repository opens a
     * JRepository of its own then, to mirror Server, ConnCache and Role settings into its
     * implementation repository; those settings are its own properties, so that JRepository is
     * a mirror: it reads and writes nothing (and the mirroring does not recurse).
     */
    private static final ThreadLocal _busy = new ThreadLocal();

    private Repository _rep;
    private Session _session;
    private boolean _mirror;
    private LinkedHashMap _entities = new LinkedHashMap();

    public JRepository(String user, String password, String host, String port) throws JException
    {
        connect("iiop://" + host + ":" + port, user, password);
    }

    /**
     * mode "r" or "rw"; both open the repository alike.
     */
    public JRepository(String user, String password, String host, String port, String mode) throws JException
    {
        this(user, password, host, port);
    }

    public JRepository(String user, String password, String host, String port, boolean flag, String mode)
        throws JException
    {
        this(user, password, host, port);
    }

    /**
     * The repository in this process (jagtool's local mode passes 2).
     */
    public JRepository(int where) throws JException
    {
        local();
    }

    /**
     * The repository in this process (where = "LOCAL"), opened by the server's own code.
     */
    public JRepository(String mode, String where) throws JException
    {
        local();
    }

    /**
     * The implementation repository behind the server's administration object: a mirror.
     */
    public JRepository(SAFadm config) throws JException
    {
        _mirror = true;
    }

    private void local() throws JException
    {
        _mirror = _busy.get() != null;
        if (!_mirror) connect(null, null, null);
    }

    /**
     * url null: the repository in this process.
     */
    private void connect(String url, String user, String password) throws JException
    {
        Properties props = new Properties();
        props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
        props.put("com.sybase.CORBA.RetryCount", "1");
        props.put("com.sybase.CORBA.admin", "true");
        try {
            ORB orb = ORB.init(new String[0], props);
            if (url == null) {
                _rep = RepositoryHelper.narrow(orb.string_to_object("pseudo://java/com.sybase.CORBA.idl/Jaguar/Repository"));
            } else {
                _session = ManagerHelper.narrow(orb.string_to_object(url)).createSession(user, password);
                _rep = RepositoryHelper.narrow(_session.create("Jaguar/Repository"));
            }
        } catch (org.omg.CORBA.SystemException e) {
            throw new JException(e.toString());
        }
    }

    public Repository getJaguarRepository()
    {
        return _rep;
    }

    public JApplication getApplication(String name)
    {
        return (JApplication)get("Application", name);
    }

    public JPackage getPackage(String name)
    {
        return (JPackage)get("Package", name);
    }

    public JWebApplication getWebApplication(String name)
    {
        return (JWebApplication)get("WebApplication", name);
    }

    public JWebApplication getWebApp(String name)
    {
        return getWebApplication(name);
    }

    public JServlet getServlet(String name)
    {
        return (JServlet)get("Servlet", name);
    }

    public JModule getModule(String name) throws JException
    {
        return (JModule)get("Module", name);
    }

    public JRole getRole(String name)
    {
        return (JRole)get("Role", name);
    }

    public JServer getServer(String name)
    {
        return (JServer)get("Server", name);
    }

    public JConnectionCache getConnectionCache(String name)
    {
        return (JConnectionCache)get("ConnCache", name);
    }

    public JEntity getCluster(String name)
    {
        return get("Cluster", name);
    }

    public JEntity getInstancePool(String name)
    {
        return get("InstancePool", name);
    }

    public Enumeration getConnectionCaches()
    {
        Vector v = new Vector();
        for (Enumeration e = names("ConnCache").elements(); e.hasMoreElements();)
            v.addElement(getConnectionCache((String)e.nextElement()));
        return v.elements();
    }

    public Enumeration getRoles()
    {
        Vector v = new Vector();
        for (Enumeration e = names("Role").elements(); e.hasMoreElements();)
            v.addElement(getRole((String)e.nextElement()));
        return v.elements();
    }

    public JWebApplication createWebApp(String name) throws DuplicateElementException, JException
    {
        JWebApplication w = new JWebApplication(name, this, new Properties());
        create(w);
        return w;
    }

    public void addRole(JRole role)
    {
        role._dirty = true;
        _entities.put(role._kind + "/" + role._name, role);
    }

    public void removeApplication(JApplication application) throws JException
    {
        remove(application);
    }

    public void removeWebApp(JWebApplication webApplication) throws JException
    {
        remove(webApplication);
    }

    public void removePackage(JPackage pkg) throws JException
    {
        remove(pkg);
    }

    public void removeModule(JModule module) throws JException
    {
        remove(module);
    }

    public void removeRole(JRole role) throws JException
    {
        remove(role);
    }

    public void removeConnectionCache(JConnectionCache cache) throws JException
    {
        remove(cache);
    }

    public void removeServerFromImplRepos(JServer server) throws JException
    {
        remove(server);
    }

    /**
     * Roles need no preparation here.
     */
    public void initSecurityComponent()
    {
    }

    /**
     * The implementation settings are entity properties: this is save().
     */
    public void saveConfig() throws JException
    {
        save();
    }

    public void refreshApplications()
    {
        refresh("Application");
    }

    public void refreshWebApps()
    {
        refresh("WebApplication");
    }

    public void refreshServlets()
    {
        refresh("Servlet");
    }

    public void refreshModules()
    {
        refresh("Module");
    }

    public void refreshPackages()
    {
        refresh("Package");
    }

    /**
     * Writes the changed entities, in the order they were read or created.
     */
    public void save() throws JException
    {
        for (Iterator i = new Vector(_entities.values()).iterator(); i.hasNext();) {
            JEntity e = (JEntity)i.next();
            if (e._dirty) write(e);
        }
    }

    /**
     * The cached entity, else the stored one, else null; a mirror gives an empty entity.
     */
    JEntity get(String kind, String name)
    {
        if (_mirror) return make(kind, name, new Properties());
        String key = kind + "/" + name;
        JEntity e = (JEntity)_entities.get(key);
        if (e == null) {
            // The repository reads a missing ConnCache, Role or Server as empty properties.
            Properties p = "ConnCache,Role,Server".indexOf(kind) != -1 && !exists(kind, name) ? null : lookup(kind, name);
            if (p != null) {
                e = make(kind, name, p);
                _entities.put(key, e);
            }
        }
        return e;
    }

    /**
     * An entity object of the kind.
     */
    private JEntity make(String kind, String name, Properties p)
    {
        if (kind.equals("Application")) return new JApplication(name, this, p);
        if (kind.equals("ApplicationClient")) return new JApplicationClient(name, this, p);
        if (kind.equals("Package")) return new JPackage(name, this, p);
        if (kind.equals("Component")) return new JComponent(name, this, p);
        if (kind.equals("Method")) return new JMethod(name, this, p);
        if (kind.equals("WebApplication")) return new JWebApplication(name, this, p);
        if (kind.equals("Servlet")) return new JServlet(name, this, p);
        if (kind.equals("Module")) return new JModule(name, this, p);
        if (kind.equals("Role")) return new JRole(name, this, p);
        if (kind.equals("Server")) return new JServer(name, this, p);
        if (kind.equals("ConnCache")) return new JConnectionCache(name, this, p);
        return new JEntity(kind, name, this, p);
    }

    /**
     * Registers a new entity, to be written by save().
     */
    void create(JEntity e) throws DuplicateElementException
    {
        String key = e._kind + "/" + e._name;
        if (_entities.get(key) != null || exists(e._kind, e._name))
            throw new DuplicateElementException(e._kind + " " + e._name + " already exists");
        e._dirty = true;
        _entities.put(key, e);
    }

    /**
     * The names of all entities of a kind. Listed from items("", "") because the in-process
     * repository answers items("ConnCache"/"Role", ...) through getConnectionCaches/getRoles.
     */
    Vector names(String kind)
    {
        Vector v = new Vector();
        String[][] rows = items("", "");
        for (int i = 0; i < rows.length; i++)
            if (rows[i][0].equals(kind)) v.addElement(rows[i][2]);
        return v;
    }

    /**
     * The stored properties, null when the entity does not exist.
     */
    Properties lookup(String kind, String name)
    {
        if (_mirror) return null;
        Object busy = _busy.get();
        _busy.set(Boolean.TRUE);
        try {
            Property[] a = _rep.lookup(kind, name);
            Properties p = new Properties();
            for (int i = 0; i < a.length; i++) p.put(a[i].name, a[i].value);
            return p;
        } catch (LookupError le) {
            return null;
        } finally {
            _busy.set(busy);
        }
    }

    /**
     * Rows {kind, simple name, name, description}; none when the lookup fails.
     */
    String[][] items(String kind, String prefix)
    {
        if (_mirror) return new String[0][];
        Object busy = _busy.get();
        _busy.set(Boolean.TRUE);
        try {
            return _rep.items(kind, prefix);
        } catch (LookupError le) {
            return new String[0][];
        } finally {
            _busy.set(busy);
        }
    }

    boolean exists(String kind, String name)
    {
        if (_mirror) return false;
        // The repository reads a missing ConnCache, Role or Server as empty properties.
        if ("ConnCache,Role,Server".indexOf(kind) != -1) return names(kind).contains(name);
        Object busy = _busy.get();
        _busy.set(Boolean.TRUE);
        try {
            return _rep.exists(kind, name);
        } finally {
            _busy.set(busy);
        }
    }

    void write(JEntity e) throws JException
    {
        if (_mirror) return;
        Property[] a = new Property[e._props.size()];
        int i = 0;
        for (Enumeration k = e._props.keys(); k.hasMoreElements(); i++) {
            String key = (String)k.nextElement();
            a[i] = new Property(key, e._props.getProperty(key));
        }
        Object busy = _busy.get();
        _busy.set(Boolean.TRUE);
        try {
            _rep.define(e._kind, e._name, a);
            e._dirty = false;
        } catch (UpdateError ue) {
            throw new JException(ue.reason);
        } finally {
            _busy.set(busy);
        }
    }

    private void remove(JEntity e) throws JException
    {
        if (_mirror) return;
        Object busy = _busy.get();
        _busy.set(Boolean.TRUE);
        try {
            _rep.remove(e._kind, e._name);
            _entities.remove(e._kind + "/" + e._name);
        } catch (UpdateError ue) {
            throw new JException(ue.reason);
        } finally {
            _busy.set(busy);
        }
    }

    private void refresh(String kind)
    {
        for (Iterator i = _entities.keySet().iterator(); i.hasNext();)
            if (((String)i.next()).startsWith(kind + "/")) i.remove();
    }

    /**
     * The server's Jaguar/Monitoring component (remote repositories only).
     */
    Monitoring monitoring()
    {
        return MonitoringHelper.narrow(_session.create("Jaguar/Monitoring"));
    }
}
