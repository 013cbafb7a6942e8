package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * a session bean, stateless or stateful, with its timeout in seconds (which ejb-jar.xml does
 * not carry).
 */
public class EjbSessionDescriptor extends EjbDescriptor
{
    private boolean _stateless;
    private int _timeout;

    public boolean isStateless() { return _stateless; }
    public void setStateless(boolean stateless) { _stateless = stateless; }
    public int getTimeout() { return _timeout; }
    public void setTimeout(int timeout) { _timeout = timeout; }
}
