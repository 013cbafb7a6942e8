package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Base for jagtool Ant tasks. All subclasses share one static context, so a connection made by one
 * task is seen by every later task.
 */
public abstract class JagTask extends Task {

   protected void checkConnected() throws BuildException {
      // Null means no context was ever set. A context can also exist yet not be initialized.
      if (_sharedContext == null || !_sharedContext.isInitialized()) {
         throw new BuildException(_resources.getString("notConnectedMsg"));
      }
   }

   /**
    * Perform the work of the Task.
    * @exception BuildException on a Task-specific error.
    */
   public abstract void execute() throws BuildException;

   /**
    * Returns the context in which Tasks are run. Note that
    * the context is the same during jagtool session. It persists
    * through multiple calls to 'jagtool' task.
    */

   public BaseJTContext getSharedContext() {
      return _sharedContext;
   }

   protected void setSharedContext(BaseJTContext context) {
      _sharedContext = context;
   }

   // Class object of JagTask, resolved by name on first use.
   static Class jagTaskClass;

   /**
    * Turns a missing class into an Error, because the static initializer below cannot throw a
    * checked exception.
    */
   static Class loadClass(String classname) {
      try {
         return java.lang.Class.forName(classname);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   private static JTResourceManager _resources =
   new JTResourceManager(jagTaskClass != null ? jagTaskClass
                         : (jagTaskClass = loadClass(
   "com.sybase.jaguar.management.jagtool.ant.JagTask")));

   private static BaseJTContext _sharedContext;
}
