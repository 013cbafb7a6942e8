package com.sybase.CORBA.idl;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.UpdateError;
import com.sybase.jaguar.util.JException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class RepositoryImpl {
  private static String _jagdir     = "..";
  private static String _serverName = "";
  private static String _repdir    = "../Repository";
  private static Object _lock      = new Integer(0);
  private static int    _temp      = 0;
  private static boolean _verbose = false;

  private String[] generate(String kind, String globalName, String[] options, Vector warnings) throws LookupError {
    Options painting = new Options();
    boolean module = false;
    Hashtable reg     = new Hashtable();
    Hashtable cpp     = new Hashtable();
    Hashtable html    = new Hashtable();
    Hashtable java    = new Hashtable();
    Hashtable pb      = new Hashtable();
    String regOption   = getOption(options, "-reg");
    String tlbOption   = getOption(options, "-tlb");
    boolean reg_tlb = tlbOption == null && regOption == null ? false : true;
    boolean cpp_   = getOption(options, "-cpp") == null ? false : true;
    boolean html_   = getOption(options, "-html") == null ? false : true;
    boolean java_    = getOption(options, "-java") == null ? false : true;
    boolean jdbc_    = getOption(options ,"-jdbc") == null ? false : true;
    boolean ejb_    = getOption(options ,"-ejb") == null ? false : true;
    boolean pb_    = getOption(options ,"-pb") == null ? false : true;
    boolean skeleton = getOption(options, "-skeleton") == null && getOption(options, "-skeletons") == null ? false : true;
    String midl   = getOption(options, "-mp");
    String jv = getOption(options, "-jv");
    String hppDir = getOption(options, "-hpp");
    String globalid = global(globalName);

    if (reg_tlb) {
      if (regOption == null) {
        throw new LookupError(new StringBuffer().append("-reg").append(ErrorMessage.getString("JAGRIMS")).append("-tlb").toString());
      }
      if (tlbOption == null) {
        throw new LookupError(new StringBuffer().append("-tlb").append(ErrorMessage.getString("JAGRIMS")).append("-reg").toString());
      }
    }
    if (midl == null) midl = "";
    if (jv == null) jv = "";
    painting.verbose = _verbose;
    painting.cr = getOption(options, "-cr") != null;
    painting.noPrefix = getOption(options, "-np") != null;
    painting.pbExceptions = getOption(options, "-pbexc") != null;
    if (reg_tlb) {
      painting.jagproxy = regOption.replace('/', '\\');
      painting.tlbDir = tlbOption.replace('/', '\\');
      painting.onlyMIDL = true;
      painting.saveMIDL = true;
      painting.register = false;
    }
    try {
      // generated files rotate through 20 numbered temp folders per server
      int m = 20;
      _temp++;
      int temp = _temp % m;
      String dir = _jagdir + File.separator + "tmpgen" + File.separator + _serverName + File.separator + temp;
      new File(dir).mkdirs();
      painting.folder = new File(dir).getCanonicalPath();
      String folder = painting.folder.replace('\\', '/');
      if ((kind.equals("Module") || kind.equals("Package")) &&
          new File(_repdir + "/IDL/" + Definition.colons2("/", globalid)+".idl").exists()) {
        Dependency.lazyIDL(globalid);
        Definition x = Definition.namesGet(globalid);
        if (x == null || !(x instanceof ModuleDef)) {
          throw new LookupError(globalid);
        }
        if (reg_tlb) {
          Dependency.add(reg, x);
        }
        if (cpp_) {
          Dependency.add(cpp, x);
        }
        if (html_) {
          Dependency.add(html, x);
        }
        if (java_ || jdbc_ || ejb_) {
          Dependency.add(java, x);
        }
        if (pb_) {
          Dependency.add(pb, x);
        }
        module = true;
      }
      if (kind.equals("Server") && html_) {
        String file = _repdir + File.separator + "IDL";
        allModulesHTML(file, "");
        html_ = false;
      }

      for (List list = listComponents(kind, globalid); !list.isEmpty(); list = list.tail()) {
        // generate code for one component
        String name = (String)list.head();
        Properties properties = loadProps("Component", name);

        properties.getProperty("com.sybase.jaguar.component.name", "");
        String type = properties.getProperty("com.sybase.jaguar.component.type", "");
        List classes = listInterfaces(name, properties, warnings);
        List homes = homeInterfaces(name, properties, warnings);
        List structs     = getKeys(properties);
        List exceptions  = getList(properties);


        painting.props         = properties;
        painting.componentName     = name;
        if (type.equals("cpp")) {
          if (skeleton) {
            painting.cpp = true;
            painting.hppDir = hppDir;
            painting.generator = new CPPGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator = null;
            painting.cpp = false;
            painting.cppfiles = List.EMPTY;
            cpp_ = true;
          }
        } else
                if(type.startsWith("pb")){
            if (skeleton) {
            System.out.println("Should be about to call PBGenerator.skeleton");
            painting.pb = true;
            painting.generator = new PBGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.pb = false;
          }
        } else
                if(type.equals("cs")){
                        if (skeleton) {
            painting.cs = true;
            painting.generator = new CSGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.cs   = false;
            painting.cppfiles = List.EMPTY;
          }
        } else
        if (type.equals("java")) {

          if (skeleton) {
            painting.java = true;
            painting.javaVersion = jv;
            painting.generator = new JavaGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.java = false;
            if (java_ && !jdbc_) {
             java_ = true;
            } else {
             java_ = true;
            }
          }
      } else
        if (type.equals("ejb")) {
          if (skeleton) {
            painting.ejb = true;
            painting.javaVersion = jv;
            painting.generator = new JavaGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator    = null;
            painting.java   = false;
            painting.ejb = false;
            if (java_ && !jdbc_) {
             java_ = true;
            } else {
             ejb_ = true;
            }
          }
        } else
        if (type.equals("jdbc")) {
          if (skeleton) {
            painting.jdbc    = true;
            painting.javaVersion = jv;
            painting.generator = new JavaGenerator();
            painting.generator.skeleton(classes, painting);
            painting.generator = null;
            painting.jdbc    = false;
          }
        }
        if (reg_tlb) {
          Dependency.add(reg, classes);
          Dependency.add(reg, homes);
          Dependency.add(reg, structs);
          Dependency.add(reg, exceptions);
        }
        if (cpp_) {
          Dependency.add(cpp, classes);
          Dependency.add(cpp, homes);
          Dependency.add(cpp, structs);
          Dependency.add(cpp, exceptions);
        }
        if (html_) {
          Dependency.add(html, classes);
          Dependency.add(html, homes);
          Dependency.add(html, structs);
          Dependency.add(html, exceptions);
        }
        if (java_ || jdbc_ || ejb_) {
          Dependency.add(java, classes);
          Dependency.add(java, homes);
          Dependency.add(java, structs);
          Dependency.add(java, exceptions);
        }
        if (pb_) {
           Dependency.add(pb, classes);
           Dependency.add(pb, homes);
           Dependency.add(pb, structs);
           Dependency.add(pb, exceptions);
        }
      }


      if (cpp_) {
        Hashtable table = Dependency.dropShared(cpp, kind, globalid);
        Hashtable members = Dependency.setMembers(table, true);
        painting.cpp = true;
        painting.generator = new CPPGenerator();
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.cpp = false;
      }
      if (reg_tlb) {
        Hashtable table = Dependency.dropShared(reg, kind, globalid);
        Hashtable members = Dependency.setMembers(table, false);
        painting.tlb = true;
        painting.generator = new TLBGenerator();
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.tlb = false;
        painting.reg = true;
        painting.generator = new REGGenerator();
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.reg = false;
      }
      if (html_) {
        Hashtable table = html;
        Hashtable members = Dependency.setMembers(table, false);
        for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          html(d);
        }
        painting.generator = null;
        painting.html = false;
      }
      if (java_ || jdbc_ || ejb_) {
        Hashtable table = Dependency.dropShared(java, kind, globalid);
        if (module) {
          table = Dependency.setMembers(table, false);
        }
        painting.generator = new JavaGenerator();
        if (jdbc_) {
          painting.jdbc = true;
        } else if (ejb_) {
          painting.ejb = true;
        } else {
          painting.java = true;
        }
        painting.javaVersion = jv;

        for (Enumeration e = table.elements(); e.hasMoreElements(); ) {
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.java   = false;
        painting.jdbc   = false;
        painting.ejb   = false;
      }
      if (pb_) {
        Hashtable table = Dependency.dropShared(pb, kind, globalid);
        if (module) {
          table = Dependency.setMembers(table, false);
        }
        painting.pb = true;
        painting.generator = new PBGenerator();
        for(Enumeration e = table.elements(); e.hasMoreElements();){
          Definition d = (Definition)e.nextElement();
          d.generate(painting);
        }
        painting.generator = null;
        painting.pb = false;
      }



      if (_verbose) {
        System.out.println(new StringBuffer().append(ErrorMessage.getString("JAGGEN")).append(kind).append(" ").append(globalid).append(":\n").toString());
      }
      String[] files  = new String[List.length(painting.files)];
      Hashtable seen = new Hashtable();
      List list = List.reverse(painting.files);
      for (int i = 0, j = 0; i < files.length; i++) {
        String file = ((String)list.head()).replace('\\', '/');
        // paths inside the temp folder are reported relative to its number
        if (file.startsWith(folder)) {
          file = new StringBuffer().append(temp).append(file.substring(folder.length())).toString().replace('\\', '/');
        }

        if (seen.get(file) == null) {
          files[j] = file;
          if (_verbose) {
            System.out.println(files[j]);
          }
          seen.put(file, Boolean.TRUE);
          j++;
        }
        list = list.tail();
      }
      if (files.length != seen.size()) {
        String[] trimmed = new String[seen.size()];
        System.arraycopy(files, 0, trimmed, 0, seen.size());
        files = trimmed;
      }
      if (painting.warning != null) {
        warnings.addElement(painting.warning);
      }
      return files;
    } catch (SyntaxError s) {
      s.printStackTrace();
      throw new LookupError(s.toString());
    } catch (LookupError s) {
      throw s;
    } catch (Throwable t) {
      t.printStackTrace();
      throw new LookupError(t.toString());
    }
  }

  public byte[] get(String name, int offset, int bytes) throws LookupError {
    synchronized (_lock) {
      try {
        String ff = locate(name);
        RandomAccessFile raf = new RandomAccessFile(ff, "r");
        int max = (int)raf.length() - offset;
        if (max < 0) {
          throw new LookupError(name + ": offset > length");
        }

        if (bytes == 0 || bytes > max) {
          bytes = max;
        }

        if (offset == 0 && _verbose) {
          System.out.println(new StringBuffer().append(ErrorMessage.getString("JAGGET")).append(ff).toString());
        }

        int last = 0;
        int count = bytes;
        int read  = 0;

        byte[] block = new byte[bytes];
        while (last != -1 && read < bytes) {
          raf.seek(offset + read);
          last = raf.read(block, read, count);
          count -= last;
          read += last;
        }
        raf.close();
        return block;
      } catch (IOException e) {
        throw new LookupError(e.toString());
      }
    }
  }

  public void put(String name, int offset, byte[] data, boolean more) throws UpdateError {
    boolean commit = false;
    synchronized (_lock) {
      String ff = "";
      try {
        ff = locate(name);
        if (offset == 0) {
          new FileOutputStream(ff+".tmp").close();
          if (_verbose) {
            System.out.println(new StringBuffer().append(ErrorMessage.getString("JAGPUT")).append(ff).toString());
          }
        }
        RandomAccessFile raf = new RandomAccessFile(ff+".tmp", "rw");
        raf.seek(offset);
        raf.write(data);
        raf.close();
        if (!more) {
          File src = new File(ff+".tmp");
          File dest = new File(ff);
          dest.delete();
          if (src.renameTo(dest)) {
          } else {
            throw new Exception(new StringBuffer().append(ErrorMessage.getString("JAGRIFR")).append(ff).append(".tmp : ").append(ff).toString());
          }
          commit = name.endsWith(".idl") || name.endsWith(".props");
        }
      } catch (FileNotFoundException e) {
        throw cannotWrite(e, ff+".tmp");
      } catch (Throwable t) {
        t.printStackTrace();
        throw new UpdateError(t.toString());
      }
    }
    if (commit) flush();
  }

  void copy(String kind, String globalName, String _globalName) throws UpdateError {
    if (exists(kind, _globalName)) {
      throw new UpdateError(new StringBuffer().append(_globalName).append(ErrorMessage.getString("EXISTS")).toString());
    }
    try {
      if (kind.equals("Module")) {
        List contents = Storage.expandIDL(globalName);
        while (!contents.isEmpty()) {
          String[] entry = (String[])contents.head();
          // kind => entry[0]
          // simple name => entry[1]
          // global name => entry[2]
          copy(entry[0], entry[2], _globalName+"::"+entry[1]);
          contents = contents.tail();
        }
        return;
      } else if (globalName.indexOf("::") != -1) {
        String text = lookupIDL(globalName);
        String parent = parent(_globalName);
        defineIDL(parent+"::"+unscoped(globalName), text);
        return;
      } else if (kind.equals("Package")) {
        List contents = Storage.expand(kind, globalName);
        while (!contents.isEmpty()) {
          String[] entry = (String[])contents.head();
          // kind => entry[0]
          // simple name => entry[1]
          // global name => entry[2]
          copy(entry[0], entry[2], _globalName+"/"+entry[1]);
          contents = contents.tail();
        }
      }
      define(kind, _globalName, lookup(kind, globalName));
    } catch (LookupError e) {
      throw new UpdateError(e.reason);
    } catch (UpdateError e) {
      throw e;
    } catch (Throwable t) {
      t.printStackTrace();
      throw new UpdateError(t.toString());
    }
  }

  void move(String kind, String globalName, String _globalName) throws UpdateError {
    copy(kind, globalName, _globalName);
    if (kind.equals("Module") || globalName.indexOf("::") != -1) {
      removeIDL(globalName);
    } else {
      remove(kind, globalName);
    }
    if (kind.equals("Package")) {
      try {
        // rename the package in every server of the repository
        String[][] servers = items("Server", "");
        JRepository rep = new JRepository("rw","LOCAL");
        for (int i=0; i<servers.length; i++) {
          JServer server = rep.getServer(servers[i][1]);
          if(server == null) {
            server = new JServer(servers[i][1],rep);
          }
          try {
            server.renamePackage(globalName,_globalName);
          } catch (JException jex) {
          }
        }
      } catch (Exception e) {
        throw new UpdateError(e.toString());
      }
    }
  }

  private void remove(List defs) {
    List file = defs;
    while (!file.isEmpty()) {
      Definition def = (Definition)file.head();
      Definition._names.remove(Definition.namesKey(def.globalName()));
      remove(def._members);
      file = file.tail();
    }
  }
}
