package com.sybase.jaguar.servlet;

import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class JagAuthorization
{
	/**
	 * Holds cache entries used by isUserInRole.
	 */
	private class permCacheEntry {
		/** true if user in role, false otherwise */
		boolean isMember;
		/** creation time of this cache entry */
		long creationTime;
		/** create entry
		 * @param isMember true if user in role
		 */
		permCacheEntry(boolean isMember) {
			this.isMember = isMember;
			/* creation time = current time */
			creationTime = (new Date()).getTime();
		}
		/** check validity of the entry and return if user in role or not
		 * @return true if in role, false if not, null if expired
		 */
		Boolean isMember() {
			/* see if entry expired */
			if (((new Date()).getTime() - creationTime) > permCacheExpTime)
				return null;
			return (isMember)?Boolean.TRUE:Boolean.FALSE;
		}
		/** has entry expired? */
		boolean hasExpired(long now) {
			/* see if entry expired */
			if ((now - creationTime) > permCacheExpTime)
				return true;
			return false;
		}
	}
	/** permission check cache */
	private Hashtable _permCache;
	/** permission check cache lock */
	private Object _permCachLock;
	/** permission check cache expiration time constant */
	protected static long permCacheExpTime;

	public JagAuthorization() {
		_permCache = new Hashtable();
		_permCachLock = new Object();
	}


	protected boolean service( HttpServletRequest req,
			HttpServletResponse resp)
	{
		boolean authorized = true;
		JaguarRequest request = (JaguarRequest) req;
		ProtectedResource protectedResource =
			request.getProtectedResource();

		if (protectedResource == null) {
			authorized = true;
		}
		else {
			SecurityConstraint securityConstraint =
				protectedResource.getSecurityConstraint();

			Principal userPrincipal = request.getUserPrincipal();
			String userName =
				(userPrincipal != null)? userPrincipal.toString(): "";

			if (securityConstraint == null) {
				authorized = true;
			}
			else {
				String[] roles = securityConstraint.getRoles();

				if (roles == null) {
					authorized = true;
				}
				else {
					/* Standard role mapping! */
					/* key constructed from constraint's unique id and user name */
					StringBuffer key =
						new StringBuffer();
					key.append(securityConstraint.toString());
					key.append("$").append(userName);

					/* check if we have it in the cache and if it's valid */
					Boolean isMember = null;
					permCacheEntry pce;
					/* get entry from cache */
					synchronized (_permCachLock) {
						pce = (permCacheEntry)_permCache.get(key.toString());
						if (pce != null) isMember = pce.isMember();
					}
					if (isMember == null) {
						/* no entry or expired, so check */
						authorized = request.roleCheck(
								request._ctx.getAuthMethod(),
								roles);
						/* enter in cache */
						synchronized (_permCachLock) {
							pce = new permCacheEntry(authorized);
							_permCache.put(key.toString(), pce);
						}
					}
					else
						authorized = isMember.booleanValue();

				}
			}
		}

		return (authorized);
	}

	boolean isUserInRole(JaguarRequest request, String role)
	{
		boolean isMember = false;

		if (role == null) {
			return false;
		}

		String servletName = request.getServletName();

		if (servletName.equals("jspservlet")) {
			servletName = request.getServletPath();
			if(servletName.startsWith("/"))
				servletName = servletName.substring(1);
			if (servletName.endsWith(".jsp"))
				servletName = servletName.substring(0,servletName.length()-4);
		}

		ServletProps servletProps =
			request._ctx.getServletProps(servletName);

		if (servletProps == null) {
			request._ctx.log(
					"isUserInRole: servlet Property not found for: " +
					servletName);
			return false;
		}

		Principal userPrincipal = request.getUserPrincipal();
		String userName =
			(userPrincipal != null)? userPrincipal.toString(): null;

		if (userName == null || userName.equals("")) {
			isMember = false;
		}
		else {

			String[][] roleReference = servletProps.getRoleRef();

			if (roleReference == null) {
				/* no role references: log and deny */
				request._ctx.log(
						"isUserInRole: No role references found for:" +
						servletName);
			}
			else {
				/* find the role-link (reference) for the given role */
				String reference = null;
				for ( int i = 0; i < roleReference.length; i++ ) {
					if (roleReference[i][0].equals(role)) {
						reference = roleReference[i][1];
						break;
					}
				}
				if (reference == null) {
					return false;
				}
				else {
					/* key constructed from servlet name, user name and reference */
					StringBuffer key =
						new StringBuffer(100);
					key.append(request._ctx.getContextName());
					key.append("/");
					key.append(servletName);
					key.append("U").append(userName);
					key.append("/").append(reference);

					/* check if we have it in the cache and if it's valid */
					Boolean isMemberObject = null;
					permCacheEntry pce;
					/* get entry from cache */
					synchronized (_permCachLock) {
						pce = (permCacheEntry)_permCache.get(key.toString());
						if (pce != null) isMemberObject = pce.isMember();
					}
					if (isMemberObject == null) {
						/* no entry or expired, so check */
						int authMethod =
							request._ctx.getAuthMethod();
						String[] array = new String[1];
						/* map the role reference to a Jaguar role */
						array[0] =
							request._ctx.getJaguarRole(reference);
						if (array[0] == null)
							isMember = false;
						else {
							isMember = request.roleCheck(authMethod, array);
						}
						/* enter in cache */
						synchronized (_permCachLock) {
							pce = new permCacheEntry(isMember);
							_permCache.put(key.toString(), pce);
						}
					}
					else
						isMember = isMemberObject.booleanValue();
				}
			}
		}

		return isMember;
	}


	/**
	 * Removes expired entries from the permission cache or, when
	 * now is 0, replaces it with an empty one.
	 *
	 * @param now Current time in milliseconds.
	 * @param expireTime Time in milliseconds that permissions are cached.
	 */
	protected void refresh(long now, long expireTime)
	{
		String ky;
		permCacheEntry pce;
		Vector keys = new Vector();

		synchronized (_permCachLock) {
			if (now != 0) {
				Enumeration e =_permCache.keys();
				/* update expire time */
				permCacheExpTime = expireTime;
				/* go through all cache entries */
				while (e.hasMoreElements()) {
					ky = (String)e.nextElement();
					pce = (permCacheEntry)_permCache.get(ky);
					/* see if entry expired */
					if (pce.hasExpired(now))
						_permCache.remove(ky);
				}
			} else {
				_permCache = null;
				_permCache = new Hashtable();
				permCacheExpTime = expireTime;
			}
		}
	}

	private StringBuffer constructKey(String[] params) {
		StringBuffer keyBuf  = new StringBuffer(100);
		for (int i=0; i<params.length; i++) {
			keyBuf.append(params[i]).append("#");
		}
		return keyBuf;
	}
}
