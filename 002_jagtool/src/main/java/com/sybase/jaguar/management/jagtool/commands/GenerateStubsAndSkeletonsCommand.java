/*
 * Gathers options for generating stubs and skeletons of a package or component, keeps them in
 * fields that start at defaults, and sends them to the server's deployment object as name/value
 * Property pairs. setArgs walks the argument array, turning each option and the value after it
 * into a setter call, and it stops at the first argument without a leading dash, which names the
 * entity. run passes that entity through the Utils checks, builds the seventeen options with
 * getOptions, calls generateStubsAndSkeletons, and prints a success or failure message followed by
 * the server's result text. setArgs or setEntity must supply the entity before run.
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
 * Implements the generateStubsAndSkeletons command.
 */
public class GenerateStubsAndSkeletonsCommand extends BaseCommand {

  /**
   * Used only as the property name in entity checks and error messages; getOptions never sends it
   * to the server.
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
   * Each *_PROP value below is both the Property name sent by getOptions and the name shown in
   * invalid-value messages for the matching option.
   */
  public static final String GENERATEDEPENDENTCLASSES_PROP =
                             "generatedependentclasses";
  public static final String GENERATESKELS_PROP = "skels";
  public static final String JAVASKELCODEBASE_PROP = "javaskelcodebase";
  public static final String CPPSKELCODEBASE_PROP = "cppskelcodebase";
  public static final String COMPILEJAVASKELS_PROP = "compilejavaskels";
  public static final String JDKVERSION_PROP = "jdkversion";
  public static final String PSEUDOSTUBSANDSKELS_PROP = "pseudostubsandskels";
  public static final String VERBOSE_PROP = "verbose";
  public static final String GENSTRATEGY_PROP = "strategy";
  
  /**
   * Accepted Java stub types; setJavaStubType matches them case-insensitively and stores this
   * exact spelling.
   */
  public static final String CORBA_STUBTYPE = "CORBA";
  public static final String JAGUAR11_STUBTYPE = "Jaguar1.1";
  public static final String EJB_STUBTYPE = "EJB";
  
  /**
   * setJdkVersion compares against literals equal to these two values.
   */
  public static final String JDK11_VERSION = "1.1";
  public static final String JDK12_VERSION = "1.2";
  
  /**
   * Packaging values; giving a jar name through setJavaStubJarName switches packaging to JarFile.
   */
  public static final String JARFILE_STUBPACKAGING = "JarFile";
  public static final String JAVAFILES_STUBPACKAGING = "JavaFiles";
  
  /**
   * Passed to Utils.checkEntityType in run, which limits the entity to these two types.
   */
  public static final String[] VALID_ENTITY_TYPES = 
                           new String[] 
                               { "Package", 
                                 "Component" };
  
  /**
   * Looks up the description, name, usage and result messages by key, with the entity type and
   * name filled in where needed.
   */
  private static JTResourceManager _resources =
      new JTResourceManager(GenerateStubsAndSkeletonsCommand.class);

  /**
   * Stays null until setEntity succeeds, which setArgs calls for the first argument that does not
   * start with a dash.
   */
  private EntityIdentifier _entity;
  /**
   * Every field below starts at the value sent to the server when its option is not given.
   */
  private boolean _javaStubs = true;
  private boolean _cppStubs = true;
  private String _javaStubType = CORBA_STUBTYPE;
  private String _javaStubPackaging = JAVAFILES_STUBPACKAGING;
  /**
   * Null by default, so unless a jar name is given, getOptions builds the javastubjarname Property
   * with a null value.
   */
  private String _javaStubJarName;
  /**
   * Codebase paths are sent exactly as stored; this class does not expand the $JAGUAR prefix.
   */
  private String _javaStubCodeBase = "$JAGUAR/html/classes";
  private String _cppStubCodeBase = "$JAGUAR/include";
  private boolean _compileJavaStubs = true;
  private boolean _generateDependentClasses = true;
  private String _jdkVersion = JDK12_VERSION;
  private boolean _pseudostubsandskels = false;
  private boolean _verbose = false;
  /**
   * Unlike the other choice fields, this one holds the caller's own spelling, because setStrategy
   * stores its argument without changing case.
   */
  private String _genStrategy = "full";

  private boolean _generateSkels = true;
  private String _javaSkelCodeBase = "$JAGUAR/java/classes";
  private String _cppSkelCodeBase = "$JAGUAR/cpplib";
  private boolean _compileJavaSkels = true;
  
  @Override
  public String getDescription() {
    // Text comes from the resource bundle under a fixed key, so changing it means editing
    // resources rather than code.
    return _resources.getString("genStubsAndSkelsDesc");
  }

