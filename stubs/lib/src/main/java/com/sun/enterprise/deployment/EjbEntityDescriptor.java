package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * an entity bean: its persistence type (Bean until set), primary key class and whether it is
 * reentrant.
 */
public class EjbEntityDescriptor extends EjbDescriptor
{
    public static final String BEAN_PERSISTENCE = "Bean";
    public static final String CONTAINER_PERSISTENCE = "Container";

    private String _persistenceType = BEAN_PERSISTENCE;
    private String _primaryKeyClassName = "";
    private boolean _reentrant;

    public String getPersistenceType() { return _persistenceType; }
    public void setPersistenceType(String type) { _persistenceType = type; }
    public String getPrimaryKeyClassName() { return _primaryKeyClassName; }
    public void setPrimaryKeyClassName(String name) { _primaryKeyClassName = name; }
    public boolean isReentrant() { return _reentrant; }
    public void setReentrant(boolean reentrant) { _reentrant = reentrant; }
}
