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

import java.util.Date;

/**
 * Lists all the deployed versions of the specified entity in the server's
 * repository.
 * 
 */
public class ListVersionsCommand extends BaseCommand
{
    /**
     * The property name for the name of the entity.
     */
    public static final String ENTITY_PROP = "entity"; //$NON-NLS-1$

    /**
     * The valid entity types that this command can run on.
     */
    public static final String[] VALID_ENTITY_TYPES = {
      "Application", //$NON-NLS-1$
      "ApplicationClient", //$NON-NLS-1$
      "Component", //$NON-NLS-1$
      "Package", //$NON-NLS-1$
      "Server", //$NON-NLS-1$
      "Servlet", //$NON-NLS-1$
      "WebApplication" }; //$NON-NLS-1$

    /**
     * The character used to separate version numbers.
     */
    public static final String VERSION_SEPARATOR = "."; //$NON-NLS-1$

    /**
     * A resource manager for retrieving localized strings.
     */
    private static JTResourceManager _resources = new JTResourceManager(ListVersionsCommand.class);

    /**
     * The entity name on which this command operates.
     */
    private EntityIdentifier         _entity;

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getDescription()
     */
    public String getDescription()
    {
        return _resources.getString("listVerDesc"); //$NON-NLS-1$ 
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getName()
     */
    public String getName()
    {
        return _resources.getString("listVerName"); //$NON-NLS-1$ 
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getUsage()
     */
    public String getUsage()
    {
        //
        // Add the list of valid entity types to the usage message.
        //
        String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);

        return _resources.getString("listVerUsage", new String[] //$NON-NLS-1$
        {entityTypes});
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#run()
     */
    public void run() throws Exception
    {
        //
        // Verify that the correct context exists to run the command in.
        //
        verifyContext();
        // Only the repository is used, which is why local execution is supported.
        BaseJTContext context = getBaseJTContext();

        //
        // Verify that the entity argument was specified, and that it is a valid
        // entity.
        //
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        // The entity must be set and of one of VALID_ENTITY_TYPES before the repository is
        // queried.
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);

        RepositoryOperations repository = context.getRepository();

        //
        // Get all the versions of the entity that have been deployed.
        //
        String[][] versions;
        try
        {
            versions = repository.listVersions(_entity
                    .getType(), _entity.getName());
        }
        catch (Exception e)
        {
            // Any repository failure is rethrown with the entity type and name, keeping the
            // original as the cause.
            throw new JTException(_resources.getString("listVerFailMsg", //$NON-NLS-1$
                    new String[] {_entity.getType(), _entity.getName()}), this, e);
        }

        //
        // Print out the versions that were deployed.
        //
        for (int i = 0; i < versions.length; i++)
        {
            String[] version = versions[i];
            // Column 2 is read as milliseconds since the epoch, e.g. "0" gives the epoch itself. A
            // non-numeric value throws NumberFormatException, which is not wrapped.
            Date deployDate = new Date(Long.parseLong(version[2]));
            // An Object array is needed because the date is passed as a Date; the format receives
            // columns 0, 1, the date, 3 and 4.
            println(_resources.getString("listVerRowFormat", new Object[] //$NON-NLS-1$
            {
                    version[0], version[1], deployDate, version[3], version[4]}));
        }
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#setArgs(String[]
     *      args)
     */
    public void setArgs(String[] args) throws Exception
    {
        // Exactly one argument, the entity, is accepted.
        if (args.length != 1)
        {
            throw new UsageException(this);
        }

        //
        // The only argument is the entity.
        //
        setEntity(args[0]);
    }

    /**
     * Sets the entity to display versions of.
     * 
     * @param entity
     *            Value of the entity property.
     * 
     * @exception com.sybase.jaguar.management.jagtool.UsageException
     *                Thrown if the argument is specified in the wrong format.
     */
    public void setEntity(String entity) throws Exception
    {
        try
        {
            _entity = new EntityIdentifier(entity);
        }
        catch (EntityIdentifierException e)
        {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, entity), this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sybase.jaguar.management.jagtool.Command#supportsLocalExecution()
     */
    public boolean supportsLocalExecution()
    {
        return true;
    }
}
