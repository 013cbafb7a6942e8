package com.sybase.jaguar.servlet;

import FenreTra.X509Certificate;

import SessionManager.ManagerHelper;
import SessionManager.Session;

import com.sybase.CORBA.ORB;
import com.sybase.CORBA.ObjectRef;
import com.sybase.CORBA.base64;
import com.sybase.CORBA.cts.KeyGeneratorImpl;
import com.sybase.jaguar.system.HttpSession;
import com.sybase.jaguar.system.HttpSessionHome;
import com.sybase.jaguar.system.HttpSessionHomeHelper;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

import javax.servlet.http.HttpSessionContext;

/**
 * Jaguar implementation of an HttpSessionContext
 */
public class JagHttpSessionContext implements HttpSessionContext {

    private Hashtable emptyTable = new Hashtable(); // return empty table for getIds
    private Random idGenerator;                     // random() engine
    private Hashtable sessions;                     // in memory sessions
    
    protected Hashtable distSessions;   //distributed sessions

    // Used for generating new Sessions id's
    private Hashtable usedIds = new Hashtable();

    private static byte[] _colon = { (byte) 0x3a };

    // Seed component derived from the listeners
    private static int seedStart = ORB.getListeners().toString().hashCode();
   
    private Session ejbSession;
    private String _compName = "Jaguar/HttpSession";
    
