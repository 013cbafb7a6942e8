/*
 * Restores an earlier saved version of a repository entity through the repository's restoreVersion
 * operation. setArgs takes exactly a version and an entity and parses them into EntityVersion and
 * EntityIdentifier. run then checks that the entity is set and of an allowed type, calls the
 * repository and reports the outcome. A version that does not exist ends the command with a
 * message and status 1, while any other failure or a false return raises a JTException naming the
 * version, type and name.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.EntityVersion;
import com.sybase.jaguar.management.jagtool.EntityVersionException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.RepositoryOperations;

/**
 * Restore a specific version of an entity to the repository branch.
 *
 */
public class RestoreVersionCommand extends BaseCommand
{
	public static final String ENTITY_PROP = "entity";
	public static final String VERSION_PROP = "version";

	/**
	 * run checks the entity type against this list and getUsage formats the same list into the
	 * usage text, so adding a type here changes both the check and the help.
	 */
	public static final String[] VALID_ENTITY_TYPES = {
		"Application",
		"ApplicationClient",
		"Component",
		"Package",
		"Server",
		"Servlet",
		"WebApplication",
	};

	/**
	 * Both fields stay null until setArgs or the setters run; run checks only _entity for null, so
	 * _version must also be set before run is called.
	 */
	private EntityIdentifier _entity;
	private EntityVersion _version;

	private static JTResourceManager _resources = new JTResourceManager(
		com.sybase.jaguar.management.jagtool.commands.RestoreVersionCommand.class);


	/**
	 * Creates a RestoreVersionCommand.
	 */
	public RestoreVersionCommand()
	{
	}



	/** {@inheritDoc} */
	public String getDescription()
	{
		return _resources.getString("restoreVerDesc");
	}



	/** {@inheritDoc} */
	public String getName()
	{
		return _resources.getString("restoreVerName");
	}



	/** {@inheritDoc} */
	public String getUsage()
	{
		String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);

		return _resources.getString("restoreVerUsage",
			new String[] { entityTypes});
	}



	/** {@inheritDoc} */
	public boolean supportsLocalExecution()
	{
		return true;
	}



	/** {@inheritDoc} */
	public void run()
		throws Exception
	{
		// Make sure there is a repository and check entity

		verifyContext();

		BaseJTContext btx = getBaseJTContext();

		Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
		Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);

		// Restore the version

		final RepositoryOperations repository = btx.getRepository();
		// Stays false if restoreVersion returns false, which leads to the failure exception below
		// rather than the success message.
		boolean success = false;

		try
		{
			success = repository.restoreVersion(_entity.getType(),
				_entity.getName(), _version.getMajorVersion(),
				_version.getMinorVersion());
		}
		catch (JaguarException e)
		{
			// Error code 3: the requested version does not exist
			if (e.errorCode == 3)
			{
				println(_resources.getString("restoreVerNotExistMsg",
					new String[] { _version.toString(),
								   _entity.getType(),
								   _entity.getName() }));
				// A missing version is reported as an ordinary message with a non-zero command
				// status rather than as a JTException.
				_commandStatus = 1;

				return;
			}

			// Every other Jaguar error code gets the same failure message as a generic exception,
			// with e kept as the cause.
			throw new JTException(
				_resources.getString("restoreVerFailMsg",
					new String[] { _version.toString(),
								   _entity.getType(),
								   _entity.getName() }),
				this, e
			);
		}
		catch (Exception e)
		{
			throw new JTException(
				_resources.getString("restoreVerFailMsg",
					new String[] { _version.toString(),
								   _entity.getType(),
								   _entity.getName() }),
				this, e
			);
		}

		if (success)
		{
			println(_resources.getString("restoreVerSuccessMsg",
				new String[] { _version.toString(),
							   _entity.getType(),
							   _entity.getName() }));
		}
		else
		{
			throw new JTException(
				_resources.getString("restoreVerFailMsg",
					new String[] { _version.toString(),
								   _entity.getType(),
								   _entity.getName() }),
				this
			);
		}
	}



	/** {@inheritDoc} */
	public void setArgs(String[] args)
		throws Exception
	{
		// The order is fixed: args[0] is parsed as the version and args[1] as the entity, and any
		// other count is a usage error.
		if (args.length != 2)
		{
			// Command REQUIRES version and entity
			throw new UsageException(this);
		}

		setVersion(args[0]);
		setEntity(args[1]);
	}



	/** Sets the entity whose version is restored. */
	public void setEntity(String value)
		throws Exception
	{
		try
		{
			_entity = new EntityIdentifier(value);
		}
		catch (com.sybase.jaguar.management.jagtool.EntityIdentifierException doNotCare)
		{
			// A parse failure becomes a UsageException naming the entity property and the rejected
			// value, so bad input is reported as a usage problem.
			throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, value), this);
		}
	}



	/** Sets the version to restore. */
	public void setVersion(String value)
		throws Exception
	{
		try
		{
			_version = new EntityVersion(value);
		}
		catch (EntityVersionException doNotCare)
		{
			// A version string that EntityVersion rejects is reported the same way, naming the
			// version property.
			throw new UsageException(Utils.formatInvalidValueMsg(VERSION_PROP, value), this);
		}
	}
}
