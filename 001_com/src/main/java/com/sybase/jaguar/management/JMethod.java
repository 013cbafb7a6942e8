/*
 * Maps a method entity's tx_type to its J2EE name and creates parameters one name level below the
 * method.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.config.DuplicateElementException;
import com.sybase.jaguar.util.JException;

import java.util.Properties;
import java.util.Vector;

/**
 * A method "<package>/<component>/<method>" (the repository keeps it in its component's
 * methods property).
 */
public class JMethod extends JEntity
{
    /**
     * Pairs of a repository tx_type value followed by its J2EE name; the lookup below steps by
     * two.
     */
    private static final String[] TX = { "mandatory", "Mandatory", "never", "Never",
        "not_supported", "NotSupported", "requires", "Required", "requires_new", "RequiresNew",
        "supports", "Supports" };

    JMethod(String name, JRepository repository, Properties props)
    {
        super("Method", name, repository, props);
    }

    public Vector getJ2EERoles()
    {
        return roles();
    }

    /**
     * The J2EE name ("Required", ...) of the method's tx_type, "" when it has none.
     */
    public String getJ2EEContainerTransactionType()
    {
        // For tx_type "requires_new" the match is at index 8, so index 9, "RequiresNew", is
        // returned; a missing or unlisted value never matches and falls through to "".
        for (int i = 0; i < TX.length; i += 2)
            if (TX[i].equals(get("tx_type"))) return TX[i + 1];
        return "";
    }

    public void setHasResults(String value) { set("has_results", value); }
    public void setNumParameters(String value) { set("num_parameters", value); }
    public void setReturnType(String value) { set("return_type", value); }

    public JParameter createParameter(String name) throws DuplicateElementException, JException
    {
        // Method "p/c/m" with name "x" gives parameter "p/c/m/x".
        JParameter p = new JParameter(_name + "/" + name, _repository, new Properties());
        // Throws DuplicateElementException when that name is cached or stored; otherwise the
        // parameter is marked changed and written by the repository's next save.
        _repository.create(p);
        return p;
    }
}
