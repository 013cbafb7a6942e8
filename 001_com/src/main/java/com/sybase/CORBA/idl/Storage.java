/*
 * Keeps a directory-based repository under the root set by connect. Property entries are stored as
 * sorted key=value text files at <root>/<kind>/<name>.props, and IDL entities are stored as files
 * at <root>/IDL/<scoped path>.idl. define, lookup, remove and expand write, parse, delete and list
 * the property entries. defineIDL, lookupIDL, expandIDL and removeIDL do the same for the IDL
 * files. Lookups resolve each path segment case-insensitively through find. IDL reads go through
 * getReader, which records canonical paths in Preprocessor._include so that a file is handed out
 * only once until defineIDL clears its entry.
 */
package com.sybase.CORBA.idl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

class Storage {
  static String _repdir = ".";
  static String _idl = "IDL/";

  /**
   * Every later call builds its paths from _repdir when it runs, so the new root applies to all
   * calls made after this one.
   */
  static void connect(String repdir) {
    _repdir = repdir;
    _idl = _repdir + File.separator + "IDL" + File.separator;
  }

  /**
   * Turns a failure into a "not writable" error only when there is no exception or a
   * FileNotFoundException, and the file's parent directory exists. In any other case it returns
   * quietly, and the caller throws its own message.
   */
  private static void checkWritable(Throwable ex, String name)
    throws IOException
  {
    if ((ex == null || ex instanceof FileNotFoundException) &&
        new File(new File(name).getParent()).exists()) {
      throw new IOException(name + " is not writable");
    }
  }

  /**
   * Tries the exact path first, then scans the directory listing for a case-insensitive match. For
   * example, asking for "Foo.props" in a directory that holds "foo.props" returns that file. With
   * no match, or a missing directory (list returns null), it returns the exact path, so opening it
   * later raises FileNotFoundException.
   */
  private static String find(String dir, String name) {
    String fl = dir + File.separator + name;
    if (new File(fl).exists()) return fl;
    String[] ass = new File(dir).list();
    if (ass == null) ass = new String[0];
    for (int i = 0; i < ass.length; i++) {
      if (ass[i].equalsIgnoreCase(name)) {
        return dir + File.separator + ass[i];
      }
    }
    return fl;
  }

  /**
   * The scoped name becomes a relative path through Definition.colons2, and the exact file is
   * tried first. Otherwise the path is walked one segment at a time, each directory resolved
   * case-insensitively by find. For example, "a/b" under an IDL directory holding "A" resolves to
   * IDL/A, and then b.idl is looked up inside it.
   */
  private static String findIDL(String name) {
    String dir = _repdir + File.separator + "IDL";
    name = Definition.colons2(File.separator, name);
    String fl = dir + File.separator + name + ".idl";
    if (new File(fl).exists()) return fl;
    for (;;) {
      int k = name.indexOf(File.separatorChar);
      if (k == -1) return find(dir, name + ".idl");
      dir = find(dir, name.substring(0, k));
      name = name.substring(k+1);
    }
  }

  /**
   * Works like findIDL, but the name uses '/' as its segment separator and the file extension is
   * ".props".
   */
  private static String findProps(String kind, String name) {
    String dir = _repdir + File.separator + kind;
    name = name.replace('/', File.separatorChar);
    String fl = dir + File.separator + name + ".props";
    if (new File(fl).exists()) return fl;
    for (;;) {
      int k = name.indexOf(File.separatorChar);
      if (k == -1) return find(dir, name + ".props");
      dir = find(dir, name.substring(0, k));
      name = name.substring(k+1);
    }
  }

  /**
   * Creates every directory above the file named by the path, so the FileWriter that follows can
   * create the file itself.
   */
  private static void mkdirs(String name) throws IOException {
    name = name.replace('/', File.separatorChar);
    int k = name.lastIndexOf(File.separator);
    if (k != 0) {
      name = name.substring(0, k);
      new File(name).mkdirs();
    }
  }

