/*
 * Acts as the process's CORBA ORB. It turns URL-style strings into ObjectRefs with profiles, it
 * reads client settings from argv, Properties or applet parameters, it records the server's own
 * listeners so that calls to them can be treated as local, and it builds TypeCodes. Static fields
 * hold process-wide state: listener endpoints, system credentials, global proxy and timeout
 * defaults, a shared pool of SSL property tables, and the lazily resolved SSL service provider.
 * Per-ORB settings come from set_parameters. string_to_object and resolve_initial_references read
 * them, so configuration must come first. local() should run before an ORB is configured, because
 * _allowLocalCalls is computed from _localHost at that time.
 */
package com.sybase.CORBA;

import FenreTra.SSLServiceProviderHelper;

import com.sybase.CORBA.iiop.Connection;
import com.sybase.CORBA.iiop.PseudoJavaProfile;
import com.sybase.CORBA.local.Socket;

import java.applet.Applet;

import org.omg.CORBA.Current;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.INV_OBJREF;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.portable.OutputStream;

public class ORB extends org.omg.CORBA.ORB
{
  /**
   * Endpoint strings of the form host:port registered by local(), each mapped to itself, so
   * isLocal is a plain membership test.
   */
  private static java.util.Hashtable _local = new java.util.Hashtable();
  /**
   * Interface of the first registered listener. A non-null value marks this process as a server:
   * isClient returns false, SSLServiceProvider is refused, and plain names are routed to this
   * endpoint.
   */
  private static String _localHost = null;
  private static String _system_user = null;
  private static String _system_password = null;
  /**
   * The empty host is replaced by _defaultHost when the URL is parsed. The constructor copies this
   * value, so setenv affects only ORBs created afterwards.
   */
  private static String _default_nameserver_url = "iiop://:9000";
  private static String _global_proxyhost = null;
  private static int _global_proxyport = 0;
  /**
   * Zero means no global timeout. idleConnectionTimeout falls back to this when the ORB's own
   * value is not positive.
   */
  private static int _global_idle_connection_timeout = 0;
  private static int _global_gc_interval = 30;
  private static int _localPort;
  /**
   * Guards the one-time attempt to load pseudo C++ support in string_to_object. It is set even
   * when loading fails.
   */
  private static volatile Boolean _isPseudoInit = new Boolean(false);
  /**
   * One info table per listener, keyed by itself, filled by local() and exposed through
   * getListeners.
   */
  private static java.util.Hashtable _listeners = new java.util.Hashtable();
  public static PseudoCppSupportIntf pseudoCppSupport = null;

  private String  _defaultHost;
  private String  _nameServiceURL;
  private ObjectRef _nameService;
  private String  _proxyHost;
  private int _proxyPort;
  private boolean _admin;
  private boolean _https;
  private boolean _http;
  private boolean _autoProxy;
  private boolean _forceSSL;
  private boolean _httpTunneling35Style;
  /**
   * The constructor sets 0. set_parameters sets -1 for non-applets before the qop property is
   * read. Any nonzero value makes SSL properties be gathered.
   */
  private int _qop;
  private boolean _allowLocalCalls = true;
  private int _retryCount = 5;
  private int _retryDelay = 2000;
  private boolean _isApplet;
  private int _socketReuseLimit;
  private int _idleConnectionTimeout;
  /**
   * Created on first use by string_to_object to shuffle profiles of ';'-separated URLs.
   */
  private java.util.Random randgen;
  // Http tunneling support
  private static String _global_web_proxyhost = null;
  private static int _global_web_proxyport = 0;
  private static String _global_httpExtraHeader = null;
  /**
   * A null host or a zero port falls back to the matching global value in the getters below.
   */
  private String _web_proxyhost;
  private int _web_proxyport;
  private String _httpExtraHeader = null;
  
  // The following variables save SSL client properties.
  private static Object _lock = new Object();
  /**
   * Process-wide list of distinct SSL property sets. ORBs with equal settings share one table and
   * one index. This class only appends, so an index stays valid.
   */
  private static java.util.Vector _sslPropertyTables= new java.util.Vector();
  /**
   * Null until some SSL or web proxy property is seen. After pooling it may point at a table
   * shared with other ORBs.
   */
  private java.util.Properties _sslProperties;
  /**
   * Position of _sslProperties in _sslPropertyTables. It stays 0 when no table was assigned.
   */
  private int _sslPropertiesIndex;
  private static volatile boolean _sslServiceProviderInited = false;
  private static ObjectRef _sslServiceProvider = null;
  private static final String _SSLCLIENT_NATIVE_LIBRARY = "libjctssecct";
  private static final String _SSLSERVER_NATIVE_LIBRARY = "libjctssecsrv";
  /**
   * Starts as the client library name. local() switches it to the server library.
   * getSSLServiceProvider reads it only on its first call, so the switch matters only if local()
   * ran earlier.
   */
  public static String sslNativeLibrary = _SSLCLIENT_NATIVE_LIBRARY;

  /**
   * Gives every per-ORB setting its default before set_parameters runs. The name service URL is
   * copied from the global default as it stands now.
   */
  public ORB() {
    _defaultHost = "localhost";
    _nameServiceURL = _default_nameserver_url;
    _nameService = null;
    _proxyHost = null;
    _proxyPort = 0;
    _admin = false;
    _https = false;
    _forceSSL = false;
    _httpTunneling35Style = false;
    _http = false;
    _autoProxy = false;
    _qop = 0;
    _web_proxyhost = null;
    _web_proxyport = 0;
    // _httpExtraHeader is per ORB, so each new ORB starts without a header of its own.
    _httpExtraHeader = null;
  }

