/*
 * Turns an EJB deployment descriptor into properties on a JComponent, in one of two passes chosen
 * by justread. The read pass, readComponentProps, sets no properties. It only walks the access
 * control entries and control descriptors to record role and run-as identity names in the shared
 * roles and identities tables. The write pass, any public setComponentProps overload, sets
 * component-wide properties directly and gathers per-method settings in _methodHash. It then
 * writes those settings as one methods property and copies the environment properties.
 */
package com.sybase.jaguar.importer;

import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.util.JException;

import java.lang.reflect.Method;
import java.security.Identity;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.deployment.AccessControlEntry;
import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.DeploymentDescriptor;
import javax.ejb.deployment.EntityDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.Name;

public class JEJBDescriptorReader implements JEJBProps {

  protected String name;
  protected JComponent jComp;
  protected DeploymentDescriptor dscrptor;
  protected Hashtable roles, identities;
  /**
   * True while the read pass runs, and starts true so nothing is written before a pass picks a
   * mode. Each setComponentProps(boolean) call overwrites it, and every property setter and both
   * table updates test it.
   */
  boolean justread = true;
  protected JIDLMethodNames mthdnames;

  protected ClassLoader _classloader;

  private void setIDLMethodName(Method methodobj) {
    // Stored in a field rather than passed along, because jCompsetProperty reads it later for the
    // same descriptor's method-level properties.
    idlmthdname = mthdnames.getIDLMethodName(methodobj);
  }

  /**
   * Holds the IDL name of the method from the last access control entry or control descriptor that
   * named a method. It is read only when that descriptor's Method is non-null, so it always
   * belongs to the current descriptor.
   */
  protected String idlmthdname;

  // Component-wide properties are set directly; method-level ones are collected
  // and written later by flushMethodProperties().
  private void jCompsetProperty(Method methodobj, String propname, String propval) throws JException {
    // In the read pass no property is written or collected at all.
    if (justread)
      return;
    if (methodobj == null)
      jComp.setProperty(propname, propval);
    else {
      // A method-level property is stored under its short key, e.g.
      // "com.sybase.jaguar.component.tx_type" becomes "tx_type", inside the entry for the current
      // IDL method name.
      String methodproperty = maptoMethodProperty(propname);
      addMethodProperty(idlmthdname, methodproperty, propval);
    }
  }

  /**
   * Maps each IDL method name to a Properties of short key to value, filled during the write pass
   * and read by flushMethodProperties.
   */
  protected Hashtable _methodHash = new Hashtable();

  private void addMethodProperty(String methodname, String propname, String propval) {
    JIDebug.logmsgL1("addMethodprop : methodname " + methodname + " propname " + propname + " propval " + propval);
    // A Properties is created only right before a value is put into it, so no entry is ever empty,
    // and makeString relies on that.
    if (_methodHash.get(methodname) == null)
      _methodHash.put(methodname, new Properties());
    Properties prop = (Properties) _methodHash.get(methodname);
    prop.put(propname, propval);
    return;
  }

  /**
   * Writes every collected method as name(key=value,...) joined by commas, e.g.
   * "foo(roles=admin,tx_type=requires),bar(runasmode=client)", with the trailing comma trimmed.
   * Does nothing when no component is attached or in the read pass.
   */
  private void flushMethodProperties() {
    // With no component there is nowhere to write, and in the read pass _methodHash holds nothing
    // from this pass.
    if (jComp == null || justread) {
      JIDebug.logmsgL3("flushMethodProps returning ");
      return;
    }
    String methodname;
    String allmethodproperties = "";
    for (Enumeration e = _methodHash.keys(); e.hasMoreElements();) {
      methodname = (String) e.nextElement();
      String methodprops = makeString((Properties) _methodHash.get(methodname));
      methodname = methodname + "(" + methodprops + ")";
      allmethodproperties = allmethodproperties + methodname + ",";
    }
    JIDebug.logmsgL3("allmethodprops " + allmethodproperties);
    // Removes the trailing comma, and an empty map still writes an empty string as the methods
    // property.
    if (allmethodproperties.length() > 0)
      allmethodproperties = allmethodproperties.substring(0, allmethodproperties.length() - 1);
    JIDebug.logmsgL3("ALL METHOD PROPS " + allmethodproperties);
    jComp.setProperty("com.sybase.jaguar.component.methods", allmethodproperties);
  }

