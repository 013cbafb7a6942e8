/*
 * Supplies the EJB context services for a component by forwarding each call to one ObjectContext
 * that the static initializer resolves from the ORB when the class loads. The caller's identity
 * comes from the SSL peer certificate when one is present, and otherwise from the session user
 * name. The home and EJB object are built by wrapping CORBA references in stub classes that are
 * loaded by reflection. getEJBHome caches the home, and getUserTransaction, getEJBObject and
 * getPrimaryKey all depend on it for metadata. The transaction calls turn CORBA system exceptions
 * into IllegalStateException.
 */
package com.sybase.ejb;

public class EJBContext implements java.io.Serializable
{

// Data Members

public transient  javax.ejb.EJBHome _home = null;
/**
 * Static and shared by every instance; it is set once in the static initializer, and each method
 * casts it to ObjectContextOperations before use.
 */
private static ObjectContext _context       = null;

/**
 * Selectors passed to getCallerCredentials; they decide whether it returns a Principal or an
 * Identity.
 */
private static final int PRINCIPAL = 1, IDENTITY = 2;


// Constructor

  public EJBContext(CtsComponents.ObjectContext context) {}


// Select the first Identity (cert or user/pwd).

// Methods

  
  public java.security.Principal getCallerPrincipal()
  {
    return (java.security.Principal) getCallerCredentials(PRINCIPAL);
  }
  
  public java.security.Identity getCallerIdentity()
  {
     return (java.security.Identity) getCallerCredentials(IDENTITY);
  }
  
  /**
   * Returns null when the session info or the identity-type property cannot be read. Identity
   * types starting with "s" or "S" try the certificate first; an empty property counts as "s"
   * through getProperty. A value such as "user" skips straight to the session name. A credentials
   * value other than PRINCIPAL or IDENTITY yields null.
   */
  private Object getCallerCredentials(int credentials)
  {
     String userName = null;
     String info = null;
     boolean firstUserName = true;
     String identitytype;
     FenreTra.SessionInfo sessionInfo;

     try
     {
        sessionInfo = ((ObjectContextOperations) _context).getSessionInfo();
     
        identitytype = getProperty("com.sybase.jaguar.component.identitytype","s");
     }
     catch (Throwable em)
     {
       return null;
     }
        
     if (identitytype.startsWith("s") || identitytype.startsWith("S"))
     {
        // Initialize the ORB before reading the SSL session.
        java.util.Properties props = null;
        props = new java.util.Properties();
        props.put ("org.omg.CORBA.ORBClass", "com.sybase.CORBA.ORB");
        // The ORB is initialised with the ORB class property before the SSL session info is read.
        org.omg.CORBA.ORB.init((String[]) null,props);

        try
        {
             // The certificate's toString becomes the user name. When SSL is not enabled or there
             // is no certificate, firstUserName stays true, so the session name is used below. Any
             // other failure returns null.
             Object peerCert = sessionInfo.getSSLSessionInfo().getPeerCertificate();
             userName = peerCert.toString();
             info = "SSL";
             firstUserName = false;
        }
        catch (FenreTra.SSLNotEnabledError e) {
        }
        catch (FenreTra.NoCertificateException ee) {
        }
        catch (Throwable e) {
           return null;
        }
     }
     // No certificate identity: use the session user name
     if (firstUserName)
     {
        userName  = sessionInfo.getName();

        // Both the name and the password must match the ORB's system credentials for the caller to
        // be reported as "SYSTEM".
        if (userName.equals(com.sybase.CORBA.ORB.getSystemUser())  && sessionInfo.getPassword().equals(com.sybase.CORBA.ORB.getSystemPassword()))
           userName = "SYSTEM";
        info = "Jaguar";
     }
     
     if (credentials == IDENTITY)
     {
        // Only the Identity form carries the info tag, which marks whether the name came from SSL
        // or from the session.
        java.security.Identity id = new IdentityImpl(userName);
        id.setInfo(info);
        return (java.security.Identity) id;
     }
     else
     {
        if (credentials == PRINCIPAL)
        {
           java.security.Principal pr = new com.sybase.jaguar.security.PrincipalImpl(userName);
           return (java.security.Principal) pr;
        }
        return null;
     }
  }

  public  javax.ejb.EJBHome getEJBHome()
  {
    org.omg.CORBA.Object obj;

     try
     {
      // The first call wraps the context's object in an EJBObject and asks it for its home, which
      // loads the home stub. Any failure is printed and rethrown as OBJ_ADAPTER.
      if (_home == null)
      {
       obj  = ((ObjectContextOperations) _context).getObject();
        EJBObject eObj = new EJBObject((com.sybase.CORBA.ObjectRef)obj);
        _home = eObj.getEJBHome();
      }
       return (javax.ejb.EJBHome) _home;
    }
    catch (Throwable em)
    {
       em.printStackTrace();
       throw new org.omg.CORBA.OBJ_ADAPTER(em.toString());
    }
  }

