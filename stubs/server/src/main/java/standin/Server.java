package standin;

import BCD.BinaryHelper;

import CtsComponents.ObjectData;
import CtsComponents.ObjectDataHelper;
import CtsComponents.StorageKey;
import CtsComponents.StorageKeyHelper;

import com.sun.corba.ee.impl.encoding.CDRInputObject;
import com.sun.corba.ee.impl.encoding.CDROutputObject;
import com.sybase.CORBA.ORB;
import com.sybase.CORBA.PseudoCppSupport;
import com.sybase.CORBA.iiop.CDRInputStream;
import com.sybase.CORBA.iiop.CDROutputStream;
import com.sybase.CORBA.iiop.Connection;
import com.sybase.CORBA.idl.Props;
import com.sybase.CORBA.idl.RepositoryImpl;
import com.sybase.jaguar.jcm.JCM;
import com.sybase.ejb.J40HomeHelper;
import com.sybase.ejb.J40MetaData;
import com.sybase.ejb.J40MetaDataHelper;
import com.sybase.jaguar.server.Jaguar;
import com.sybase.jaguar.server.JaguarClassLoader;
import com.sybase.jaguar.system.ListHelper;
import com.sybase.jaguar.util.JException;
import com.sybase.jaguar.util.JSystem;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosTransactions.CurrentHelper;
import org.omg.CosTransactions.NoTransaction;
import org.omg.CosTransactions.NoTransactionHelper;
import org.omg.CosTransactions.Status;
import org.omg.CosTransactions.StatusHelper;
import org.omg.CosTransactions.SubtransactionsUnavailable;
import org.omg.CosTransactions.SubtransactionsUnavailableHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Stand-in for the application server's host program, whose native core is not rebuilt here. It
 * listens for IIOP on the loopback address (glassfish-corba-orb does the server side of the wire)
 * and gives the project's code what the host gives it: the session manager under the object key
 * "M\0"; the components a session creates, served by their skeletons
 * <package>._sk_<Module>_<Interface> with the packages of components.props; Jaguar/Management,
 * Jaguar/Monitoring (what it counts itself, and the connection caches' counts from JCM) and
 * Jaguar/CMPing (the native connection libraries, which it has not), answered here; the services
 * that the server's com.sybase.jaguar.server.services property lists, one instance each, given a
 * container context (Context), started with start() and then run() on a thread of their own;
 * components of the repository (by the package of their Java class); homes (a session's lookup),
 * with the host's EJB container: session and entity beans (Bean), their classes through the
 * server's class loader, entity beans whose state it keeps through their storage component
 * (Entity), their homes bound in the name service, the plain transactions of their calls (one per
 * thread, no resource takes part: see ObjectContext and Current); CtsComponents/ThreadManager; ORB.local(...) with the
 * server's listener and admin login, which com.sybase.jaguar.server.Jaguar answers from; the
 * in-process objects of its library libjdispatch (pseudo://cpp/libjdispatch/...), answered by the
 * skeletons of this package; and the servlet engine's native side and HTTP listener (Web).
 *
 * Settings, as system properties: JAGUAR, the install directory; standin.port (9000);
 * standin.password, the password of jagadmin (empty); standin.server, the server's name (Jaguar);
 * standin.http.port, the HTTP listener's port (none when unset), and standin.http.users, the users
 * of HTTP authentication (see Web).
 * A new password (setJagadminPassword) holds until the stand-in stops. A restart stops it as a
 * shutdown does, and main ends the process with the status RESTART, on which bin/server starts it
 * again: the project's code keeps its state (the servlet engine's contexts, the message service's
 * threads) for the life of the process, as in the host.
 */
public class Server
{
  static final String ADMIN = "jagadmin";
  static final String READY = "ready";
  static final String STARTING = "starting services";
  /** The exit status of a restart. */
  static final int RESTART = 3;
  /** The JCM counters of a connection cache, with their names. */
  static final Object[][] CACHE_COUNTERS = { { JCM.MONITOR_CONNCACHE_INVOKE, "Requests" },
    { JCM.MONITOR_CONNCACHE_NOWAIT, "Requests without a wait" }, { JCM.MONITOR_CONNCACHE_WAITED, "Requests that waited" },
    { JCM.MONITOR_CONNCACHE_FORCED, "Forced connections" }, { JCM.MONITOR_CONNCACHE_OPENED, "Connections opened" },
    { JCM.MONITOR_CONNCACHE_CLOSED, "Connections closed" }, { JCM.MONITOR_CONNCACHE_ACTIVE, "Connections open" },
    { JCM.MONITOR_PEAK_MAXIMUM, "Peak use (%)" }, { JCM.MONITOR_LAST_MAXIMUM, "Highest use since last read (%)" } };

  private final String _jaguar;
  private final int _port;
  private final String _name;
  private volatile String _password;
  private volatile String _status = STARTING;
  private volatile boolean _restart;
  private final Properties _components = new Properties();
  /** The running services by name: a session's create gives the running instance. */
  private final Hashtable _running = new Hashtable();
  /** The components whose threads the thread manager runs. */
  private final java.util.Set _threaded = java.util.Collections.synchronizedSet(new java.util.HashSet());
  /** Component name to its sessions and requests; and those of IIOP as a whole. */
  private final Hashtable _counts = new Hashtable();
  private final int[] _network = new int[2];
  /** The instances of entity beans by component and key, and the storages of their components. */
  private final Hashtable _entities = new Hashtable();
  private final Hashtable _storages = new Hashtable();
  /** The class loaders of EJB components by name, each with the time of the skeleton it loads. */
  private final Hashtable _loaders = new Hashtable();
  private org.omg.CORBA.Object _context;
  private org.omg.CORBA.ORB _wire;
  private POA _poa;
  private org.omg.CORBA.ORB _orb;

  public Server(String jaguar, int port, String password, String name)
  {
    _jaguar = jaguar;
    _port = port;
    _password = password;
    _name = name;
  }

  public static void main(String[] args) throws Exception
  {
    String jaguar = System.getProperty("JAGUAR");
    if (jaguar == null || args.length > 0) {
      System.err.println("usage: java -DJAGUAR=<install directory> [-Dstandin.port=9000] "
        + "[-Dstandin.password=<jagadmin's password>] [-Dstandin.server=Jaguar] standin.Server");
      System.exit(2);
    }
    Server server = new Server(jaguar, Integer.getInteger("standin.port", 9000).intValue(),
      System.getProperty("standin.password", ""), System.getProperty("standin.server", "Jaguar"));
    server.start();
    server._wire.run();
    System.exit(server._restart ? RESTART : 0);
  }

  /**
   * Listens, then starts the services. The project's code runs in this process as in the host:
   * JAGUAR and the server's name are set before it loads.
   */
  public void start() throws Exception
  {
    System.setProperty("JAGUAR", _jaguar);
    JSystem.setLocalServerName(_name);
    _components.load(Server.class.getResourceAsStream("components.props"));
    Properties props = new Properties();
    props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
    _orb = org.omg.CORBA.ORB.init(new String[0], props);
    props.put("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
    props.put("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
    props.put("com.sun.corba.ee.ORBServerPort", String.valueOf(_port));
    // a request is one GIOP message however large (a file that sync puts, say)
    props.put("com.sun.corba.ee.transport.ORBMaximumReadByteBufferSize", String.valueOf(Integer.MAX_VALUE));
    _wire = org.omg.CORBA.ORB.init(new String[0], props);
    _poa = (POA)_wire.resolve_initial_references("RootPOA");
    _poa.the_POAManager().activate();
    ((com.sun.corba.ee.spi.orb.ORB)_wire).register_initial_reference("M\0", _poa.servant_to_reference(new Manager()));
    // the name service (glassfish's), under the key the project's ORB gives the server's root context
    new com.sun.corba.ee.impl.naming.cosnaming.TransientNameService((com.sun.corba.ee.spi.orb.ORB)_wire);
    ((com.sun.corba.ee.spi.orb.ORB)_wire).register_initial_reference("PCosNaming/NamingContext\0/",
      _wire.resolve_initial_references("NameService"));
    System.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
    _context = reference(component("Jaguar/ObjectContext", null));
    register();
    listener();
    PseudoCppSupport.register("libjdispatch", "standin");
    Jaguar.log.println("Server " + _name + " listening on iiop://127.0.0.1:" + _port);
    Web.start(_jaguar, Integer.getInteger("standin.http.port", 0).intValue(), System.getProperty("standin.http.users", ""));
    startServices();
  }

  /** The listener and the admin login, for the code that asks the host (and its "Jaguar/" names). */
  private void register()
  {
    ORB.local("127.0.0.1", _port, ADMIN, _password, false, 0, 0, 0);
  }

  /**
   * The listener's settings, which the server's components read from the install (the message
   * service opens its own endpoint beside it): Repository/Listener/<server>_iiop.props.
   */
  private void listener() throws java.io.IOException
  {
    java.io.File file = new java.io.File(_jaguar, "Repository/Listener/" + _name + "_iiop.props");
    file.getParentFile().mkdirs();
    try (java.io.Writer w = new java.io.FileWriter(file)) {
      w.write("com.sybase.jaguar.listener.host=127.0.0.1\ncom.sybase.jaguar.listener.port=" + _port + "\n");
    }
  }

  public void stop()
  {
    stopServices();
    try {
      Web.stop();
    } catch (java.io.IOException e) {
      e.printStackTrace(Jaguar.log);
    }
    // without waiting for the requests in progress (the services' threads are calls that do not
    // end, and go with the process)
    _wire.shutdown(false);
  }

  private void startServices() throws Exception
  {
    String services = Props.convert(((RepositoryImpl)create("Jaguar/Repository")).lookup("Server", _name))
      .getProperty("com.sybase.jaguar.server.services", "");
    for (StringTokenizer t = new StringTokenizer(services, ","); t.hasMoreTokens(); ) {
      String name = t.nextToken().trim();
      try {
        Object service = create(name);
        // a service calls itself by name while it starts
        _running.put(name, service);
        try {
          service.getClass().getMethod("setObjectContext", CtsComponents.ObjectContext.class)
            .invoke(service, new Context(name));
        } catch (NoSuchMethodException e) {
        }
        call(service, "start");
        // the HTTP listener hands its requests to the servlet engine of this service
        if (name.equals("CtsServlet/ServletService")) Web._servant = service;
        new Thread(() -> call(service, "run"), name).start();
      } catch (Throwable e) {
        Jaguar.log.println("Service " + name + " did not start: " + e);
      }
    }
    bind();
    if (_status.equals(STARTING)) _status = READY;
    Jaguar.log.println("Server " + _name + " started its services");
  }

  /**
   * Binds the home of each EJB component of the packages the server has (its own and its
   * applications') in the name service, under its com.sybase.jaguar.component.bind.naming
   * ("Module/Name": a context Module, in which Name is bound).
   */
  private void bind()
  {
    Properties server = properties("Server", _name);
    String packages = server.getProperty("com.sybase.jaguar.server.packages", "");
    for (String app : server.getProperty("com.sybase.jaguar.server.applications", "").split(","))
      packages += "," + properties("Application", app).getProperty("com.sybase.jaguar.application.packages", "");
    for (String pkg : packages.split(",")) {
      try {
        String[][] components = pkg.length() == 0 ? new String[0][] : ((RepositoryImpl)create("Jaguar/Repository")).items("Component", pkg);
        NamingContext context = NamingContextHelper.narrow(_wire.resolve_initial_references("NameService"));
        for (int i = 0; i < components.length; i++) {
          String name = pkg + "/" + components[i][1];
          Properties p = properties("Component", name);
          String[] path = p.getProperty("com.sybase.jaguar.component.bind.naming", "").split("/");
          if (beanControl(p) == null || path[0].length() == 0) continue;
          NameComponent[] names = new NameComponent[path.length];
          for (int j = 0; j < path.length; j++) {
            names[j] = new NameComponent(path[j], "");
            try {
              if (j < path.length - 1) context.bind_new_context(Arrays.copyOf(names, j + 1));
            } catch (org.omg.CosNaming.NamingContextPackage.AlreadyBound e) {
            }
          }
          context.rebind(names, wire(new Home(name)));
        }
      } catch (Exception e) {
        Jaguar.log.println("The homes of package " + pkg + " were not bound in the name service: " + e);
      }
    }
  }

  /** The component's entry of components.props: its package, then its interface if another; null if none. */
  private String[] entry(String name)
  {
    String entry = _components.getProperty(name);
    return entry == null ? null : entry.split(",", -1);
  }

  /** A new instance of the component, from its skeleton's create(). */
  private Object create(String name) throws Exception
  {
    return Class.forName(entry(name)[0] + "._sk_" + name.replace('/', '_'))
      .getMethod("create").invoke(null);
  }

  private void stopServices()
  {
    // a service whose threads the thread manager runs keeps running, as they cannot be ended
    for (Iterator i = _running.entrySet().iterator(); i.hasNext(); ) {
      java.util.Map.Entry e = (java.util.Map.Entry)i.next();
      if (_threaded.contains(e.getKey())) continue;
      call(e.getValue(), "stop");
      i.remove();
    }
  }

  private static void call(Object service, String method)
  {
    try {
      service.getClass().getMethod(method).invoke(service);
    } catch (Exception e) {
      e.printStackTrace(Jaguar.log);
    }
  }

  /** Counts a session (0) or a request (1) of a component (null: of IIOP only). */
  private synchronized void count(String name, int what)
  {
    _network[what]++;
    if (name == null) return;
    int[] n = (int[])_counts.get(name);
    if (n == null) _counts.put(name, n = new int[2]);
    n[what]++;
  }

  private OutputStream reply(ResponseHandler rh, Servant servant)
  {
    OutputStream out = rh.createReply();
    out.write_Object(wire(servant));
    return out;
  }

  /** The reference of a servant of this server, as the wire's ORB has it. */
  private org.omg.CORBA.Object wire(Servant servant)
  {
    try {
      return _poa.servant_to_reference(servant);
    } catch (Exception e) {
      throw new INTERNAL(e.toString());
    }
  }

  /** Results, the project's CDR, written into out at its position. */
  private static OutputStream write(OutputStream out, CDROutputStream results)
  {
    byte[] b = results.toByteArray(((CDROutputObject)out).getBufferPosition());
    out.write_octet_array(b, 0, b.length);
    return out;
  }

  /** A user exception that a component's call raised (Component.call): its results hold it. */
  static class Raised extends RuntimeException
  {
    final CDROutputStream _results;

    Raised(CDROutputStream results)
    {
      _results = results;
    }
  }

  abstract class Host extends Servant implements InvokeHandler
  {
    private final String[] _ids;
    private final String _name;

    /** name: the component's, null for the session manager and sessions. */
    Host(String id, String name)
    {
      this(new String[] { id }, name);
    }

    /** ids: the repository ids of its interfaces. */
    Host(String[] ids, String name)
    {
      _ids = ids;
      _name = name;
    }

    public String[] _all_interfaces(POA poa, byte[] oid)
    {
      return _ids;
    }

    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh)
    {
      count(_name, 1);
      try {
        return answer(op, in, rh);
      } catch (Raised e) {
        return write(rh.createExceptionReply(), e._results);
      }
    }

    abstract OutputStream answer(String op, InputStream in, ResponseHandler rh);

    String name()
    {
      return _name;
    }
  }

  /** SessionManager::Manager: a session for jagadmin with the server's password. */
  class Manager extends Host
  {
    Manager()
    {
      super("IDL:SessionManager/Manager:1.0", null);
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      if (!op.equals("createSession")) throw new BAD_OPERATION(op);
      String user = in.read_string();
      String password = in.read_string();
      if (!user.equals(ADMIN) || !password.equals(_password)) throw new NO_PERMISSION();
      count(null, 0);
      return reply(rh, new Session());
    }
  }

  /** SessionManager::Session: create("Module/Interface") gives a new instance of the component. */
  class Session extends Host
  {
    Session()
    {
      super("IDL:SessionManager/Session:1.0", null);
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      if (!op.equals("create") && !op.equals("lookup")) throw new BAD_OPERATION(op);
      String name = in.read_string();
      if (op.equals("lookup")) return reply(rh, new Home(name.startsWith("local:") ? name.substring(6) : name));
      count(name, 0);
      if (name.equals("Jaguar/Management")) return reply(rh, new Management());
      if (name.equals("Jaguar/Monitoring")) return reply(rh, new Monitoring());
      if (name.equals("Jaguar/CMPing")) return reply(rh, new CMPing());
      if (name.equals("CtsComponents/ThreadManager")) return reply(rh, new ThreadManager());
      return reply(rh, component(name, _running.get(name)));
    }
  }

  /** The component of that name, with servant, or a new instance of it when servant is null. */
  private Component component(String name, Object servant)
  {
    return component(name, resolve(name), servant);
  }

  private Component component(String name, String[] entry, Object servant)
  {
    return new Component(name, entry[0], iface(name, entry), servant, Server.class.getClassLoader());
  }

  /**
   * The entry of components.props, else that of a component defined in the repository: the
   * package of its Java class, and the first of its interfaces.
   */
  private String[] resolve(String name)
  {
    String[] entry = entry(name);
    if (entry != null) return entry;
    Properties p = properties("Component", name);
    String java = p.getProperty("com.sybase.jaguar.component.java.class", "");
    String iface = p.getProperty("com.sybase.jaguar.component.interfaces", "").split(",")[0];
    if (java.lastIndexOf('.') > 0 && iface.length() > 0)
      return new String[] { java.substring(0, java.lastIndexOf('.')), iface.replace("::", "/") };
    throw new OBJECT_NOT_EXIST(name);
  }

  /** The properties of an entity of the repository; none when it has no such entity. */
  static Properties properties(String kind, String name)
  {
    try {
      return Props.convert(((RepositoryImpl)com.sybase.CORBA.idl._sk_Jaguar_Repository.create()).lookup(kind, name));
    } catch (Exception e) {
      return new Properties();
    }
  }

  /** The controls of the components that run as Enterprise JavaBeans, the entity bean's last. */
  static final java.util.List BEANS = Arrays.asList("JaguarEJB::StatelessSessionBean", "JaguarEJB::StatefulSessionBean",
    "JaguarEJB::EntityBean");

  /**
   * The home of a component (a session's lookup): create() makes a new instance; arguments given
   * to it go to the instance's own create, its state. The home of an EJB component (see BEANS) is
   * also a JaguarEJB::J40Home, whose beans are instances of Bean (Entity for an entity bean whose
   * state the container keeps), their classes from the component's class loader.
   */
  class Home extends Host
  {
    private final String _component;
    private final String[] _entry;
    private final Properties _props;
    /** The component's control when it is an EJB component, else null. */
    private final String _control;
    /** The component's properties when it is an entity bean whose state the container keeps. */
    private final Properties _entity;

    Home(String name)
    {
      this(name, resolve(name), properties("Component", name));
    }

    private Home(String name, String[] entry, Properties props)
    {
      super(beanControl(props) != null ? new String[] { "IDL:" + home(name, entry) + ":1.0", J40HomeHelper.id() }
        : new String[] { "IDL:" + home(name, entry) + ":1.0" }, name);
      _component = name;
      _entry = entry;
      _props = props;
      _control = beanControl(props);
      _entity = BEANS.get(2).equals(_control) && props.getProperty("com.sybase.jaguar.component.ps", "").equals("automatic") ? props : null;
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      if (_control != null && op.equals("getJ40MetaData")) {
        OutputStream out = rh.createReply();
        J40MetaDataHelper.write(out, new J40MetaData(ejb("home"), ejb("key"), ejb("remote"), !_control.equals(BEANS.get(2)),
          _control.equals(BEANS.get(0))));
        return out;
      }
      if (_entity != null) return entity(op, arguments(in), rh, _entity);
      if (_control != null) {
        Supplier<CDRInputStream> args = arguments(in);
        return transacted("ejb" + Character.toUpperCase(op.charAt(0)) + op.substring(1), () -> bean(op, args, rh));
      }
      if (!op.equals("create")) throw new BAD_OPERATION(op);
      Component c = component(_component, _entry, null);
      CDRInputObject request = (CDRInputObject)in;
      if (request.getBufferLength() > request.getPosition()) {
        String result = c.invoke("create", in, new CDROutputStream(_orb));
        if (result != null) throw Connection.systemException(result, 0, CompletionStatus.COMPLETED_NO);
      }
      return reply(rh, c);
    }

    /** The current loader of the EJB component's classes. */
    private ClassLoader loader()
    {
      return Server.this.loader(_component, _entry[0], _props);
    }

    /**
     * Runs a call of the component's method in the thread's transaction: when the tx_type of the
     * method (else of the component) asks for one (requires, requires_new) and the thread has none,
     * in one that is begun for it and ended after it.
     */
    private OutputStream transacted(String method, Supplier<OutputStream> call)
    {
      ObjectContext.Transaction tx = ObjectContext.TX.get();
      String type = properties("Method", _component + "/" + method).getProperty("com.sybase.jaguar.method.tx_type",
        _props.getProperty("com.sybase.jaguar.component.tx_type", ""));
      boolean begin = !tx.active && Arrays.asList("requires", "requires_new").contains(type);
      if (begin) tx.begin();
      try {
        return call.get();
      } finally {
        if (begin) tx.end();
      }
    }

    /** The component's com.sybase.jaguar.component.ejb.<name>: a Java class of the bean's. */
    private String ejb(String name)
    {
      return _props.getProperty("com.sybase.jaguar.component.ejb." + name, "");
    }

    /**
     * An EJB component's create<X> makes an instance (its context, then ejbCreate<X>; an entity
     * bean's ejbPostCreate<X> too, and it is the instance of the key that ejbCreate<X> gives);
     * an entity bean's find<X> runs ejbFind<X> on a new instance and gives the instance of the key,
     * or of each key when the finder gives several (method flag ks).
     */
    private OutputStream bean(String op, Supplier<CDRInputStream> args, ResponseHandler rh)
    {
      boolean entity = _control.equals(BEANS.get(2));
      if (op.startsWith("create")) {
        Bean bean = new Bean(this);
        byte[] key = bean.call("ejbCreate" + op.substring(6), args.get());
        if (!entity) return reply(rh, bean);
        bean.call("ejbPostCreate" + op.substring(6), args.get());
        return reply(rh, bean.at(key));
      }
      if (!entity || !op.startsWith("find")) throw new BAD_OPERATION(op);
      String finder = "ejbF" + op.substring(1);
      byte[] found = new Bean(this).call(finder, args.get());
      String flags = properties("Method", _component + "/" + finder).getProperty("com.sybase.jaguar.method.flags", "");
      if (!Arrays.asList(flags.split(",")).contains("ks")) return reply(rh, instance(found, () -> new Bean(this)));
      CDRInputStream keys = stream(found);
      OutputStream out = rh.createReply();
      int n = keys.read_ulong();
      org.omg.CORBA.TypeCode type = n == 0 ? null : keyType();
      out.write_ulong(n);
      for (int i = 0; i < n; i++) {
        CDROutputStream key = new CDROutputStream(_orb);
        com.sybase.CORBA.Any.copy(keys, key, type);
        out.write_Object(wire(instance(key.toByteArray(0), () -> new Bean(this))));
      }
      return out;
    }

    /**
     * The type of the component's keys: the element of its keys sequence (com.sybase.jaguar.component.keys,
     * else <Remote>Keys), from the helper beside the bean's remote interface.
     */
    private org.omg.CORBA.TypeCode keyType()
    {
      String remote = ejb("remote");
      String keys = _props.getProperty("com.sybase.jaguar.component.keys",
        _props.getProperty("com.sybase.jaguar.component.remote", "") + "Keys");
      try {
        return ((org.omg.CORBA.TypeCode)loader().loadClass(remote.substring(0, remote.lastIndexOf('.') + 1)
          + keys.substring(keys.lastIndexOf(':') + 1) + "Helper").getMethod("type").invoke(null)).content_type().content_type();
      } catch (Exception e) {
        throw new INTERNAL(e.toString());
      }
    }

    /**
     * The entity bean's instance of that key: the one kept, unless the component's loader is new
     * since it was made (a deploy), else a new one (create), activated.
     */
    private Bean instance(byte[] key, Supplier<Bean> create)
    {
      synchronized (_entities) {
        Bean bean = (Bean)_entities.get(id(_component, key));
        if (bean == null || bean._loader != loader()) {
          bean = create.get().at(key);
          bean.call("ejbActivate");
        }
        return bean;
      }
    }

    /**
     * The home of an entity bean whose state the container keeps: create<X> makes an instance
     * (setEntityContext, ejbCreate<X>, which gives its key, and ejbPostCreate<X>) and stores its
     * state under its key in the component's storage; findByPrimaryKey gives the instance of a key
     * that the storage has, else raises CtsComponents::FinderException. Keys are Java objects (BCD::Binary).
     */
    private OutputStream entity(String op, Supplier<CDRInputStream> args, ResponseHandler rh, Properties props)
    {
      Component storage = storage(_component, props);
      if (op.equals("findByPrimaryKey")) {
        byte[] key = BinaryHelper.read(args.get());
        if (stream(storage.call("find", out -> StorageKeyHelper.write(out, new StorageKey(key)))).read_boolean())
          return reply(rh, instance(key, () -> new Entity(this, storage)));
        // removed, perhaps by another server
        _entities.remove(id(_component, key));
        OutputStream out = rh.createExceptionReply();
        out.write_string(CtsComponents.FinderExceptionHelper.id());
        CtsComponents.FinderExceptionHelper.write(out, new CtsComponents.FinderException(_component + ": no instance has that key"));
        return out;
      }
      if (!op.startsWith("create")) throw new BAD_OPERATION(op);
      Entity entity = new Entity(this, storage);
      byte[] key = BinaryHelper.read(stream(entity.call("ejbCreate" + op.substring(6), args.get())));
      entity.call("ejbPostCreate" + op.substring(6), args.get());
      byte[] state = entity.call(entity._getState);
      storage.call("create", out -> {
        StorageKeyHelper.write(out, new StorageKey(key));
        ObjectDataHelper.write(out, new ObjectData(0, new byte[0], state));
      });
      return reply(rh, entity.at(key));
    }
  }

  /** An entity bean's instance in _entities. */
  private static String id(String component, byte[] key)
  {
    return component + "\0" + new String(key, java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  /** The component's control when it runs as an Enterprise JavaBean (see BEANS), else null. */
  private static String beanControl(Properties props)
  {
    String control = props.getProperty("com.sybase.jaguar.component.control", "");
    return BEANS.contains(control) ? control : null;
  }

  /**
   * The class loader of an EJB component's classes: a JaguarClassLoader over $JAGUAR/java/classes,
   * then the server's class path (its directories, and those of its jars), and their jars, that
   * loads what the component's com.sybase.jaguar.component.java.classes names (classes, packages
   * as "pkg.*") itself, and the other classes from the server's class path first (else from
   * $JAGUAR/java/classes). A new one when the component is first looked up, when its skeleton has
   * been generated again since (a deploy), and after a refresh or restart.
   */
  private ClassLoader loader(String name, String pkg, Properties props)
  {
    File classes = new File(_jaguar, "java/classes");
    long skeleton = new File(classes, (pkg + "._sk_" + name.replace('/', '_')).replace('.', '/') + ".class").lastModified();
    synchronized (_loaders) {
      Object[] loader = (Object[])_loaders.get(name);
      if (loader == null || !loader[1].equals(Long.valueOf(skeleton))) {
        JaguarClassLoader l = new JaguarClassLoader();
        java.util.Set<String> dirs = new java.util.LinkedHashSet<String>(Arrays.asList(classes.getPath()));
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator))
          dirs.add(new File(path).isDirectory() ? path : new File(path).getAbsoluteFile().getParent());
        l.setDirs(dirs.toArray(new String[0]));
        l.setServletDir(new String[] { classes.getPath() });
        l.setCustomList(props.getProperty("com.sybase.jaguar.component.java.classes", ""));
        _loaders.put(name, loader = new Object[] { l, Long.valueOf(skeleton) });
      }
      return (ClassLoader)loader[0];
    }
  }

  /**
   * The storage component of an entity component, as its com.sybase.jaguar.component.storage
   * names it with its settings ("Module/Name(settings)"), started once.
   */
  private Component storage(String component, Properties props)
  {
    synchronized (_storages) {
      Component storage = (Component)_storages.get(component);
      if (storage == null) {
        String s = props.getProperty("com.sybase.jaguar.component.storage", "");
        int i = s.indexOf('(');
        String settings = (i < 0 ? "" : s.substring(i + 1, s.lastIndexOf(')')) + ",") + "comp=" + component;
        storage = component(i < 0 ? s.trim() : s.substring(0, i).trim(), null);
        storage.call("init", out -> out.write_string(settings));
        _storages.put(component, storage);
      }
      return storage;
    }
  }

  /** The reference of a servant of this server, as the project's ORB has it. */
  private org.omg.CORBA.Object reference(Servant servant)
  {
    return _orb.string_to_object(_wire.object_to_string(wire(servant)));
  }

  /**
   * The request's arguments, the project's CDR laid out at their offset in the GIOP message, as
   * often as they are asked for.
   */
  private Supplier<CDRInputStream> arguments(InputStream in)
  {
    CDRInputObject request = (CDRInputObject)in;
    int base = request.getPosition();
    byte[] b = new byte[request.getBufferLength() - base];
    in.read_octet_array(b, 0, b.length);
    boolean little = request.getByteOrder() == java.nio.ByteOrder.LITTLE_ENDIAN;
    return () -> new CDRInputStream(_orb, b, 0, b.length, base, little);
  }

  /** Results written at offset 0, to read. */
  private CDRInputStream stream(byte[] b)
  {
    return new CDRInputStream(_orb, b, 0, b.length, 0, false);
  }

  /**
   * An instance of an EJB component, made by its home (which get_home gives), with its context
   * (setSessionContext or setEntityContext): its business methods through its skeleton, an entity
   * bean's between ejbLoad and ejbStore, in a transaction when their tx_type asks for one; its
   * calls run as the instance of the call's context (ObjectContext); an entity bean's
   * getPrimaryKey; _is_identical (the same instance); remove, _removeHdl and
   * _removePK (ejbRemove, then the object is gone: later calls raise OBJECT_NOT_EXIST). An entity
   * bean's instance has a key (as ejbCreate and the finders write it), and is kept by it.
   */
  class Bean extends Component
  {
    private final Home _home;
    /** An entity bean's key, null for a session bean's instance. */
    byte[] _key;

    Bean(Home home)
    {
      super(home._component, home._entry[0], iface(home._component, home._entry), null, home.loader());
      _home = home;
      call(home._control.equals(BEANS.get(2)) ? "setEntityContext" : "setSessionContext", out -> out.write_Object(_context));
    }

    /** The instance of that key, kept for later calls. */
    Bean at(byte[] key)
    {
      _key = key;
      _entities.put(id(name(), key), this);
      return this;
    }

    /** Its reference, as the project's ORB has it. */
    org.omg.CORBA.Object reference()
    {
      return Server.this.reference(this);
    }

    /** A CosTransactions::Current of tx, for the bean. */
    org.omg.CORBA.Object current(ObjectContext.Transaction tx)
    {
      return Server.this.reference(new Current(tx));
    }

    /** What does not run the bean answers at once, while the bean may be in a call that asks it. */
    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      if (op.equals("get_home")) return reply(rh, _home);
      if (op.equals("_is_identical")) {
        OutputStream out = rh.createReply();
        try {
          out.write_boolean(_poa.reference_to_servant(in.read_Object()) == this);
        } catch (Exception e) {
          out.write_boolean(false);
        }
        return out;
      }
      if (op.equals("getPrimaryKey") && _key != null) {
        CDROutputStream key = new CDROutputStream(_orb);
        com.sybase.CORBA.Any.copy(stream(_key), key, _home.keyType());
        return write(rh.createReply(), key);
      }
      return _home.transacted(op, () -> run(op, in, rh));
    }

    /** Runs the call on the bean. */
    private synchronized OutputStream run(String op, InputStream in, ResponseHandler rh)
    {
      load();
      if (op.equals("remove") || op.equals("_removeHdl") || op.equals("_removePK")) {
        call("ejbRemove");
        removed();
        try {
          _poa.deactivate_object(_poa.servant_to_id(this));
        } catch (Exception e) {
          throw new INTERNAL(e.toString());
        }
        return rh.createReply();
      }
      OutputStream reply = super.answer(op, in, rh);
      store();
      return reply;
    }

    /** Runs op as the instance whose call the thread runs. */
    String invoke(String op, InputStream in, CDROutputStream results)
    {
      Bean caller = ObjectContext.BEAN.get();
      ObjectContext.BEAN.set(this);
      try {
        return super.invoke(op, in, results);
      } finally {
        ObjectContext.BEAN.set(caller);
      }
    }

    /** Before a call: an entity bean's ejbLoad. */
    void load()
    {
      if (_key != null) call("ejbLoad");
    }

    /** After a call: an entity bean's ejbStore. */
    void store()
    {
      if (_key != null) call("ejbStore");
    }

    /** After ejbRemove: the instance is no longer kept. */
    void removed()
    {
      if (_key != null) _entities.remove(id(name(), _key));
    }
  }

  /**
   * An instance of an entity bean whose state the container keeps, found by its key (a Java
   * object, BCD::Binary). A call's state is loaded from the storage before it (setState and
   * ejbLoad, with the state accessors of com.sybase.jaguar.component.state.gs) and stored after it
   * (ejbStore, getState); remove also removes the state. The bean's context is the host's object
   * of a component's calls (Jaguar/ObjectContext).
   */
  class Entity extends Bean
  {
    private final Component _storage;
    private final String _getState;
    private final String _setState;

    Entity(Home home, Component storage)
    {
      super(home);
      _storage = storage;
      String[] gs = home._props.getProperty("com.sybase.jaguar.component.state.gs", "getState,setState").replace("[public]", "").split(",");
      _getState = gs[0].trim();
      _setState = gs[1].trim();
    }

    private void key(CDROutputStream out)
    {
      StorageKeyHelper.write(out, new StorageKey(_key));
    }

    void load()
    {
      byte[] state = ObjectDataHelper.read(stream(_storage.call("load", this::key))).binaryData;
      call(_setState, out -> out.write_octet_array(state, 0, state.length));
      super.load();
    }

    void store()
    {
      super.store();
      byte[] stored = call(_getState);
      _storage.call("store", out -> {
        key(out);
        ObjectDataHelper.write(out, new ObjectData(0, new byte[0], stored));
      });
    }

    void removed()
    {
      _storage.call("remove", this::key);
      super.removed();
    }
  }

  /**
   * CosTransactions::Current of a bean that manages its transactions, over the transaction of the
   * thread whose call asked for it (ObjectContext.Transaction); a timeout is not kept.
   */
  class Current extends Host
  {
    private final ObjectContext.Transaction _tx;

    Current(ObjectContext.Transaction tx)
    {
      super(CurrentHelper.id(), null);
      _tx = tx;
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      OutputStream out;
      if (op.equals("get_status")) {
        StatusHelper.write(out = rh.createReply(), !_tx.active ? Status.StatusNoTransaction
          : _tx.rollbackOnly ? Status.StatusMarkedRollback : Status.StatusActive);
      } else if (op.equals("set_timeout")) {
        out = rh.createReply();
      } else if (op.equals("begin")) {
        if (_tx.active) SubtransactionsUnavailableHelper.write(out = rh.createExceptionReply(), new SubtransactionsUnavailable());
        else {
          _tx.begin();
          out = rh.createReply();
        }
      } else if (!Arrays.asList("commit", "rollback", "rollback_only").contains(op)) {
        throw new BAD_OPERATION(op);
      } else if (!_tx.active) {
        NoTransactionHelper.write(out = rh.createExceptionReply(), new NoTransaction());
      } else if (op.equals("rollback_only")) {
        _tx.rollbackOnly = true;
        out = rh.createReply();
      } else {
        if (_tx.end() && op.equals("commit")) throw new TRANSACTION_ROLLEDBACK();
        out = rh.createReply();
      }
      return out;
    }
  }

  /** The home interface: Module/<Interface>Home, the module of the component's interface. */
  private static String home(String name, String[] entry)
  {
    String iface = iface(name, entry);
    return iface.substring(0, iface.indexOf('/')) + name.substring(name.indexOf('/')) + "Home";
  }

  /** The component's interface, as Module/Interface: that of its entry, else its name. */
  private static String iface(String name, String[] entry)
  {
    return entry.length > 1 ? entry[1] : name;
  }

  /**
   * CtsComponents::ThreadManager, the host's threads: start(component, thread) runs the thread
   * component's run(component) on a thread of its own.
   */
  class ThreadManager extends Host
  {
    ThreadManager()
    {
      super("IDL:CtsComponents/ThreadManager:1.0", "CtsComponents/ThreadManager");
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      if (!op.equals("start")) throw new BAD_OPERATION(op);
      String component = in.read_string();
      _threaded.add(component);
      Component thread;
      try {
        thread = (Component)_poa.reference_to_servant(in.read_Object());
      } catch (Exception e) {
        throw new BAD_OPERATION(e.toString());
      }
      CDROutputStream args = new CDROutputStream(_orb);
      args.write_string(component);
      byte[] b = args.toByteArray(0);
      new Thread(() -> {
        String result = thread.invoke("run", stream(b), new CDROutputStream(_orb));
        if (result != null) Jaguar.log.println(component + " thread ended: " + result);
      }, component).start();
      return rh.createReply();
    }
  }

  /**
   * A component served by its skeleton, as pseudo://java/<package>/<Module>/<Interface> serves it
   * in a client: the request's arguments and the reply's results are the project's own CDR, laid
   * out at their offsets in the GIOP messages. An empty package is an object of the host that
   * answers no operation.
   */
  class Component extends Host
  {
    private Object _servant;
    private java.lang.reflect.Method _invoke;
    /** The loader of its skeleton. */
    final ClassLoader _loader;

    /**
     * iface: the component's interface, as Module/Interface; servant: its instance, or null for a
     * new one; loader: the loader of its skeleton.
     */
    Component(String name, String pkg, String iface, Object servant, ClassLoader loader)
    {
      super(new String[] { "IDL:" + iface + ":1.0", "IDL:" + name + ":1.0" }, name);
      _loader = loader;
      if (pkg.length() == 0) return;
      try {
        Class sk = Class.forName(pkg + "._sk_" + name.replace('/', '_'), true, loader);
        _invoke = sk.getMethod("invoke", Object.class, String.class, InputStream.class, OutputStream.class);
        _servant = servant != null ? servant : sk.getMethod("create").invoke(null);
      } catch (Exception e) {
        throw new OBJECT_NOT_EXIST(name + ": " + e);
      }
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      if (_servant == null) throw new BAD_OPERATION(op);
      CDROutputStream results = new CDROutputStream(_orb);
      String result = invoke(op, in, results);
      if (result != null && !result.startsWith("IDL:"))
        throw Connection.systemException(result, 0, CompletionStatus.COMPLETED_MAYBE);
      return write(result == null ? rh.createReply() : rh.createExceptionReply(), results);
    }

    /**
     * Runs op with the request's arguments, which are the project's CDR laid out at their offsets
     * in the GIOP message, writing the results; what the skeleton returns.
     */
    String invoke(String op, InputStream in, CDROutputStream results)
    {
      CDRInputStream args = in instanceof CDRInputStream ? (CDRInputStream)in : arguments(in).get();
      String caller = ObjectContext.CALL.get();
      ObjectContext.CALL.set(name());
      try {
        return (String)_invoke.invoke(null, _servant, op, args, results);
      } catch (java.lang.reflect.InvocationTargetException e) {
        return e.getTargetException().getClass().getName();
      } catch (Exception e) {
        return e.getClass().getName();
      } finally {
        ObjectContext.CALL.set(caller);
      }
    }

    /** Runs op with the arguments in args; the bytes of its results, at offset 0 (a user exception: Raised). */
    byte[] call(String op, CDRInputStream args)
    {
      CDROutputStream results = new CDROutputStream(_orb);
      String result = invoke(op, args, results);
      if (result != null && result.startsWith("IDL:")) throw new Raised(results);
      if (result != null) throw Connection.systemException(result, 0, CompletionStatus.COMPLETED_MAYBE);
      return results.toByteArray(0);
    }

    /** Runs op with the arguments that write puts. */
    byte[] call(String op, Consumer<CDROutputStream> write)
    {
      CDROutputStream args = new CDROutputStream(_orb);
      write.accept(args);
      return call(op, stream(args.toByteArray(0)));
    }

    /** Runs op without arguments. */
    byte[] call(String op)
    {
      return call(op, out -> { });
    }
  }

  /**
   * Jaguar::Management, the host's own: the server's name and status ("ready", or the reason it
   * is in admin mode), restart (a new start of the process), shutdown and jagadmin's password.
   * Components are new instances for each session; a refresh loads the classes of EJB components
   * anew and binds their homes again.
   */
  class Management extends Host
  {
    Management()
    {
      super("IDL:Jaguar/Management:1.0", "Jaguar/Management");
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      OutputStream out;
      switch (op) {
      case "getServer":
      case "getStatus":
        out = rh.createReply();
        out.write_string(op.equals("getServer") ? _name : _status);
        return out;
      case "setJagadminPassword":
        String old = in.read_string();
        String password = in.read_string();
        String server = in.read_string();
        String msg = !server.equals(_name) ? "This is server " + _name + ", not " + server
          : !old.equals(_password) ? "The current password is not the one given" : "";
        if (msg.length() == 0) {
          _password = password;
          register();
        }
        out = rh.createReply();
        out.write_boolean(msg.length() == 0);
        out.write_string(msg);
        return out;
      case "setAdmin":
        _status = in.read_string();
        break;
      case "setReady":
        _status = READY;
        break;
      case "refresh":
        String kind = in.read_string();
        String entity = in.read_string();
        if (kind.equals("ConnCache")) JCM.refresh(entity);
        _loaders.clear();
        bind();
        try {
          Web.refresh(kind, entity);
        } catch (Exception e) {
          throw new INTERNAL(e.toString());
        }
        Jaguar.log.println("Refreshed " + kind + " " + entity);
        break;
      case "restart":
        _restart = true;
        // fall through: the stand-in stops, to be started anew
      case "shutdown":
        new Thread(Server.this::stop).start();
        break;
      default:
        throw new BAD_OPERATION(op);
      }
      return rh.createReply();
    }
  }

  /**
   * Jaguar::Monitoring, the host's runtime counters: the sessions and requests it counts of each
   * component, package and of IIOP, the HTTP requests, and the counters JCM keeps of each
   * connection cache. Rows are the subgroups, then the counter's name and value (see
   * MonitoringOperations).
   */
  class Monitoring extends Host
  {
    Monitoring()
    {
      super("IDL:Jaguar/Monitoring:1.0", "Jaguar/Monitoring");
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      if (!op.equals("getCounters")) throw new BAD_OPERATION(op);
      String group = in.read_string();
      String type = in.read_string();
      String name = in.read_string();
      in.read_boolean();
      boolean all = name.equals("-");
      Vector rows = new Vector();
      if (group.equals("Packages")) {
        // "-": all packages; a package: its components ("P/"); a component: "P/C"
        String[] at = all ? new String[] { "All Packages" } : type.equals("Package")
          ? new String[] { name, "All Components" } : name.split("/");
        String key = all ? "" : type.equals("Package") ? name + "/" : name;
        int[] n = new int[2];
        synchronized (Server.this) {
          for (Enumeration e = _counts.keys(); e.hasMoreElements(); ) {
            String k = (String)e.nextElement();
            if (key.endsWith("/") ? k.startsWith(key) : key.equals("") || k.equals(key)) {
              n[0] += ((int[])_counts.get(k))[0];
              n[1] += ((int[])_counts.get(k))[1];
            }
          }
        }
        rows.add(row(at, "Sessions", n[0]));
        rows.add(row(at, "Requests", n[1]));
      } else if (group.equals("Connection Caches")) {
        String[] at = { all ? "All Caches" : name };
        try {
          for (int i = 0; i < CACHE_COUNTERS.length; i++)
            rows.add(row(at, (String)CACHE_COUNTERS[i][1],
              JCM.getMonitorStats(all ? "" : name, ((Short)CACHE_COUNTERS[i][0]).shortValue())));
        } catch (JException e) {
          throw new INTERNAL(e.getMessage());
        }
      } else if (group.equals("Network")) {
        if (!name.equals("HTTP")) synchronized (Server.this) {
          rows.add(row(new String[0], "IIOP sessions", _network[0]));
          rows.add(row(new String[0], "IIOP requests", _network[1]));
        }
        if (!name.equals("IIOP")) rows.add(row(new String[0], "HTTP requests", Web.REQUESTS.get()));
      }
      OutputStream out = rh.createReply();
      out.write_ulong(rows.size());
      for (int i = 0; i < rows.size(); i++)
        ListHelper.write(out, (String[])rows.get(i));
      return out;
    }

    private String[] row(String[] at, String counter, int value)
    {
      String[] row = new String[at.length + 2];
      System.arraycopy(at, 0, row, 0, at.length);
      row[at.length] = counter;
      row[at.length + 1] = String.valueOf(value);
      return row;
    }
  }

  /**
   * Jaguar::CMPing pings a cache through the host's native connection libraries (Client-Library,
   * ODBC, OCI). The stand-in has none: every ping fails, naming the library.
   */
  class CMPing extends Host
  {
    CMPing()
    {
      super("IDL:Jaguar/CMPing:1.0", "Jaguar/CMPing");
    }

    OutputStream answer(String op, InputStream in, ResponseHandler rh)
    {
      String library;
      if (op.equals("pingByUser")) {
        in.read_string();
        in.read_string();
        in.read_string();
        library = in.read_string();
      } else if (op.equals("pingByName")) {
        library = "of connection cache " + in.read_string();
      } else {
        throw new BAD_OPERATION(op);
      }
      OutputStream out = rh.createReply();
      out.write_long(1);
      out.write_string("The native connection library " + library + " is not available in the stand-in server");
      return out;
    }
  }
}