  /**
   * To create the name of the command for help screens.
   * @return The name of the command
   */
  @Override
  public String getName() {
    return _resources.getString("genStubsAndSkelsName");
  }

  /**
   * Constructs the properties to pass to the Server.
   * @return The properties to be passed in
   */
  private Property[] getOptions() {
    // The size must equal the count of entries filled below, indices 0 through 16; a new option
    // needs a larger array and a new index, or an index is left null or out of range.
    Property[] options = new Property[17];
    // Booleans travel as the strings "true" or "false"; with defaults, options[0] is
    // javastubs=true and options[15] is pseudostubsandskels=false.
    String value = _javaStubs ? "true" : "false";
    options[0] = new Property(JAVASTUBS_PROP, value);
    value = _cppStubs ? "true" : "false";
    options[1] = new Property(CPPSTUBS_PROP, value);
    options[2] = new Property(JAVASTUBTYPE_PROP, _javaStubType);
    options[3] = new Property(JAVASTUBPACKAGING_PROP, _javaStubPackaging);
    options[4] = new Property(JAVASTUBJARNAME_PROP, _javaStubJarName);
    options[5] = new Property(JAVASTUBCODEBASE_PROP, _javaStubCodeBase);
    options[6] = new Property(CPPSTUBCODEBASE_PROP, _cppStubCodeBase);
    value = _compileJavaStubs ? "true" : "false";
    options[7] = new Property(COMPILEJAVASTUBS_PROP, value);
    options[8] = new Property(JDKVERSION_PROP, _jdkVersion);
    value = _generateSkels ? "true" : "false";
    options[9] = new Property(GENERATESKELS_PROP, value);
    options[10] = new Property(JAVASKELCODEBASE_PROP, _javaSkelCodeBase);
    options[11] = new Property(CPPSKELCODEBASE_PROP, _cppSkelCodeBase);
    value = _compileJavaSkels ? "true" : "false";
    options[12] = new Property(COMPILEJAVASKELS_PROP, value);
    value = _verbose ? "true" : "false";
    options[13] = new Property(VERBOSE_PROP, value);
    options[14] = new Property(GENSTRATEGY_PROP, _genStrategy);
    value = _pseudostubsandskels ? "true" : "false";
    options[15] = new Property(PSEUDOSTUBSANDSKELS_PROP, value);
    value = _generateDependentClasses ? "true" : "false";
    options[16] = new Property(GENERATEDEPENDENTCLASSES_PROP, value);
    
    return options;
  }

  /**
   * The command usage.
   * @return Returns the local usage string
   */
  @Override
  public String getUsage() {
    // The usage text is also what a UsageException built with only this command is expected to
    // present.
    return _resources.getString("genStubsAndSkelsUsage");
  }

