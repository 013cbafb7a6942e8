package javax.ejb.deployment;

/**
 * Stand-in for the EJB 1.0 deployment descriptor API (javax.ejb.deployment), which no registry serves:
 * a session bean's descriptor: its timeout in seconds and its state management type.
 */
public class SessionDescriptor extends DeploymentDescriptor
{
    public static final int STATELESS_SESSION = 0;
    public static final int STATEFUL_SESSION = 1;

    private int _sessionTimeout;
    private int _stateManagementType;

    public int getSessionTimeout() { return _sessionTimeout; }
    public void setSessionTimeout(int seconds) { _sessionTimeout = seconds; }
    public int getStateManagementType() { return _stateManagementType; }
    public void setStateManagementType(int type) { _stateManagementType = type; }
}
