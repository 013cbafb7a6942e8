package com.sybase.CORBA.idl;
import com.sybase.jaguar.Admin.SAFadm.SAFadm;
import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JRole;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.UpdateError;
import com.sybase.jaguar.util.JException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 ** public API for accessing repository and associated translation machinery.
 **/

public class RepositoryImpl {

static private String _jagdir = "..";
static private String _serverName = "";
static private String _repdir = "../Repository";

static Difftable _diffs = new Difftable();

/**
 * Static, so every instance shares this cache.
 */
static private Hashtable _cache = new Hashtable();

private String getIds(InterfaceDef def, String ids) throws Exception {
    String id = def.id(Definition._options);
    // Ids are kept once each, comma-joined, with this interface before its bases, e.g. "A" then
    // base "B" gives "A,B".
    if (ids.indexOf(id) == -1) {
      if (!ids.equals("")) ids += ",";
      ids += id;
    }
    List list = def._inherits;
    while (!list.isEmpty()) {
      Definition obj = (Definition)list.head();
      InterfaceDef idef = obj.getInterfaceDef(def);
      ids = getIds(idef, ids);
      list = list.tail();
    } 
    return ids;
}

/**
 ** set the default storage property when none is given.
 **/
private void setStorage(String name, Properties props) {
    // Only an absent or blank storage setting is replaced; the table is "ps_" followed by
    // afterLastSlash(name).
    if (props.getProperty("com.sybase.jaguar.component.storage", "").trim().equals("")) {
      String storage = "CtsComponents/JdbcStorage";
      String cache = "JavaCache";
      String table = "ps_" + afterLastSlash(name);
      props.put("com.sybase.jaguar.component.storage",
        storage + "(cache=" + cache + ",table=" + table + ")");
    }
}

private List getKeys(Properties props) {
    String remote = props.getProperty("com.sybase.jaguar.component.remote", "");
    if (!remote.equals("")) {
      // Without a remote property there are no keys; the keys name defaults to the remote name
      // plus "Keys", e.g. "M::R" gives "M::RKeys".
      String keys = props.getProperty("com.sybase.jaguar.component.keys", remote + "Keys");
      Dependency.lazyIDL(keys);
      Definition def = Definition.namesGet(keys);
      // One element if the definition exists, otherwise empty.
      if (def != null) return new List(def, List.EMPTY);
    }
    return List.EMPTY;
}

private List getList(Properties props) {
    String remote = props.getProperty("com.sybase.jaguar.component.remote", "");
    if (!remote.equals("")) {
      String listName = props.getProperty("com.sybase.jaguar.component.list", remote + "List");
      Dependency.lazyIDL(listName);
      Definition def = Definition.namesGet(listName);
      if (def != null) return new List(def, List.EMPTY);
    }
    return List.EMPTY;
}

private String removeFlag(String flag, String flags) {
    // Only an occurrence preceded by a comma is removed, and only the first one, so a flag at the
    // very start stays; e.g. flag "b" in "a,b,c" gives "a" + ",c" = "a,c".
    int index = flags.indexOf("," + flag);
    if (index != -1) {
      flags = flags.substring(0, index) + flags.substring(index + flag.length() + 1);
    }
    return flags;
}

/**
 ** define an empty interface (name) unless one already exists.
 **/
private void deriveInterface(String name, String doc) throws UpdateError {
    Dependency.lazyIDL(name, true);
    Definition def = Definition.namesGet(name);
    // a definition that differs only in case does not count
    if (def != null && name != null && def.globalName() != null
        && name.equalsIgnoreCase(def.globalName()) && !name.equals(def.globalName()))
      def = null;
    if (def == null) {
      // "M::I" gives the simple name "I", defined as "interface I {};".
      int colons = name.lastIndexOf("::");
      String simple = colons == -1 ? name : name.substring(colons + 2);
      // doc must not be null; a non-empty doc becomes a comment block ahead of the interface.
      if (!doc.equals("")) doc = "/**\n ** " + doc + ".\n **/\n";
      defineIDL(name, doc + "interface " + simple + " {};");
      return;
    }
    // An existing interface is left as it is; any other kind of definition under this name is an
    // error.
    if (!(def instanceof InterfaceDef)) {
      throw new UpdateError("derive: " + name + ErrorMessage.getString("JAGNOIN")
        + def.kind() + ")");
    }
}

private UpdateError cannotWrite(FileNotFoundException e, String file) {
    String msg = e.toString();
    try {
      // the file is readable, so writing failed on permissions
      new FileInputStream(file).close();
      msg = "cannot update " + file + " - check file permissions. " + e.getMessage();
    } catch (Exception ex) {}
    return new UpdateError(msg);
}

private void mkdirs(String path) throws IOException {
    int slash = path.lastIndexOf(File.separator);
    // A separator at index 0 means the parent is the root, which is not created.
    if (slash != 0) {
      String dir = path.substring(0, slash);
      new File(dir).mkdirs();
    }
}

private String mkfile(String path) throws IOException {
    String file = path.replace('/', File.separatorChar);
    mkdirs(file);
    return file;
}

/**
 ** map a repository file name to its canonical path,
 ** creating the parent directories.
 **/
private String locate(String name) throws IOException {
    // Absolute paths are returned unchanged and no directories are created for them.
    if (new File(name).isAbsolute()) return name;
    String file = name.replace('\\', '/');
    // The "cpplib/" prefix is seven characters; stripping it lets those names fall through to the
    // rules below.
    if (file.startsWith("cpplib/")) file = file.substring(7);
    String lower = file.toLowerCase();
    String path;
    if (file.equals("afconfig.dat")) {
      if (System.getProperty("os.name").startsWith("Windows"))
        path = _jagdir + "/ini/afconfig.dat";
      else
        path = _jagdir + "/config/afconfig.dat";
    } else if (!file.startsWith("java/classes") && !file.startsWith("html/classes")) {
      if (file.indexOf("WEB-INF") != -1) {
        path = _jagdir + "/Repository/" + file;
      } else if (file.endsWith(".class")) {
        path = _jagdir + "/html/classes/" + file;
      } else if (!lower.endsWith(".dll") && !lower.endsWith(".so") || lower.indexOf('/') != -1) {
        // A relative file whose name begins with a digit is kept per server under tmpgen; any
        // other goes under the repository directory.
        if (file.length() > 0 && Character.isDigit(file.charAt(0)))
          path = _jagdir + "/tmpgen/" + _serverName + "/" + file;
        else
          path = _repdir + "/" + file;
      } else {
        path = _jagdir + "/cpplib/" + file.substring(file.lastIndexOf('/') + 1);
      }
    } else {
      path = _jagdir + "/" + file;
    }
    String local = path.replace('/', File.separatorChar);
    mkfile(local);
    // Relative roots such as ".." are resolved against the working directory here.
    return new File(local).getCanonicalPath();
}

/**
 ** return components in (name).
 **/
private List listComponents(String kind, String name) throws Exception {
    if (kind.equals("Component")) {
      // ***** listing components in a single component means DOING NOTHING *****
      return new List(name, List.EMPTY); 
    } else if (kind.equals("WebApplication")) {
      // construct the list of web components
      String dir = _repdir + File.separator +
                   "Servlet" + File.separator + name;
      String[] props = new File(dir).list(new PropsFilter());
      // File.list returns null when the directory is absent, which is treated as no entries.
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=0; i<props.length; i++) {
        String app = props[i];
        // Drops the last six characters of the file name to get the entry name.
        app = app.substring(0, app.length() - 6);
        list = new List("Servlet/" + name + "/" + app, list);
      }
      return List.reverse(list);
    } else if (kind.equals("Application")) {
      List list = List.EMPTY;
      Properties props = loadProps("Application", name);
      List pkgs = getPropertyAsList(props, "com.sybase.jaguar.application.packages");
      List webs = getPropertyAsList(props, "com.sybase.jaguar.application.webapplications");
      List clients = getPropertyAsList(props, "com.sybase.jaguar.application.clientapplications");
      for (List keys = pkgs; !keys.isEmpty(); keys = keys.tail()) {
        String item = (String)keys.head();
        list = List.append(listComponents("Package", item), list);
      }
      for (List keys = webs; !keys.isEmpty(); keys = keys.tail()) {
        String item = (String)keys.head();
        list = List.append(listComponents("WebApplication", item), list);
      }
      for (List keys = clients; !keys.isEmpty(); keys = keys.tail()) {
        String item = (String)keys.head();
        // No branch handles "ClientApplication", so these entries add nothing.
        list = List.append(listComponents("ClientApplication", item), list);
      }
      return List.reverse(list);
    } else if (kind.equals("Servlet")) {
      return new List("Servlet/" + name, List.EMPTY);
    } else if (kind.equals("Package")) {
      // construct the list of components
      String dir = _repdir + File.separator +
                   "Component" + File.separator + name;
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=0; i<props.length; i++) {
        String app = props[i];
        app = app.substring(0, app.length() - 6);
        list = new List(name + "/" + app, list);
      }
      return List.reverse(list);
    } else if (kind.indexOf("*Package") != -1) {
      // return list of Package components
      String dir = _repdir + File.separator + "Package";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=props.length-1; i>=0; i--) {
        String comp = props[i];
        list = List.append(listComponents("Package", comp.substring(0, comp.length() - 6)), list);
      }
      return list;
    } else if (kind.indexOf("*Servlet") != -1) {
      // return list of Servlet components
      String dir = _repdir + File.separator + "Servlet";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=0; i<props.length; i++) {
        String app = props[i];
        app = app.substring(0, app.length() - 6);
        list = new List("Servlet/" + app, list);
      }
      return List.reverse(list);
    } else if (kind.indexOf("*WebApplication") != -1) {
      // return list of WebApplication components
      String dir = _repdir + File.separator + "WebApplication";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=props.length-1; i>=0; i--) {
        String comp = props[i];
        list = List.append(listComponents("WebApplication", comp.substring(0, comp.length() - 6)), list);
      }
      return list;
    } else if (kind.indexOf("*Application") != -1) {
      // return list of Application components
      String dir = _repdir + File.separator + "Application";
      String[] props = new File(dir).list(new PropsFilter());
      if (props == null) props = new String[0];
      List list = List.EMPTY;
      for (int i=props.length-1; i>=0; i--) {
        String comp = props[i];
        list = List.append(listComponents("Application", comp.substring(0, comp.length() - 6)), list);
      }
      return list;
    }
    // return empty list for all other cases
    return List.EMPTY;
}

