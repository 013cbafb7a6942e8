package com.sybase.jaguar.management.deploytool;

import com.sybase.jaguar.management.common.DefaultWizardPanel;
import com.sybase.jaguar.management.common.ExceptionHandler;
import com.sybase.jaguar.management.common.ExtensionFileFilter;
import com.sybase.jaguar.management.common.JMessageDialog;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is used to implement the Enter File panel of the Deployment Wizard.
 * It is used to specify the name and type of the file to be deployed, and to
 * specify whether to prompt before overwriting objects.
 */
public class SelectFilePanel extends DefaultWizardPanel implements ActionListener, ItemListener
{
  // member variables
  private DeployWizard _wizard;                 	// the main window
  private DeployWizardController _controller;   	// the controller
  protected JTextField _fileField; 	                // file text field
  protected JButton _browseButton; 	                // browse for file button
  protected JComboBox _fileTypeBox;				    // file type combo box
  protected JCheckBox _promptBox;                   // prompt before overwrite check box

  // constructors
  public SelectFilePanel(DeployWizard wizardInput, DeployWizardController controllerInput)
  {
    _wizard = wizardInput;
    _controller = controllerInput;
	
    // initializeLayout reads Globals.getDeployType(), so the deploy type must be set before this
    // panel is built. Later changes to it do not alter the labels or whether the type row is
    // shown.
    initializeLayout();
  }

  // actionPerformed gets called by Swing when a button is clicked.
  // The input event tells which button was clicked and by whom.
  // By overriding this method, we decide what to do when a button is clicked.
  public void actionPerformed(ActionEvent evt)
  {
    // Only the Browse button registers this panel as its action listener. Any other source falls
    // through and is ignored.
    if (evt.getSource() == _browseButton) {
      browseAction(evt);
    } else {
      // do nothing
    }
  }

  // allowCancel is true if it is legal to cancel from this wizard panel.
  public boolean allowCancel()
  {
    return true;
  }
	
  // allowHelp is true if it is legal to get help from this wizard panel.
  public boolean allowHelp()
  {
    return true;
  }
	
  // allowNext is true if it is legal to move to the next wizard panel.
  public boolean allowNext()
  {
    return true;
  }
	
  // called when _browseButton is clicked. Brings up a dialog for selecting
  // the name of the file to be deployed. 
  private void browseAction(ActionEvent evt)
  {
     // The wait cursor is reset in the finally block, so it is cleared even if building or showing
     // the chooser throws.
     _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
     try {
     JFileChooser fileChooser = new JFileChooser();
     fileChooser.setDialogTitle(getSelectFileDisplayTitle(Globals.getDeployType()));
     fileChooser.setMultiSelectionEnabled(false);
     fileChooser.setApproveButtonText(DTResources.getString("dtSelectButton", "Select"));

	 // In "any" mode the file type comes from the combo box. In every other mode the fixed deploy
	 // type picks the filter.
	 String deployType = Globals.getDeployType();
	 if (deployType.equals("any")) {
		deployType = getSelectedDeployType((String)_fileTypeBox.getSelectedItem());
	 }	 
	 // The filter is both added and made current, so the dialog opens already showing only that
	 // extension.
	 ExtensionFileFilter fileFilter = getFileFilter(deployType);
       fileChooser.addChoosableFileFilter(fileFilter);
       fileChooser.setFileFilter(fileFilter);

     // The dialog must be approved. Only a non-null selected file replaces the text,
     // so the field keeps its old contents otherwise.
     int result = fileChooser.showOpenDialog(this);
     File selectedFile = fileChooser.getSelectedFile();
     if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
       String selectedFileName = selectedFile.toString();
       _fileField.setText(selectedFileName);
     } 
   } finally {
     _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
  }
	
  // doCancel is called when the cancel button is clicked
  public boolean doCancel()
  {
    _wizard.cancel();
    return true;
  }
	
  // doHelp is called when the help button is clicked
  public boolean doHelp()
  {
    _wizard.showHelp();
    return true;
  }
	
