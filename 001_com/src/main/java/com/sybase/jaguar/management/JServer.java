/*
 * Wraps a server entity. Plain accessors map to its repository keys, events map to handler keys,
 * and HTTP settings are reached through a JHTTPConfiguration view over the same properties. Most
 * changes stay in the entity until the repository saves it, but renamePackage writes the server at
 * once. Connection caches are looked up in the repository, not in the server's own properties.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A server. The accessors use the keys the repository mirrors into the implementation
 * repository (e.g. NumThreads is com.sybase.jaguar.server.maxthreads).
 */
public class JServer extends JEntity
{
    /**
     * Event name, then its handler key "handler.<x>event".
     */
    private static final String[] EVENTS = { "SRV_CONNECT", "conn", "SRV_DISCONNECT", "disconn",
        "SRV_START", "start", "SRV_STOP", "stop", "ERROR", "error", "INITIALIZATION", "init",
        "SRV_LANGUAGE", "lang", "SRV_RPC", "rpc", "SRV_ATTENTION", "attn", "SRV_CURSOR", "crsr",
        "SRV_DYNAMIC", "dynamic", "SRV_MSG", "msg", "SRV_OPTION", "option", "SRV_BULK", "bulk" };

    /**
     * The empty name is the server connected to, not a new server.
     */
    public JServer(String name, JRepository repository) throws DuplicateElementException, JException
    {
        // Starts with empty properties, so a new server has no settings until they are set.
        super("Server", name, repository, new Properties());
        // With the empty name the object is neither checked nor cached, so the repository's save
        // never writes it; only a direct write such as renamePackage stores its changes.
        if (!name.equals("")) repository.create(this);
    }

    /**
     * flags (0 from the callers) changes nothing.
     */
    public JServer(String name, JRepository repository, int flags) throws DuplicateElementException, JException
    {
        // Delegates to the two-argument constructor, so the same empty-name rule applies.
        this(name, repository);
    }

    /**
     * Used when the repository builds a server from stored properties; nothing is registered.
     */
    JServer(String name, JRepository repository, Properties props)
    {
        super("Server", name, repository, props);
    }

    public String getImplDescription() { return get("description"); }
    public void setImplDescription(String value) { set("description", value); }
    public String getAPICheck() { return get("apichk"); }
    public void setAPICheck(String value) { set("apichk", value); }
    public String getTruncateLog() { return get("truncatelog"); }
    public void setTruncateLog(String value) { set("truncatelog", value); }
    public String getDisconnect() { return get("disconnect"); }
    public void setDisconnect(String value) { set("disconnect", value); }
    public String getLogFileName() { return get("logfilename"); }
    public void setLogFileName(String value) { set("logfilename", value); }
    public String getLogFileSize() { return get("logfilesize"); }
    public void setLogFileSize(String value) { set("logfilesize", value); }
    public String getNetBufSize() { return get("netbufsize"); }
    public void setNetBufSize(String value) { set("netbufsize", value); }
    public String getStackSize() { return get("stacksize"); }
    public void setStackSize(String value) { set("stacksize", value); }
    /**
     * The connection count lives under "maxconnections".
     */
    public String getNumConnections() { return get("maxconnections"); }
    public void setNumConnections(String value) { set("maxconnections", value); }
    public String getNumThreads() { return get("maxthreads"); }
    public void setNumThreads(String value) { set("maxthreads", value); }
    public String getKeyTabFile() { return get("keytabfile"); }
    public void setKeyTabFile(String value) { set("keytabfile", value); }
    public String getPrincipalName() { return get("principalname"); }
    public void setPrincipalName(String value) { set("principalname", value); }
    public String getInterfacesFileName() { return get("intffilename"); }
    public void setInterfacesFileName(String value) { set("intffilename", value); }
    public String getTraceAttentions() { return get("traceattentions"); }
    public void setTraceAttentions(String value) { set("traceattentions", value); }
    public String getTraceNetDriver() { return get("tracenetdriver"); }
    public void setTraceNetDriver(String value) { set("tracenetdriver", value); }
    public String getTraceNetRequests() { return get("tracenetrequests"); }
    public void setTraceNetRequests(String value) { set("tracenetrequests", value); }
    public String getTraceTDSData() { return get("tracetdsdata"); }
    public void setTraceTDSData(String value) { set("tracetdsdata", value); }
    public String getTraceTDSHeader() { return get("tracetdshdr"); }
    public void setTraceTDSHeader(String value) { set("tracetdshdr", value); }
    public String getNativeMutex() { return get("nativemutex"); }
    public void setNativeMutex(String value) { set("nativemutex", value); }
    public String getTransactionModel() { return get("txmodel"); }
    public void setTransactionModel(String value) { set("txmodel", value); }
    public String getAuthentication() { return get("authentication"); }
    public void setAuthentication(String value) { set("authentication", value); }
    public String getValidateUsersAndGroups() { return get("validateusersgroups"); }
    public void setValidateUsersAndGroups(String value) { set("validateusersgroups", value); }
    public String getCodeBase() { return get("codebase"); }
    public void setCodeBase(String value) { set("codebase", value); }

    /**
     * Maps an event to its handler key: "SRV_START" gives "handler.startevent", while an unlisted
     * event such as "FOO" is used as it stands, giving "handler.FOO".
     */
    private static String handler(String event)
    {
        for (int i = 0; i < EVENTS.length; i += 2)
            if (EVENTS[i].equals(event)) return "handler." + EVENTS[i + 1] + "event";
        return "handler." + event;
    }

    /**
     * Getter and setter share handler, so a value set for an event is read back under the same
     * key.
     */
    public String getEventHandler(String event) { return get(handler(event)); }
    public void setEventHandler(String event, String value) { set(handler(event), value); }

    public JHTTPConfiguration getHTTPConfiguration()
    {
        // Returns a new view on each call; it keeps only this server, so all views share its
        // properties.
        return new JHTTPConfiguration(this);
    }

    /**
     * Renames the package in the server's packages list and writes the server at once.
     */
    public void renamePackage(String oldName, String newName) throws JException
    {
        // The server's packages property, turned into a list by the inherited strings helper.
        Vector v = strings(get("packages"));
        // Only the first occurrence of the old name is replaced.
        int i = v.indexOf(oldName);
        // An unknown old name changes and writes nothing.
        if (i == -1) return;
        v.setElementAt(newName, i);
        setNames("packages", v);
        // Writes every property of this server now, not only the list, so other pending changes go
        // with it; an UpdateError comes back as JException and leaves the changed flag as it was.
        _repository.write(this);
    }

    /**
     * The repository's connection caches (a server keeps no list of its own).
     */
    public Enumeration getConnectionCacheNames()
    {
        // Names come from the repository's full item list, filtered to kind ConnCache.
        return _repository.names("ConnCache").elements();
    }

    public JConnectionCache getConnectionCache(String name)
    {
        // Null when that cache is neither cached nor listed in the repository.
        return _repository.getConnectionCache(name);
    }
}
