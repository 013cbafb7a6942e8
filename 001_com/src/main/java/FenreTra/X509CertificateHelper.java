/*
 * Moves X509Certificate references in and out of CORBA streams and Any values. write and insert
 * encode a reference, and read and extract decode one by narrowing it against the repository ID
 * from id(). The type code from type() is created on first use, cached in _type, and used both to
 * tag an Any in insert and to check it in extract.
 */
package FenreTra;

import com.sybase.CORBA.ObjectRef;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class X509CertificateHelper
{
    public static org.omg.CORBA.TypeCode _type;

    public static X509Certificate read( InputStream istr )
    {
        // The reference is read as a generic object and only then narrowed, so a reference of
        // another interface comes back as null.
        org.omg.CORBA.Object obj = istr.read_Object();
        return X509CertificateHelper.narrow( obj );
    }

    public static void write( OutputStream ostr, X509Certificate value )
    {
        ostr.write_Object( value );
    }

    public static X509Certificate narrow( org.omg.CORBA.Object obj )
    {
        // A null obj, or a reference of another interface, returns null.
        if( obj != null && obj._is_a( id() ) )
        {
            return new _st_X509Certificate( (ObjectRef)obj );
        }

        return null;
    }
    public static TypeCode type()
    {
        // The ORB is initialised only on the first call, while _type is still unset.
        if( _type == null )
        {
            ORB orb = ORB.init();
            _type = orb.create_interface_tc( id(), "X509Certificate" );
        }

        return _type;
    }

    public static void insert( Any _any, X509Certificate value )
    {
	OutputStream ostr = _any.create_output_stream();
        write( ostr, value );
        _any.read_value( ostr.create_input_stream(), type() );
    }

    public static X509Certificate extract( Any _any )
    {
        // The comparison uses the cached type code, so an Any tagged with any other type throws
        // BAD_OPERATION before it is read.
        if( !_any.type().equal( type() ) )
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        }

        return read( _any.create_input_stream() );
    }

    public static String id()
    {
        return "IDL:FenreTra/X509Certificate:1.0";
    }
}
