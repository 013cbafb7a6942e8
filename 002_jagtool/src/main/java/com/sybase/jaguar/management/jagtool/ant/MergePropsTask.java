/*
 * Runs MergePropsCommand from Ant to merge property values into an entity. Properties can come
 * from attributes (file, mergeOp, name, value), which are passed to the command as soon as Ant
 * sets them. They can also come from nested mergeProperty elements, which are collected in
 * _entityProps and converted only in execute. execute then attaches the shared context and runs
 * the command, wrapping any failure in a BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.MergeEntityProperty;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.commands.MergePropsCommand;
import com.sybase.jaguar.packager.RepositoryMergeCommand;

import java.util.Vector;

import org.apache.tools.ant.BuildException;

/**
 * jagtool MergePropsTask looks for properties that match
 * the merge criteria and merges them in to the target entity in
 * the current repository.
 *
 */
public class MergePropsTask extends JagTask {

   /**
    * Creates a nested merge property element and records it
    * for this task.
    */
   public MergeEntityProperty createMergeProperty() {
      MergeEntityProperty par = new MergeEntityProperty();
      // The element is stored before Ant fills in its attributes, so its name, value and merge
      // operation must be read later, in execute, and not here.
      _entityProps.addElement(par);
      return par;
   }

   public void execute() throws BuildException {
      checkConnected();
      _command.setContext(getSharedContext());

      /*
       * Need to convert the Vector of MergeEntityProperty(s)
       * to the RepositoryMergeCommand[] that the MergePropsCommand
       * holds on to.
       */
      if (_entityProps.size() > 0) {
         // Example: two nested elements become a two-entry array. Entry 0 is built from the first
         // element's merge operation, name and value, so document order is kept.
         RepositoryMergeCommand[] cmds =
         new RepositoryMergeCommand[_entityProps.size()];
    
         for (int i = 0; i < _entityProps.size(); i++) {
            MergeEntityProperty mep = (MergeEntityProperty)_entityProps.elementAt(i);
            cmds[i] = new RepositoryMergeCommand(mep.getMergeOp(),
            mep.getName(), mep.getValue());
         }
         // With no nested elements this call is skipped, and the command keeps only what the
         // attribute setters gave it.
         _command.setMergeProperties(cmds);
      }

      try {
         _command.run();
      }
      catch (Exception e) {
         throw new BuildException(e);
      }
   }

   public void init() {
      _command = new MergePropsCommand();
      _command.setLogger(new JagTaskLogger(this));
   }

   public void setEntity(String entity) throws Exception {
      try {
         _command.setEntity(entity);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setFile(String url) throws Exception {
      try {
         _command.setFile(url);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setMergeOp(String op) throws Exception {
      try {
         _command.setMergeOp(op);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setName(String proplist) throws Exception {
      try {
         _command.setName(proplist);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   public void setValue(String proplist) throws Exception {
      try {
         _command.setValue(proplist);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   /**
    * Ant converts the attribute text to a boolean before calling this.
    */
   public void setVerbose(boolean bool) throws Exception {
      try {
         _command.setVerbose(bool);
      }
      catch (UsageException e) {
         throw new BuildException(e.getMessage(), e);
      }
   }

   private MergePropsCommand _command;

   /**
    * Holds MergeEntityProperty objects in the order Ant created them.
    */
   private Vector _entityProps = new Vector();
}
