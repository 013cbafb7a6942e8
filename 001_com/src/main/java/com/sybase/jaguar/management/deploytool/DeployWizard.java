package com.sybase.jaguar.management.deploytool;

import com.sybase.jaguar.management.common.ImageConstants;
import com.sybase.jaguar.management.common.WizardFrame;
import com.sybase.jaguar.management.scp.JaguarProvider.HelpUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * A wizard to guide the user through the process of deploying an application
 * to Jaguar.
 */
public class DeployWizard extends WizardFrame {
  /**
   * The wizard controller.
   */
  private DeployWizardController _controller;
  /**
   * The application that owns this wizard.
   */
  private DeployTool _tool;

  /**
   * Constructor.
   */
  public DeployWizard(DeployTool tool, DeployWizardController controller) {
    _tool = tool;
    _controller = controller;
    // This sets frameTitle, the base that updateFrameTitle() prefixes to each panel title.
    setTitle(DTResources.getString("dtDeployWizTitle", "Deploy Wizard"));
    setBounds(0, 0, 500, 400);
    setIconImage(ImageConstants.JAGUAR_IMAGE);

    // Add the wizard panels.
    Vector panels = new Vector();
    // The order added here is the order of the steps. ConnectPanel is left out when the encoded
    // arguments have already supplied the host, port, user and password.
    panels.addElement(new SelectFilePanel(this, controller));
    if (!Globals.getInvokedByJagMgr()) {
      panels.addElement(new ConnectPanel(this, controller));
    }
    panels.addElement(new StatusPanel(this, controller));
    super.setPanels(panels);

    // Listen for windows closing.
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // Closing the window calls cancel() directly, so the current panel's
          // allowCancel()/doCancel() are skipped.
          cancel();
        }
      });
  }

  /**
   * Closes the wizard.
   */
  public void cancel() {
    // endApp calls System.exit, so nothing after it in this method or in its callers runs.
    dispose();
    // Get the Frame for this WizardFrame, and hide it.
    getFrame().hide();
    // End the application.
    _tool.endApp(new String[] {});
  }

  /**
   * Closes the wizard.
   */
  public void finish() {
    dispose();
    // Get the Frame for this WizardFrame, and hide it.
    getFrame().hide();
    // End the application.
    _tool.endApp(new String[] {});
  }
  
  /**
   * Shows help for the deploytool.
   */
  public void showHelp() {
    // Get the help doc id.
    String developerGuide = "helpIndex";
    // A type other than ear, war or jar falls back to helpIndex, the same result as "any".
    String deployType = Globals.getDeployType();
    if (deployType.equals("ear")) {
      developerGuide = "helpEARDeploy";
    }
    else if (deployType.equals("war")) {
      developerGuide = "helpWARDeploy";
    }
    else if (deployType.equals("jar")) {           
      developerGuide = "helpEJB11JarImport";
    }
    else if (deployType.equals("any")) {
      developerGuide = "helpIndex";
    }
    HelpUtils.showHelp(developerGuide, getFrame());
  }     
}
