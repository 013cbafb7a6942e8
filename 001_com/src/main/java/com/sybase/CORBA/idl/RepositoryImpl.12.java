package com.sybase.CORBA.idl;
import com.sybase.jaguar.util.JException;
import java.util.Enumeration;
import java.util.Properties;

public class RepositoryImpl {
	// Adds each comma-separated entry to the role; returns true if "jagadmin" was among the users.
	private boolean addRoleInfo(com.sybase.jaguar.management.JRole r,
			String users, String attributename, boolean isEjb) throws JException {
		int index = users.indexOf(",");
		boolean isJagadmin = false;
		if (index != -1) {
			while (index != -1) {
				if (newRoleInfo(r, users.substring(0, index), attributename,
						isEjb))
					isJagadmin = true;

				users = users.substring(index + 1);
				index = users.indexOf(",");
				// Once no comma is left, the remainder is handled here, so "a,b" yields calls for
				// "a" then "b". An empty segment, as in "a,,b", is still passed on.
				if (index == -1)
					if (newRoleInfo(r, users, attributename, isEjb))
						isJagadmin = true;
			}

			return isJagadmin;
		} else {
			isJagadmin = newRoleInfo(r, users, attributename, isEjb);
			return isJagadmin;
		}
	}

	/**
	 * Unknown attribute names add nothing and return false.
	 */
	private boolean newRoleInfo(com.sybase.jaguar.management.JRole r,
			String user, String attributename, boolean isEjb)
			throws JException {
		boolean isJagadmin = false;
		if (attributename.equals("authorizedusers")) {
			// For EJB roles jagadmin is only reported to the caller, never added. Every other user
			// is always added.
			if (!user.equals("jagadmin")) {
				r.addauthorizedUser(user);
			} else {
				isJagadmin = true;
				if (!isEjb)
					r.addauthorizedUser(user);
			}
		} else if (attributename.equals("excludedusers")) {
			r.addexcludedUser(user);
		} else if (attributename.equals("authorizedgroups")) {
			r.addauthorizedGroup(user);
		} else if (attributename.equals("excludedgroups")) {
			r.addexcludedGroup(user);
		} else if (attributename.equals("authorizeddigitalids")) {
			r.addauthorizedDigitalID(user);
		} else if (attributename.equals("excludeddigitalids")) {
			r.addexcludedDigitalID(user);
		}
		return isJagadmin;
	}

	private String enumToString(Enumeration enumeration) {
		StringBuffer temp = new StringBuffer(); 
		String user = "";
		while (enumeration.hasMoreElements()) {
			user = (String)enumeration.nextElement();			
			if ( (user != null) && (user.length() != 0) ) {
				temp.append(user+",");
			}			
		}		
		int length = temp.toString().length();
		// Drops the trailing comma. Nulls and empty strings are skipped, so "a", "", "b" gives
		// "a,b", and no usable entries gives "".
		if (length == 0) return temp.toString();
		return temp.toString().substring(0, length - 1);
	}

