/*
 * Builds the export wizard window with two pages, directory selection followed by export status,
 * and ends the application when the wizard closes. Cancelling, finishing and closing the window
 * all lead to ExportTool.endApp, which exits the process.
 */
package com.sybase.jaguar.management.exporttool;

import com.sybase.jaguar.management.common.ImageConstants;
import com.sybase.jaguar.management.common.WizardFrame;
import com.sybase.jaguar.management.scp.JaguarProvider.HelpUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class ExportWizard extends WizardFrame {


	// ===============================================================================
	// CONSTRUCTORS
	// ===============================================================================
	private ExportTool _tool;
	private ExportWizardController _controller;
	
	public ExportWizard(ExportTool in_tool, ExportWizardController in_controller) {
		super();
		_tool = in_tool;
		_controller = in_controller;
		setTitle(ETResources.getString("etExportWizTitle", "Export Wizard"));
		setBounds( 0,0,500,400 );
		setIconImage(ImageConstants.JAGUAR_IMAGE);
		
		// define panel list
		Vector panelList = new Vector();		
		// The panels are built before setPanels, and their order in the vector is the page order,
		// so the directory page comes first.
		panelList.addElement(new SelectFilePanel(this, in_controller));
		panelList.addElement(new StatusPanel(this, in_controller));
		super.setPanels(panelList);
		
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window is handled the same way as pressing cancel, so the process
				// exits.
				cancel();
			}
		});

	}


	/**
	 * Close the wizard and end the application.
	 */
	public void cancel() {
		dispose();
		getFrame().hide();
		String[] crapArgs = new String[0];
		// endApp calls System.exit, so nothing placed after this call would run.
		_tool.endApp(crapArgs);
	}
	
	/**
	 * Close the wizard and end the application.
	 */
	public void finish() {
		dispose();
		getFrame().hide();
		String[] crapArgs = new String[0];
		_tool.endApp(crapArgs);
	}
	
  /**
   * Show the help topic for the current export type.
   */
  public void showHelp() {
		// An export type other than the three known ones keeps this general index key; for example
		// "war" maps to helpWARExport.
		String helpKey = "helpIndex";
		String exportType = Globals.getExportType();
		
		//Set Help Key based on export Type:
		if ( exportType.equals(Globals.EAR_EXPORT_TYPE)) {
			helpKey = "helpEARExport";
		} else if ( exportType.equals(Globals.WAR_EXPORT_TYPE)) {
			helpKey = "helpWARExport";
		} else if ( exportType.equals(Globals.JAR_EXPORT_TYPE)) {
			helpKey = "helpEJB11JarExport";
		}
		HelpUtils.showHelp(helpKey, this.getFrame()); 
  }

}