  public  java.util.Properties getEnvironment()
  {
     CtsComponents.Property[] props = null;
     java.util.Properties sybProps = null;
     try
     {
     props= ((ObjectContextOperations) _context).getProperties();
     sybProps = new java.util.Properties();
  
     // Each value is converted with stringValue; if a name appears twice, the later value replaces
     // the earlier one in the Properties map.
     for (int i=0; i<props.length; i++)
     {
       sybProps.put(props[i].name, props[i].value.stringValue());
     }
     return sybProps;
     }
     catch (Throwable em)
     {
        em.printStackTrace();
        throw new org.omg.CORBA.OBJ_ADAPTER(em.toString());
     }
  }

  
  public boolean isCallerInRole(java.lang.String roleName)
  {
    boolean inRole = false;

   // A null role is answered false without consulting the context.
   if (roleName == null)
     return false;

    inRole = ((ObjectContextOperations) _context).isCallerInRole(roleName);
    return(inRole);
  } 
  
  public boolean isCallerInRole(java.security.Identity role)
  {
    boolean inRole = false;

    if (role == null)
      return false;

    inRole = ((ObjectContextOperations) _context).isCallerInRole(role.getName());
   return(inRole);
  }
  
  public javax.transaction.UserTransaction getUserTransaction()
      throws java.lang.IllegalStateException
  {
   org.omg.CORBA.Object _serverWithin = null;
   com.sybase.transaction.UserTransaction userTrans = null;
   org.omg.CosTransactions.Current curr = null;
   java.lang.String User, Passwd; 

    javax.ejb.EJBMetaData meta = null;

    // Metadata is needed only to reject non-session beans; failing to get it becomes
    // IllegalStateException.
    try
    {
       meta = getEJBHome().getEJBMetaData();
   }
    catch(Exception e)
    {
       System.out.println("meta get failed");
       throw new java.lang.IllegalStateException("Unknown Error: Cannot get MetaData");
    }

    if (!meta.isSession())
    {
      throw new java.lang.IllegalStateException("Must be Session Bean to use UserTransaction");
    }
    try
    {
      _serverWithin = ((ObjectContextOperations) _context).getUserTransactionEJB();
      // BAD_CONTEXT means the bean does not manage its own transactions. Any other failure leaves
      // curr null, and the transaction is still built with it.
      curr = org.omg.CosTransactions.CurrentHelper.narrow(_serverWithin);


    }
    catch (Throwable t)
    {
      if (t instanceof org.omg.CORBA.BAD_CONTEXT)
        throw new java.lang.IllegalStateException("Non Bean Managed cannot use User Transaction");
        // Other failures leave curr as null
     }

    try 
    {
       FenreTra.SessionInfo sessionInfo = ((ObjectContextOperations) _context).getSessionInfo();
    
       User  = sessionInfo.getName();
       Passwd = sessionInfo.getPassword();

       // The transaction is created with the session's user name and password plus the narrowed
       // Current, which may be null.
       userTrans = new com.sybase.transaction.UserTransaction(true, null, null, User, Passwd, curr);
 
       return userTrans;
    }
    catch (Throwable e) 
    {
       // An IllegalStateException here results in null, while any other failure is replaced by an
       // IllegalStateException with no message.
       if (!(e instanceof java.lang.IllegalStateException))
         throw new java.lang.IllegalStateException();
       else
         return null;
    }
 }

  public void setRollbackOnly() {
    try
    {
      ((ObjectContextOperations) _context).setRollbackOnly();
      return;
    }
    catch (Throwable e)
    {
      // TRANSACTION_REQUIRED and BAD_CONTEXT get their own messages; every other failure becomes a
      // generic IllegalStateException.
      if (e instanceof org.omg.CORBA.TRANSACTION_REQUIRED) 
         throw new java.lang.IllegalStateException("Transaction Required for this method");
      else if ( e instanceof org.omg.CORBA.BAD_CONTEXT)
         throw new java.lang.IllegalStateException("Error: Can't call setRollbackOnly for beans with Bean Managed");
      else          // All the rest throw an error
         throw new java.lang.IllegalStateException("Error: System Error");
    }
  }

  public boolean getRollbackOnly() {
    try
    {
      // Failures are translated the same way as in setRollbackOnly.
      return ((ObjectContextOperations) _context).getRollbackOnly();
    }
    catch (Throwable e)
    {
      if (e instanceof org.omg.CORBA.TRANSACTION_REQUIRED) 
         throw new java.lang.IllegalStateException("Transaction Required for this method");
      else if ( e instanceof org.omg.CORBA.BAD_CONTEXT)
         throw new java.lang.IllegalStateException("Error: Can't call setRollbackOnly for beans with Bean Managed");
      else          // All the rest throw an error
         throw new java.lang.IllegalStateException("Error: System Error");
    }

  }
  
