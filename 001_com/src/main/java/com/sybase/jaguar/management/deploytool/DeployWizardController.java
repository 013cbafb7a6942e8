package com.sybase.jaguar.management.deploytool;

import com.sun.enterprise.deployment.Application;
import com.sun.enterprise.deployment.ApplicationArchivist;
import com.sun.enterprise.deployment.ArchiveException;
import com.sybase.jaguar.management.JRepository;

import java.io.File;
import java.io.IOException;

/**
 * This is the controller for the deploy wizard.
 */
public class DeployWizardController {
  /**
   * The filename, including path, of the file to explore.
   */
  private String _fileName = "";
  /**
   * The user name, password, host, and port number for connecting to 
   * Jaguar's repository.
   */
  private String _userName, _password, _hostName, _portNumber;
  /**
   * Flag indicating whether to overwrite existing applications in the 
   * repository.
   */
  private boolean _overwrite;
  /**
   * The Jaguar repository.
   */
  private JRepository _repository;
  /**
   * The application.
   */
  private Application _application;

  /**
   * Connect to the Jaguar repository.
   */
  public void connect(String hostName, String portNumber, String userName, String password) throws Exception {
    // The values are stored before the repository is created, so they are kept even when the
    // connection fails.
    _hostName = hostName;
    _portNumber = portNumber;
    _userName = userName;
    _password = password;
    // Get the repository.
    _repository = new JRepository(_userName, _password, _hostName, _portNumber, "rw");
  }

  /**
   * Gets the application.
   *
   * @return The application.
   */
  public Application getApplication() {
    return _application;
  }

  /**
   * Gets the name of the file to explore.
   *
   * @return The filename.
   */
  public String getFileName() {
    return _fileName;
  }

  /**
   * Gets the Jaguar host.
   *
   * @return The host.
   */
  public String getHostName() {
    // Until connect() has stored a value, each getter falls back to the matching Globals value
    // taken from the arguments.
    return (_hostName != null) ? _hostName : Globals.getHostName();
  }

  /**
   * Gets a value indicating whether to overwrite existing entries -- if any -- 
   * in the repository.
   *
   * @return True if overwriting, otherwise false.
   */
  public boolean getOverwrite() {
    // The default is false.
    return _overwrite;
  }

  /**
   * Gets the user's password.
   *
   * @return The password.
   */
  public String getPassword() {
    return (_password != null) ? _password : Globals.getPassword();
  }
  
  /**
   * Gets the Jaguar port number.
   *
   * @return The port number.
   */
  public String getPort() {
    return (_portNumber != null) ? _portNumber : Globals.getPort();
  }

  /**
   * Gets the repository.
   *
   * @return The repository.
   */
  public JRepository getRepository() {
    return _repository;
  }
  
  /**
   * Gets the user's name for connecting to Jaguar.
   *
   * @return The user name.
   */
  public String getUserName() {
    return (_userName != null) ? _userName : Globals.getUserName();
  }

  /**
   * Determines if the given file is an application.
   *
   * @param file The file.
   * @return True if the file is an application.
   */
  public boolean isApplication(File file) throws IOException {
    return ApplicationArchivist.isApplication(file);
  }

  /**
   * Creates the application instance for the given file.
   *
   * @param file The file for which to create the application.
   */
  public void openApplication(File file) throws IOException, ArchiveException {
    // The file name changes only after open succeeds; on an exception the previous application and
    // file name stay.
    _application = ApplicationArchivist.open(file);
    _fileName = file.getAbsolutePath();
  }

  /**
   * Sets the file name, including path, of the file to explore.
   *
   * @param fileName The filename.
   */
  public void setFileName(String fileName) {
    _fileName = fileName;
  }
  
  /**
   * Sets whether we'll write over any existing entries -- if any -- 
   * in the repository.
   *
   * @param overwrite The overwrite value.
   */
  public void setOverwrite(boolean overwrite) {
    _overwrite= overwrite;
  }
}