  /**
   * Joins entries as key=value separated by commas, in Hashtable enumeration order, so the order
   * is not fixed.
   */
  private String makeString(Properties prop) {
    String key, val;
    String keyval = "";
    for (Enumeration e = prop.keys(); e.hasMoreElements();) {
      key = (String) e.nextElement();
      val = (String) prop.get(key);
      keyval = keyval + key + "=" + val + ",";
    }
    // Drops the trailing comma. The argument is never empty here, because addMethodProperty always
    // puts a value right after creating it.
    return keyval.substring(0, keyval.length() - 1);
  }

  /**
   * Only these five component properties have a per-method form. Any other name is returned
   * unchanged and stored under its full name.
   */
  private String maptoMethodProperty(String overallproperty) {
    if (overallproperty.equals("com.sybase.jaguar.component.runasmode"))
      return "runasmode";
    else if (overallproperty.equals("com.sybase.jaguar.component.runasidentity"))
      return "runasidentity";
    else if (overallproperty.equals("com.sybase.jaguar.component.roles"))
      return "roles";
    else if (overallproperty.equals("com.sybase.jaguar.component.tx_type"))
      return "tx_type";
    else if (overallproperty.equals("com.sybase.jaguar.component.iso_level"))
      return "iso_level";
    return overallproperty;
  }

  /**
   * roles and identities belong to the caller and receive names during the read pass. They are
   * keyed and valued by the same name.
   */
  public JEJBDescriptorReader(String name, DeploymentDescriptor dscrptor, Hashtable roles, Hashtable identities) {
    this.name = name;
    this.dscrptor = dscrptor;
    this.roles = roles;
    this.identities = identities;
  }

  public void setJComponent(JComponent jComp) {
    this.jComp = jComp;
  }

  public String getBeanName() {
    return name;
  }

  /**
   * Fills the caller's roles and identities tables only, and needs no JComponent.
   */
  public void readComponentProps() throws JException {
    setComponentProps(true);
  }

  /**
   * Attaches the component first, because jCompsetProperty and flushMethodProperties write to
   * jComp.
   */
  public void setComponentProps(JComponent jComp) throws JException {
    this.jComp = jComp;
    setComponentProps(false);
  }

  public void setComponentProps() throws JException {
    setComponentProps(false);
  }

  public void setClassLoader(ClassLoader classloader) {
    _classloader = classloader;
  }

