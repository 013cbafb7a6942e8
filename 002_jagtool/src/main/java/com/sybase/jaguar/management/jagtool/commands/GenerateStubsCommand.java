/*
 * Turns jagtool genStubs arguments into stub-generation options and asks the server's deployment
 * service to generate client stubs for one Package or Component. setArgs, or the public setters
 * called directly, fill the private option fields and the target entity, so they must run before
 * run(). run checks the context and the entity, packs the current fields into thirteen name/value
 * properties through getOptions, and makes a single generateStubs call. The boolean result picks
 * the success or failure message, and any text that comes back in the warnings holder is printed
 * after it.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.DeploymentOperations;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.Property;

import org.omg.CORBA.StringHolder;

/**
 * <code>jagtool genStubs</code> command. Generates client stubs for the
 * specified package or component
 **/

public class GenerateStubsCommand extends BaseCommand
{
    
    /**
     * Not parsed as a "-entity" flag: the entity arrives as the first bare argument, and this name
     * is only passed to the entity-is-set check in run.
     */
    public static final String ENTITY_PROP = "entity";
    public static final String JAVASTUBS_PROP = "javastubs";
    public static final String CPPSTUBS_PROP = "cppstubs";
    public static final String JAVASTUBTYPE_PROP = "javastubtype";
    public static final String JAVASTUBPACKAGING_PROP = "javastubpkg";
    public static final String JAVASTUBJARNAME_PROP = "javastubjarname";
    public static final String JAVASTUBCODEBASE_PROP = "javastubcodebase";
    public static final String CPPSTUBCODEBASE_PROP = "cppstubcodebase";
    public static final String COMPILEJAVASTUBS_PROP = "compilejavastubs";
    /**
     * The values of these property-name constants double as command-line flags once a leading "-"
     * is added, compared ignoring case, and as the property names sent to the server.
     */
    public static final String GENERATEDEPENDENTCLASSES_PROP = 
                                            "generatedependentclasses";
    public static final String JDKVERSION_PROP = "jdkversion";
    public static final String GENSTRATEGY_PROP = "strategy";
    public static final String PSEUDOSTUBS_PROP = "pseudostubs";
    public static final String VERBOSE_PROP = "verbose";
    /**
     * These constant values are what the setters store after a case-insensitive match, so the
     * server always receives this exact spelling rather than the user's.
     */
    public static final String CORBA_STUBTYPE = "CORBA";
    public static final String JAGUAR11_STUBTYPE = "Jaguar1.1";
    public static final String EJB_STUBTYPE = "EJB";
    public static final String JDK11_VERSION = "1.1";
    public static final String JDK12_VERSION = "1.2";
    public static final String JARFILE_STUBPACKAGING = "JarFile";
    public static final String JAVAFILES_STUBPACKAGING = "JavaFiles";
    
    /**
     * Passed to the entity type check in run; only these two type names are allowed as targets.
     */
    public static final String[] VALID_ENTITY_TYPES =
    {
        "Package",
        "Component"
    };
    
    /**
     * Shared by every instance; it supplies the description, name, usage and result message
     * strings looked up by key.
     */
    private static JTResourceManager _resources =
                            new JTResourceManager(GenerateStubsCommand.class);
    
    /**
     * Stays null until setEntity succeeds; run checks that it is set before reading its type or
     * name.
     */
    private EntityIdentifier  _entity = null;
    private boolean           _javaStubs = true;
    private boolean           _cppStubs = true;
    private String            _javaStubType = CORBA_STUBTYPE;
    private String            _javaStubPackaging = JAVAFILES_STUBPACKAGING;
    /**
     * Null unless a jar name is given, and sent as the javastubjarname property value even when
     * null.
     */
    private String            _javaStubJarName = null;
    /**
     * Both default code bases keep the literal "$JAGUAR" text; this class sends it to the server
     * unexpanded.
     */
    private String            _javaStubCodeBase = "$JAGUAR/html/classes";
    private String            _cppStubCodeBase = "$JAGUAR/include";
    private boolean           _compileJavaStubs = true;
    private boolean           _generateDependentClasses = true;
    private String            _jdkVersion = JDK12_VERSION;
    /**
     * Unlike the other string options, this one keeps the caller's letter case (see setStrategy).
     */
    private String            _genStrategy = "full";
    private boolean           _pseudostubs = false;
    private boolean           _verbose = false;
    
    /** Retrieves a description of the command.
     * @return short description of the command.
     **/

