/*
 * Reads and writes a connection cache's settings, each a com.sybase.jaguar.conncache.* property,
 * e.g. the size under com.sybase.jaguar.conncache.cachesize. The public constructor creates a new
 * cache in the repository, while the package-private one wraps properties already read. JCMCache
 * reads these settings to open and size its pool.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.util.Properties;

/**
 * A connection cache (kind ConnCache).
 */
public class JConnectionCache extends JEntity
{
    public JConnectionCache(String name, JRepository repository) throws DuplicateElementException, JException
    {
        super("ConnCache", name, repository, new Properties());
        repository.create(this);
    }

    JConnectionCache(String name, JRepository repository, Properties props)
    {
        super("ConnCache", name, repository, props);
    }

    /**
     * Getters return "" for an unset property, so callers compare strings such as "true" instead
     * of testing for null.
     */
    public String getUserName() { return get("username"); }
    public void setUserName(String value) { set("username", value); }
    public String getPassword() { return get("password"); }
    public void setPassword(String value) { set("password", value); }
    public String getRemoteServerName() { return get("remotesvrname"); }
    public void setRemoteServerName(String value) { set("remotesvrname", value); }
    public String getServiceName() { return get("servicename"); }
    public void setServiceName(String value) { set("servicename", value); }
    public String getCheckAllowed() { return get("checkallowed"); }
    public void setCheckAllowed(String value) { set("checkallowed", value); }
    public String getConlibDLL() { return get("conlibdll"); }
    public void setConlibDLL(String value) { set("conlibdll", value); }
    public String getConlibName() { return get("conlibname"); }
    public void setConlibName(String value) { set("conlibname", value); }
    /**
     * The size is kept as a string; JCMCache parses it, raising values below 1 to 1 and using 10
     * when it is not a number.
     */
    public String getCacheSize() { return get("cachesize"); }
    public void setCacheSize(String value) { set("cachesize", value); }
    /**
     * Writes the same property as setCacheSize, e.g. 25 is stored as "25".
     */
    public void setPoolSizeMax(int size) { set("cachesize", String.valueOf(size)); }
    public String getCacheByName() { return get("cachebyname"); }
    public void setCacheByName(String value) { set("cachebyname", value); }
    /**
     * Stored as "true" or "false" under the key that JCMCache.isPooledResource reads in full with
     * getProperty.
     */
    public void setPooledResource(boolean pooled) { set("pooled", String.valueOf(pooled)); }
    public void setDatabaseName(String value) { set("database", value); }
    public void setDatabaseType(String value) { set("databasetype", value); }
    public void setOpenStringSuffix(String value) { set("openstring", value); }
    public void setCloseStringSuffix(String value) { set("closestring", value); }

    /**
     * "true" or "false" (the default).
     */
    public String getXAResource() { return get("xa").equals("") ? "false" : get("xa"); }
    /**
     * Any string is stored, but only exactly "true" makes JCMCache.isXAResource true.
     */
    public void setXAResource(String value) { set("xa", value); }
}