  // doNext is called when the next button is clicked
  public boolean doNext()
  {
    boolean ok = false;

    // transfer data to the controller.
    // overwrite is true when the prompt check box is NOT selected.
    _controller.setOverwrite(!_promptBox.isSelected());

    // Trimming makes a whitespace-only entry count as empty.
    String fileName = _fileField.getText().trim();

    // make sure that a file name is specified.
    if (fileName.length() == 0) 
    {
      JMessageDialog.show(_wizard.getFrame(),
        DTResources.getString("dtNoFileTitle", "No File Specified"),
        DTResources.getString("dtEnterFileNameMsg", "Please enter the name of a file to deploy."),
	3);
      _fileField.requestFocus();
    } 
    else if (!(new File(fileName)).exists())
    {
      JMessageDialog.show(_wizard.getFrame(),
        DTResources.getString("dtInvalidFileTitle", "Invalid File"),
	DTResources.getString("dtFileDoesNotExitMsg", "File ''{0}'' does not exist.", new Object[] {fileName}),
	3);
      _fileField.requestFocus();
      _fileField.selectAll();
    } 
    else
    {
      try 
      {
        // Any exception from the controller is reported, and the method returns false.
        _controller.setFileName(fileName);
	ok = true;
      } 
      catch (Exception ex) 
      {
        ExceptionHandler.showUnexpected(ex);
	ok = false;
      }
    }

    // If everything is ok, and we've been invoked by Jaguar Manager, then connect to the server.
    if (ok && Globals.getInvokedByJagMgr())
    {
      // The connection is attempted only after the file name was accepted, and only when launched
      // from Jaguar Manager. A failed connect also returns false.
      _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      { 
        _controller.connect(Globals.getHostName(), Globals.getPort(),
	  Globals.getUserName(), Globals.getPassword());
      }
      catch (Exception ex)
      {
        ExceptionHandler.showException(_wizard.getFrame(),
          DTResources.getString("dtCannotConnectTitle", "Cannot Connect"),
          DTResources.getString("dtCannotConnectMsg", "Cannot connect to the Jaguar server."),
	  3, ex);
        ok = false;
      }
      finally
      {
        _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

    // false keeps the wizard on this panel; true lets it advance.
    return ok;
  }

  // getDisplayMessage returns the message to be displayed near the top of the dialog window.
  private String getDisplayMessage(String deployType)
  {
    String message = DTResources.getString("dtAnyIntroMsg", 
      "This wizard deploys the contents of a J2EE archive file to a Jaguar server.");
    // Any type other than "ear", "war" or "jar", including "any", keeps the generic introduction.
    if (deployType.equals("ear"))
    {
      message = DTResources.getString("dtEarIntroMsg",
        "This wizard deploys a J2EE .ear file to a Jaguar server.");
    }
    else if (deployType.equals("war"))
    {
      message = DTResources.getString("dtWarIntroMsg",
        "This wizard deploys a J2EE .war file to a Jaguar server.");
    }
    else if (deployType.equals("jar"))
    {
      message = DTResources.getString("dtJarIntroMsg",
        "This wizard deploys an EJB 1.1 .jar file to a Jaguar server.");
    }
    return message;
  }

  // getDisplayPrompt returns the prompt to be displayed above the file field
  private String getDisplayPrompt(String deployType)
  {
    String prompt = DTResources.getString("dtEnterFileName", "Enter the name of the file:");

    // Other types, including "any", keep the generic prompt.
    if (deployType.equals("ear"))
    { 
      prompt = DTResources.getString("dtEnterEarFileName", "Enter the name of the .ear file to deploy:");
    }
    else if (deployType.equals("war"))
    {
      prompt = DTResources.getString("dtEnterWarFileName", "Enter the name of the .war file to deploy:");
    }
    else if (deployType.equals("jar"))
    {
      prompt = DTResources.getString("dtEnterJarFileName", "Enter the name of the .jar file to deploy:");
    }

    return prompt;
  }

  // getFileFilter returns the file filter to be used in the file selection dialog
  private ExtensionFileFilter getFileFilter(String deployType)
  { 
    ExtensionFileFilter fileFilter = null;
    // For any type other than "ear", "war" or "jar" this returns null.
    if (deployType.equals("ear"))
    {
      fileFilter = new ExtensionFileFilter("ear", 
        DTResources.getString("dtEarFilterDesc", "J2EE Application Files"));
    }
    else if (deployType.equals("war"))
    {
      fileFilter = new ExtensionFileFilter("war",
        DTResources.getString("dtWarFilterDesc", "J2EE Web Application Files"));
    }
    else if (deployType.equals("jar"))
    {
      fileFilter = new ExtensionFileFilter("jar",
        DTResources.getString("dtJarFilterDesc", "EJB 1.1 Jar Files"));
    }
    return fileFilter;
  }

  // getImage returns a Image to be displayed in the wizard window.
  public Image getImage()
  {
    return (new ImageIcon("deploywiz.jpg")).getImage();
  }

  // getSelectFileDisplayTitle returns the display title for the select file dialog.
  private String getSelectFileDisplayTitle(String deployType)
  {
    String message = DTResources.getString("dtSelectArchiveFile", "Select Archive File");
    // Other types, including "any", keep the generic title.
    if (deployType.equals("ear"))
    {
      message = DTResources.getString("dtSelectEarFile", "Select EAR File");
    }
    else if (deployType.equals("war"))
    {
      message = DTResources.getString("dtSelectWarFile", "Select WAR File");
    }
    else if (deployType.equals("jar"))
    {
      message = DTResources.getString("dtSelectJarFile", "Select JAR File");
    }
    return message;
  }

  // getSelectedDeployType is called when the deploy type of the file to be deployed is "any".
  // It returns the type of the file that the user selected from the combo box.
  private String getSelectedDeployType(String selectedFileType)
  { 
    String deployType = null;

	// The combo items are filled from these same resource keys in initializeLayout, so the
	// comparison matches in any locale. If the keys change in one place, they must change in both.
	// Text that matches none of them returns null.
	if (selectedFileType.equals(DTResources.getString("dtEarFileType", "EAR")))
	{
      deployType = "ear";
	}
	else if (selectedFileType.equals(DTResources.getString("dtWarFileType", "WAR")))
	{
      deployType = "war";
	}
	else if (selectedFileType.equals(DTResources.getString("dtJarFileType", "JAR")))
	{
      deployType = "jar";
	}

    return deployType;
  }

  // initializeLayout sets up the layout of components within the panel.
  private void initializeLayout()
  {
    setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12)); 
    GridBagLayout gridBag = new GridBagLayout();
    setLayout(gridBag);
    GridBagConstraints gc = new GridBagConstraints();

    // add the description. The description depends on the type of the file to be deployed.
    JLabel labelA = new JLabel(getDisplayMessage(Globals.getDeployType()));
    gc.gridx = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER ends the grid row, so each component added this way starts a new line.
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weightx = 1.0;
    gc.insets = new Insets(0, 0, 24, 0);
    gridBag.setConstraints(labelA, gc);
    add(labelA);

    // Add the "select file type:" label and the combo box.
	// These are only shown when the deploy type in Globals is "any".
	JPanel fileTypePanel = new JPanel();
	fileTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	fileTypePanel.add(new JLabel(DTResources.getString("dtSelectFileType", "Select the type of the file you wish to deploy:")));
    // The combo box is always created, even when it is not shown, so _fileTypeBox is never null.
    _fileTypeBox = new JComboBox();
    _fileTypeBox.addItem(DTResources.getString("dtEarFileType", "EAR"));
    _fileTypeBox.addItem(DTResources.getString("dtWarFileType", "WAR"));
    _fileTypeBox.addItem(DTResources.getString("dtJarFileType", "JAR"));
    _fileTypeBox.addItemListener(this);
    fileTypePanel.add(_fileTypeBox);
	// The type row is added to the layout only in "any" mode. In other modes the panel is built
	// and then discarded.
	if (Globals.getDeployType().equals("any")) {
      gc.gridx = 0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.gridwidth = GridBagConstraints.REMAINDER;
      gc.insets = new Insets(8, 0, 8, 0);
      gridBag.setConstraints(fileTypePanel, gc);
      add(fileTypePanel);
	}

    // add the prompt. The prompt depends on the type of the file to be deployed.
    JLabel labelB = new JLabel(getDisplayPrompt(Globals.getDeployType()));
    gc.gridx = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weightx = 1.0;
    gc.insets = new Insets(0, 5, 8, 0);
    gridBag.setConstraints(labelB, gc);
    add(labelB);

    // add the file field and the "Browse" button.
    _fileField = new JTextField(40);
    gc.gridx = 0;
    // gridwidth 1 with weightx still 1.0 from the prompt label lets the text field take the extra
    // width beside the button.
    gc.gridwidth = 1;
    gc.insets = new Insets(0, 5, 0, 0); 
    gridBag.setConstraints(_fileField, gc);
    add(_fileField);

    _browseButton = new JButton(DTResources.getString("dtBrowseButton", "Browse"));
    _browseButton.setMnemonic(DTResources.getChar("dtBrowseMnemonic", 'B'));
    _browseButton.addActionListener(this);
    gc.gridx = 1;
    // weightx 0 and fill NONE keep the button at its natural size while the field absorbs the
    // rest.
    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weightx = 0.0;
    gc.insets = new Insets(0, 8, 0, 5);
    gc.gridx = 1;
    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weightx = 0.0;
    gc.insets = new Insets(0, 8, 0, 5);
    gridBag.setConstraints(_browseButton, gc);
    add(_browseButton);

    // add the prompt before overwriting check box. 
    _promptBox = new JCheckBox(
      DTResources.getString("dtOverwriteButton", "Prompt before overwriting existing objects"));
    // fill and weightx are reset here because the button changed them on the shared constraints
    // object.
    gc.gridx = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weightx = 1.0;
    gc.insets = new Insets(32, 8, 0, 0);
    gridBag.setConstraints(_promptBox, gc);
    add(_promptBox); 
  }

  // itemStateChanged gets called by Swing when the selection in _fileTypeBox changes.
  // The input event tells what happened.
  // By overriding this method, we decide what to do when an item's state changes.
  public void itemStateChanged(ItemEvent evt)
  {
    Object source = evt.getSource();
	if (source == _fileTypeBox) {
	  // do nothing. browseAction takes care of using the file type selected in _fileTypeBox.
	}
  }
  
  // prepare is called when the panel is displayed.
  public void prepare()
  {
    // initialize _fileField and _promptBox

    _fileField.setText(_controller.getFileName());
    // The field is refilled from the controller each time the panel is shown, so returning to it
    // shows the last accepted name.
    _fileField.requestFocus();

    // The checkbox is the inverse of the overwrite flag, matching how doNext stores it.
    _promptBox.setSelected(!_controller.getOverwrite()); 
  }
}