  /**
   * Builds the exception but does not throw it, so callers write "throw bad(...)". A null URL is
   * shown as "(null)".
   */
  private org.omg.CORBA.SystemException bad(String url) {
    if (url == null) url = "(null)";
    return new INV_OBJREF("Bad URL - "+url);
  }

  /**
   * Converts each char to one byte by keeping its low 8 bits, with no charset. For example "ab"
   * becomes {97, 98}. Chars above 255 lose their high bits.
   */
  private byte[] key(String s) {
    int length = s.length();
    byte[] key = new byte[length];
    for (int i=0;i<length;i++) key[i] = (byte)s.charAt(i);
    return key;
  }

  /**
   * Only the NameServiceURL name is recognised. Any other name is silently ignored.
   */
  public static void setenv(String name, String value) {
    if (name.equals("NameServiceURL")) _default_nameserver_url = value;
  }

  public static void setGlobalProxyHost(String host) { _global_proxyhost = host; }

  public static void setGlobalProxyPort(int port) { _global_proxyport = port; }

  /**
   * A value of zero or below is ignored, so the global timeout cannot be reset to 0 through this
   * method.
   */
  public static void setGlobalIdleConnectionTimeout(int timeout) {
    if (timeout > 0) _global_idle_connection_timeout = timeout;
  }

  public static void setGlobalGCInterval(int seconds) {
    if (seconds > 0) _global_gc_interval = seconds;
  }

  /**
   * A positive per-ORB timeout wins. Otherwise the global one is returned, which may be 0.
   */
  public int idleConnectionTimeout() {
    return _idleConnectionTimeout > 0 ? _idleConnectionTimeout
                                      : _global_idle_connection_timeout;
  }

  public static int getGlobalGCInterval() { return _global_gc_interval; }

  /**
   * Precedence is the per-ORB host, then the global host, then the caller's default. Null counts
   * as unset.
   */
  public String proxyHost(String defaultHost) {
    if (_proxyHost != null) {
      return _proxyHost;
    } else if (_global_proxyhost != null) {
      return _global_proxyhost;
    } else {
      return defaultHost;
    }
  }

  /**
   * Same precedence as proxyHost. Port 0 means unset, so 0 itself can never be configured.
   */
  public int  proxyPort(int defaultPort) {
    if (_proxyPort != 0) {
      return _proxyPort;
    } else if (_global_proxyport != 0) {
      return _global_proxyport;
    } else {
      return defaultPort;
    }
  }

  // for web proxy support
  public static void setGlobalWebProxyHost(String host) { _global_web_proxyhost = host; }

  public static void setGlobalWebProxyPort(int port) { _global_web_proxyport = port; }

  public static void setGlobalHttpExtraHeader(String clientExtraHdr) { _global_httpExtraHeader = clientExtraHdr; }

  /**
   * The web proxy getters fall back to the global value when the per-ORB one is null or zero.
   * Set_parameters uses them to fill the SSL property table.
   */
  public String getWebProxyHost() {
    if (_web_proxyhost != null) {
      return _web_proxyhost;
    } else {
      return _global_web_proxyhost;
    }
  }

  public int getWebProxyPort( ) {
    if (_web_proxyport== 0) {
      return _global_web_proxyport;
    } else {
      return _web_proxyport;
    }
  }

  public String getHttpExtraHeader( ) {
    if (_httpExtraHeader== null) {
      return _global_httpExtraHeader;
    } else {
      return _httpExtraHeader;
    }
  }


  public boolean admin()     { return _admin; }
  public boolean https()     { return _https; }
  public boolean http()      { return _http; }
  public boolean forceSSL()  { return _forceSSL; }
  public boolean http35Style()  { return _httpTunneling35Style; }
  public int qop()           { return _qop; }
  public boolean local()     { return _allowLocalCalls; }
  public int getRetryCount() { return _retryCount; }
  public int getRetryDelay() { return _retryDelay; }
  public int socketReuseLimit() { return _socketReuseLimit; }
  public boolean isApplet() { return _isApplet; }

  public static java.util.Hashtable getListeners() {
    return _listeners;
  }
  
  /**
   * Registers one server listener. It adds endpoint aliases for local detection, records the first
   * listener as the point-to-point endpoint, stores the system credentials, records listener info,
   * tries to load pseudo C++ support and switches the SSL library to the server one. It may be
   * called once per listener.
   */
  public static void local(String listeningInterface,
                           int port,
                           String auth_user,
                           String auth_password,
                           boolean proto,
                           int targetRequires,
                           int targetSupports,
                           int listenerQOP) {
    String endpoint = listeningInterface + ":" + port;
    _local.put(endpoint, endpoint);

    String endpoint_localhost = "localhost:" + port;
    _local.put(endpoint_localhost, endpoint_localhost);

    String endpoint_loopback = "127.0.0.1:" + port;
    _local.put(endpoint_loopback, endpoint_loopback);

    // Matches the endpoint that string_to_object builds for names with the two reserved prefixes,
    // so those references count as local.
    String endpoint_nullinterface = "0:0";
    _local.put(endpoint_nullinterface, endpoint_nullinterface);

    // Only listening interface of the first listener is used for point to point comunication.
    if (_localHost == null) {
      _localHost = listeningInterface;
      _localPort = port;
    }

    // Each call overwrites these, so the last registered listener's credentials are the ones used.
    _system_user = auth_user;
    _system_password = auth_password;
    java.util.Hashtable listenerInfo = new java.util.Hashtable();
    // The port is stored as a Short, so ports above 32767 appear as negative values.
    listenerInfo.put("port", new Short((short)port));
    listenerInfo.put("host", listeningInterface);
    listenerInfo.put("listenerQOP", new Integer(listenerQOP));

    if (proto) {
      // SSL server
      listenerInfo.put("protocol", "iiops");
      listenerInfo.put("targetRequires", new Short((short)targetRequires));
      listenerInfo.put("targetSupports", new Short((short)targetSupports));
    }
    else listenerInfo.put("protocol", "iiop");
    // Hashtable compares the info tables by content, so two listeners with identical settings
    // collapse into one entry.
    _listeners.put(listenerInfo, listenerInfo);
    if (pseudoCppSupport == null) {
      try {
        com.sybase.CORBA.PseudoCppSupport.setInServer(true);
        Class pcsl = Class.forName("com.sybase.CORBA.PseudoCppSupport");
        pseudoCppSupport = (PseudoCppSupportIntf) pcsl.newInstance();
      }
      catch (Throwable t) { }
    }
    // From here on, the SSL service provider, if not yet resolved, loads the server-side native
    // library.
    sslNativeLibrary = _SSLSERVER_NATIVE_LIBRARY;
  }

