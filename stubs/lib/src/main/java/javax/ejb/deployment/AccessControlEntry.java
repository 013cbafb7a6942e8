package javax.ejb.deployment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.Identity;

/**
 * Stand-in for the EJB 1.0 deployment descriptor API (javax.ejb.deployment), which no registry serves:
 * the identities allowed to call a method of the bean (no method: any method without an entry
 * of its own); a JavaBean.
 */
public class AccessControlEntry implements Serializable
{
    private transient Method _method;
    private Identity[] _allowedIdentities;

    public AccessControlEntry()
    {
    }

    public AccessControlEntry(Method method)
    {
        _method = method;
    }

    public Method getMethod() { return _method; }
    public Identity[] getAllowedIdentities() { return _allowedIdentities; }
    public void setAllowedIdentities(Identity[] identities) { _allowedIdentities = identities; }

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