  /**
   * Performs the generateStubsAndSkeletons and prints the server's output.
   */
  public void run() throws Exception {
    // Runs before any entity check or server call, so a bad context fails before anything else is
    // done.
    verifyContext();
    // Out parameter that the server call fills with its text output, printed after the success or
    // failure message.
    StringHolder resultHolder = new StringHolder();

    BaseJTContext ctxt = getBaseJTContext();
    // The checks run in order: entity given, entity type in VALID_ENTITY_TYPES, then entity
    // present through the context; options are built only after all three pass.
    Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);
    Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);
    Utils.checkEntityExists(this, ctxt, _entity);

    Property[] options = getOptions();
    try {
      // The deployment object is cast to DeploymentOperations; its boolean result picks between
      // the two messages, while a JaguarException goes to the catch below.
      if (((DeploymentOperations) ctxt.getDeployment()).generateStubsAndSkeletons
          (_entity.getType(), _entity.getName(), options, resultHolder)) {
        println(_resources.getString("genStubsAndSkelsSuccessMsg",
              new String[] {_entity.getType(), _entity.getName()}));
      } else {
        println(_resources.getString("genStubsAndSkelsFailMsg",
              new String[] {_entity.getType(), _entity.getName()}));
        // A false return is reported through the command status rather than an exception, so the
        // caller still receives the printed result text.
        _commandStatus = 1;
      }
      // Printed in both branches, so the server's explanation follows a failure message too.
      println(resultHolder.value);
    } catch (JaguarException ex) {
      // A JaguarException is wrapped with the same failure message and the cause; in this path the
      // result text is not printed and _commandStatus is not set here.
      throw new JTException(_resources.getString("genStubsAndSkelsFailMsg",
            new String[] {_entity.getType(), _entity.getName()}), this, ex);
    }
  }

  /**
   * Sets up the command with the arguments specified.
   * @param args Array of arguments
   * @exception UsageException Thrown if there's a usage error
   */
  public void setArgs(String[] args) throws UsageException {
    String arg; // Temporarily holds the actual arg
    // Option names match case-insensitively, so "-VERBOSE" works like "-verbose", and each option
    // consumes exactly one following value by advancing i.
    for (int i = 0; i < args.length; i++) {
      arg = args[i];
      if (arg.equalsIgnoreCase("-javastubs")) {
        try {
          // args[++i] takes the next argument as the value; when the option is last, the index
          // runs past the array and the catch turns that into a plain UsageException.
          String temp = args[++i];
          // Only "true" or "false" in any case is accepted: "-javastubs FALSE" turns Java stubs
          // off, while "-javastubs yes" throws with an invalid-value message.
          if (temp.equalsIgnoreCase("true")) {
            setJavaStubs(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setJavaStubs(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg(JAVASTUBS_PROP, 
                                                         temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-pseudostubsandskels")) {
        try {
          String temp = args[++i];
          if (temp.equalsIgnoreCase("true")) {
            setPseudoStubsAndSkels(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setPseudoStubsAndSkels(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg
                                    (PSEUDOSTUBSANDSKELS_PROP, temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-cppstubs")) {
        try {
          String temp = args[++i];
          if (temp.equalsIgnoreCase("true")) {
            setCppStubs(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setCppStubs(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg(CPPSTUBS_PROP, 
                                                         temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-javastubtype")) {
        try {
          // The value is not checked for a leading dash here; setJavaStubType rejects anything
          // that is not one of the three stub types.
          setJavaStubType(args[++i]);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-javastubjarname")) {
        try {
          // Path-valued options first peek at the next argument without consuming it and reject
          // one starting with a dash, so "-javastubjarname -verbose true" fails instead of taking
          // "-verbose" as the jar name.
          if (args[i+1].startsWith("-")) {
            throw new UsageException(
                           Utils.formatInvalidValueMsg
                                  (JAVASTUBJARNAME_PROP, args[i+1]), 
                           this);
          }
          setJavaStubJarName(args[++i]);
          setJavaStubPackaging(JARFILE_STUBPACKAGING);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-javastubcodebase")) {
        try {
          // Same dash check as the jar name; a real path that starts with a dash cannot be given
          // through setArgs.
          if (args[i+1].startsWith("-")) {
            throw new UsageException(
                           Utils.formatInvalidValueMsg
                                   (JAVASTUBCODEBASE_PROP, args[i+1]), 
                           this);
          }
          setJavaStubCodeBase(args[++i]);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-cppstubcodebase")) {
        try {
          if (args[i+1].startsWith("-")) {
            throw new UsageException(
                          Utils.formatInvalidValueMsg
                                  (CPPSTUBCODEBASE_PROP, args[i+1]), 
                          this);
          }
          setCppStubCodeBase(args[++i]);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-compilejavastubs")) {
        try {
          String temp = args[++i];
          if (temp.equalsIgnoreCase("true")) {
            setCompileJavaStubs(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setCompileJavaStubs(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg
                                             (COMPILEJAVASTUBS_PROP, temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-generatedependentclasses")) {
        try {
          String temp = args[++i];
          if (temp.equalsIgnoreCase("true")) {
            setGenerateDependentClasses(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setGenerateDependentClasses(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg
                                   (GENERATEDEPENDENTCLASSES_PROP, temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-jdkversion")) {
        try {
          // setJdkVersion does the checking, so "-jdkversion 1.3" throws an invalid-value message.
          setJdkVersion(args[++i]);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-strategy")) {
        try {
          // setStrategy accepts only incremental, optimistic or full, in any case.
          setStrategy(args[++i]);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      }else if (arg.equalsIgnoreCase("-verbose")) {
        try {
          // Boolean options lack the dash check, so "-verbose -skels" reports "-skels" as an
          // invalid value for verbose.
          String temp = args[++i];
          if (temp.equalsIgnoreCase("true")) {
            setVerbose(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setVerbose(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg(VERBOSE_PROP, 
                                                         temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-skels")) {
        try {
          String temp = args[++i];
          if (temp.equalsIgnoreCase("true")) {
            setGenerateSkels(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setGenerateSkels(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg(GENERATESKELS_PROP, 
                                                         temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-javaskelcodebase")) {
        try {
          if (args[i+1].startsWith("-")) {
            throw new UsageException(
                           Utils.formatInvalidValueMsg
                                   (JAVASKELCODEBASE_PROP, args[i+1]), 
                           this);
          }
          setJavaSkelCodeBase(args[++i]);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-cppskelcodebase")) {
        try {
          if (args[i+1].startsWith("-")) {
            throw new UsageException(
                           Utils.formatInvalidValueMsg
                                  (CPPSKELCODEBASE_PROP, args[i+1]), 
                           this);
          }
          setCppSkelCodeBase(args[++i]);
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.equalsIgnoreCase("-compilejavaskels")) {
        try {
          String temp = args[++i];
          if (temp.equalsIgnoreCase("true")) {
            setCompileJavaSkels(true);
          } else {
            if (temp.equalsIgnoreCase("false")) {
              setCompileJavaSkels(false);
            } else {
              throw new UsageException(
                             Utils.formatInvalidValueMsg
                                    (COMPILEJAVASKELS_PROP, temp), 
                             this);
            }
          }
        } catch (ArrayIndexOutOfBoundsException ex) {
          throw new UsageException(this);
        }
      } else if (arg.startsWith("-")) {
        throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
      } else {
        // The first argument without a leading dash is the entity; the break means later arguments
        // are never read, so for {"-verbose","true","X","-skels","false"} verbose is set, X
        // becomes the entity and "-skels false" is ignored.
        setEntity(arg);
        break;
      }
    }
  }

  /**
   * Sets the compileJavaSkels.
   * @param compileJavaSkels Set to true to compile the skels
   */
  public void setCompileJavaSkels(boolean compileJavaSkels)
  throws UsageException {
    // Like the other boolean setters, this only stores the flag and never throws, despite the
    // declared UsageException.
    _compileJavaSkels = compileJavaSkels;
  }

  /**
   * Sets the compileJavaStubs.
   * @param compileJavaStubs Set to true to compile the stubs
   */
  public void setCompileJavaStubs(boolean compileJavaStubs)
  throws UsageException {
    _compileJavaStubs = compileJavaStubs;
  }

  /**
   * Sets the cppSkelCodeBase.
   * @param cppSkelCodeBase The directory to put the C++ skels in
   */
  public void setCppSkelCodeBase(String cppSkelCodeBase)
  throws UsageException {
    _cppSkelCodeBase = cppSkelCodeBase;
  }

  /**
   * Sets the cppStubCodeBase.
   * @param cppStubCodeBase The directory to put the C++ stubs in
   */
  public void setCppStubCodeBase(String cppStubCodeBase)
  throws UsageException {
    _cppStubCodeBase = cppStubCodeBase;
  }

  /**
   * Sets the cppStubs.
   * @param cppStubs Set to true to generate the C++ stubs
   */
  public void setCppStubs(boolean cppStubs) throws UsageException {
    _cppStubs = cppStubs;
  }

  /**
   * Sets the entity.
   * @param entity The entity to generate the stubs and skels for
   */
  public void setEntity(String entity) throws UsageException {
    try {
      // Any EntityIdentifierException from parsing is turned into a UsageException naming the
      // entity property and the rejected text, and _entity keeps its previous value.
      _entity = new EntityIdentifier(entity);
    } catch (EntityIdentifierException ex) {
      throw new UsageException(
                     Utils.formatInvalidValueMsg(ENTITY_PROP, entity), this);
    }
  }

  /**
   * Sets the generateDependentClasses property
   * @param genDependentClasses If true, the dependent classes are generated
   */
  public void setGenerateDependentClasses(boolean genDependentClasses) 
  throws UsageException {
    _generateDependentClasses = genDependentClasses;
  }


  /**
   * Sets the generateSkels.
   * @param generateSkels Set to true to generate skels
   */
  public void setGenerateSkels(boolean generateSkels)
  throws UsageException {
    _generateSkels = generateSkels;
  }

  /**
   * Sets the javaSkelCodeBase.
   * @param javaSkelCodeBase The directory to put the Java skels in
   */
  public void setJavaSkelCodeBase(String javaSkelCodeBase)
  throws UsageException {
    _javaSkelCodeBase = javaSkelCodeBase;
  }

  /**
   * Sets the javaStubCodeBase.
   * @param javaStubCodeBase The directory to put the Java stubs in
   */
  public void setJavaStubCodeBase(String javaStubCodeBase)
  throws UsageException {
    _javaStubCodeBase = javaStubCodeBase;
  }

  /**
   * Sets the javaStubJarName.
   * @param javaStubJarName The jar file name to put the stubs in
   */
  public void setJavaStubJarName(String javaStubJarName)
  throws UsageException {
    // Giving a jar name also switches packaging to JarFile; a later
    // setJavaStubPackaging("JavaFiles") changes packaging but leaves this name set, so it is still
    // sent.
    _javaStubJarName = javaStubJarName;
    setJavaStubPackaging(JARFILE_STUBPACKAGING);
  }

  /**
   * Sets the javaStubPackaging.
   * @param javaStubPackaging Set to JarFile or JavaFiles
   */
  public void setJavaStubPackaging(String javaStubPackaging)
  throws UsageException {
    // Matching ignores case but stores the constant's spelling, so "jarfile" becomes "JarFile"; a
    // null argument throws NullPointerException from equalsIgnoreCase.
    if (javaStubPackaging.equalsIgnoreCase(JARFILE_STUBPACKAGING)) {
      _javaStubPackaging = JARFILE_STUBPACKAGING;
    } else if (javaStubPackaging.equalsIgnoreCase(JAVAFILES_STUBPACKAGING)) {
      _javaStubPackaging = JAVAFILES_STUBPACKAGING;
    } else {
      throw new UsageException(
                     Utils.formatInvalidValueMsg
                              (JAVASTUBPACKAGING_PROP, javaStubPackaging), 
                     this);
    }
  }

  /**
   * Sets the javaStubType.
   * @param javaStubType Set to CORBA, Jaguar1.1 or EJB
  * @exception UsageException If an invalid type is specified.
   */
  public void setJavaStubType(String javaStubType)
  throws UsageException {
    // "ejb" is stored as "EJB" and "jaguar1.1" as "Jaguar1.1"; any other text leaves the current
    // type and throws.
    if (javaStubType.equalsIgnoreCase(CORBA_STUBTYPE)) {
      _javaStubType = CORBA_STUBTYPE;
    } else if (javaStubType.equalsIgnoreCase(JAGUAR11_STUBTYPE)) {
      _javaStubType = JAGUAR11_STUBTYPE;
    } else if (javaStubType.equalsIgnoreCase(EJB_STUBTYPE)) {
      _javaStubType = EJB_STUBTYPE;
    } else {
      throw new UsageException(
                     Utils.formatInvalidValueMsg
                                   (JAVASTUBTYPE_PROP, javaStubType), 
                     this);
    }
  }

  /**
   * Sets the javaStubs.
   * @param javaStubs Set to true to generate the Java stubs
   */
  public void setJavaStubs(boolean javaStubs) throws UsageException {
    _javaStubs = javaStubs;
  }

  /**
   * Sets the jdkVersion.
   * @param jdkVersion Set to 1.1 or 1.2
  * @exception UsageException If an invalid version is specified.
   */
  public void setJdkVersion(String jdkVersion) throws UsageException {
    // Digits and dots have no case, so equalsIgnoreCase here behaves like equals; only exactly
    // "1.1" or "1.2" is accepted.
    if (jdkVersion.equalsIgnoreCase("1.1")) {
      _jdkVersion = "1.1";
    } else if (jdkVersion.equalsIgnoreCase("1.2")) {
      _jdkVersion = "1.2";
    } else {
      throw new UsageException(
                     Utils.formatInvalidValueMsg(JDKVERSION_PROP, jdkVersion), 
                     this);
    }
  }

  /**
   * Sets the pseudoStubsAndSkels.
   * @param pseudostubsandskels Set to true to generate pseudo stubs and skels
   */
  public void setPseudoStubsAndSkels(boolean pseudostubsandskels) 
  throws UsageException {
    _pseudostubsandskels = pseudostubsandskels;
  }

  /**
   * Set the strategy for which incremental or optimistic regeneration 
   * can be performed. 
   * @param strategy Can be set to optimistic, incremental or full.
   */
  public void setStrategy (String strategy) throws UsageException {
     // Three accepted names, compared ignoring case; a null argument throws NullPointerException.
     if (strategy.equalsIgnoreCase("incremental") 
         || strategy.equalsIgnoreCase("optimistic")
         || strategy.equalsIgnoreCase("full")) {
       // Stores the argument as given, so "FULL" is sent to the server as "FULL", not as "full".
       _genStrategy = strategy;
     }
     else {
       throw new UsageException(
                       Utils.formatInvalidValueMsg(GENSTRATEGY_PROP, strategy), 
                       this);
     }
  }

  /**
   * Sets the verbose.
   * @param verbose Set to true for verbose output
   */
  public void setVerbose(boolean verbose) throws UsageException {
    _verbose = verbose;
  }
  
  /**
   * @return True - this command supports local execution
   */
  public boolean supportsLocalExecution() { 
    // Returns true unconditionally, whatever options have been set.
    return true;
  }
}