  public static boolean isLocal(String endpoint) {
    if (_local.get(endpoint) == null) return false;
    return true;
  }

  /**
   * An ObjectRef is local if any one of its profile endpoints was registered by local(). Any other
   * object is never local.
   */
  public static boolean isLocal(org.omg.CORBA.Object obj) {
    if (obj instanceof ObjectRef) {
      ObjectRef objRef = (ObjectRef) obj;
      int numProfiles = objRef._profiles.length;
      for (int i=0; i<numProfiles; i++) {
        if (isLocal(objRef._profiles[i].getEndpoint()))
          return true;
      }
      return false;
    }
    return false;
  }

  /* begin required ORB methods */

  public String[] list_initial_services() {
    return new String[] { "NameService" };
  }

  public org.omg.CORBA.Object resolve_initial_references(String identifier)
    throws InvalidName {
    // A null identifier gets INV_OBJREF rather than the declared InvalidName.
    if (identifier == null) {
      throw bad(identifier);
    }

    if (identifier.equals("NameService")) {
      if (_nameService == null) {
        // lazy evaluation of name service
        if (_nameServiceURL.startsWith("IOR:")) {
          ObjectRef objref = (ObjectRef) string_to_object(_nameServiceURL);
          // step down security for the name service
          objref._stepDownSecurity = true;
          return objref;          
        } else {
      
        // A URL without "//" cannot carry host and port, so it is rejected.
        if (_nameServiceURL.indexOf("//") == -1) {
          throw bad(_nameServiceURL);
        }
        int p = _nameServiceURL.lastIndexOf(':');
        int q = _nameServiceURL.indexOf('/',p);

        String objkey = "";
        if (q == -1) {
          q = _nameServiceURL.length();
          objkey = "/";
        } else {
          objkey = _nameServiceURL.substring(q);
        }
        objkey = "PCosNaming/NamingContext\0"+objkey;

        byte[] key = key(objkey);

        // string_to_object builds a profile with its own fixed key. The loop below replaces it
        // with the naming context key, and the result is cached in _nameService for later calls.
        _nameService = (ObjectRef) string_to_object(_nameServiceURL.substring(0,q));
        _nameService._type = "IDL:omg.org/CosNaming/NamingContext:1.0";
        Profile[] profs = _nameService._profiles;
        for (int i=0;i<profs.length;i++) {
          profs[i].setKey(key);
        }
        // Failover is turned on and automatic profile handling off. Both are needed because the
        // reference was built here instead of being received from a server.
        _nameService._autoFailover = true;
        _nameService._autoProfiles = false;
        // step down security for the name service
        _nameService._stepDownSecurity = true;
        }
      }
      return _nameService;
    }
    else if (identifier.equals("SSLServiceProvider")) {
      // step down security for clients to get the SSL certificate global
      // properties.
      if (_localHost == null) {
        ObjectRef sslServiceProvider = getSSLServiceProvider();
        if (sslServiceProvider == null) {
          throw bad(identifier);
        }
        return sslServiceProvider;
      }
      else {
        throw new NO_PERMISSION();
      }
    }
    else {
      throw bad(identifier);
    }
  }

  public String object_to_string(org.omg.CORBA.Object obj) {
    return Connection.encodeIOR(obj);
  }

