package com.sybase.jaguar.management.deploytool;

import com.sybase.jaguar.management.common.StringEncoder;

import java.io.IOException;

/**
 * This is the main application program, which calls the startApp method,
 * the runApp method, and then the endApp method, in that order. 
 */
public class DeployTool {

  /**
   * The controller for the wizard.
   */
  private DeployWizardController _controller;
  /**
   * The wizard to guide the user through the process of deploying an
   * application to Jaguar.
   */
  private DeployWizard _wizard;

  /**
   * Constructor.
   */
  public DeployTool() 
  {   
  }
  
  /**
   * The end of this application: Exit the program.
   */
  public void endApp(String[] args) {
    System.exit(0);
  }

  /**
   * DeployTool expects usage as:
   *
   * DeployTool host port username package_type
   * or
   * DeployTool encoded-args
   */
  public static void main(String args[]) {
    int argcount = 0;

    // Check args passed in.
    if (args.length == 1) {
      // Arguments are passed in from Jaguar.
      processEncodedArgs(args[0]);
    }
    else {
      // Arguments are passed in from the command line.
      if (args.length >= 1) {
        Globals.setHostName(args[0]);
      }
      if (args.length >= 2) {
        Globals.setPort(args[1]);
      }
      if (args.length >= 3) {
        Globals.setUserName(args[2]);
      }
      if (args.length >= 4) {
        if (Globals.isValidDeployType(args[3])) {
          Globals.setDeployType(args[3]);
        }
        else {
          // usage() exits with -1, so an invalid type never reaches the wizard.
          usage();
        }
      }
    }

    // Create the DeployTool application class and start it up.
    DeployTool deployTool = new DeployTool();
    // startApp does nothing, but the call order startApp then runApp is kept.
    deployTool.startApp(args);
    deployTool.runApp(args);
  }

  /**
   * Decodes the arguments passed from Jaguar. 
   *
   * @param encodedArgs The encoded arguments.
   */
  public static void processEncodedArgs(String encodedArgs) {
    String decodedArgs[] = null;
    try {
      decodedArgs = StringEncoder.decodeArgs(encodedArgs);
    }
    catch (IOException e) {
      System.out.println(DTResources.getString("dtExceptionDecodingArgs", "Exception decoding arguments: {0}", 
        new Object[] { e }));
    }

    // A failed decoding counts as no arguments at all.
    int decodedCount = (decodedArgs == null) ? 0 : decodedArgs.length;
    // Fewer than five values exits with -1. Values after the fifth are ignored.
    if (decodedCount < 5) {
      System.out.println(DTResources.getString("dtInvalidArgCount", 
        "Invalid arguments: expecting 5 arguments, found {0}", new Object[] { new Integer(decodedCount) }));
      System.exit(-1);
    }
    else {    
      // This must be set before DeployWizard is built, because its constructor uses the flag to
      // decide whether to include ConnectPanel.
      Globals.setInvokedByJagMgr(true);
      Globals.setHostName(decodedArgs[0]);
      Globals.setPort(decodedArgs[1]);
      Globals.setUserName(decodedArgs[2]);
      // A password is only ever preset by this encoded path.
      Globals.setPassword(decodedArgs[3]);
      Globals.setDeployType(decodedArgs[4]);
    }
  }

  /**
   * Creates the wizard and displays it.
   */
  public void runApp(String[] args) {
    _controller = new DeployWizardController();
    _wizard = new DeployWizard(this, _controller);
    // This runs after DeployWizard's setBounds(0, 0, 500, 400), so the window moves to (50, 50)
    // and keeps its 500x400 size.
    _wizard.setLocation(50, 50);
    _wizard.show();
  }

  /**
   * The start of this application: nothing to do.
   */
  public void startApp(String[] args) {

  }

  /**
   * Displays the usage.
   */
  public static void usage() {
     System.out.println(DTResources.getString("dtUsage",
             "usage: DeployTool [hostname] [port] [username] [archive_type]\n" +
             "   hostname        Name of Jaguar host\n" +
             "   port            Port number for Jaguar host\n" +
             "   username        Jaguar user name\n" +
             "   archive_type    Type of archive to deploy (any, ear, war, jar)\n"));
     System.exit(-1);
  }
}
