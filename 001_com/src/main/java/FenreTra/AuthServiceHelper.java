/*
 * Converts AuthService references to and from CORBA streams and Any values. read takes a reference
 * off a stream and hands it to narrow, while insert and extract go through write and read. Before
 * reading, extract checks the Any's type code against type(), which is built from id() and cached
 * in _type.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class AuthServiceHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static AuthService read( InputStream istr )
    {
        org.omg.CORBA.Object obj = istr.read_Object();
        return AuthServiceHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, AuthService value )
    {
        ostr.write_Object( value );
    }

    public static AuthService narrow( org.omg.CORBA.Object obj )
    {
        // A null obj, or an object of another interface, gives null, not an exception.
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_AuthService( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        // The type code is created on the first call and then reused, so later callers share the
        // same instance.
        if( _type == null )
        {
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "AuthService" );
        }

        return _type;
    }

    public static void insert( Any _any, AuthService value )
    {
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        // The reference just written is loaded back into the Any together with this interface's
        // type code, so a later extract finds a matching type.
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static AuthService extract( Any _any )
    {
        if( !_any.type().equal( type() ) )
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        return "IDL:FenreTra/AuthService:1.0";
    }
}