    public String getDescription()
    {
        return _resources.getString("genStubsDesc");
    }
    

    /** Retrieves the name of the command.
     * @return name of the command.
     **/

    public String getName()
    {
        return _resources.getString("genStubsName");
    }
    
    
    /**
     * Snapshots the current option fields as name/value properties for generateStubs. Booleans
     * become the strings "true" or "false", and strings are copied into the properties as stored.
     * With no options set, the result is javastubs=true, cppstubs=true, javastubtype=CORBA,
     * javastubpkg=JavaFiles, javastubjarname=null, compilejavastubs=true, jdkversion=1.2,
     * verbose=false, strategy=full, pseudostubs=false and generatedependentclasses=true, plus the
     * two code bases.
     */
    private Property[] getOptions()
    {
        // The size must equal the number of slots filled below; adding an option without growing
        // it throws ArrayIndexOutOfBoundsException.
        Property[] re = new Property[13];
        String b;
    
        b = (_javaStubs) ? "true" : "false";
        re[0] = new Property(JAVASTUBS_PROP, b);
        b = (_cppStubs) ? "true" : "false";
        re[1] = new Property(CPPSTUBS_PROP, b);
        re[2] = new Property(JAVASTUBTYPE_PROP, _javaStubType);
        re[3] = new Property(JAVASTUBPACKAGING_PROP, _javaStubPackaging);
        re[4] = new Property(JAVASTUBJARNAME_PROP, _javaStubJarName);
        re[5] = new Property(JAVASTUBCODEBASE_PROP, _javaStubCodeBase);
        re[6] = new Property(CPPSTUBCODEBASE_PROP, _cppStubCodeBase);
        b = (_compileJavaStubs) ? "true" : "false";
        re[7] = new Property(COMPILEJAVASTUBS_PROP, b);
        re[8] = new Property(JDKVERSION_PROP, _jdkVersion);
        b = (_verbose) ? "true" : "false";
        re[9] = new Property(VERBOSE_PROP, b);
        re[10] = new Property(GENSTRATEGY_PROP, _genStrategy);
        b = (_pseudostubs) ? "true" : "false";
        re[11] = new Property(PSEUDOSTUBS_PROP, b);
        b = (_generateDependentClasses) ? "true" : "false";
        re[12] = new Property(GENERATEDEPENDENTCLASSES_PROP, b);
        return re;
    }
    

    /** Retrieves usage instructions for the command.
     * @return usage information for the command.
     **/

    public String getUsage()
    {
        return _resources.getString("genStubsUsage");
    }
    

    /** Executes the command
     * @exception JTException if an error occurs.
     **/

    public void run() throws Exception 
    {
        // Called before the context is fetched and before any entity check.
        verifyContext();
        // Passed as the out-parameter of generateStubs, which may put warning and error text into
        // its value.
        StringHolder warningsAndErrors = new StringHolder();
        BaseJTContext ctx = getBaseJTContext();
        // These three checks run in order: set, allowed type, then present in the context. This
        // order means getType and getName below are only reached with a non-null entity.
        Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
        Utils.checkEntityExists(this, ctx, _entity);
        // Options are read here, so any setter called after this point has no effect on this run.
        Property[] options = getOptions();

        try
        {
            // The deployment object from the context is cast to DeploymentOperations; its boolean
            // result decides between the success and failure messages.
            if (((DeploymentOperations)(ctx.getDeployment())).generateStubs(
                                   _entity.getType(), 
                                   _entity.getName(), options, 
                                   warningsAndErrors))
            {
                println(_resources.getString("genStubsSuccessMsg", 
                                            new String[] {_entity.getType(),
                                                          _entity.getName()}));
            }
            else
            {
                println(_resources.getString("genStubsFailMsg", 
                                            new String[] {_entity.getType(),
                                                          _entity.getName()}));
                // A false result is reported through the status code instead of an exception, so
                // callers must check _commandStatus to detect it.
                _commandStatus = 1;
            }
            // Printed after both the success and failure messages, so warnings appear even when
            // generation succeeds.
            println(warningsAndErrors.value);
        }
        catch (JaguarException e)
        {
            // A JaguarException from the server is rethrown as a JTException that carries the same
            // failure text and keeps the original exception as its cause.
            throw new JTException(_resources.getString("genStubsFailMsg", 
                                            new String[] {_entity.getType(),
                                            _entity.getName()}), this, e);
        }
    }
    
    
    /** Sets arguments for the command.
     * @param args.
     * @exception UsageException if incorrect usage of the command 
     *            caused an error.
     **/

