package com.sybase.ejb.cts;

/**
 *    Helper class for : MessageListener
 *
 */ 
abstract public class MessageListenerHelper
{

/**
 *    Read  MessageListener from a marshalled stream
 *    @param istream the input stream from which the MessageListener is read
 *    @return the MessageListener read from the stream
 */
	public static MessageListener read(org.omg.CORBA.portable.InputStream istream)
	{
		// A reference that is not a MessageListener is returned as null after narrowing, not
		// rejected.
		return narrow(istream.read_Object());
	}

/**
 *    Write  MessageListener to a marshalled stream
 *    @param ostream the output stream to write the MessageListener to
 *    @param value MessageListener which is written to the stream.
 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream,MessageListener value)
	{
		// value must be a CORBA object, otherwise this cast throws ClassCastException.
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

/**
 *    Narrow CORBA::Object to MessageListener
 *    @param obj the CORBA Object
 *    @return the MessageListener stub, or null if obj is not a MessageListener
 */

	public static MessageListener narrow(org.omg.CORBA.Object obj)
	{
		// _is_a may ask the remote object, and a null obj cannot be checked.
		if(obj != null && obj._is_a("IDL:CtsComponents/MessageListener:1.0"))
		{
			MessageListener result;
			// The reference must be this ORB's ObjectRef to be wrapped in the stub.
			result = new com.sybase.ejb.cts.MessageListener_Stub((com.sybase.CORBA.ObjectRef) obj);
			return result;
		}
		return null;
	}

/**
 *    type method
 */

	public static org.omg.CORBA.TypeCode type()
	{
		if(_type == null)
		{
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// The singleton ORB builds the TypeCode once, and _type keeps it afterwards.
			_type = orb.create_interface_tc(id(),"MessageListener");
		}
		return _type;
	}

/**
 *    insert MessageListener into an any
 *    @param a an any
 *    @param value MessageListener which is inserted into the any
 */
	public static void insert( org.omg.CORBA.Any a , MessageListener value )
	{
		org.omg.CORBA.portable.OutputStream os = a.create_output_stream();
		write(os,value);
		a.read_value(os.create_input_stream(),type());
	}

/**
 *    extract MessageListener from an any
 *    @param a the Any from which data is extracted
 */
	public static MessageListener extract(org.omg.CORBA.Any a)
	{
		// Extraction from an any of another TypeCode raises BAD_OPERATION.
		if(!a.type().equal(type())) throw new org.omg.CORBA.BAD_OPERATION();
		org.omg.CORBA.portable.InputStream is = a.create_input_stream();
		return read(is);
	}

/**
 *    return repository id
 *    @return the repository Ids for MessageListener
 */
	public static String id()
	{
		return "IDL:CtsComponents/MessageListener:1.0";
	}
	public static org.omg.CORBA.TypeCode _type = null;
}
