package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.system.ManagementOperations;

import org.omg.CORBA.COMM_FAILURE;

//
// RestartCommand
//
//
// A subcommand which allows the user to restart
// a running Jaguar Server.
//
// Tasks Performed by RestartCommand:
// - check for proper command arguments
// - restart the Jaguar server
// - print success message
//
public class RestartCommand extends BaseCommand
{
      // =========================================================
      // Resources
      // =========================================================

    private static JTResourceManager _resources =
	new JTResourceManager(com.sybase.jaguar.management.
			      jagtool.commands.RestartCommand.
			      class);


public RestartCommand()
{
    super();
}

public String getDescription()
{
    return _resources.getString("restartDesc");
}

public String getName()
{
    return _resources.getString("restartName");
}

public String getUsage()
{
    return _resources.getString("restartUsage");
}

public boolean supportsLocalExecution()
{
    // run casts the context to JTContext and needs the server's ManagementOperations.
    return false;
}

/**
 * Execute the 'restart' command.  The restart command requests
 * Jaguar to restart.  There is no way to tell if the momment in
 * time when this call was processed is the same moment in time when
 * the server actually restarts.
 * As part of running the command the following occurs:
 * <ul>
 * <li> - Request restart of the server
 * </ul>
 */
public void run()
    throws Exception
{
    verifyContext();

    ManagementOperations mgmt = ((JTContext) getBaseJTContext()).getManagement();
    String msg;
    // The server name is read before restart is requested, while the connection is still up.
    String sname = mgmt.getServer();

    // COMM_FAILURE is ignored because the connection can drop as the server goes down. The success
    // message still prints, and any other exception propagates.
    try {
        mgmt.restart();
    } catch (COMM_FAILURE t) { // IGNORE
    }

    msg = _resources.getString("restartMsg",
                               new String[] {"Server", sname});
    println(msg);
}

/**
 * Parses the jagtool command arguments. The command takes no arguments.
 *
 * @param args the args to the jagtool command
 */
public void setArgs(String[] args)
    throws Exception
{
    // The command takes no arguments, so any argument is a usage error.
    if (args.length > 0) throw new UsageException(this);
}
}
