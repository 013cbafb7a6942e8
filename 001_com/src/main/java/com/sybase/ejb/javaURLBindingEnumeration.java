package com.sybase.ejb;

import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

// Implements the NamingEnumeration interface over the EJB data table of a
//  java: url context.  Enumerates the topmost level names bound in it.

public class javaURLBindingEnumeration implements NamingEnumeration
{
	/*
	 * Fields
	 */
	private Hashtable _table;
	private java.util.Enumeration _nameList;

	javaURLBindingEnumeration(NamingContext context)
	{
		_table = context._ejbData;
		// The key enumeration is taken once, over the context's EJB data table.
		_nameList = _table.keys();
	}

	public Object next() throws NamingException
	{
		if (_nameList.hasMoreElements () == true)
		{
			String result = (String)_nameList.nextElement();
			
			// for names with / in them, just return the name at top-level
			int pos = result.indexOf("/");
			
			// Only the part before the first "/" is returned, so "a/b" and "a/c" both yield "a".
			// Repeats are not removed.
			if (pos != -1)
			{
				result = result.substring(0, pos);				
			}			
			return result;
		}
		else
		{
			// Running past the end throws the unchecked NoSuchElementException, not a
			// NamingException.
			throw new NoSuchElementException();
		}
	}

	public boolean hasMore() throws NamingException
	{
		return _nameList.hasMoreElements ();
	}

	public boolean hasMoreElements()
	{
		return _nameList.hasMoreElements ();
	}

	public Object nextElement()
	{
		try
		{
			// If next() fails, the stack trace is printed and null is returned.
			return next();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	public void close()
	{
	}
}
