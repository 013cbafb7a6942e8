/*
 * Runs an EAR import: it opens the archive with the repository, then deploys each EJB bundle, sets
 * EJB references and deploys each web bundle, in that order. When _overwrite is false it first
 * looks up the application name, each package name and each web application name in the repository
 * and, on a clash, loops on a DuplicateDialog until the user overwrites, picks a free alternate
 * name or cancels. Progress and the outcome go to the status handler, which must be a StatusPanel
 * for the completed, canceled and failed reports. run just calls mainCall, so an instance can be
 * handed to a Thread.
 */
package com.sybase.jaguar.management.deploytool;

import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sybase.jaguar.importer.JEarImporter;
import com.sybase.jaguar.importer.JStatusDialogInterface;
import com.sybase.jaguar.management.JRepository;

import java.awt.Frame;
import java.util.Enumeration;

/**
 * EarImporterCallClass is a class that is used to handle invoking the
 * Jaguar EAR importer.
 */
public class EarImporterCallClass implements Runnable
{
    private Frame                 _frame;
    private JRepository           _repository;
    private JStatusDialogInterface _statusHandler;
    private String                _fileName;
    /**
     * When true, bundles are deployed with no repository lookups or prompts; when false, each name
     * is checked and the user is asked on a clash.
     */
    private boolean               _overwrite;

    /**
     * Constructor
     *
     * @param frame Parent frame
     * @param repository Repository to deploy to
     * @param statusHandler Object that displays status messages
     * @param fileName Name of file to deploy
     * @param overwrite Overwrite existing objects during deployment?
     */
    public EarImporterCallClass(Frame                  frame,
                                JRepository            repository,
                                JStatusDialogInterface statusHandler,
                                String                 fileName,
                                boolean                overwrite)
    {
        _frame       = frame;
        _repository  = repository;
        _statusHandler = statusHandler;
        _fileName    = fileName;
        _overwrite   = overwrite;
    }
    
