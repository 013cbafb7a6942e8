/*
 * Supplies the default message texts for the jagtool Ant tasks as key and value pairs, served
 * through ListResourceBundle lookup.
 */
package com.sybase.jaguar.management.jagtool.ant;

import java.util.ListResourceBundle;

public class ResourceBundle extends ListResourceBundle {

   public Object[][] getContents() {
      return contents;
   }

   /**
    * Keys must be unique. notConnectedMsg is the text that JagTask.checkConnected looks up when no
    * connection exists. Numbered placeholders such as {0} stay literal until a caller formats the
    * message with arguments in that order.
    */
   static final Object[][] contents = {
                                        {"notConnectedMsg", "Not connected to a Jaguar server"},
                                        {"connectSuccessMsg", "Connected to server at {0}:{1} as user {2}"},
                                        {"usingSuccessMsg", "Using server {0} in a local mode"},
                                        {"connectFailMsg", "Cannot connect to server at {0}:{1}"},
                                        {"noSuchServerMsg", "Error: Server {0} does not exist"},
                                        {"noRepositoryImpl",
                                        "Error: Class com.sybase.CORBA.idl.RepositoryImpl was not found.\n" +
                                           "The likely cause of this error is executing jagtool in local mode on a machine with only client installation of EAServer."}
                                     };
}
