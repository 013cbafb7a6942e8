package javax.ejb.deployment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.Identity;

/**
 * Stand-in for the EJB 1.0 deployment descriptor API (javax.ejb.deployment), which no registry serves:
 * the transaction attribute, isolation level and run-as mode (with the identity for
 * SPECIFIED_IDENTITY) of a method of the bean (no method: the bean's default); a JavaBean.
 */
public class ControlDescriptor implements Serializable
{
    public static final int TX_NOT_SUPPORTED = 0;
    public static final int TX_BEAN_MANAGED = 1;
    public static final int TX_REQUIRED = 2;
    public static final int TX_SUPPORTS = 3;
    public static final int TX_REQUIRES_NEW = 4;
    public static final int TX_MANDATORY = 5;

    public static final int TRANSACTION_READ_UNCOMMITTED = 1;
    public static final int TRANSACTION_READ_COMMITTED = 2;
    public static final int TRANSACTION_REPEATABLE_READ = 4;
    public static final int TRANSACTION_SERIALIZABLE = 8;

    public static final int CLIENT_IDENTITY = 0;
    public static final int SPECIFIED_IDENTITY = 1;
    public static final int SYSTEM_IDENTITY = 2;

    private transient Method _method;
    private int _transactionAttribute;
    private int _isolationLevel;
    private int _runAsMode;
    private Identity _runAsIdentity;

    public ControlDescriptor()
    {
    }

    public ControlDescriptor(Method method)
    {
        _method = method;
    }

    public Method getMethod() { return _method; }
    public int getTransactionAttribute() { return _transactionAttribute; }
    public void setTransactionAttribute(int attribute) { _transactionAttribute = attribute; }
    public int getIsolationLevel() { return _isolationLevel; }
    public void setIsolationLevel(int level) { _isolationLevel = level; }
    public int getRunAsMode() { return _runAsMode; }
    public void setRunAsMode(int mode) { _runAsMode = mode; }
    public Identity getRunAsIdentity() { return _runAsIdentity; }
    public void setRunAsIdentity(Identity identity) { _runAsIdentity = identity; }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        SerializedMethod.write(out, _method);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        _method = SerializedMethod.read(in);
    }
}
