/*
 * Supplies the deploy tool's default English texts as a ListResourceBundle, pairing each string
 * key with its text in one static two-column table. getContents returns that table, and
 * ListResourceBundle answers lookups by key from it. Texts with {0} or {1} take arguments, and a
 * doubled quote stands for a literal quote, in the MessageFormat style; the same keys and texts
 * appear as fallbacks in the DTResources.getString calls of the dialog and importer classes.
 */
package com.sybase.jaguar.management.deploytool;

import java.util.ListResourceBundle;

/**
 * The simple name matches java.util.ResourceBundle, which this class inherits through
 * ListResourceBundle; code in this package that writes ResourceBundle gets this class unless it
 * imports or qualifies the java.util one.
 */
public class ResourceBundle extends ListResourceBundle
{
	/**
	 * Returns the shared static array itself, not a copy; ListResourceBundle reads it to build its
	 * key lookup, so each row must be a String key followed by its value.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * dtUsage joins its lines with \n into one string, and the trailing comma after the last row
	 * is allowed in a Java array initializer. The duplicate-object messages must keep their {0}
	 * placeholder, since callers pass the clashing name as argument zero.
	 */
	static final Object[][] contents =
    {
        { "dtConnectInfoPrompt",
          "Enter connection information for your Jaguar server:", },
        { "dtUsage",

          "usage: DeployTool [hostname] [port] [username] [archive_type]\n"    +
          "   hostname        Name of Jaguar host\n"                           +
          "   port            Port number for Jaguar host\n"                   +
          "   username        Jaguar user name\n"                              + 
          "   archive_type    Type of archive to deploy (any, ear, war, jar)\n" },

        { "dtUserNameLabel", "User Name:" },
        { "dtPasswordLabel", "Password:"  },
        { "dtHostNameLabel", "Host Name:" },
        { "dtPortLabel",     "Port Number:" },
        { "dtCannotConnectTitle", "Cannot Connect" },
        { "dtCannotConnectMsg", "Cannot connect to the Jaguar server." },
        { "dtDeployWizTitle", "Deploy Wizard" },
        { "dtDeploying", "Deploying..." },
        { "dtSelectFileType", "Select the type of the file you wish to deploy:" },
        { "dtEarFileType", "EAR" },            
        { "dtWarFileType", "WAR" },            
        { "dtJarFileType", "JAR" },            
        { "dtBrowseButton", "Browse" },
        { "dtBrowseMnemonic", "B" },
            
        { "dtNoFileTitle", "No File Specified" },
        { "dtEnterFileNameMsg", "Please enter the name of a file to deploy." },

        { "dtInvalidFileTitle", "Invalid File" },
        { "dtFileDoesNotExitMsg", "File ''{0}'' does not exist." },

        { "dtSelectButton", "Select" },

        { "dtEarFilterDesc", "J2EE Application Files" },
        { "dtWarFilterDesc", "J2EE Web Application Files" },
        { "dtJarFilterDesc", "EJB 1.1 Jar Files" },

        { "dtAnyIntroMsg", 
          "This wizard deploys the contents of a J2EE archive file to a Jaguar server." },
        { "dtEarIntroMsg", 
          "This wizard deploys a J2EE .ear file to a Jaguar server." },
        { "dtWarIntroMsg", 
          "This wizard deploys a J2EE .war file to a Jaguar server." },
        { "dtJarIntroMsg", 
          "This wizard deploys an EJB 1.1 .jar file to a Jaguar server." },

        { "dtEnterFileName", "Enter the name of the file:" },
        { "dtEnterEarFileName", "Enter the name of the .ear file to deploy:" },
        { "dtEnterWarFileName", "Enter the name of the .war file to deploy:" },
        { "dtEnterJarFileName", "Enter the name of the .jar file to deploy:" },

        { "dtSelectArchiveFile", "Select Archive File" },
        { "dtSelectEarFile", "Select EAR File" },           
        { "dtSelectWarFile", "Select WAR File" },               
        { "dtSelectJarFile", "Select JAR File" },
        { "dtDeploymentStatusLabel", "Deployment Status:" },
        { "dtDeploymentSuccess", "Deployment Successful" },
        { "dtDeploymentFailed", "Deployment Failed" },
        { "dtDeploymentFailedMsg", "A problem occurred while deploying file ''{0}'': {1}" },
        { "dtDeploymentFailedMsg2", "A problem occurred while deploying file ''{0}''." },
        { "dtCloseButton", "Close" },
        { "dtExceptionDecodingArgs", "Exception decoding arguments: {0}" },
        { "dtInvalidArgCount", "Invalid arguments: expecting 5 arguments, found {0}" },
        { "dtOkButton", "OK" },
        { "dtCancelButton", "Cancel" },
        { "dtDeploymentCanceled", "Deployment Canceled" },
        { "dtAlternateNameLabel", "Alternate Name:" },
        { "dtNoNameSpecifiedTitle", "No Name Specified" },
        { "dtNoNameSpecifiedMsg", "Please enter an alternate name." },
        { "dtInvalidNameTitle", "Invalid Name" },
        { "dtSameNameMsg", "The name you specified is the same as the original name.  Please enter a different name." },
        { "dtDuplicateObjectTitle", "Duplicate Object" },
        { "dtDuplicateAppMsg", "An Application named ''{0}'' already exists.  How would you like to proceed?" },
        { "dtOverwriteApp", "Overwrite the existing Application" },
        { "dtDeployAppWithAlternateName", "Deploy the Application with an alternate name" },
        { "dtDuplicatePackageMsg", "A Package named ''{0}'' already exists.  How would you like to proceed?" },
        { "dtOverwritePackage", "Overwrite the existing Package" },
        { "dtDeployPackageWithAlternateName", "Deploy the Package with an alternate name" },
        { "dtDuplicateWebAppMsg", "A Web Application named ''{0}'' already exists.  How would you like to proceed?" },
        { "dtOverwriteWebApp", "Overwrite the existing Web Application" },
        { "dtDeployWebAppWithAlternateName", "Deploy the Web Application with an alternate name" },
        { "dtOverwriteButton", "Prompt before overwriting existing objects" },
    };
}
