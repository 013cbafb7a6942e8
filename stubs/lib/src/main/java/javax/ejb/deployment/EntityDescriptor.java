package javax.ejb.deployment;

import java.lang.reflect.Field;

/**
 * Stand-in for the EJB 1.0 deployment descriptor API (javax.ejb.deployment), which no registry serves:
 * an entity bean's descriptor: its primary key class and its container-managed fields (none:
 * bean-managed persistence).
 */
public class EntityDescriptor extends DeploymentDescriptor
{
    private Field[] _containerManagedFields;
    private String _primaryKeyClassName;

    public Field[] getContainerManagedFields() { return _containerManagedFields; }
    public String getPrimaryKeyClassName() { return _primaryKeyClassName; }
    public void setPrimaryKeyClassName(String name) { _primaryKeyClassName = name; }
}
