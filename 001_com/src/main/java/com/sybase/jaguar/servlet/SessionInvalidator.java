/*
 * Runs one sweep of timed-out state, and only while the engine is available. It expires the
 * security HTTP sessions, refreshes the authorizer cache against the current time, then checks the
 * sessions of every servlet context, using the distributed check for distributable ones.
 */
package com.sybase.jaguar.servlet;

import java.util.Enumeration;

public class SessionInvalidator {
	public static void run() {
		if (!ServletEngine.isAvailable())
			return;

		JagHttpSessionContext sessCtx = ServletEngine.getJagSecHttpContext();

		// if PermitEntry timeout is not configured,
		// default permitEntryTimeout to 5 mins
		long permitEntryTimeout = ServletEngine.getAuthenticationTimeout();
		if (permitEntryTimeout == 0) {
			// Timeouts are in seconds and become milliseconds below: 0 becomes 300 seconds, then
			// 300000 ms.
			permitEntryTimeout = 5 * 60;
		}
		permitEntryTimeout *= 1000;

		// permit entry timeout for authorization cache
		long authorizerCacheTimeout =
			ServletEngine.getPermissionCacheTimeOut() * 1000;

		ServletEngine.trace("Security SessionInvalidator.run");

		// call the securesession remove check.
		sessCtx.checkSessionTimeOut();

		long currentTime = System.currentTimeMillis();
		ServletEngine.getAuthorizer().refresh(currentTime, authorizerCacheTimeout);

		ServletEngine.trace("SessionInvalidator.run()");

		for (Enumeration e = ServletEngine.getServletContexts();
			e.hasMoreElements();) {
			JagServletContext ctx = (JagServletContext) e.nextElement();
			sessCtx = ctx.getHttpSessionCtx();

			if (ctx.getIsDistributable()) {
				sessCtx.checkDistSessionTimeout();
			} else {
				sessCtx.checkSessionTimeOut();
			}
		}
	}
}