  public javax.ejb.EJBObject getEJBObject()
  {
     org.omg.CORBA.Object obj;
     javax.ejb.EJBMetaData meta;
     javax.ejb.EJBObject eObj = null;

    try
    {
       // Failure here means the calling context has no EJB object, so it is reported as
       // IllegalStateException rather than OBJ_ADAPTER.
       obj =((ObjectContextOperations) _context).getObjectEJB();
    }
    catch(Exception e)
    {
       // Not available from the calling context
       throw new IllegalStateException("getEJBObject called from invalid method");
    }
    try
    {
      java.lang.Class homeInterface = null;
      // The stub class name is the remote interface name plus "_Stub", so "pkg.Account" loads
      // "pkg.Account_Stub". That class must have a public constructor taking an ObjectRef.
      meta = getEJBHome().getEJBMetaData();
      homeInterface = meta.getRemoteInterfaceClass();
      java.lang.String clString = homeInterface.getName();
      java.lang.String sclString = clString + "_Stub";
      java.lang.ClassLoader loadClass = this.getClass().getClassLoader();
     // A null loader means this class came from the bootstrap loader, so Class.forName is used
     // instead.
     if (loadClass != null)
        {
	  java.lang.Class objCls = loadClass.loadClass(sclString);
     // The ObjectRef class is looked up once and kept in the static objectRefClass field for later
     // calls.
     java.lang.Class objClass = (objectRefClass != null )? objectRefClass :(objectRefClass  = loadClassByName("com.sybase.CORBA.ObjectRef"));
       java.lang.reflect.Constructor cons =  objCls.getConstructor(new java.lang.Class[] {objClass});
       eObj = (javax.ejb.EJBObject) cons.newInstance(new java.lang.Object[] {obj});
	}
      else
       {
          java.lang.Class objCls = java.lang.Class.forName(sclString);
          java.lang.Class objClass = (objectRefClass != null )? objectRefClass :(objectRefClass  = loadClassByName("com.sybase.CORBA.ObjectRef"));
       java.lang.reflect.Constructor cons =  objCls.getConstructor(new java.lang.Class[] {objClass});
       eObj = (javax.ejb.EJBObject) cons.newInstance(new java.lang.Object[] {obj});
    }

     return eObj;
     }
     catch (Throwable m)
     {
       m.printStackTrace();
       throw new org.omg.CORBA.OBJ_ADAPTER(m.toString());
     }
  }
  
  public Object getPrimaryKey()
    {
     javax.ejb.EJBObject eo = null;
     try
     {
        // Any Exception from getEJBObject becomes IllegalStateException; after that, the key comes
        // from the remote object, and failures there become OBJ_ADAPTER.
        eo = getEJBObject();
     }
     catch(Exception e)
     {
        // Not available from the calling context
        throw new IllegalStateException("getEJBObject called from invalid method");
     }
     try
     {
      return (Object) eo.getPrimaryKey();
     }
     catch (Throwable m)
     {
        m.printStackTrace();
     throw new org.omg.CORBA.OBJ_ADAPTER(m.toString());
  }
  }
  
  
// *** PRIVATE METHODS ***

private boolean checkStack(String[] stackElementStr)
{

  // Renders the current stack trace to text, skips the header and three frames, and tests whether
  // the next line, the fourth frame counting checkStack itself, contains any of the given strings.
  // If the stack has fewer lines, nextToken throws NoSuchElementException.
  java.io.StringWriter writer = new java.io.StringWriter();
  java.io.PrintWriter ptrWriter = null; 
  java.lang.String frame = null, fName = null;

   java.lang.Throwable t = new java.lang.Throwable();
   ptrWriter = new java.io.PrintWriter (writer); 
   t.printStackTrace((java.io.PrintWriter)ptrWriter);
   java.lang.String stack = writer.toString();
   java.util.StringTokenizer   tokenizer = new java.util.StringTokenizer(stack,"\n");

   fName = "";
  
  for (int i=0;i<4; ++i)
    tokenizer.nextToken();  
 
  frame =  (java.lang.String)tokenizer.nextToken();
  for (int j=0; j<stackElementStr.length; j++)
  {
   if (frame.indexOf(stackElementStr[j]) != -1) 
    return true; 
  }
  return false;
}

/**
 * An empty property value is mapped to defaultValue; failures to read the property propagate to
 * the caller.
 */
private String getProperty(String property,String defaultValue)
{
   java.lang.String ret;
   ret = ((ObjectContextOperations) _context).getProperty(property).stringValue();
   if (ret.length() == 0)
     return defaultValue;
   else
     return ret;
}

            // Initialize the ObjectContext
   static
   {
       // Runs once when the class loads, initialising the ORB from command-line style arguments
       // and narrowing a fixed pseudo reference to the shared context.
       java.lang.String args[] = new java.lang.String[2];
       args[0]   = "-org.omg.CORBA.ORBClass";
       args[1]   = "com.sybase.CORBA.ORB";
       org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, null);
       org.omg.CORBA.Object obj = orb.string_to_object("pseudo://cpp/libjdispatch/Jaguar/ObjectContext");
       _context = ObjectContextHelper.narrow(obj);

      
   }

          /**
           * Lazily filled cache of the ObjectRef class, shared by all instances.
           */
          static java.lang.Class objectRefClass;
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers that catch only
   * Exception do not intercept it.
   */
  static java.lang.Class loadClassByName(java.lang.String className)
  {
         try{
            return java.lang.Class.forName(className);
        } catch ( java.lang.ClassNotFoundException t) {
            throw new NoClassDefFoundError(t.getMessage());
        }
  }

}