	/**
	 * Removes applicationName from a shared module's applications list and saves the list again.
	 * Returns true only if the list is non-empty after removal. A module that is not shared, an
	 * empty list, an empty name or any failure gives false.
	 */
	private boolean checkShared(String appname, String appServername,
			String applicationName) {

		try {
			Properties prop = loadProps(appname, appServername);
			String p1 = "com.sybase.jaguar." + appname.toLowerCase()
					+ ".shared";
			String p2 = "com.sybase.jaguar." + appname.toLowerCase()
					+ ".applications";
			String shared = prop.getProperty(p1, "");
			if (shared.equals("true")) {
				List apps = getPropertyAsList(prop, p2);

				if ((List.length(apps) < 1) || (applicationName.equals(""))) {
					return false;

				} else {
					String newApps = "";
					List temp = apps;
					while (!temp.isEmpty()) {
						String tempApp = (String) temp.head();

						if (!applicationName.equals(tempApp)) {
							newApps += new String(tempApp) + ",";
						}
						temp = temp.tail();
					}

					if ( (!newApps.equals("")) && (newApps.charAt(newApps.length()-1) == ',')) {
						newApps = newApps.substring(0, newApps.length()-1);
					}
					prop.put(p2, newApps);
					saveProps(appname, appServername, prop, true);
					if (newApps.equals("")) {
						return false;
					} else {
						return true;
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	// Splits a full name into { prefix, last part } at a '/' chosen by the module type.
	private String[] splitName(String appname, String fullName) {
		String[] rc = { "", fullName };
		int index = -1;
		if (appname == "") {
			index = fullName.lastIndexOf('/');
		} else if (appname.equals("Component") || appname.equals("Servlet")) {
			// Splits at the second '/', so "a/b/c/d" gives {"a/b", "c/d"}. With fewer than two
			// slashes no split happens and the prefix stays "".
			index = fullName.indexOf('/', fullName.indexOf('/') + 1);
		} else if (appname.equals("Package") || appname.equals("WebApplication")) {
			index = fullName.indexOf('/');
		} else {
			index = fullName.lastIndexOf('/');
		}
		if (index != -1) {
			int fullLength = fullName.length();
			rc[1] = fullName.substring(index + 1, fullLength);
			rc[0] = fullName.substring(0, index);
		}
		return rc;
	}

	private String[] splitName(String fullName) {
		return splitName("", fullName);
	}

	/**
	 * Records the link both ways: compVal in the application's list under key, and key in the
	 * module's applications list.
	 */
	private void updateAppProps(String appname, String compVal, String key,
			boolean isPackage) {
		try {
			Properties appProp = loadProps("Application", key);
			String p1 = "com.sybase.jaguar.application."
					+ appname.toLowerCase();
			String oldAppVal = appProp.getProperty(p1, "");

			if (oldAppVal.equals("")) {
				oldAppVal = compVal;
			} else if (oldAppVal.indexOf(compVal) == -1) {
				oldAppVal = oldAppVal + "," + compVal;
			}

			appProp.put(p1, oldAppVal);
			saveProps("Application", key, appProp, true);

			Properties prop = loadProps(appname, compVal);
			String p2 = "com.sybase.jaguar." + appname.toLowerCase()
					+ ".applications";
			String oldAppName = prop.getProperty(p2, "");

			if (oldAppName.equals("")) {
				oldAppName = key;
			} else if (oldAppName.indexOf(key) == -1) {
				oldAppName = oldAppName + "," + key;
			}

			prop.put(p2, oldAppName);
			saveProps(appname, compVal, prop, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * For "Application" the package, web application and client application lists are joined.
	 * Returns null on failure.
	 */
	private List getModinAppasList(String mod, String appName) {
		try {

			List returnValues = List.EMPTY;
			if (mod.equals("Application")) {
				List returnPackage = getModinAppasList("Package", appName);
				List returnWebApp = getModinAppasList("WebApplication", appName);
				List returnClientApp = getModinAppasList("ClientApplication",appName);
				returnValues = List.append(returnPackage, returnWebApp);
				returnValues = List.append(returnValues, returnClientApp);				
				return returnValues;
			}
			
			Properties appProp = loadProps("Application", appName);
			String p1 = "com.sybase.jaguar.application." + mod.toLowerCase()
					+ "s";
			List vals = getPropertyAsList(appProp, p1);
			List temp = vals;
			while (!temp.isEmpty()) {
				String i = (String) temp.head();
				String[] value = { mod, i, i, "" };
				// Prepending reverses the property's order. Each entry is {mod, name, name, ""}.
				returnValues = new List(value, returnValues);
				temp = temp.tail();
			}
			return returnValues;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unrecognised names map to "".
	 */
	private String getJaguarProp(String attributename) {
		if (attributename.equals("ResReference"))
			attributename = "resource-ref";
		else if (attributename.equals("EjbReference"))
			attributename = "ejb-ref";
		else if (attributename.equals("EnvEntry"))
			attributename = "env-entry";
		else if (attributename.equals("WebResource"))
			attributename = "web-resource-collection";
		else if (attributename.equals("SecurityConstraint"))
			attributename = "security-constraint";
		else
			attributename = "";
		return attributename;
	}

}
