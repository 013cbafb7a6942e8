/*
 * Holds the English text for the jagtool commands as one static table of key/value rows, which
 * java.util.ListResourceBundle turns into a locale bundle. For each command the keys follow a
 * pattern: one key gives the word typed on the command line, one a short description, one the
 * usage text, and further keys give status and error templates. Many values carry positional
 * placeholders such as {0} and {1}, which callers fill in with java.text.MessageFormat-style
 * formatting. getContents hands the inherited lookup code the same static array on every call, so
 * the field below is the only data this class has.
 */
package com.sybase.jaguar.management.jagtool.commands;

import java.util.ListResourceBundle;

/**
 * The public class and its implicit no-argument constructor let java.util.ResourceBundle.getBundle
 * create it from its fully qualified class name. Its simple name is the same as
 * java.util.ResourceBundle, and only ListResourceBundle is imported. So inside this package a bare
 * ResourceBundle means this class, and code here that wants the JDK type must write
 * java.util.ResourceBundle in full. Some usage keys come in pairs, a plain key and one ending in
 * 13, such as deployUsage and deployUsage13. The 13 form adds rar and Connector options, which the
 * J2EE 1.3 notes at the end of the table refer to.
 */
public class ResourceBundle extends ListResourceBundle {
  /**
   * Returns the contents of this ResourceBundle. 
   *
   * @return the contents of this ResourceBundle. 
   */
  public Object[][] getContents() {
    // Returns the static array itself, not a copy, so every call and every caller shares the same
    // rows. ListResourceBundle reads these rows into its key map on the first lookup. Each row
    // must be a two-element {String key, Object value} pair, and a null key or null value makes
    // that load throw NullPointerException.
    return contents;
  }
  