  public org.omg.CORBA.Object string_to_object(String url) {
    if (url == null) throw bad(url);

    // The first 5 and 6 characters, clamped with Math.min so that URLs shorter than the prefix
    // don't make substring throw.
    String tmp5 = url.substring(0,Math.min(5,url.length()));
    String tmp6 = url.substring(0,Math.min(6,url.length()));

    if (url.startsWith("IOR:")) {
      // The decoded reference is bound to this ORB so that later requests go through its settings.
      ObjectRef objref = (ObjectRef) Connection.decodeIOR(url);
      objref._orb = this;
      return objref;
    }

    int p;
    // Splits at the first ';' and resolves the rest recursively, so "a;b;c" becomes a plus the
    // merged "b;c".
    if ((p=url.indexOf(';')) != -1) {
      ObjectRef a = (ObjectRef) string_to_object(url.substring(0,p));
      ObjectRef b = (ObjectRef) string_to_object(url.substring(p+1));

      int acount = a._profiles.length;
      int bcount = b._profiles.length;
      Profile[] all = new Profile[acount + bcount];

      // randgen is initialized to null

      if (randgen == null) randgen = new java.util.Random();
      // The two parts are swapped with probability bcount/(bcount+1). For "u1;u2;u3", a holds 1
      // profile and b holds 2, so u1 stays first one time in three. b was already shuffled the
      // same way, so each URL is equally likely to lead.
      if (Math.abs(randgen.nextInt())%(bcount+1) != 0) {
        // swap a and b
        int t = acount;
        acount = bcount;
        bcount = t;
        ObjectRef x = a;
        a = b;
        b = x;
      }

      int i,j=0;
      for(i=0;i<acount;i++) {
        all[j++] = a._profiles[i];
      }
      for(i=0;i<bcount;i++) {
        all[j++] = b._profiles[i];
      }

      // The merged reference takes the type and failover flags of whichever part ends up first.
      ObjectRef x = new ObjectRef(a._type,null);
      x._orb = this;
      x._profiles = all;
      x._autoFailover = a._autoFailover;
      x._autoProfiles = a._autoProfiles;
      return x;
    }

    String key = null;
    byte[] bkey;

    if (!(tmp5.equalsIgnoreCase("iiop:") || tmp6.equalsIgnoreCase("iiops:"))) {
      // Not available in applets; such URLs fall through to the "pseudo:" rejection below.
      if (url.startsWith("pseudo://cpp/") && !isApplet()) {
        key = "\0\0\0\001";
        bkey = key.getBytes();
        byte[] bstuff = null;
        ObjectRef objref = null;
        // Double-checked under _lock so the class load is tried at most once per process. The flag
        // is set even when loading fails, so a failure is not retried here.
        if (!_isPseudoInit) {
          synchronized(_lock) {
            if (!_isPseudoInit) {
              try {
                Class pcsl = Class.forName("com.sybase.CORBA.PseudoCppSupport");
                pseudoCppSupport = (PseudoCppSupportIntf) pcsl.newInstance();
              }
              catch (Throwable t) { }
              _isPseudoInit = Boolean.TRUE;
            }
          }
        }

        // Missing or unsupported pseudo C++ support gives INV_OBJREF.
        if (pseudoCppSupport == null || pseudoCppSupport.isSupported() == false)
            throw bad(url);

        // If no profile data is produced, the method returns null instead of throwing.
        bstuff = PseudoCppProfile.newObjectRef(url);
        if (bstuff != null) {
          Profile[] allPro= new Profile[1];
          PseudoCppProfile ppro = new PseudoCppProfile();

          ppro.setProtocol(1);
          ppro.setEndpoint("",0);
          ppro.setKey(bkey);
          ppro.setOtherStuff(bstuff);
          allPro[0] = ppro;

          objref = new ObjectRef("",null);
          objref._orb = this;
          objref._profiles = allPro;
        }
        return objref;
      }

      // Unlike the C++ form, this needs no support check and is also accepted in applets.
      if (url.startsWith("pseudo://java/")) {
        key = "\0\0\0\001";
        bkey = key.getBytes();
        byte[] bstuff = null;
        ObjectRef objref = null;
        bstuff = PseudoJavaProfile.newObjectRef(url);
       
        if (bstuff != null) {
          Profile[] allPro= new Profile[1];
          PseudoJavaProfile ppro = new PseudoJavaProfile();

          ppro.setProtocol(1);
          ppro.setEndpoint("",0);
          ppro.setKey(bkey);
          ppro.setOtherStuff(bstuff);
          allPro[0] = ppro;

          objref = new ObjectRef("",null);
          objref._orb = this;
          objref._profiles = allPro;
        }
        return objref;
      }

      if (url.startsWith("pseudo:"))
        throw bad(url);

      // resolve a plain name through the local listener
      if (_localHost != null && _allowLocalCalls) {
        String user;
        String password;
        String endpoint;
        if (!url.startsWith("Jaguar/") && !url.startsWith("Jaguar1/")) {
          user = Socket.user();
          password = Socket.password();
          endpoint = _localHost + ":" + _localPort;
        } else {
          user = _system_user;
          password = _system_password;
          endpoint = "0:0";
        }
        return string_to_object("iiop://" + endpoint + ":" + user + ":" + password + "/" + url);
      }
      throw bad(url);
    }

    boolean ssl;
    // The scheme is matched without regard to case. iiops: only sets the SSL flag on the profile.
    if (tmp5.equalsIgnoreCase("iiop:")) {
       ssl = false;
       p = 5;
    }
    else if (tmp6.equalsIgnoreCase("iiops:")) {
       ssl = true;
       p = 6;
    }
    else {
      throw bad(url);
    }

    // GIOP version: 1 for 1.1, 0 for 1.0
    int protocol = 1;

    // The part after the scheme may be "1.0//", "1.1//" or just "//". The plain form uses GIOP
    // 1.1.
    if (url.startsWith("1.0//",p)) {
      protocol = 0;
      p += 5;
    } else if (url.startsWith("1.1//",p)) {
      protocol = 1;
      p += 5;
    } else if (url.startsWith("//",p)) {
      p += 2;
    } else {
      throw bad(url);
    }

    int hoststart = p;
    // A port is required: the host runs from after "//" to the first colon, and an empty host
    // means _defaultHost.
    int portstart = url.indexOf(':',p);
    if (portstart == -1) {
      throw bad(url);
    }

    String host = url.substring(hoststart,portstart);

    if (host.equals("")) host = _defaultHost;

    // The port runs to the next colon, which starts the credentials, or to the end of the URL.
    int portend = url.indexOf(':',portstart+1);
    if (portend == -1) {
      portend = url.length();
    }
    String portStr = url.substring(portstart+1,portend);
    int port;
    try {
      // A port that is not a number gives INV_OBJREF.
      port = Integer.parseInt(portStr);
    } catch(NumberFormatException nfe) {
      throw bad(url);
    }

    // The first reference always points at the session manager through a fixed key. It is returned
    // as is when the URL has no credentials.
    Profile profile = new Profile();
    profile.setProtocol(protocol);
    profile.setEndpoint(host,port);
    profile.setKey(key("M\0"));
    profile.setSSL(ssl);

    Profile[] allProfiles = new Profile[1];
    allProfiles[0] = profile;

    ObjectRef objref = new ObjectRef("IDL:SessionManager/Manager:1.0",null);
    objref._orb = this;
    objref._profiles = allProfiles;
    objref._autoFailover = true;

    if (portend == url.length()) return objref;

    String user;
    String password;

    String fakeurl;
    if ((p = url.indexOf(':',portend+1)) == -1) throw bad(url);
    user = url.substring(portend+1,p);
    int px = url.indexOf('/',p+1);
    if (px == -1) px = url.length();
    password = url.substring(p+1,px);
    if (px == url.length()) fakeurl = null;
    else fakeurl = url.substring(px+1);

    // Remote createSession call with the user and password. Its result replaces objref. The
    // request is closed in finally even when the call fails.
    _Request req = objref.__request("createSession");
    try {
      OutputStream out = req.getOutputStream();
      out.write_string(user);
      out.write_string(password);
      req.invoke();
      objref = (ObjectRef) req.getInputStream().read_Object();
      // _autoFailover is not sent back as part
      // of the object ref so we have to set it again.
      objref._autoFailover = true;
    } finally {
      req.close();
    }

    if (fakeurl == null) return objref;

    // use fake path
    req = objref.__request("create");
    try {
      req.getOutputStream().write_string(fakeurl);
      req.invoke();
      return (ObjectRef) req.getInputStream().read_Object();
    } finally {
      req.close();
    }
  }

