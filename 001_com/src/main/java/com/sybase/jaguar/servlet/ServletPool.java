package com.sybase.jaguar.servlet;

import com.sybase.jaguar.server.JaguarClassLoader;

import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.UnavailableException;

/**
This is the class that is responsible to managing instances of Jaguar Servlets.

@see com.sybase.jaguar.servlet.JagServlet
*/


public class ServletPool {
    
    /**
     * While false, getInstance throws UnavailableException until _unavailableEndTime has passed;
     * an end time of -1 means the pool only reopens through makeAvailable.
     */
    boolean _available = true;
    String _name;//name of servlet
    ServletProps _srvletProps;
    JagServletContext _ctx;

    boolean _singleThreaded = true;//is servlet single threaded
    int _destroyWaitTime; //time to wait for servlet instance destroy
    int _numInstances; //number of instances properly initialized

    /**
     * Zero or less means no limit on the number of instances.
     */
    int _poolSize; 
  
    /**
     * Both pools are null until the first instance is created and again after destroy removes
     * every instance; getInstance treats null as first use.
     */
    Vector _availablePool; //available servlet instances pool
    Vector _inusePool; //servlets instances in use pool for single use case
    long _unavailableEndTime = -1;
    String _unavailableMsg;

    /**
    Constructor for the ServletPool class.  It initializes the fields to reasonable values.

    @param servletName name of servlet this pool is for
    @param srvletProps servlet properties
    @param ctx JagServletContext for context of this servlet

    @see com.sybase.jaguar.servlet.ServletProps
    */
    ServletPool(String servletName, ServletProps srvletProps,JagServletContext ctx){
	ServletEngine.trace("ServletPool=" + servletName);
	resetPool(servletName,srvletProps,ctx);
    }
    /**
     * Drops both pools and zeroes the count without destroying anything; only the constructor
     * calls it.
     */
    private void resetPool(String servletName, ServletProps srvletProps,JagServletContext ctx){
	ServletEngine.trace("reset pool "+servletName);
	_name = servletName;
	_srvletProps = srvletProps;
	_ctx = ctx;
	//boolean for identifying single treaded use or if servlet instances are multiple us
	_singleThreaded = _srvletProps.getSingleThreaded();
	_destroyWaitTime = _srvletProps.getDestroyWaitTime();
	_numInstances = 0;
	_poolSize = _srvletProps.getPoolSize();
	_availablePool = null;
	_inusePool = null;
        _unavailableEndTime = -1;
        _unavailableMsg = null;	
    }

    /**
      * Get an instance of the servlet.  If this is the first time an instance of this servlet has been used, a new
      * one will be created.  Otherwise, an existing instance will be used.
      */
    protected synchronized JagServlet getInstance()
	throws ServletException,
	       UnavailableException,
	       ClassNotFoundException,
	       IllegalAccessException,
	       InstantiationException
    {
        JagServlet servlet = null;
      
	// Availability is checked again on every pass, because shutdown wakes waiting callers with
	// notifyAll.
	while(true){
	    checkIfAvailable();

	    if (_availablePool==null) { // 1st time... creates servlet

		servlet = createInitializedInstance();
                        
		// servlets implementing SingleThreadModel are always treated as single-threaded
		if ( servlet.getServlet() instanceof SingleThreadModel )
		    _singleThreaded = true;

		// A multi-threaded servlet shares its one instance: it stays in the available pool and is
		// handed to every caller, and nothing is added to _inusePool.
		if(!_singleThreaded) {
		    // A multiple-use servlet so, put the instance in the
		    // available pool instead of the in-use pool
		    _inusePool = new Vector(1);
		    _availablePool = new Vector(1);
		    _availablePool.addElement(servlet);
		    ServletEngine.trace("added element to available pool");
		}
		else { // a single-use servlet
		    if ( _poolSize > 0 ) { // if pool size was set
			_inusePool = new Vector(_poolSize);
			_availablePool = new Vector(_poolSize);
		    }
		    else { // pool size not set
			_inusePool = new Vector();
			_availablePool = new Vector();
		    }		
		    _inusePool.addElement(servlet);
		    ServletEngine.trace("added element to inuse pool");
		}
		return servlet; 
	    }
	  
	    // Pool is created so make sure there is an instance available
	    int numAvailable = _availablePool.size();
            if (numAvailable > 0) { // if there is at least one available
	    
		// Taking the last element lets removeElementAt drop it without shifting the rest.
		servlet = (JagServlet)_availablePool.lastElement();
		if(_singleThreaded) { //single threaded: Remove and move to inusePool
		    _availablePool.removeElementAt(numAvailable-1);
		    _inusePool.addElement(servlet);
		}
		ServletEngine.trace("ServletPool.getInstance():"+_name+":Returned cached instance of servlet.");

		return servlet;
	    } 

	    // No cached instances are available so either return
	    // a new instance or wait for one to become available.
           
	    if ((_poolSize <= 0) || (_numInstances < _poolSize)) break;

	    //if pool limit was reached wait for instance to be released
            try {
		ServletEngine.trace("ServletPool.getInstance():"+_name+":Waiting for instance of servlet.");
		// wait releases this monitor; returnInstance and shutdown wake it. An interrupt is only
		// traced and the loop goes on.
		wait();
	    }
	    catch (InterruptedException ex) {
		ServletEngine.trace("!!!! "+ex.toString());
	    }
	
	    // A caller woken by shutdown fails here instead of taking an instance.
	    if(!_available){
		throw CreateUnavailableException();
	    }
	}
	// Reached only when the pools exist, none is free and the limit allows another; the new
	// instance starts out in use.
	servlet = createInitializedInstance();
     
	_inusePool.addElement(servlet);
	ServletEngine.trace("ServletPool.getInstance():"+_name+":Returned new instance of servlet.");
	ServletEngine.trace("Servlet:"+_name+":singleThreded="+_singleThreaded);
	return servlet;
    }


