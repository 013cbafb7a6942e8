/*
 * Adapts a CosNaming list of bindings to a JNDI NamingEnumeration of name strings. The constructor
 * fetches the list once from the context's naming context, and next then walks that array with a
 * counter, so the enumeration shows the bindings as they were at construction time.
 * hasMoreElements and nextElement wrap the checked-exception methods.
 */
package com.sybase.ejb;

import com.sybase.ejb.CosNaming.Binding;
import com.sybase.ejb.CosNaming.BindingIteratorHolder;
import com.sybase.ejb.CosNaming.BindingListHolder;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

// Implements the NamingEnumeration interface for Name Service Bindings.
//  this is the concrete implementation.

public class nameServiceBindingEnumeration implements NamingEnumeration
{
	/*
	 * Fields
	 */
	private NamingContext _context;
	private com.sybase.ejb.CosNaming.NamingContext _nc;
	private BindingListHolder _blh;
	private BindingIteratorHolder _bih;
	private int _howMany;
	private int _counter;
	static int MAX_BINDINGS = 9999;

	/*
	 * Constructors
	 */
	nameServiceBindingEnumeration(NamingContext context)
	{
		_context = context;
		_nc = context.getNamingContext();
		_blh = new BindingListHolder();
		_bih = new BindingIteratorHolder();
		// One call asks for at most MAX_BINDINGS (9999) bindings into _blh; the iterator returned
		// in _bih is not read, so next walks only this batch.
		_nc.list(MAX_BINDINGS, _blh, _bih);
		_howMany = _blh.value.length;
		_counter = 0;		
	}

	public Object next() throws NamingException
	{
		if (_counter >= _howMany)
		{
			throw new NoSuchElementException();
		}
		
		Binding binding = _blh.value[_counter];
		_counter++;
		return JEJBUtils.NameComponentToString(binding.binding_name);		
   }

	public boolean hasMore() throws NamingException
	{
		if (_counter >= _howMany)
			return false;
		return true;
	}

	public boolean hasMoreElements()
	{
		boolean result = false;
		
		try
		{
			result = hasMore();
		}
		catch (Exception e)
		{
			result = false;
		}
		
		return result;
	}

	public Object nextElement()
	{
		try
		{
			return next();
		}
		catch (Exception e)
		{
			// Past the end, next throws NoSuchElementException, which is printed here and turned
			// into a null return.
			e.printStackTrace();
		}
		
		return null;
	}

	public void close()
	{
	}
}
