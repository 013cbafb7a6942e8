/*
 * Sets the value of one named resource reference on an application client, component or web
 * application entity, then saves the repository. setArgs must run first to fill the entity,
 * reference name and value fields. run checks those fields, the entity type and that the entity
 * exists. It then opens a JRepository, finds the reference with the matching name in the entity's
 * list, sets its value, writes the whole list back to the entity and saves.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.JApplicationClient;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JWebApplication;
import com.sybase.jaguar.management.j2ee.ResourceReferenceDescriptor;
import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;

import java.util.Enumeration;
import java.util.Vector;

public class ResourceRefCommand extends BaseCommand
{
      // =========================================================
      // jagtool command arguments and options
      // =========================================================

    public static final String ENTITY_PROP = "entity";
    /**
     * These names appear only in missing-value and invalid-value messages; setArgs matches the
     * options by the literal strings "-refname" and "-value".
     */
    public static final String REFNAME_PROP = "refname";
    public static final String VALUE_PROP = "value";

    /**
     * Fills the first placeholder of the resrefNoSuchRef message when no reference matches the
     * requested name.
     */
    public static final String RESREF_TYPE = "ResourceRef";

    /**
     * Checked in run through Utils.checkEntityType and listed in the usage text; the instanceof
     * chains in run dispatch over the same three kinds.
     */
    public static final String[] VALID_ENTITY_TYPES =
        { "ApplicationClient", "Component", "WebApplication" };

      // =========================================================
      // Resources
      // =========================================================

    private static JTResourceManager _resources =
        new JTResourceManager(com.sybase.jaguar.management.
                              jagtool.commands.ResourceRefCommand.
                              class);


      // =========================================================
      // Command Properties
      // =========================================================

        // Required properties:

    private EntityIdentifier _entity;
    /**
     * Both stay null until setArgs sees their option, and run turns a null into a usage error.
     */
    private String _refNameProp;
    private String _valueProp;


public ResourceRefCommand()
{
    super();
}

public String getDescription()
{
    return _resources.getString("resrefDesc");
}

public String getName()
{
    return _resources.getString("resrefName");
}

public String getUsage()
{
    String validTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);

    return _resources.getString("resrefUsage", new String[] {validTypes});
}

/**
 * Local execution works because run builds a local JRepository when the context is not a
 * JTContext.
 */
public boolean supportsLocalExecution()
{
    return true;
}

/**
 * Execute the 'resrefcmd' command.
 */
public void run()
    throws Exception
{
    verifyContext();

    BaseJTContext ctxt = getBaseJTContext();

    Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
    Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);

    Utils.checkEntityExists(this, ctxt, _entity);

    // These checks come after the entity existence check, so a missing entity is reported before a
    // missing option.
    if (_refNameProp == null) {
        throw new UsageException(Utils.formatMissingValueMsg(REFNAME_PROP), this);
    }

    if (_valueProp == null) {
        throw new UsageException(Utils.formatMissingValueMsg(VALUE_PROP), this);
    }

    JRepository rep;
    // A JTContext is the connected case, so its user, password, host and port build a remote
    // repository; any other context uses the local constructor.
    if (ctxt instanceof JTContext) {
        rep = new JRepository(ctxt.getUserName(), ctxt.getPassword(),
                              ctxt.getHostName(), ctxt.getPort());
    } else {
        // local repository
        rep = new com.sybase.jaguar.management.JRepository(2);
    }

    // The same entity object both supplies the reference list and later receives it back, so its
    // concrete class is tested in the same order both times.
    JEntity j = _entity.getEntity(rep);
    Vector v = null;
    if (j instanceof JApplicationClient) {
        v = ((JApplicationClient) j).getResourceRefs();
    } else if (j instanceof JComponent) {
        v = ((JComponent) j).getResourceRefs();
    } else if (j instanceof JWebApplication) {
        v = ((JWebApplication) j).getResourceRefs();
    }

    // Find the descriptor
    ResourceReferenceDescriptor d = null;
    // d is reset to null on each miss, so after the loop it is non-null only when a break
    // occurred; with duplicate names the first match wins, e.g. names "jdbc/A","jdbc/B" and
    // refname "jdbc/B" select the second.
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
        d = (ResourceReferenceDescriptor) e.nextElement();
        if (d.getName().equals(_refNameProp)) break;
        d = null;
    }

    if (d == null) {
        throw new JTException(_resources.getString("resrefNoSuchRef",
                                  new String[] {
                                  RESREF_TYPE, _refNameProp}),
                              this);
    }

    // store the value with the descriptor
    d.setValue(_valueProp);

    // write the descriptor back to the repository
    if (j instanceof JApplicationClient) {
        ((JApplicationClient) j).setResourceRefs(v);
    } else if (j instanceof JComponent) {
        ((JComponent) j).setResourceRefs(v);
    } else if (j instanceof JWebApplication) {
        ((JWebApplication) j).setResourceRefs(v);
    }

    // Saving comes after the list is set back on the entity, so the new value is part of what is
    // saved.
    rep.save();

    println(_resources.getString("resrefSuccessMsg", new String[] {_refNameProp, _valueProp}));
}

/**
 * Parses and assigns the
 * jagtool command arguments. The following command arguments are required:
 * <ul>
 *   <li>entity - the entity that holds the resource reference
 *   <li>-refname - the name of the resource reference
 *   <li>-value - the value to set
 * </ul>
 *
 * @param args the args to the jagtool command
 */
public void setArgs(String[] args)
    throws Exception
{
    // Options may come in any order and match case-insensitively; a later bare argument replaces
    // an earlier entity. An option at the end, as in {"Component:p/c","-value"}, advances i to 2,
    // and the out-of-bounds read becomes a usage error. Empty args pass here, and run then reports
    // the missing entity.
    for (int i = 0; i < args.length; ++i) {
        String arg = args[i];
        if (arg.equalsIgnoreCase("-refname")) {
            try {
                setRefName(args[++i]);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw new UsageException(this);
            }
        } else if (arg.equalsIgnoreCase("-value")) {
            try {
                setValue(args[++i]);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw new UsageException(this);
            }
        } else if (arg.startsWith("-")) {
            throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
        } else {
            setEntity(arg);
        }
    }
}

/**
 * Sets the <code>entity</code> property.  This property is used
 * to specify the entity. It is required.
 */
public void setEntity(String s) throws Exception
{
    try {
        _entity = new EntityIdentifier(s);
    }
    catch (EntityIdentifierException e) {
        throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP, s),
                                 this);
    }
}

/**
 * Stored without validation, so any string, including an empty one, is accepted as the name to
 * look up.
 */
public void setRefName(String s) throws Exception
{
    _refNameProp = s;
}

/**
 * Stored as given; run copies it into the matching descriptor unchanged.
 */
public void setValue(String s) throws Exception
{
    _valueProp = s;
}
}
