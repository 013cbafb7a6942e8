package com.sybase.jaguar.management.exporttool;

import com.sybase.jaguar.importer.JStatusDialogInterface;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.packager.JEarPackager;

/**
 * This class exports the selected object to an archive file.
 */
public class ExporterCallClass implements Runnable {
	
	private JRepository _repository;
	private JStatusDialogInterface _statusHandler;
	private String _fileName;
		
	/**
	 * Create a new ExporterCallClass object
	 * 
	 * @param   in_repository      Repository to export from
	 * @param   in_statusHandler   Status panel that receives progress and result
	 * @param   in_fileName        Name of the archive file to write
	 */
	public ExporterCallClass(JRepository in_repository, JStatusDialogInterface in_statusHandler, String in_fileName ) {
		_repository = in_repository;
		_statusHandler = in_statusHandler;
		_fileName = in_fileName;
	}
		
	/**
	 * Run the export and report the result to the status panel.
	 */
	public void mainCall() {
	    
	    JEarPackager mgr = null;
		
        try {
            // create the packager
            mgr = new JEarPackager(_repository);
            
            // set the referrence to the status dialog
            mgr.setStatusDialogInterface(_statusHandler);
            
            _statusHandler.setStatusMsg(ETResources.getString("etExporting", "Exporting..."));

            String exportType = Globals.getExportType();

            // An unknown export type exports nothing but still reports completion.
            if ( exportType.equals(Globals.EAR_EXPORT_TYPE)) {
                mgr.exportApplicationEar(Globals.getObjectName(), _fileName);
            } else if ( exportType.equals(Globals.WAR_EXPORT_TYPE)) {
                mgr.exportWar(Globals.getObjectName(), _fileName);
            } else if ( exportType.equals(Globals.JAR_EXPORT_TYPE)) {
                mgr.exportEJBJar(Globals.getObjectName(), _fileName);
            }

            ((StatusPanel)_statusHandler).deploymentCompleted();
        }
        catch( Exception ex ) 
		{
			((StatusPanel)_statusHandler).deploymentFailed(ex);	
        }
	}
	
    /**
     * 	Implement run method in Runnable
     */
    public void run( ) {
    	// Runs the export on whichever thread calls it.
    	mainCall();
    }

}
