package com.sybase.CORBA.idl;

import com.sybase.CORBA.ObjectRef;
import com.sybase.jaguar.Admin.SAFadm.SAFadm;
import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JHTTPConfiguration;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JRole;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.util.JException;
import java.util.Enumeration;
import java.util.Properties;
import org.omg.CORBA.ORB;

public class RepositoryImpl {

    /**
     * Copies the server's settings into aProps under keys beginning "com.sybase.jaguar.server.".
     * Empty values are left out, so a missing key means the setting is empty. Every getter must
     * return a non-null string, or length() throws NullPointerException.
     */
    private void loadServerProps(JServer aServer, Properties aProps, String aReposName)
    throws JException {

        String prefix = new String("com.sybase.jaguar.server.");

        String value = aServer.getImplDescription();
        // Checked for length only, not for null.
        if (value.length() != 0)
              aProps.put(new String(prefix + "description" ), value);

        value = aServer.getAPICheck();
        if (value.length() != 0)
              aProps.put(new String(prefix + "apichk"), value);

        value = aServer.getTruncateLog();
        if (value.length() != 0)
              aProps.put(new String(prefix + "truncatelog"), value);

        value = aServer.getDisconnect();
        if (value.length() != 0)
              aProps.put(new String(prefix + "disconnect"), value);

        value = aServer.getLogFileName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "logfilename"), value);

        value = aServer.getLogFileSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "logfilesize"), value);

        value = aServer.getNetBufSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "netbufsize"), value);

        value = aServer.getStackSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "stacksize"), value);

        value = aServer.getNumConnections();
        if (value.length() != 0)
              aProps.put(new String(prefix + "maxconnections"), value);

        value = aServer.getNumThreads();
        if (value.length() != 0)
              aProps.put(new String(prefix + "maxthreads"), value);

        value = aServer.getKeyTabFile();
        if (value.length() != 0)
              aProps.put(new String(prefix + "keytabfile"), value);

        value = aServer.getPrincipalName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "principalname"), value);

        value = aServer.getInterfacesFileName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "intffilename"), value);

        value = aServer.getTraceAttentions();
        if (value.length() != 0)
              aProps.put(new String(prefix + "traceattentions"), value);

        value = aServer.getTraceNetDriver();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracenetdriver"), value);

        value = aServer.getTraceNetRequests();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracenetrequests"), value);

        value = aServer.getTraceTDSData();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracetdsdata"), value);

        value = aServer.getTraceTDSHeader();
        if (value.length() != 0)
              aProps.put(new String(prefix + "tracetdshdr"), value);

        value = aServer.getNativeMutex();
        if (value.length() != 0)
              aProps.put(new String(prefix + "nativemutex"), value);

        // Stored as "txmodel"; the key names do not always match the getter names. Other cases are
        // "maxconnections" for getNumConnections and "intffilename" for getInterfacesFileName.
        value = aServer.getTransactionModel();
        if ( value.length() != 0)
              aProps.put(new String(prefix + "txmodel"), value);

        value = aServer.getAuthentication();
        if (value.length() != 0)
              aProps.put(new String(prefix + "authentication"), value);

        value = aServer.getValidateUsersAndGroups();
        if (value.length() != 0)
              aProps.put(new String(prefix + "validateusersgroups"), value);

        value = aServer.getCodeBase();
        if (value.length() != 0)
              aProps.put(new String(prefix + "codebase"), value);

        // Each event handler name maps to a fixed key suffix. For example, SRV_CONNECT is stored
        // as "handler.connevent" and SRV_BULK as "handler.bulkevent".
        value = aServer.getEventHandler("SRV_CONNECT");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.connevent"), value);

        value = aServer.getEventHandler("SRV_DISCONNECT");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.disconnevent"), value);

        value = aServer.getEventHandler("SRV_START");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.startevent"), value);

        value = aServer.getEventHandler("SRV_STOP");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.stopevent"), value);

        value = aServer.getEventHandler("ERROR");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.errorevent"), value);

        value = aServer.getEventHandler("INITIALIZATION");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.initevent"), value);

        value = aServer.getEventHandler("SRV_LANGUAGE");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.langevent"), value);

        value = aServer.getEventHandler("SRV_RPC");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.rpcevent"), value);

        value = aServer.getEventHandler("SRV_ATTENTION");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.attnevent"), value);

        value = aServer.getEventHandler("SRV_CURSOR");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.crsrevent"), value);

        value = aServer.getEventHandler("SRV_DYNAMIC");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.dynamicevent"), value);

        value = aServer.getEventHandler("SRV_MSG");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.msgevent"), value);

        value = aServer.getEventHandler("SRV_OPTION");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.optionevent"), value);

        value = aServer.getEventHandler("SRV_BULK");
        if (value.length() != 0)
              aProps.put(new String(prefix + "handler.bulkevent"), value);
              
        // HTTP settings are nested one level deeper. For example, prefix + "http" + ".name" gives
        // "com.sybase.jaguar.server.http.name".
        JHTTPConfiguration http = aServer.getHTTPConfiguration();

        value = http.getName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".name"), value);

        value = http.getDescription();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".description"), value);

        value = http.getDomainName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".domainname"), value);

        value = http.getDocumentRoot();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".docroot"), value);

        value = http.getDefaultFile();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".defaultfile"), value);

        value = http.getNumThreads();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".numthreads"), value);

        value = http.getMaxThreads();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".maxthreads"), value);

        value = http.getLogDirectory();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".logdir"), value);

        value = http.getLogSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".logsize"), value);

        value = http.getLogTruncate();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".truncatelog"), value);

        value = http.getErrorLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".errlogname"), value);

        value = http.getRequestLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".reqlogname"), value);

        value = http.getServletLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".servletlogname"), value);

        value = http.getProxyLogName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "http" + ".proxylogname"), value);
    }


    /**
     * Same pattern as loadServerProps, with keys under "com.sybase.jaguar.conncache.". Empty
     * values are omitted, and no checked exception is declared.
     */
    private void loadConnectionCacheProps(JConnectionCache aCacheGroup,
                 Properties aProps, String aReposName) {

        String prefix = new String("com.sybase.jaguar.conncache.");
        String value = aCacheGroup.getDescription();
        if (value.length() != 0)
              aProps.put(new String(prefix + "description" ), value);

        value = aCacheGroup.getUserName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "username"), value);

        value = aCacheGroup.getPassword();
        if (value.length() != 0)
              aProps.put(new String(prefix + "password"), value);

        value = aCacheGroup.getRemoteServerName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "remotesvrname"), value);

        value = aCacheGroup.getServiceName();
        if (value.length() != 0)
              aProps.put(new String(prefix+"servicename"), value);

        value = aCacheGroup.getCheckAllowed();
        if (value.length() != 0)
              aProps.put(new String(prefix+"checkallowed"), value);

        value = aCacheGroup.getConlibDLL();
        if (value.length() != 0)
              aProps.put(new String(prefix + "conlibdll"), value);

        value = aCacheGroup.getConlibName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "conlibname"), value);

        value = aCacheGroup.getCacheSize();
        if (value.length() != 0)
              aProps.put(new String(prefix + "cachesize"), value);

        value = aCacheGroup.getCacheByName();
        if (value.length() != 0)
              aProps.put(new String(prefix + "cachebyname"), value);
    }


    /**
     * Role keys go under "com.sybase.jaguar.role.". The user and group lists are turned into
     * strings by enumToString and are stored only when the result is non-empty.
     */
    private void loadRoleProps(JRole aRole, Properties aProps, String aReposName) 
    throws JException {

        String prefix = new String("com.sybase.jaguar.role.");
        String value = aRole.getDescription();
        if (value.length() != 0)
              aProps.put(new String(prefix + "description" ), value);

        value = aRole.getOwner();
        if (value.length() != 0)
              aProps.put(new String(prefix + "roleowner"), value);

        value = enumToString(aRole.getAuthorizedUserNames());
        if (value.length() != 0)
              aProps.put(new String(prefix + "authorizedusers"), value);

        value = enumToString(aRole.getAuthorizedGroupNames());
        if (value.length() != 0)
              aProps.put(new String(prefix + "authorizedgroups"), value);

        value = enumToString(aRole.getExcludedUserNames());
        if (value.length() != 0)
              aProps.put(new String(prefix+"excludedusers"), value);

        value = enumToString(aRole.getExcludedGroupNames());
        if (value.length() != 0)
              aProps.put(new String(prefix+"excludedgroups"), value);

        // Any exception from the digital ID lookup, including runtime ones, is turned into a
        // JException that keeps only the message. The original exception type and stack trace are
        // lost.
        try {
            value = enumToString(aRole.getAuthorizedDigitalIDNames());
            if (value.length() != 0)
                aProps.put(new String(prefix+"authorizeddigitalids"), value);
        }
        catch (Exception e) {
            throw new JException(e.getMessage());
        }

        // Same conversion as for the authorized digital IDs. A failure here leaves the keys
        // already added in aProps.
        try {
            value = enumToString(aRole.getExcludedDigitalIDNames());
            if (value.length() != 0)
                aProps.put(new String(prefix + "excludeddigitalids"), value);
        }
        catch (Exception e) {
            throw new JException(e.getMessage());
        }
    }


    //Removes the named entity of the given type from the repository:
    //    String aType  - entity type ("Server", "ConnCache" or "Role")
    //    String aName  - name of specific entity


    private void removeImplRepositoryEntities(String aType, String aName) throws LookupError {
        
            if (!entityHasImplInfo(aType))
                return;

    	    //get safadm CORBA connection

            SAFadm theConfig = null;
            JRepository jrep = null;

            try {
                // getConfigFile does not declare JException, so only the JRepository construction
                // and later calls can reach the catch below.
                theConfig = getConfigFile();
                jrep = new JRepository(theConfig);

                //remove server
                if (aType.equals("Server")) {
                    
                        //get server
                        JServer theServer = jrep.getServer(aName); 
                        if (theServer != null) {
                            jrep.removeServerFromImplRepos(theServer);
                            jrep.saveConfig();
                        }
                        else
    		            throw new LookupError(aType + " " + aName + " - " + 
    		                                      ErrorMessage.getString("JAGDNER"));
                }
                else if (aType.equals("ConnCache")) {
                        //get conn cache
                        JConnectionCache theConnCache = jrep.getConnectionCache(aName);
                        if (theConnCache != null) {
                            jrep.removeConnectionCache(theConnCache);
                            jrep.saveConfig();
                        }
                        else
    		            throw new LookupError(aType + " " + aName + " - " + 
    		                                      ErrorMessage.getString("JAGDNER"));
                }
                else if (aType.equals("Role")) {
                        //get role
                        jrep.initSecurityComponent();
                        JRole theRole = jrep.getRole(aName);
                        if (theRole != null) {
                            jrep.removeRole(theRole);
                            jrep.saveConfig();
                        }
                        else
    		            throw new LookupError(aType + " " + aName + " - " + 
    		                                      ErrorMessage.getString("JAGDNER"));
                }

            }
            catch (JException je) {
                throw new LookupError(aType + " " + aName + " - " + je.toString());
            }
    }

    /**
     * Builds a SAFadm proxy by copying the ORB, type and profile fields from the reference that
     * the ORB resolves. The copied reference must be an ObjectRef, otherwise the cast throws
     * ClassCastException. A new ORB is initialized on every call.
     */
    private SAFadm getConfigFile() {
        // The ORBClass argument selects com.sybase.CORBA.ORB, which the ObjectRef cast below
        // relies on.
        ORB OrbAssoc = ORB.init(new String[] { "-org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB" }, null);
            
        SAFadm ConfigFile = new SAFadm();
        ObjectRef objref = (ObjectRef)OrbAssoc.string_to_object("Jaguar1/SAFadm");
        ConfigFile._orb = objref._orb;
        ConfigFile._type = objref._type;
        ConfigFile._profiles = objref._profiles;
        ConfigFile._autoFailover = objref._autoFailover;
        ConfigFile._autoProfiles = objref._autoProfiles;
            
        return ConfigFile;
    }

    /**
     * Matching is exact and case-sensitive, so "server" or "role" returns false.
     */
    private boolean entityHasImplInfo(String aType) {
        if (aType.equals("Server") ||
            aType.equals("ConnCache") ||
            aType.equals("Role"))
                return true;
        else
            return false;
    }



