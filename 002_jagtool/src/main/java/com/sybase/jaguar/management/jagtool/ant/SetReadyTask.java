/*
 * Ant task that runs a SetReadyCommand with no options of its own: init creates the command and
 * its logger, and execute sets the shared context and runs it, turning any failure into a
 * BuildException.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.commands.SetReadyCommand;

import org.apache.tools.ant.BuildException;

public class SetReadyTask extends JagTask
{
    private SetReadyCommand _command;
    public void execute() throws BuildException
    {

        // legality checks
        checkConnected();
        _command.setContext(getSharedContext());
        // execute the command
        try {
            _command.run();
        } catch (Exception e) {
            throw new BuildException(e);
        }
    }
    public void init() {
        _command = new SetReadyCommand();
        // set the logger
        JagTaskLogger logger = new JagTaskLogger(this);
        _command.setLogger(logger);
    }
}