    /**
     * JagHttpSessionContext constructor
     */
    protected JagHttpSessionContext() {

        ServletEngine.trace("JagHttpSessionContext()");

        // Random generator for new session ids
        idGenerator = new SecureRandom();

        // Create session table 
        sessions = new Hashtable();
        distSessions = new Hashtable();

	try {
	    if(null == ejbSession) {
		Properties props = new Properties();		   
		props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");  
		props.put("com.sybase.CORBA.NameServiceURL", "iiop://0:0");  

		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0],props);
		org.omg.CORBA.Object obj= orb.string_to_object("iiop://0:0");
		SessionManager.Manager mgr = 
		    ManagerHelper.narrow(obj);
		ejbSession = mgr.createSession(ORB.getSystemUser(),ORB.getSystemPassword());

	    }
	} catch(Exception e) {
            ServletEngine.trace("FAILOVER: Exception caught while trying to create an EJB initial context");
            JagServletContext sc = ServletEngine.getServletContext();
            if (sc != null) {
                sc.log("creating EJB initial Context", e);
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * JagHttpSessionContext constructor Security aware
     */
    protected JagHttpSessionContext(boolean secure) {

        ServletEngine.trace("JagSecurityHttpSessionContext()");

        // Create session table 
        sessions = new Hashtable();
        distSessions = new Hashtable();

	try {
	    if(null == ejbSession) {
		Properties props = new Properties();		   
		props.put("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");  
		props.put("com.sybase.CORBA.NameServiceURL", "iiop://0:0");  

		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0],props);
		org.omg.CORBA.Object obj= orb.string_to_object("iiop://0:0");
		SessionManager.Manager mgr = 
		    ManagerHelper.narrow(obj);
		ejbSession = mgr.createSession(ORB.getSystemUser(),ORB.getSystemPassword());

	    }
	} catch(Exception e) {
            ServletEngine.trace("FAILOVER: Exception caught while trying to create an EJB initial context");
            JagServletContext sc = ServletEngine.getServletContext();
            if (sc != null) {
                sc.log("creating EJB initial Context", e);
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stubbed out method
     */
    protected void destroy() {
	/* Does-Nothing */
	return;
    }

    /**
     * Stubbed out method
     */
    public javax.servlet.http.HttpSession getSession(String sessionId) {
	return null;
    }

    /**
     * Get a session
     */
    protected JagHttpSession _getSession(String sessionId) {

	JagHttpSession session = (JagHttpSession)sessions.get(sessionId);

	if(null != session) {

	    ServletEngine.trace("JagHttpSessionContext._getSession: Session found for " + sessionId);

	    synchronized(session.lock) {
		/* sanity check session */
		if(!session.isValid()) {
		    ServletEngine.trace("JagHttpSessionContext._getSession: session is invalid, will not be returned");
		    session = null;
		}

		if (session != null && session.timedOut(System.currentTimeMillis())) {
		    ServletEngine.trace("JagHttpSessionContext._getSession: session has timed out, will not be returned");
		    session.invalidate();
		    session = null;
		}

		/* Update last accessed time */

		if(session != null) {
		    session.setLastAccessedTime();
		}
	    }
	}
	
	return session;
    }

    /**
     * Get a Distributed session
     */
    protected JagHttpSession _getDistributedSession(String sessionId, int jagSessionType) {

	//Retrieve the session
	JagHttpSession session = null;

	try{
	    HttpSessionHome _compHome = HttpSessionHomeHelper.narrow( (ObjectRef)ejbSession.lookup(_compName));
	    HttpSession _comp = (HttpSession) _compHome.findByPrimaryKey(sessionId);

	    if(_comp != null) {

		if(jagSessionType == 0)
		    session = SessionHelper.PropsToSession(_comp.getSessionState());
		else
		    session = SessionHelper.PropsToSecSession(_comp.getSessionState());

	    } else {
		 ServletEngine.trace("Could not locate the bean for " + sessionId);
	    }

	} catch(Exception e) {
	    
	    ServletEngine.trace("FAILOVER: Exception caught while trying to locate the bean");
            session = null;
            JagServletContext sc = ServletEngine.getServletContext();
            if (sc != null) {
                sc.log("while Locating the bean.", e);
            } else {
                e.printStackTrace();
            }
	}

	// Initialize it	
	if(null != session) {

	    ServletEngine.trace("FAILOVER: Looked up the bean with id " + sessionId);

	    session.sessionCtx = this;
	    session.lock = new Object();

	    synchronized(session.lock) {

		/* sanity check session */
		if(!session.isValid()) {
		    ServletEngine.trace("JagHttpSessionContext._getSession: session is invalid, will not be returned");
		    session = null;
		}

		if (session != null && session.timedOut(System.currentTimeMillis())) {
		    ServletEngine.trace("JagHttpSessionContext._getSession: session has timed out, will not be returned");
		    session.invalidate();
		    session = null;
		}

		/* Update last accessed time */
		if(session != null) {
		    session.setLastAccessedTime();
		}
	    }
	}
	

	// Place it in distSessions
	if(null != session && 0 == jagSessionType) {
	    distSessions.remove(session.sessionId);
	    distSessions.put(session.sessionId, session);
	}

	return session;
    }

    /**
     * Stubbed Out, returns no ids
     */
    public Enumeration getIds() {
	return emptyTable.keys();

    }

    /**
     * Enumeration of IDs
     */
    protected Enumeration _getIds() {
	return sessions.keys();
    }

    protected Enumeration _getDistIds() {
	return distSessions.keys();
    }

    /**
     * Create a new session 
     */
    protected JagHttpSession createSession(int jagSessionType) {

	// Get any old unique id
	String id = getNewId();

	// create the JagSession and put it in sessions
	JagHttpSession session = new JagHttpSession(this, id, jagSessionType);
	sessions.put(id, session);

	return session;

    }

    /**
     * Create a new Distributed session 
     */
    protected JagHttpSession createDistributedSession(int jagSessionType) {

	// Get any old unique id
	String id = getNewId();

	// create the JagSession 
	JagHttpSession session = new JagHttpSession(this, id, jagSessionType);

	// Create the bean in the HttpSessionManager
	try {
	    HttpSessionHome _compHome = HttpSessionHomeHelper.narrow( (ObjectRef)ejbSession.lookup(_compName));
	    _compHome.create(id);
	    
	} catch(Exception e) {

	    ServletEngine.trace("FAILOVER: Exception caught while trying to create the bean");
	    JagServletContext sc = ServletEngine.getServletContext();
	    if (sc != null) {
		sc.log("creating EJB initial Context", e);
	    } else {
		e.printStackTrace();
	    }
	   session = null;
	}
	
	if(null != session) {
	    ServletEngine.trace("FAILOVER: Created a bean with id " + id);

	    // Place it in the table distSessions
	    distSessions.put(id, session);
	}

	return session;

    }

    /**
     * Remove a session from the in-memory and distributed tables,
     * removing its bean if it was distributed
     */

    protected void removeSession(String sessionId) {
	ServletEngine.trace("removeSession: " + sessionId);
	
	// Release the id so the used id table does not keep it
	usedIds.remove(sessionId);

	// Remove the id from session table
	if(null != sessions.get(sessionId)) {
	    // The entry has existed
	    sessions.remove(sessionId);
	}

	// Remove the id from distributed sessions table
	if(null != distSessions.get(sessionId)) {
	    // The entry has existed
	    try{
		HttpSessionHome _compHome = HttpSessionHomeHelper.narrow( (ObjectRef)ejbSession.lookup(_compName));
		HttpSession _comp = (HttpSession) _compHome.findByPrimaryKey(sessionId);
		if(_comp != null)
		    _comp.remove();

		ServletEngine.trace("FAILOVER: Removed the bean with id " + sessionId);
		
	    } catch(Exception e) {

                ServletEngine.trace("FAILOVER: Exception caught while trying to remove the bean");
		JagServletContext sc = ServletEngine.getServletContext();
		if (sc != null) {
		    sc.log("Error while removing the bean", e);
		} else {
		    e.printStackTrace();
		}
	    }
	    distSessions.remove(sessionId);
	}

    }

    /**
     * Rake through the sessions table and get rid of timed out ones
     */

    protected void checkSessionTimeOut() {

	ServletEngine.trace("Inside checkSessionTimeout");

        Enumeration ids = this._getIds();
	long now = System.currentTimeMillis();

        while(ids.hasMoreElements()) {

            String sessionId = (String) ids.nextElement();

            JagHttpSession session = (JagHttpSession)sessions.get(sessionId);

	    if(null != session){

		synchronized (session.lock) {

		    if (session.isValid() && session.timedOut(now)) {

			session.invalidate();
		    }
		}
	    }
        }
    }

    /**
     * Rake through the distributed sessions table and get rid of timed out ones
     */

    protected void checkDistSessionTimeout() {

	ServletEngine.trace("Inside checkDistSessionTimeout");

        Enumeration ids = this._getDistIds();
	long now = System.currentTimeMillis();

        while(ids.hasMoreElements()) {

            String sessionId = (String) ids.nextElement();

            JagHttpSession session = (JagHttpSession)distSessions.get(sessionId);

	    if(null != session){

		synchronized (session.lock) {

		    if (session.isValid() && session.timedOut(now)) {

			session.invalidate();
		    }
		}
	    }
        }
    }

    /**
     * getNewId()
     *
     * Return a unique session id: a 16 byte key whose last 8 bytes carry
     * the current time in seconds and a random int, base64 encoded with
     * the last three characters dropped.
     * Lock down around it.
     */

    private synchronized String getNewId() {

	byte [] orig = new byte[16];

        while (true) { // forever

            // Current time to second resolution

	    int second = (int)(new Date().getTime() / 1000);

            // Random component

            int rand = idGenerator.nextInt(); 

	    // Get a 16 byte key
	    orig = KeyGeneratorImpl.key16();

	    // Write time and random value big-endian into the key
	    KeyGeneratorImpl.bigEndian(second, orig, 8);
	    KeyGeneratorImpl.bigEndian(rand, orig, 12);
	    
            // Encode -- strip off the last three characters
            try {
                String id = base64.encode(orig);

                ServletEngine.trace("before base64 = "+id);
                id = id.substring(0, id.length() - 3);

                // Is it unique -- better be
                if (usedIds.get(id) == null) { // unique

                    // Note it as used
                    usedIds.put(id, id);

                    return id;
                }
            } catch (Exception e) {
                ServletEngine.getServletContext().log(e.toString());
            }
	}
    }

    
     /**
      * Generate and return unique hash
      * Calculate hash(seed + current time, loop_d, subject_d, x509ID, system password)
     */
    private long hash(long seed, byte[] loop_d, byte[] subject_d, byte[] x509ID) {

	long result=0L;
	byte[] systemPassword = (ORB.getSystemPassword()).getBytes();

	long curTime=seed+System.currentTimeMillis();
	long cookie=curTime;

	String objAsString =new Long(cookie).toString();
	byte[] byteid = null;

	if ( (objAsString == null || (byteid = objAsString.getBytes()) == null)
 		&& objAsString == null) {
 	    byteid = new byte[1];
 	    byteid[0] = (byte)'+';
 	}

	int total_length = 0;
 	if(loop_d!= null) total_length += loop_d.length;
 	if(subject_d!= null) total_length += subject_d.length;
 	if(x509ID!= null) total_length += x509ID.length;
 	total_length += byteid.length + 3 /*3 colons*/ + systemPassword.length;
 	byte[] allData = new byte[total_length];

 	int currentPos = 0;

        System.arraycopy(byteid, 0, allData, currentPos,byteid.length);
        currentPos += byteid.length;
        System.arraycopy(_colon,0,allData,currentPos,1);
        currentPos ++;
        if(loop_d!=null) {
            System.arraycopy(loop_d,0,allData,currentPos,loop_d.length);
            currentPos += loop_d.length;
        }

        System.arraycopy(_colon,0,allData,currentPos,1);
        currentPos ++;
        if(subject_d!=null) {
            System.arraycopy(subject_d,0,allData,currentPos,subject_d.length);
            currentPos += subject_d.length;
        }

        System.arraycopy(_colon,0,allData,currentPos,1);
        currentPos ++;
        if(x509ID!=null) {
            System.arraycopy(x509ID,0,allData,currentPos,x509ID.length);
            currentPos += x509ID.length;
        }
        System.arraycopy(systemPassword,0,allData,currentPos,systemPassword.length);
        currentPos += systemPassword.length;
        String debugStr = new String(allData);
 	if(currentPos == allData.length){
 	    result = JaguarServer.hash((long)0x00000000FFFFFFFFL , allData, allData.length);
 	} 	    
	    
	return result;
    }


    protected synchronized JagSecHttpSession createSecuritySession(long loop_id, byte[]
subject_d, byte[] loop_d, X509Certificate x509) {

	long id =1;
	byte[] x509ID =null;
	String idStr;

	if(x509!=null)
	    x509ID=x509.getMD5Digest();

	while(true){
      	    if(id ==0L) id =2L;
	    id=hash(id*loop_id, subject_d, loop_d,  x509ID);
	    idStr=Long.toString(id);

	    if(null == sessions.get(idStr)){
		break;
	    }
	}

	JagSecHttpSession session = new JagSecHttpSession(this,idStr,(int)loop_id,subject_d,loop_d,x509);

	// create the Session and put it in sessions
	sessions.put(idStr, session);
	ServletEngine.trace("createSecuritySessionId: "+idStr);

	return session;

    }

    /*
     Helper Method to grab the ejbSession
    */
    protected Session getEJBSession() {
	return ejbSession;
    }
}
