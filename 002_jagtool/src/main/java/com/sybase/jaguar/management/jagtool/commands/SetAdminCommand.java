/*
 * Puts the connected server into admin mode, passing an optional reason taken from the first
 * argument. run reads the server name and status from the management interface and calls setAdmin
 * only when the status equals ready. Otherwise it prints a message and ends with status 1.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.system.ManagementOperations;

/**
 * setadmin class.
 *
 */
public class SetAdminCommand extends BaseCommand
{
	public static final String READY_STATUS = "ready";

	/**
	 * Stays empty when no argument is given, so setAdmin then receives an empty reason.
	 */
	private String _reasonProp = "";

	private static JTResourceManager _resources = new JTResourceManager(
		com.sybase.jaguar.management.jagtool.commands.SetAdminCommand.class);


	/**
	 * Creates a SetAdminCommand.
	 */
	public SetAdminCommand()
	{
	}



	/** {@inheritDoc} */
	public String getDescription()
	{
		return _resources.getString("setAdminDesc");
	}



	/** {@inheritDoc} */
	public String getName()
	{
		return _resources.getString("setAdminName");
	}



	/** {@inheritDoc} */
	public boolean supportsLocalExecution()
	{
		return false;
	}



	/** {@inheritDoc} */
	public String getUsage()
	{
		return _resources.getString("setAdminUsage");
	}



	/** {@inheritDoc} */
	public void run()
		throws Exception
	{
		verifyContext();

		// The management interface is reached only through JTContext, so the base context is cast;
		// a context of any other class would raise ClassCastException.
		final ManagementOperations mgmt = ((JTContext)getBaseJTContext()).getManagement();
		final String serverName = mgmt.getServer();

		// Any status other than ready is treated as already being in admin mode, and setAdmin is
		// not called.
		if (!mgmt.getStatus().equals(READY_STATUS))
		{
			println(_resources.getString("setAdminAlreadyInAdminMode",
				new String[] { "Server", serverName }));
			_commandStatus = 1;
		}
		else
		{
			try
			{
				mgmt.setAdmin(_reasonProp);
			}
			catch (Exception e)
			{
				throw new JTException(
					_resources.getString("setAdminFailMsg",
						new String[] { "Server", serverName }),
					this, e
				);
			}

			println(_resources.getString("setAdminSuccessMsg",
				new String[] { "Server", serverName }));
		}
	}



	/** {@inheritDoc} */
	public void setArgs(String[] args)
		throws Exception
	{
		// Only args[0] is read; extra arguments are ignored, and with no arguments the reason
		// stays empty.
		if (args.length > 0)
		{
			// The argument IS the reason

			setReason(args[0]);
		}
	}



	/** Sets the reason passed to the server when entering admin mode. */
	public void setReason(String value)
		throws Exception
	{
		_reasonProp = value;
	}
}