  /**
   * Like the other unsupported dynamic invocation operations in this class, this throws
   * NO_IMPLEMENT.
   */
  public org.omg.CORBA.NVList create_list(int count) {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.NVList create_operation_list(org.omg.CORBA.OperationDef op) {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.NamedValue create_named_value(String name, org.omg.CORBA.Any any, int flags) {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.ExceptionList create_exception_list() {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.ContextList create_context_list() {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.Context get_default_context() {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.Environment create_environment() {
    throw new NO_IMPLEMENT();
  }

  public void send_multiple_requests_oneway(org.omg.CORBA.Request[] req) {
    throw new NO_IMPLEMENT();
  }

  public void send_multiple_requests_deferred(org.omg.CORBA.Request[] req) {
    throw new NO_IMPLEMENT();
  }

  public boolean poll_next_response() {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.Request get_next_response() {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.TypeCode create_struct_tc(String id, String name, StructMember[] members) {
    TypeCode tc = new TypeCode(TCKind.tk_struct);
    tc.id(id);
    tc.name(name);
    int mc = members.length;
    tc.member_count(mc);
    for(int i=0;i<mc;i++) {
      tc.member_name(i,members[i].name);
      tc.member_type(i,members[i].type);
    }
    // Replaces placeholders made by create_recursive_tc among the members with this TypeCode.
    tc.fix_recursive_members(); // Fix recursive TypeCodes
    return tc;
  }

  public org.omg.CORBA.TypeCode create_union_tc(String id, String name, org.omg.CORBA.TypeCode discriminator_type, UnionMember[] members) {
    TypeCode tc = new TypeCode(TCKind.tk_union);
    tc.id(id);
    tc.name(name);
    tc.discriminator_type(discriminator_type);
    int mc = members.length;
    tc.member_count(mc);
    for(int i=0;i<mc;i++) {
      tc.member_name(i,members[i].name);

      // A member whose label type differs from the discriminator type is taken to be the default
      // member, and its index is recorded instead of a label.
      if (!members[i].label.type().equal(discriminator_type)) {
        tc.default_index(i); // default label
      } else {
        tc.member_label(i,members[i].label);
      }

      tc.member_type(i,members[i].type);
    }
    tc.fix_recursive_members(); // Fix recursive TypeCodes
    return tc;
  }

  public org.omg.CORBA.TypeCode create_enum_tc(String id, String name, String[] members) {
    TypeCode tc = new TypeCode(TCKind.tk_enum);
    tc.id(id);
    tc.name(name);
    int mc = members.length;
    tc.member_count(mc);
    for(int i=0;i<mc;i++) {
      tc.member_name(i,members[i]);
    }
    return tc;
  }

  public org.omg.CORBA.TypeCode create_alias_tc(String id, String name, org.omg.CORBA.TypeCode orig_type) {
    TypeCode my_type = new TypeCode(TCKind.tk_alias);
    my_type.id(id);
    my_type.name(name);
    my_type.content_type(orig_type);
    return my_type;
  }

  public org.omg.CORBA.TypeCode create_exception_tc(String id, String name, StructMember[] members) {
    TypeCode ex_tc = new TypeCode(TCKind.tk_except);
    ex_tc.id(id);
    ex_tc.name(name);
    int mc = members.length;
    ex_tc.member_count(mc);
    for(int i=0;i<mc;i++) {
      ex_tc.member_name(i,members[i].name);
      ex_tc.member_type(i,members[i].type);
    }
    return ex_tc;
  }

  public org.omg.CORBA.TypeCode create_interface_tc(String id, String name) {
    TypeCode tc = new TypeCode(TCKind.tk_objref);
    tc.id(id);
    tc.name(name);
    return tc;
  }

  public org.omg.CORBA.TypeCode create_string_tc(int bound) {
    TypeCode tc = new TypeCode(TCKind.tk_string);
    tc.length(bound);
    return tc;
  }

  public org.omg.CORBA.TypeCode create_wstring_tc(int bound) {
    TypeCode tc = new TypeCode(TCKind.tk_wstring);
    tc.length(bound);
    return tc;
  }

  public org.omg.CORBA.TypeCode create_fixed_tc(short digits, short scale) {
    TypeCode tc = new TypeCode(TCKind.tk_fixed);
    tc.fixed_digits(digits);
    tc.fixed_scale(scale);
    return tc;
  }

  public org.omg.CORBA.TypeCode create_sequence_tc(int bound, org.omg.CORBA.TypeCode element_type) {
    TypeCode tc = new TypeCode(TCKind.tk_sequence);
    tc.length(bound);
    tc.content_type(element_type);
    return tc;
  }

  /**
   * Not supported. Recursive types are built with create_recursive_tc and resolved by
   * create_struct_tc or create_union_tc.
   */
  public org.omg.CORBA.TypeCode create_recursive_sequence_tc(int bound, int offset) {
      throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.TypeCode create_array_tc(int length, org.omg.CORBA.TypeCode element_type) {
    TypeCode tc = new TypeCode(TCKind.tk_array);
    tc.length(length);
    tc.content_type(element_type);
    return tc;
  }

  public org.omg.CORBA.TypeCode create_recursive_tc(String id) {
    // A tk_null placeholder that carries only the id until fix_recursive_members replaces it.
    TypeCode tc = new TypeCode(TCKind.tk_null);
    tc.recursive(id);
    return tc;
  }

  public Current get_current() {
    throw new NO_IMPLEMENT();
  }

  public org.omg.CORBA.TypeCode get_primitive_tc(TCKind kind) {
    return new TypeCode(kind);
  }

  public org.omg.CORBA.Any create_any() {
    return new Any();
  }

  /**
   * Each call returns a stream backed by a fresh Any.
   */
  public OutputStream create_output_stream() {
    return create_any().create_output_stream();
  }

  public void connect(org.omg.CORBA.Object obj) {
    throw new NO_IMPLEMENT();
  }

  public void disconnect(org.omg.CORBA.Object obj) {
    throw new NO_IMPLEMENT();
  }

  /**
   * The caller's properties become the defaults of a new table, so they are never modified, and
   * argv entries override them. Arguments are read as "-key value" pairs. A token without a dash
   * is skipped alone, so {"a", "-k", "v"} still sets k to v. A last "-k" with no value is ignored.
   */
  protected void set_parameters(String[] argv, java.util.Properties prop) {
    if (argv == null) argv = new String[0];
    if (prop == null) prop = new java.util.Properties();

    java.util.Properties trueProperties = new java.util.Properties(prop);

    String key;
    String val;
    for(int i = 0; i+1 < argv.length; i++) {
      key = argv[i];
      val = argv[i+1];
      if (key.startsWith("-")) {
        key = key.substring(1);
        trueProperties.put(key,val);
        i++;
      }
    }
    set_parameters(trueProperties);
  }

  protected void set_parameters(Applet applet, java.util.Properties prop) {
    _isApplet = true;
    if (prop == null) prop = new java.util.Properties();

    // Set before set_parameters so that empty-host URLs, such as the default name service URL,
    // resolve to the host the applet came from.
    _defaultHost = applet.getCodeBase().getHost();
    _https       = true;

    // Only the parameters listed below are copied from the applet. They override same-named
    // entries in prop.
    java.util.Properties trueProperties = new java.util.Properties(prop);

    String key;

    key = "com.sybase.CORBA.NameServiceURL";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.ProxyHost";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.ProxyPort";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.WebProxyHost";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.WebProxyPort";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.IdleConnectionTimeout";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.GCInterval";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.admin";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.https";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.http";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.autoProxy";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.forceSSL";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.http.jaguar35Compatible";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.local";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.RetryCount";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.RetryDelay";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.socketReuseLimit";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.qop";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.pin";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.certificateLabel";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.userdata";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.module";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.useEntrustId";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.entrustIniFile";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.entrustUserProfile";
    set(applet,trueProperties,key);
    key = "com.sybase.CORBA.entrustPassword";
    set(applet,trueProperties,key);

    set_parameters(trueProperties);

    // Auto-proxy tunnels over HTTP through the applet's own host and port. Port 443 forces SSL and
    // port 80 turns it off. Any other port keeps the forceSSL value from the properties.
    if (_autoProxy) {
      _proxyHost = applet.getCodeBase().getHost();
      _proxyPort = applet.getCodeBase().getPort();
      _http      = true;

      if (_proxyPort == 443) {
        _forceSSL = true;
      } else if (_proxyPort == 80) {
        _forceSSL = false;
      }
    }
  }

  /**
   * Copies a parameter only when the applet defines it, so the defaults from prop stay visible
   * otherwise.
   */
  private void set(java.applet.Applet applet, java.util.Properties target, String key) {
    String tmp = applet.getParameter(key);
    if(tmp != null) {
      target.put(key,tmp);
    }
  }

  private void set_parameters(java.util.Properties prop) {
    String s;

    s = prop.getProperty("com.sybase.CORBA.isApplet");
    // A non-applet can ask for applet behaviour through properties. That also turns on https by
    // default.
    if(s!=null && s.equals("true")) {
      _isApplet=true;
      // default to true in a browser environment
      _https = true;
    }

    s = prop.getProperty("com.sybase.CORBA.NameServiceURL");
    if(s!=null) {
      _nameServiceURL = s;
    }
    // Assigned even when absent, so a missing property resets this to null and proxyHost falls
    // back to the global host. The same holds for the web proxy host and the extra header below.
    _proxyHost = prop.getProperty("com.sybase.CORBA.ProxyHost");

    s = prop.getProperty("com.sybase.CORBA.ProxyPort");
    if (s != null) try {
      // A port that is not a number is ignored, and the previous value is kept.
      _proxyPort = Integer.parseInt(s);
    } catch(NumberFormatException nfe) { }

    // for web proxy support
    _web_proxyhost = prop.getProperty("com.sybase.CORBA.WebProxyHost");

    s = prop.getProperty("com.sybase.CORBA.WebProxyPort");
    if (s != null) try {
      _web_proxyport = Integer.parseInt(s);
    } catch(NumberFormatException nfe) { }

    _httpExtraHeader = prop.getProperty("com.sybase.CORBA.HttpExtraHeader");

    s = prop.getProperty("com.sybase.CORBA.admin");
    // A flag is true when its value starts with t, T, y or Y, so "Yes" and "true" count but "1"
    // does not. An absent flag resets it to false.
    if(s!=null && s.length() > 0 && "tTyY".indexOf(s.charAt(0)) != -1) {
      _admin=true;
    } else {
      _admin=false;
    }

    s = prop.getProperty("com.sybase.CORBA.https");
    if(s!=null) {
      if (s.length() > 0 && "tTyY".indexOf(s.charAt(0)) != -1) {
        _https=true;
      } else {
        _https=false;
      }
    } else if(!isApplet()) {
      _https=false;
    }

    s = prop.getProperty("com.sybase.CORBA.http");
    if(s!=null && s.length() > 0 && "tTyY".indexOf(s.charAt(0)) != -1) {
      _http=true;
    } else _http=false;

    s = prop.getProperty("com.sybase.CORBA.autoProxy");
    if(s!=null && s.length() > 0 && "tTyY".indexOf(s.charAt(0)) != -1) {
      _autoProxy = true;
    } else _autoProxy = false;

    s = prop.getProperty("com.sybase.CORBA.forceSSL");
    if(s!=null && s.length() > 0 && "tTyY".indexOf(s.charAt(0)) != -1) {
      _forceSSL = true;
    } else _forceSSL = false;

    s = prop.getProperty("com.sybase.CORBA.http.jaguar35Compatible");
    if(s!=null && s.length() > 0 && "tTyY".indexOf(s.charAt(0)) != -1) {
      _httpTunneling35Style = true;
    } else _httpTunneling35Style = false;

    // Non-applets start with a nonzero QOP, so they gather SSL properties below unless the qop
    // property maps to 0. Applets keep the constructor's 0.
    if (!isApplet())
      _qop = -1;

    s = prop.getProperty("com.sybase.CORBA.qop");
    if(s!=null) {
      // The qop value is stored lowercased in the SSL properties before it is turned into a
      // number.
      setSSLProperty(prop, "com.sybase.CORBA.qop", true);
      setQOP(s);
    }

    // allow local calls if a local listener is registered
    _allowLocalCalls = (_localHost!=null);
    s = prop.getProperty("com.sybase.CORBA.local");
    if(s!=null && s.length() > 0 && "fFnN".indexOf(s.charAt(0)) != -1) {
      // disallow local calls
      _allowLocalCalls = false;
    }

    s = prop.getProperty("com.sybase.CORBA.RetryCount");
    if (s != null) try {
      _retryCount = Integer.parseInt(s);
    } catch(NumberFormatException nfe) { }

    s = prop.getProperty("com.sybase.CORBA.RetryDelay");
    if (s != null) try {
      _retryDelay = Integer.parseInt(s);
    } catch(NumberFormatException nfe) { }

    s = prop.getProperty("com.sybase.CORBA.socketReuseLimit");
    if (s != null) try {
      _socketReuseLimit = Integer.parseInt(s);
    } catch(NumberFormatException nfe) { _socketReuseLimit = 0; }

    s = prop.getProperty("com.sybase.CORBA.IdleConnectionTimeout");
    // A positive value sets this ORB's timeout and, if no global timeout exists yet, the global
    // one too, so the first ORB to configure it sets the process default.
    if (s != null) try {
      int idleTimeout = Integer.parseInt(s);
      if (idleTimeout > 0) {
        _idleConnectionTimeout = idleTimeout;
        if (_global_idle_connection_timeout == 0)
          _global_idle_connection_timeout = idleTimeout;
      }
    } catch(NumberFormatException nfe) { _idleConnectionTimeout = 0; }

    s = prop.getProperty("com.sybase.CORBA.GCInterval");
    if (s != null) try {
      int gcinterval = Integer.parseInt(s);
      if (gcinterval > 0) _global_gc_interval = gcinterval;
    } catch(NumberFormatException nfe) { }

    // With SSL in play, the credential and module settings are copied and web proxy details are
    // added. The set is then pooled only if at least one entry exists.
    if (_qop != 0) {
      setSSLProperty(prop, "com.sybase.CORBA.pin", false);
      setSSLProperty(prop, "com.sybase.CORBA.userdata", false);
      setSSLProperty(prop, "com.sybase.CORBA.module", false);
      setSSLProperty(prop, "com.sybase.CORBA.certificateLabel", false);
      setSSLProperty(prop, "com.sybase.CORBA.useEntrustId", false);
      setSSLProperty(prop, "com.sybase.CORBA.entrustIniFile", false);
      setSSLProperty(prop, "com.sybase.CORBA.entrustUserProfile", false);
      setSSLProperty(prop, "com.sybase.CORBA.entrustPassword", false);
      String webProxyHost;
      if ((webProxyHost = getWebProxyHost()) != null) {
        if (_sslProperties == null) {
          _sslProperties = new java.util.Properties();
        }
        _sslProperties.put("WebProxyHost", webProxyHost);
        _sslProperties.put("WebProxyPort",
                                Integer.toString(getWebProxyPort()));
        String httpExtraHeader;
       if ((httpExtraHeader = getHttpExtraHeader()) != null) {
         _sslProperties.put("HttpExtraHeader", httpExtraHeader);
        }
      }
      if (_sslProperties != null) {
        assignSSLPropertyTable();
      }
    } else {
      // no SSL, HTTP web proxy tunnel only
      String webProxyHost;
      // Without SSL, a table is created and pooled only when a web proxy host is known.
      if ((webProxyHost = getWebProxyHost()) != null) {
        if (_sslProperties == null) {
          _sslProperties = new java.util.Properties();
        }
        _sslProperties.put("WebProxyHost", webProxyHost);
        _sslProperties.put("WebProxyPort",
                                Integer.toString(getWebProxyPort()));
        String httpExtraHeader;
       if ((httpExtraHeader = getHttpExtraHeader()) != null) {
         _sslProperties.put("HttpExtraHeader", httpExtraHeader);
        }
        assignSSLPropertyTable();
      }
    }
  }


  /**
   * The key is stored without its first 17 characters, the dotted prefix shared by every key
   * passed in, so the ...pin key is stored as "pin".
   */
  private void setSSLProperty(java.util.Properties prop, String key,
                              boolean toLowerCase) {
    String val = prop.getProperty(key);
    if (val != null) {
      if (_sslProperties == null) {
        _sslProperties = new java.util.Properties();
      }
      key = key.substring(17);
      if (toLowerCase) {
        _sslProperties.put(key, val.toLowerCase());
      } else {
        _sslProperties.put(key, val);
      }
    }
  }

  private void setQOP(String qop) {
    _qop = QOP.intValue(qop);
  }

  /**
   * Under _lock, looks for a pooled table with the same size and equal values for every one of its
   * keys. Equal size together with all keys matching means the two sets are identical. A match
   * replaces this ORB's table with the shared one and takes its index. Otherwise the table is
   * appended. For example, two ORBs with the same pin and qop both get index 0, and a third with a
   * different pin gets index 1.
   */
  private void assignSSLPropertyTable() {
    synchronized (_lock) {
      java.util.Properties p = null;
      for (int i = 0; i < _sslPropertyTables.size(); i++) {
        java.util.Properties sslPropertyTable =
          (java.util.Properties) _sslPropertyTables.elementAt(i);
        if (sslPropertyTable == null) {
          continue;
        } else if (sslPropertyTable.size() != _sslProperties.size()) {
          continue;
        } else {
          java.util.Enumeration names = sslPropertyTable.propertyNames();
          boolean isMatched = true;
          while(names.hasMoreElements()) {
            String key = (String)names.nextElement();
            String val1 = sslPropertyTable.getProperty(key);
            String val2 = _sslProperties.getProperty(key);
            // A key present in only one table has a null value on the other side and counts as a
            // mismatch.
            if ((val1 == null || val2 == null) || !val1.equals(val2)) {
               isMatched = false;
               break;
            }
          }
          if (!isMatched) {
            continue;
          } else {
            _sslPropertiesIndex = i;
            p = sslPropertyTable;
            break;
          }
        }
      }
      if (p != null) {
        _sslProperties = p;
      } else {
        _sslPropertiesIndex = _sslPropertyTables.size();
        _sslPropertyTables.addElement(_sslProperties);
      }
    }
  }

  /**
   * May be null. When pooled, the returned object is shared with other ORBs that have equal
   * settings, so changing it affects them too.
   */
  public java.util.Properties getSSLProperties() {
    return _sslProperties;
  }

  public int getSSLPropertiesIndex() {
    return _sslPropertiesIndex;
  }

  /**
   * Resolved at most once per process, because the flag is set once the attempt ends and is never
   * cleared. If the native library fails with INITIALIZE, the result stays null for good.
   */
  public static ObjectRef getSSLServiceProvider() {
    if (!_sslServiceProviderInited) {
      synchronized(_lock) {
        if (!_sslServiceProviderInited) {
          try {
            ORB tsorb = new ORB();
            _sslServiceProvider = (ObjectRef)tsorb.string_to_object("pseudo://cpp/" + sslNativeLibrary + "/FenreTra/SSLServiceProvider");
            // test native library
            SSLServiceProviderHelper.narrow(_sslServiceProvider).getGlobalProperty("cacheSize");
          }
          catch (INITIALIZE e) {
            _sslServiceProvider = null;
          }
          catch (Throwable t) {
          }
          _sslServiceProviderInited = true;
        }
      }
    }
    return _sslServiceProvider;
  }

  public boolean isAdmin() { return _admin; }
  /**
   * These return the credentials from the most recent local() call, or null in a process without
   * listeners.
   */
  public static String getSystemUser() { return _system_user; }
  public static String getSystemPassword() { return _system_password; }
  public static String getDefaultNameServiceURL() { return _default_nameserver_url; }
  public static boolean isClient() {
    // A process counts as a client exactly when no listener has been registered through local().
    if (_localHost != null) return false;
    return true;
  }
}