    /**
      * Create an initialized instance od the servlet
      */
    private JagServlet createInitializedInstance() 
        throws ServletException,
               UnavailableException, 
	       InstantiationException, 
	       IllegalAccessException, 
	       ClassNotFoundException {
	JagServlet servlet = null;
        try {
	    servlet = new JagServlet(_ctx, _name, _srvletProps);
	    // The debug class-load notice is sent only for the first instance.
	    if (_numInstances==0) {
		if(ServletEngine.isJavaDebug()) {
		    JaguarClassLoader jl = (JaguarClassLoader) _ctx.getClassLoader();
		    JaguarClassLoader.classLoaded(servlet);
		}
	    }
 
	    servlet.init();
        }
	catch (UnavailableException e) {
	    // set servlet to unavailable if it is temporarily unavailable
	    if (!e.isPermanent())
		makeUnavailable(e);
	    throw e;
        }
	_numInstances++;
        return servlet;
    }

   /**
    * Check if the pool is currently available.  If it isn't, an exception will be thrown with
    * the correct unavailable description, otherwise this method will do nothing and quietly return.
    * If _available is false, but _unavailableEndTime has been reached, then the 
    * servletpool is changed to available.
    */
    private void checkIfAvailable() throws UnavailableException {
	if (_available != true) {
            long startTime = System.currentTimeMillis();

	    // An end time of -1 never expires on its own; once a real end time has passed, the first
	    // caller to get here reopens the pool.
	    if (_unavailableEndTime == -1 || startTime < _unavailableEndTime) {
		throw CreateUnavailableException();
	    }
	    else {
		makeAvailable();
            }
	}
    }

    /**
      * Return an instance of the servlet to the pool
      */
    protected synchronized void returnInstance(JagServlet servlet){
      ServletEngine.trace("ServletPool.returnInstance()");
      if( (servlet!=null) && _inusePool!=null && _availablePool!=null){
         // Instances of a multi-threaded servlet are never in _inusePool, so returning one does
         // nothing; an instance that was already returned is ignored, so a double return does not
         // add it twice.
         if( _singleThreaded && _inusePool.removeElement(servlet)) {
            ServletEngine.trace("ServletPool.returnInstance():"+_name+":Returned instance of servlet.");
            _availablePool.addElement(servlet);
            notifyAll();
         }
       }
    }
    /**
    Loads an instance of a Servlet into memory and runs its init() method.

    @param force True to add another instance of a single threaded servlet that already has instances.
    @return -2 if the servlet is not single threaded and already loaded, the number of instances
	    if it is single threaded, already loaded and force is false, otherwise 0.
    */
    protected synchronized int start(boolean force) throws ServletException, 
            UnavailableException, 
	    IllegalAccessException, 
	    InstantiationException, 
	    ClassNotFoundException 
    {
      
	JagServlet servlet = null;
      
	// Handle cases where threads should be ignored
	if ( (!_singleThreaded) && (_numInstances > 0) ) // if !single-threaded
	    return -2;
      
	else if ( ( (_singleThreaded) && (_numInstances > 0) ) && (force==false) ) // if single-threaded
	    return _numInstances;
            		         
	else {
	    
	    if ((force==true) && (_singleThreaded) && (_poolSize > 0) && (_numInstances >= _poolSize)) { 
		throw new ServletException("max instances of servlet already exist");
            }
	    
	    /* The following if-else statement will first check for AVAILABLE SERVLET INSTANCES BEFORE
	       creating a new instance IF _availablePool IS NOT NULL (that is, it doesn't check if a servlet instance
	       is created but all are *in use*)
	*/
	    if(_availablePool==null){
		returnInstance(getInstance());
		return 0; //added pool iff instance does not yet exist
	    } else {
        	// The new instance goes straight into the available pool whatever is currently in use.
        	servlet =  createInitializedInstance();			
		_availablePool.addElement(servlet);
		return 0;
	    }
	}
   
    }
     
