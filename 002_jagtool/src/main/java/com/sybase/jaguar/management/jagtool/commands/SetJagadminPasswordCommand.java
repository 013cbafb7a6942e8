package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.ManagementOperations;

import org.omg.CORBA.StringHolder;

/**
 * This command sets the jagadmin password.
 */
public class SetJagadminPasswordCommand extends BaseCommand
{
	/* The "servername" property name ("server"). */

	public static final String      SERVERNAME_PROP = "server";

	private static JTResourceManager _resources     = new JTResourceManager(SetJagadminPasswordCommand.class);

	private EntityIdentifier        _entity;
	private String                  _oldPassword    = "";
	private String                  _newPassword    = "";
	private String                  _serverName     = "Jaguar";

	/**
	 * Returns the description for setjagadminpassword.
	 * 
	 * @return the description.
	 */
	public String getDescription()
	{
		return _resources.getString("setjagadminpasswordDesc");
	}

	/**
	 * Returns the name for the command.
	 * 
	 * @return the name of the command.
	 */
	public String getName()
	{
		return _resources.getString("setjagadminpasswordName");
	}

	/**
	 * Returns the usage string for setjagadminpassword.
	 * 
	 * @return the usage string.
	 */
	public String getUsage()
	{
		return _resources.getString("setjagadminpasswordUsage");
	}

	/**
	 * Executes the command.
	 * 
	 * @throws Exception
	 *                if there is an error running the command.
	 */
	public void run() throws Exception
	{
		verifyContext();
		JTContext context = (JTContext) getBaseJTContext();

		if (!context.getUserName().equals("jagadmin"))
			throw new JTException(_resources.getString("notJagadminUserMsg"));

		// Both passwords are trimmed, so values that differ only in surrounding whitespace count
		// as equal. Leading or trailing spaces never reach the server.
		_oldPassword = _oldPassword.trim();
		_newPassword = _newPassword.trim();

		// This runs before the blank check. An old password of "" and a new one of "  " both trim
		// to "", so the "same" message is shown, not the blank one.
		if (_oldPassword.equals(_newPassword))
			throw new JTException(_resources.getString("passwordsSameMsg"));

		if (_newPassword.length() == 0)
			throw new JTException(_resources.getString("blankPasswordMsg"));

		// The new password may not contain backspace, form feed, newline, carriage return or tab
		// anywhere.
		if (_newPassword.indexOf("\b") > -1 || _newPassword.indexOf("\f") > -1 || _newPassword.indexOf("\n") > -1 || _newPassword.indexOf("\r") > -1
				|| _newPassword.indexOf("\t") > -1)
			throw new JTException(_resources.getString("passwordContainsBadCharsMsg"));

		// The server name is "Jaguar" unless -server was given.
		String entityString = new String("Server:" + _serverName);

		try
		{
			_entity = new EntityIdentifier(entityString);
		}
		catch (EntityIdentifierException e)
		{
			throw new UsageException(Utils.formatInvalidValueMsg("entity", entityString), this);
		}

		// The server entity must exist before the management call is made.
		Utils.checkEntityExists(this, context, _entity);

		ManagementOperations mgmt = context.getManagement();

		StringHolder msgHolder = new StringHolder();

		if (mgmt.setJagadminPassword(_oldPassword, _newPassword, _serverName, msgHolder))
			println(_resources.getString("setPasswordSuccessMsg"));
		else
		{
			println(_resources.getString("setPasswordFailureMsg"));
			println(msgHolder.value);
			// A refused change does not throw. It prints the server's message and sets status 1.
			_commandStatus = 1;
		}
	}

	/**
	 * Assigns command arguments.
	 * 
	 * @param args
	 *                the command arguments.
	 * @throws Exception
	 *                if there is an error assigning the arguments.
	 */
	public void setArgs(String[] args) throws Exception
	{
		boolean oldPasswordSet = false;
		boolean newPasswordSet = false;

		// "-server" (any case) may appear anywhere and takes the next argument. Other arguments
		// fill the old password, then the new one; a third is an unknown option.
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (arg.equalsIgnoreCase("-" + SERVERNAME_PROP))
			{
				try
				{
					setServerName(args[i + 1]);
					i++;
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					// Reached when "-server" is the last argument and has no value.
					throw new UsageException(this);
				}
			}
			else
			{
				if (!oldPasswordSet)
				{
					setOldPassword(arg);
					oldPasswordSet = true;
				}
				else if (!newPasswordSet)
				{
					setNewPassword(arg);
					newPasswordSet = true;
				}
				else
				{
					throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
				}
			}
		}

		if (!oldPasswordSet)
			throw new UsageException(_resources.getString("missingOldPasswordMsg"), this);
		if (!newPasswordSet)
			throw new UsageException(_resources.getString("missingNewPasswordMsg"), this);

	}

	/**
	 * Assigns the new Password.
	 * 
	 * @param value
	 *                New Password.
	 * @throws Exception
	 *                if there is an error assigning the property.
	 */
	public void setNewPassword(String value) throws Exception
	{
		_newPassword = value;
	}

	/**
	 * Assigns the old Password.
	 * 
	 * @param value
	 *                Old Password.
	 * @throws Exception
	 *                if there is an error assigning the property.
	 */
	public void setOldPassword(String value) throws Exception
	{
		_oldPassword = value;
	}

	/**
	 * Assigns the server name.
	 * 
	 * @param value
	 *                server name.
	 * @throws Exception
	 *                if there is an error assigning the property.
	 */
	public void setServerName(String value) throws Exception
	{
		_serverName = value;
	}

	/**
	 * Returns false.
	 * 
	 * @return false.
	 */
	public boolean supportsLocalExecution()
	{
		return false;
	}
}
