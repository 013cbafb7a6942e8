package com.sybase.CORBA.idl;

import SessionManager.Manager;
import SessionManager.ManagerHelper;
import SessionManager.SessionOperations;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.Management;
import com.sybase.jaguar.system.ManagementHelper;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryHelper;
import com.sybase.jaguar.system.UpdateError;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.ORB;

/**
 * Administrative repository operations: pushing repository files to the servers of a cluster, and
 * type lookup.
 */
public class RepositoryImpl {
  /**
   * Shared by every instance; type() holds it so that calls into Definition run one at a time.
   */
  private static Object _lock = new Integer(0);
  private static boolean _verbose = false;

  /**
   * Copies the repository files for packageX and target from this process to every reachable
   * server. When -cluster is given, it also rewrites the cluster and per-server definitions on
   * those servers. Nothing is thrown: every warning and error ends up in msgs.value, which is
   * replaced on return.
   */
  public void sync(String packageX, String target, String[] options,
      ListHolder msgs) {
    Vector result = new Vector();
    String pfx = "sync " + packageX + " " + target + ": ";
    String msg = "";
    // _verbose is static, so -verbose affects every caller until it is restored at the end. The
    // outer catch of Throwable makes sure the restore is reached.
    boolean saveVerbose = _verbose;
    final String dft = "<unknown>";
    try {
      String user = getOption(options, "-user");
      String password = getOption(options, "-password");
      boolean clusterFiles = getOption(options, "-clusterfiles") != null;
      boolean packageFiles = getOption(options, "-packagefiles") != null;
      boolean servletFiles = getOption(options, "-servletfiles") != null;
      boolean webAppFiles = getOption(options, "-webappfiles") != null;
      boolean appFiles = getOption(options, "-appfiles") != null;
      boolean clientAppFiles = getOption(options, "-clientappfiles") != null;
      boolean newPrimary = getOption(options, "-newprimary") != null;
      boolean newVersion = getOption(options, "-newversion") != null;
      boolean refresh = getOption(options, "-refresh") != null;
      boolean restart = getOption(options, "-restart") != null;
      String wt = getOption(options, "-waitfor");
      // A non-numeric -waitfor throws NumberFormatException, which is reported as an error by the
      // outer catch.
      int waitFor = (wt == null ? 0 : Integer.parseInt(wt));
      int ns = 0;
      int errors = 0;
      String[] servers = null;
      Repository repos[] = null;
      Management mgmt[] = null;
      boolean nameServer[] = null;
      String primary = dft;
      String savePrimary = "";
      int nameServers = 0;
      String nameService = "";
      String initialContext = "";
      String saveCluster = null;
      Properties props = null;
      if (getOption(options, "-verbose") != null) {
        _verbose = true;
      }
      ORB orb = ORB.init(
          new String[] {
              "-org.omg.CORBA.ORBClass",
              "com.sybase.CORBA.ORB",
              "-com.sybase.CORBA.RetryCount", "1",
              "-com.sybase.CORBA.admin", "true"
          }, (Properties) null);
      String server = dft;
      try {
        // If this fails, server stays "<unknown>". The primary check after the scan relies on that
        // value.
        server = com.sybase.jaguar.server.Jaguar.getServerName();
      } catch (Throwable t) {
      }
      if (user == null)
        try {
          user = com.sybase.jaguar.server.Jaguar.getUserName();
        } catch (Throwable t) {
          user = "jagadmin";
        }
      if (password == null)
        try {
          password = com.sybase.jaguar.server.Jaguar.getPassword();
        } catch (Throwable t) {
          password = "";
        }
      // An empty password only adds a recommendation to the results; the sync still goes ahead.
      if (password.equals("")) {
        msg = pfx + "password change is recommended for user " + user;
        System.out.println(java.text.MessageFormat.format(
            ErrorMessage.getString("JAGPWCR"), new Object[] {pfx})
            + user);
        result.addElement(msg);
      }
      System.out.println(java.text.MessageFormat.format(
          ErrorMessage.getString("JAGUSER"), new Object[] {pfx})
          + user);
      for (int i = 0; i < options.length; i++) {
        // -cluster is honoured only before -servers and only when a value follows it. It replaces
        // the option list with "-servers", the member URLs, and the name server URLs prefixed with
        // "ns:". Setting i to -1 makes the next pass start again at index 0.
        if (servers == null && options[i].equals("-cluster")) {
          if (i + 1 < options.length) {
            saveCluster = options[i + 1];
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGCLUS"), new Object[] {pfx,
                    saveCluster}));
            props = loadProps("Cluster", saveCluster);
            savePrimary = props.getProperty("com.sybase.jaguar.cluster.primary", "");
            List svrUrls = getPropertyAsList(props, "com.sybase.jaguar.cluster.servers");
            List nsUrls = getPropertyAsList(props, "com.sybase.jaguar.cluster.nameservers");
            initialContext = props.getProperty("com.sybase.jaguar.cluster.initialcontext", "");
            // A context of "ctx" becomes "/ctx" so that it can be appended directly to a name
            // server URL.
            if (initialContext.length() > 0 && !initialContext.startsWith("/"))
              initialContext = "/" + initialContext;
            String a[] = new String[1 + List.length(svrUrls) + List.length(nsUrls)];
            int j = 0;
            a[j++] = "-servers";
            for (List l = svrUrls; !l.isEmpty(); l = l.tail())
              a[j++] = (String) l.head();
            for (List l = nsUrls; !l.isEmpty(); l = l.tail())
              a[j++] = "ns:"
                  + (String) l.head();
            // rescan the options using the cluster's server list
            options = a;
            i = -1;

            continue;
          }
        }
        // Every option after -servers is taken as a server URL, so the arrays are sized to the
        // remaining option count. ns counts only the entries that were filled in.
        if (servers == null && options[i].equals("-servers")) {
          servers = new String[options.length - i - 1];
          mgmt = new Management[servers.length];
          repos = new Repository[servers.length];
          nameServer = new boolean[servers.length];
        } else if (servers != null) {
          try {
            servers[ns] = options[i];
            String url = options[i];
            if (url.startsWith("ns:")) {
              url = url.substring(3);
              servers[ns] = url;
              nameServer[ns] = true;
              // Entries are comma-separated. For example, "a" and "b" with context "/x" give
              // "a/x,b/x".
              if (++nameServers > 1)
                nameService = nameService + ",";
              nameService = nameService + url + initialContext;
            }
            Manager server1 = ManagerHelper.narrow(orb.string_to_object(url));
            // The entry that resolves to this process becomes the primary. It has no remote
            // handles; the local repository serves it instead.
            if (com.sybase.CORBA.ORB.isLocal(server1)) {
              primary = url;
              repos[ns] = null;
              mgmt[ns] = null;
            } else {
              System.out.println(pfx
                  + ErrorMessage.getString("JAGCNCT") + url);
              SessionOperations sess1 = server1.createSession(user, password);
              // a wrong password is accepted only when authentication is off
              try {
                server1.createSession(user, password + "XXX");
                msg = pfx + "authentication is not enabled for server "
                    + servers[ns];
                System.out.println(java.text.MessageFormat.format(
                    ErrorMessage.getString("JAGANE"), new Object[] {pfx,
                        servers[ns]}));
                result.addElement(msg);
              } catch (NO_PERMISSION n) {
              }
              mgmt[ns] = ManagementHelper.narrow(sess1.create("Jaguar/Management"));
              repos[ns] = RepositoryHelper.narrow(sess1.create("Jaguar/Repository"));
            }
            // ns is advanced only on success, so the next URL reuses the slot of one that failed.
            ns++;
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + options[i] + " unavailable: "
                + t.toString();
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGOUNA"), new Object[] {pfx,
                    options[i], t.toString()}));
            result.addElement(msg);
            errors++;
          }
        }
      }
      if (saveCluster != null) {
        // When running inside a server, that server must itself be one of the cluster's members.
        if (primary.equals(dft) && !server.equals(dft))
          throw new UpdateError(ErrorMessage.getString("JAGCPMC"));
        // Moving the primary to a different server requires -newprimary.
        if (newPrimary == false && !savePrimary.equals("")
            && !primary.equals(savePrimary))
          throw new UpdateError(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGCPCC"), new Object[] {savePrimary,
                  primary}));
        System.out.println(pfx
            + ErrorMessage.getString("JAGPRMY") + primary);
        for (int i = 0; i < ns; i++)
          try {
            if (mgmt[i] != null && !nameServer[i]) {
              // Members are marked as failed before any update. Only the setReady call after both
              // defines succeed clears that mark, so an interrupted sync leaves the member marked.
              mgmt[i].setAdmin("failed 'sync' from " + primary);
            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": " + t.toString();
            System.out.println("Warning: " + msg);
            result.addElement(msg);
            errors++;
          }
      }
      if (saveCluster != null) {
        int serverCount = 0;
        int nsCount = 0;
        // The version rises by one only with -newversion; for example, "4" becomes "5". A
        // non-numeric stored version aborts the whole sync.
        String versionS = String.valueOf(Integer.parseInt(props.getProperty(
            "com.sybase.jaguar.cluster.version", "0"))
            + (newVersion ? 1 : 0));
        String updatedS = new Date().toString() + " (" + user + ")";
        props.put("com.sybase.jaguar.cluster.primary", primary);
        props.put("com.sybase.jaguar.cluster.version", versionS);
        props.put("com.sybase.jaguar.cluster.updated", updatedS);
        define("Cluster", saveCluster, Props.convert(props));
        for (int i = 0; i < ns; i++) {
          try {
            String server1;
            Properties props1;
            if (servers[i].equals(primary)) {
              server1 = server;
              props1 = Props.convert(lookup("Server", server));
            } else {
              if (mgmt[i] == null)
                continue;
              server1 = mgmt[i].getServer();
              props1 = Props.convert(repos[i].lookup("Server", server1));
            }
            if (!nameServer[i]) {
              props1.put("com.sybase.jaguar.server.cluster", saveCluster);
              props1.put("com.sybase.jaguar.server.nameservice", nameService);
              Enumeration e = props.keys();
              while (e.hasMoreElements()) {
                String k = (String) e.nextElement();
                String v = (String) props1.get(k);
                if (k.startsWith("com.sybase.jaguar.server."))
                  props1.put(k, v);
              }
            }
            if (nameServer[i]) {
              String names = props1.getProperty(
                  "com.sybase.jaguar.server.bindservers", "");
              String bindRefresh = props1.getProperty(
                  "com.sybase.jaguar.server.bindrefresh", "run");
              String strategy2 = props1.getProperty(
                  "com.sybase.jaguar.server.CosNaming.strategy", "transient");
              String bindPassword = props.getProperty("com.sybase.jaguar.cluster.bindpassword", "$$");
              // Every non-name-server member is added to bindservers unless its URL already occurs
              // somewhere in the string.
              for (int j = 0; j < ns; j++) {
                if (nameServer[j])
                  continue;
                if (names.indexOf(servers[j]) == -1) {
                  if (!names.equals(""))
                    names = names + ",";
                  names = names + servers[j];
                }
              }
              // When there is more than one name server, this overrides whatever the server had
              // configured.
              if (nameServers > 1) {
                bindRefresh = "start";
                strategy2 = "transient";
              }
              props1.put("com.sybase.jaguar.server.bindservers", names);
              props1.put("com.sybase.jaguar.server.bindrefresh", bindRefresh);
              props1.put("com.sybase.jaguar.server.CosNaming.nameserver",
                  "true");
              props1.put("com.sybase.jaguar.server.CosNaming.bindpassword",
                  bindPassword);
              props1.put("com.sybase.jaguar.server.CosNaming.strategy",
                  strategy2);
            }
            if (servers[i].equals(primary)) {
              define("Server", server1, Props.convert(props1));
              define("Cluster", saveCluster, Props.convert(props));
              if (nameServer[i])
                nsCount++;
            } else {
              // The Server definition is written first; setReady is reached only after both
              // defines succeed.
              repos[i].define("Server", server1, Props.convert(props1));
              repos[i].define("Cluster", saveCluster, Props.convert(props));
              mgmt[i].setReady();
              if (nameServer[i])
                nsCount++;
              else
                serverCount++;
            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": " + t.toString();
            System.out.println("Warning: " + msg);
            result.addElement(msg);
          }
        }
        // These conditions are reported, but the file copy still proceeds. The primary never
        // counts as a member server here.
        if (serverCount == 0) {
          msg = pfx + "no member servers available";
          System.out.println(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGNMSA"), new Object[] {pfx}));
          result.addElement(msg);
        }
        if (nsCount == 0) {
          msg = pfx + "no name servers available";
          System.out.println(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGNNSA"), new Object[] {pfx}));
          result.addElement(msg);
        }
      }
      System.out.println(pfx
          + ErrorMessage.getString("JAGRDG"));
      String pkgs = packageX;
      // Extra file groups are appended with "*" as the separator.
      if (packageX.equals("Server"))
        pkgs = "1Server";
      if (clusterFiles)
        pkgs += "*Cluster";
      if (packageFiles)
        pkgs += "*Package";
      if (webAppFiles)
        pkgs += "*WebApplication";
      if (appFiles)
        pkgs += "*Application";
      if (clientAppFiles)
        pkgs += "*ClientApplication";
      if (servletFiles)
        pkgs += "*Servlet";
      String[] files = files(pkgs, target, new String[0], msgs);
      // Messages from files() are kept, because msgs.value is overwritten when sync returns.
      if (msgs.value.length > 0)
        for (int i = 0; i < msgs.value.length; i++)
          result.addElement(msgs.value[i]);
      System.out.println(pfx + files.length
          + ErrorMessage.getString("JAGFILE"));
      int s = -1;
      for (int f = 0; f < files.length; f++) {
        String file = files[f];
        try {
          // Each file is read once and written to every remaining member that is not a name
          // server.
          byte content[] = get(file, 0, 0);
          for (int i = 0; i < ns; i++) {
            try {
              if (repos[i] != null && !nameServer[i])
                repos[i].put(file, 0, content, false);
            } catch (Throwable t) {
              t.printStackTrace();
              msg = pfx + "server " + servers[i] + ": writing " + file
                  + ": " + t.toString();
              System.out.println(java.text.MessageFormat.format(
                  ErrorMessage.getString("JAGWRT"), new Object[] {pfx,
                      servers[i], file, t.toString()}));
              result.addElement(msg);
              // A member that fails one write is dropped. Later files, the refresh and the restart
              // all skip it.
              repos[i] = null;
              mgmt[i] = null;
            }
          }
        } catch (Throwable t) {
          t.printStackTrace();
          msg = pfx + "reading " + file + ": " + t.toString();
          System.out.println("Warning: " + ErrorMessage.getString("JAGRDG")
              + file + ": " + t.toString());
          result.addElement(msg);
        }
        // Percentage of files done, printed only when it increases. For example, 3 of 8 files
        // gives 37.
        int p = (int) ((f + 1) * 100.0 / files.length);
        if (p > s) {
          System.out.println(java.text.MessageFormat.format(
              ErrorMessage.getString("JAGWRTP"), new Object[] {pfx,
                  String.valueOf(p)}));
          s = p;
        }
      }
      if (refresh) {
        for (int i = 0; i < ns; i++) {
          try {
            if (mgmt[i] != null && !nameServer[i]) {
              System.out.println(pfx
                  + ErrorMessage.getString("JAGREFR") + servers[i]);
              mgmt[i].refresh(packageX, target);
            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": refresh: "
                + t.toString();
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGREFS"), new Object[] {pfx,
                    servers[i], t.toString()}));
            result.addElement(msg);
          }
        }
      }
      if (restart) {
        for (int i = 0; i < ns; i++) {
          long startTime = new Date().getTime();
          try {
            // Unlike the refresh, the restart also applies to name servers.
            if (mgmt[i] != null) {
              System.out.println(pfx
                  + ErrorMessage.getString("JAGRSTR") + servers[i]);
              mgmt[i].restart();
            }
          } catch (COMM_FAILURE c) {
            if (wt != null && waitFor > 0) {
              long logged = 0;
              while (true) {
                long t1 = new Date().getTime();
                long delta = (t1 - startTime) / 1000;
                if (delta > waitFor) {
                  msg = pfx + "server " + servers[i]
                      + ": restart failed (waited " + delta + " seconds)";
                  System.out.println(java.text.MessageFormat.format(
                      ErrorMessage.getString("JAGRSTF"), new Object[] {pfx,
                          servers[i], String.valueOf(delta)}));
                  result.addElement(msg);
                  break;
                }
                try {
                  mgmt[i].getServer();
                  break;
                } catch (NO_PERMISSION n) {
                  break;
                } catch (COMM_FAILURE c2) {
                  Thread.sleep(1000);
                  // Waiting progress is logged at most once every 10 seconds.
                  if (delta - logged >= 10) {
                    msg = pfx + "server " + servers[i] + ": waiting ("
                        + delta + " seconds)";
                    System.out.println(java.text.MessageFormat.format(
                        ErrorMessage.getString("JAGWAIT"), new Object[] {pfx,
                            servers[i], String.valueOf(delta)}));
                    logged = delta;
                  }
                }
              }

            }
          } catch (Throwable t) {
            t.printStackTrace();
            msg = pfx + "server " + servers[i] + ": restart: "
                + t.toString();
            System.out.println(java.text.MessageFormat.format(
                ErrorMessage.getString("JAGRSTS"), new Object[] {pfx,
                    servers[i], t.toString()}));
            result.addElement(msg);
          }
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
      // UpdateError already carries a readable text; other throwables are shown with their class
      // name.
      String msg1 = t instanceof UpdateError ? t.getMessage() : t.toString();
      msg = pfx + "ERROR: " + msg1;
      System.out.println(pfx
          + ErrorMessage.getString("JAGERR") + msg1);
      result.addElement(msg);
    }
    _verbose = saveVerbose;
    msgs.value = new String[result.size()];
    result.copyInto(msgs.value);
  }

  /**
   * Serialized on the shared lock, like every caller of Definition in this class.
   */
  public String type(String package_) {
    synchronized (_lock) {
      return Definition.tc(package_);
    }
  }

}