  /**
   * Writes to the exact-case path built here, not to the case-insensitive match that findProps
   * would pick. Any failure is reported as a single IOException.
   */
  static void define(String kind, String name, Properties data)
    throws IOException
  {
    String fl = _repdir + File.separator + kind + File.separator +
                name.replace('/', File.separatorChar) + ".props";
    try {    
      List files = List.EMPTY;
      Enumeration keys = data.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        String value = (String)data.get(key);
        // Newlines in a value become spaces, so each property stays on the one line that lookup
        // reads back.
        String f = key + "=" + value.replace('\n', ' ').trim();
        files = new List(f, files);
      }
      // Sorting makes the file contents independent of the Hashtable's enumeration order.
      files = List.sort(ByString.op, files);

      // The header starts with '#', so lookup skips it when it reads the file.
      StringBuffer content = new StringBuffer("#" + Version.getString() + 
                                              " Properties\n");
      while (!files.isEmpty()) {
        content.append((String)files.head());
        content.append("\n");
        files = files.tail();
      }
      String file = content.toString();

      mkdirs(fl);
      Writer w = new FileWriter(fl);
      if (Definition._options.verbose) {
        System.out.println("Writing " + fl);
      }
      w.write(file);
      w.close();
    }
    catch (Throwable ex) {
      checkWritable(ex, fl);
      ex.printStackTrace();
      throw new IOException("failed to update " + kind + " " + name);
    }
  }

  /**
   * Returns one {kind, simple name, full name, ""} array per entry, sorted by BySimpleName. For
   * Package or WebApplication with a non-empty pkg, it lists Component/<pkg> or Servlet/<pkg> and
   * reports those kinds instead. With the special pkg "$", it lists the top level and keeps only
   * entries that have a non-empty application property.
   */
  static List expand(String kind, String pkg) throws IOException {
    Vector files = new Vector();
    boolean runtime = true;
    if (true && (kind.equals("Package") || kind.equals("WebApplication")) && pkg.equals("$")) {
      runtime = false; pkg = "";
    }
    String dir = _repdir + File.separator + kind;
    if (kind.equals("Package") && !pkg.equals(""))
      dir = _repdir + File.separator + "Component";
    if (kind.equals("WebApplication") && !pkg.equals(""))
      dir = _repdir + File.separator + "Servlet";
    if (!pkg.equals("")) {
      dir = dir + File.separator + pkg;
    }
    List result = List.EMPTY;
    String[] list = new File(dir).list();
    if (list != null) {
      for (int i = 0; i < list.length; i++) {
        String name = list[i];
        String fl = _repdir + File.separator + kind + File.separator + name;
        if (kind.equals("Package") && !pkg.equals(""))
          fl = _repdir + File.separator + "Component" + File.separator + pkg + File.separator + name;
        if (kind.equals("WebApplication") && !pkg.equals(""))
          fl = _repdir + File.separator + "Servlet" + File.separator + pkg + File.separator + name;
        // Subdirectories are skipped only when listing the top level.
        if (new File(fl).isDirectory() && pkg.equals("")) continue;
        if (!name.endsWith(".props")) continue;
        // Strips the six characters of ".props".
        name = name.substring(0, name.length() -6);
        if ((kind.equals("Component") || kind.equals("Servlet")) && !pkg.equals(""))
          name = pkg + "/" + name;
        if (kind.equals("Package") && !pkg.equals(""))
          name = pkg + "/" + name;
        if (kind.equals("WebApplication") && !pkg.equals(""))
          name = pkg + "/" + name;
        Properties props;
        String prefix;
        if (kind.equals("Package") && !pkg.equals("")) {
          props = lookup("Component", name);
          prefix = "Component".toLowerCase();
        }
        else if (kind.equals("WebApplication") && !pkg.equals("")) {
          props = lookup("Servlet", name);
          prefix = "Servlet".toLowerCase();
        }
        else {
          props = lookup(kind, name);
          prefix = kind.toLowerCase();
        }
        // The full name comes from the name property inside the file. A file without that property
        // adds no entry.
        name = props.getProperty(
          "com.sybase.jaguar." + prefix + ".name"
        );
        if (name != null) {
          if (!runtime &&
              props.getProperty(
                "com.sybase.jaguar." + prefix + ".application", ""
              ).equals("")) continue;
          // The simple name is the part after the last '/', so "pkg/Comp" gives "Comp".
          String simple = name.substring(name.lastIndexOf("/") + 1);
          String elibel = "";
          String[] f = new String[] {kind, simple, name, elibel};
          if (kind.equals("Package") && !pkg.equals(""))
            f = new String[] {"Component", simple, name, elibel};
          if (kind.equals("WebApplication") && !pkg.equals(""))
            f = new String[] {"Servlet", simple, name, elibel};
          result = new List(f, result);
        }
      }
    }
    try {
      return List.sort(BySimpleName.op, result); 
    }
    catch (Exception ex) {
      throw new IOException(ex.toString());
    }
  }

  /**
   * Parses the trimmed lines by hand. Blank lines, lines starting with '#' and lines without '='
   * are skipped. The rest are split at the first '=', so a value may itself contain '='.
   */
  static Properties lookup(String kind, String name) throws IOException {
    BufferedReader r = null;
    try {
      String fl = findProps(kind, name);
      r = new BufferedReader(new FileReader(fl));
      if (Definition._options.verbose) {
        System.out.println("Reading " + fl);
      }
      Properties props = new Properties();
      while ((fl = r.readLine()) != null) {
        fl = fl.trim();
        if (!fl.equals("") && !fl.startsWith("#")) {
          int k = fl.indexOf('=');
          if (k == -1) continue;
          props.put(fl.substring(0, k),
                    fl.substring(k+1));
        }
      }
      r.close();
      return props;
    }
    catch (Throwable ex) {
      // A missing file yields empty properties when kind is a substring of the listed kinds. With
      // the ignoreEx option, any failure yields empty properties. Every other failure is rethrown
      // as an IOException, and only errors other than a missing file are printed.
      if ((ex instanceof FileNotFoundException && 
           "Module,Interface,ConnCache,Role,Server".indexOf(kind) != -1)
           || Definition._options.ignoreEx) {
        return new Properties();
      }
      if (!(ex instanceof FileNotFoundException)) {
        ex.printStackTrace();
      }
      if (ex instanceof IOException) {
        throw (IOException)ex;
      }
      throw new IOException(ex.toString());
    }
  }

  /**
   * Does nothing when the file is absent. A failed delete is reported as "not writable" when the
   * parent directory exists.
   */
  static void remove(String kind, String name) throws IOException {
    String fl = findProps(kind, name);
    File file = new File(fl);
    if (file.exists()) {
      if (!file.delete()) {
        checkWritable(null, fl);
        throw new IOException("failed to delete " + fl);
      }
      else if (Definition._options.verbose) {
        System.out.println("Removed " + fl);
      }
    }
  }

  static void defineIDL(String name, String text) throws IOException {
    String fl = _repdir + File.separator + "IDL" + File.separator + 
                Definition.colons2(File.separator, 
                  Definition.global(name)) + ".idl";
    // Canonicalizing makes this path match the key that getReader stored in Preprocessor._include.
    fl = new File(fl).getCanonicalPath();
    try {
      mkdirs(fl);
      Writer w = new FileWriter(fl);
      if (Definition._options.verbose) {
        System.out.println("Writing " + fl);
      }
      w.write(text);
      w.close();
    }
    catch (Throwable ex) {
      checkWritable(ex, fl);
      ex.printStackTrace();
      throw new IOException("failed to update IDL entity " + name);
    }
    // Clearing the include record lets the next lookupIDL read the new text instead of getting an
    // empty reader.
    Preprocessor._include.remove(fl);
  }

  /**
   * A trailing "..." lists only sub-module directories and skips the .idl files. Without it,
   * Dependency.lazyIDL runs first. If the name resolves to an InterfaceDef, that definition's
   * members are listed. Otherwise the module's directory is scanned: each subdirectory becomes a
   * Module entry, and each .idl file is parsed if its definition is not already in
   * Definition._names.
   */
  static List expandIDL(String name) throws IOException {
    boolean input = false;
    if (name.endsWith("...")) {
      input = true;
      name = name.substring(0, name.length() - 3);
    }
    else {
      Dependency.lazyIDL(name, false);
    }
    List defs = List.EMPTY;
    List files = List.EMPTY;
    Definition def = Definition.namesGet(name);
    if (!(def instanceof InterfaceDef)) {
      name = Definition.global(name);
      String dir = _repdir + File.separator + "IDL/" + 
                   Definition.colons2(File.separator, name);
      Hashtable unique = new Hashtable();
      String[] files1 = new File(dir).list(new DirFilter());
      if (files1 != null)
      for (int i = 0; i < files1.length; i++) {
        String fl = files1[i];
        String un = name + "::" + fl;
        unique.put(un, un);
      }
      files1 = (input ? null : new File(dir).list(new IdlFilter()));
      if (files1 != null)
      for (int i = 0; i < files1.length; i++) {
        String fl = files1[i];
        fl = fl.substring(0, fl.length() - 4); // .idl
        String f = name + "::" + fl;
        // An .idl file with the same name as a subdirectory is already covered by that module
        // entry.
        if (unique.get(f) != null) continue;
        Definition d = null;
        String key = Definition.namesKey(f);
        d = (Definition)Definition._names.get(key);
        if (d == null) {
          try {
            Preprocessor p = new Preprocessor(Definition._options, f);
            new FileDef(p.tokens());
          }
          catch (Throwable ex) {
            ex.printStackTrace();
            continue;
          }
          d = (Definition)Definition._names.get(key);
        }
        if (d == null) continue;
        // Module definitions found in files join the module set, which removes duplicates by
        // global name.
        if (d instanceof ModuleDef) {
          fl = d.globalName();
          unique.put(fl, fl);
          continue;
        }
        files = new List(d, files);
      }
      List list = List.EMPTY;
      Enumeration keys = unique.elements();
      while (keys.hasMoreElements()) {
        String idl = (String)keys.nextElement();
        list = new List(idl, list);
      }
      while (!list.isEmpty()) {
        String idl = (String)list.head();
        if (idl.startsWith("::")) idl = idl.substring(2);
        int k = idl.lastIndexOf("::");
        String simple = (k == -1 ? idl : idl.substring(k + 2));
        String elibel = "";
        String[] f = new String[] {"Module", simple, idl, elibel};
        defs = new List(f, defs);
        list = list.tail();
      }
    }
    else {
      files = List.copy(def._members);
    }
    while (!files.isEmpty()) {
      def = (Definition)files.head();
      // The fourth field is the definition's comment, trimmed and cut at its first '.'. For
      // example, "Adds two values. Returns sum" becomes "Adds two values".
      name = def._comment.trim();
      int k = name.indexOf('.');
      if (k != -1) name = name.substring(0, k);
      String[] f = new String[] {};
      // Undefined placeholders are left out of the listing.
      if (!(def instanceof Undefined)) {
        f = new String[] {
          def.kind(), def._name, def.globalName(), name
        };
        defs = new List(f, defs);
      }
      files = files.tail();
    }
    try {
      return List.sort(BySimpleName.op, defs);
    }
    catch (Exception ex) {
      throw new IOException(ex.toString());
    }
  }

  /**
   * Returns an empty reader for a canonical path that was already recorded, so each IDL file is
   * read at most once until its entry is removed. The path is recorded before the file is opened.
   */
  private static Reader getReader(String name)
    throws IOException
  {
    name = new File(name).getCanonicalPath();
    if (Preprocessor._include.get(name) != null) {
      return new StringReader("");
    }
    Preprocessor._include.put(name, name);
    if (Definition._options.verbose) {
      System.out.println("Reading " + name);
    }
    return new FileReader(name);
  }

  /**
   * A name without ".idl" is treated as a scoped name: its file is found through findIDL, and the
   * recursive call opens it. If that file is missing, the file found for Definition.parent(name)
   * is tried. If both are missing, an empty reader is returned instead of an error.
   */
  static Reader lookupIDL(String name, String[] path)
    throws IOException
  {
    if (!name.endsWith(".idl")) {
      String fl = findIDL(Definition.global(name));
      try {
        return lookupIDL(fl, path);
      }
      catch (FileNotFoundException ex) {
        name = Definition.parent(name);
        if (!name.equals("")) {
          fl = findIDL(name);
          try {
            return lookupIDL(fl, path);
          }
          catch (FileNotFoundException ex0) {
          }
        }
        return new StringReader("");
      }
    }

    Reader r = null;
    String name0 = name;
    // See if the file exists. If not, scan the include path to try
    // to find a file.
    if (!new File(name0).exists()) {
      List include = Definition._options.include;
      while (!include.isEmpty()) {
        name0 = (String)include.head() + File.separator + name;
        if (new File(name0).exists()) {
          r = getReader(name0); break;
        }
        include = include.tail();
      }
      if (r == null) {
        throw new FileNotFoundException(name);
      }
    }
    else {
      r = getReader(name0);
    }
    // The caller must pass an array of at least one element, and it receives the canonical path of
    // the file actually opened.
    path[0] = new File(name0).getCanonicalPath();
    return new BufferedReader(r);
  }

  static void removeIDL(String name) throws IOException {
    String fl = findIDL(Definition.global(name));
    File file = new File(fl);
    if (file.exists()) {
      if (!file.delete()) {
        checkWritable(null, fl);
        throw new IOException("failed to delete " + fl);
      }
      else if (Definition._options.verbose) {
        System.out.println("Removed " + fl);
      }
    }
  }
}
