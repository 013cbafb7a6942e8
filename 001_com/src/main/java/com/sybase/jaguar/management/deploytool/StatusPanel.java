package com.sybase.jaguar.management.deploytool;

import com.sybase.jaguar.importer.JStatusDialogInterface;
import com.sybase.jaguar.management.common.DefaultWizardPanel;
import com.sybase.jaguar.management.common.ExceptionHandler;
import com.sybase.jaguar.util.JException;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * StatusPanel is the wizard panel used to do the actual deployment and displays the 
 * status of the deployment operation.
 */
public class StatusPanel extends DefaultWizardPanel implements JStatusDialogInterface
{
  
  // member variables
  private DeployWizard _wizard;		                // the main window
  private DeployWizardController _controller;     	// the controller
  private JLabel _statusMsg; 			            // status message
  private JTextArea _statusArea;			        // status area
  private boolean _finished = false;		        // true if deployment has finished
  private JProgressBar _progressbar;				// Progress bar

  // constructors
  public StatusPanel(DeployWizard wizardInput, DeployWizardController controllerInput)
  {
    _wizard = wizardInput;
    _controller = controllerInput;
    initializeLayout();
  }

  // addConsoleMsg is called to give the wizard a deployment message.
  // The message is appended to the status area and printed to standard output.
  public void addConsoleMsg(String msg)
  {
    // A newline is added only when one is missing, so each message gets its own line without blank
    // lines between them.
    _statusArea.append(msg);
    if (!msg.endsWith("\n"))
    {
      _statusArea.append("\n");
    }
    System.out.println(msg);
  }
   
  // allowCancel is true if it is legal to cancel from this wizard panel.
  public boolean allowCancel()
  {
    // Cancel is allowed only while deployment runs, and Finish only after one of the three end
    // callbacks sets _finished.
    return !_finished;
  }
	
  // allowFinish is true if it is legal to finish from this wizard panel.
  public boolean allowFinish()
  {
    return _finished;
  }
	
  // allowHelp is true if it is legal to get help for this wizard panel.
  public boolean allowHelp()
  {
    return true;
  }

  // deploymentCanceled is called to tell this wizard panel that the user canceled the
  // deployment operation. It puts the panel into a state where the user can close the wizard.
  public void deploymentCanceled()
  {
    setStatusMsg(DTResources.getString("dtDeploymentCanceled", "Deployment Canceled"));
    addConsoleMsg(DTResources.getString("dtDeploymentCanceled", "Deployment Canceled"));
      
    // _finished is set before refreshButtons so the buttons reflect the new state. The same order
    // is used in all three end callbacks.
    _finished = true;
    
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    _wizard.setFinishButtonText(DTResources.getString("dtCloseButton", "Close"));
    _wizard.refreshButtons();
  }
    
  // deploymentCompleted is called to tell this wizard panel that the deployment
  // operation has completed successfully. It notifies the user.
  public void deploymentCompleted()
  {
    setStatusMsg(DTResources.getString("dtDeploymentSuccess", "Deployment Successful"));
    addConsoleMsg(DTResources.getString("dtDeploymentSuccess", "Deployment Successful"));
	
    _finished = true;
    
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    _wizard.setFinishButtonText(DTResources.getString("dtCloseButton", "Close"));
    _wizard.refreshButtons();
  }

  // deploymentFailed is called to tell this wizard panel that the deployment
  // operation has failed. It notifies the user.
  public void deploymentFailed(Throwable exception)
  {
    // A JException's message is put into the text. Other Exceptions get a message without detail.
    // Any other Throwable, such as an Error, goes to showUnexpected. Each cast is guarded by its
    // instanceof test.
    if (exception instanceof JException)
    {
      ExceptionHandler.showException(_wizard.getFrame(), 
        DTResources.getString("dtDeploymentFailed", "Deployment Failed"),
        DTResources.getString("dtDeploymentFailedMsg", 
          "A problem occurred while deploying file ''{0}'': {1}",
          new Object[] {_controller.getFileName(), exception.getMessage()}),
        3, (Exception)exception);
    }
    else if (exception instanceof Exception)
    {
      ExceptionHandler.showException(_wizard.getFrame(),
        DTResources.getString("dtDeploymentFailed", "Deployment Failed"),
        DTResources.getString("dtDeploymentFailedMsg2",
          "A problem occurred while deploying file ''{0}''.",
          new Object[] {_controller.getFileName()}),
        3, (Exception)exception);
    }
    else
    {
      ExceptionHandler.showUnexpected(exception);
    }
    setStatusMsg(DTResources.getString("dtDeploymentFailed", "Deployment Failed"));
    addConsoleMsg(DTResources.getString("dtDeploymentFailed", "Deployment Failed"));
	
    _finished = true;
    
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    _wizard.setFinishButtonText(DTResources.getString("dtCloseButton", "Close"));
    _wizard.refreshButtons();
  }

  // doCancel is called when the cancel button is clicked
  public boolean doCancel()
  {
    _wizard.cancel();
    return true;
  }

  // doFinish is called when the finish button is clicked
  public boolean doFinish()
  {
    _wizard.finish();
    return true;
  }
	
  // doHelp is called when the help button is clicked
  public boolean doHelp()
  {
    _wizard.showHelp();
    return true;
  }

  // Set up the status message, the progress bar, and the status area.
  private void initializeLayout()
  {
    setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12)); 
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    setLayout(gridBag);

    // Add the status message.
    _statusMsg = new JLabel(DTResources.getString("dtDeploying", "Deploying..."));
    gc.gridx = 0;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    gc.insets = new Insets(8, 0, 8, 0);
    gridBag.setConstraints(_statusMsg, gc);
    add(_statusMsg);

	// Add the progress bar
	_progressbar = new JProgressBar(0, 0, 100);
	_progressbar.setStringPainted(true);
	gc.insets = new Insets(0, 0, 8, 0);
	gridBag.setConstraints(_progressbar, gc);
	add(_progressbar);

    // Add the status area, which is a scroll pane containing the text area.
    _statusArea = new JTextArea();
    _statusArea.setEditable(false);
    JScrollPane p = new JScrollPane(_statusArea,
              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
              JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    // gridx, gridwidth and weightx carry over from the status label. Only the insets, fill and
    // weighty change here.
    gc.insets = new Insets(0, 0, 0, 0);
    gc.fill = GridBagConstraints.BOTH;
    // weighty 1.0 gives the scroll pane all the extra vertical space.
    gc.weighty = 1.0;
    gridBag.setConstraints(p, gc);
    add(p);
  }

  // prepare is called when the panel is displayed. It starts the deployment.
  public void prepare()
  {
    // This wait cursor is reset only by deploymentCanceled, deploymentCompleted or
    // deploymentFailed.
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Initialize the importer thread.
    EarImporterCallClass eicc;
    // The import runs on its own thread, so prepare returns while deployment is in progress.
    // Progress and the result come back through this panel's status methods.
    eicc = new EarImporterCallClass(_wizard.getFrame(), _controller.getRepository(), this,
      _controller.getFileName(), _controller.getOverwrite());
    (new Thread(eicc)).start();
  }

  // setProgressBarValue is called to tell this wizard panel that 
  // the importer's progress has changed. 
  public void setProgressBarValue(int newValue) {
	_progressbar.setValue(newValue);
  }

  // setStatusMsg is called to tell this wizard panel that the deployment
  // operation's status has changed. It changes the JLabel _statusMsg.
  public void setStatusMsg(String statusMsg)
  {
    _statusMsg.setText(statusMsg);
  }


}
