/*
 * Supplies the export wizard's texts as key and text pairs. Placeholders {0}, {1} and {2} are
 * filled in order by whoever formats the text.
 */
package com.sybase.jaguar.management.exporttool;

import java.util.ListResourceBundle;

/**
 * The texts of the export wizard, by the keys ETResources is called with. Texts with {n} use
 * MessageFormat syntax, where a doubled apostrophe prints a single one.
 */
public class ResourceBundle extends ListResourceBundle
{
	/**
	 * ListResourceBundle calls this to obtain the pairs; the shared static array is returned, not
	 * a copy.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Intro, directory and file messages take one argument, shown inside the apostrophes.
	 * etExportSuccessMsg takes three: {0} and {1} printed with a space between them, then the file
	 * in {2}. etInvalidArgCountMsg takes the number of arguments found. For example,
	 * etDirNotExistsMsg with "out" prints: Directory 'out' does not exist.  Create a new
	 * directory?
	 */
	static final Object[][] contents =
    {
        { "etExportWizTitle", "Export Wizard" },
        { "etMustRunFromJagMgrMsg", "The export wizard must be run from the server manager." },
        { "etError", "Error" },
        { "etExceptionDecodingArgumentsMsg", "Exception decoding arguments: {0}" },
        { "etInvalidArgCountMsg", "Invalid arguments: expecting 6 arguments, found {0}" },
        { "etApplication", "Application" },
        { "etPackage", "Package" },
        { "etWebApp", "Web Application" },
        { "etEarIntroMsg", "This wizard will export Application ''{0}'' to a J2EE .ear file." },
        { "etJarIntroMsg", "This wizard will export Package ''{0}'' to an EJB 1.1 .jar file." },
        { "etWarIntroMsg", "This wizard will export Web Application ''{0}'' to a J2EE .war file." },
        { "etEnterEarDir", "Enter the directory for the .ear file:" },
        { "etEnterJarDir", "Enter the directory for the .jar file:" },
        { "etEnterWarDir", "Enter the directory for the .war file:" },
        { "etBrowseButton", "Browse" },
        { "etBrowseMnemonic", "B" },
        { "etSelectButton", "Select" },
        { "etSelectDirTitle", "Select Directory" },
        { "etNoDirSpecifiedTitle", "No Directory Specified" },
        { "etNoDirSpecifiedMsg", "Please enter a directory name." },
        { "etInvalidDirTitle", "Invalid Directory Name" },
        { "etDirIsFile", "The name you specified is an existing file.  Please enter a directory name." },
        { "etDirNotExistsTitle", "Create Directory" },
        { "etDirNotExistsMsg", "Directory ''{0}'' does not exist.  Create a new directory?" },
        { "etCannotCreateDirTitle", "Cannot Create Directory" },
        { "etCannotCreateDirMsg", "Cannot create directory ''{0}''" },
        { "etFileExistsTitle", "File Already Exists" },
        { "etFileExistsMsg", "File ''{0}'' already exists.  Overwrite the existing file?" },
        { "etCannotConnectTitle", "Cannot Connect" },
        { "etCannotConnectMsg", "Cannot connect to the server." },
        { "etExporting", "Exporting..." },
        { "etExportSuccess", "Export Successful" },
        { "etExportSuccessMsg", "{0} {1} was successfully exported to file ''{2}''" },
        { "etExportFailed", "Export Failed" },
        { "etExportFailedMsg", "A problem occurred while exporting to file ''{0}''." },
        { "etCloseButton", "Close" },
    };
}
