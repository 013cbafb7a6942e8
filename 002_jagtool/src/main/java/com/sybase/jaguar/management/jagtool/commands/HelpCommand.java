/*
 * Prints help text either for the whole tool or for one named command. With no command set, run
 * prints the tool's own usage, then a sorted list of each visible command's name and description,
 * then a hint on asking for help on one command. Each listed command is read from a fresh instance
 * made by the command factory. When setArgs or setCommand has stored a command name, run prints
 * only that command's description and usage, or raises a usage error if the factory does not know
 * the name. All display text comes from a resource manager keyed by this class.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.Command;
import com.sybase.jaguar.management.jagtool.CommandFactory;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.management.jagtool.jagtool;

import java.util.Collections;
import java.util.Vector;

/**
 *  Prints message to standard output describing jagtool's usage and displays
 *  information about each command the tools supports.
 */
public class HelpCommand extends BaseCommand {
    public static final String COMMAND_PROP = "command";

    /**
     * Cached class object, so the lookup in the resource manager initializer runs at most once;
     * classForName turns a missing class into NoClassDefFoundError.
     */
    static Class helpCommandClass;
    private static JTResourceManager _resources = new JTResourceManager((helpCommandClass != null) ? helpCommandClass : (helpCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.HelpCommand")));
    /**
     * Lower-cased command name from the first argument, or null to print the full listing.
     */
    private String _commandProp;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    public String getDescription() {
        return _resources.getString("helpDesc");
    }

    public String getName() {
        return _resources.getString("helpName");
    }

    public String getUsage() {
        return _resources.getString("helpUsage");
    }

    public void run() throws Exception {
        StringBuffer buffer = new StringBuffer(1024);
        Object factory;
        if (_commandProp == null) {
            buffer.append(Utils.formatUsage(jagtool.instance().getName(),jagtool.instance().getUsage()));
            buffer.append("\n");
            buffer.append(_resources.getString("helpCommandsAre"));
            buffer.append("\n\n");
            factory = CommandFactory.instance();
            Vector commandNames = ((CommandFactory) factory).getCommandNames();
            // Sorted in place so the listing is alphabetical whatever order the factory returns.
            Collections.sort(commandNames);
            int i = 0;
            while (i < commandNames.size()) {
                // Each name is instantiated only to read its hidden flag, name and description;
                // hidden commands are left out of the listing.
                Command command = ((CommandFactory) factory).createCommand(((String) commandNames.elementAt(i)));
                if (!command.isHidden()) {
                    buffer.append(Utils.formatDescription(command.getName(),command.getDescription()));
                    buffer.append("\n");
                }

                ++i;
            }

            buffer.append("\n");
            // The tool name is substituted into the closing hint text.
            buffer.append(_resources.getString("helpHelpCommand", new String[]{BaseJTContext.getToolName()}));
            println(buffer.toString());
        } else {
            factory = CommandFactory.instance();
            if (((CommandFactory) factory).hasCommand(_commandProp)) {
                Command command = ((CommandFactory) factory).createCommand(_commandProp);
                buffer.append("\n");
                buffer.append(Utils.formatDescription(command.getName(),command.getDescription()));
                buffer.append("\n\n");
                buffer.append(Utils.formatUsage(command.getName(),command.getUsage()));
                println(buffer.toString());
            } else {
                throw new UsageException(_resources.getString("invalidCommandMsg", new String[]{_commandProp}), this);
            }
        }

    }



    public void setArgs(String[] args) throws Exception {
        // Only args[0] is read and any further arguments are ignored; an empty array leaves the
        // full listing. A leading dash makes the argument an unknown option rather than a command
        // name.
        if (args.length > 0) {
            String arg = args[0];
            if (arg.startsWith("-")) {
                throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
            }

            // Lower-cased before storing, so hasCommand sees the name in lower case however it was
            // typed.
            setCommand(arg.toLowerCase());
        }

    }

    public void setCommand(String command) {
        _commandProp = command;
    }

    public boolean supportsLocalExecution() {
        return true;
    }
}
