/*
 * Marshals SSLServiceProvider references for CORBA. write and insert put a reference into a stream
 * or an Any, and read and extract take one back out through narrow. narrow accepts only references
 * whose _is_a matches id(); extract also requires the Any to carry the type code from type().
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class SSLServiceProviderHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static SSLServiceProvider read( InputStream istr )
    {
        org.omg.CORBA.Object obj = istr.read_Object();
        return SSLServiceProviderHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, SSLServiceProvider value )
    {
        ostr.write_Object( value );
    }

    /**
     * Returns null when obj is null or reports another interface; otherwise the reference is cast
     * to ObjectRef and wrapped in _st_SSLServiceProvider.
     */
    public static SSLServiceProvider narrow( org.omg.CORBA.Object obj )
    {
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_SSLServiceProvider( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        // The interface type code is built on the first call and kept in _type for reuse.
        if( _type == null )
        {
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "SSLServiceProvider" );
        }

        return _type;
    }

    public static void insert( Any _any, SSLServiceProvider value )
    {
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static SSLServiceProvider extract( Any _any )
    {
        if( !_any.type().equal( type() ) )
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        return "IDL:FenreTra/SSLServiceProvider:1.0";
    }
}
