/*
 * Handles UserCredentials references for CORBA transport. read and extract decode a reference and
 * pass it through narrow, while write and insert encode one. type() builds the interface type code
 * from id() on first use and keeps it in _type, and both insert and extract rely on that type
 * code.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class UserCredentialsHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static UserCredentials read( InputStream istr )
    {
        org.omg.CORBA.Object obj = istr.read_Object();
        return UserCredentialsHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, UserCredentials value )
    {
        ostr.write_Object( value );
    }

    /**
     * Returns null for a null obj or one whose _is_a does not match id(); a match is cast to
     * ObjectRef and wrapped in _st_UserCredentials.
     */
    public static UserCredentials narrow( org.omg.CORBA.Object obj )
    {
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_UserCredentials( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        if( _type == null )
        {
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "UserCredentials" );
        }

        return _type;
    }

    public static void insert( Any _any, UserCredentials value )
    {
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static UserCredentials extract( Any _any )
    {
        // Only an Any tagged with this interface's type code is read; any other type throws
        // BAD_OPERATION.
        if( !_any.type().equal( type() ) )
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        return "IDL:FenreTra/UserCredentials:1.0";
    }
}