    public void setArgs(String args[]) throws UsageException
    {
        // Walks the arguments left to right. Each recognized flag consumes the next argument as
        // its value, and the extra i++ skips it. For {"-javastubs", "false", "X"}: index 0
        // matches, "false" gives setJavaStubs(false), and i becomes 1 and then 2 in the loop. "X"
        // then becomes the entity and parsing stops.
        for (int i=0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-"+JAVASTUBS_PROP))
            {
                // If the flag is the last argument, args[i+1] throws
                // ArrayIndexOutOfBoundsException, which is turned into a plain UsageException with
                // no message.
                try 
                {
                    String s = args[i+1];
                    // Boolean values are accepted only as "true" or "false", ignoring case;
                    // anything else, such as "yes", is a usage error naming the option.
                    if (s.equalsIgnoreCase("true")) 
                    {
                        setJavaStubs(true);
                    }
                    else if (s.equalsIgnoreCase("false")) 
                    {
                        setJavaStubs(false);
                    }
                    else throw new UsageException(
                              Utils.formatInvalidValueMsg(JAVASTUBS_PROP, s),
                              this);
                    // The index moves past the value only after the value has been accepted.
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+PSEUDOSTUBS_PROP))
            {
                try 
                {
                    String s = args[i+1];
                    if (s.equalsIgnoreCase("true")) 
                    {
                        setPseudoStubs(true);
                    }
                    else if (s.equalsIgnoreCase("false")) 
                    {
                        setPseudoStubs(false);
                    }
                    else throw new UsageException(
                              Utils.formatInvalidValueMsg(PSEUDOSTUBS_PROP, s),
                              this);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+CPPSTUBS_PROP))
            {
                try 
                {
                    String s = args[i+1];
                    if (s.equalsIgnoreCase("true")) 
                    {
                        setCppStubs(true);
                    }
                    else if (s.equalsIgnoreCase("false")) 
                    {
                        setCppStubs(false);
                    }
                    else throw new UsageException(
                              Utils.formatInvalidValueMsg(CPPSTUBS_PROP, s),
                              this);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+JAVASTUBTYPE_PROP))
            {
                try 
                {
                    // No check for a leading "-" is needed here: setJavaStubType rejects any value
                    // other than its three types, so a following flag fails as an invalid value.
                    setJavaStubType(args[i+1]);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+JAVASTUBJARNAME_PROP))
            {
                try 
                {
                    // A value starting with "-" is rejected, so a missing jar name followed by
                    // another flag is not taken as the name.
                    if (args[i+1].startsWith("-")) throw new UsageException(
                               Utils.formatInvalidValueMsg(
                               JAVASTUBJARNAME_PROP, args[i+1]), this);
                  
                    setJavaStubJarName(args[i+1]);
                    setJavaStubPackaging(JARFILE_STUBPACKAGING);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+JAVASTUBCODEBASE_PROP))
            {
                try 
                {
                    // Same guard as for the jar name, so a following flag is never stored as a
                    // path.
                    if (args[i+1].startsWith("-")) throw new UsageException(
                               Utils.formatInvalidValueMsg(
                               JAVASTUBCODEBASE_PROP, args[i+1]), this);
                    setJavaStubCodeBase(args[i+1]);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+CPPSTUBCODEBASE_PROP))
            {
                try 
                {
                    // Same leading-"-" guard for the C++ code base path.
                    if (args[i+1].startsWith("-")) throw new UsageException(
                               Utils.formatInvalidValueMsg(
                               CPPSTUBCODEBASE_PROP, args[i+1]), this);
                    setCppStubCodeBase(args[i+1]);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+COMPILEJAVASTUBS_PROP))
            {
                try 
                {
                    String s = args[i+1];
                    if (s.equalsIgnoreCase("true")) 
                    {
                        setCompileJavaStubs(true);
                    }
                    else if (s.equalsIgnoreCase("false")) 
                    {
                        setCompileJavaStubs(false);
                    }
                    else throw new UsageException(
                              Utils.formatInvalidValueMsg(
                              COMPILEJAVASTUBS_PROP, s), this);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+GENERATEDEPENDENTCLASSES_PROP))
            {
                try
                {
                    String s = args[i+1];
                    if (s.equalsIgnoreCase("true")) 
                    {
                        setGenerateDependentClasses(true);
                    }
                    else if (s.equalsIgnoreCase("false")) 
                    {
                        setGenerateDependentClasses(false);
                    }
                    else throw new UsageException(
                            Utils.formatInvalidValueMsg(
                            GENERATEDEPENDENTCLASSES_PROP, s), this);
                    i++;
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+JDKVERSION_PROP))
            {
                try 
                {
                    // setJdkVersion accepts only "1.1" or "1.2", so a following flag taken as the
                    // value fails there.
                    setJdkVersion(args[i+1]);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+GENSTRATEGY_PROP))
            {
                try 
                {
                    // setStrategy validates the value, so no separate leading-"-" check is done
                    // here.
                    setStrategy(args[i+1]);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].equalsIgnoreCase("-"+VERBOSE_PROP))
            {
                try 
                {
                    String s = args[i+1];
                    if (s.equalsIgnoreCase("true")) 
                    {
                        setVerbose(true);
                    }
                    else if (s.equalsIgnoreCase("false")) 
                    {
                        setVerbose(false);
                    }
                    else throw new UsageException(
                              Utils.formatInvalidValueMsg(VERBOSE_PROP, s),
                              this);
                    i++;
                } 
                catch (ArrayIndexOutOfBoundsException e) 
                {
                    throw new UsageException(this);
                }
            }
            else if (args[i].startsWith("-")) 
            {
                throw new UsageException(Utils.formatUnknownOptionMsg(args[i]),
                                         this);
            }
            else // should be the entity name
            {
                // The first bare argument ends parsing, and anything after it is ignored. If no
                // bare argument appears, _entity keeps its earlier value, which is null on a fresh
                // command, and run reports that.
                setEntity(args[i]);
                return;
            }
        }
    }
    
    
    /**
     * Sets whether to compile java stubs.
     * @param compileJavaStubs the compilejavastubs property value
     *        <code>true</code> or <code>false</code>.
     **/
     
