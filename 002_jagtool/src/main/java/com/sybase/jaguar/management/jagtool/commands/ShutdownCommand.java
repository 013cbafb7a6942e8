package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.system.ManagementOperations;

import org.omg.CORBA.COMM_FAILURE;

/**
 * This command shuts down a server.
 */
public class ShutdownCommand extends BaseCommand
{
    private static JTResourceManager _resources = new JTResourceManager(ShutdownCommand.class);

    /**
     * Returns the description for shutdown.
     * 
     * @return the description.
     */
    public String getDescription()
    {
        return _resources.getString("shutdownDesc");
    }

    /**
     * Returns the name for the command.
     * 
     * @return the name of the command.
     */
    public String getName()
    {
        return _resources.getString("shutdownName");
    }

    /**
     * Returns the usage string for shutdown.
     * 
     * @return the usage string.
     */
    public String getUsage()
    {
        return _resources.getString("shutdownUsage");
    }

    /**
     * Executes the command.
     * 
     * @throws Exception
     *                 if there is an error running the command.
     */
    public void run() throws Exception
    {
        verifyContext();
        JTContext context = (JTContext)getBaseJTContext();

        context.getRepository();

        ManagementOperations mgmt = context.getManagement();

        String entityType = "Server";
        // The name is read before shutdown, because the server may no longer answer once it stops.
        String entityName = mgmt.getServer();

        // The connection may drop while the server stops, so COMM_FAILURE still leads to the
        // success message. Other exceptions propagate unchanged.
        try
        {
            mgmt.shutdown();
        }
        catch (COMM_FAILURE e)
        {
            // Communication failures during shutdown are ignored.
        }
        println(_resources.getString("shutdownMsg", new String[] { entityType, entityName }));
    }

    /**
     * Assigns command arguments. There are no arguments for this command.
     * 
     * @param args
     *                the command arguments.
     * @throws Exception
     *                 if there is an error assigning the arguments.
     */
    public void setArgs(String[] args) throws Exception
    {
        // Any argument at all is a usage error.
        if (args.length > 0)
        {
            throw new UsageException(this);
        }
    }

    /**
     * Returns false.
     * 
     * @return false.
     */
    public boolean supportsLocalExecution()
    {
        // The command needs a connected server's management object.
        return false;
    }
}
