/*
 * Jagtool command that attaches a named listener to a message destination on the connected server.
 * Options arrive through setArgs or the three setters. Then run verifies the context, creates the
 * MessageService component through the session, checks that both the destination and the listener
 * name are set, and calls addListener with them.
 */
package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;

import SessionManager.SessionOperations;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;

/**
 * Jagtool command for attaching listeners to MessageService destinations
 *
 */
public class AddListenerCommand extends BaseCommand {
public static final String  LISTENERNAME_PROP  = "listenername";
public static final String DESTINATION_PROP = "destination";
public static final String DESTINATIONTYPE_PROP = "desttype";

private static JTResourceManager _resources = new JTResourceManager(AddListenerCommand.class);
private EntityIdentifier _entity;
private String _listName;
private String _destName;
private String _destType;

//////////////////////////////////////////////////////
//                   Constructors
//////////////////////////////////////////////////////

/**
 * Constructor for AddListenerCommand.
 */
public AddListenerCommand() {
    super();
    // Default used when no -desttype flag or setDestType call supplies a type.
    _destType = "queue";    
}


//////////////////////////////////////////////////////
//                   Public Methods
//////////////////////////////////////////////////////

public String getDescription() {
    return _resources.getString("addlistenerdesc");
}

public String getName() {
    return _resources.getString("addlistenername");
}


public String getUsage() {
    return _resources.getString("addlistenerusage");
}
public boolean isHidden() {
	return true;
}

public void run() throws Exception {
    verifyContext();
    // The context must be a JTContext that holds a session; any other type makes this cast throw
    // ClassCastException.
    SessionOperations sessionOps = (SessionOperations) ((JTContext) getBaseJTContext()).getSession();
	MessageServiceOperations msops 
	  = MessageServiceHelper.narrow(sessionOps.create("CtsComponents/MessageService"));
	// The component is created before this check, so a missing name still costs one create call on
	// the session before the exception is thrown.
	if (_destName == null || _listName == null) {
		throw new Exception(_resources.getString("addlistenerDestNameListenerNameNotSpecified"));
	}
	msops.addListener(_destName, _listName);
    return;
}

public void setArgs(String args[]) throws Exception {
    // Flags match without regard to case, and each flag consumes the argument after it, so
    // {"-Destination", "q1", "-listenername", "L1"} sets destination q1 and listener L1. A
    // repeated flag keeps its last value.
    for (int i = 0; i < args.length; i++) {
        // Each token reached here must be a flag; a stray value or an unknown word falls to the
        // final branch and raises UsageException.
        String currentTok = args[i];
        // see if its a flag
        if (currentTok.equalsIgnoreCase("-" + LISTENERNAME_PROP)) {
            try {
                // A flag in the last position has no value, so args[i + 1] throws, and the catch
                // turns that into a usage error.
                String listenerName = args[i + 1];
                // Skips the value, so the loop resumes at the next flag.
                i++;
                setListName(listenerName);
            } catch (ArrayIndexOutOfBoundsException a) {
                throw new UsageException(this);
            }
        } else if (currentTok.equalsIgnoreCase("-" + DESTINATION_PROP)) {
            try {
                String destName = args[i + 1];
                i++;
                setDestName(destName);
            } catch (ArrayIndexOutOfBoundsException a) {
                throw new UsageException(this);
            }
        } else if (currentTok.equalsIgnoreCase("-" + DESTINATIONTYPE_PROP)) {
            try {
                String destType = args[i + 1];
                i++;
                setDestType(destType);
            } catch (ArrayIndexOutOfBoundsException a) {
                throw new UsageException(this);
            }
        } else {
            // did not see a name flag
            throw new UsageException(this);
        }
    }
}
public boolean supportsLocalExecution() {
    return false;
}


public void 	setDestName(String destName) throws Exception {
	_destName = destName;
}

public void 	setDestType(String destType) throws Exception {
	_destType = destType;
}


public void 	setListName(String listName) throws Exception {
	_listName = listName;
}

}
