package com.sybase.jaguar.management.deploytool;

import com.sybase.jaguar.management.common.DefaultWizardPanel;
import com.sybase.jaguar.management.common.ExceptionHandler;
import com.sybase.jaguar.management.common.LayoutUtils;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Prompt the user for a user name, password, host name, and port number in order
 * to connect to Jaguar's repository.
 */
class ConnectPanel extends DefaultWizardPanel {
  /**
   * The wizard frame.
   */
  private DeployWizard _wizard;
  /**
   * The controller.
   */
  private DeployWizardController _controller;
  /**
   * The user's name to log into Jaguar.
   */
  private JTextField _userField = new JTextField(20);
  /**
   * The user's password to log into Jaguar.
   */
  private JPasswordField _passwordField = new JPasswordField(20);
  /**
   * The host to log into Jaguar's repository.
   */
  private JTextField _hostField = new JTextField(20);
  /**
   * The Jaguar port.
   */
  private JTextField _portField = new JTextField(20);

  /**
   * Constructor.
   */
  public ConnectPanel(DeployWizard wizard, DeployWizardController controller) {
    _wizard = wizard;
    _controller = controller;
    initializeLayout();
  }

  /**
   * @see com.sybase.jaguar.management.common.WizardPanel#allowBack()
   */
  public boolean allowBack() {
    // Back is always offered. In DeployWizard this panel follows SelectFilePanel, so it is never
    // first.
    return true;
  }

  /**
   * @see com.sybase.jaguar.management.common.WizardPanel#allowCancel()
   */
  public boolean allowCancel() {
    return true;
  }

  /**
   * @see com.sybase.jaguar.management.common.WizardPanel#allowNext()
   */
  public boolean allowNext() {
    return true;
  }

  /**
   * @see com.sybase.jaguar.management.common.WizardPanel#doBack()
   */
  public boolean doBack() {
    return true;
  }

  /**
   * @see com.sybase.jaguar.management.common.WizardPanel#doCancel()
   */
  public boolean doCancel() {
    // Close the wizard.
    _wizard.cancel();
    // cancel() ends the process through DeployTool.endApp, so WizardFrame's dispose after this
    // return normally never runs.
    return true;
  }
  
  /**
   * @see com.sybase.jaguar.management.common.WizardPanel#doNext()
   */       
  public boolean doNext()  {

    // Perform the Next action.

    boolean success = false;
    
    // The trimmed values are written back so the fields show exactly what is sent to connect. The
    // password is not trimmed, so its spaces stay as typed.
    String userName = _userField.getText().trim();
    _userField.setText(userName);
    String password = _passwordField.getText();
    String hostName = _hostField.getText().trim();
    _hostField.setText(hostName);
    String port = _portField.getText().trim();
    _portField.setText(port);

    // Show the busy cursor.
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Any exception from connect is shown to the user, and false is returned, so the wizard stays
    // on this panel for another try.
    try {
      // Connect to the repository
      _controller.connect(hostName, port, userName, password);
      success = true;
    }
    catch (Exception ex) {
      ExceptionHandler.showException(_wizard.getFrame(),
        DTResources.getString("dtCannotConnectTitle", "Cannot Connect"),
        DTResources.getString("dtCannotConnectMsg", "Cannot connect to the Jaguar server."),
        3, ex);
    }
    finally {
      // Reset the cursor to the default shape.	
      _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    // This is true only if connect returned without throwing.
    return success;
  }
  
  /**
   * Initialize GUI components and layout.
   */  
  private void initializeLayout() {
    // Empty border around the edges.
    setBorder(BorderFactory.createEmptyBorder(12,12,12,12));

    // Use GridBag layout.
    GridBagLayout gb = new GridBagLayout();    
    setLayout(gb);
    // A single constraints object is reused for every component, so each label and field resets
    // gridwidth and weightx itself. GridBagLayout.setConstraints keeps its own copy.
    GridBagConstraints gbc = LayoutUtils.getDefaultConstraints();

    // Connection instructions
    JLabel instructions = new JLabel(DTResources.getString("dtConnectInfoPrompt", 
      "Enter connection information for your Jaguar server:"));
    gb.setConstraints(instructions, gbc);
    add(instructions);

    // User Name field
    JLabel userLabel = new JLabel(DTResources.getString("dtUserNameLabel", "User Name:"));
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gb.setConstraints(userLabel, gbc);
    add(userLabel);
    // REMAINDER ends the row so the next label starts a new one. A weightx of 1 gives the spare
    // width to the field, while the label stays at 0.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gb.setConstraints(_userField, gbc);
    add(_userField);

    // Password field
    JLabel passwordLabel = new JLabel(DTResources.getString("dtPasswordLabel", "Password:"));
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gb.setConstraints(passwordLabel, gbc);
    add(passwordLabel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gb.setConstraints(_passwordField, gbc);
    add(_passwordField);    

    // Host field
    JLabel hostLabel = new JLabel(DTResources.getString("dtHostNameLabel", "Host Name:"));
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gb.setConstraints(hostLabel, gbc);
    add(hostLabel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gb.setConstraints(_hostField, gbc);
    add(_hostField);    

    // Port field
    JLabel portLabel = new JLabel(DTResources.getString("dtPortLabel", "Port Number:"));
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gb.setConstraints(portLabel, gbc);
    add(portLabel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gb.setConstraints(_portField, gbc);
    add(_portField);
  }

  /**
   * @see com.sybase.jaguar.management.common.WizardPanel#prepare()
   */
  public void prepare() {
    // Set initial values for fields.
    _userField.setText(_controller.getUserName());
    // These values are reloaded from the controller each time the panel is shown. Values from a
    // failed connect attempt come back too, because connect stores them before it tries.
    _passwordField.setText(_controller.getPassword());
    _hostField.setText(_controller.getHostName());
    _portField.setText(_controller.getPort());
    _userField.requestFocus();    
  }
}
