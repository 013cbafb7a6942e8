/*
 * Lets only one thread compile a named JSP at a time: the first caller of toCompile gets true and
 * must call doneCompiling, while later callers block and then get false.
 */
package com.sybase.jaguar.servlet;

class  CompilingJSP
{
	protected String 	_name;
	protected boolean	_compiling;
	protected int 		_waiter;

	CompilingJSP(String name)
	{
		_name = name;
		_compiling = false;
		_waiter = 0;
	}
	protected synchronized boolean toCompile()
	{
		if (_compiling)
		{
			_waiter++;
			int n = _waiter;
			ServletEngine.trace ("WEBAPPCTX: waiting "+n);
			while (_compiling)
			{
				try {wait();} catch (Exception e) {};
				// If woken while a new compile is already running, a waiter is recorded again so
				// the next doneCompiling still calls notifyAll.
				if (_compiling && _waiter == 0) _waiter++;
			}
			return false;
		}
		else
		{
			_compiling = true;
			return true;
		}
	}

	protected synchronized void doneCompiling()
	{
		_compiling = false;
		if (_waiter > 0)
		{
			ServletEngine.trace ("WEBAPPCTX: wake up");
			_waiter = 0;
			notifyAll();
		}

	}
}
