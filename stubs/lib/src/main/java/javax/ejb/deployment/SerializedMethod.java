package javax.ejb.deployment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

/**
 * Part of the stand-in for the EJB 1.0 deployment descriptor API: a descriptor's method
 * (java.lang.reflect.Method is not serializable) written as its class, name and parameter types.
 */
final class SerializedMethod
{
    private SerializedMethod()
    {
    }

    static void write(ObjectOutputStream out, Method method) throws IOException
    {
        if (method == null) {
            out.writeObject(null);
            return;
        }
        Class[] types = method.getParameterTypes();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++)
            names[i] = types[i].getName();
        out.writeObject(method.getDeclaringClass().getName());
        out.writeObject(method.getName());
        out.writeObject(names);
    }

    /**
     * The method, looked up through the thread's context class loader; null when there was none
     * or its class is not found there.
     */
    static Method read(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        String className = (String)in.readObject();
        if (className == null)
            return null;
        String name = (String)in.readObject();
        String[] names = (String[])in.readObject();
        Method[] methods;
        try {
            methods = Class.forName(className, false, Thread.currentThread().getContextClassLoader()).getDeclaredMethods();
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            boolean same = methods[i].getName().equals(name) && types.length == names.length;
            for (int j = 0; same && j < types.length; j++)
                same = types[j].getName().equals(names[j]);
            if (same)
                return methods[i];
        }
        return null;
    }
}
