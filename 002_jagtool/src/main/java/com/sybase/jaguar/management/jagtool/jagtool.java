/*
 * Command-line entry point: main creates the single instance, and run parses the leading
 * connection options, picks a remote or local context, looks up the named subcommand in
 * CommandFactory and runs it with the remaining arguments. The context and logger built here are
 * handed to the subcommand when it is a BaseCommand, so options given before the command name
 * apply to it. main turns the outcome into a process exit status: the subcommand's own status on
 * success and 2 for each caught failure, printing usage, messages or stack traces through the
 * current logger.
 */
package com.sybase.jaguar.management.jagtool;

import java.util.Vector;

public class jagtool extends BaseCommand
{
    public static final String ARGS_PROP = "args";

    private static JTResourceManager _resources =
        new JTResourceManager(jagtool.class);

    /**
     * Set only by main; instance returns null if main has not run.
     */
    private static jagtool _instance;
    private String[] _args;

    // - Constructors ---------------------------------------------

    /**
     * Creates a Jagtool instance.
     */
    public jagtool()
    {
	// This default logger stays in place unless run meets a -logfile option, which replaces it.
	setLogger(new DefaultLogger());

    } // jagtool

    // - Public methods -------------------------------------------

    /**
     * Returns the description of the jagtool class
     *
     * @return String description of the tool
     */
    public String getDescription()
    {
	return _resources.getString("jagtoolDesc");

    } // getDescription

    /**
     * Gets the name of the tool.
     *
     * @return the tool name
     */
    public String getName()
    {
	return BaseJTContext.getToolName();

    } // getName

    /**
     * Returns string used to describe how to use the jagtool class
     */
    public String getUsage()
    {
	// An empty or unset JAGUAR_HOST_NAME property falls back to localhost, and the result is
	// inserted into the usage text; with the property set to srv1, the usage shows srv1.
	String hostname = System.getProperty("JAGUAR_HOST_NAME", "");

	if (hostname.length() == 0)
        {
	    hostname = "localhost";
        }

	return _resources.getString("jagtoolUsage",
                                    new String[] { hostname });
    } // getUsage

    public static jagtool instance()
    {
        return _instance;

    } // instance

    /**
     * True if this command should be hidden.
     *
     * @return true
     */
    public boolean isHidden()
    {
	return true;

    } // isHidden

    /**
     * Main method of jagtool class.
     */
    public static void main(String[] args)
    {
	int       status = 0;

	_instance = new jagtool();

	try
	{
            _instance.setArgs(args);
            _instance.run();
	    // Reached only when run returns normally; each catch below sets 2 instead.
	    status = _instance.getCommandStatus();
	}
	catch (UsageException e)
	{
	    status = 2;

	    // The command that raised the error can be a subcommand or this tool itself, and that
	    // command's own name and usage are the ones printed.
	    Command	  command = e.getCommand();

	    if (e.getMessage() != null)
	    {
		_instance.getLogger().println(Utils.formatCommandMsg(
                                                  command.getName(),
                                                  e.getMessage()));
		_instance.getLogger().println();
	    }

	    String usage = Utils.formatUsage(command.getName(),
                                             command.getUsage());
	    _instance.getLogger().println(usage);

	    // The hint pointing to help is added only when the error came from this tool's own
	    // parsing, not from a subcommand.
	    if (command == _instance)
	    {
	        _instance.getLogger().println();
                _instance.getLogger().println(
                           _resources.getString("jagtoolHelpHint",
                                                new String[] {
                                                    BaseJTContext.getToolName()
                                                }));
	    }
	}
	catch (JTException e)
	{
	    status = 2;
	    Command command = e.getCommand();
	    String message = e.getMessage();

	    // A JTException can lack a command, and in that case the message is printed without a
	    // command prefix.
	    if (command != null && message != null)
	    {
	        _instance.getLogger().println(Utils.formatCommandMsg(
                                                  command.getName(),
                                                  message));
            }
            else if (message != null)
            {
                _instance.getLogger().println(message);
            }

	    Throwable nested = e.getNestedException();

	    if (nested != null)
	    {
		nested.printStackTrace(
                    _instance.getLogger().getOutputPrintStream());
            }
	}
        catch (org.omg.CORBA.COMM_FAILURE commFailExc)
        {
            // server is down
            _instance.getLogger().println(_resources.getString(
                                               "serverUnreachableMsg"));

            status = 2;

            commFailExc.printStackTrace(_instance.getLogger().getOutputPrintStream());
        }
        catch (org.omg.CORBA.NO_PERMISSION noPermissionExc)
        {
            // wrong username/password
            _instance.getLogger().println(_resources.getString(
                                               "incorrectUserOrPasswordMsg"));

            status = 2;

            noPermissionExc.printStackTrace(_instance.getLogger().getOutputPrintStream());
        }
	catch (Exception e)
	{
	    status = 2;

	    e.printStackTrace(_instance.getLogger().getOutputPrintStream());
	}

	// Runs after each handled path, so the process status matches whichever branch above was
	// taken.
	System.exit(status);

    } // main

