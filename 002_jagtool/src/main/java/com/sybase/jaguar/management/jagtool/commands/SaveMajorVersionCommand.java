/*
 * Saves a new major version of a repository entity, optionally with a comment, and prints the
 * version string the repository returns. setArgs reads an optional -c or -comment value followed
 * by the entity, filling _commentProp and _entity. run checks that the entity is set, is of an
 * allowed type and exists in the repository, and only then calls saveMajorVersion. A repository
 * failure is wrapped in a JTException naming the entity type and name.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.RepositoryOperations;

/**
 * Save a major version of an entity.
 *
 */
public class SaveMajorVersionCommand extends BaseCommand
{
	public static final String ENTITY_PROP = "entity";
	public static final String COMMENT_PROP = "comment";
	public static final String COMMENT_FLAG = "c";

	public static final String[] VALID_ENTITY_TYPES = {
		"Application",
		"ApplicationClient",
		"Component",
		"Package",
		"Server",
		"Servlet",
		"WebApplication",
	};

	private EntityIdentifier _entity;
	/**
	 * Empty by default, so a save without -c passes an empty comment rather than null to the
	 * repository.
	 */
	private String _commentProp = "";

	private static JTResourceManager _resources = new JTResourceManager(
		com.sybase.jaguar.management.jagtool.commands.SaveMajorVersionCommand.class);


	/**
	 * Creates a SaveMajorVersionCommand.
	 */
	public SaveMajorVersionCommand()
	{
	}



	/** {@inheritDoc} */
	public String getDescription()
	{
		return _resources.getString("saveMajorVerDesc");
	}



	/** {@inheritDoc} */
	public String getName()
	{
		return _resources.getString("saveMajorVerName");
	}



	/** {@inheritDoc} */
	public String getUsage()
	{
		String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);

		return _resources.getString("saveMajorVerUsage",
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
		// Make sure there is a repository and verify entity

		verifyContext();

		BaseJTContext btx = getBaseJTContext();

		Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
		Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
		// This check consults the repository through btx, so a missing entity is reported before
		// any save is attempted.
		Utils.checkEntityExists(this, btx, _entity);

		// Save the major version

		final RepositoryOperations repository = btx.getRepository();
		String version = null;

		try
		{
			// The returned string is the new version identifier; it is used only in the success
			// message.
			version = repository.saveMajorVersion(_entity.getType(),
				_entity.getName(), _commentProp);
		}
		catch (Exception e)
		{
			throw new JTException(
				_resources.getString("saveMajorVerFailMsg",
					new String[] { _entity.getType(), _entity.getName() }),
				this, e
			);
		}

		println(_resources.getString("saveMajorVerSuccessMsg",
			new String[] { version, _entity.getType(), _entity.getName() }));
	}



	/** {@inheritDoc} */
	public void setArgs(String[] args)
		throws Exception
	{
		// One to three arguments are allowed: the entity alone, or a comment flag, its value and
		// the entity.
		if ((args.length < 1) || (args.length > 3))
		{
			// Command REQUIRES entity
			// everey othe property is OPTIONAL
			throw new UsageException(this);
		}

		for (int i = 0; i < args.length; ++i)
		{
			String arg = args[i];

			// The flag match ignores case, so -C and -COMMENT are accepted as well; the value is
			// the next argument, and i is advanced past it.
			if (arg.equalsIgnoreCase("-" + COMMENT_FLAG) ||
				arg.equalsIgnoreCase("-" + COMMENT_PROP))
			{
				try
				{
					// When the flag is the last argument, args[i + 1] throws
					// ArrayIndexOutOfBoundsException, and the catch turns that into a usage error.
					setComment(args[i + 1]);
					++i;
				}
				catch (ArrayIndexOutOfBoundsException badValue)
				{
					// No value for the property

					throw new UsageException(this);
				}
			}
			else
			{
				// The last argument is always the entity, if its not
				// preceded by a flag

				setEntity(arg);

				// Parsing stops at the first argument that is not a flag, so later arguments are
				// not read; for example {"-c", "note", X} sets the comment to note and the entity
				// to X.
				break;
			}
		}
	}



	/** Sets the comment stored with the saved version. */
	public void setComment(String value)
		throws Exception
	{
		_commentProp = value;
	}



	/** Sets the entity whose version is saved. */
	public void setEntity(String value)
		throws Exception
	{
		try
		{
			_entity = new EntityIdentifier(value);
		}
		catch (com.sybase.jaguar.management.jagtool.EntityIdentifierException doNotCare)
		{
			throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, value), this);
		}
	}
}
