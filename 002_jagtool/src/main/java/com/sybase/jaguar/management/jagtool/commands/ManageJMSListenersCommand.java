package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;

import SessionManager.SessionOperations;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JMSEntityIdentifier;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

/**
 * Adds or removes the specified listener from the specified entity.
 * 
 * An entity is a JMS destination such as a message queue. A listener may be
 * a component or an IOR.
 * 
 */

public class ManageJMSListenersCommand extends BaseCommand
{
    /**
     * Name of the action property.
     */
    public static final String  ADD_PROP               = "add";           //$NON-NLS-1$

    /**
     * Name of the action property.
     */
    public static final String  REMOVE_PROP            = "remove";        //$NON-NLS-1$

    /**
     * Name of the entity property.
     */
    public static final String  ENTITY_PROP            = "entity";        //$NON-NLS-1$

    /**
     * Name of the listener property.
     */
    public static final String  LISTENER_PROP          = "listener";      //$NON-NLS-1$

    /**
     * The identifier type for remote object references (IOR).
     */
    public static final String  IOR_TYPE               = "IOR";           //$NON-NLS-1$

    /**
     * The listener entity types shown in the usage message.
     */
    public static final String[] LISTENER_VALID_ENTITY_TYPES    = {"Component"};    //$NON-NLS-1$

    /**
     * The destination entity types shown in the usage message.
     */
    public static final String[] DESTINATION_VALID_ENTITY_TYPES = {"MessageQueue"}; //$NON-NLS-1$

    /**
     * A resource manager for retrieving localized strings.
     */
    private static JTResourceManager     _resources               = new JTResourceManager(
                                                                                AddListenerCommand.class);

    /**
     * The operation to perform.
     */
    private String              _action;

    /**
     * The listener identifier.
     */
    private EntityIdentifier    _listener;

    /**
     * The entity identifier.
     */
    private EntityIdentifier    _entity;

    /**
     * The IOR string. Only valid if the listener identifier type is IOR.
     */
    private String              _ior;

    /**
     * Used to verify that the listener argument is an identifier of the
     * IOR type, i.e. an IOR string.
     */
    private static class IORIdentifier extends EntityIdentifier
    {
        private final ManageJMSListenersCommand command;

        /**
         * Succeeds only when the string parses as an identifier of the single type given.
         */
        public IORIdentifier(ManageJMSListenersCommand command, String entity, String type)
                throws EntityIdentifierException
        {
            super(entity, new String[] {type});
            this.command = command;
        }
    }