  /**
   * Steps run in a fixed order. Component-wide properties come first, then access control and
   * control descriptors fill _methodHash. The flush writes it, and environment properties come
   * last, so a same-named environment entry overrides an earlier component-wide value.
   */
  private void setComponentProps(boolean justread) throws JException {
    this.justread = justread;
    String ret;
    jCompsetProperty(null, "com.sybase.jaguar.component.type", "ejb");
    // Entity beans are pooled, and their primary key class name is recorded. Any other descriptor
    // is cast to SessionDescriptor.
    if (dscrptor instanceof EntityDescriptor) {
      EntityDescriptor entitydsc = (EntityDescriptor) dscrptor;
      jCompsetProperty(null, "com.sybase.jaguar.component.pooling", "true");
      // Both branches set the same control value, so container-managed fields do not change the
      // result.
      if (entitydsc.getContainerManagedFields() != null)
        jCompsetProperty(null, "com.sybase.jaguar.component.control", "JaguarEJB::EntityBean");
      else
        jCompsetProperty(null, "com.sybase.jaguar.component.control", "JaguarEJB::EntityBean");

      jCompsetProperty(null, "com.sybase.jaguar.component.ejb.key", entitydsc.getPrimaryKeyClassName());
      jCompsetProperty(null, "com.sybase.jaguar.component.ejb.keys", "java.util.Enumeration");
    } else {
      SessionDescriptor sessiondsc = (SessionDescriptor) dscrptor;
      // A stateful bean gets no pooling, and its class is inspected for SessionSynchronization.
      if (sessiondsc.getStateManagementType() == sessiondsc.STATEFUL_SESSION) {
        jCompsetProperty(null, "com.sybase.jaguar.component.pooling", "false");
        String beanclass = dscrptor.getEnterpriseBeanClassName();
        Class b = null;
        try {
          // _classloader must be set through setClassLoader before a stateful bean is processed. A
          // class that cannot be found is only logged and treated as having no interfaces.
          b = _classloader.loadClass(beanclass);
        } catch (ClassNotFoundException x) {
          JIDebug.logmsgL3("Bean Class " + beanclass + " could not be loaded: " + x);
        }
        Class ifaces[] = (b != null) ? b.getInterfaces() : new Class[0];
        boolean interfaceFound = false;
        // Only interfaces declared directly by the bean class are checked, not those of
        // superclasses or superinterfaces. The result is logged, and both outcomes set the same
        // control value.
        for (int i = 0; i < ifaces.length; ++i) {
          if (ifaces[i].getName().equals("javax.ejb.SessionSynchronization"))
            interfaceFound = true;
        }
        if (interfaceFound) {
          JIDebug.logmsgL3("Bean Class " + beanclass + " supports SessionSynchronization");
          jCompsetProperty(null, "com.sybase.jaguar.component.control", "JaguarEJB::StatefulSessionBean");
        } else {
          JIDebug.logmsgL3("Bean Class " + beanclass + " does not support SessionSynchronization");
          jCompsetProperty(null, "com.sybase.jaguar.component.control", "JaguarEJB::StatefulSessionBean");
        }
      } else {
        // A stateless bean is marked stateless and pooled.
        jCompsetProperty(null, "com.sybase.jaguar.component.control", "JaguarEJB::StatelessSessionBean");;
        jCompsetProperty(null, "com.sybase.jaguar.component.stateless", "true");
        jCompsetProperty(null, "com.sybase.jaguar.component.pooling", "true");
      }
      // Session timeout is written as its decimal text, e.g. 300 becomes "300", for stateful and
      // stateless beans alike.
      ret = Integer.toString(sessiondsc.getSessionTimeout());
      jCompsetProperty(null, "com.sybase.jaguar.component.timeout", ret);
    }
    ret = dscrptor.getHomeInterfaceClassName();
    jCompsetProperty(null, "com.sybase.jaguar.component.ejb.home", dscrptor.getHomeInterfaceClassName());

    ret = dscrptor.getRemoteInterfaceClassName();
    jCompsetProperty(null, "com.sybase.jaguar.component.ejb.remote", dscrptor.getRemoteInterfaceClassName());

    // The naming binding is written only when the descriptor has a home name, and it is rendered
    // with Name.toString().
    Name homename = dscrptor.getBeanHomeName();
    if (homename != null) {
      jCompsetProperty(null, "com.sybase.jaguar.component.bind.naming", homename.toString());
    }

    boolean reent = dscrptor.isReentrant();
    if (reent) {
      jCompsetProperty(null, "com.sybase.jaguar.component.reentrant", "true");
    } else
      jCompsetProperty(null, "com.sybase.jaguar.component.reentrant", "false");

    jCompsetProperty(null, "com.sybase.jaguar.component.java.class", dscrptor.getEnterpriseBeanClassName());

    setAccessControlEntryProps();
    setControlDescriptorProps();
    flushMethodProperties();
    setEnvironmentProperties(dscrptor);
    return;
  }