    /**
     * Method that starts the execution of the jagtool
     */
    public void run() throws Exception
    {
	// Options are consumed from the front of this Vector, so i stays 0 and index 0 always holds
	// the next unread token.
	Vector        args = Utils.arrayToVector(_args);

        if (args.size() == 0)
        {
            throw new UsageException(this);
        }

	int		  i = 0;
	boolean           localMode = false;
        boolean           finished = false;

        // -local is recognized only as the first argument, and an optional -server or -s with its
        // name must follow it directly; otherwise the server name defaults to Jaguar.
        if (((String) args.elementAt(0)).equalsIgnoreCase("-local"))
        {
            localMode = true;

        	args.removeElementAt(i);

            if (args.size() == 0)
            {
                throw new UsageException(this);
            }

            String serverName = "Jaguar";

            if (((String) args.elementAt(0)).equalsIgnoreCase("-server") ||
                ((String) args.elementAt(0)).equalsIgnoreCase("-s"))
            {
        		args.removeElementAt(i);

                if (args.size() == 0)
                {
                    throw new UsageException(this);
                }

                serverName = (String) args.elementAt(0);

        		args.removeElementAt(i);
            }

            try
            {
                setContext(new LocalJTContext(serverName));
            }
            catch (ClassNotFoundException e)
            {
                throw new JTException(_resources.getString(
                    "noRepositoryImpl"));
            }

            // A local context whose server is not found stops the run before any option or command
            // is processed.
            if (!((LocalJTContext) getBaseJTContext()).serverExists())
            {
                throw new JTException(_resources.getString(
                    "nosuchserver", new String[]
                        {
                            serverName
                        }));
            }
        }
        else
        {
            setContext(new JTContext());
        }

	// The loop stops at the first token that is not a known global option, and that token is then
	// taken as the command name. For -host h1 -n 9000 list, host h1 and port 9000 are set, both
	// pairs are removed, and list remains at index 0.
	while (!finished && (args.size() > 0))
	{
	    String option = (String) args.elementAt(i);

	    if (option.equalsIgnoreCase("-host") || option.equalsIgnoreCase("-h"))
	    {
                // A flag with no following value, such as a trailing -host, is a usage error
                // rather than being ignored.
                if (args.size() > 1)
                {
                    getBaseJTContext().setHostName(
                        (String) args.elementAt(i + 1));

                    args.removeElementAt(i);
		    args.removeElementAt(i);
                }
                else
                {
                    throw new UsageException(this);
                }
	    }
	    else
	    if (option.equalsIgnoreCase("-port") || option.equalsIgnoreCase("-n"))
	    {
                if (args.size() > 1)
                {
                    getBaseJTContext().setPort(
                        (String) args.elementAt(i + 1));

                    args.removeElementAt(i);
		    args.removeElementAt(i);
                }
                else
                {
                    throw new UsageException(this);
                }
	    }
	    else
	    if (option.equalsIgnoreCase("-user") || option.equalsIgnoreCase("-u"))
	    {
                if (args.size() > 1)
                {
                    getBaseJTContext().setUserName(
                        (String) args.elementAt(i + 1));

                    args.removeElementAt(i);
		    args.removeElementAt(i);
                }
                else
                {
                    throw new UsageException(this);
                }
	    }
     	    else
	    if (option.equalsIgnoreCase("-password")
                || option.equalsIgnoreCase("-p"))  // synonyms
	    {
                if (args.size() > 1)
                {
                    getBaseJTContext().setPassword(
                        (String) args.elementAt(i + 1));

                    args.removeElementAt(i);
		    args.removeElementAt(i);
                }
                else
                {
                    throw new UsageException(this);
                }
	    }
     	    else
	    if (option.equalsIgnoreCase("-logfile") || option.equalsIgnoreCase("-l"))
	    {
                if (args.size() > 1)
                {
                    // The logger is replaced before the factory is initialized, so the factory and
                    // the subcommand both write to the named file.
                    setLogger(new FileLogger((String) args.elementAt(i + 1)));

                    args.removeElementAt(i);
		    args.removeElementAt(i);
                }
                else
                {
                    throw new UsageException(this);
                }
	    }
            else
            {
                finished = true;
            }
	}

        CommandFactory factory = CommandFactory.instance();

        factory.initialize(getLogger(), BaseJTContext.getCommandFile());

        // Options alone with no command name, for example just -host h1, end in a usage error.
        if (args.size() == 0)
        {
            throw new UsageException(this);
        }

        String commandName = (String) args.elementAt(0);

	args.removeElementAt(0);

        // Names are lowercased before lookup, so LIST and list resolve to the same factory entry.
        commandName = commandName.toLowerCase();

	if (!factory.hasCommand(commandName))
	{
 	    throw new UsageException(this);
	}

	Command	command = factory.createCommand(commandName);

        // Commands that are not BaseCommand instances receive neither the context nor the logger,
        // and they are not checked for local support.
        if (command instanceof BaseCommand)
        {
            BaseCommand baseCommand = (BaseCommand) command;

            if (localMode && !baseCommand.supportsLocalExecution())
            {
                getLogger().println(_resources.getString(
                    "nolocal", new String[]
                        {
                            commandName
                        }));

 	        throw new UsageException(this);
            }

            baseCommand.setContext(getBaseJTContext());
            baseCommand.setLogger(getLogger());

            // After this point, output printed straight to System.out or System.err in this
            // process goes to the logger's stream.
            if (localMode)
            {
                // copy my logger to stdout & stderr to insure
                // all messages are going to same place

                System.setOut(getLogger().getOutputPrintStream());
                System.setErr(getLogger().getOutputPrintStream());
            }
        }

	// Only the arguments left after the command name are passed on; the global options and the
	// -local settings have already been removed.
	String[]    commandArgs = new String[args.size()];

	args.copyInto(commandArgs);

	command.setArgs(commandArgs);
	command.run();
	// The subcommand's status becomes this tool's status, which main then uses as the exit code.
	_commandStatus = command.getCommandStatus();
    }

    /**
     * Sets the arguments for the command.
     *
     * @param args arguments for the command
     */
    public void setArgs(String[] args) throws Exception
    {
        _args = args;

    } // setArgs

    /**
     * Returns a flag indicating whether this command can be run
     * in local mode.
     *
     * @return boolean
     */
    public boolean supportsLocalExecution()
    {
        return true;

    } // supportsLocalExecution

} // jagtool
