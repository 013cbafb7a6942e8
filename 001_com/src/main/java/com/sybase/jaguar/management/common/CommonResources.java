/*
 * Looks up localized strings in one lazily loaded resource bundle. When the key or the bundle is
 * missing, it prints a warning and falls back to a default the caller supplies. A second form
 * formats the found pattern with MessageFormat.
 */
package com.sybase.jaguar.management.common;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Date;
import java.util.MissingResourceException;

public class CommonResources
{
private static java.util.ResourceBundle _resourceBundle	= null;

private static final String RESOURCE_BUNDLE_NAME		= "com.sybase.jaguar.management.common.ResourceBundle";

private CommonResources() {}

private static java.util.ResourceBundle getResourceBundle()
{
	// The bundle is loaded on first use and cached in a static field; if loading fails the field
	// stays null and the load is tried again on the next call.
	if ( _resourceBundle == null )
	{
		try
		{
			_resourceBundle = java.util.ResourceBundle.getBundle( RESOURCE_BUNDLE_NAME );
		}
		catch ( MissingResourceException e )
		{
			e.printStackTrace();
		}
	}

	return _resourceBundle;
}

public static String getString( String id, String defValue )
{
	String	r = defValue;

	// A null bundle makes this call throw, and the broad catch turns that into the default value,
	// just as it does for a missing key.
	try
	{
		r = getResourceBundle().getString( id );
	}
	catch ( Exception mre )
	{
		System.out.println( "Warning: missing resource " + id + ": " + defValue );
	}

	return r;
}

public static String getString( String id, String defValue, Object [] args )
{
	Format	fmt	= new MessageFormat( getString( id, defValue ) );

	// Rewrites the caller's array in place: null becomes the text "null", and anything other than
	// a String, Number or Date becomes its toString. For example, {null, 5} becomes {"null", 5}.
	for ( int i = 0; i < args.length; i++ )
	{
		if ( args[ i ] == null )
			args[ i ] = "null";
		else if ( !(args[ i ] instanceof String)
				&& !(args[ i ] instanceof Number)
				&& !(args[ i ] instanceof Date) )
			args[ i ] = args[ i ].toString();
	}

	return fmt.format( args );
}
}
