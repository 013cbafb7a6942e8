package com.sun.enterprise.deployment;

/**
 * Stand-in for the J2EE 1.2 reference implementation's deployment model, which no registry serves:
 * the sender a mail session resource reference sends as.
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
}
