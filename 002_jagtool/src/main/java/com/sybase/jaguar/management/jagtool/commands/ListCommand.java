package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.Repository;
import com.sybase.jaguar.system.RepositoryOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists all entities of the specified type in the server's repository, or just
 * the entity if it is specified.
 * 
 */
public class ListCommand extends BaseCommand
{
    /**
     * Name of the type property.
     */
    public static final String TYPE_PROP   = "type"; //$NON-NLS-1$

    /**
     * Name of the entity property.
     */
    public static final String ENTITY_PROP = "entity"; //$NON-NLS-1$

    /**
     * A resource manager for retrieving localized strings.
     */
    private static JTResourceManager _resources = new JTResourceManager(ListCommand.class);

    /**
     * The entity type on which this command operates.
     */
    private String       _typeProp;

    /**
     * The entity name on which this command operates.
     */
    private EntityIdentifier _entity;

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getDescription()
     */
    public String getDescription()
    {
        return _resources.getString("listDesc"); //$NON-NLS-1$
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getName()
     */
    public String getName()
    {
        return _resources.getString("listName"); //$NON-NLS-1$
    }
    /**
     * Splits the listener names of the input array into name pairs like so:
     * 
     * if it contains no '_' (underscores): elements<br>
     * [0] = ""<br>
     * [1] = string<br>
     * if it contains one '_': elements<br>
     * [0] = server name<br>
     * [1] = listener name<br>
     * <br>
     * otherwise, using the server name stored with the listener:<br>
     * [0] = server name<br>
     * [1] = listener name<br>
     * 
     * @param stringList a array of strings representing listener names
     * @return a array of name pairs
     */    
    public String[][] getServerAndListenerNames(String [][] stringList, Repository repository) throws Exception
    {
        //
        // Hack alert!
        // we have to do some munging here so that if there are any _
        // (underscores) that get cleaned up appropriately.
        //

        String tempStr;
        ArrayList loc = new ArrayList();
        String[][] returnString = new String[stringList.length][2];

        for (int i = 0; i < stringList.length; i++)
        {
            tempStr = stringList[i][2];

            int underscoreCount = 0;
            // Positions are collected afresh for every name.
            loc.clear();
            for (int j = 0; j < tempStr.length(); j++)
            {
                if (tempStr.charAt(j) == '_')
                {
                    underscoreCount++;
                    loc.add(new Integer(j));
                }
            }
            if (underscoreCount == 0)
            {
                returnString[i][0] = "";
                returnString[i][1] = tempStr;
            }

            else if (underscoreCount == 1)
            {
                // The name is split at its only underscore; "_http" gives an empty server part, so
                // it is later printed as unassociated.
                returnString[i][0] = tempStr.substring(0,tempStr.indexOf("_"));
                returnString[i][1] = tempStr.substring(tempStr.indexOf("_")+1);
            }
            else
            {
                // need to realign listener names to server names.
                // use the server name stored with the listener; if the listener name does not start with it, use the whole name.
                String serverName = Utils.toJavaProps(((RepositoryOperations) repository).lookup("Listener", tempStr)).getProperty("com.sybase.jaguar.listener.servername", ""); //$NON-NLS-1$ //$NON-NLS-2$
                // The repository lookup happens only for names with two or more underscores.
                // indexOf == 0 is a prefix test. The length check keeps a listener with no stored
                // server name out of this branch.
                if ((tempStr.indexOf(serverName) == 0) && (serverName.length() > 0))
                {
                    returnString[i][0] = serverName;
                    // Skips the server name plus the one separator after it, e.g. "my_srv_http"
                    // with "my_srv" leaves "http".
                    returnString[i][1] = tempStr.substring(serverName.length() + 1);

                }
                else
                {
                    returnString[i][0] = "";
                    returnString[i][1] = tempStr;
                }
            }

        }
        return returnString;
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#getUsage()
     */
    public String getUsage()
    {
        return _resources.getString("listUsage"); //$NON-NLS-1$
    }

    /**
     * Prints the listeners sorted by server name, those associated with a
     * server first, then the unassociated ones.
     * @param stringList
     */
    public void printOutListenerInfo(String [][] stringList, Repository repository) throws Exception
    {
        ServerListenerCombo [] listenerList;
        String [][] listenerNameIndex = getServerAndListenerNames(stringList, repository);
        
        listenerList = new ServerListenerCombo[listenerNameIndex.length];
        
        for (int i = 0; i < listenerNameIndex.length;i++)
        {
           // Arrays.sort on objects is stable, so listeners of the same server keep their
           // repository order.
           listenerList[i] = new ServerListenerCombo(listenerNameIndex[i][0],
                                                     listenerNameIndex[i][1]);
        }
        // sort by server name
        Arrays.sort(listenerList,new ServerListenerComparator());
        
        // finally print them out
        for (int i = 0; i < listenerList.length; i++)
        {
           // Empty server names sort first. Associated listeners are printed in this first pass
           // and unassociated ones in a second pass, which puts them last.
           if (listenerList[i].serverName.length() != 0)
               println("Listener " + listenerList[i].serverName + "/" + listenerList[i].listenerName);
        }
    
        for (int i = 0; i < listenerList.length; i++)
        {
           if (listenerList[i].serverName.length() == 0)
               println(_resources.getString("unassociatedListenerMsg", new String[] {listenerList[i].listenerName})); //$NON-NLS-1$
        }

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
        BaseJTContext context = getBaseJTContext();

        //
        // Get the repository for easy access.
        //
        Repository repository = context.getRepository();

        //
        // Verify that the entity and type arguments are valid.
        //
        if (_entity != null)
        {
            // Existence is checked only when an entity was given. A type alone is passed to the
            // repository unchecked.
            Utils.checkEntityExists(this, context, _entity);
        }

        //
        // We need at least type => -type or entity specified
        //
        if (_typeProp == null && _entity == null)
       {
           // Catches run() being called without setArgs(); setArgs() itself always sets at least
           // one of the two.
           throw new UsageException(this);
       }

        //
        // If type is specified but not a particular entity, then
        // find the applicable entities of that type and print them out.
        //
       if (_typeProp != null && _entity == null)
        {
           // Column 1 of each row is never printed; only columns 0, 2 and 3 are.
           String[][] entityList = ((RepositoryOperations) repository).items(_typeProp, "");
           //
           // Hack alert!
           // if this is a listener then we have to do some goofy processing
           // here so that we can actually show the Server DNA properly.
           //
           if (!_typeProp.equals("Listener")) //$NON-NLS-1$
           {
               for (int i = 0; i < entityList.length; i++)
               {
                   println(entityList[i][0] + " " + entityList[i][2] + " " + entityList[i][3]);   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
               }
               return;
           }
           // No return is needed here; the other branches are else-ifs, so the method ends after
           // this call.
           printOutListenerInfo(entityList,repository);
        } 

       else if (_typeProp == null && _entity != null)
       {
           // If only a particular entity is specified then find the entity and print it out.
           String[][] entityList;
           entityList = ((RepositoryOperations) repository).items(_entity.getType(), _entity.getRepositoryName());
           for (int i = 0; i < entityList.length; i++)
             {
               println(entityList[i][0] + " " + entityList[i][2] + " " + entityList[i][3]);   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
             }
           return;
       }
       
       else if (_typeProp != null && _entity != null)
       {
           // If both entity and type is specified, print out what we can find as long as they jive.
           String[][] entityList;
           entityList = ((RepositoryOperations) repository).items(_entity.getType(), _entity.getRepositoryName());
           for (int i = 0; i < entityList.length; i++)
             {
               // When both are given, rows are kept only if column 0 matches the type, ignoring
               // case.
               if (entityList[i][0].equalsIgnoreCase(_typeProp))
               {
                   println(entityList[i][0] + " " + entityList[i][2] + " " + entityList[i][3]);   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                   
               }
             }
           return;
           
       }
    }

    /**
     * @see com.sybase.jaguar.management.jagtool.Command#setArgs(String[]
     *      args)
     */
    public void setArgs(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            throw new UsageException(this);
        }
        else if (args.length == 1)
        {
            // A single argument containing ':' is an entity; anything else is a type.
            if (args[0].indexOf(":") != -1)                     //$NON-NLS-1$
            {
                // This is entity selector
                setEntity(args[0]);
            }
            else
            {
                // This is type selector
                setType(args[0]);
            }
        }
        else if (args.length == 2)
        {
            // type selector followed by entity selector
            setType(args[0]);
            // The second argument always goes through setEntity, so a malformed one is reported as
            // an invalid entity.
            setEntity(args[1]);
        }
        else
        {
            //
            // Invalid argument count.
            //
            throw new UsageException(this);
        }
    }

    /**
     * Sets the entity to be run on.
     * 
     * @param entity
     *            Value of the entity property.
     * 
     * @exception com.sybase.jaguar.management.jagtool.UsageException
     *                Thrown if the argument is specified in the wrong format.
     */
    public void setEntity(String entity) throws Exception
    {
        try
        {
            _entity = new EntityIdentifier(entity);
        }
        catch (EntityIdentifierException e)
        {
            throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, entity), this);
        }

    }

    /**
     * Sets the entity type to be run on.
     * 
     * @param type
     *            Value of the entity type property.
     */
    public void setType(String type) throws Exception
    {
        // The type is stored without validation.
        _typeProp = type;
    }
    

    /*
     * (non-Javadoc)
     * 
     * @see com.sybase.jaguar.management.jagtool.Command#supportsLocalExecution()
     */
    public boolean supportsLocalExecution()
    {
        return true;
    }
    class ServerListenerCombo
    {
       public String serverName    = "";
       public String listenerName  = "";
       public ServerListenerCombo(String server, String listener)
       {
          serverName = server;
          listenerName = listener;
       }
    }
    
    class ServerListenerComparator implements Comparator
    {
       public int compare(Object first, Object second)
       {
          ServerListenerCombo arg1 = (ServerListenerCombo)first;
          ServerListenerCombo arg2 = (ServerListenerCombo)second;
          // Only server names are compared, case-sensitively. A null server name would throw
          // NullPointerException.
          return arg1.serverName.compareTo(arg2.serverName);
       }
    }
}
