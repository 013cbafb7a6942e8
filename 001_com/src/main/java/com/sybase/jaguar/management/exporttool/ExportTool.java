/*
 * Starts the export wizard from a single encoded command-line argument. main decodes it into the
 * shared Globals settings through processEncodedArgs, then builds the controller and the wizard
 * window. endApp is the exit point the wizard calls when it closes.
 */
package com.sybase.jaguar.management.exporttool;

import com.sybase.jaguar.management.common.JMessageDialog;
import com.sybase.jaguar.management.common.StringEncoder;

import java.io.IOException;

public class ExportTool {

	private ExportWizardController _controller;
	private ExportWizard _wizard;
	
	public void endApp(String[] args) {
	    // Ends the whole process with status zero; the arguments are not read.
	    System.exit(0);
	}
	
	public static void main (String[] args) {
		// the tool expects a single encoded argument string
		if( args.length == 1 ) {
			// Must run before runApp, because the wizard's first panel reads the export type and
			// object name from Globals while it is being built.
			processEncodedArgs(args[0]);
		}
		else {
			JMessageDialog.show(null, 
			                    ETResources.getString("etError", "Error"), 
			                    ETResources.getString("etMustRunFromJagMgrMsg", "The export wizard must be run from Jaguar Manager."),
			                    3);
		    // Any argument count other than one ends the process here, so the lines below run only
		    // after a successful decode.
		    System.exit(-1);
		}
		
	    ExportTool theApp = new ExportTool();
		theApp.startApp(args);
		theApp.runApp(args);
	}

	public static void processEncodedArgs( String in_encodedArgs ) {
	    String encodedArgs = in_encodedArgs;
	    String[] args = null;
		
        try {
        	// -- Decode the args --		
	        args = StringEncoder.decodeArgs(encodedArgs);
        }
        catch( IOException io_ex ) {
			System.out.println( ETResources.getString("etExceptionDecodingArgumentsMsg",
			                                         "Exception decoding arguments: {0}", 
			                                         new Object[] { io_ex } ));
			System.exit(-1);
        }
		
		// -- Verify the Argument count / order --
		if( args.length < 6) {
			System.out.println( ETResources.getString("etInvalidArgCountMsg",
			                                         "Invalid arguments: expecting 6 arguments, found {0}", 
			                                         new Object[] { new Integer(args.length) } ));
			System.exit(-1);
		}
		else {
			// -- Assign the values to the correct global variables --
			Globals.setInvokedByJagMgr( true );
			// The positions are fixed: host, port, user name, password, export type, object name.
			Globals.setHostName( args[0] );
			Globals.setPort( args[1] );
			Globals.setUserName( args[2] );
			Globals.setPassword( args[3] );
			Globals.setExportType( args[4] );
			Globals.setObjectName( args[5] );
		}
	}
	
	public void runApp(String[] args) {
	
		_controller = new ExportWizardController();
		_wizard = new ExportWizard(this, _controller);
		_wizard.setLocation( 50,50 );
		_wizard.show();
	}
	
	public void startApp(String[] args) {

	}
}
