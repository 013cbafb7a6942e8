package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.system.ManagementOperations;

/**
 * This command sets a server to ready mode.
 */
public class SetReadyCommand extends BaseCommand
{
    /**
     * The string for ready status.
     */
    public static final String      READY_STATUS = "ready";

    /**
     * The resources for this command.
     */
    private static JTResourceManager _resources  = new JTResourceManager(SetReadyCommand.class);

    /**
     * Returns the description for setready.
     * 
     * @return the description.
     */
    public String getDescription()
    {
        return _resources.getString("setReadyDesc");
    }

    /**
     * Returns the name for the command.
     * 
     * @return the name of the command.
     */
    public String getName()
    {
        return _resources.getString("setReadyName");
    }

    /**
     * Returns the usage string for setready.
     * 
     * @return the usage string.
     */
    public String getUsage()
    {
        return _resources.getString("setReadyUsage");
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

        ManagementOperations mgmt = context.getManagement();

        String entityType = "Server";
        // The type and name are used only in the messages. The name is that of the connected
        // server.
        String entityName = mgmt.getServer();

        // A server already in ready mode is left alone. The command prints a notice and sets
        // status 1 instead of throwing.
        if (mgmt.getStatus().equals(READY_STATUS))
        {
            println(_resources.getString("setReadyAlreadyInReadyMode", new String[] { entityType, entityName }));
            _commandStatus = 1;
        }
        else
        {
            try
            {
                mgmt.setReady();
            }
            catch (Exception e)
            {
                // Any failure is wrapped with the server type and name, keeping the cause.
                throw new JTException(_resources.getString("setReadyFailMsg", new String[] { entityType, entityName }), this, e);
            }
            println(_resources.getString("setReadySuccessMsg", new String[] { entityType, entityName }));
        }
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
