/*
 * Holds the state the wizard pages share: the target directory and file name, the connection
 * details, and the repository opened by connect. SelectFilePanel sets the directory and file name,
 * and calls connect when launched with encoded arguments. Until connect runs, the repository is
 * null and the connection getters fall back to Globals.
 */
package com.sybase.jaguar.management.exporttool;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.ApplicationArchivist;
import com.sun.enterprise.deployment.ArchiveException;
import com.sybase.jaguar.management.JRepository;

import java.io.File;
import java.io.IOException;

public class ExportWizardController {

	private String _dirName = "", _fileName = "";
	private String _userName, _password, _hostName, _portNumber;
	private JRepository _repository;
	private Application _application;
	
	public void connect( String in_hostName, String in_portNumber, String in_userName, String in_password)
			throws Exception {
		_hostName = in_hostName;
		_portNumber = in_portNumber;
		_userName = in_userName;
		_password = in_password;
		// Opened with the "rw" mode string; a second call replaces the repository from the first.
		_repository = new JRepository( _userName, _password, _hostName, _portNumber, "rw" );
	}
	
	public Application getApplication() {
		return _application;
	}

	public String getDirName() {
		return _dirName;
	}
	
	public String getFileName() {
		return _fileName;
	}
	
	public String getFullFileName() {
		// add separator (if needed)
		String dirName = _dirName;
		// The separator is added only for a non-empty directory that lacks one: with / as
		// separator, "/tmp" and "App.ear" give "/tmp/App.ear", "/tmp/" gives the same, and an
		// empty directory gives just "App.ear".
		if (_dirName.length() > 0 && !_dirName.endsWith(File.separator)) {
			dirName += File.separator;
		}

		// create full file name
		String fullFileName = dirName + _fileName;
		
		return fullFileName;
	}
	
	public String getHostName() {
		// A null field means connect has not been called, so the value from the command line, or
		// the Globals default, is returned.
		return  _hostName != null ? _hostName : Globals.getHostName();
	}
	
	public String getPassword() {
		return _password != null ? _password : Globals.getPassword();
	}
	
	public String getPort() {
		return _portNumber != null ? _portNumber : Globals.getPort();
	}
	
	public JRepository getRepository() {
	    return _repository;
	}
	
	public String getUserName() {
		return _userName != null ? _userName : Globals.getUserName();
	}
	
	public boolean isApplication( File in_file ) throws IOException {
		return ApplicationArchivist.isApplication(in_file);
	}
	
	public void openApplication( File in_file ) throws IOException, ArchiveException {
	    _application = ApplicationArchivist.open(in_file);
	    // Stores the absolute path as the file name, not just the base name.
	    _fileName = in_file.getAbsolutePath();
	}
	
	public void setDirName( String in_dirName) { 
		_dirName = in_dirName;
	}
	
	public void setFileName( String in_dirName) { 
		_fileName = in_dirName;
	}
}