  private void setEnvironmentProperties(DeploymentDescriptor dscrptor) throws JException {
    // A null environment leaves the component unchanged. Each entry becomes a component-wide
    // property under its own name.
    Properties props = dscrptor.getEnvironmentProperties();
    if (props == null)
      return;
    String name;
    for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
      name = (String) e.nextElement();
      jCompsetProperty(null, name, props.getProperty(name));
    }
    return;
  }

  private void setAccessControlEntryProps() throws JException {
    // A fresh name mapper is used for this walk, and IDL names come from it through
    // setIDLMethodName.
    mthdnames = new JIDLMethodNames();
    AccessControlEntry aces[] = dscrptor.getAccessControlEntries();
    // A null array or null entries are skipped, so an empty descriptor adds nothing.
    for (int i = 0; aces != null && i < aces.length; ++i) {
      if (aces[i] != null)
        setAccessControlEntryProps(aces[i]);
    }
    return;
  }

  private void setAccessControlEntryProps(AccessControlEntry ace) throws JException {
    Method methodobj = ace.getMethod();
    // An entry without a Method gives component-wide roles, so idlmthdname is not updated.
    if (methodobj != null)
      setIDLMethodName(methodobj);
    Identity rl[] = ace.getAllowedIdentities();
    String output = "";
    // With no allowed identities nothing is set, not even an empty roles value. An empty array, by
    // contrast, sets roles to "".
    if (rl == null)
      return;

    for (int i = 0; i < rl.length; ++i) {
      output = output + rl[i].getName() + ",";
      // Role names are gathered only in the read pass, and a name already in the table is not
      // added again.
      if (justread && roles.get(rl[i].getName()) == null) {
        JIDebug.logmsgL1("Adding role " + rl[i].getName());
        roles.put(rl[i].getName(), rl[i].getName());
      }
    }
    // Allowed identity names joined by commas, e.g. "admin,clerk". The last comma is trimmed when
    // rl holds at least one entry.
    jCompsetProperty(methodobj, "com.sybase.jaguar.component.roles", output.length() > 0 ? output.substring(0, output.length() - 1) : output);
    return;
  }

  private void setControlDescriptorProps() throws JException {
    // Builds a new mapper for the control descriptors, just as the access control walk did.
    mthdnames = new JIDLMethodNames();
    ControlDescriptor cds[] = dscrptor.getControlDescriptors();
    for (int i = 0; cds != null && i < cds.length; ++i) {
      if (cds[i] != null)
        setControlDescriptorProps(cds[i]);
    }
    return;
  }

  private void setControlDescriptorProps(ControlDescriptor cd) throws JException {
    Method methodobj = cd.getMethod();
    if (methodobj != null)
      setIDLMethodName(methodobj);
    // Each switch sets a property only for the constants it lists, and any other value leaves that
    // property unset. For a specified identity the run-as name is added only when present.
    switch (cd.getRunAsMode()) {
      case ControlDescriptor.CLIENT_IDENTITY:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.runasmode", "client");
      break;
      case ControlDescriptor.SPECIFIED_IDENTITY:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.runasmode", "specified");
      Identity runasidentity = cd.getRunAsIdentity();
      if (runasidentity != null) {
        jCompsetProperty(methodobj, "com.sybase.jaguar.component.runasidentity", runasidentity.getName());
      }
      break;
      case ControlDescriptor.SYSTEM_IDENTITY:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.runasmode", "system");
      break;
    }
    switch (cd.getIsolationLevel()) {
      case ControlDescriptor.TRANSACTION_READ_UNCOMMITTED:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.iso_level", "read_uncommitted");
      break;
      case ControlDescriptor.TRANSACTION_READ_COMMITTED:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.iso_level", "read_committed");
      break;
      case ControlDescriptor.TRANSACTION_REPEATABLE_READ:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.iso_level", "repeatable_read");
      break;
      case ControlDescriptor.TRANSACTION_SERIALIZABLE:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.iso_level", "serializable");
      break;
    }

    // The transaction attribute maps to a tx_type value. For example, TX_REQUIRED becomes
    // "requires", not "required".
    switch (cd.getTransactionAttribute()) {
    case ControlDescriptor.TX_NOT_SUPPORTED:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.tx_type", "not_supported");
      break;
    case ControlDescriptor.TX_BEAN_MANAGED:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.tx_type", "bean_managed");
      break;
    case ControlDescriptor.TX_REQUIRED:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.tx_type", "requires");
      break;
    case ControlDescriptor.TX_SUPPORTS:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.tx_type", "supports");
      break;
    case ControlDescriptor.TX_REQUIRES_NEW:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.tx_type", "requires_new");
      break;
    case ControlDescriptor.TX_MANDATORY:
      jCompsetProperty(methodobj, "com.sybase.jaguar.component.tx_type", "mandatory");
      break;
    }

    // Run-as identity names are recorded only in the read pass and only once per name, which
    // mirrors how roles are collected.
    if (cd.getRunAsMode() == ControlDescriptor.SPECIFIED_IDENTITY) {
      Identity id = cd.getRunAsIdentity();
      if (id != null && justread && identities.get(id.getName()) == null) {
        JIDebug.logmsgL1("Adding identity " + id.getName());
        identities.put(id.getName(), id.getName());
      }
    }
    return;
  }

}