    /**
     * Returns the operation to perform on a listener.
     * 
     * @return An ADD_PROP or REMOVE_PROP value.
     */
    public String getAction()
    {
        return _action;
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getDescription()
     */
    public String getDescription()
    {
        // Strings come from the resources of AddListenerCommand, the class given to the resource
        // manager.
        return _resources.getString("jmsManageListenersDesc"); //$NON-NLS-1$
    }

    /**
     * Returns the entity identifier to register listener with.
     */
    public EntityIdentifier getEntity()
    {
        return _entity;
    }

    /**
     * Returns the listener identifier to use.
     */
    public EntityIdentifier getListener()
    {
        return _listener;
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getName()
     */
    public String getName()
    {
        return _resources.getString("jmsManageListenersName"); //$NON-NLS-1$
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getUsage()
     */
    public String getUsage()
    {
        //
        // Format the list of allowed destination and listener entity types
        // for display in the usage string.
        //
        String destTypes = Utils.formatEntityTypeList(DESTINATION_VALID_ENTITY_TYPES);
        String listenerTypes = Utils.formatEntityTypeList(LISTENER_VALID_ENTITY_TYPES);

        return _resources.getString("jmsManageListenersUsage", new String[] //$NON-NLS-1$
        {listenerTypes, destTypes});
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#run()
     */
    public void run() throws Exception
    {
        //
        // Verify that the correct context exists to run the command in.
        //
        verifyContext();
        JTContext jtcontext = (JTContext)getBaseJTContext();
    

        //
        // Get a handle to the MessageService for later use.
        //
        MessageServiceOperations ms = 
             MessageServiceHelper.narrow(
                     ((SessionOperations)jtcontext.getSession()).
                      create("CtsComponents/MessageService")); //$NON-NLS-1$
       

        //
        // Listeners are managed through the message service rather than
        // through the repository.
        //
        if(!Utils.isMessageServiceConfigured(jtcontext))
        {
            throw new JTException(_resources.getString("msgServiceNotConf")); //$NON-NLS-1$
        }

        //
        // Use the IOR string if the listener was given as an IOR, otherwise
        // use the listener name.
        //
        String listenerValue;
        // _ior is set only when the listener was accepted as an IOR. In the code below, any action
        // other than ADD_PROP removes the listener.
        if (_listener.getType().equals(IOR_TYPE))
        {
            listenerValue = _ior;
        }
        else
        {
            listenerValue = _listener.getName();
        }

        //
        // Perform the appropriate operation.
        //
        if (getAction().equals(ADD_PROP)) 
        {
            //
            // Add the listener.
            //
            ms.addListener(_entity.getName(), listenerValue);
        }
        else
        {
            //
            // Remove the listener.
            //
            ms.removeListener(_entity.getName(), listenerValue);
        }
    }

    /**
     * Sets the operation to perform on a listener.
     * 
     * @param action
     *            The operation to perform.
     */
    public void setAction(String action) throws UsageException
    {
        // The action is stored unchecked; run() treats every value other than ADD_PROP as remove.
        _action = action;
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#setArgs(String[])
     */
    public void setArgs(String[] args) throws UsageException
    {
        //
        // Verify that exactly three arguments were specified.
        //
        if (args.length != 3) 
        {
            // The order is fixed: action flag, listener, entity.
            throw new UsageException(this);
        }

        //
        // Determine the set action.
        //
        if (args[0].equalsIgnoreCase("-" + ADD_PROP)) //$NON-NLS-1$
        {
            // Flags match in any case, e.g. "-ADD". An unrecognized flag leaves the action unset
            // and is rejected only after the listener and entity are parsed.
            setAction(ADD_PROP);
        }
        else if (args[0].equalsIgnoreCase("-" + REMOVE_PROP)) //$NON-NLS-1$
        {
            setAction(REMOVE_PROP);
        }

        try 
        {
            setListener(args[1]);
            setEntity(args[2]);
        }
        catch (ArrayIndexOutOfBoundsException e) 
        {
            throw new UsageException(this);
        }

        // This check is what rejects an unrecognized action flag.
        if (getAction() == null || getListener() == null || getEntity() == null) 
        {
            throw new UsageException(this);
        }
    }

    /**
     * Sets the application entity to register with.
     * 
     * @param entity
     *            Value of the entity property.
     * 
     * @exception UsageException
     *                Thrown if the argument is specified in the wrong format.
     */
    public void setEntity(String entity) throws UsageException
    {
        try 
        {
            // Only the entity's name is used later, as the destination passed to the message
            // service.
            _entity = new JMSEntityIdentifier(entity);
        }
        catch (EntityIdentifierException e) 
        {
            Utils.formatInvalidValueMsg(ENTITY_PROP, entity);
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, entity), this);
        }
    }

    /**
     * Sets the listener.
     * 
     * @param listener
     *            The listener for applications.
     * 
     * @throws UsageException
     *             Thrown if the argument is specified in the wrong format.
     */
    public void setListener(String listener) throws UsageException
    {
        //
        // First try the listener as a regular entity identifier.
        //
        try 
        {
            // The regular identifier is tried first, so a string accepted by both forms is treated
            // as an entity, not an IOR.
            _listener = new EntityIdentifier(listener);
        }
        catch (EntityIdentifierException e1) 
        {
            //
            // Check if the listener was specified by IOR.
            //
            try 
            {
                _listener = new IORIdentifier(this, listener, IOR_TYPE);
                // The raw string is kept only after the IOR identifier is accepted.
                _ior = listener;
            }
            catch (EntityIdentifierException e2) 
            {
                String msg = Utils.formatInvalidValueMsg(LISTENER_PROP, listener);
                // Reached only when the listener fits neither form.
                throw new UsageException(msg, this);
            }
        }
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#supportsLocalExecution()
     */
    public boolean supportsLocalExecution()
    {
        // Not offered locally; run() needs the server session for the message service.
        return false;
    }
}
