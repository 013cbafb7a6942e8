/*
 * Sets configuration properties on a message service object reached through the session's
 * CtsComponents/MessageService component. setArgs stores the -name, -type and -props values in
 * fields. run requires a type, turns the props string of comma-separated name=value pairs into
 * Property values typed by the static types table, maps the type word to an integer code and calls
 * setProperties. Unknown flags, malformed pairs, unknown property names and unknown type words all
 * raise an exception before setProperties is called.
 */
package com.sybase.jaguar.management.jagtool.commands;

import CtsComponents.MessageServiceHelper;
import CtsComponents.MessageServiceOperations;
import CtsComponents.Property;
import CtsComponents.PropertyValue;

import SessionManager.SessionOperations;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;

import java.util.Hashtable;
import java.util.Vector;

public class SetJMSConfigurationCommand extends BaseCommand {
        public static final String JMSNAME_PROP = "name";
        public static final String JMSTYPE_PROP = "type";
        public static final String PROPS_PROP = "props";

	private EntityIdentifier _entity;

        /**
         * All three start out null; run checks only _type, while a null _name is passed through as
         * is and a null _props yields an empty Property array.
         */
        private String _name = null;
        private String _type = null;
        private String _props = null;
        /**
         * Maps each accepted property name, matched exactly and with case, to the value kind
         * string, long or boolean used to fill PropertyValue; it is filled once by the static
         * block at the end.
         */
        private static Hashtable types = new Hashtable();


	private static JTResourceManager _resources = new JTResourceManager(
		com.sybase.jaguar.management.jagtool.commands.SetJMSConfigurationCommand.class);


	/**
	 * Creates a SetJMSConfigurationCommand.
	 */
	public SetJMSConfigurationCommand()
	{
	}



	/** {@inheritDoc} */
	public String getDescription()
	{
		return _resources.getString("setjmsconfdesc");
	}



	/** {@inheritDoc} */
	public String getName()
	{
		return _resources.getString("setjmsconfname");
	}



	/** {@inheritDoc} */
	public String getUsage()
	{
		return _resources.getString("setjmsconfusage");
	}



	/** {@inheritDoc} */
	public boolean supportsLocalExecution()
	{
		return false;
	}

	public boolean isHidden() {
		return true;
	}

	/** {@inheritDoc} */
	public void run()
		throws Exception
	{
		verifyContext();

                BaseJTContext bctx = getBaseJTContext();
                SessionOperations ses = (SessionOperations) ((JTContext) bctx).getSession();
                // The service component is created and narrowed before the type check, so a
                // missing type is reported only after this session call succeeds.
                MessageServiceOperations mso = MessageServiceHelper.narrow(ses.create("CtsComponents/MessageService"));

                if (_type == null)
                        throw new Exception(_resources.getString("setjmsconfNoTypeSpecified"));

                Property propToReturn[] = null;
                Vector v = new Vector();

                if (_props != null) {
                        // Parse "name=value,name=value,..."
                        String s = _props;
                        // Set when no comma remains, marking the current pair as the final one;
                        // the do-while always handles at least one pair, so an empty props string
                        // fails as a usage error.
                        boolean last = false;
                        do {
                                String pair;
                                // For "maximum=10,share=true" the first pass splits at the comma
                                // into the pair maximum=10 and the rest share=true, and the second
                                // pass finds no comma and ends the loop; a trailing comma leaves
                                // an empty final pair, which raises UsageException.
                                int comma = s.indexOf(',');
                                if (comma == -1) {
                                        pair = s;
                                        last = true;
                                }
                                else {
                                        pair = s.substring(0, comma);
                                        s = s.substring(comma + 1);
                                }
                                // Splitting at the first '=' lets a value itself contain '=',
                                // while a pair with no '=' is a usage error.
                                int eq = pair.indexOf('=');
                                if (eq == -1)
                                        throw new UsageException(this);
                                String propName = pair.substring(0, eq);
                                String propVal = pair.substring(eq + 1);

                                Property p = new Property();
                                p.name = propName;
                                p.value = new PropertyValue();
                                // The lookup is exact, so Maximum is rejected as an unknown
                                // property even though maximum is accepted.
                                String type = (String) types.get(propName);
                                if (type == null)
                                        throw new Exception(_resources.getString("setjmsconfUnknownProperty", new String[] { propName }));

                                // long values go through Integer.parseInt, so non-numeric text
                                // throws NumberFormatException; boolean values use
                                // Boolean.valueOf, so any text other than true, in any case,
                                // becomes false.
                                if (type.equals("string"))
                                        p.value.stringValue(propVal);
                                else if (type.equals("long"))
                                        p.value.longValue(Integer.parseInt(propVal));
                                else if (type.equals("boolean"))
                                        p.value.booleanValue(Boolean.valueOf(propVal).booleanValue());
                                else
                                        throw new Exception(_resources.getString("setjmsconfUnknownType", new String[] { type }));
                                v.add(p);
                        } while (!last);

                        propToReturn = new Property[v.size()];
                        v.copyInto(propToReturn);
                }
                else {
                        propToReturn = new Property[0];
                }

                // Configurable object type codes of the message service
                int th;
                // Type words are compared with case, so -type queue yields code 1 and Queue is
                // rejected as unknown.
                if (_type.equals("queue"))
                        th = 1;
                else if (_type.equals("topic"))
                        th = 2;
                else if (_type.equals("provider"))
                        th = 0;
                else if (_type.equals("threadpool"))
                        th = 4;
                else if (_type.equals("queueCF"))
                        th = 5;
                else if (_type.equals("topicCF"))
                        th = 6;
                else
                        throw new Exception(_resources.getString("setjmsconfUnknownConfigurableObjectType", new String[] { _type }));

                try {
                        mso.setProperties(th, _name, propToReturn);
                }
                catch (Exception e) {
                        // The stack trace is printed, and a new Exception is built from
                        // e.toString(), so the message survives but e is not attached as the
                        // cause.
                        e.printStackTrace();
                        throw new Exception(e.toString());
                }
	}



