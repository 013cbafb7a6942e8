/*
 * Routes exceptions to the console and a dialog. Each method first prints the stack trace. It then
 * shows an ExceptionDialog with the caller's title and message, returning its option, or an
 * UnexpectedExceptionDialog with no owner.
 */
package com.sybase.jaguar.management.common;

import java.awt.Frame;

public class ExceptionHandler
{
/**
 * These values equal ExceptionDialog's message types, so a type passes straight through.
 */
public static final int	PLAIN_MESSAGE		= 1;
public static final int	INFORMATION_MESSAGE	= 2;
public static final int	WARNING_MESSAGE		= 3;
public static final int	ERROR_MESSAGE		= 4;

public ExceptionHandler()
{
}

public static int showException( Frame parent, String title, String msg, Exception e )
{
	printThrowable( e );
	return ExceptionDialog.show( parent, title, msg, e );
}

public static int showException( Frame parent, String title, String msg, int type, Exception e )
{
	printThrowable( e );
	return ExceptionDialog.show( parent, title, msg, type, e );
}

public static void showUnexpected( Throwable e )
{
	printThrowable( e );
	UnexpectedExceptionDialog.show( null, e );
}

public static void printThrowable( Throwable t )
{
	t.printStackTrace();
}
}
