/*
 * Holds a mail resource's user name, sender address and mail host exactly as the constructor
 * receives them. Nothing checks, defaults or changes them later.
 */
package com.sybase.jaguar.management.j2ee;

/**
 * The mail settings of a mail resource reference.
 */
public class MailConfiguration
{
    private String _username;
    private String _mailFrom;
    private String _mailHost;

    public MailConfiguration(String username, String mailFrom, String mailHost)
    {
        _username = username;
        _mailFrom = mailFrom;
        _mailHost = mailHost;
    }

    public String getUsername() { return _username; }
    public String getMailFrom() { return _mailFrom; }
    public String getMailHost() { return _mailHost; }
}
