/*
 * Builds the connection context that the other tasks share: a remote JTContext when no local
 * server is named, otherwise a LocalJTContext for that server after confirming that the server
 * exists. The host, port, user and password attributes override the context's values only when
 * they are given, and then initialize opens the context. The context is published through
 * setSharedContext only after initialize succeeds. The success message reports either the host,
 * port and user or the local server name.
 */
package com.sybase.jaguar.management.jagtool.ant;

import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.LocalJTContext;

import org.apache.tools.ant.BuildException;

/**
 * Task to establish a connection to a server, or to use a local server.
 */
public class ConnectTask extends JagTask
{
    public static final String HOST_PROP    = "host";
    public static final String PORT_PROP    = "port";
    public static final String USER_PROP    = "user";
    public static final String PASSWORD_PROP = "password";

    private static JTResourceManager _resources =
        new JTResourceManager(ConnectTask.class);

    private String  _hostProp;
    private String  _portProp;
    private String  _userProp;
    private String  _passwordProp;
    private String  _serverName;

    public void execute() throws BuildException
    {
        BaseJTContext tempContext = null;

        // A null server name, which is the state when the localServer attribute is absent, selects
        // the remote context.
        if (_serverName == null)
        {
            tempContext = new JTContext();
        }
        else
        {
            try
            {
                tempContext = new LocalJTContext(_serverName);
            }
            catch (ClassNotFoundException e)
            {
                // The ClassNotFoundException's own detail is dropped; only the localized message
                // reaches the build.
                throw new BuildException(_resources.getString(
                    "noRepositoryImpl"));
            }

            if (!((LocalJTContext) tempContext).serverExists())
            {
                throw new BuildException(_resources.getString(
                     "noSuchServerMsg", new String[]
                         {
                            _serverName
                         }));
            }
        }

        // Each override applies to either kind of context, including a local one, and attributes
        // that are not set keep the context's own defaults.
        if (_hostProp != null)
        {
            tempContext.setHostName(_hostProp);
        }

        if (_portProp != null)
        {
            tempContext.setPort(_portProp);
        }

        if (_userProp != null)
        {
            tempContext.setUserName(_userProp);
        }

        if (_passwordProp != null)
        {
            tempContext.setPassword(_passwordProp);
        }

        try
        {
            tempContext.initialize();
        }
        catch (Exception e)
        {
            // Host and port are read back from the context, so when no attribute was given the
            // message shows the context's default values.
            throw new BuildException(
                        _resources.getString("connectFailMsg", 
                                             new String[]
                                             {
                                                tempContext.getHostName(),
                                                tempContext.getPort()
                                             }),
                        e);
        }

        // This is reached only after a successful initialize, so a failed attempt never publishes
        // this call's context to later tasks.
        setSharedContext(tempContext);

        if (_serverName == null)
        {
            log(_resources.getString("connectSuccessMsg",
                                     new String[]
                                     {
                                        tempContext.getHostName(),
                                        tempContext.getPort(),
                                        tempContext.getUserName()
                                     }));
        }
        else
        {
            log(_resources.getString(
                    "usingSuccessMsg", new String[]
                    {
                        _serverName
                    }));
        }
    }

    public void setHost(String hostName) throws Exception
    {
        _hostProp = hostName;

    } // setHost

    public void setLocalServer(String serverName) throws Exception
    {
        _serverName = serverName;

    } // setLocalServer

    public void setPassword(String password) throws Exception
    {
        _passwordProp = password;

    } // setPassword

    public void setPort(String port) throws Exception
    {
        _portProp = port;

    } // setPort

    public void setUser(String userName) throws Exception
    {
        _userProp = userName;

    } // setUser
}