//===========================RETRIEVE IMPL INFO====================

    private List retrieveConnCacheItems() throws LookupError {
        List theList = List.EMPTY;

        JRepository repos = null;
        Enumeration theItems = null;

        try {
            // Opens the local repository in "r" mode for listing. No configuration is saved here.
            repos = new JRepository("r", "LOCAL");
            theItems = repos.getConnectionCaches();
            while (theItems.hasMoreElements()) {
                JConnectionCache theObj = (JConnectionCache)(theItems.nextElement());
                if (theObj != null) {
                    String[] theInfo = { "ConnCache",
                                         theObj.getName(),
                                         theObj.getName(),
                                         theObj.getDescription() };
                    theList = new List(theInfo, theList);
                }
            }
            return theList;
        }
        catch (JException e) {
            throw new LookupError(e.toString());
        }     
    }

    /**
     * Same layout and reverse ordering as retrieveConnCacheItems, tagged "Role". Each entry holds
     * the name twice and then the description.
     */
    private List retrieveRoleItems() throws LookupError {
        List theList = List.EMPTY;

        JRepository repos = null;
        Enumeration theItems = null;

        try {
            repos = new JRepository("r", "LOCAL");
            theItems = repos.getRoles();
            while (theItems.hasMoreElements()) {
                JRole theObj = (JRole)(theItems.nextElement());
                if (theObj != null) {
                    String[] theInfo = { "Role",
                                         theObj.getName(),
                                         theObj.getName(),
                                         theObj.getDescription() };
                    theList = new List(theInfo, theList);
                }
            }
            return theList;
        }
        catch (JException e) {
            throw new LookupError(e.toString());
        }
    }


    /**
     * Strips the names from the role according to aInfoType and saves the repository once at the
     * end. The save runs even when the enumeration is empty or aInfoType matches none of the six
     * kinds, in which case the names are consumed but nothing is removed. Returns true only when
     * "jagadmin" was listed as an authorized user, meaning it was kept rather than removed.
     */
    private boolean removeRoleInfo(JRepository aRep, JRole aRole, Enumeration aEnum,
                                   String aInfoType) throws JException {
        boolean jaguarUserRemoved = false;
	while (aEnum.hasMoreElements()) {
            String theName = (String)(aEnum.nextElement());
	    // Null entries are skipped rather than passed to the role's remove methods.
	    if (theName != null) {
		if (aInfoType.equals("authorizedusers")) {
                    // the jagadmin user is never removed from a role
                    if (!theName.equals("jagadmin")) {
                        aRole.removeAuthorizedUser(theName);
                    }
                    else
                        jaguarUserRemoved = true;
                }
                else if (aInfoType.equals("excludedusers")) 
                    aRole.removeExcludedUser(theName);
                else if (aInfoType.equals("authorizedgroups"))
                    aRole.removeAuthorizedGroup(theName);
                else if (aInfoType.equals("excludedgroups"))
                    aRole.removeExcludedGroup(theName);
                else if (aInfoType.equals("authorizeddigitalids"))
                    aRole.removeAuthorizedDigitalID(theName);
                else if (aInfoType.equals("excludeddigitalids"))
                    aRole.removeExcludedDigitalID(theName);
            }
        }
        
        aRep.saveConfig();
        return jaguarUserRemoved;
    }
}
