package com.sybase.CORBA.idl;
import com.sybase.jaguar.management.JConnectionCache;
import com.sybase.jaguar.management.JHTTPConfiguration;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JRole;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.server.ErrorMessage;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.util.JException;

/**
 * Moves settings between flat Properties, keyed by "com.sybase.jaguar.<entity>.<field>", and the
 * management objects for servers, connection caches and roles.
 */
public class RepositoryImpl {

	/**
	 * <code>saveServerProps</code>.
	 *
	 * @param server a <code>JServer</code> value
	 * @param props a <code>Properties</code> value
	 * @param repEntityName a <code>String</code> value
	 * @exception JException if an error occurs
	 */

	private void saveServerProps(JServer server, java.util.Properties props, String repEntityName)
		throws JException
	{
		// Copies server settings from flat properties into the JServer. Each key is
		// "com.sybase.jaguar.server." followed by a field name, for example
		// "com.sybase.jaguar.server.maxthreads". A key that is missing leaves that setting
		// unchanged.
		String keystr;

		String base = new String("com.sybase.jaguar.server.");

		// Get the properties for the Server under consideration, and load
		// them into the corresponding JServer object.

		keystr = new String(base + "description");
		String descValue = (String)props.get(keystr);
		if (descValue != null) {
			server.setImplDescription(descValue);
		}

		keystr = new String(base + "apichk");
		String apichkValue = (String)props.get(keystr);
		if (apichkValue != null) {
			server.setAPICheck(apichkValue);
		}

		keystr = new String(base + "truncatelog");
		String truncatelogValue = (String)props.get(keystr);
		if (truncatelogValue != null) {
			server.setTruncateLog(truncatelogValue);
		}

		keystr = new String(base + "disconnect");
		String disconnectValue = (String)props.get(keystr);
		if (disconnectValue != null) {
			server.setDisconnect(disconnectValue);
		}

		keystr = new String(base + "logfilename");
		String logfilenameValue = (String)props.get(keystr);
		if (logfilenameValue != null) {
			server.setLogFileName(logfilenameValue);
		}

		// For logfilesize, netbufsize and stacksize an empty string counts as absent, so the
		// current size is kept. Most other keys pass an empty string through to the setter.
		keystr = new String(base + "logfilesize");
		String logfilesizeValue = (String)props.get(keystr);
		if (logfilesizeValue != null && (!logfilesizeValue.equals(""))) {
			server.setLogFileSize(logfilesizeValue);
		}

		keystr = new String(base + "netbufsize");
		String netbufsizeValue = (String)props.get(keystr);
		if (netbufsizeValue != null && (!netbufsizeValue.equals(""))) {
			server.setNetBufSize(netbufsizeValue);
		}

		keystr = new String(base + "stacksize");
		String stacksizeValue = (String)props.get(keystr);
		if (stacksizeValue != null && (!stacksizeValue.equals(""))) {
			server.setStackSize(stacksizeValue);
		}

		keystr = new String(base + "maxconnections");
		String maxconnectionsValue = (String)props.get(keystr);
		if (maxconnectionsValue != null) {
			server.setNumConnections(maxconnectionsValue);
		}

		keystr = new String(base + "maxthreads");
		String maxthreadsValue = (String)props.get(keystr);
		if (maxthreadsValue != null) {
			server.setNumThreads(maxthreadsValue);
		}

		keystr = new String(base + "keytabfile");
		String keyTabFile = (String)props.get(keystr);
		if (keyTabFile != null) {
			server.setKeyTabFile(keyTabFile);
		}

		keystr = new String(base + "principalname");
		String principalValue = (String)props.get(keystr);
		if (principalValue != null) {
			server.setPrincipalName(principalValue);
		}

		keystr = new String(base + "intffilename");
		String interfacesValue = (String)props.get(keystr);
		if (interfacesValue != null) {
			server.setInterfacesFileName(interfacesValue);
		}

		keystr = new String(base + "traceattentions");
		String traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceAttentions(traceValue);
		}

