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
 <P>
 The GenerateSkeletonsCommand class resolves the options from the command line and invokes DeploymentOperations.generateSkeletons()
 <BR>
 The GenerateSkeletons command takes the following options
 generateSkeletons [-javaStubType (CORBA | Jaguar1.1 | EJB] [-javaSkelCodeBase <ACE java skeleton code base>] [-cppSkelCodeBase <ACE CPP skeleton code base>] [-cppStubCodeBase <ACE CPP stub code base>] [-compileJavaSkels (true | false)] [-jdkVersion (1.1 | 1.2)] [-pseudoskels (true | false)] [-strategy (incremental | optimistic | full)] [-verbose (true | false)] Package:Ace
 <BR> The following table describes the semantics of the options
 <DL>
 <DT>#javaStubType</DT><DD>
 specifies the type of Java stub class files to generate</DD>
 <DT>#javaSkelCodeBase</DT><DD>
 specifies a codebase base location to store the generated skeleton Java classes</DD>
 <DT>#cppSkelCodeBase</DT><DD>
 specifies a codebase base location to store the C++ skeleton code generated</DD>
 <DT>#cppStubCodeBase</DT><DD>
 specifies a codebase base location to store the generated header file.</DD>
 <DT>#compileJavaSkels</DT><DD>
 (true | false) specifies whether to compile the generated skeleton Java files into classes.</DD>
 <DT>#pseudoSkels</DT><DD>
 generate pseudo skeletons (true or false)</DD>
 <DT>#jdkVersion</DT><DD>
 specifies the version of the JDK compiler to use [1.1,1.2]</DD>
 <DT>#strategy</DT><DD>
 the strategy to use for the regeneration of the stub | skeletons [incremental || optimistic || full]</DD>
 <DT>#verbose</DT><DD>
 ("true" | "false") provide verbose output</DD></DL>
 */
public class GenerateSkeletonsCommand extends BaseCommand
{
    // constants
    public static final String ENTITY_PROP = "entity";
    public static final String JAVASKELCODEBASE_PROP = "javaskelcodebase";
    public static final String CPPSKELCODEBASE_PROP = "cppskelcodebase";
    public static final String JAVASTUBTYPE_PROP = "javastubtype";
    public static final String CPPSTUBCODEBASE_PROP = "cppstubcodebase";
    public static final String COMPILEJAVASKELS_PROP = "compilejavaskels";
    public static final String JDKVERSION_PROP = "jdkversion";
    public static final String GENSTRATEGY_PROP = "strategy";
    public static final String PSEUDOSKELS_PROP = "pseudoskels";
    public static final String VERBOSE_PROP = "verbose";

    // stub types
    public static final String CORBA_STUBTYPE = "CORBA";
    public static final String JAGUAR11_STUBTYPE = "Jaguar1.1";
    public static final String EJB_STUBTYPE = "EJB";

    // JDK versions
    public static final String JDK11_VERSION = "1.1";
    public static final String JDK12_VERSION = "1.2";

    /**
     * This default is used when -strategy is not given. It must stay one of the three values
     * setStrategy accepts.
     */
    private String _genStrategy = "full";

    // valid entity types
    public static final String[] VALID_ENTITY_TYPES = {"Package",
                                                       "Component"};

    // Variables
    private static JTResourceManager _resources = new JTResourceManager(GenerateSkeletonsCommand.class);
    private EntityIdentifier _entity;

    /**
     * The codebase defaults are sent to the server as literal strings; nothing in this class
     * expands $JAGUAR.
     */
    private String _javaSkelCodeBase = "$JAGUAR/java/classes";

    private String _cppSkelCodeBase = "$JAGUAR/cpplib";

    /**
     * This default is used when -javastubtype is not given, and it must stay one of the canonical
     * spellings stored by setJavaStubType.
     */
    private String _javaStubType = CORBA_STUBTYPE;

    private String _cppStubCodeBase = "$JAGUAR/include";

    private boolean _compileJavaSkels = true;

    /**
     * This default is used when -jdkversion is not given, and it must stay a value that
     * setJdkVersion accepts.
     */
    private String _jdkVersion = JDK12_VERSION;

    private boolean _pseudoskels = false;

    private boolean _verbose = false;

    /**
     *  Get short description of command
     *
     * @return    String description
     */
    public String getDescription()
    {
        return _resources.getString("genSkelsDesc");
    }

    /**
     *  Get the keyword used to invoke the command
     *
     * @return    String name
     */
    public String getName()
    {
        return _resources.getString("genSkelsName");
    }

    private Property[] getOptions()
    {
        // The array size must match the nine entries filled below. The keys are literals equal to
        // the *_PROP constants, and booleans are sent as the strings "true" and "false".
        Property[] options = new Property[9];
        options[0] = new Property("javaskelcodebase", _javaSkelCodeBase);
        options[1] = new Property("cppskelcodebase", _cppSkelCodeBase);
        options[2] = new Property("javastubtype", _javaStubType);
        options[3] = new Property("cppstubcodebase", _cppStubCodeBase);
        String flag = _compileJavaSkels ? "true" : "false";
        options[4] = new Property("compilejavaskels", flag);
        options[5] = new Property("jdkversion", _jdkVersion);
        flag = _verbose ? "true" : "false";
        options[6] = new Property("verbose", flag);
        options[7] = new Property("strategy", _genStrategy);
        flag = _pseudoskels ? "true" : "false";
        options[8] = new Property("pseudoskels", flag);
        return options;
    }

    /**
     * Generates usage information for this command.
     *
     * @return the usage information
     */
    public String getUsage()
    {
        return _resources.getString("genSkelsUsage");
    }

    /**
     *  Invoke the command using the options set with setArgs() or the setters
     *
     * @exception  Exception
     */
    public void run() throws Exception
    {
        // The context is verified before it is read. The entity checks all run before the
        // deployment is fetched, so generateSkeletons is never reached without them passing.
        verifyContext();
        StringHolder output = new StringHolder();
        BaseJTContext context = getBaseJTContext();
        Utils.checkEntityIsSet(this, "entity", _entity);
        Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
        Utils.checkEntityExists(this, context, _entity);
        DeploymentOperations deployment = null;
        // Built from the fields as they stand now, so setters called after this point do not
        // affect this call.
        Property[] options = getOptions();

        try
        {
            deployment = (DeploymentOperations)context.getDeployment();

            boolean succeeded = deployment.generateSkeletons(_entity.getType(), _entity.getName(), options, output);

            if (succeeded)
                println(_resources.getString("genSkelsSuccessMsg", new String[]{
                            _entity.getType(), _entity.getName()}));
            else
            {
                println(_resources.getString("genSkelsFailMsg", new String[]{
                            _entity.getType(), _entity.getName()}));
                // A false return is not an exception. The failure message is printed, the status
                // becomes 1, and the server output is still printed below.
                _commandStatus = 1;
            }

            // This is printed on both the success and failure paths; only a JaguarException skips
            // it.
            println(output.value);
        } catch (JaguarException e)
        {
            // A JaguarException from the deployment is wrapped with the same failure message used
            // for a false return, keeping it as the cause.
            throw new JTException(_resources.getString("genSkelsFailMsg", new String[]{
                                  _entity.getType(), _entity.getName()}), this, e);
        }
    }

    /**
     * Sets up this command based on the args.
     *
     * @param args the array of args specified for this command selection.
     */
    public void setArgs(String[] args) throws UsageException
    {
        // Options may come in any order and may repeat. A repeated option overwrites the value set
        // earlier. Each option consumes the next argument as its value.
        for (int i = 0; i < args.length; ++i)
        {
            String arg = args[i];

            if (arg.equalsIgnoreCase("-javastubtype"))
            {
                try
                {
                    // If the option is the last argument, args[i + 1] throws
                    // ArrayIndexOutOfBoundsException, which each branch turns into a
                    // UsageException. i is advanced only after the value has been accepted.
                    String value = args[i + 1];
                    setJavaStubType(value);
                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-javaskelcodebase"))
            {
                try
                {
                    String value = args[i + 1];

                    // Codebase values are free-form paths, so a value starting with "-" is treated
                    // as a following option given in place of a value and is rejected. The
                    // fixed-choice options need no such check because their setters reject
                    // anything outside their lists.
                    if (value.startsWith("-"))
                        throw new UsageException(Utils.formatInvalidValueMsg("javaskelcodebase", value), this);

                    setJavaSkelCodeBase(value);
                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-cppskelcodebase"))
            {
                try
                {
                    String value = args[i + 1];

                    if (value.startsWith("-"))
                        throw new UsageException(Utils.formatInvalidValueMsg("cppskelcodebase", value), this);

                    setCppSkelCodeBase(value);
                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-cppstubcodebase"))
            {
                try
                {
                    String value = args[i + 1];

                    if (value.startsWith("-"))
                        throw new UsageException(Utils.formatInvalidValueMsg("cppstubcodebase", value), this);

                    setCppStubCodeBase(value);
                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-compilejavaskels"))
            {
                try
                {
                    String value = args[i + 1];

                    // Only "true" or "false", in any case, are accepted. Any other value raises a
                    // UsageException before i is advanced.
                    if (value.equalsIgnoreCase("true"))
                    {
                        setCompileJavaSkels(true);
                    }
                    else
                    {
                        if (!value.equalsIgnoreCase("false"))
                            throw new UsageException(Utils.formatInvalidValueMsg("compilejavaskels", value), this);

                        setCompileJavaSkels(false);
                    }

                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-pseudoskels"))
            {
                try
                {
                    String value = args[i + 1];

                    if (value.equalsIgnoreCase("true"))
                    {
                        setPseudoSkels(true);
                    }
                    else
                    {
                        if (!value.equalsIgnoreCase("false"))
                            throw new UsageException(Utils.formatInvalidValueMsg("pseudoskels", value), this);

                        setPseudoSkels(false);
                    }

                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-jdkversion"))
            {
                try
                {
                    String value = args[i + 1];
                    setJdkVersion(value);
                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-strategy"))
            {
                try
                {
                    String value = args[i + 1];
                    setStrategy(value);
                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else if (arg.equalsIgnoreCase("-verbose"))
            {
                try
                {
                    String value = args[i + 1];

                    if (value.equalsIgnoreCase("true"))
                    {
                        setVerbose(true);
                    }
                    else
                    {
                        if (!value.equalsIgnoreCase("false"))
                            throw new UsageException(Utils.formatInvalidValueMsg("verbose", value), this);

                        setVerbose(false);
                    }

                    ++i;
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new UsageException(this);
                }
            }
            else
            {
                // An unrecognised word starting with "-" is rejected as an unknown option rather
                // than being parsed as an entity name.
                if (arg.startsWith("-"))
                    throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);

                setEntity(arg);
                // The first argument that is not a recognised option becomes the entity and
                // parsing stops here. Anything after it is ignored, so options must come before
                // the entity.
                break;
            }
        }
    }

    /**
     * Set the flag to compile the generated Java skeleton files or not..
     */
    public void setCompileJavaSkels(boolean compile) throws UsageException
    {
        _compileJavaSkels = compile;
    }

    /**
     * Set the code base location for compiling the generated C++ skeleton files.
     */
    public void setCppSkelCodeBase(String codeBase) throws UsageException
    {
        _cppSkelCodeBase = codeBase;
    }

    /**
     * Set the code base location for storing the generated C++ header file.
     */
    public void setCppStubCodeBase(String codeBase) throws UsageException
    {
        _cppStubCodeBase = codeBase;
    }

    /**
     *  Set the jaguar entity for this command
     *
     * @param  entity jaguar entity string like component:Jaguar:GetTest
     */
    public void setEntity(String entity) throws UsageException
    {
        try
        {
            // Parsing of the entity string is left to EntityIdentifier. A malformed string becomes
            // a UsageException reported against the entity option.
            _entity = new EntityIdentifier(entity);
        } catch (EntityIdentifierException e)
        {
            throw new UsageException(Utils.formatInvalidValueMsg("entity", entity), this);
        }
    }

    /**
     * Set the code base location for compiling the generated Java  skeleton files.
     */
    public void setJavaSkelCodeBase(String codeBase) throws UsageException
    {
        _javaSkelCodeBase = codeBase;
    }

    /**
     * Set the type for generating the Java stub class files. The type is either CORBA(default) or Jaguar1.1 or EJB.
     */

    public void setJavaStubType(String stubType) throws UsageException
    {
        // Matching ignores case, but the stored value is always one of the three canonical
        // spellings. A null argument throws NullPointerException.
        if (stubType.equalsIgnoreCase("CORBA"))
            _javaStubType = "CORBA";
        else if (stubType.equalsIgnoreCase("Jaguar1.1"))
            _javaStubType = "Jaguar1.1";
        else if (stubType.equalsIgnoreCase("EJB"))
            _javaStubType = "EJB";
        else
            throw new UsageException(Utils.formatInvalidValueMsg("javastubtype", stubType), this);
    }

    /**
     * Set the version of the jdk compiler to use for compiling the generated Java skeleton files.
     */
    public void setJdkVersion(String version) throws UsageException
    {
        // Matching ignores case, and only "1.1" or "1.2" can be stored. A null argument throws
        // NullPointerException.
        if (version.equalsIgnoreCase("1.1"))
            _jdkVersion = "1.1";
        else if (version.equalsIgnoreCase("1.2"))
            _jdkVersion = "1.2";
        else
            throw new UsageException(Utils.formatInvalidValueMsg("jdkversion", version), this);
    }

    /**
     * Set the pseudo skeletons options
     */
    public void setPseudoSkels(boolean pseudoSkels) throws UsageException
    {
        _pseudoskels = pseudoSkels;
    }

    /**
     * --strategy: Set the regeneration strategy (incremental,optimistic,full). full is the default
     */
    public void setStrategy(String strategy) throws UsageException
    {
        // Any casing is accepted, and the value is stored as the caller typed it, not normalised
        // like the stub type and JDK version. A null argument throws NullPointerException.
        if (strategy.equalsIgnoreCase("incremental") ||
                strategy.equalsIgnoreCase("optimistic") ||
                strategy.equalsIgnoreCase("full"))
            _genStrategy = strategy;
        else
            throw new UsageException(Utils.formatInvalidValueMsg("strategy", strategy), this);
    }

    /**
     * Set the flag for the verbosity of the processing in generating skel files.
     */
    public void setVerbose(boolean verbose) throws UsageException
    {
        _verbose = verbose;
    }

    /**
     * Returns true if this command supports <I>local execution </I> by the jagtool class as opposed
     * to remote execution on the server.
     *
     * @return true if this command supports local execution
     */
    public boolean supportsLocalExecution()
    {
        return true;
    }
}