  /**
   * Each row pairs a lookup key with its text. When a key appears more than once, the later row
   * replaces the earlier one in the bundle's map, so new keys must be unique to keep their text.
   * Placeholders are filled by position, so "Deleted {0} {1}" with the arguments Package and Foo
   * gives "Deleted Package Foo". In listVerRowFormat, {2,date,MM/dd/yyyy HH:mm:ss} needs a date
   * value in argument 2. With the arguments 2 and 1 in the first two places, that row starts with
   * "2.1". If a value is passed through MessageFormat, a single quote starts quoted text, so it
   * must be written as two quotes to print one.
   */
  static final Object[][] contents = {
    /* Common Message Keys */
    { "deployName",           "deploy" },
    { "deployDesc",           "Deploys a J2EE or Jaguar archive file to a Jaguar server" },
    { "deployUsage",
      "[-type filetype] [-stubsandskels true|false] [-interoperablenaming " +
      "true|false] [-jagjartype jartype] [-overwrite true|false] " +
      "[-install true|false] [-strategy full|incremental|optimistic] " +
      "[-verbose true|false] [-jarfilepackagenaming true|false] file\n\n" + 
      "-type\n" + 
      "   Type of file being deployed: ear, war, ejbjar, or jagjar (default: ear)\n" +
      "-stubsandskels\n" + 
      "   Automatically generate stubs and skeletons(default: true)\n" +
      "-interoperablenaming\n" + 
      "   Use Interoperable Naming(default: true). Only applies when deploying J2EE archive files.\n" + 
      "-jagjartype\n" +
      "   When -type is set to jagjar the type of Jaguar Jar File must be specified.\n" +
      "   The possible values are 'Application', 'EntityCollection',\n" +
      "   'Package', or 'WebApplication'. (default: 'Application')\n" +
      "-overwrite\n" +
      "   Overwrite entities which already exist in the Repository. (default: true)\n" +
      "-install\n" +
      "   Install the deployed Entity into the server which jagtool is\n" +
      "   connected to. (default: true)\n" +
      "-strategy\n" +
      "   Deployment strategy to use:  full, incremental or optimistic\n" +
      "   (default uses com.sybase.jaguar.server.deploymentstrategy setting\n" +
      "    in your server.props, or full if this property is not set)\n" +
      "-verbose\n" +
      "   Verbose output during deploy operation. (default: false)\n" +
      "-jarfilepackagenaming\n" +
      "   For deployed EJBs, Packages are created with the same name as the EJB jarfile (default: false).\n"+
      "   If this option is set to false Packages are created using the display-name from the deployment descriptor.\n"+
      "   Only applies when deploying J2EE archive files.\n" +
      "file\n" +
      "   Name of the file being deployed\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "deployUsage13",
      "[-type filetype] [-stubsandskels true|false] [-interoperablenaming " +
      "true|false] [-jagjartype jartype] [-overwrite true|false] " +
      "[-install true|false] [-strategy full|incremental|optimistic] " +
      "[-verbose true|false] [-jarfilepackagenaming true|false] file\n\n" + 
      "-type\n" + 
      "   Type of file being deployed: ear, war, ejbjar, rar, or jagjar (default: ear)\n" +
      "-stubsandskels\n" + 
      "   Automatically generate stubs and skeletons(default: true)\n" +
      "-interoperablenaming\n" + 
      "   Use Interoperable Naming(default: true). Only applies when deploying J2EE archive files.\n" + 
      "-jagjartype\n" +
      "   When -type is set to jagjar the type of Jaguar Jar File must be specified.\n" +
      "   The possible values are 'Application', 'Connector', 'EntityCollection',\n" +
      "   'Package', or 'WebApplication'. (default: 'Application')\n" +
      "-overwrite\n" +
      "   Overwrite entities which already exist in the Repository. (default: true)\n" +
      "-install\n" +
      "   Install the deployed Entity into the server which jagtool is\n" +
      "   connected to. (default: true)\n" +
      "-strategy\n" +
      "   Deployment strategy to use:  full, incremental or optimistic\n" +
      "   (default uses com.sybase.jaguar.server.deploymentstrategy setting\n" +
      "    in your server.props, or full if this property is not set)\n" +
      "-verbose\n" +
      "   Verbose output during deploy operation. (default: false)\n" +
      "-jarfilepackagenaming\n" +
      "   For deployed EJBs, Packages are created with the same name as the EJB jarfile (default: false).\n"+
      "   If this option is set to false Packages are created using the display-name from the deployment descriptor.\n"+
      "   Only applies when deploying J2EE archive files.\n" +
      "file\n" +
      "   Name of the file being deployed\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "deployStartMsg",       "Deploying..." },
    { "deploySuccessMsg",     "Deployed file {0}" },
    { "deployFailedMsg",      "Deploy Failed" },
    { "deployExceptionLoadingFile", "Exception loading file {0}" },
    { "deployInvalidFileTypeMsg", "Invalid {0} option {1} for file {2}" },
    { "deployNoSuchFile", "File {0} does not exist" },
    { "deployJagJarError", "Cannot deploy file {0}" },
    { "deployExceptionPuttingFile",  "Exception putting file {0}" },
    { "deployExceptionIncorrectSuffix", "Error File {0} does not have the correct file suffix for type {1}" },
    { "deployInstallingMsg", "Installing in Servers" },
    { "deployCouldntDeleteTempFile", "Warning: Could not delete temporary file created during deployment" },
    { "helpName",             "help" },
    { "helpDesc",             "Displays usage for a command" },
    { "helpCommandsAre",      "Commands are:" },
    { "helpHelpCommand",      "For help on a particular command use: {0} help command" },
    { "helpUsage",            "[command]\n\n" +
      "command\n" +
      "   Command of interest" },
    { "invalidCommandMsg",    "{0} is not a valid command" },
    { "refreshName",           "refresh" },
    { "refreshDesc",           "Refreshes an entity in a server" },
    { "refreshUsage",         
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "refreshedEntityMsg",        "Refreshed {0} {1}" },
    { "propertyMissing", "Error: Properties for {0}:{1} does not contain property com.sybase.jaguar.{2}.name" },
    { "setjagadminpasswordName",       "setjagadminpasswd" },
    { "setjagadminpasswordDesc",       "Sets the jagadmin password for a server" },
    { "setjagadminpasswordUsage",      
      "[-server] oldpassword newpassword\n\n" +
      "-server\n" +
      "   Name of the server to change the jagadmin password for. (default: Jaguar)\n" +
      "oldpassword\n" +
      "   The current jagadmin password for the server.\n" +
      "newpassword\n" +
      "   The new jagadmin password to be set for the server.\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "notJagadminUserMsg",        "Error: Must be jagadmin user to change the jagadmin password." },
    { "blankPasswordMsg",         "Error: Cannot set a blank jagadmin password." },
    { "passwordTooLongMsg",         "Error: Password is too long, it must be 20 characters or less."},
    { "passwordContainsBadCharsMsg", "Error: Password contains illegal characters."},
    { "passwordsSameMsg",          "Error: New and Old Password cannot be equal."},
    { "setPasswordSuccessMsg",       "Password was successfully changed."},
    { "setPasswordFailureMsg",       "Error: Password was not changed."},
    { "missingOldPasswordMsg",       "Error: Old Password not set."},
    { "missingNewPasswordMsg",       "Error: New Password not set."},
    { "exportName",             "export" },
    { "exportDesc",             "Exports an entity to a J2EE or Jaguar archive file" },
    { "exportUsage",
      "[-dir dirname] [-jagjar true|false] [-verbose true|false] [-xmlconfig true|false] entity\n\n" +
      "-dir\n" +
      "   Directory where the file is created.  By default, the file is\n" +
      "   created in the current directory.\n" +
      "-jagjar\n" +
      "   Export to a Jaguar jar file instead of a J2EE file. (default: true)\n" +
      "-verbose\n" +
      "   Verbose output during export operation. (default: false)\n" +
      "-xmlconfig\n" +
      "   Include sybase-easerver-config.xml file in J2EE file. (default: true)\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "exportingMsg",               "Exporting to file {0}" },
    { "exportSuccessMsg",            "Exported {0} {1} to file {2}" },
    { "exportFailedMsg",          "Export Failed" },
    { "exportFileExistsMsg",      "Error: File {0} already exists" },
    { "exportCannotCreateFileMsg", "Error: Cannot create file {0}" },
    { "exportCannotGetTempFileMsg", "Error: Cannot get temporary file {0}" },
    { "deleteTempFileFailedMsg",  "Warning: Could not delete temporary file {0}" },
    { "entityCollectionMustBeJagMsg",  "Error: -jagjar option must be set to true to export an EntityCollection" },
    { "exportXMLConfigOptionWithJagJarWarning",
      "Warning: -xmlconfig option has no effect when Exporting a Jaguar Jar" },
    { "deleteName",            "delete" },
    { "deleteDesc",            "Deletes an entity from the repository" },
    { "deleteUsage",           
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "deletedEntityMsg",         "Deleted {0} {1}" },
    { "deleteFailedMsg",          "Cannot delete {0} {1}" },
    { "listName",             "list" },
    { "listDesc",             "Lists entities in the repository" },
    { "listUsage",
      "[type] [entity]\n\n" +
      "Either a type or entity must be specified.  When no entity is specified,\n" +
      "the top-level entities of the given type are listed.\n\n" +
      "type\n" +
      "   Type of entities to list.\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  When an entity is\n" +
      "   provided, children of that entity are listed.\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "unassociatedListenerMsg",  "Listener {0} could not be associated with any Server" },
    { "propsName",            "props" },
    { "propsDesc",            "Lists properties for an entity" },
    { "propsUsage",
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "shutdownName",         "shutdown" },
    { "shutdownDesc",         "Shuts down a Jaguar server" },
    { "shutdownUsage",
      "\n\nNote: This command cannot be executed in local mode\n" },
    { "shutdownMsg",              "Shutdown {0} {1}" },
    { "restartName",          "restart" },
    { "restartDesc",          "Restarts a Jaguar server" },
    { "restartUsage",      
      "\n\nNote: This command cannot be executed in local mode\n" },
    { "restartMsg",               "Restarted {0} {1}" },
    
    /* install/remove messages */
    { "installName",            "install" },
    { "installDesc",            "Installs an entity into another entity" },
    { "installUsage",
      "source target\n\n" +
      "source\n" +
      "   Entity id for the entity being installed.\n" +
      "target\n" +
      "   Entity id for the entity the source is being installed into.\n\n" +
      "Entity ids have the form EntityType:EntityName.  The following\n" +
      "combinations of source and target EntityTypes are allowed:\n\n" +
      "   source EntityType          target EntityTypes\n" +
      "   -----------------          ------------------\n" +
      "   Application                Server\n" +
      "   Package                    Application or Server\n" +
      "   WebApplication             Application or Server\n" +
      "   Servlet                    Server\n" +
      "   Role                       Package, Component, or Method\n" +
      "   Listener                   Server\n" +
      "   Service                    Server\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "installedEntityMsg",       "Installed {0} {1} in {2} {3}" },
    { "installAlreadyInstalledMsg", "{0} {1} is already installed in {2} {3}" },
    { "installAlreadyInstalledMsg2", "Cannot install {0} {1} because it is already installed in {2} {3}" },
    { "installFailedMsg",         "Cannot install {0} {1} in {2} {3}" },
    { "installAlreadyInstalledInServersMsg", 
                "Cannot install {0} {1} because it is already installed in the following Servers: {2}" },
    { "installListenerIncorrectServerMsg", 
                "Cannot install Listener {0} into Server {1} because it is associated with Server {2}" },
    { "installRestartAfterInstallingService", 
		"Note: The Server must be restarted to start the installed service" },
    { "parseMethodError", "Error could not parse Component Name from Method Name: {0}" },
              
    { "removeName",            "remove" },
    { "removeDesc",            "Removes an entity from another entity" },
    { "removeUsage",
      "source target\n\n" +
      "source\n" +
      "   Entity id for the entity being removed\n" +
      "target\n" +
      "   Entity id for the entity the source is being removed from\n\n" +
      "Entity ids have the form EntityType:EntityName.  The following\n" +
      "combinations of source and target EntityTypes are allowed:\n\n" +
      "   source EntityType          target EntityTypes\n" +
      "   -----------------          ------------------\n" +
      "   Application                Server\n" +
      "   Package                    Application or Server\n" +
      "   WebApplication             Application or Server\n" +
      "   Servlet                    Server\n" +
      "   Role                       Package, Component, or Method\n" +
      "   Listener                   Server\n" +
      "   Service                    Server\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "removedEntityMsg",         "Removed {0} {1} from {2} {3}" },
    { "removeNotInstalledMsg",    "{0} {1} is not installed in {2} {3}" },
    { "removeFailedMsg",          "Cannot remove {0} {1} from {2} {3}" },
    { "removeRestartAfterRemovingService", 
		"Note: The Server must be restarted to stop the removed service" },
    
    /* misc messages */
    { "existsName",            "exists" },
    { "existsDesc",            "Determines whether an entity exists" },
    { "existsUsage",
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "copyName",              "copy" },
    { "copyDesc",              "Copies an entity in the repository" },
    { "copyUsage",
      "source target\n\n" +
      "source\n" +
      "   Entity id for the entity being copied\n" +
      "target\n" +
      "   Entity id for the new copy\n\n" +
      "Entity ids have the form EntityType:EntityName.  The source and target\n" +
      "entities must have the same EntityType, which must be one of:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "copyEntityTypesMustMatchMsg",     "Entity type of source and target must be the same" },
    { "copiedEntityMsg",          "Copied {0} {1} as {2} {3}" },

    /* createName  */
    { "createName",            "create" },
    { "createDesc",            "Creates an entity in the repository" },
    { "createUsage",
      "entity [file]\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "file\n" +
      "   Optional file containing properties for the entity\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "createFailedMsg",          "Cannot create {0} {1}" },
    { "createdEntityMsg",         "Created {0} {1}" },
    
    /* gen_stubs command */
    { "genStubsName",            "gen_stubs" },
    { "genStubsDesc",            "Generates stubs for a package or a component" },
    { "genStubsUsage",
      "[-javastubs true|false] [-cppstubs true|false] " +
      "[-javastubtype CORBA|EJB|Jaguar1.1] [-pseudostubs true|false] " +
      "[-javastubjarname filename] [-javastubcodebase path] [-cppstubcodebase path] " +
      "[-compilejavastubs true|false] [-jdkversion 1.1|1.2] " +
      "[-strategy full|incremental|optimistic] [-verbose true|false] entity\n\n" +
      "-javastubs\n" +
      "   Generate Java Stubs. (default: true)\n" +
      "-cppstubs\n" +
      "   Generate C++ Stubs. (default: true)\n" +
      "-javastubtype\n" +
      "   The type of Java stubs to be used, must be 'CORBA' or 'EJB'\n" +
      "   or 'Jaguar1.1' (default: 'CORBA')\n" +
      "-pseudostubs\n" +
      "   Generate Pseudo Component access in C++ and Java Stubs (default: false)\n" +
      "-javastubjarname\n" +
      "   If this option is specified then the Java Stubs generated will be\n" +
      "   placed in a Jar File using the filename supplied with the option,\n" +
      "   otherwise Java Files are generated. The filename must include the\n" +
      "   full path for the Jar file. (default: generate Java Files)\n" +      
      "-javastubcodebase\n" +
      "   The codebase for Java Stubs. (default: $JAGUAR/html/classes)\n" +
      "-cppstubcodebase\n" +
      "   The codebase for C++ Stubs. (default: $JAGUAR/include)\n" +
      "-compilejavastubs\n" +
      "   Compile generated Java Stubs (default: true)\n" +
      "-generatedependentclasses\n" +
      "   Generate dependent classes as well when generating Java stubs (default: true)\n" +
      "-jdkversion\n" +
      "   The JDK version to use for Java Stubs, must be either\n" +
      "   '1.1' or '1.2' (default: '1.2')\n" +
      "-strategy\n" +
      "   The generation strategy to use for Java Stubs, must be either\n" +
      "   full' or 'incremental' (default: 'full')\n" +
      "-verbose\n" +
      "   Verbose output during generate stubs operation. (default: false)\n" +
      "entity\n" +
      "   Name of the entity for which stubs are being generated, in the\n" +
      "   form EntityType:EntityName, where EntityType must be either\n" +
      "   'Package' or 'Component'.\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "genStubsSuccessMsg",       "Stub Generation for {0} {1} was successful" },
    { "genStubsFailMsg",          "Error: Stub Generation for {0} {1} failed" },

    /* gen_skels command */
    { "genSkelsName",           "gen_skels" },
    { "genSkelsDesc",           "Generates skeletons for a package or a component" },
    { "genSkelsUsage",
      "[-javaskelcodebase path] [-cppskelcodebase path] [-javastubtype CORBA|EJB|Jaguar1.1] " +
      "[-pseudoskels true|false] [-cppstubcodebase path] [-compilejavaskels true|false] " +
      "[-jdkversion 1.1|1.2] [-strategy full|incremental|optimistic] " +
      "[-verbose true|false] entity\n\n" +
      "-javaskelcodebase\n" +
      "   The codebase for Java skeletons. (default: $JAGUAR/java/classes)\n" +
      "-cppskelcodebase\n" +
      "   The codebase for C++ skeletons. (default: $JAGUAR/cpplib)\n" +
      "-javastubtype\n" +
      "   The type of Java stubs to be used, must be 'CORBA' or 'EJB'\n" +
      "   or 'Jaguar1.1' (default: 'CORBA')\n" +
      "-pseudoskels\n" +
      "   Generate Pseudo Component access in C++ and Java Skels (default: false)\n" +      
      "-cppstubcodebase\n" +
      "   The codebase for C++ stubs. (default: '$JAGUAR/include')\n" +
      "-compilejavaskels\n" +
      "   Compile generated Java skeletons (default: true)\n" +
      "-jdkversion\n" +
      "   The JDK version to use for Java Stubs, must be either\n" +
      "   '1.1' or '1.2' (default: '1.2')\n" +
      "-strategy\n" +
      "   The generation strategy to use for Java Stubs, must be either\n" +
      "   full' or 'incremental' (default: 'full')\n" +
      "-verbose\n" +
      "   Verbose output during generate skeletons operation. (default: false)\n" +
      "entity\n" +
      "   Name of the entity for which stubs are being generated, in the\n" +
      "   form EntityType:EntityName, where EntityType must be either\n" +
      "   'Package' or 'Component'.\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "genSkelsSuccessMsg",       "Skeleton Generation for {0} {1} was successful" },
    { "genSkelsFailMsg",          "Error: Skeleton Generation for {0} {1} failed" },

    /* gen_stubsandskels command */
    { "genStubsAndSkelsName",     "gen_stubsandskels" },
    { "genStubsAndSkelsDesc",     "Generates stubs and skeletons for a package or a component" },
    { "genStubsAndSkelsSuccessMsg","Stub and Skeleton Generation for {0} {1} was successful" },
    { "genStubsAndSkelsFailMsg",  "Error: Stub and Skeleton Generation for {0} {1} failed" },
    { "genStubsAndSkelsUsage",
      "[-javastubs true|false] [-cppstubs true|false] " +
      "[-javastubtype CORBA|EJB|Jaguar1.1] [-pseudostubsandskels true|false] " +
      "[-javastubjarname filename] [-javastubcodebase path]" +
      "[-cppstubcodebase path] [-compilejavastubs true|false] " +
      "[-skels true|false] [-javaskelcodebase path] " +
      "[-cppskelcodebase path] [-compilejavaskels true|false] " +
      "[-jdkversion 1.1|1.2] [-strategy full|incremental|optimistic] " +
      "[-verbose true|false] entity\n\n" +
      "-javastubs\n" +
      "   Generate Java Stubs. (default: true)\n" +
      "-cppstubs\n" +
      "   Generate C++ Stubs. (default: true)\n" +
      "-javastubtype\n" +
      "   The type of Java stubs to be used, must be 'CORBA' or 'EJB'\n" +
      "   or 'Jaguar1.1' (default: 'CORBA')\n" +
      "-pseudostubsandskels\n" +
      "   Generate Pseudo Component access in C++ and Java Stubs and Skeletons (default: false)\n" +
      "-javastubjarname\n" +
      "   If this option is specified then the Java Stubs generated will be\n" +
      "   placed in a Jar File using the filename supplied with the option,\n" +
      "   otherwise Java Files are generated. The filename must include the\n" +
      "   full path for the Jar file. (default: generate Java Files)\n" +      
      "-javastubcodebase\n" +
      "   The codebase for Java Stubs. (default: $JAGUAR/html/classes)\n" +
      "-cppstubcodebase\n" +
      "   The codebase for C++ Stubs. (default: $JAGUAR/include)\n" +
      "-compilejavastubs\n" +
      "   Compile generated Java Stubs (default: true)\n" +
      "-generatedependentclasses\n" +
      "   Generate dependent classes as well when generating Java stubs (default: true)\n" +
      "-skels\n" +
      "   Generate Skeletons. (default: true)\n" +
      "-javaskelcodebase\n" +
      "   The codebase for Java skeletons. (default: $JAGUAR/java/classes)\n" +
      "-cppskelcodebase\n" +
      "   The codebase for C++ skeletons. (default: $JAGUAR/cpplib)\n" +
      "-compilejavaskels\n" +
      "   Compile generated Java skeletons (default: true)\n" +
      "-jdkversion\n" +
      "   The JDK version to use for Java Stubs, must be either\n" +
      "   '1.1' or '1.2' (default: '1.2')\n" +
      "-strategy\n" +
      "   The generation strategy to use for Java Stubs, must be either\n" +
      "   full' or 'incremental' (default: 'full')\n" +
      "-verbose\n" +
      "   Verbose output during generate stubs and skeletons operation.\n" +
      "   (default: false)\n" +
      "entity\n" +
      "   Name of the entity for which stubs are being generated, in the\n" +
      "   form EntityType:EntityName, where EntityType must be either\n" +
      "   'Package' or 'Component'.\n\n" +
      "Note: This command supports execution in local mode\n" },

    /* gen_tlbreg command */
    { "genTlbRegName",     "gen_tlbreg" },
    { "genTlbRegDesc",     "Generates TLB and REG files for a Package or IDL Module" },
    { "genTlbRegUsage",
      "-proxyserverloc psldir [-outputdir dir] [-register true|false]\n" +
      "[-savemidl true|false] entity\n\n" +
      "-proxyserverloc\n" +
      "   Path to the InProcServer corresponding to the Generic ActiveX Proxy DLL (jagproxy.dll).\n" +
      "-outputdir\n" +
      "   Output directory to store the generated .tlb and .reg files.  Default is root directory\n" +
      "   of drive on which EAServer is installed.\n" +
      "-register\n" +
      "   If this option is set to true then the ActiveX Proxy interfaces will be registered.\n" +
      "   (default false).\n" +
      "-savemidl\n" +
      "   If this option is set to true then the generated Microsoft interface definition language\n" +
      "   (MIDL) file is retained. (default false).\n" +
      "entity\n" +
      "   Name of the entity for which .tlb and .reg files are being generated, in the form\n" +
      "   EntityType:EntityName, where EntityType must be either 'Package' or 'Module'.\n\n" +
      "NOTE: This command is only available on Windows\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "errorProxyServerLocationNotSet",    "Error. The Proxy Server Location must be specified" },
    { "genTlbRegSuccessMsg",    "Generation of .tlb and .reg files for {0} {1} was successful." },
    { "genTlbRegFailMsg",    "Error: Generation of .tlb and .reg files for {0} {1} failed." },
    { "errorJaguarUndefined", "Error: The JAGUAR System Property is undefined" },
    { "errorJaguarDirNotExist", "Error: The JAGUAR System Property does not specify an existing directory" },
    { "invalidOutputDir", "Error: {0} is not a Valid Directory." },
    { "cannotCreateOutputDir", "Error: Could not create Directory {0}." },
    { "commandValidOnWindowsOnlyMsg", "Error: The gen_tlbreg command can only be run on a Windows OS" },
    { "registerSuccessfullMsg", "Active X Proxy Interfaces in {0} were registered successfully" },
    { "registerFailedMsg", "Error: Active X Proxy Interfaces in {0} were not registered successfully" },
    { "tempFileNameProblems", "Error: Could not determine filename from path: {0}" },
    { "genRegFileSuccess", "Generated .reg file {0} for {1} {2}" },
    { "genTlbFileSuccess", "Generated .tlb file {0} for {1} {2}" },
    { "genMidlFileSuccess", "Generated .midl file {0} for {1} {2}" },
    { "osNameValue", "Error: os.name = {0} , is not recognized as a Windows OS" },
    { "createdDir", "Info: Created Directory {0}" },
    
    /* getMonitorStats command */
    { "getMonitorStatsName",     "getmonitorstats" },
    { "getMonitorStatsDesc",     "Displays server runtime statistics" },
    { "getMonitorStatsUsage",
      "entityType [entityName] [-logfile filename]\n\n" +
      "entityType (required)\n" +
      "   Type of the entity whose runtime monitoring statistics you want to display.\n" +
      "   Valid EntityTypes are:\n" +
      "{0}\n" +
      "entityName\n" +
      "   Name of the entity whose runtime monitoring statistics you want to display.\n" +
      "   This argument is optional, if not specified then all of the statistics for \n" +
      "   that entity type will be displayed (e.g. All Packages). For entity type \n" +
      "   Network the valid names are \"HTTP\" or \"IIOP\".\n" +
      "-logfile filename\n" +
      "   Optional log file name that will accumulate command output.\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "getMonitorStatsNameHeader",  "{0} Monitoring"   },
    { "getMonitorStatsValueHeader", "Value"   },
    
    /* save_major_ver command */
    { "saveMajorVerName",            "save_major_ver" },
    { "saveMajorVerDesc",            "Saves a major version of an entity" },
    { "saveMajorVerUsage",
      "[-c comment] entity\n\n" +
      "-c\n" +
      "   An optional comment that describes the version\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "saveMajorVerFailMsg",         "Cannot create major version of {0} {1}" },
    { "saveMajorVerSuccessMsg",      "Created version {0} of {1} {2}" },
    
    /* save_minor_ver command */
    { "saveMinorVerName",            "save_minor_ver" },
    { "saveMinorVerDesc",            "Saves a minor version of an entity" },
    { "saveMinorVerUsage",
      "[-c comment] entity\n\n" +
      "-c\n" +
      "   An optional comment that describes the version\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "saveMinorVerFailMsg",         "Cannot create minor version of {0} {1}" },
    { "saveMinorVerSuccessMsg",      "Created version {0} of {1} {2}" },
    
    /* list_ver command */
    { "listVerName",                 "list_ver" },
    { "listVerDesc",                 "Lists the versions of an entity" },
    { "listVerUsage",
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "listVerFailMsg",              "Cannot list versions for {0} {1}" },
    { "listVerRowFormat",            "{0}.{1} {2,date,MM/dd/yyyy HH:mm:ss} {3} {4}" },
    
    /* restore_ver command */
    { "restoreVerName",              "restore_ver" },
    { "restoreVerDesc",              "Restores a version of an entity" },
    { "restoreVerUsage",
      "version entity\n\n" +
      "version\n" +
      "   Number of the version to restore\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "restoreVerFailMsg",           "Cannot restore version {0} of {1} {2}" },
    { "restoreVerSuccessMsg",        "Restored version {0} of {1} {2}" },
    { "restoreVerNotExistMsg",       "Version {0} of {1} {2} does not exist" },
    
    /* set_props command */
    { "setPropsName",                 "set_props" },
    { "setPropsDesc",                 "Sets properties for an entity" },
    { "setPropsUsage",
      "entity [name value] | [file]\n\n" +
      "Properties can be set by specifying either a property\n" +
      "name and value, or a file that contains properties.\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "name\n" +
      "   Name of the property to set\n" +
      "value\n" +
      "   New value of the property\n" +
      "file\n" +
      "   Name of a file that contains properties\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "setPropsFailMsg",            "Cannot set properties for {0} {1}" },
    { "setPropsSuccessMsg",         "Set properties successful" },
    
    /* sync command */
    { "syncName",                "sync" },
    { "syncDesc",                "Synchronize an entity in this repository to one or more remote repositories" },
    { "syncUsage",
      "[-user username] [-password password] [-clusterfiles true|false] " +
      "[-packagefiles true|false] [-servletfiles true|false] [-webappfiles true|false] " +
      "[-appfiles true|false] [-clientappfiles true|false]" +
      "[-newprimary true|false] [-newversion true|false] [-refresh true|false] " +
      "[-restart true|false] [-waitfor waittime] [-verbose true|false] " +
      "-cluster clustername | -servers serverURLS entity\n\n" +
      "-user\n" +
      "   Admin user name for remote connections (default: 'jagadmin')\n" +
      "-password\n" +
      "   Admin password for remote connections (default: '')\n" +
      "-clusterfiles\n" +
      "   All 'cluster' files should be synchronized, i.e. all files in\n" +
      "   Repository/Security, the property file for the cluster itself, as well\n" +
      "   as any server properties (com.sybase.jaguar.server.XXX) found in the\n" +
      "   cluster definition (default: false)\n" +
      "-packagefiles\n" +
      "   All packages should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-servletfiles\n" +
      "   All servlets should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-webappfiles\n" +
      "   All webapps should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-appfiles\n" +
      "   All appfiles should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-clientappfiles\n" +
      "   All clientapps should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-newprimary\n" +
      "   Override so that this 'sync' source is accepted as the new primary -\n" +
      "   required when the 'sync' is initiated from a different server than the\n" +
      "   previous 'sync' to the same target (default: false)\n" +
      "-newversion\n" +
      "   This 'sync' should result in a new cluster version number - only\n" +
      "   relevant if -cluster is also specified (default: false)\n" +
      "-refresh\n" +
      "   Refresh remote objects after sync (default: false)\n" +
      "-restart\n" +
      "   Restart remote servers after sync (default: false)\n" +
      "-waitfor\n" +
      "   Sync will wait for the specified period of time for a remote server to\n" +
      "   restart before restarting the next server - only relevant if -restart\n" +
      "   is also specified (default: 0)\n" +
      "-verbose\n" +
      "   Verbose output to server log during sync (default: false)\n" +
      "-cluster\n" +
      "   Cluster name\n" +
      "-servers\n" +
      "   Server URLs in a comma delimited list. i.e. serverURL1,serverURL2,serverURL3\n" +
      "   Either -cluster or -servers must be present\n" +
      "entity\n" +
      "   The entity being synchronized in the form EntityType:EntityName.\n" +
	  "   EntityType may be 'Cluster', 'Server', 'WebApplication', 'Application',\n" +
	  "   'Package' (for all components in that package) or\n" +
	  "   'Component' (for a single component).\n\n" +
      "Constraints:\n" +
      "   If -cluster is used and -newprimary is not specified, and the previous\n" +
      "   'sync' (if any) to this cluster came from a different source (primary),\n" +
      "   the 'sync' attempt wil be rejected.  If a cluster member is restarted,\n" +
      "   it will not accept ordinary (non-admin) client connections until it\n" +
      "   verifies that the cluster version number (com.sybase.jaguar.cluster.version)\n" +
      "   in its local repository matches that of N peers, where N + 1 equals the\n" +
      "   value of the cluster quorum property (com.sybase.jaguar.cluster.quorum).\n" +
      "   This ensures that 'out of sync' cluster members do not make services\n" +
	  "   available for client access.\n\n" +      
	  "Note: This command cannot be executed in local mode\n" },
    { "syncUsage13",
      "[-user username] [-password password] [-clusterfiles true|false] " +
      "[-packagefiles true|false] [-servletfiles true|false] [-webappfiles true|false] " +
      "[-appfiles true|false] [-clientappfiles true|false] [-connectorfiles true|false] " +
      "[-newprimary true|false] [-newversion true|false] [-refresh true|false] " +
      "[-restart true|false] [-waitfor waittime] [-verbose true|false] " +
      "-cluster clustername | -servers serverURLS entity\n\n" +
      "-user\n" +
      "   Admin user name for remote connections (default: 'jagadmin')\n" +
      "-password\n" +
      "   Admin password for remote connections (default: '')\n" +
      "-clusterfiles\n" +
      "   All 'cluster' files should be synchronized, i.e. all files in\n" +
      "   Repository/Security, the property file for the cluster itself, as well\n" +
      "   as any server properties (com.sybase.jaguar.server.XXX) found in the\n" +
      "   cluster definition (default: false)\n" +
      "-packagefiles\n" +
      "   All packages should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-servletfiles\n" +
      "   All servlets should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-webappfiles\n" +
      "   All webapps should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-appfiles\n" +
      "   All appfiles should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-clientappfiles\n" +
      "   All clientapps should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-connectorfiles\n" +
      "   All connectors should be synchronized, regardless of EntityType\n" +
      "   (default: false)\n" +
      "-newprimary\n" +
      "   Override so that this 'sync' source is accepted as the new primary -\n" +
      "   required when the 'sync' is initiated from a different server than the\n" +
      "   previous 'sync' to the same target (default: false)\n" +
      "-newversion\n" +
      "   This 'sync' should result in a new cluster version number - only\n" +
      "   relevant if -cluster is also specified (default: false)\n" +
      "-refresh\n" +
      "   Refresh remote objects after sync (default: false)\n" +
      "-restart\n" +
      "   Restart remote servers after sync (default: false)\n" +
      "-waitfor\n" +
      "   Sync will wait for the specified period of time for a remote server to\n" +
      "   restart before restarting the next server - only relevant if -restart\n" +
      "   is also specified (default: 0)\n" +
      "-verbose\n" +
      "   Verbose output to server log during sync (default: false)\n" +
      "-cluster\n" +
      "   Cluster name\n" +
      "-servers\n" +
      "   Server URLs in a comma delimited list. i.e. serverURL1,serverURL2,serverURL3\n" +
      "   Either -cluster or -servers must be present\n" +
      "entity\n" +
      "   The entity being synchronized in the form EntityType:EntityName.\n" +
	  "   EntityType may be 'Cluster', 'Server', 'WebApplication', 'Application',\n" +
	  "   'Connector', 'Package' (for all components in that package) or\n" +
	  "   'Component' (for a single component).\n\n" +
      "Constraints:\n" +
      "   If -cluster is used and -newprimary is not specified, and the previous\n" +
      "   'sync' (if any) to this cluster came from a different source (primary),\n" +
      "   the 'sync' attempt wil be rejected.  If a cluster member is restarted,\n" +
      "   it will not accept ordinary (non-admin) client connections until it\n" +
      "   verifies that the cluster version number (com.sybase.jaguar.cluster.version)\n" +
      "   in its local repository matches that of N peers, where N + 1 equals the\n" +
      "   value of the cluster quorum property (com.sybase.jaguar.cluster.quorum).\n" +
      "   This ensures that 'out of sync' cluster members do not make services\n" +
	  "   available for client access.\n\n" +      
	  "Note: This command cannot be executed in local mode\n" },
    { "syncSuccessMsg",             "Sync for {0} {1} completed" },
    { "syncFailMsg",                "Error: Skeleton Generation for {0} {1} failed" },
    { "syncWarningsMsg",            "*** Sync Warning Messages ***" },
    { "syncClusterOrServerMustBeSetMsg", "Error: Either the -cluster or -servers option must be set for sync" },
    { "syncBothClusterServerSetMsg", "Error: The -cluster and -servers options cannot both be set" },
    
    /* ping command */
    { "pingName",                 "ping" },
    { "pingDesc",                 "Pings a connection cache" },
    { "pingUsage",
      "entity\n\n" +
      "entity\n" +
      "   Entity id for a connection cache.  The EntityType must be ConnCache.\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "pingCannotGetJCMInterfaceMsg", "Ping failed: Cannot get JCMPing Interface" },
    { "pingCannotGetCMInterfaceMsg", "Ping failed: Cannot get CMPing Interface" },
    { "pingSuccessMsg",              "Ping of {0} was successful" },
    { "pingFailMsg",              "Ping of {0} failed: {1}" },
              
    /* set_ready command */
    { "setReadyName",             "set_ready" },
    { "setReadyDesc",             "Puts a server into ready mode" },
    { "setReadyUsage",
      "Note: This command cannot be executed in local mode\n" },
    { "setReadyAlreadyInReadyMode", "{0} {1} is already in ready mode" },
    { "setReadyFailMsg",          "Failed to set {0} {1} in ready mode" },
    { "setReadySuccessMsg",       "{0} {1} is set to ready mode" },
              
    /* set_admin command */
    { "setAdminName",             "set_admin" },
    { "setAdminDesc",             "Puts a server into admin mode" },
    { "setAdminUsage",
      "[reason]\n\n" +
      "reason\n" +
      "   Reason the server is being put into admin mode\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "setAdminAlreadyInAdminMode", "{0} {1} is already in admin mode" },
    { "setAdminFailMsg",          "Failed to set {0} {1} in admin mode" },
    { "setAdminSuccessMsg",       "{0} {1} is set to admin mode.  You must restart the server for this change to take effect." },
              
    /* resref command */
    { "resrefName",                  "resref" },
    { "resrefDesc",                  "Sets the value of a resource reference" },
    { "resrefUsage",
      "entity -refname name -value value\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "-refname\n" +
      "   Name of a resource reference for the given entity\n" +
      "-value\n" +
      "   Value for the reference\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "resrefNoSuchRef",   "{0} {1} does not exist" },
    { "resrefSuccessMsg",  "Value for {0} set to {1}" },
    
    /* ejbref command */
    { "ejbrefName",                  "ejbref" },
    { "ejbrefDesc",                  "Sets the value of an ejb reference" },
    { "ejbrefUsage",
      "entity -refname name -value value\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "-refname\n" +
      "   Name of an ejb reference for the given entity\n" +
      "-value\n" +
      "   Value for the reference\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "ejbrefNoSuchRef",   "{0} {1} does not exist" },
    { "ejbrefSuccessMsg",  "Value for {0} set to {1}" },
    
    /* enventry command */
    { "enventryName",                 "enventry" },
    { "enventryDesc",                 "Sets the value of a J2EE environment entry" },
    { "enventryUsage",
      "entity -entryname name -value value\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "-entryname\n" +
      "   Name of an environment entry for the given entity\n" +
      "-value\n" +
      "   Value for the property\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "enventryNoSuchProp",   "{0} {1} does not exist" },
    { "enventryIllegalValueForTypeMsg", "Illegal value for property type {0}" },
    { "enventrySuccessMsg",  "Value for {0} set to {1}" },
    
    /* conncache command */
    { "conncacheName",            "conncache" },
    { "conncacheDesc",            "Defines a Jaguar Connection Cache." },
    { "conncacheUsage",
      "-name <connection cache name> (required)\n" +
      "-user <database user> (required)\n" +
      "-password <user's password> (required)\n" +
      "-server <serverURL> (required)\n" +
      "-service <direct-connect service name> (optional)\n" +
      "-dll <dll or classname for driver> (required)\n" +
      "-conlib [Client Library 11.0|ODBC|JDBC|OCI 7.x|OCI 8.x|OCI 9.x]\n" +
      "-size <maximum connections in cache> (default 10)\n" +
      "-description description (optional)\n" +
      "-cachebyname [true|false] (default false)\n" +
      "-checkallowed [true|false] (default true)\n" +
      "-pooled [true|false] (required)\n" +
      "-xa [true|false] (default false)\n" +
      "-database database name (optional)\n" +
      "-databasetype [Oracle8i|SQL_Server|Sybase_ASA|Sybase_ASE|>(default Unknown)\n" +
      "-openstring XA open suffix (optional)\n" +
      "-closestring XA close suffix (optional)\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "conncacheItemRequired", "ConnectionCache item {0} is required " },
    { "conncacheStartMsg",        "Creating..." },
    { "conncacheException",       "Exception defining cache {0}" },
    { "addlistenername",          "addlistener" },
    { "addlistenerdesc",          "Add a Package/Component as a listener to either a Topic or Queue." },
    { "addlistenerusage",    
      "-listenername <Package/Component> (required)\n" +
      "-destination <queue/topic name> (required)\n" +
      "-desttype [queue|topic] (default queue)\n\n" +
      "Note: This command cannot be executed in local mode\n" },          
    { "addlistenerDestNameListenerNameNotSpecified", "Destination Name and Listener Name not specified" },
    { "setjmsconfname",           "setjmsconf" },
    { "setjmsconfdesc",           "Sets properties for any configurable JMS Object" },
    { "setjmsconfusage",
      "-name <objectname> (required)\n" +
      "-type [queue|topic|threadpool|queueCF|topicCF|provider] (required)\n" +
      "-props \"timeout=100,maximum=10\" (Comma separted list of properties. Refer to JMS Provider docs for actual list of " +
      "properties for each kind of object)\n\n" +
      "Note: This command cannot be executed in local mode\n" },          
    { "setjmsconfNoTypeSpecified", "No type specified" },
    { "setjmsconfUnknownProperty", "Unknown Property = {0}" },
    { "setjmsconfUnknownType", "Unknown Type = {0}" },
    { "setjmsconfUnknownConfigurableObjectType",
      "Unknown Configurable Object type {0}" },
    { "configureWithXMLName",             "configure" },
    { "configureWithXMLDesc",      
      "Configures an entity in the Repository using a sybase-easerver-config.xml file" },
    { "configureWithXMLUsage",            
      "[-verbose true|false] file\n\n" +  
      "-verbose\n" +
      "   Verbose output during configuration operation. (default: false)\n" +
      "file\n" +
      "   Name of the xml file to use for configuration\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "configureWithXMLSuccessMsg",             "Configuration using file: {0} was successful" },
    { "configureWithXMLFailedMsg",             "Configuration using file: {0} was not successful" },
    { "configureWithXMLExceptionLoadingFile",             "Error: An exception was caught trying to load file {0}" },
    { "couldNotDeleteTempFileInConfigureWithXMLMsg",      
      "Warning: Could not delete temporary file created during configureWithXML" },
    { "configureWithXMLNoSuchFile",             "Error: The file {0} does not exist or is a directory" },
    { "configureWithXMLExceptionPuttingFile",
      "Error: An exception was caught while putting the file {0} " },
    { "createXMLConfigFileName",                    "exportconfig" },
    { "createXMLConfigFileDesc",                    
      "Creates a sybase-easerver-config.xml file for an entity" },
    { "createXMLConfigFileUsage",                   
      "[-dir dirname] [-configtype update|create] " +
      "[-easerverpropsonly true|false]\n" + 
      "[-verbose true|false] entity\n" + 
      "-dir\n" +
      "   Directory where the file is created.  By default, the file is\n" +
      "   created in the current directory.\n" +
      "-configtype\n" +
      "   Type of Configuration Operation that will appear in the config file\n" + 
      "-easerverpropsonly\n" +
      "   If this option is set to true, only the properties which are specific to EAServer appear in the config file,\n" + 
      "   any properties which are set by J2EE deployment descriptors, will not appear in the config file.\n" + 
      "   Also any properties which have default values, will not appear in the config file. (default: false)\n" +
      "-verbose\n" +
      "   Verbose output during creation of the XML Config File\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "createXMLConfigFileFileExistsMsg", "Error: File {0} already exists" },
    { "createXMLConfigFileCannotCreateFileMsg", "Error: Cannot create File {0}" },
    { "createXMLConfigFileFailedMsg",
      "Creation of XML Config file Failed" },
    { "createXMLConfigFileSuccessMsg",
      "Creation of XML Config File for {0} {1} was successful" },
    { "createXMLConfigFileCannotGetTempFileMsg",
      "Error: Cannot get temporary file {0}" },
    { "savingToFileMsg",          "Saving to file: {0}" },

    /* createJMS / setJMSProps / messages */
    { "createJMSEntityName",      "jmscreate" },
    { "createJMSEntityDesc",      "Creates a JMS Entity" },
    { "createJMSEntityUsage",
      "entity [file]\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "file\n" +
      "   Optional file containing properties for the entity\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "messageServiceNotConfiguredMsg", "Error: The Message Service is not configured." },
    { "setJMSPropsName",                 "jmsset_props" },
    { "setJMSPropsDesc",                 "Sets the properties for a JMS Entity" },
    { "setJMSPropsUsage",
      "entity [name value] | [file]\n\n" +
      "Properties can be set by specifying either a property\n" +
      "name and value, or a file that contains properties.\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "   NOTE: For EntityType MessageService do not specify an EntityName. (eg jmsset_props MessageService)\n" +
      "name\n" +
      "   Name of the property to set\n" +
      "value\n" +
      "   New value of the property\n" +
      "file\n" +
      "   Name of a file that contains properties\n\n" +
      "Note: This command cannot be executed in local mode\n" },

    { "jmsManageListenersName",  "jmsmanage_listeners" },
    { "jmsManageListenersDesc",  "Adds/removes a listener to/form the JMS entity" },
    { "jmsManageListenersUsage",
      "[-add|remove] [listener] [entity]\n" +
      "listener (required)\n" +
      "   Name in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "   Name can also be specified by the stringified IOR\n" +
      "entity (required)\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{1}\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "msgServiceNotConf", "Error: The Message Service is not configured." },

    { "jmsManageSelectorsName",  "jmsmanage_selectors" },
    { "jmsManageSelectorsDesc",  "Adds/removes a selector to/from the JMS entity" },
    { "jmsManageSelectorsUsage",
      "[-add|remove] [selector] [entity]\n" +
      "selector (required)\n" +
      "   Expression must conform to the syntax specified by JMS API.\n" +
      "entity (required)\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "" ,""},
    { "deleteJMSEntityName",              "jmsdelete" },
    { "deleteJMSEntityDesc",              "Deletes a JMS Entity" },
    { "deleteJMSEntityUsage",
      "[-removelisteners true|false] entity\n\n" +
      "-removelisteners\n" +
      "   When deleting a MessageQueue, if this option is set to true, all listeners for the MessageQueue\n" + 
      "   will be removed before the MessageQueue is deleted. (default: false)\n"+
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "Note: For EntityType MessageQueue this operation removes any selectors, and receives\n" +
      "      and acknowledges all queued messages for the Entity.\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "nodeleteQueueHasListeners", "Cannot delete Queue {0}. Some Listeners are listening on it." },
    { "jmsPropsName",                     "jmsprops" },
    { "jmsPropsDesc",                     "List properties for a JMS Entity" },
    { "jmsPropsUsage",
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n" +
      "   NOTE: For EntityType MessageService do not specify an EntityName. (eg jmsprops MessageService)\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "jmsListName",              "jmslist" },
    { "jmsListDesc",              "List JMS Entities" },
    { "jmsListUsage",
      "type\n\n" +
      "type\n" +
      "   Entity Type to list. Valid Entity Types are:\n" +
      "{0}\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "jmsflushName",                     "jmsflush" },
    { "jmsflushDesc",                     "Flushes the Messages for a JMS Entity" },
    { "jmsflushUsage",
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "jmsFlushSuccessMessage",                 "Successfully flushed {0} {1}." },
    { "jmsListListenersName",                     "jmslist_listeners" },
    { "jmsListListenersDesc",                     
      "Lists the Listeners for a JMS Entity" },
    { "jmsListListenersUsage",
      "entity\n\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command cannot be executed in local mode\n" },
    { "jmsListMessagesName",          "jmslist_messages" },
    { "jmsListMessagesDesc",              
      "Lists the Messages for a JMS Entity" },
    { "jmsListMessagesUsage",
      "[-maximum maxmessages] [-selector expression] entity\n\n" +
      "maximum\n" +
      "   The maximum number of messages to return. If maximum is zero or negative,\n" +
      "   all available messages will be returned. (default: 100)\n" +
      "selector\n" +
      "    Selector expression to use.  Only messages that match the specified\n" +
      "    selector expression will be returned. Use \"TRUE\" to match all messages.\n" +
      "    (default: \"TRUE\")\n" +
      "entity\n" +
      "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
      "{0}\n\n" +
      "Note: This command cannot be executed in local mode\n" },

    { "invalidIntArg",              "Error: The argument {0} could not be converted to an int" },
    /* compilejsp command */
    { "compilejspName",        "compilejsp" },
    { "compilejspDesc",        "Compiles a jsp file." },
    { "compilejspUsage",
      "[-webapp WebAppName] [-uriroot directory]\n" +
      "[-outputdir directory] [-verbose true|false]\n" +
      "[-debug true|false] [-keep true|false]\n" +
      "[-force true|false] [jspfilename...]\n\n" + 
      "-webapp     Compiles the specified JSP files in the given\n" +
      "            web application. Uses $JAGUAR to locate the\n" +
      "            web application directory.  Compiles all JSP\n" +
      "            files in the web application unless specific\n" +
      "            JSP files are specified.\n" +
      "-servername Specifies which server the web application being\n" +
      "            compiled is part of. Only valid in conjunction with\n" +
      "            the -webapp option. Defaults to 'Jaguar'\n" +
      "-uriroot    Compiles the specified JSP files in the given\n" +
      "            web application directory.  Compiles all JSP\n" +
      "            files in the web application directory unless\n" +
      "            specific JSP files are specified.\n" +
      "-outputdir  The full path of the output directory in which\n" +
      "            the compiled JSP's are stored.  Defaults to\n" +
      "            $JAGUAR/work/.../WebApp-WebAppName when -webapp\n" +
      "            is specified (where the server loads them from)\n" +
      "            otherwise it defaults to the current directory.\n" +
      "-verbose    Turns on verbose status information.  Valid\n" +
      "            values are true or false.  Defaults to false\n" + 
      "-debug      Causes jsp files to be compile with debugging\n" +
      "            information.  Valid values are true or false.\n" +
      "            Defaults to false\n" +
      "-keep       Will cause the generated java file to be kept.\n" +
      "            Valid values are true or false, defaults to true.\n" +
      "-force      Compile regardless of whether or not the .jsp file\n" +
      "            is newer than the compiled class file.  Valid values\n" +
      "            are true and false.  Defaults to true.\n" +
      "jspfilename A space delimited list of JSP files to compile.\n" +
      "            If -webapp or -uriroot is specified, then files\n" +
      "            are relative to those directories\n\n" +
      "Note: This command supports execution in local mode\n" },
    { "logJspCompile",          "Compiling {0}..." },
    { "jaguarNotSet",           "$JAGUAR must be set" },
    { "directoryNotExists",     "The directory {0} does not exist." },
    { "mustBeDirectory",        "{0} is not a directory." },
    { "logJspFilePath",         "JSPs will be loaded from {0}" },
    { "logJspOutputDir",        "JSPs will be saved to {0}" },
    { "logJspRecursive",        "Recursively compiling JSP's..." },
    { "logTagLibraryLookup",    "Looking up tag library locations for {0}" },
    { "noWebAppSpecified",      "Warning: not using uri mappings for tablibrary. No web application specified" },
    { "fileNotExists",          "File {0} does not exists" },
    { "compilejspError",        "ERROR: {0}" },
    { "compilejspErrorUnableToCreateInstance",
      "ERROR: unable to create instance of CompileJspCommand" },
    { "noWebAppForServerName",  "Web application must be specified when using the -servername option" },

    /* merge_props command */
    {"mergePropsName",                "merge_props" },
    {"mergePropsDesc",                "Merges properties for an entity" },
    {"mergePropsUsage",
     "entity [-verbose true|false] [mergeop name value] | [file]\n\n" +
     "Properties can be merged by specifying either a merge operation and a property\n" +
     "name and value, or a file that contains merge properties.\n\n" +
     "entity\n" +
     "   Entity id in the form EntityType:EntityName.  Valid EntityTypes are:\n" +
     "{0}\n" +
     "-verbose\n" +
     "   Verbose output during merge operation. (default false)\n" +
     "mergeop\n" +
     "   Merge operation to perform.  Choices are \"AppendToList\", \"PrependToList\",\n" +
     "   \"RemoveFromList\", \"SetDefault\", \"Delete\".\n" +
     "name\n" +
     "   Name of the property to be merged\n" +
     "value\n" +
     "   Value of the property to be used in merge operation\n" +
     "file\n" +
     "   Name of a file that contains merge properties. The file should contain lines\n" +
     "   of the format \"mergeop:propertyname=propertyvalue\"\n\n" +
     "NOTE: Multiple merge operations are done in the order in which they are found in\n" +
     "    either the merge file or the Ant Buildfile.\n\n" +
     "Note: This command supports execution in local mode\n" },
    {"mergePropsFailMsg",            "Cannot merge properties for {0} {1}" },
    {"mergePropsSuccessMsg",         "merge properties successful" },
    {"noMergeOps",                   "No valid merge operations were specified" },
    {"deletedPropertyMsg",           "Deleted property \"{0}\"" },
    {"changedPropertyMsg",           "Changed property \"{0}\" from \"{1}\" to \"{2}\"" },
    {"unknowMergeOpMsg",             "Skipping unknown merge operation \"{0}\"" },
    {"mergeFileIOExMsg",             "Error reading merge file {0}" },
    
    /* General messages */
    { "entityExistsMsg",            "{0} {1} exists" },
    { "entityAlreadyExistsMsg",     "{0} {1} already exists" },
    { "entityNotExistMsg",          "{0} {1} does not exist" },
    { "invalidSourceEntityMsg",     "Invalid source type {0} for target type {1}\nValid source types are: {2}" },
    { "invalidTargetEntityMsg",     "Invalid target type {0}\nValid target types are: {1}" },
    { "invalidEntityNameMsg",       "Invalid {0} name: {1}" },
    { "fileNotFoundMsg",            "File {0} does not exist" },
    { "ignoringNullPropertyMsg",    "Ignoring property {0} because no value was specified" },
    { "cannotReadFileMsg",          "Cannot read file {0}" },
    { "cannotLoadPropsMsg",          "Cannot load properties from file {0}" },
    { "insufficientArgsMsg",          "Error: More arguments are required" },

    { "onlyAvailbleInJ2EE13", "NOTE: The Entity Type(s): {0} are only available for J2EE 1.3 Enabled Servers" },
    { "deployRarOnlyInJ2EE13", "NOTE: Rar Files can only be deployed to J2EE 1.3 Enabled Servers" },
    { "syncConnectorOnlyInJ2EE13", "NOTE: Connectors can only be synchronized in J2EE 1.3 Enabled Servers" },
    { "iorNamingOnlyInJ2EE13", "NOTE: Interoperable Naming is only available for J2EE 1.3 Enabled Servers" },
    { "errorIorNamingOnlyInJ2EE13",
      "Error: Interoperable Naming is only available for J2EE 1.3 Enabled Servers" }
  };
}
