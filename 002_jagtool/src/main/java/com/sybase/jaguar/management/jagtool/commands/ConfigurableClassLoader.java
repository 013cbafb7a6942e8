/*
 * A class loader that looks for classes in its own list of user classpath parts as well as the
 * system loader, and can keep its results in a name-keyed cache. By default, user parts are
 * searched first and the system loader is the fallback. Names under the configured system packages
 * ("java." and "sun." at the start) always try the system loader first. Setting
 * search-system-first makes that true for every name, and then the system loader is never retried
 * after the user parts. The setters for classpath, packages and cache state are synchronized with
 * loadClass, so they can change the configuration between loads.
 */
package com.sybase.jaguar.management.jagtool.commands;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConfigurableClassLoader extends ClassLoader {
    protected boolean _useCache = true;
    protected boolean _searchSystemFirst = false;
    /**
     * Maps a class name to a Class that was already found. It is consulted in place of
     * findLoadedClass while caching is enabled.
     */
    protected Hashtable _cache = new Hashtable();
    protected String _name = null;
    protected boolean _traceToLog = false;
    protected Vector _userList = new Vector();
    protected Vector _systemPackages = new Vector();
    /**
     * When false, defineClass is given no name, so the class takes whatever name its bytes
     * declare.
     */
    protected boolean _exactMatch = true;

    public ConfigurableClassLoader() {
        this(null);
    }

    public ConfigurableClassLoader(String userPath) {
        setName(super.toString());
        // The default system packages are joined with the path separator so that setSystemPackages
        // can split them back apart.
        setSystemPackages("java." + File.pathSeparator + "sun.");
        setUserClasspath(userPath);
    }

    /**
     * Stores the package in normalized form, so "com.x" and "com.x." become the same entry. Null
     * and empty input are ignored.
     */
    public void addSystemPackage(String url) {
        if ((url != null) && (url.length() > 0)) {
            _systemPackages.addElement(normalizePackage(url));
        }
    }

    public synchronized void appendUserClasspath(String userpath) {
        if (userpath != null) {
            StringTokenizer utoks = new StringTokenizer(userpath, File.pathSeparator);
            while (utoks.hasMoreTokens()) {
                String part = utoks.nextToken();
                if (part.length() > 0) {
                    _userList.addElement(new ClasspathPart(this, part));
                }
            }
        }
    }

    /**
     * Closes every user classpath part and clears both lists before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable {
        setSystemPackages(null);
        setUserClasspath(null);

        super.finalize();
    }

    /**
     * Asks each user part in list order for the class bytes and defines the first that works. If a
     * part's bytes fail to define, the error is swallowed and the next part is tried. It returns
     * null when no part succeeds.
     */
    protected Class findUserClass(String name) {
        int n = _userList.size();
        Class result = null;
        byte[] classData = null;

        for (int i = 0; (result == null) && (i < n); i++) {
            ClasspathPart part = (ClasspathPart) _userList.elementAt(i);
            classData = part.loadClassData(name);

            if (classData != null) {
                try {
                    String clsname = name;
                    if (!_exactMatch) {
                        clsname = null;
                    }
                    result = defineClass(clsname, classData, 0, classData.length);
                } catch (Throwable exc) {
                }
            }
        }

        return result;
    }

    /**
     * Recreates the table if it was dropped, so caching can resume after a flush.
     */
    public synchronized void flushCache() {
        if (_cache == null) {
            _cache = new Hashtable();
        } else {
            _cache.clear();
        }
    }

    public boolean getExactMatch() {
        return _exactMatch;
    }

    public String getName() {
        return _name;
    }

    /**
     * Joins the entries with the path separator, for example "java.:sun." on Unix. An empty list
     * gives "".
     */
    public synchronized String getSystemPackages() {
        StringBuffer buf = new StringBuffer(100);
        int n = _systemPackages.size();
        int i;
        if (n > 0) {
            for (i = 0; i < (n - 1); i++) {
                buf.append((String) _systemPackages.elementAt(i));
                buf.append(File.pathSeparatorChar);
            }
            buf.append((String) _systemPackages.elementAt(i));
        }

        return buf.toString();
    }

    public boolean getTraceToLog() {
        return _traceToLog;
    }

    public synchronized String getUserClasspath() {
        StringBuffer buf = new StringBuffer(100);
        int n = _userList.size();

        if (n > 0) {
            int i;
            for (i = 0; i < (n - 1); i++) {
                buf.append(_userList.elementAt(i).toString());
                buf.append(File.pathSeparatorChar);
            }
            buf.append(_userList.elementAt(i).toString());
        }

        return buf.toString();
    }

    public synchronized boolean isCacheEnabled() {
        return _useCache;
    }

    /**
     * Matches by plain prefix on the normalized entry, so "java.lang.String" matches "java." but
     * "javax.swing.JButton" does not.
     */
    public boolean isSystemPackage(String name) {
        if (_systemPackages != null) {
            int n = _systemPackages.size();
            for (int i = 0; i < n; i++) {
                String mname = (String) _systemPackages.elementAt(i);
                if (name.startsWith(mname)) {
                    return true;
                }
            }
        }

        // Names ending in this class's own name are also treated as system names, which sends them
        // to the system loader first.
        if (name.endsWith("ConfigurableClassLoader")) {
            return true;
        }

        return false;
    }

    public synchronized boolean isSystemSearchedFirst() {
        return _searchSystemFirst;
    }

    /**
     * Checks the cache (or already-loaded classes when caching is off). On a miss it searches the
     * system loader and the user parts in the order described above, caches whatever it finds, and
     * throws ClassNotFoundException for a name that nothing can supply.
     */
    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class cls = null;

        if (_useCache) {
            cls = loadClassFromCache(name);
        } else {
            cls = findLoadedClass(name);
        }

        if (cls == null) {
            // This is true for every name when search-system-first is set, and otherwise only for
            // names in the system packages.
            boolean system_searched_first = (isSystemSearchedFirst()) || (isSystemPackage(name));

            if (system_searched_first) {
                try {
                    cls = findSystemClass(name);
                } catch (Exception exc) {
                }
            }

            if (cls == null) {
                cls = findUserClass(name);
                // The system fallback runs only when the system loader was not already tried first
                // for every name. A system package that the system loader failed to supply is
                // tried there once more.
                if ((cls == null) && (!_searchSystemFirst)) {
                    try {
                        cls = findSystemClass(name);
                    } catch (Exception exc) {
                    }
                    // Classes from the system loader are never resolved here. Only classes defined
                    // from user parts honour the resolve argument.
                    if (cls != null) {
                        resolve = false;
                    }
                }
            } else {
                resolve = false;
            }

            if (cls == null) {
                throw new ClassNotFoundException(name);
            }
            // A class that is not found is never cached, so later calls search again.
            if ((_useCache) && (_cache != null)) {
                _cache.put(name, cls);
            }

        }

        if (resolve) {
            resolveClass(cls);
        }

        return cls;
    }

    /**
     * Falls back to findLoadedClass when the cache has been dropped.
     */
    protected Class loadClassFromCache(String name) {
        Class result = null;

        if (_cache != null) {
            result = (Class) _cache.get(name);
        } else {
            result = findLoadedClass(name);
        }

        return result;
    }

    public final void log(String msg) {
        log(null, msg);
    }

    public final void log(String msg, Throwable exc) {
    }

    public final void log(String source, String msg) {
    }

    /**
     * Adds a trailing dot so that prefix checks stop at package boundaries: "java" gives "java.".
     * An empty name is returned unchanged.
     */
    protected String normalizePackage(String name) {
        if ((name.length() > 0) && (!name.endsWith("."))) {
            return new StringBuffer(String.valueOf(name)).append(".").toString();
        }
        return name;
    }

    /**
     * Removes every matching entry, including duplicates. Moving i and n back after each removal
     * keeps the shifted next element from being skipped.
     */
    public void removeSystemPackage(String url) {
        if ((url != null) && (url.length() > 0)) {
            int n = _systemPackages.size();
            String url_norm = normalizePackage(url);

            for (int i = 0; i < n; i++) {
                String mname = (String) _systemPackages.elementAt(i);

                if (url_norm.equals(mname)) {
                    _systemPackages.removeElementAt(i);
                    i--;
                    n--;
                }
            }
        }
    }

    /**
     * Changing the setting flushes the cache, so no stale entries remain when caching is turned
     * back on.
     */
    public synchronized void setCacheEnabled(boolean enabled) {
        if (enabled != _useCache) {
            _useCache = enabled;
            flushCache();
        }
    }

    public void setExactMatch(boolean b) {
        _exactMatch = b;
    }

    public void setName(String name) {
        if (name != null) {
            _name = name;
        } else {
            _name = "";
        }
    }

    public synchronized void setSystemPackages(String packages) {
        _systemPackages.removeAllElements();
        if (packages != null) {
            StringTokenizer mvtok = new StringTokenizer(packages, File.pathSeparator);

            while (mvtok.hasMoreTokens()) {
                String mname = mvtok.nextToken();
                if (mname.length() > 0) {
                    _systemPackages.addElement(normalizePackage(mname));
                }
            }
        }
    }

    public synchronized void setSystemSearchedFirst(boolean search) {
        _searchSystemFirst = search;
    }

    public void setTraceToLog(boolean trace) {
        _traceToLog = trace;
    }

    /**
     * Closes the existing parts before replacing them. A null path leaves the user list empty.
     */
    public synchronized void setUserClasspath(String userpath) {
        for (int i = 0; i < _userList.size(); i++) {
            ClasspathPart part = (ClasspathPart) _userList.elementAt(i);
            part.close();
        }
        _userList.removeAllElements();
        appendUserClasspath(userpath);
    }
}
