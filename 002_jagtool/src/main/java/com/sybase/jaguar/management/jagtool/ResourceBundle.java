/*
 * Supplies the tool's English usage text and messages as key and text pairs. JTResourceManager
 * looks for a bundle named ResourceBundle in the calling class's package, which finds this class
 * for this package. The numbered placeholders such as {0} and {1} are filled by the two-argument
 * getString through MessageFormat. Most entries are messages or warnings, while entityTypeIndent
 * holds plain whitespace used for indenting.
 */
package com.sybase.jaguar.management.jagtool;

import java.util.ListResourceBundle;

/**
 * The class name must stay ResourceBundle, because the lookup builds the bundle name from the
 * package name plus that fixed suffix.
 */
public class ResourceBundle extends ListResourceBundle {
	/**
	 * Returns the shared static array itself, so every caller sees the same entries.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Keys are looked up by exact name, and each text is a MessageFormat pattern, so any
	 * apostrophe added to a text must be doubled or MessageFormat reads it as a quote. A
	 * placeholder can appear more than once: missingParentValueMsg with the arguments Package and
	 * Component yields "Error: The parent Package must be specified for the Component. (i.e.
	 * Component:PackageName/ComponentName)". In jagtoolUsage, {0} is filled with the current
	 * default host name. The same text also lists the exit codes: 0 for success or true, 1 for
	 * failure or false, and 2 when an exception was thrown.
	 */
	static final Object[][] contents = new Object[][] {
			{ "jagtoolName", "jagtool" },
			{ "jagtoolDesc", "Tool for managing Jaguar servers" },
			{
					"jagtoolUsage",
					"[-local [-server servername]] [-host hostname] [-port port] [-user username] [-password password] [-logfile filename] command\n"
							+ "-local\n"
							+ "   Specifies that jagtool should run in local mode\n"
							+ "   NOTE 1: Do not use this option if EA Server is already running on a local machine\n"
							+ "           or if this is a client installation of EAServer\n"
							+ "   NOTE 2: Not all commands support execution in local mode. See help for a specific\n"
							+ "           command to see whether it can be executed in local mode\n"
							+ "-server (or -s)\n"
							+ "   Name of Jaguar server to use when running in local mode (default: Jaguar)\n"
							+ "-host (or -h)\n"
							+ "   Name of Jaguar host (default: The default is the value of the Environment Variable\n"
							+ "   JAGUAR_HOST_NAME or localhost if JAGUAR_HOST_NAME is undefined.  The current default\n"
							+ "   is: {0}.)\n"
							+ "-port (or -n)\n"
							+ "   Port number for Jaguar host (default: 9000)\n"
							+ "-user (or -u)\n"
							+ "   Jaguar user name (default: jagadmin)\n"
							+ "-password (or -p)\n"
							+ "   Jaguar password (default: none)\n"
							+ "-logfile (or -l)\n"
							+ "   Log File name (default: log to System.out)\n"
							+ "command\n" + "   Command to execute\n" + "\n"
							+ "NOTE: jagtool returns the following error codes:\n"
							+ "   0 is returned if the command was run successfully, and the result was true/success\n"
							+ "   1 is returned if the command was run successfully, and the result was false/failure\n"
							+ "   2 is returned if an Exception was thrown during the running of the command\n" },
			{ "jagtoolHelpHint", "For a list of commands use: {0} help" },
			{ "jagtoolCommandDesc", "{0} - {1}" },
			{ "jagtoolCommandUsage", "usage: {0} {1}" },
			{ "jagtoolCommandMsg", "{0}: {1}" },
			{ "cannotFindCommandsFileMsg", "Cannot find {0}" },
			{ "cannotLoadCommandsFileMsg", "Cannot load {0}" },
			{ "noClassSpecifiedForCommandMsg",
					"Warning: No class specified for command {0}" },
			{ "cannotLoadCommandClassMsg",
					"Warning: Cannot load class {0} for command {1}" },
			{ "cannotRegisterCommandClassMsg",
					"Warning: Cannot register class {0} for command {1}" },
			{ "missingValueMsg", "No {0} value specified" },
			{ "invalidValueMsg", "Invalid {0} value: {1}" },
			{ "unknownOptionMsg", "Unknown option: {0}" },
			{ "invalidEntityTypeMsg",
					"Invalid entity type: {0}\nValid entity types are: {1}" },
			{ "entityNotExistMsg", "{0} {1} does not exist" },
			{ "invalidLogFileName",
					"Error: Invalid Logfile Name specified" },
			{ "logfileNameIsDirectory", "Error: Logfile {0} is a Directory" },
			{ "logfileReadOnly",
					"Error: Could not open Logfile {0} for writing" },
			{
					"serverUnreachableMsg",
					"Error: The server is not running or is unreachable due to a problem with listener or network configuration" },
			{ "incorrectUserOrPasswordMsg",
					"Error: The user name or password is invalid" },
			{
					"missingParentValueMsg",
					"Error: The parent {0} must be specified for the {1}. (i.e. {1}:{0}Name/{1}Name)" },
			{ "incorrectEntityNameMsg",
					"Error: The entity name must be of the form ParentName/ChildName" },
			{ "entityTypeIndent", "      " },
			{ "unknownJMSPropertyMsg", "Error: Unknown JMS Property {0}" },
			{ "parseExceptionMsg",
					"Error: Could not parse value {0} for property {1}" },
			{ "unknownJMSTypeMsg", "Error: Uknown JMS property type {0}" },
			{ "noServerPropsMsg",
					"Error: Could not retrieve Server Properties" },
			{ "cannotGetLocalFileMsg",
					"Error: Could not retrieve Temporary File {0}" },
			{ "nolocal",
					"Error: Command {0} cannot be executed in local mode" },
			{ "nosuchserver", "Error: Server {0} does not exist" },
			{
					"noRepositoryImpl",
					"Error: Class com.sybase.CORBA.idl.RepositoryImpl was not found.\n"
							+ "The likely cause of this error is executing jagtool in local mode on a machine "
							+ "with only client installation of EAServer" }

	};
}