    /**
    Destroys all instances of the Servlet that can be destroyed and removes them from the pool.

    @param force passed on to the destroy() method of each instance.
    @return -3 if there were no instances, otherwise the number of instances left.
    */
    protected synchronized int destroy(boolean force) {
        JagServlet servlet = null;
     
	ServletEngine.trace("ServletPool.destroy():"+_name);

	// Checked before the pools are touched, since they are null whenever the count is zero.
	if(_numInstances == 0) //nothing to destroy
	    return -3;

	// Walks backwards so removeElementAt does not shift entries that have not been visited yet;
	// busy instances stay in place and are still counted.
	for(int i = _inusePool.size()-1; i>=0; i--) {
	    ServletEngine.trace("inUsePool:"+_name+":"+i);
	    if (!(((JagServlet)_inusePool.elementAt(i)).destroy(force))) {
		_ctx.log("Unable to destroy instance of servlet "+_name+": busy");
		} 
	    else {
		ServletEngine.trace("inUsePool:"+_name+":destroyed");
	        _inusePool.removeElementAt(i);
	        _numInstances--;
	    }
	}
	for(int i = _availablePool.size()-1; i>=0; i--) {
	    ServletEngine.trace("avaiablePool:"+_name+":"+i);
	    if (!(((JagServlet)_availablePool.elementAt(i)).destroy(force))) 
		_ctx.log("Unable to destroy instance of servlet "+_name+": busy");
	    else {
		ServletEngine.trace("avaiablePool:"+_name+":destroyed");
		_availablePool.removeElementAt(i);
		_numInstances--;
	    }
	}
	if(_numInstances == 0){
	    // the pools are created again on the next getInstance()
	    _availablePool = null; 
	    _inusePool = null; 
	}

	return _numInstances;
    }
  
    /**
      * Make the servlet pool unavailable for use until the unavailable time has been reached or the servlet pool
      * is made available again.  This method destroys all instances of the servlet, retrying once a second;
      * after _destroyWaitTime attempts the instances are destroyed by force.
     */
    protected synchronized void makeUnavailable(UnavailableException e) {
        int i=0;
        boolean force = false;
	boolean done = false;
        int count = 0;

	// An already unavailable pool is left alone, so a second temporary failure does not move the
	// end time or destroy again.
	if (!_available) {
	    return;
	}

	// Marking the pool unavailable first means waiting callers throw once they regain the lock,
	// instead of taking instances that are being destroyed.
	shutdown(e);

	while (!done) {
            // With a wait time of 3, rounds 0 to 2 are unforced and round 3 onward is forced.
            // Thread.sleep keeps this monitor, so all other pool calls block until every instance
            // is gone.
            force = i >= _destroyWaitTime;
            count = destroy(force);
            // 0: all destroyed, -3: there was nothing to destroy
            if (count == 0 || count == -3) {
                done = true;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    //ignore
                }
                i++;
            }
	}
    }

    
    /**
    Gets the time to wait for servlet instances to be destroyed.

    @return The destroy wait time.
    */
    protected int getDestroyWaitTime(){
	return _destroyWaitTime;
    }

    /**
    Gets the ServletProps object for this ServletPool.

    @return The ServletProps object for this ServletPool.
    */
    protected ServletProps getServletProps() {
	return _srvletProps;
    }
    
    /**
    Gets the name of the servlet.

    @return The name of the servlet.
    */
    protected String getServletName() {
	return _name;
    }
    /**
      * Clears the unavailable time and exception... service is available
      */
    protected synchronized void makeAvailable() {
	ServletEngine.trace("makeAvailable("+_name+")");
        _unavailableEndTime = -1;
        _unavailableMsg = null;
        _available = true;
    }
    /**
      * Shuts down this servlet pool
      */
    protected synchronized void shutdown() {
        // Under the servlet API, a zero-second estimate is not permanent and reports -1 seconds,
        // so the end time falls one second in the past and the next availability check reopens the
        // pool.
        shutdown( new UnavailableException("",0));
    }
    /**
      * Sets the servlet pool to unavailable until the specified end time has passed.
      */
    protected synchronized void shutdown(UnavailableException e) {
	ServletEngine.trace("shutdown("+_name+")");
        _available = false;
        _unavailableMsg = (e == null) ? null : e.getMessage();
        if (e == null) {
            _unavailableEndTime = -1;
        } else if (e.isPermanent()) {
            _unavailableEndTime = -1;
        } else {
            // For example, 30 seconds gives an end time 30000 ms from now.
            _unavailableEndTime = System.currentTimeMillis() + e.getUnavailableSeconds() * 1000;
        }
	// Wakes callers waiting in getInstance so they see the pool is unavailable and throw.
	notifyAll();
    }
    
    /**
      * Create the appropriate Unavailable exception for the current unavailable state.
      */
    private UnavailableException CreateUnavailableException() {
	int unavailableSeconds;
	if (_unavailableEndTime == -1) {
            // Reported as 1 second even though a -1 end time never expires by itself.
            unavailableSeconds = 1; // just check again in a second.
        } else {
            long startTime = System.currentTimeMillis();
            // Integer division rounds down: 1500 ms left gives 1 and 500 ms gives 0, which is then
            // raised to 1, because a value of 0 would mean no estimate at all.
            unavailableSeconds = (int)((_unavailableEndTime - startTime) / 1000);
            if (unavailableSeconds <= 0) {
                unavailableSeconds = 1;
            }
        }
        return new UnavailableException(_unavailableMsg,unavailableSeconds);
    }
}