private List getPropertyAsList(Properties props, String key) {
  List list = List.EMPTY;
  // Both ';' and ',' separate items; items are trimmed and blanks skipped, so "A; B,,C " gives A,
  // B, C in that order, and a missing key gives an empty list.
  String source = props.getProperty(key, "").
  replace(';', ',');
  while (true) {
    String item;
    int comma = source.indexOf(',');
    if (comma == -1) {
       item = source;
       source = "";
    } else {
      item = source.substring(0, comma);
      source = source.substring(comma+1);
    } 
    item = item.trim();
    if (item.length() == 0) {
      // A blank item with text still to come is skipped; a blank at the end stops the loop.
      if (source.equals("")) break;
      else continue;
    }
    list = new List(item, list);
  }
  return List.reverse(list);
}

/**
 * for the specified component name, compute the list of its reachable
 * interfaces. Also computed is a list of errors discovered.
 *
 * @param cname component name
 * @param props the component properties
 * @return list of (InterfaceDef)s
 */
private List listInterfaces(String cname, 
  Properties props, Vector errors) throws Exception {
  return listInterfaces(cname, props, "interfaces", errors);
}

/**
 * for the specified component name, compute the list of its reachable
 * home interfaces. Also computed is a list of errors discovered.
 *
 * @param cname component name
 * @param props the component properties
 * @return list of (InterfaceDef)s
 */
