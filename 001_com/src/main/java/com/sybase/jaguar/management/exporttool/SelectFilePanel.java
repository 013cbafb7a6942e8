package com.sybase.jaguar.management.exporttool;

import com.sybase.jaguar.management.common.DefaultWizardPanel;
import com.sybase.jaguar.management.common.ExceptionHandler;
import com.sybase.jaguar.management.common.JMessageDialog;
import com.sybase.jaguar.management.common.JMultiLineLabel;
import com.sybase.jaguar.management.common.JYesNoDialog;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel lets the user choose the directory the archive file is exported to.
 */
public class SelectFilePanel extends DefaultWizardPanel implements ActionListener {

	private ExportWizard _wizard;
	private ExportWizardController _controller;
	protected JTextField _fileField;
	protected JButton _browseButton;

	public SelectFilePanel(ExportWizard in_wizard, ExportWizardController in_controller) {
		super();
		
		_wizard = in_wizard;
		_controller = in_controller;

		initializeLayout();
	}
	
	/**
	 * Listen for presses on the button
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the browse button registers this panel as a listener.
		if(e.getSource() == _browseButton)  { 
			browseAction( e );
		}
	}
	
	/**
	 * If subclass should allow cancel, have it implement 
	 * this function to return true.
	 */
	public boolean allowCancel() {
		return true;
	}
	
	/**
	 * If subclass should allow help, have it implement 
	 * this function to return true.
	 */
	public boolean allowHelp() {
		return true;
	}
	
	/**
	 * If subclass should allow next, have it implement 
	 * this function to return true.
	 */
	public boolean allowNext() {
		return true;
	}
	
	/**
	 * Display a dialog box that lets the user choose a directory.
	 */
	private void browseAction( ActionEvent e ) {
		// Show a hour glass to inform the user that a process is running
		_wizard.setCursor( Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR) );

