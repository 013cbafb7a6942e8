/*
 * Edits a role entity: its owner sits under "roleowner", and each of the six name lists sits under
 * one property key that its getter, adder and remover share, through the inherited names, addName
 * and removeName helpers.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A role: its owner and its comma lists of authorized and excluded users, groups and digital IDs.
 */
public class JRole extends JEntity
{
    /**
     * Registers the role at once; the repository checks roles against its listed names, so a role
     * already listed or cached throws DuplicateElementException.
     */
    public JRole(String name, JRepository repository) throws DuplicateElementException, JException
    {
        super("Role", name, repository, new Properties());
        repository.create(this);
    }

    /**
     * Wraps properties already read, for the repository's make; registers nothing.
     */
    JRole(String name, JRepository repository, Properties props)
    {
        super("Role", name, repository, props);
    }

    public String getOwner() { return get("roleowner"); }
    public void setOwner(String owner) { set("roleowner", owner); }

    /**
     * Each list property is passed to names by key, so for example the authorized users come from
     * "authorizedusers".
     */
    public Enumeration getAuthorizedUserNames() { return names("authorizedusers"); }
    public Enumeration getExcludedUserNames() { return names("excludedusers"); }
    public Enumeration getAuthorizedGroupNames() { return names("authorizedgroups"); }
    public Enumeration getExcludedGroupNames() { return names("excludedgroups"); }
    public Enumeration getAuthorizedDigitalIDNames() { return names("authorizeddigitalids"); }
    public Enumeration getExcludedDigitalIDNames() { return names("excludeddigitalids"); }

    /**
     * Adds under the same key the matching getter reads, so getAuthorizedUserNames sees a name
     * added by addauthorizedUser.
     */
    public void addauthorizedUser(String name) { addName("authorizedusers", name); }
    public void addexcludedUser(String name) { addName("excludedusers", name); }
    public void addauthorizedGroup(String name) { addName("authorizedgroups", name); }
    public void addexcludedGroup(String name) { addName("excludedgroups", name); }
    public void addauthorizedDigitalID(String name) { addName("authorizeddigitalids", name); }
    public void addexcludedDigitalID(String name) { addName("excludeddigitalids", name); }

    /**
     * Removes from the same key the adder uses; removeExcludedGroup and addexcludedGroup both
     * touch "excludedgroups".
     */
    public void removeAuthorizedUser(String name) { removeName("authorizedusers", name); }
    public void removeExcludedUser(String name) { removeName("excludedusers", name); }
    public void removeAuthorizedGroup(String name) { removeName("authorizedgroups", name); }
    public void removeExcludedGroup(String name) { removeName("excludedgroups", name); }
    public void removeAuthorizedDigitalID(String name) { removeName("authorizeddigitalids", name); }
    public void removeExcludedDigitalID(String name) { removeName("excludeddigitalids", name); }
}
