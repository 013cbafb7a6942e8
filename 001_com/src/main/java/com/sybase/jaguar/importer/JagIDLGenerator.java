package com.sybase.jaguar.importer;

import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.UpdateError;
import com.sybase.jaguar.util.JException;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Writes the IDL interface of a Java interface (an EJB home or remote interface) into the
 * repository's IDL files: module = the Java package, operations named as JIDLMethodNames names
 * the methods. Java types: primitives and String as IDL primitives, arrays as sequences, EJB
 * remote interfaces as their IDL interfaces, other classes as Java types by their class names;
 * the javax.ejb create, finder and remove exceptions as the CtsComponents ones. In an entity
 * bean's home, finders returning a Collection or Enumeration return the remote's List sequence.
 */
public class JagIDLGenerator extends JIDLGenerator
{
    private static final String[] PRIMITIVES = { "void", "void", "boolean", "boolean", "char", "char",
        "byte", "octet", "short", "short", "int", "long", "long", "long long", "float", "float",
        "double", "double" };

    private static final String[] EXCEPTIONS = { "javax.ejb.CreateException", "javax.ejb.FinderException",
        "javax.ejb.RemoveException" };

    protected boolean GENEJBHOMEINTERFACE = false;
    protected boolean GENEJBREMOTEINTERFACE = false;
    protected boolean ENTITYBEAN = false;

    /**
     * Methods of javax.ejb's interfaces: an interface method of one of their names is left out,
     * as the component's control interface gives the operation.
     */
    protected Method[] AllEJBMthds = null;

    private Class _class;
    private String _interfaceName;
    private String _moduleName = "";
    private Repository _repository;
    private String _remoteInterfaceClassName;
    private Vector _skippedMethodMsgs = new Vector();
    private String _finderMethods = "";
    private boolean _primaryKeysACollection = false;

    /**
     * The interface is the one setClassname gives; targetClasses is not read.
     */
    public JagIDLGenerator(Vector targetClasses)
    {
    }

    /**
     * The loader of the bean's archive, which loaded the interface. The IDL is written from the
     * interface's own classes, so it is not needed.
     */
    public void setClassLoader(ClassLoader loader) { }
    public void setClassname(Class javaInterface) { _class = javaInterface; }
    public void setIDLInterfaceName(String name) { _interfaceName = name; }
    public void setIDLModuleName(String name) { _moduleName = name; }
    public void setIDLRepository(Repository repository) { _repository = repository; }
    /**
     * The entity bean's primary key class. The key types come from the home's methods, so it is not
     * needed.
     */
    public void setPrimaryKeyClassName(String name) { }
    public void setRemoteInterfaceClassName(String name) { _remoteInterfaceClassName = name; }

    /**
     * The scoped name of the interface, e.g. "shop::Cart".
     */
    public String getInterfaceName()
    {
        return _moduleName.length() == 0 ? _interfaceName : _moduleName + "::" + _interfaceName;
    }

    /**
     * Why methods were left out, one message each.
     */
    public Vector getSkippedMethodMsgs() { return _skippedMethodMsgs; }

    /**
     * The entity home's finders as component method properties: "ejbFindByName(flags=pk)" for
     * one found, "(flags=ks)" for several.
     */
    public String getFinderMethodsStr() { return _finderMethods; }

    /**
     * The sequence of primary keys of the remote interface, "<remote>Keys".
     */
    public String getPrimaryKeysIDL()
    {
        return convertJavaPackage2IDLModule(_remoteInterfaceClassName) + "Keys";
    }

    /**
     * Whether the finders return a Collection (else an Enumeration).
     */
    public boolean isPrimaryKeysACollection() { return _primaryKeysACollection; }

    /**
     * Whether the repository holds the IDL definition (an interface when isInterface).
     */
    public boolean isIDLdefined(String name, boolean isInterface)
    {
        return _repository.exists(isInterface ? "Interface" : "Module", name);
    }