    public void setCompileJavaStubs(boolean compileJavaStubs) 
                                    throws UsageException
    {
        // Boolean setters only assign; none of them throws, despite the declared UsageException.
        _compileJavaStubs = compileJavaStubs;
    }
    
    
    /**
     * Sets the code base path that will be used for C++ stubs.
     * @param cppStubCodeBase the C++ stub code base property value.
     **/
     
    public void setCppStubCodeBase(String cppStubCodeBase) throws UsageException
    {
        // The path is stored without checks; only setArgs rejects values that start with "-".
        _cppStubCodeBase = cppStubCodeBase;
    }
    
    
    /**
     * Sets whether to generate C++ stubs
     * @param cppStubs the cppstubs property value
     *        <code>true</code> or <code>false</code>.
     **/
     
    public void setCppStubs(boolean cppStubs) throws UsageException
    {
        _cppStubs = cppStubs;
    }
    

    /** Sets the entity identifier
     * @param entity the entity identifier string.
     **/

    public void setEntity(String entity) throws UsageException
    {
        try 
        {
            // The EntityIdentifier constructor parses the string; a parse failure becomes a
            // UsageException that names "entity" and the rejected text, and _entity keeps its
            // previous value.
            _entity = new EntityIdentifier(entity);
        }
        catch (EntityIdentifierException e)
        { 
            throw new UsageException(
                Utils.formatInvalidValueMsg("entity", entity), this);
        }
    }
    
    
    
    /** Sets whether to generate dependent classes when generating stubs
     * @param b boolean value
     **/
     
    public void setGenerateDependentClasses(boolean b) throws UsageException
    {
        // Sent to the server as the generatedependentclasses property.
        _generateDependentClasses = b;
    }
    
    
    /**
     * Sets the code base path that will be used for Java stubs.
     * @param codeBase the java stub code base property value.
     **/
     
    public void setJavaStubCodeBase(String codeBase) throws UsageException
    {
        // Stored as given, with no check on the path.
        _javaStubCodeBase = codeBase;
    }
    
    
    /**
     * Sets the name of the jar file in which the generated stubs will be
     * packaged.
     * @param name the java stub jarname property value.
     **/
     
    public void setJavaStubJarName(String name) 
                                      throws UsageException
    {
        // Giving a jar name also switches packaging to JarFile. A later
        // setJavaStubPackaging("JavaFiles") switches it back but leaves the jar name in place, and
        // the name is still sent.
        _javaStubJarName = name;
        setJavaStubPackaging(JARFILE_STUBPACKAGING);
    }
    
    
    /**
     * Sets the packaging style for the stubs. Legal values are: "JavaFiles" for
     * stubs in the form of a directory structure of .java files or "JarFile" for
     * stubs bundled together in a jar file.
     * @param javastubpkg the javastubpkg property value.
     **/
     
