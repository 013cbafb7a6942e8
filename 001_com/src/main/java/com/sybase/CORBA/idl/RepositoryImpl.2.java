package com.sybase.CORBA.idl;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.UpdateError;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class RepositoryImpl
{
  private static String _jagdir = "..";
  private static String _serverName = "";
  private static String _repdir = "../Repository";
  private static String _webappdir = "WebApplication";
  private static String _workDir = "work";
  /**
   * Records definitions changed during an IDL parse, so they can be accepted or rejected together.
   */
  static Difftable _diffs = new Difftable();
  private static java.util.Hashtable _cache = new java.util.Hashtable();
  /**
   * Every instance shares this one lock, which serializes access to the Definition tables and
   * storage.
   */
  private static Object _lock = new Integer(0);

  public void define(String kind, String name, Property [] props)
  throws UpdateError
  {
    boolean activate = true;
    String app = "";
    new String(name);
    // A leading "!" stores the definition without activating it. For example, "!Component" is
    // saved as "Component".
    if (kind.startsWith("!")) {
      kind = kind.substring(1);
      activate = false;
    }
    if (kind.equals("WebApplication") || kind.equals("Package")) {
      String [] names = splitName(kind, name);
      app = names[0];
      name = names[1];
    }
    checkUpdate(kind, name);

    Properties it = Props.convert(props);
    String lcKind = kind.toLowerCase();
    // For example, kind "Component" gives the key "com.sybase.jaguar.component.name".
    it.put("com.sybase.jaguar."+lcKind+".name", name);

    // directly store components into the cache
    if (kind.equals("Component")) {
        // The key "Component/<name>" matches the one remove() clears. This runs outside _lock and
        // before the save.
        _cache.put("Component/"+name, it);
        deriveComponentStuff(it);
    }

    try {
      synchronized (_lock) {
        if (kind.equals("Module")) {
          Dependency.lazyIDL(name);
          Definition def = Definition.namesGet(name);
          if (def == null) {
            throw new LookupError(kind+" "+name);
          }
          setProperty(def, "tlbid",
                      it.getProperty("com.sybase.jaguar.module.com.tlbid", ""));
          setProperty(def, "javaPackage",
                      it.getProperty("com.sybase.jaguar.module.java.package", ""));
          generateIDL(def);
          return;
        } else if ("Interface,Sequence,Structure,Union".indexOf(kind) != -1) {
          Dependency.lazyIDL(name);
          Definition def = Definition.namesGet(name);
          if (def != null) {
            if (kind.equals(def.kind())) {
              String lcDef = def.kind().toLowerCase();
              setProperty(def, "progid",
                          it.getProperty("com.sybase.jaguar."+lcDef+".com.progid", ""));
              setProperty(def, "iid",
                          it.getProperty("com.sybase.jaguar."+lcDef+".com.iid", ""));
              setProperty(def, "clsid",
                          it.getProperty("com.sybase.jaguar."+lcDef+".com.clsid", ""));
              generateIDL(def);
              return;
            }
          }
          throw new LookupError(kind+" "+name);
        } else if (kind.equals("Method")) {
          // The name is "component/method", split at the last '/'. For example, "pkg/Comp/foo"
          // gives component "pkg/Comp" and method "foo".
          int pos = name.lastIndexOf('/');
          if (pos == -1) {
            throw new LookupError("define: " + ErrorMessage.getString("JAGRIBN") + name);
          }
          String inter = name.substring(0, pos);
          String method = name.substring(pos + 1);
          Properties comp = loadProps("Component", inter);
          MethodProps.setMethod(comp, method, it);
          // From here on the owning component is saved as a whole.
          kind = "Component";
          name = inter;
          it = comp;
        } else if (kind.indexOf("EjbReference") != -1 ||
                   kind.indexOf("EnvEntry") != -1 ||
                   kind.indexOf("ResReference") != -1 ||
                   kind.indexOf("WebResource") != -1 ||
                   kind.indexOf("SecurityConstraint") != -1) {
          // The entry's own name key must not be merged into the owning entity's properties.
          it.remove("com.sybase.jaguar."+lcKind+".name");
          // kind is split into the owning kind and the entry kind. The entry is merged into the
          // owner's properties, which are then saved in its place.
          String [] arr = splitName(kind);
          String main = arr[0];
          String sub = arr[1];
          arr = splitName(main, name);
          String comp = arr[0];
          String entry = arr[1];
          Properties mainProps = loadProps(main, comp);
          ComplexProps.define(mainProps, main, getJaguarProp(sub), entry, it);
          kind = main;
          name = comp;
          it = mainProps;
        }
        saveProps(kind, name, it, activate);

        // Application properties are updated only when the name came app-qualified.
        if (! app.equals("")) {
          updateAppProps(kind, name, app, activate);
        }
      }
    }
    catch (LookupError le) {
      // Lookup failures reach callers as UpdateError carrying the same reason.
      throw new UpdateError(le.reason);
    }
    catch (UpdateError ue) {
      throw ue;
    }
    catch (java.lang.Throwable t) {
      t.printStackTrace();
      throw new UpdateError("define " + kind + " " + name + ": " + t.toString());
    }
  }


  public boolean exists(String kind, String name)
  {
    boolean exists = true;

    try {
      if (kind.equals("Method")) {
        int pos = name.lastIndexOf('/');
        if (pos == -1) {
          exists = false;
        } else {
          String[] opers = operations(name.substring(0, pos));
          // For example, "Comp/Foo" gives the tail "::foo", which matches an operation
          // "Mod::Intf::Foo" case-insensitively.
          String tail = "::"+name.substring(pos+1).toLowerCase();
          exists = false;
          for (int i = 0; i < opers.length; i++) {
            if (opers[i].toLowerCase().endsWith(tail)) {
              exists = true;
              break;
            }
          }
        }
      } else {
        // A name containing "::" is treated as an IDL scope, whatever the kind.
        if ("Module,Interface".indexOf(kind) != -1 ||
            name.indexOf("::") != -1) {
          lookupIDL(name);
        } else {
          lookup(kind, name);
        }
      }
    } catch (LookupError le) {
      // exists() reports a lookup failure as false instead of throwing.
      exists = false;
    }

    return exists;
  }


  public Property [] lookup(String kind, String name)
  throws LookupError
  {
    try {
      synchronized (_lock) {
        if (kind.equals("Module")) {
          Dependency.lazyIDL(name);
          Definition def = Definition.namesGet(name);
          if (def == null) throw new LookupError(name);
          Properties it = new Properties();
          it.put("com.sybase.jaguar.module.name", def.globalName());
          it.put("com.sybase.jaguar.module.com.tlbid", getProperty(def, "tlbid"));
          it.put("com.sybase.jaguar.module.java.package", getProperty(def, "javaPackage"));
          return Props.convert(it);
        } else if ("Interface,Sequence,Structure,Union".indexOf(kind) != -1) {
            Dependency.lazyIDL(name);
            Definition def = Definition.namesGet(name);
            if (def != null) {
              if (kind.equals(def.kind())) {
                Properties it = new Properties();
                String lcDef = def.kind().toLowerCase();
                it.put("com.sybase.jaguar."+lcDef+".name", def.globalName());
                it.put("com.sybase.jaguar."+lcDef+".com.clsid", getProperty(def, "clsid"));
                it.put("com.sybase.jaguar."+lcDef+".com.iid", getProperty(def, "iid"));
                it.put("com.sybase.jaguar."+lcDef+".com.progid", getProperty(def, "progid"));
                return Props.convert(it);
              }
            }
            throw new LookupError(name);
        } else if (kind.equals("Method")) {
          int pos = name.lastIndexOf('/');
          if (pos == -1) {
            throw new LookupError("lookup: " + ErrorMessage.getString("JAGRIBN") + name);
          }
          String inter = name.substring(0, pos);
          String method = name.substring(pos + 1);
          Properties comp = loadProps("Component", inter);
          return Props.convert(MethodProps.getMethod(comp, method));
        } else if (kind.indexOf("EjbReference") != -1 ||
                 kind.indexOf("EnvEntry") != -1 ||
                 kind.indexOf("ResReference") != -1 ||
                 kind.indexOf("WebResource") != -1 ||
                 kind.indexOf("SecurityConstraint") != -1) {
            String [] arr = splitName(kind);
            String main = arr[0];
            String sub = arr[1];
            arr = splitName(main, name);
            String comp = arr[0];
            String entry = arr[1];
            Properties props = loadProps(main, comp);
            String jagProp = getJaguarProp(sub);
            return Props.convert(ComplexProps.lookup(
                                   props.getProperty("com.sybase.jaguar."+main.toLowerCase()+"."+jagProp, ""),
                                   entry, jagProp));
        } else {
          // Only the second part of the split name is used as the storage key.
          if (kind.equals("Package") || kind.equals("WebApplication")) {
            String [] names = splitName(name);
            name = names[1];
          }
          return Props.convert(loadProps(kind, name));
        }
      }
    }
    catch (LookupError le) {
      throw le;
    }
    catch (java.lang.Throwable t) {
      t.printStackTrace();
      throw new LookupError("lookup " + kind + " " + name +
                            ": " + t.toString());
    }
  }


  public void remove(String kind, String name)
  throws UpdateError
  {
    if (kind.indexOf("EjbReference") != -1 ||
        kind.indexOf("EnvEntry") != -1 ||
        kind.indexOf("ResReference") != -1 ||
        kind.indexOf("WebResource") != -1 ||
        kind.indexOf("SecurityConstraint") != -1) {
      String [] arr = splitName(kind);
      String main = arr[0];
      String sub = arr[1];
      arr = splitName(main, name);
      String comp = arr[0];
      String entry = arr[1];
      try {
        Properties props = loadProps(main, comp);
        ComplexProps.remove(props, main, getJaguarProp(sub), entry);
        kind = main;
        name = comp;
        saveProps(kind, name, props, true);
        return;
      }
      catch (LookupError le) {
        le.printStackTrace();
        throw new UpdateError("remove " + kind + " " + name +
                              ": " + le.toString());
      }
    }
    boolean depend = false;
    checkUpdate(kind, name);
    try {
      name = scope2slash(name);
      List deps;
      if (kind.equals("Application")) {
        deps = getModinAppasList(kind, name);
      } else {
        deps = Storage.expand(kind, name);
      }
      // Each dependent holds its kind in dep[0] and its name in dep[2].
      while (! deps.isEmpty()) {
        String [] dep = (String [])deps.head();
        if (kind.equals("Application")) {
          // depend is recomputed only for Application. For other kinds it stays false, so every
          // expanded dependent is removed first.
          depend = checkShared(dep[0],dep[2],name);
        }
        if (! depend) {
          remove(dep[0],dep[2]);
        }
        deps = deps.tail();
      }

      boolean shared = false;
      // A shared Package, WebApplication or ClientApplication stays in storage and in the cache.
      if (kind.equals("Package") || kind.equals("WebApplication") || kind.equals("ClientApplication")) {
        shared = checkShared(kind,name,"");
      }

      if (! shared) {
        synchronized (_lock) {
          Storage.remove(kind, name);
          // Without the empty-name check, deleteDir would target the whole Component directory,
          // and at 304 the whole WebApplication directories.
          if (kind.equals("Package") && !name.equals("")) {
            deleteDir(_repdir + "/Component/" + name);
          } else if (kind.equals("WebApplication") && !name.equals("")) {
            deleteDir(_repdir + File.separator + "Servlet" + File.separator + name);
            deleteDir(_repdir + File.separator + _webappdir + File.separator + name);
            deleteDir(_jagdir + File.separator + _workDir + File.separator + _serverName + File.separator + "Servlet" + File.separator + "WebApp-" + name);
          }
          removeImplRepositoryEntities(kind, name);
        }
        String fullName = kind+"/"+name;
        _cache.remove(fullName);
      }
    }
    catch (UpdateError ue) {
      throw ue;
    }
    catch (java.lang.Throwable t) {
      t.printStackTrace();
      throw new UpdateError("remove " + kind + " " + name +
                            ": " + t.toString());
    }
  }

  public void saveIDL(boolean reload)
  throws UpdateError
  {
  }

  public void defineIDL(String scope, String text)
  throws UpdateError
  {
    boolean success = false;
    Definition depend = null;

    checkUpdate("Module", scope);

    synchronized(_lock) {
      // Accepting here empties the change set, so _diffs.changes() after parsing lists only what
      // this call's parse touched.
      _diffs.acceptChanges();
      try {
	Options options = Definition._options;
	String fullscope = scope;

	Dependency.lazyIDL(scope, true);
	String scopeName = Definition.parent(scope);

	Definition interDef = Definition.namesGet(scopeName);
	if (interDef != null && interDef instanceof InterfaceDef) {

	  Definition oldMember = Definition.namesGet(scope);
	  Update update = new Update(text);

	  // replace the old member with the new text, or drop it when the text asks for removal
	  if (oldMember != null) {
	    List members = List.EMPTY;
	    // Members are prepended and then reversed, which keeps the original order with the
	    // replacement in the old member's place.
	    for (List p = interDef._members; !p.isEmpty(); p=p.tail()) {
	      Definition def = (Definition)p.head();
	      if (def == oldMember) {
                if (text.indexOf("<!-- removeIDL -->") == -1)
                  members = new List(update, members);
              } else {
                members = new List(def, members);
	      }
	    }
	    interDef._members = List.reverse(members);
	  } else if (text.indexOf("<!-- removeIDL -->") == -1) {
	    interDef._members = List.append(interDef._members, new List(update, List.EMPTY));
	  }

	  // regenerate the containing interface with the new member as IDL text
	  StringWriter writer = new StringWriter();
	  // These flags live on the shared Definition._options, so each one set here is reset after
	  // generating. Other calls such as lookupIDL reuse the same object.
	  options.idl = true;
	  options.entityFiles = true;
	  options.scopedNames = true;
	  options.cw = new CodeWriter(options, writer);
	  options.generator = new IDLGenerator();
          options.resolve = false;
	  interDef.generate(options);
          options.resolve = true;
	  options.cw.close();
	  options.cw = null;
	  options.generator = null;
	  options.scopedNames = false;
	  options.entityFiles = false;
	  options.idl = false;

	  writer.flush();
	  // Clearing scope means the module-wrapping loop below adds nothing, because the regenerated
	  // interface text already uses scoped names. The parse then runs in the interface's own
	  // scope.
	  scope = "";
	  text = writer.toString();
	  fullscope = scopeName;
	} else {
	  depend = Definition.namesGet(scope);
          if (depend != null && !depend.isInterface()) {
            depend = null;
          }
	}

	// wrap the text in the module declarations of the enclosing scopes
	if (fullscope.startsWith("::")) fullscope = fullscope.substring(2);
	// If scoped(scope) yields "::A::B::I", the loop gives pre "module A { module B { " and post "
	// }; };". The last segment gets no module of its own.
	String pre = "";
	String post = "";
	String scoped = scoped(scope);
	while (scoped.startsWith("::")) {
	  int mr = scoped.indexOf("::", 2);
	  if (mr == -1) break;
	  pre += "module " + scoped.substring(2, mr) + " { ";
	  post += " };";
	  scoped = scoped.substring(mr);
	}
        text = pre + text + post;
	StringReader reader = new StringReader(text);

	try {
          Preprocessor parser = new Preprocessor(options, fullscope, reader);
          new FileDef(parser.tokens());
        } catch (SyntaxError se) {
          System.out.println("IDL:\n");
          System.out.println(text);
          throw se;
        }
	// This is set right after parsing, so a failure while regenerating below still leads the
	// finally block to accept the parsed changes.
	success = true;
	Hashtable cleanUps = new Hashtable();

	// Only changed definitions under fullscope that are interfaces or sit at file or module level
	// get their own IDL. Nested ones and enumerators are written through their container.
	for (Enumeration e = _diffs.changes(); e.hasMoreElements(); ) {
	  Definition it = (Definition)e.nextElement();
	  Definition save = null;

	  // store the changed top-level definitions within the scope
	  if (it.globalName().startsWith(fullscope) &&
              !(it instanceof ModuleDef) &&
	      !(it instanceof Undefined) &&
              (it instanceof InterfaceDef ||
               it._scope == null ||
               it._scope instanceof FileDef ||
               it._scope instanceof ModuleDef) &&
              (! (it instanceof Enumerator))
	      ) {
	    generateIDL(it);
	    save = it._scope;
	  }
	  if (save == null) {
	    if (it instanceof ModuleDef) {
	      save = it;
	    }
	  }
	  if (save instanceof InterfaceDef)
	    save = save._scope;
	  // collect the enclosing modules to regenerate them afterwards
	  while (save instanceof ModuleDef) {
	    // Keying by global name means each enclosing module is regenerated once, however many of
	    // its children changed.
	    cleanUps.put(save.globalName(), save);
	    save = save._scope;
	  }
	}
	for (Enumeration e = cleanUps.elements(); e.hasMoreElements(); ) {
	  Definition it = (Definition)e.nextElement();
	  generateIDL(it);
	}
      }
      catch (java.lang.Throwable t) {
	t.printStackTrace();
	throw new UpdateError(t.toString());
      }
      finally {
	// The old interface's members are removed only after a successful parse. On failure every
	// recorded change is rolled back instead.
	if (success) {
	  if (depend != null) {
	    remove(depend._members);
	  }
	  _diffs.acceptChanges();
	} else {
	  _diffs.rejectChanges();
	}
      }
    }
  }

  public String lookupIDL(String scope)
  throws LookupError
  {
    String res = null;

    synchronized(_lock) {
      try {
	Definition def;
	Options options = Definition._options;

        options.resolve = false;

        Dependency.lazyIDL(scope);
        def = Definition.namesGet(scope);

        if (def == null) {
          throw new LookupError(scope);
        } else if (def instanceof ModuleDef) {
          Dependency.setMembers((ModuleDef)def, false);
        }

        StringWriter writer = new StringWriter();
        options.cw = new CodeWriter(options, writer);
        options.idl = true;
        options.scopedNames = true;
        options.generator = new IDLGenerator();
        def.generate(options);
        options.cw.close();
        options.generator = null;
        options.scopedNames = false;
        options.idl = false;

        writer.flush();
        res = writer.toString();
        // The result always starts with a newline. For example, "interface I{}" becomes
        // "\ninterface I{}".
        if (! res.startsWith("\n")) {
          res = "\n" + res;
        }

      }
      catch (LookupError le) {
        throw le;
      }
      catch (java.lang.Throwable t) {
       	t.printStackTrace();
	throw new LookupError(t.toString());
      }
      finally {
        // resolve is restored even when generation fails, because the options object is shared.
        Definition._options.resolve = true;
        System.gc();
      }
    }
    return res;
  }

  // removes the definition, regenerates its enclosing scope and purges the stored IDL
  public void removeIDL(String scope)
  throws UpdateError
  {
    checkUpdate("Module", scope);
    synchronized(_lock) {
      _diffs.acceptChanges();
      try {
        Dependency.lazyIDL(scope, true);
        Definition it = Definition.namesGet(scope);
        Definition interDef = null;
        if (it != null) {
          it.remove();
          interDef = it._scope;
          if (interDef == null) {
            String parent = Definition.parent(scope);
            if (! parent.equals("")) {
              Dependency.lazyIDL(parent);
              interDef = Definition.namesGet(scope);
            }
          }
	  // A definition at file level has no enclosing scope to regenerate.
	  if (interDef != null && interDef instanceof FileDef)
	    interDef = null;

          if (it instanceof ModuleDef) {
            String prefix = it.globalName() + "::";
            Vector list = new Vector();
            // Matching names are collected first and removed afterwards, so _names is not modified
            // while it is being enumerated.
            for (Enumeration e = Definition._names.elements();
                 e.hasMoreElements(); ) {
              Definition def = (Definition)e.nextElement();
              if (def.globalName().startsWith(prefix)) {
                list.addElement(def);
              }
            }
            for (int i = 0, len = list.size(); i < len; ++i) {
              Definition def = (Definition)list.elementAt(i);
              Definition._names.remove(Definition.namesKey(def.globalName()));
            }
            deleteDir(_repdir + "/IDL/" +
                      Definition.colons2("/", it.globalName()));
          }
          if (interDef != null) {
            interDef.generateIDL();
          }
        }
	// Stored IDL is purged unless the definition sat inside an interface, whose regenerated IDL
	// already leaves it out.
	if (interDef == null || ! interDef.isInterface()) {
	  Storage.removeIDL(scope);
	}
      }
      catch (UpdateError ue) {
	throw ue;
      }
      catch (java.lang.Throwable t) {
	t.printStackTrace();
	throw new UpdateError("removeIDL " + scope + ": " + t.toString());
      }
    }
  }

  public String [] interfaces(String name)
  throws LookupError
  {
    String [] ints = null;
    Vector errors = new Vector();

    synchronized (_lock) {
      try {
	Properties spec = loadProps("Component", name);

	List ids = getPropertyAsList(spec, "com.sybase.jaguar.component.ids");
	// If no ids are stored yet, they are derived from the component properties.
	if (ids.isEmpty()) {
	  // ids not stored yet - derive them from the component properties
	  deriveComponentStuff(spec);
	  ids = getPropertyAsList(spec, "com.sybase.jaguar.component.ids");
	}
	ints = new String[List.length(ids)];
	// i advances in the loop body, because the update clause walks the list.
	for (int i = 0; ! ids.isEmpty(); ids = ids.tail()) {
	  ints[i] = (String)ids.head();
	  ++i;
	}
	if (errors.size() != 0) throw new LookupError((String)errors.elementAt(0));
      }
      catch (LookupError le) {
	throw le;
      }
      catch (java.lang.Throwable t) {
	t.printStackTrace();
	throw new LookupError(t.toString());
      }
    }

    return ints;
  }

}
