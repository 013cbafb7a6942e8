package javax.ejb.deployment;

import java.io.Serializable;
import java.util.Properties;

import javax.naming.Name;

/**
 * Stand-in for the EJB 1.0 deployment descriptor API (javax.ejb.deployment), which no registry serves:
 * what an enterprise bean's serialized descriptor holds (its home's JNDI name, classes,
 * environment, reentrancy, access control entries and control descriptors); a JavaBean.
 */
public class DeploymentDescriptor implements Serializable
{
    private AccessControlEntry[] _accessControlEntries;
    private ControlDescriptor[] _controlDescriptors;
    private Name _beanHomeName;
    private String _enterpriseBeanClassName;
    private String _homeInterfaceClassName;
    private String _remoteInterfaceClassName;
    private Properties _environmentProperties;
    private boolean _reentrant;

    public AccessControlEntry[] getAccessControlEntries() { return _accessControlEntries; }
    public void setAccessControlEntries(AccessControlEntry[] entries) { _accessControlEntries = entries; }
    public ControlDescriptor[] getControlDescriptors() { return _controlDescriptors; }
    public void setControlDescriptors(ControlDescriptor[] descriptors) { _controlDescriptors = descriptors; }
    public Name getBeanHomeName() { return _beanHomeName; }
    public void setBeanHomeName(Name name) { _beanHomeName = name; }
    public String getEnterpriseBeanClassName() { return _enterpriseBeanClassName; }
    public void setEnterpriseBeanClassName(String name) { _enterpriseBeanClassName = name; }
    public String getHomeInterfaceClassName() { return _homeInterfaceClassName; }
    public void setHomeInterfaceClassName(String name) { _homeInterfaceClassName = name; }
    public String getRemoteInterfaceClassName() { return _remoteInterfaceClassName; }
    public void setRemoteInterfaceClassName(String name) { _remoteInterfaceClassName = name; }
    public Properties getEnvironmentProperties() { return _environmentProperties; }
    public void setEnvironmentProperties(Properties properties) { _environmentProperties = properties; }
    public boolean isReentrant() { return _reentrant; }
    public void setReentrant(boolean reentrant) { _reentrant = reentrant; }
}