private List homeInterfaces(String cname, 
  Properties props, Vector errors) throws Exception {
  return listInterfaces(cname, props, "home", errors);
}


/**
 * for the specified component name, compute the list of its reachable
 * interfaces. Also computed is a list of errors discovered.
 *
 * @param cname component name
 * @param props the component properties
 * @param propKey the property key (eg "interfaces"/"home") for component
 * @return list of (InterfaceDef)s
 */
private List listInterfaces(String cname, 
  Properties props, String propKey, Vector errors) throws Exception {
  // each element is an InterfaceDef
  List iface = List.EMPTY;
  // maintain a table to prevent duplicates
  Hashtable table = new Hashtable();
  // for each published interface (generates errors)
  List keys = getPropertyAsList(props, 
    "com.sybase.jaguar.component." + propKey);
  while (!keys.isEmpty()) {
    // get the interface name
    String iname = (String)keys.head();
    // find its definition
    Dependency.lazyIDL(iname);
    Definition def = Definition.namesGet(iname);
    if (def != null && !(def instanceof InterfaceDef))
       def = null;
    // A missing name or a non-interface definition is reported once, however often it is listed.
    if (def == null) {
      String msg = "Unknown interface '" + iname + 
        "' for component " + cname;
      if (!errors.contains(msg)) errors.addElement(msg);
    } else if (table.get(iname) == null) {
      iface = new List(def, iface); 
      table.put(iname, def);
    }
    keys = keys.tail();
  }
  // for each reached interface, find other reached interfaces
  boolean grew = true;
  while (grew) {
    grew = false;
    List defs = iface;
    while (!defs.isEmpty()) {
      InterfaceDef def = (InterfaceDef)defs.head();
      List bases = def._inherits;
      while (! bases.isEmpty()) {
        InterfaceDef base = (InterfaceDef)bases.head();
        String basename = base.globalName();
        if (table.get(basename) == null) {
          table.put(basename, base);
          iface = new List(base, iface);
          grew = true;
        }
        bases = bases.tail();
      }
      defs = defs.tail();
    }
  }
  // Items were prepended, so reversing puts the published interfaces first, in property order.
  return List.reverse(iface);
}

