package com.sybase.jaguar.servlet;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

/**
 * An HTTP session, kept by a JagHttpSessionContext. A distributable application's session state
 * travels as this object serialized; the context that reads it back sets sessionCtx and lock
 * again. Times are in milliseconds, the inactive interval in seconds (0 or less: no time-out).
 */
class JagHttpSession implements javax.servlet.http.HttpSession, Serializable {
    transient Object lock = new Object();
    transient JagHttpSessionContext sessionCtx;
    String sessionId;

    private Hashtable _attributes = new Hashtable();
    private long _creationTime;
    private long _lastAccessedTime;
    private int _maxInactiveInterval;
    private boolean _valid = true;
    private boolean _isNew = true;
    private boolean _cookiesSupported = false;

    JagHttpSession(JagHttpSessionContext sessionCtx, String sessionId, int timeout) {
        this.sessionCtx = sessionCtx;
        this.sessionId = sessionId;
        _maxInactiveInterval = timeout;
        _creationTime = System.currentTimeMillis();
        _lastAccessedTime = _creationTime;
    }

    /*
     * javax.servlet.http.HttpSession methods
     */
    public Object getAttribute(String name) {
        checkValid();
        return _attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        checkValid();
        return _attributes.keys();
    }

    public long getCreationTime() {
        checkValid();
        return _creationTime;
    }

    public String getId() {
        return sessionId;
    }

    public long getLastAccessedTime() {
        return _lastAccessedTime;
    }

    public int getMaxInactiveInterval() {
        return _maxInactiveInterval;
    }

    public void setMaxInactiveInterval(int interval) {
        _maxInactiveInterval = interval;
    }

    public HttpSessionContext getSessionContext() {
        return sessionCtx;
    }

    public Object getValue(String name) {
        return getAttribute(name);
    }

    public String[] getValueNames() {
        checkValid();
        String[] names = new String[_attributes.size()];
        Enumeration e = _attributes.keys();
        for (int i = 0; i < names.length; i++)
            names[i] = (String) e.nextElement();
        return names;
    }

    /**
     * Unbinds every attribute, then takes the session out of its context.
     */
    public void invalidate() {
        String[] names = getValueNames();
        for (int i = 0; i < names.length; i++)
            removeAttribute(names[i]);
        _valid = false;
        sessionCtx.removeSession(sessionId);
    }

    public boolean isNew() {
        checkValid();
        return _isNew;
    }

    public void putValue(String name, Object value) {
        setAttribute(name, value);
    }

    public void removeAttribute(String name) {
        checkValid();
        Object value = _attributes.remove(name);
        if (value instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener) value).valueUnbound(new HttpSessionBindingEvent(this, name));
    }

    public void removeValue(String name) {
        removeAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        checkValid();
        if (value instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener) value).valueBound(new HttpSessionBindingEvent(this, name));
        Object old = _attributes.put(name, value);
        if (old instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener) old).valueUnbound(new HttpSessionBindingEvent(this, name));
    }

    /*
     * Engine methods
     */
    boolean isValid() {
        return _valid;
    }

    /**
     * True when the session has been idle longer than its inactive interval at time now.
     */
    boolean timedOut(long now) {
        return _maxInactiveInterval > 0 && now - _lastAccessedTime > _maxInactiveInterval * 1000L;
    }

    void setLastAccessedTime() {
        _lastAccessedTime = System.currentTimeMillis();
    }

    void setIsNew(boolean isNew) {
        _isNew = isNew;
    }

    /**
     * Set when a request brings the session id back, to whether it came in a cookie.
     */
    void setCookiesSupported(boolean cookiesSupported) {
        _cookiesSupported = cookiesSupported;
    }

    /**
     * False until the client has sent the id back in a cookie, so URLs are encoded till then.
     */
    boolean isSessionUsingCookies() {
        return _cookiesSupported;
    }

    private void checkValid() {
        if (!_valid)
            throw new IllegalStateException("Session " + sessionId + " has been invalidated.");
    }
}