		keystr = new String(base + "tracenetdriver");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceNetDriver(traceValue);
		}

		keystr = new String(base + "tracenetrequests");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceNetRequests(traceValue);
		}

		keystr = new String(base + "tracetdsdata");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceTDSData(traceValue);
		}

		keystr = new String(base + "tracetdshdr");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setTraceTDSHeader(traceValue);
		}

		keystr = new String(base + "nativemutex");
		traceValue = (String)props.get(keystr);
		if (traceValue != null) {
			server.setNativeMutex(traceValue);
		}

		keystr = new String(base + "txmodel");
		String txModelValue = (String)props.get(keystr);
		if (txModelValue != null) {
			server.setTransactionModel(txModelValue);
		}

		keystr = new String(base + "authentication");
		String authentcnValue = (String)props.get(keystr);
		if (authentcnValue != null) {
			server.setAuthentication(authentcnValue);
		}

		keystr = new String(base + "validateusersgroups");
		String validateValue = (String)props.get(keystr);
		if (validateValue != null) {
			server.setValidateUsersAndGroups(validateValue);
		}

		keystr = new String(base + "codebase");
		String codebaseValue = (String)props.get(keystr);
		if (codebaseValue != null) {
			server.setCodeBase(codebaseValue);
		}


		// Get the event handler properties.
		keystr = new String(base + "handler.connevent");
		String handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_CONNECT", handlerValue);
		}

		keystr = new String(base + "handler.disconnevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_DISCONNECT", handlerValue);
		}

		keystr = new String(base + "handler.startevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_START", handlerValue);
		}

		keystr = new String(base + "handler.stopevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_STOP", handlerValue);
		}

		keystr = new String(base + "handler.errorevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("ERROR", handlerValue);
		}

		keystr = new String(base + "handler.initevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("INITIALIZATION", handlerValue);
		}

		keystr = new String(base + "handler.langevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_LANGUAGE", handlerValue);
		}

		keystr		= new String(base + "handler.rpcevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_RPC", handlerValue);
		}

		keystr = new String(base + "handler.attnevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_ATTENTION", handlerValue);
		}

		keystr = new String(base + "handler.crsrevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_CURSOR", handlerValue);
		}

		keystr = new String(base + "handler.dynamicevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_DYNAMIC", handlerValue);
		}

		keystr = new String(base + "handler.msgevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_MSG", handlerValue);
		}

		keystr = new String(base + "handler.optionevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_OPTION", handlerValue);
		}

		keystr = new String(base + "handler.bulkevent");
		handlerValue = (String)props.get(keystr);
		if (handlerValue != null) {
			server.setEventHandler("SRV_BULK", handlerValue);
		}

		// Get the HTTP Configuration properties.
		JHTTPConfiguration httpObj = server.getHTTPConfiguration();

		keystr = new String(base + "http.description");
		String httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDescription(httpPropValue);
		}

		keystr = new String(base + "http.domainname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDomainName(httpPropValue);
		}

		keystr = new String(base + "http.docroot");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDocumentRoot(httpPropValue);
		}

		keystr = new String(base + "http.defaultfile");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setDefaultFile(httpPropValue);
		}

		keystr = new String(base + "http.numthreads");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setNumThreads(httpPropValue);
		}

		keystr = new String(base + "http.maxthreads");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setMaxThreads(httpPropValue);
		}

		keystr = new String(base + "http.logsize");
		httpPropValue = (String)props.get(keystr);
		// As with the server sizes, an empty http.logsize is skipped and the current log size
		// stays.
		if (httpPropValue != null && (!httpPropValue.equals(""))) {
			httpObj.setLogSize(httpPropValue);
		}

		keystr = new String(base + "http.truncatelog");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setLogTruncate(httpPropValue);
		}

		keystr = new String(base + "http.errlogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setErrorLogName(httpPropValue);
		}

		keystr = new String(base + "http.reqlogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setRequestLogName(httpPropValue);
		}

		keystr = new String(base + "http.servletlogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setServletLogName(httpPropValue);
		}

		keystr = new String(base + "http.proxylogname");
		httpPropValue = (String)props.get(keystr);
		if (httpPropValue != null) {
			httpObj.setProxyLogName(httpPropValue);
		}

	}


	/**
	 * Method to set the connection cache properties from the given
	 * properties on the connection cache object.
	 *
	 * <code>saveConnectionCacheProps</code>.
	 *
	 * @param conCache a <code>JConnectionCache</code> value
	 * @param props a <code>Properties</code> value
	 * @param repEntityName a <code>String</code> value
	 * @exception JException if an error occurs
	 */

	private void saveConnectionCacheProps(JConnectionCache conCache,
					java.util.Properties props,
					String repEntityName) throws JException
	{

		// Copies connection cache settings from keys under "com.sybase.jaguar.conncache.". Only
		// missing keys are skipped. An empty string, including an empty password, is passed to its
		// setter.
		String keystr;
		String cachePropValue = null;

		String base = new String("com.sybase.jaguar.conncache.");

		keystr = new String(base + "description");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setDescription(cachePropValue);
		}

		keystr			= new String(base + "username");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setUserName(cachePropValue);
		}

		keystr = new String(base + "password");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setPassword(cachePropValue);
		}

		keystr = new String(base + "remotesvrname");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setRemoteServerName(cachePropValue);
		}

		keystr = new String(base + "checkallowed");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setCheckAllowed(cachePropValue);
		}

		keystr = new String(base + "conlibdll");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setConlibDLL(cachePropValue);
		}

		keystr = new String(base + "conlibname");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setConlibName(cachePropValue);
		}

		keystr = new String(base + "cachesize");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setCacheSize(cachePropValue);
		}

		keystr = new String(base + "cachebyname");
		cachePropValue = (String)props.get(keystr);
		if (cachePropValue != null) {
			conCache.setCacheByName(cachePropValue);
		}

	}


	/**
	 * Method to set the role properties from the given properties on the
	 * role object. The resulting list of authorized users is written back
	 * into the properties.
	 *
	 * <code>saveRoleProps</code>.
	 *
	 * @param repository a <code>JRepository</code> value
	 * @param role a <code>JRole</code> value
	 * @param props a <code>Properties</code> value
	 * @param repEntityName a <code>String</code> value
	 * @exception JException if an error occurs
	 */

	private void saveRoleProps(JRepository repository,
					JRole role,
					java.util.Properties props,
					String repEntityName) throws JException
	{
		// Applies role settings from keys under "com.sybase.jaguar.role.". Description and owner
		// change only when present. Every member list is first cleared from the role and then
		// re-added from its property.
		String keystr;
		String rolePropValue = null;

		String base = new String("com.sybase.jaguar.role.");

		keystr = new String(base + "description");
		rolePropValue = (String)props.get(keystr);
		if (rolePropValue != null) {
			role.setDescription(rolePropValue);
		}

		keystr		= new String(base + "roleowner");
		rolePropValue = (String)props.get(keystr);
		if (rolePropValue != null) {
			role.setOwner(rolePropValue);
		}


		java.util.Enumeration oldAuthorizedUsers  =   role.getAuthorizedUserNames();
		boolean foundJaguarAdmin = false;
		if (oldAuthorizedUsers != null)
		{
		  // This flag records whether jagadmin was in the old authorized user list. It is read
		  // again after the new list has been added.
		  foundJaguarAdmin = removeRoleInfo (
				  repository,
				  role,
				  oldAuthorizedUsers,
				  "authorizedusers");
		}



		// Rebuild the "authorizedusers" property from the flags returned by removeRoleInfo and
		// addRoleInfo. If the old list held jagadmin and the new one does not, jagadmin is put
		// back in front. For example, a new value "u1,u2" becomes "jagadmin,u1,u2".
		StringBuffer sb = new StringBuffer ("");

		keystr	  = new String(base + "authorizedusers");
		String userPropValue = (String)props.get(keystr);
		// addRoleInfo runs even when the property is absent. The other role lists skip the call on
		// null. Its return value and the old flag decide whether jagadmin is restored.
		boolean foundJaguarAdminNew = addRoleInfo (
									role,
									 userPropValue,
									 "authorizedusers",
									 foundJaguarAdmin);


		// These lines write diagnostics to standard output: the raw new user list, the flag
		// addRoleInfo returned and the flag removeRoleInfo returned.
		System.out.println (ErrorMessage.getString ("JAGNUSL") + userPropValue);
		System.out.println (ErrorMessage.getString ("JAGNEWL") + foundJaguarAdminNew);
		System.out.println (ErrorMessage.getString ("JAGOLDL") + foundJaguarAdmin);

		// An empty new value stays empty even when the old list held jagadmin. A missing value
		// (null) yields "jagadmin" only if the old list held it, and otherwise an empty string.
		if ( userPropValue != null )
		{
		  if( userPropValue.length()!=0)
		  {
		    if (foundJaguarAdminNew == false && foundJaguarAdmin == true)
		      sb.append ("jagadmin,");

		    sb.append( userPropValue);
		  }
		}
		else
		{
		  if (foundJaguarAdmin == true)
		   sb.append("jagadmin");
		  }


		// This always overwrites the caller's property, so the caller reads back the list as
		// applied rather than as sent. It is an empty string when nothing applies.
		props.put (
			new String (base + "authorizedusers"),
			sb.toString ()
		);

		// Each remaining list follows the same order. First the role's current entries are
		// removed, then the entries named in the property are added. An absent property leaves the
		// list cleared. An empty string is passed on to addRoleInfo.
		java.util.Enumeration oldExcludedUsers		=  role.getExcludedUserNames();
		if (oldExcludedUsers != null)
		{
		   removeRoleInfo (
								repository,
								role,
								oldExcludedUsers,
								"excludedusers");
		}

		keystr	  = new String(base + "excludedusers");
		userPropValue = (String)props.get(keystr);
		if ( userPropValue != null)
		{
			addRoleInfo (
									role,
									userPropValue,
									"excludedusers",
									false);
		}

		//do the same for authorized groups

		java.util.Enumeration oldAuthorizedGroups = role.getAuthorizedGroupNames();
		if (oldAuthorizedGroups != null)
		{
		  removeRoleInfo (
								repository,
								role,
								oldAuthorizedGroups,
								"authorizedgroups");
		}

		keystr	      = new String(base + "authorizedgroups");
		String groupPropValue = (String)props.get(keystr);
		if (groupPropValue != null)
		{
			addRoleInfo (
									role,
									groupPropValue,
									"authorizedgroups",
									false);
		}

		java.util.Enumeration oldExcludedGroups	 = role.getExcludedGroupNames();
		if (oldExcludedGroups != null)
		{
			removeRoleInfo (
						repository,
						role,
						oldExcludedGroups,
						"excludedgroups");

		}

		keystr					 = new String(base+"excludedgroups");
		String excludedGroupsPropValue = (String)props.get(keystr);
		if (excludedGroupsPropValue != null)
		{

			addRoleInfo (
						role,
						excludedGroupsPropValue,
						"excludedgroups",
						false);
		}
		//do the same for digital id's

		java.util.Enumeration oldExcludedDigitalIDs = role.getExcludedDigitalIDNames ();

		if (oldExcludedDigitalIDs != null)
		{
			removeRoleInfo (
						repository,
						role,
						oldExcludedDigitalIDs,
						"authorizeddigitalids");
		}
		keystr	      = new String(base+"authorizeddigitalids");
		String newAuthorizedDigitalIDs = (String)props.get(keystr);
		if (newAuthorizedDigitalIDs != null)
		{
			addRoleInfo (
						role,
						newAuthorizedDigitalIDs,
						"authorizeddigitalids",
						false);
		}

		// The excluded digital IDs are fetched again here, after the additions above, rather than
		// reusing the earlier enumeration.
		oldExcludedDigitalIDs =  role.getExcludedDigitalIDNames();
		if (oldExcludedDigitalIDs != null)
		{
			removeRoleInfo (
						repository,
						role,
						oldExcludedDigitalIDs,
						"excludeddigitalids");
		}
		keystr					= new String(base + "excludeddigitalids");
		String newExcludedDigitalIDNames	= (String)props.get(keystr);
		if (newExcludedDigitalIDNames != null)
		{
		 addRoleInfo (
		   role,
		   newExcludedDigitalIDNames,
		   "excludeddigitalids",
		   false);
		}
	}

	// -------------------------------------------------------------------------
	//
	/**
	 * <code>retrieveImplRepositoryProps</code>.
	 */
	private void retrieveImplRepositoryProps (
		String type,
		String name,
		java.util.Properties props
	)
		throws LookupError
	{


		// Types without implementation info return at once and leave props untouched.
		if ( !entityHasImplInfo (type))
		{

			return;

		}
		try
		{

			// Each call opens its own repository handle. A type other than Server, ConnCache or
			// Role falls through and adds nothing to props.
			JRepository repository = new JRepository ("r", "LOCAL");
			if (type.equals ("Server"))
			{
				JServer server = repository.getServer (name);
				// A missing entity is reported as a LookupError whose text is the type, the name
				// and the JAGDNER message.
				if (server == null)
				throw  new LookupError (type + " " + name + " - " + ErrorMessage.getString
													  ("JAGDNER"));
				loadServerProps (server, props, name);
			}
			else if (type.equals ("ConnCache"))
			{
				JConnectionCache cCache = repository.getConnectionCache (name);
				if (cCache == null)
				{
				throw  new LookupError (type + " " + name + " - " + ErrorMessage.getString
													  ("JAGDNER"));
				}
				loadConnectionCacheProps (cCache, props, name);
			}
			else if (type.equals ("Role"))
			{
			JRole role = null;
			// The security component has to be initialised before getRole is called. Servers and
			// connection caches are looked up without it.
			repository.initSecurityComponent ();
			role = repository.getRole (name);
			if (role == null)
			  throw  new LookupError (type + " " + name + " - " + ErrorMessage.getString
													  ("JAGDNER"));
			loadRoleProps (role, props, name);
			}
		}
		catch (JException e)
			{
			// Any JException from the repository is turned into a LookupError whose text is the
			// type and name followed by the exception text.
			throw  new LookupError (type + " " + name + " - " + e.toString());
		}
	}

}