    /**
     * Main routine that performs the invocation of the EAR importer class
     */
    public void mainCall()
    {
        JEarImporter importer = null;

        try
        {
            importer = new JEarImporter(_repository, _fileName);
            // Overwrite is turned on for the importer in both branches; _overwrite only chooses
            // whether the name checks and prompts run first.
            importer.setOverWrite(true);

            importer.setStatusDialogInterface(_statusHandler);

            _statusHandler.setStatusMsg(
                DTResources.getString("dtDeploying", "Deploying..."));

            // Overwrite path: no repository lookups, so each bundle is deployed under the name the
            // importer already holds.
            if (_overwrite)
            {
                if (importer.isApplication() || importer.isEJBJar())
                {
                    Enumeration self = importer.getEJBBundleDescriptors();

                    while (self.hasMoreElements())
                    {
                        EjbBundleDescriptor ebd =
                            (EjbBundleDescriptor) self.nextElement();
                        importer.deployEJBBundle(ebd);
                    }

                    // Called once after the loop, so it follows the deploy of every EJB bundle and
                    // comes before any web bundle.
                    importer.setEjbReferences();
                }

                // An application archive passes both tests and gets both steps; a lone WAR skips
                // the EJB step and a lone EJB jar skips this one.
                if (importer.isApplication() || importer.isWar())
                {
                    Enumeration web = importer.getWebBundleDescriptors();

                    while (web.hasMoreElements())
                    {
                        WebBundleDescriptor wbd =
                            (WebBundleDescriptor) web.nextElement();
                        importer.deployWebAppBundle(wbd);
                    }
                }
            }
            else
            {
                //
                // Check names of apps, packages, and webapps for duplicates.
                // Prompt the user to ask if they wish to overwrite preexisting
                // objects
                //
                if (importer.isApplication())
                {
                    // The application name is settled before any bundle is deployed, so canceling
                    // at this prompt leaves nothing deployed.
                    String appName = importer.getApplicationName();

                    if (_repository.getApplication(appName) != null)
                    {
                        // Loops until resolved: curName holds the latest name that clashed, and
                        // the dialog shows it and rejects it as the alternate. Example: "app"
                        // exists and the user enters "app2", which also exists, so curName becomes
                        // "app2" and the dialog reopens; entering a free "app3" sets it on the
                        // importer and ends the loop.
                        boolean resolved = false;
                        String curName = appName;

                        while (!resolved)
                        {
                            DuplicateDialog dlg =
                                new DuplicateDialog
                                    (_frame,
                                     DTResources.getString(
                                         "dtDuplicateObjectTitle",
                                         "Duplicate Object"),
                                     DTResources.getString(
                                         "dtDuplicateAppMsg",
                                         "An Application named ''{0}'' already exists.  How would you like to proceed?",
                                         new String[] {curName}),
                                     DTResources.getString("dtOverwriteApp",
                                                           "Overwrite the existing Application"),
                                     DTResources.getString("dtDeployAppWithAlternateName",
                                                           "Deploy the Application with an alternate name"),
                                     "",
                                     curName);

                            // A new dialog is built on each pass with an empty name field; its
                            // option is read after show returns.
                            dlg.show();

                            int option = dlg.getSelectedOption();

                            if (option == DuplicateDialog.OVERWRITE_OPTION)
                            {
                                // Overwrite keeps the archive's own name; the importer was already
                                // set to overwrite above.
                                resolved = true;
                            }
                            else if (option == DuplicateDialog.ALTERNATE_NAME_OPTION)
                            {
                                String altName = 
                                    dlg.getAlternateName();

                                // The dialog only checked that the name is non-blank and differs
                                // from curName; whether it is free is checked here against the
                                // repository.
                                if (_repository.getApplication(altName) == null)
                                {
                                    importer.setApplicationName(altName);
                                    resolved = true;
                                }
                                else
                                {
                                    curName = altName;
                                }
                            }
                            else if ((option == DuplicateDialog.CANCEL_OPTION) ||
                                     (option == DuplicateDialog.CLOSED_OPTION))
                            {
                                // Cancel and closing the dialog both end mainCall at once, so
                                // deploymentCompleted is never reported for this run.
                                StatusPanel sp =
                                    (StatusPanel) _statusHandler;

                                sp.deploymentCanceled();
                                return;
                            }
                        }
                    }
                }

                if (importer.isApplication() || importer.isEJBJar())
                {
                    Enumeration self = importer.getEJBBundleDescriptors();

                    while (self.hasMoreElements())
                    {
                        EjbBundleDescriptor ebd =
                            (EjbBundleDescriptor) self.nextElement();

                        // getName supplies the name that is checked against repository packages
                        // and shown in the dialog.
                        String name = importer.getName(ebd);

                        // Each package is checked just before its own deploy, so a cancel on a
                        // later bundle leaves earlier packages already deployed.
                        if (_repository.getPackage(name) != null)
                        {
                            boolean resolved = false;
                            String  curName  = name;

                            while (!resolved)
                            {
                                DuplicateDialog dlg =
                                    new DuplicateDialog
                                        (_frame,
                                         DTResources.getString(
                                             "dtDuplicateObjectTitle",
                                             "Duplicate Object"),
                                         DTResources.getString("dtDuplicatePackageMsg",
                                                               "A Package named ''{0}'' already exists.  How would you like to proceed?",
                                                               new String[] {curName}),
                                         DTResources.getString("dtOverwritePackage",
                                                               "Overwrite the existing Package"),
                                         DTResources.getString("dtDeployPackageWithAlternateName",
                                                               "Deploy the Package with an alternate name"),
                                         "",
                                         curName);
                                dlg.show();

                                int option = dlg.getSelectedOption();

                                if (option == DuplicateDialog.OVERWRITE_OPTION)
                                {
                                    resolved = true;
                                }
                                else if (option == DuplicateDialog.ALTERNATE_NAME_OPTION)
                                {
                                    String altName = dlg.getAlternateName();

                                    if (_repository.getPackage(altName) == null)
                                    {
                                        // The alternate name is recorded on the importer for this
                                        // descriptor before deployEJBBundle is called on it below.
                                        importer.setAlternateName(ebd, altName);
                                        resolved = true;
                                    }
                                    else
                                    {
                                        curName = altName;
                                    }
                                }
                                else if ((option == DuplicateDialog.CANCEL_OPTION) ||
                                         (option == DuplicateDialog.CLOSED_OPTION))
                                {
                                    StatusPanel sp =
                                        (StatusPanel) _statusHandler;

                                    sp.deploymentCanceled();
                                    return;
                                }
                            }
                        }

                        importer.deployEJBBundle(ebd);
                    }

                    importer.setEjbReferences();
                }

                if (importer.isApplication() || importer.isWar())
                {
                    Enumeration web = importer.getWebBundleDescriptors();

                    while (web.hasMoreElements())
                    {
                        WebBundleDescriptor wbd =
                            (WebBundleDescriptor) web.nextElement();

                        String name = importer.getName(wbd);

                        // Same check, prompt and deploy cycle as for packages, against the
                        // repository's web applications; every EJB bundle has been deployed by
                        // this point, so a cancel here leaves them in place.
                        if (_repository.getWebApplication(name) != null)
                        {
                            boolean resolved = false;
                            String  curName  = name;

                            while (!resolved)
                            {
                                DuplicateDialog dlg =
                                    new DuplicateDialog
                                        (_frame,
                                         DTResources.getString(
                                             "dtDuplicateObjectTitle",
                                             "Duplicate Object"),
                                         DTResources.getString("dtDuplicateWebAppMsg",
                                                               "A Web Application named ''{0}'' already exists.  How would you like to proceed?",
                                                               new String[] {curName}),
                                         DTResources.getString("dtOverwriteWebApp",
                                                               "Overwrite the existing Web Application"),
                                         DTResources.getString("dtDeployWebAppWithAlternateName",
                                                               "Deploy the Web Application with an alternate name"),
                                         "",
                                         curName);
                                dlg.show();

                                int option = dlg.getSelectedOption();

                                if (option == DuplicateDialog.OVERWRITE_OPTION)
                                {
                                    resolved = true;
                                }
                                else if (option == DuplicateDialog.ALTERNATE_NAME_OPTION)
                                {
                                    String altName = dlg.getAlternateName();

                                    if (_repository.getWebApplication(altName) == null)
                                    {
                                        // The alternate name is recorded for this web descriptor
                                        // before deployWebAppBundle is called on it.
                                        importer.setAlternateName(wbd, altName);
                                        resolved = true;
                                    }
                                    else
                                    {
                                        curName = altName;
                                    }
                                }
                                else if ((option == DuplicateDialog.CANCEL_OPTION) ||
                                         (option == DuplicateDialog.CLOSED_OPTION))
                                {
                                    StatusPanel sp =
                                        (StatusPanel) _statusHandler;

                                    sp.deploymentCanceled();
                                    return;
                                }
                            }
                        }

                        importer.deployWebAppBundle(wbd);
                    }
                }
            }
            ((StatusPanel) _statusHandler).deploymentCompleted();
        }
        catch(Exception ex)
        {
            ((StatusPanel) _statusHandler).deploymentFailed(ex);
        }
        catch(Throwable t)
        {
            ((StatusPanel) _statusHandler).deploymentFailed(t);
        }
    }

    /**
     * This method fulfills the Runnable interface contract
     */
    public void run()
    {
        // All work and all outcome reporting happen in mainCall, including failures, which its
        // catch blocks pass to the status panel instead of throwing.
        mainCall();
    }
}
