package com.sybase.jdbc2.jdbc;

/**
 * Stand-in for the database vendor's JDBC 2 driver (its data source), which no registry serves.
 * JCM's set-up code for this driver configures one through these setters; the stand-in keeps the
 * settings and connects nowhere.
 */
public class SybDataSource
{
    private String _networkProtocol;
    private String _serverName;
    private int _portNumber;
    private String _resourceManagerName;
    private String _user;
    private String _password;
    private String _dataSourceName;

    public void setNetworkProtocol(String networkProtocol) { _networkProtocol = networkProtocol; }
    public void setServerName(String serverName) { _serverName = serverName; }
    public void setPortNumber(int portNumber) { _portNumber = portNumber; }
    public void setResourceManagerName(String name) { _resourceManagerName = name; }
    public void setUser(String user) { _user = user; }
    public void setPassword(String password) { _password = password; }
    public void setDataSourceName(String name) { _dataSourceName = name; }
}