    protected void Generate() throws JException
    {
        Method[] methods = _class.getMethods();
        JIDLMethodNames names = new JIDLMethodNames(methods);
        StringBuffer body = new StringBuffer();
        _finderMethods = "";
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getDeclaringClass().getName().startsWith("javax.ejb."))
                continue;
            String name = names.getIDLMethodName(method);
            if (isEJBMethod(method.getName())) {
                _skippedMethodMsgs.addElement("Method " + method.getName() + " of " + _class.getName()
                    + " skipped: javax.ejb has a method of that name");
                continue;
            }
            try {
                StringBuffer op = new StringBuffer(type(method.getReturnType())).append(' ').append(name).append('(');
                Class[] types = method.getParameterTypes();
                for (int p = 0; p < types.length; p++)
                    op.append(p == 0 ? "" : ", ").append("in ").append(type(types[p])).append(" p").append(p + 1);
                op.append(')').append(raises(method.getExceptionTypes())).append(';');
                body.append("    ").append(op).append('\n');
            } catch (JException e) {
                _skippedMethodMsgs.addElement("Method " + method.getName() + " of " + _class.getName() + " skipped: "
                    + e.getMessage());
                continue;
            }
            if (GENEJBHOMEINTERFACE && ENTITYBEAN && method.getName().startsWith("find"))
                _finderMethods += (_finderMethods.length() == 0 ? "" : ",") + "ejb"
                    + name.substring(0, 1).toUpperCase() + name.substring(1)
                    + (isList(method.getReturnType()) ? "(flags=ks)" : "(flags=pk)");
        }
        define(getInterfaceName(), "interface " + _interfaceName + " {\n" + body + "};\n");
    }

    private boolean isEJBMethod(String name)
    {
        for (int i = 0; AllEJBMthds != null && i < AllEJBMthds.length; i++)
            if (AllEJBMthds[i] != null && AllEJBMthds[i].getName().equals(name)) return true;
        return false;
    }

    private boolean isList(Class type)
    {
        return type.getName().equals("java.util.Collection") || type.getName().equals("java.util.Enumeration");
    }

    /**
     * The IDL type of a Java type.
     */
    private String type(Class type) throws JException
    {
        if (type.isArray())
            return "sequence<" + type(type.getComponentType()) + ">";
        for (int i = 0; i < PRIMITIVES.length; i += 2)
            if (type.isPrimitive() && PRIMITIVES[i].equals(type.getName())) return PRIMITIVES[i + 1];
        if (type.getName().equals("java.lang.String"))
            return "string";
        if (GENEJBHOMEINTERFACE && ENTITYBEAN && isList(type)) {
            if (type.getName().equals("java.util.Collection"))
                _primaryKeysACollection = true;
            String remote = "::" + convertJavaPackage2IDLModule(_remoteInterfaceClassName);
            define(remote.substring(2) + "List", "typedef sequence<" + remote + "> "
                + getJavaClassName(_remoteInterfaceClassName) + "List;\n");
            return remote + "List";
        }
        if (implementsName(type, "javax.ejb.EJBObject"))
            return "::" + convertJavaPackage2IDLModule(type.getName());
        if (type.getName().indexOf('.') == -1)
            throw new JException("class " + type.getName() + " of the default package has no IDL type");
        return type.getName();
    }

    private static boolean implementsName(Class type, String name)
    {
        if (type == null) return false;
        if (type.getName().equals(name)) return true;
        Class[] interfaces = type.getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
            if (implementsName(interfaces[i], name)) return true;
        return implementsName(type.getSuperclass(), name);
    }

    private static String raises(Class[] exceptions)
    {
        String raises = "";
        for (int i = 0; i < exceptions.length; i++)
            for (int e = 0; e < EXCEPTIONS.length; e++) {
                String idl = "CtsComponents::" + getJavaClassName(EXCEPTIONS[e]);
                if (implementsName(exceptions[i], EXCEPTIONS[e]) && raises.indexOf(idl) == -1)
                    raises += (raises.length() == 0 ? "" : ", ") + idl;
            }
        return raises.length() == 0 ? "" : " raises (" + raises + ")";
    }

    /**
     * Writes the definition of a scoped name, inside its modules, as its repository IDL file.
     */
    private void define(String name, String text) throws JException
    {
        String[] scopes = name.split("::");
        for (int i = scopes.length - 2; i >= 0; i--)
            text = "module " + scopes[i] + " {\n" + text + "};\n";
        try {
            _repository.put("IDL/" + name.replace("::", "/") + ".idl", 0, text.getBytes("UTF-8"), false);
        } catch (UpdateError ue) {
            throw new JException(ue.reason);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new JException(e.toString());
        }
    }
}