    public void setJavaStubPackaging(String javastubpkg) throws UsageException
    {
        // Matching ignores case but stores the constant, so "jarfile" is stored and later sent as
        // "JarFile".
        if (javastubpkg.equalsIgnoreCase(JARFILE_STUBPACKAGING)) 
        {
            _javaStubPackaging = JARFILE_STUBPACKAGING;
        }
        else if (javastubpkg.equalsIgnoreCase(JAVAFILES_STUBPACKAGING)) 
        {
            _javaStubPackaging = JAVAFILES_STUBPACKAGING;
        }
        else throw new UsageException(Utils.formatInvalidValueMsg(
		                   JAVASTUBPACKAGING_PROP, javastubpkg), this);
    }
    
    
    /**
     * Sets the style of the java stubs to generate. Valid values are "CORBA",
     * "Jaguar1.1" or "EJB".
     * @param javastubtype the javastubtype property value.
     **/
     
    public void setJavaStubType(String javastubtype) throws UsageException
    {
        // Normalizes the case the same way, so "ejb" is stored as "EJB" and "jaguar1.1" as
        // "Jaguar1.1".
        if (javastubtype.equalsIgnoreCase(CORBA_STUBTYPE)) 
        {
            _javaStubType = CORBA_STUBTYPE;
        }
        else if (javastubtype.equalsIgnoreCase(JAGUAR11_STUBTYPE)) 
        {
            _javaStubType = JAGUAR11_STUBTYPE;
        }
        else if (javastubtype.equalsIgnoreCase(EJB_STUBTYPE)) 
        {
            _javaStubType = EJB_STUBTYPE;
        }
        else throw new UsageException(Utils.formatInvalidValueMsg(
		                   JAVASTUBTYPE_PROP, javastubtype), this);
    }
    
    
    /**
     * Sets whether to generate java stubs
     * @param javaStubs the javastubs property value
     *        <code>true</code> or <code>false</code>.
     **/
     
    public void setJavaStubs(boolean javaStubs) throws UsageException
    {
        // Sent to the server as the javastubs property.
        _javaStubs = javaStubs;
    }
    
    
    /**
     * Sets the jdk version for which the java stubs should be generated
     * Valid values are "1.1" or "1.2".
     * @param jdkversion the jdkversion property value.
     **/
     
    public void setJdkVersion(String jdkversion) throws UsageException
    {
        // The value must be exactly "1.1" or "1.2"; for example "1.3" or "1.2.2" is rejected.
        if (jdkversion.equalsIgnoreCase(JDK11_VERSION)) 
        {
            _jdkVersion = JDK11_VERSION;
        }
        else if (jdkversion.equalsIgnoreCase(JDK12_VERSION)) 
        {
            _jdkVersion = JDK12_VERSION;
        }
        else throw new UsageException(Utils.formatInvalidValueMsg(
		                                  JDKVERSION_PROP, jdkversion), this);
    }
    
    
    /** Sets whether to generate pseudo stubs 
     * @param b boolean value
     **/
     
    public void setPseudoStubs(boolean b) throws UsageException
    {
        // Sent to the server as the pseudostubs property.
        _pseudostubs = b;
    }
    
    
    /** Sets the generation strategy.
     * @param strategy java String
     **/
     
    public void setStrategy(String strategy) throws UsageException
    {
        // Accepts incremental, optimistic or full in any case, but stores the argument as typed:
        // "Full" reaches the server as "Full", not "full".
        if (strategy.equalsIgnoreCase("incremental") ||
            strategy.equalsIgnoreCase("optimistic") ||
            strategy.equalsIgnoreCase("full"))
        {
            _genStrategy = strategy;
            return;
        }
        // An invalid strategy leaves the previous value in place.
        throw new UsageException(Utils.formatInvalidValueMsg(
		                                  GENSTRATEGY_PROP, strategy), this);
    }
    

    /** Sets if verbose
     * @param b boolean value
     **/
     
    public void setVerbose(boolean b) throws UsageException
    {
        // Sent to the server as the verbose property; this class does not use it to change its own
        // output.
        _verbose = b;
    }
    
    
    
    /**
     * Returns true regardless of which options are set.
     */
    public boolean supportsLocalExecution()
    {
        return true;
    }
}
