package com.sybase.jaguar.management.common;

import java.awt.Frame;

/**
 *  Tells the user of an error the program did not expect, with its
 *  stack trace among the details.
 */
public class UnexpectedExceptionDialog
{
private UnexpectedExceptionDialog() {}

public static void show( Frame owner, Throwable t )
{
	ExceptionDialog.show( owner,
			      CommonResources.getString( "cmnUnexpectedTitle", "Unexpected Error" ),
			      CommonResources.getString( "cmnUnexpectedMsg", "An unexpected error occurred: {0}", new Object[] { t } ),
			      ExceptionDialog.ERROR_MESSAGE,
			      t instanceof Exception ? (Exception)t : new Exception( t ) );
}
}