/** 
 ** delete directory (dir).
 **/

private static void deleteDir(String dir) {
    File file = new File(dir);
    if (!file.exists()) return;
    String[] files = file.list();
    // An empty directory is deleted at once; otherwise its contents go first, as a non-empty
    // directory cannot be deleted.
    if (files.length == 0) {
      file.delete();
      return;
    }
    for (int i=0; i< files.length; i++) {
      String name = files[i];
      String path = dir + File.separator + name;
      file = new File(path);
      if (file.isFile()) {
        file.delete();
      } else {
        deleteDir(path);
      }
    }
    file = new File(dir);
    file.delete();
}

/** 
 * initialize state and prepare for null repository image.
 */
private void flush() {
    Preprocessor._include.clear();
    // Pending changes are rejected before the table is emptied; builtin and upgrade then fill the
    // cleared state.
    _diffs.rejectChanges();
    _diffs.clear();
    builtin();
    upgrade();
    _cache.clear();
}

/**
 ** save the implementation registration info of a Server, ConnCache or Role.
 **/
private void saveImplRepositoryProps(String kind, String name, Properties props) throws LookupError {
    // Only kinds reported by entityHasImplInfo are saved, and of those only Server, ConnCache and
    // Role; others return without writing.
    if (entityHasImplInfo(kind)) {
      try {
        SAFadm config = getConfigFile();
        JRepository repository = new JRepository(config);
        if (kind.equals("Server")) {
          JServer server = repository.getServer(name);
          // A missing server, cache or role is created, so this call both adds and updates.
          if (server == null) server = new JServer(name, repository, 0);
          saveServerProps(server, props, name);
          repository.saveConfig();
          return;
        }
        if (kind.equals("ConnCache")) {
          JConnectionCache cache = repository.getConnectionCache(name);
          if (cache == null) cache = new JConnectionCache(name, repository);
          saveConnectionCacheProps(cache, props, name);
          repository.saveConfig();
          return;
        }
        if (!kind.equals("Role")) return;
        // Security data is initialized before any role is read or created.
        repository.initSecurityComponent();
        JRole role = repository.getRole(name);
        if (role == null) role = new JRole(name, repository);
        saveRoleProps(repository, role, props, name);
        repository.saveConfig();
        return;
      } catch (DuplicateElementException e) {
        throw new LookupError(kind + " " + name + " - " + e.toString());
      } catch (JException e) {
        throw new LookupError(kind + " " + name + " - " + e.toString());
      }
    }
}

}
