/*
 * Converts between cookie strings and servlet Cookie objects. createCookie reads a
 * semicolon-separated string in fixed order (name=value, version, domain, path), and
 * createCookiesFromString applies it to each string in an array. toSetCookieString builds a
 * Set-Cookie value, writing Max-Age for cookies above version 0 and a GMT Expires date for version
 * 0.
 */
package com.sybase.jaguar.servlet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.Cookie;

class JagCookie {
	/**
	 * The tokenizer also returns the ";" delimiters, so a field is either a bare ";" (empty,
	 * giving null) or a value that must be followed by ";". For "a=b;0;;/;" the calls give "a=b",
	 * "0", null, "/". A last value without a trailing ";" throws NoSuchElementException.
	 */
	private static String getValue(StringTokenizer st) {
		String token = st.nextToken();

		if(token.equals(";")) {
			token = null;
		} else {
			if(!st.nextToken().equals(";")) {
				token = null;
			}
		}

		return token;
	}

	protected static Cookie createCookie(String cookieString) throws Exception {
		String name=null,value=null,domain=null,path=null,token;
		int version=-1;

		StringTokenizer st = new StringTokenizer(cookieString,
				";",
				true);

		try {
			token = getValue(st);
			if(token != null) {
				// A first field without '=' rejects the whole string. The value is everything
				// after the first '=', so "a=b=c" gives value "b=c".
				int ii = token.indexOf('=');
				if(ii != -1) {
					name = token.substring(0,ii);
					value = token.substring(ii+1,token.length());
				} else {
					return null;
				}
			}
			token = getValue(st);
			if(token != null) {
				// A non-numeric version throws NumberFormatException, which makes the result null.
				version = Integer.parseInt(token);
			}
			token = getValue(st);
			if(token != null) {
				domain = token;
			}
			token = getValue(st);
			if(token != null) {
				path = token;
			}
		} catch (NoSuchElementException nsee) {

			// A string with fewer than four terminated fields yields null instead of an exception.
			return null;

		} catch (NumberFormatException nfee) {

			return null;
		}

		Cookie cookie = new Cookie(name,value);

		if(domain != null) {
			cookie.setDomain(domain);
		}

		if(path != null) {
			cookie.setPath(path);
		}

		// -1 marks a missing version field, so the Cookie keeps its default version.
		if(version != -1) {
			cookie.setVersion(version);
		}

		return cookie;
	}

	protected static Cookie[] createCookiesFromString(String[] cookieStrings) {

		Cookie cookieArray[] = null;

		// Null or empty input gives null, not an empty array. A string whose parse throws makes
		// the whole result null, while a parse that returns null leaves a null element.
		if(cookieStrings != null && cookieStrings.length > 0) {

			int length = cookieStrings.length;
			cookieArray = new Cookie[length];

			for(int i=0; i<length; i++) {
				try {
					cookieArray[i] = JagCookie.createCookie(cookieStrings[i]);
				} catch(Exception ee) {

					return null;
				}
			}
		}

		return cookieArray;
	}

	protected static String toSetCookieString(Cookie cookie) {

		String setCookieString = null;

		int maxAge = -1;

		int version = cookie.getVersion();

		ServletEngine.trace("Adding Set-Cookie to response");

		ServletEngine.trace("cookie version=" + version);


		ServletEngine.trace("cookie max age=" + cookie.getMaxAge());

		setCookieString = cookie.getName() + "=" + cookie.getValue();

		// Version and Comment attributes are written only for cookies above version 0.
		if(version > 0) {
			ServletEngine.trace("Set-Cookie Version=" + version);
			setCookieString += ";Version=" + version;
		}

		String commentString = cookie.getComment();
		if(((version > 0) && (commentString != null))) {
			ServletEngine.trace("Set-Cookie Comment=" + commentString);
			setCookieString += ";Comment=" + commentString;
		}

		String domainString = cookie.getDomain();
		if(domainString != null) {
			ServletEngine.trace("Set-Cookie Domain=" + domainString);
			setCookieString += ";Domain=" + domainString;
		}

		maxAge = cookie.getMaxAge();

		// -1 means no expiry attribute at all. For version 0, any other max age of zero or below
		// leaves the epoch at 0, so Expires becomes 01-Jan-70 00:00:00 GMT; a max age of 60 gives
		// now plus 60000 ms.
		if(maxAge != -1) {
			if(version > 0) {
				ServletEngine.trace("Set-Cookie Max-Age=" + maxAge);
				setCookieString += ";Max-Age=" + maxAge;	
			} else {
				long e_epochValue = 0;

				if(maxAge > 0) {
					// The long multiplier keeps large max ages from overflowing int arithmetic.
					e_epochValue = System.currentTimeMillis() + (maxAge * 1000L);
				}

				TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
				// Locale.US keeps day and month names in English whatever the default locale is.
				DateFormat df = 
					new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss z",Locale.US);
				df.setTimeZone(gmtTimeZone);
				java.util.Date e_date = null;
				e_date = new java.util.Date(e_epochValue);

				String expirationDate = df.format(e_date);

				ServletEngine.trace("Set-Cookie Expires=" + expirationDate);
				setCookieString += ";Expires="+expirationDate;
			}
		}

		String pathString = cookie.getPath();
		if(pathString != null) {
			ServletEngine.trace("Set-Cookie Path=" + pathString);
			setCookieString += ";Path=" + pathString;
		}

		boolean secureFlag = cookie.getSecure();
		if(secureFlag == true) {
			ServletEngine.trace("Set-Cookie Secure");
			setCookieString += ";Secure";
		}

		ServletEngine.trace("Set-Cookie string=" + setCookieString);

		return setCookieString;
	}
}
