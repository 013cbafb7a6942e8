/*
 * Static helpers for jagtool commands: checks on entity identifiers and "parent/child" names,
 * localized message formatting, chunked download of a server-side file, and conversions between
 * java.util.Properties, Jaguar Property arrays and CtsComponents Property arrays. All message text
 * comes from one shared resource manager built during class initialization. The JMS property-type
 * table is filled once in the static block and read only by toCtsComponentsProps. Conversions
 * chain together: the CtsComponents-to-Jaguar conversion builds a Properties object and hands it
 * to the Properties-to-Jaguar overload, and isMessageServiceConfigured turns the server's
 * repository properties into Java Properties before reading them.
 */
package com.sybase.jaguar.management.jagtool;

import CtsComponents.PropertyValue;

import com.sybase.jaguar.system.DeploymentOperations;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.LookupError;
import com.sybase.jaguar.system.ManagementOperations;
import com.sybase.jaguar.system.Property;
import com.sybase.jaguar.system.RepositoryOperations;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class Utils
{

  /**
   * Cache for the Class object of this type; it is still null when _resources is initialized, so
   * that initializer calls classForName and stores the result here.
   */
  static Class utilsClass;
  /**
   * Shared by every format and check method below; initialized after utilsClass because static
   * fields are set in declaration order.
   */
  private static JTResourceManager		_resources = new JTResourceManager((utilsClass!=null)?utilsClass:(utilsClass=classForName("com.sybase.jaguar.management.jagtool.Utils")));
  private static String			enabled = null;
  private static boolean		isEnabled = false;
  /**
   * Maps each accepted JMS property name to one of three type tags, "string", "long" or "boolean";
   * toCtsComponentsProps rejects any name not listed here.
   */
  private static Hashtable		jmsPropertyTypes = new Hashtable();
static {
    jmsPropertyTypes.put("auto.load", "string");
    jmsPropertyTypes.put("cms.cache", "string");
    jmsPropertyTypes.put("cms.debug", "boolean");
    jmsPropertyTypes.put("cms.debug.network", "boolean");
    jmsPropertyTypes.put("cms.debug.session", "boolean");
    jmsPropertyTypes.put("cms.force", "boolean");
    jmsPropertyTypes.put("dq.create", "string");
    jmsPropertyTypes.put("dq.delete", "string");
    jmsPropertyTypes.put("dq.deleteall", "string");
    jmsPropertyTypes.put("dq.exists", "string");
    jmsPropertyTypes.put("dq.insert", "string");
    jmsPropertyTypes.put("dq.select", "string");
    jmsPropertyTypes.put("dq.selectq", "string");
    jmsPropertyTypes.put("iiop.host", "string");
    jmsPropertyTypes.put("iiop.port", "string");
    jmsPropertyTypes.put("kl.create", "string");
    jmsPropertyTypes.put("kl.exists", "string");
    jmsPropertyTypes.put("kl.ignore", "string");
    jmsPropertyTypes.put("kl.insert", "string");
    jmsPropertyTypes.put("listen.backlog", "long");
    jmsPropertyTypes.put("ml.create", "string");
    jmsPropertyTypes.put("ml.delete", "string");
    jmsPropertyTypes.put("ml.exists", "string");
    jmsPropertyTypes.put("ml.insert", "string");
    jmsPropertyTypes.put("ml.select", "string");
    jmsPropertyTypes.put("mp.create", "string");
    jmsPropertyTypes.put("mp.delete", "string");
    jmsPropertyTypes.put("mp.exists", "string");
    jmsPropertyTypes.put("mp.insert", "string");
    jmsPropertyTypes.put("mp.queueConnectionFactories", "string");
    jmsPropertyTypes.put("mp.queues", "string");
    jmsPropertyTypes.put("mp.select", "string");
    jmsPropertyTypes.put("mp.topicConnectionFactories", "string");
    jmsPropertyTypes.put("mp.topics", "string");
    jmsPropertyTypes.put("mp.update", "string");
    jmsPropertyTypes.put("mq.create", "string");
    jmsPropertyTypes.put("mq.delete", "string");
    jmsPropertyTypes.put("mq.exists", "string");
    jmsPropertyTypes.put("mq.insert", "string");
    jmsPropertyTypes.put("mq.select", "string");
    jmsPropertyTypes.put("mq.update", "string");
    jmsPropertyTypes.put("mr.create", "string");
    jmsPropertyTypes.put("mr.delete", "string");
    jmsPropertyTypes.put("mr.exists", "string");
    jmsPropertyTypes.put("mr.insert", "string");
    jmsPropertyTypes.put("mr.select", "string");
    jmsPropertyTypes.put("ms.create", "string");
    jmsPropertyTypes.put("ms.delete", "string");
    jmsPropertyTypes.put("ms.exists", "string");
    jmsPropertyTypes.put("ms.insert", "string");
    jmsPropertyTypes.put("ms.select", "string");
    jmsPropertyTypes.put("no-topic.roles", "string");
    jmsPropertyTypes.put("receive.timeout", "long");
    jmsPropertyTypes.put("session.timeout", "long");
    jmsPropertyTypes.put("socket.timeoutm", "long");
    jmsPropertyTypes.put("system.readers", "long");
    jmsPropertyTypes.put("system.writers", "long");

    // Entries from here down have names without dotted prefixes; they share the same table and tag
    // set as the entries above.
    jmsPropertyTypes.put("IGNORE_DUPLICATE_KEY", "boolean");
    jmsPropertyTypes.put("REQUIRES_ACKNOWLEDGE", "boolean");
    jmsPropertyTypes.put("REQUIRES_TRANSACTION", "boolean");
    jmsPropertyTypes.put("maximum", "long");
    jmsPropertyTypes.put("timeout", "long");
    jmsPropertyTypes.put("share", "boolean");
    jmsPropertyTypes.put("store", "boolean");
    jmsPropertyTypes.put("qop", "string");
    jmsPropertyTypes.put("readers", "long");
    jmsPropertyTypes.put("writers", "long");
    jmsPropertyTypes.put("workers", "long");
    jmsPropertyTypes.put("CLIENT_ID", "string");
    jmsPropertyTypes.put("CONFIG_QUEUE", "string");
    jmsPropertyTypes.put("THREAD_POOL", "string");
    jmsPropertyTypes.put("NO_IMPLICIT_CREATION", "boolean");
    jmsPropertyTypes.put("SHARED_LISTENER", "boolean");
    jmsPropertyTypes.put("SUPPORTS_TRANSACTION", "boolean");
    jmsPropertyTypes.put("TRANSPARENT_FAILOVER", "boolean");
    jmsPropertyTypes.put("table", "string");
  }

  private Utils()
  {
  }

  /**
   * Joins with a single space; an empty array gives "".
   */
  public static String arrayToString(Object objs[])
  {
    return arrayToString(objs, " ");
  }

  //
  // Used to turn an array of objects into a list separated by s
  //
  public static String arrayToString(Object objs[], String s)
  {
    String str = "";
    // The separator goes only between elements, so {"a","b","c"} with ", " gives "a, b, c" with no
    // trailing separator; each element goes through string concatenation, so a null element
    // appears as "null".
    for(int i = 0; i < objs.length; i++)
    {
      str += objs[i];
      if(i < objs.length - 1)
        str += s;
    }
    return str;
  }

  public static Vector arrayToVector(Object objs[])
  {
    Vector vect = new Vector();
    for(int i = 0; i < objs.length; i++)
      vect.addElement(objs[i]);
    return vect;
  }

  public static void checkEntityExists(Command command, BaseJTContext ctxt, EntityIdentifier entityId)
    throws JTException
  {
    // Existence is checked with the repository name, but the error message shows the plain name.
    if(!((RepositoryOperations)ctxt.getRepository()).exists(entityId.getType(), entityId.getRepositoryName()))
      throw new JTException(_resources.getString("entityNotExistMsg", new String[] {
        entityId.getType(), entityId.getName()
      }), command);
    else
      return;
  }

  //
  // Checks that the entity is set and, for child entity types, that its name includes the parent
  //
  public static void checkEntityIsSet(Command command, String name, EntityIdentifier value)
    throws UsageException
  {
    // A null identifier is reported as a missing value under the caller-supplied option name.
    if(value == null)
      throw new UsageException(formatMissingValueMsg(name), command);
    if(value.getType().equals("ApplicationClient"))
    {
      // indexOf("/") <= 0 rejects both a name with no slash and one starting with a slash:
      // "pkg/comp" gives 3 and passes, while "/comp" gives 0 and "comp" gives -1, and both fail
      // with the parent type named in the message.
      if(value.getName().indexOf("/") <= 0)
        throw new UsageException(_resources.getString("missingParentValueMsg", new String[] {
          "Application", value.getType()
        }), command);
    } else
    if(value.getType().equals("Component"))
    {
      if(value.getName().indexOf("/") <= 0)
        throw new UsageException(_resources.getString("missingParentValueMsg", new String[] {
          "Package", value.getType()
        }), command);
    } else
    if(value.getType().equals("Filter"))
    {
      if(value.getName().indexOf("/") <= 0)
        throw new UsageException(_resources.getString("missingParentValueMsg", new String[] {
          "WebApplication", value.getType()
        }), command);
    } else
    if(value.getType().equals("ManagedConnectionFactory"))
    {
      if(value.getName().indexOf("/") <= 0)
        throw new UsageException(_resources.getString("missingParentValueMsg", new String[] {
          "Connector", value.getType()
        }), command);
    } else
    if(value.getType().equals("Listener"))
    {
      // Types not matched in this chain need no parent segment and pass unchecked.
      if(value.getName().indexOf("/") <= 0)
        throw new UsageException(_resources.getString("missingParentValueMsg", new String[] {
          "Server", value.getType()
        }), command);
    }
  }

  public static void checkEntityType(Command command, EntityIdentifier entityId, String types[])
    throws UsageException
  {
    boolean found = false;
    // The match is exact and case-sensitive, and the first hit stops the search.
    for(int i = 0; i < types.length; i++)
      if(entityId.getType().equals(types[i]))
      {
        found = true;
        break;
      }

    if(!found)
      throw new UsageException(formatInvalidEntityTypeMsg(entityId.getType(), types), command);
    else
      return;
  }

  static Class classForName(String className)
  {
    // A missing class is rethrown as NoClassDefFoundError, so a failure during _resources
    // initialization surfaces as an Error, not a checked exception.
    try
	  {  return Class.forName(className);			}
    catch(ClassNotFoundException cnfe)
	  {  throw new NoClassDefFoundError(cnfe.getMessage());	}
  }

  public static String formatCommandMsg(String command, String key)
  {
    return _resources.getString("jagtoolCommandMsg", new String[] {
      command, key
    });
  }

  public static String formatDescription(String command, String key)
  {
    return _resources.getString("jagtoolCommandDesc", new String[] {
      command, key
    });
  }

  public static String formatEntityTypeList(String entityTypes[])
  {
    // Sorting a clone leaves the caller's array order untouched, unlike
    // formatInvalidEntityTypeMsg.
    entityTypes = (String[])entityTypes.clone();
    Arrays.sort(entityTypes);
    String indent = _resources.getString("entityTypeIndent");
    StringBuffer buffer = new StringBuffer(256);
    for(int i = 0; i < entityTypes.length;)
    {
      StringBuffer line = new StringBuffer();
      line.append(indent);
      // The 60 limit is checked before each append, so a line may run past 60: a line at 58
      // characters still takes the next name.
      for(; line.length() < 60 && i < entityTypes.length; i++)
      {
        line.append(entityTypes[i]);
        line.append(" ");
      }

      // Drops the trailing space added after the last name on the line.
      line.setLength(line.length() - 1);
      buffer.append(line);
      buffer.append("\n");
    }

    // Drops the final newline so the block ends at the last type name.
    buffer.setLength(buffer.length() - 1);
    return buffer.toString();
  }

  public static String formatInvalidEntityTypeMsg(String entityType, String validTypes[])
  {
    // Sorts the caller's array in place before it is joined with spaces into the message.
    Arrays.sort(validTypes);
    return _resources.getString("invalidEntityTypeMsg", new String[] {
      entityType, arrayToString(validTypes)
    });
  }

  public static String formatInvalidValueMsg(String value, String name)
  {
    return _resources.getString("invalidValueMsg", new String[] {
      value, name
    });
  }

  public static String formatMissingValueMsg(String value)
  {
    return _resources.getString("missingValueMsg", new String[] {
      value
    });
  }

  public static String formatUnknownOptionMsg(String option)
  {
    return _resources.getString("unknownOptionMsg", new String[] {
      option
    });
  }

  public static String formatUsage(String command, String key)
  {
    return _resources.getString("jagtoolCommandUsage", new String[] {
      command, key
    });
  }

  //
  // Given and entity name, return the name of child described by the given string.
  //
  public static String getChildName(Command command, String name)
    throws JTException
  {
    // Requires a non-empty parent segment, as in checkEntityIsSet; only the first slash counts, so
    // "a/b/c" gives "b/c".
    int index = name.indexOf("/");
    if(index <= 0)
      throw new JTException(_resources.getString("incorrectEntityNameMsg"), command);
    else
      return name.substring(index + 1);
  }

  //
  // Extract a file from the server through the DeploymentOperations and
  // return it as a byte[]
  //
  public static byte[] getLocalFile(BaseJTContext ctxt, Command command, String filename)
    throws JTException
  {
    // Each request asks for 32768 bytes; the loop ends only when a returned chunk is shorter than
    // this.
    int chunkSize = 32768;
    DeploymentOperations deployment = ctxt.getDeployment();
    ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
    try
    {
      boolean done = false;
      for(int offset = 0; !done;)
      {
        byte buffer[] = deployment.getTemporaryFile(filename, offset, chunkSize);
        int bytesWritten = buffer.length;
        // The offset advances by the bytes actually received, so for a 70000-byte file the calls
        // use offsets 0, 32768 and 65536, and the third chunk of 4464 bytes ends the loop.
        offset += bytesWritten;
        bufferStream.write(buffer, 0, bytesWritten);
        if(bytesWritten < chunkSize)
          done = true;
      }

    }
    catch(JaguarException cause)
    {
      // Any JaguarException from a chunk request aborts the whole download; bytes already buffered
      // are discarded and the cause is kept.
      throw new JTException(_resources.getString("cannotGetLocalFileMsg", new String[] {
        filename
      }), command, cause);
    }
    return bufferStream.toByteArray();
  }

  //
  // Given and entity name, return the name of the parent described by the given string.
  //
  public static String getParentName(Command command, String name)
    throws JTException
  {
    // Splits at the first slash only, so "a/b/c" gives "a"; a leading slash or no slash is
    // rejected.
    int index = name.indexOf("/");
    if(index <= 0)
      throw new JTException(_resources.getString("incorrectEntityNameMsg"), command);
    else
      return name.substring(0, index);
  }

  public static boolean isMessageServiceConfigured(JTContext ctxt)
    throws JTException
  {
    ManagementOperations mgmt = ctxt.getManagement();
    RepositoryOperations repository = (RepositoryOperations)ctxt.getRepository();
    String serverName = mgmt.getServer();
    Property props[] = null;
    try
    {
      // Server properties are looked up under the name the management interface reports for the
      // current server.
      props = repository.lookup("Server", serverName);
    }
    catch(LookupError cause)
    {
      throw new JTException(_resources.getString("noServerPropsMsg"));
    }
    Properties jProps = toJavaProps(props);
    // The services property is read as a comma-separated list; a missing property counts as empty.
    String serviceProp = jProps.getProperty("com.sybase.jaguar.server.services", "");
    if(serviceProp.length() == 0)
      return false;
    // The substring test is only a quick rejection; the checks below require an exact list entry,
    // so "X,CtsComponents/MessageServiceY" contains the text but still returns false.
    if(serviceProp.indexOf("CtsComponents/MessageService") == -1)
      return false;
    // With no comma the value holds a single entry, which must equal the service name exactly.
    if(serviceProp.indexOf(",") == -1)
    {
      if(serviceProp.equals("CtsComponents/MessageService"))
        return true;
      return false;
    }
    // Covers the entry at the start, in the middle and at the end of a multi-entry list.
    if(serviceProp.startsWith("CtsComponents/MessageService,"))
      return true;
    if(serviceProp.indexOf(",CtsComponents/MessageService,") != -1)
      return true;
    if(serviceProp.endsWith(",CtsComponents/MessageService"))
      return true;
    else
      return false;
  }

  //
  // Converts Java Properties to the IDL type CtsComponents.Property[]
  //
  public static CtsComponents.Property[] toCtsComponentsProps(Properties jProps)
    throws JTException
  {
    Vector props = new Vector();
    CtsComponents.Property ret[] = null;
    for(Enumeration enum1 = jProps.propertyNames(); enum1.hasMoreElements();)
    {
      String name = (String)enum1.nextElement();
      String val = jProps.getProperty(name);
      CtsComponents.Property prop = new CtsComponents.Property();
      prop.name = name;
      prop.value = new PropertyValue();
      // Every name must be in jmsPropertyTypes; one unknown name aborts the whole conversion, so
      // nothing partial is returned.
      String type = (String)jmsPropertyTypes.get(name);
      if(type == null)
        throw new JTException(_resources.getString("unknownJMSPropertyMsg", new String[] {
          name
        }));
      if(type.equals("string"))
      {
        prop.value.stringValue(val);
      } else
      if(type.equals("long"))
      {
        try
        {
          // "long" values are parsed with Integer.parseInt, so "30" becomes 30, while text outside
          // int range or non-numeric text is reported as a parse error naming the value and the
          // property.
          prop.value.longValue(Integer.parseInt(val));
        }
        catch(NumberFormatException cause)
        {
          throw new JTException(_resources.getString("parseExceptionMsg", new String[] {
            val, name
          }));
        }
      } else
      if(type.equals("boolean"))
        prop.value.booleanValue(Boolean.valueOf(val).booleanValue());
      else
        throw new JTException(_resources.getString("unknownJMSTypeMsg", new String[] {
          type
        }));
      props.add(prop);
    }

    // Both branches produce an array sized to the number of converted properties, in Properties
    // enumeration order.
    if(props.size() > 0)
    {
      ret = new CtsComponents.Property[props.size()];
      for(int i = 0; i < props.size(); i++)
        ret[i] = (CtsComponents.Property)props.elementAt(i);

    } else
    {
      ret = new CtsComponents.Property[0];
    }
    return ret;
  }

  public static Property[] toJaguarProps(Properties props)
  {
    props.size();
    // Enumerates keys() rather than propertyNames(), so only entries stored directly in this
    // object are copied, not defaults; every key and value is cast to String.
    Property ret[] = new Property[props.size()];
    int count = 0;
    for(Enumeration keys = props.keys(); keys.hasMoreElements();)
    {
      String key = (String)keys.nextElement();
      String value = (String)props.get(key);
      ret[count] = new Property(key, value);
      count++;
    }

    return ret;
  }

  //
  // Converts the IDL type CtsComponents.Property[] to the Jaguar type Property[]
  //
  public static Property[] toJaguarProps(CtsComponents.Property prop[])
    throws JTException
  {
    Properties props = new Properties();
    for(int i = 0; i < prop.length; i++)
    {
      String name = prop[i].name;
      String value = "";
      // Each union branch is turned into text by string concatenation, so a long 5 becomes "5" and
      // a boolean becomes "true" or "false".
      switch(prop[i].value.discriminator())
      {
      case 0:
        value = value + prop[i].value.nullValue();
        break;

      case 1:
        value = value + prop[i].value.booleanValue();
        break;

      case 2:
        value = value + prop[i].value.charValue();
        break;

      case 3:
        value = value + prop[i].value.octetValue();
        break;

      case 4:
        value = value + prop[i].value.shortValue();
        break;

      case 5:
        value = value + prop[i].value.ushortValue();
        break;

      case 6:
        value = value + prop[i].value.longValue();
        break;

      case 7:
        value = value + prop[i].value.ulongValue();
        break;

      case 8:
        value = value + prop[i].value.floatValue();
        break;

      case 9:
        value = value + prop[i].value.doubleValue();
        break;

      case 10:
        value = value + prop[i].value.stringValue();
        break;

      case 11:
        value = value + prop[i].value.binaryValue();
        break;

      case 12:
        value = value + prop[i].value.decimalValue();
        break;

      case 13:
        value = value + prop[i].value.moneyValue();
        break;

      case 14:
        value = value + prop[i].value.dateValue();
        break;

      case 15:
        value = value + prop[i].value.timeValue();
        break;

      case 16:
        value = value + prop[i].value.timestampValue();
        break;

      case 17:
        value = value + prop[i].value.javaObjectValue();
        break;

      default:
        // Any discriminator outside 0 to 17 aborts the conversion.
        throw new JTException(_resources.getString("unknownJMSTypeMsg"));
      }
      // A repeated name overwrites the earlier value, so only the last one survives.
      props.put(name, value);
    }

    // The result follows Properties enumeration order, not the order of the input array.
    return toJaguarProps(props);
  }

  //
  // Converts the Jaguar type Property[] to Java Properties
  //
  public static Properties toJavaProps(Property jaguarProps[])
  {
    // Entries go in through Hashtable.put, so a repeated name keeps the last value and a null name
    // or value throws NullPointerException.
    Properties props = new Properties();
    for(int i = 0; i < jaguarProps.length; i++)
      props.put(jaguarProps[i].name, jaguarProps[i].value);

    return props;
  }

}