		// This try block is used to reset the cursor if any exceptions are encountered.
		try {
			// Show the user the open file dialog box
			JFileChooser open = new JFileChooser();
			// The dialog title and button text come from resources, with English fallbacks.
			open.setDialogTitle(ETResources.getString("etSelectDirTitle", "Select Directory"));
			open.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			open.setMultiSelectionEnabled(false);
			open.setApproveButtonText(ETResources.getString("etSelectButton", "Select"));
			int result = open.showOpenDialog(this);
			File k9File = (result == JFileChooser.APPROVE_OPTION) ? open.getSelectedFile() : null;

			// Only a non-null selection replaces the text already in the field.
			if (k9File != null) {
				String fileName = k9File.toString();
				_fileField.setText(fileName);
			}
		}
		finally {
			// Set the cursor back to its default state
			_wizard.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));			
		}
	}
	
	/**
	 * Cancel the wizard when the cancel button is pressed.
	 */
	public boolean doCancel() {
		// cancel ends in System.exit, so this return is never reached.
		_wizard.cancel();
		return true;
	}
	
	/**
	 * Show help when the help button is pressed. 
	 */
	public boolean doHelp() {
		_wizard.showHelp();
		return true;
	}
	  
	/**
	 * Check the target directory and file, then connect to the server if needed.
	 */
	public boolean doNext() {
		// get Dir Name
		String dirName = _fileField.getText().trim();
		// create file name
		String fileName = Globals.getObjectName() + "." + Globals.getExportType();
		
		// see if dir exists
		File dir = new File(dirName);

		// make sure a directory name was provided
		if (dirName.length() == 0) {
		    // The text was trimmed, so input made only of whitespace also counts as empty. Every
		    // check below that fails keeps the user on this page, returning false with focus on
		    // the field.
		    JMessageDialog.show(_wizard.getFrame(), ETResources.getString("etNoDirSpecifiedTitle", "No Directory Specified"), 
							ETResources.getString("etNoDirSpecifiedMsg", "Please enter a directory name."),
							3);
		    _fileField.requestFocus();
		    return false;
		}
		
		// make sure the directory exists, and create one if it doesn't
		if (! dir.exists()) {			

			// display message inquiring if user wants to create new directory
			int ret =   JYesNoDialog.show(_wizard.getFrame(), 
										  ETResources.getString("etDirNotExistsTitle", "Create Directory"), 
										  ETResources.getString("etDirNotExistsMsg", 
									                            "Directory ''{0}'' does not exist.  Create a new directory?",
														        new String[] { dir.getAbsolutePath() } ) );
			// Any answer other than 2 leaves the directory uncreated and stays on this page.
			if( ret == 2 )
			{
			    // mkdirs also creates any missing parent directories. A false result means the
			    // directory does not exist afterwards.
			    if( ! dir.mkdirs() )
				{

				// display message that error occurred trying to create the directory specified
				JMessageDialog.show(  _wizard.getFrame(), 
									  ETResources.getString("etCannotCreateDirTitle", "Cannot Create Directory"), 
									  ETResources.getString("etCannotCreateDirMsg", "Cannot create directory ''{0}''",
														    new String[] { dir.getAbsolutePath() } ),
									  3);
					_fileField.requestFocus();
					return false;
				}
			}
			else
			{
				_fileField.requestFocus();
				return false;
			}
		}
		else if( ! dir.isDirectory() )
		{
			// The path exists but is a regular file.
			JMessageDialog.show(  _wizard.getFrame(), 
								  ETResources.getString("etInvalidDirTitle", "Invalid Directory Name"),
								  ETResources.getString("etDirIsFile", "The name you specified is an existing file.  Please enter a directory name."),
								  3);
			_fileField.requestFocus();
			return false;
		}

		// ask before overwriting an existing file
		{
			// The name is objectName + "." + exportType. For example, object "MyApp" with type
			// "war" gives "MyApp.war"; with no object name set it becomes "null.war".
			File file = new File(dir, fileName );
    		if( file.exists() )
    		{		
    				// display message inquiring if user wants to overwrite the existing file
    				int ret =   JYesNoDialog.show(_wizard.getFrame(),
    											  ETResources.getString("etFileExistsTitle", "File Already Exists"),
    											  ETResources.getString("etFileExistsMsg", "File ''{0}'' already exists.  Overwrite the existing file?", 
    												    				new String[] { file.getAbsolutePath() } ));
    				// Declining keeps the existing file untouched.
    				if( ret != 2 ) // Yield if they answered no!
    				{
    					_fileField.requestFocus();
    					return false;
    				}
      		}
		}
		
    	// commit data
		_controller.setDirName(dir.getAbsolutePath());
		// The values are stored before connecting, so a failed connect still leaves them in place,
		// and prepare shows this directory again.
		_controller.setFileName(fileName);
		
		// A server connection is made only when the tool was launched with encoded arguments;
		// otherwise the controller's repository stays null.
		if (Globals.getInvokedByJagMgr()) {
			// Show a hour glass to inform the user that a process is running
			_wizard.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			// connect to the server, reporting a failure to the user
			try {
				_controller.connect(Globals.getHostName(), 
									 Globals.getPort(), 
									 Globals.getUserName(), 
									 Globals.getPassword());
				// The finally block still restores the cursor after this return.
				return true;
			}
			catch( Exception ex ) {
			    ExceptionHandler.showException(_wizard.getFrame(), 
						   	   	   ETResources.getString("etCannotConnectTitle", "Cannot Connect"),
						   	   	   ETResources.getString("etCannotConnectMsg", "Cannot connect to the Jaguar server."),
						   	   	   3, ex);
			    // The connection error is shown to the user and the wizard does not advance.
			    return false;
			}
			finally {
				// Set the cursor back to its default state
				_wizard.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));			
			}
		}

		// everything checks out, so move forward
		return true;
	}

	/**
	 * Returns an empty string for an unknown export type, so the intro label is blank.
	 */
	private String getDisplayMessage(String in_exportType, String in_objectName) {
		String message = "";
		if ( in_exportType.equals(Globals.EAR_EXPORT_TYPE)) {
			message = ETResources.getString("etEarIntroMsg", "This wizard will export Application ''{0}'' to a J2EE .ear file.", 
			                               new Object[]{ in_objectName } );
		} else if ( in_exportType.equals(Globals.WAR_EXPORT_TYPE)) {
			message = ETResources.getString("etWarIntroMsg", "This wizard will export Web Application ''{0}'' a J2EE .war file.", 
			                               new Object[]{ in_objectName } );
		} else if ( in_exportType.equals(Globals.JAR_EXPORT_TYPE)) {
			message = ETResources.getString("etJarIntroMsg", "This wizard will export Package ''{0}'' to an EJB 1.1 .jar file.", 
			                               new Object[]{ in_objectName } );
		}
		return message;
	}

	private String getDisplayPrompt(String in_exportType) {
		String message = "";
		if ( in_exportType.equals(Globals.EAR_EXPORT_TYPE)) {
			message = ETResources.getString("etEnterEarDir", "Enter the directory for the .ear file:");
		} else if ( in_exportType.equals(Globals.WAR_EXPORT_TYPE)) {
			message = ETResources.getString("etEnterWarDir", "Enter the directory for the .war file:");
		} else if ( in_exportType.equals(Globals.JAR_EXPORT_TYPE)) {
			message = ETResources.getString("etEnterJarDir", "Enter the directory for the .jar file:");
		}
		return message;
	}

	/** 
	 * Return image to display as background (used for 'watermarking')
	 */
	public Image getImage() {
		// The relative path is resolved against the process's working directory.
		return new ImageIcon("exportwiz.jpg").getImage();
	}

	/**
	 * Construct the initial layout of the top part of this panel.
	 */
	private void initializeLayout() {
		setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		GridBagLayout gb;
		GridBagConstraints gbc;
		gb = new GridBagLayout();
		this.setLayout(gb);
		gbc = new GridBagConstraints(); 

    	// The export type and object name are read once, when the panel is built; later changes to
    	// Globals do not update these labels.
    	JMultiLineLabel introMsg = new JMultiLineLabel( getDisplayMessage(Globals.getExportType(), Globals.getObjectName()) );
		gbc.gridx = 0; 
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.insets = new Insets( 0, 0, 24, 0 );
    	gb.setConstraints(introMsg, gbc);
	    this.add(introMsg);

		JPanel fieldPanel = new JPanel();
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		fieldPanel.setLayout(flowLayout);
    	JLabel selectMsg = new JLabel( getDisplayPrompt(Globals.getExportType()) );
		gbc.gridx = 0; 
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.insets = new Insets( 0, 5, 8, 0 );
    	gb.setConstraints(selectMsg, gbc);
	    this.add(selectMsg);

    	_fileField = new JTextField(40);
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets( 0, 5, 0, 0 );
    	gb.setConstraints(_fileField, gbc);
		this.add(_fileField);

    	_browseButton = new JButton(ETResources.getString("etBrowseButton", "Browse"));
    	// Uses the first character of the resource value, or 'B' if the resource cannot be read.
    	_browseButton.setMnemonic( ETResources.getChar("etBrowseMnemonic", 'B') );
	    _browseButton.addActionListener(this);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.insets = new Insets( 0, 8, 0, 5 );
    	gb.setConstraints(_browseButton, gbc);
	    this.add(_browseButton);

	}
	
	public void prepare() {
		String dirName = _controller.getDirName();
		// On the first visit no directory is stored yet, so the field defaults to the working
		// directory.
		if( dirName.length() == 0 ) {
	        dirName = System.getProperty("user.dir");
		}
		
		_fileField.setText(dirName);
		_fileField.requestFocus();

	}
	
}