	/** {@inheritDoc} */
	public void setArgs(String[] args)
		throws Exception
	{
                // Flags are matched with case, unlike in the version commands, and any other token
                // is a usage error; a repeated flag overwrites the earlier value.
                for (int i = 0; i < args.length; i++) {
                        String s = args[i];
                        if (s.equals("-" + JMSNAME_PROP)) {
                                try {
                                        // A flag given as the last argument has no value, so
                                        // args[i + 1] throws and the catch reports a usage error;
                                        // otherwise i++ skips the consumed value.
                                        setName(args[i + 1]);
                                        i++;
                                }
                                catch (ArrayIndexOutOfBoundsException badValue) {
                                        // No value for the property

                                        throw new UsageException(this);
                                }
                        }
                        else if (s.equals("-" + JMSTYPE_PROP)) {
                                try {
                                        setType(args[i + 1]);
                                        i++;
                                }
                                catch (ArrayIndexOutOfBoundsException badValue) {
                                        // No value for the property

                                        throw new UsageException(this);
                                }
                        }
                        else if (s.equals("-" + PROPS_PROP)) {
                                try {
                                        setProps(args[i + 1]);
                                        i++;
                                }
                                catch (ArrayIndexOutOfBoundsException badValue) {
                                        // No value for the property

                                        throw new UsageException(this);
                                }
                        }
                        else {
                                throw new UsageException(this);
                        }
                }
	}



	/** Sets the name of the configured object. */
	public void setName(String value)
		throws Exception
	{
          _name = value;
	}

	public void setProps(String value)
		throws Exception
	{
          _props = value;
	}

	public void setType(String value)
		throws Exception
	{
          _type = value;
	}


	static {
          // These keys are the only property names run accepts, and each entry's type must be
          // string, long or boolean, or run rejects the property as having an unknown type.
          types.put("maximum", "long");
          types.put("timeout", "long");
          types.put("share", "boolean");
          types.put("store", "boolean");
          types.put("qop", "string");
          types.put("IGNORE_DUPLICATE_KEY", "boolean");
          types.put("REQUIRES_ACKNOWLEDGE", "boolean");
          types.put("REQUIRES_TRANSACTION", "boolean");
          types.put("cms.cache", "string");
          types.put("cms.debug", "boolean");
          types.put("readers", "long");
          types.put("writers", "long");
          types.put("workers", "long");
          types.put("CLIENT_ID", "string");
          types.put("CONFIG_QUEUE", "string");
          types.put("THREAD_POOL", "string");
          types.put("NO_IMPLICIT_CREATION", "boolean");
          types.put("SHARED_LISTENER", "boolean");
          types.put("SUPPORTS_TRANSACTION", "boolean");
          types.put("TRANSPARENT_FAILOVER", "boolean");
        }

}
