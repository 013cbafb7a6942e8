/*
 * Builds EJB 1.x ControlDescriptors for one component, covering transaction isolation, transaction
 * attribute and run-as identity. Descriptor 0 takes the component-level properties, and run-as
 * defaults to client when the component has no run-as mode. Each declared method of the
 * implementation class that lists java.rmi.RemoteException is matched by its IDL name to a home or
 * remote method entity. A method with its own isolation, transaction or run-as setting gets a
 * separate descriptor, and any values it leaves out are inherited from the component. The array is
 * then compacted to the default plus the created method descriptors.
 */
package com.sybase.jaguar.packager.ejbjar;

import com.sybase.jaguar.importer.JEJBProps;
import com.sybase.jaguar.importer.JIDLMethodNames;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.util.JException;

import java.lang.reflect.Method;

import javax.ejb.deployment.ControlDescriptor;

public class JControlDescriptorCreator
implements JEJBProps
{
    /**
     * The declared methods of this class are the candidates for per-method descriptors, and _jComp
     * supplies the component-level and method-level properties.
     */
    private Class _implclass;
    private JComponent _jComp;
    
    public JControlDescriptorCreator( final Class implClass ,final JComponent  JComp ) {
        _implclass = implClass;
        _jComp = JComp;
        
    }
    /**
     * Maps the lower-case isolation names to ControlDescriptor constants with case-sensitive
     * comparison. For example, "read_committed" becomes TRANSACTION_READ_COMMITTED, and any
     * unrecognized string leaves the descriptor's isolation level untouched.
     */
    private void setIsolationLevel( final ControlDescriptor cs
                                  , final String            isolationlev) {
        if(isolationlev.equals("serializable")) {
            cs.setIsolationLevel( ControlDescriptor.TRANSACTION_SERIALIZABLE );
        } else if (isolationlev.equals("repeatable_read") ) {
            cs.setIsolationLevel( ControlDescriptor.TRANSACTION_REPEATABLE_READ );
            
        } else if (isolationlev.equals("read_committed") ) {
            cs.setIsolationLevel( ControlDescriptor.TRANSACTION_READ_COMMITTED );
            
        } else if (isolationlev.equals("read_uncommitted") ) {
            cs.setIsolationLevel( ControlDescriptor.TRANSACTION_READ_UNCOMMITTED );
            
        }
    } 
    /**
     * Maps the transaction type strings to TX_ constants with case-sensitive comparison.
     * "requires" maps to TX_REQUIRED and "bean_managed" to TX_BEAN_MANAGED, while any unrecognized
     * value leaves the attribute unchanged.
     */
    private void setTransactionAttribute( final ControlDescriptor cs
                                  , final String            txatt) {
        if(txatt.equals("not_supported")) {
            cs.setTransactionAttribute( ControlDescriptor.TX_NOT_SUPPORTED );
        } else if (txatt.equals("bean_managed") ) {
            cs.setTransactionAttribute( ControlDescriptor.TX_BEAN_MANAGED );
            
        } else if (txatt.equals("requires") ) {
            cs.setTransactionAttribute( ControlDescriptor.TX_REQUIRED );
            
        } else if (txatt.equals("requires_new") ) {
            cs.setTransactionAttribute( ControlDescriptor.TX_REQUIRES_NEW );
            
        } else if (txatt.equals("supports") ) {
            cs.setTransactionAttribute( ControlDescriptor.TX_SUPPORTS );
        } else if (txatt.equals("mandatory") ) {
            cs.setTransactionAttribute( ControlDescriptor.TX_MANDATORY );
        }
    }
    /**
     * Returns the component default followed by the method descriptors, or null if reading the
     * declared methods throws SecurityException, because ret is assigned only after that call
     * succeeds.
     */
    public ControlDescriptor[] getControlDescriptors() {
        ControlDescriptor[] ret = null;
        JIDLMethodNames jidl = new JIDLMethodNames();
        try{
            final Method[] methods  = _implclass.getDeclaredMethods();
            int ncm = 0;   
            // Slot 0 is the component default, and slot i+1 belongs to methods[i] until the array
            // is compacted below.
            ret = new ControlDescriptor[methods.length+1];
            ret[0] = new ControlDescriptor() ;
            String isolationlev                 = _jComp.getProperty("com.sybase.jaguar.component.iso_level");
            setIsolationLevel( ret[0] , isolationlev);
            String txtype                 = _jComp.getProperty("com.sybase.jaguar.component.tx_type");
            setTransactionAttribute( ret[0] , txtype);
            String runasmode = _jComp.getProperty("com.sybase.jaguar.component.runasmode");
            String runasident= _jComp.getProperty("com.sybase.jaguar.component.runasidentity");
            // The run-as identity is used only when the mode is SPECIFIED. An absent or empty
            // component mode is treated as "client" with an empty identity.
            if((runasmode != null) && (runasmode.length() > 0)) {
                setRunAsMode(ret[0], runasmode, runasident);
            }
            else {
                setRunAsMode(ret[0], "client", "");
            }
            
            for(int i=0; i< methods.length; i++) {
                final Class[] exeptions = methods[i].getExceptionTypes();
                boolean isremoteMethod = false;
                // Only methods that declare RemoteException are considered, and all others never
                // get a descriptor.
                for(int j=0;j<exeptions.length;j++) {
                    String exetype = exeptions[j].getName();
                    if( exetype.equals("java.rmi.RemoteException")) {
                        isremoteMethod = true;
                        break;
                    }
                }
                if(isremoteMethod) {
                    String jname = jidl.getIDLMethodName(methods[i]);
                    try {
                        JEntity jComp = null;
                        // "ejbCreate..." maps to home method "create...", "ejbFind..." maps to
                        // "find...", and any other "ejb" name is looked up on the home unchanged.
                        // Non-"ejb" names are looked up as remote methods. A JException skips only
                        // the current method.
                        if(jname.startsWith("ejb")){
                            String hname=jname;
                            if(jname.startsWith("ejbC")){ //Create
                                hname = "c" + jname.substring(4,jname.length());
                            }
                            if(jname.startsWith("ejbF")){ //find
                                hname = "f" + jname.substring(4,jname.length());
                            }
                            jComp = _jComp.getHomeMethod(hname);	
                        }
                        else {
                            jComp = _jComp.getMethod(jname);
                        }
                        if( jComp != null) {
                            String meisolationlev                 = jComp.getProperty("com.sybase.jaguar.method.iso_level");
                            String metxtype                 = jComp.getProperty("com.sybase.jaguar.method.tx_type");
                            String merunasmode = jComp.getProperty("com.sybase.jaguar.method.runasmode");
                            String merunasidentity= jComp.getProperty("com.sybase.jaguar.method.runasidentity");
                            
                            // A method gets its own descriptor only if at least one of isolation
                            // level, transaction type or run-as mode is non-empty. A run-as
                            // identity alone does not create one.
                            if( ((meisolationlev != null) && (meisolationlev.length() != 0))
                               || ((metxtype != null) && (metxtype.length() != 0))
                               || ((merunasmode != null) && (merunasmode.length() != 0)) ) {
                                ncm++;
                                ret[i+1] = new ControlDescriptor(methods[i]) ;
                                // Each of the three settings falls back independently. A method
                                // that sets only "tx_type=requires_new" still inherits the
                                // component isolation level and run-as mode.
                                if((meisolationlev != null) && (meisolationlev.length() != 0)) {
                                    setIsolationLevel(ret[i+1] ,meisolationlev);
                                }
                                else{
                                    setIsolationLevel(ret[i+1] ,isolationlev);
                                }
                                if((metxtype != null) && (metxtype.length() != 0)) {
                                    setTransactionAttribute(ret[i+1] ,metxtype);
                                }
                                else{
                                    setTransactionAttribute(ret[i+1] ,txtype);
                                }
                                // Run-as resolves in three steps: the method's mode and identity
                                // first, then the component's mode and identity, and finally
                                // "client".
                                if((merunasmode != null) && (merunasmode.length() > 0)) {
                                    setRunAsMode(ret[i+1],merunasmode, merunasidentity);
                                }
                                else if((runasmode != null) && (runasmode.length() > 0)) {
                                    setRunAsMode(ret[i+1],runasmode, runasident);
                                }
                                else {
                                    setRunAsMode(ret[i+1], "client", "");
                                }                                
                            }
                        }
                    }
                    catch( JException jex) {
                    }
                }
            }
            // Copies the non-null slots in declared-method order. With three qualifying methods,
            // comps has length 4 and the logged k is 4.
            ControlDescriptor[] comps = new ControlDescriptor[ncm+1];
            comps[0] = ret[0];
            int k=1;
            for(int i=0; i< methods.length; i++) {
                if( ret[i+1] != null){
                    comps[k] = ret[i+1];
                    k++;
                }
            }    
            JIDebug.logmsgL3("JControlDescriptorCreator " + _jComp.getName() + " " + k);
            return comps;  
        }
        catch( SecurityException se) {
        }
        
        // This is reached only when getDeclaredMethods throws SecurityException, so it returns
        // null.
        return ret;
    }

    /**
     * Matching here is case-insensitive, unlike the isolation and transaction mappers. An
     * unrecognized mode falls back to CLIENT_IDENTITY, and only SPECIFIED also sets an identity
     * built from runasidentity.
     */
    private void setRunAsMode(final ControlDescriptor cs
                                  , final String runasmode,
                                    final String runasidentity) {
        if( runasmode.equalsIgnoreCase("CLIENT")) {
            cs.setRunAsMode( ControlDescriptor.CLIENT_IDENTITY) ;
        }
        else if( runasmode.equalsIgnoreCase("SYSTEM")) {
            cs.setRunAsMode( ControlDescriptor.SYSTEM_IDENTITY) ;
        }
        else if( runasmode.equalsIgnoreCase("SPECIFIED")) {
            cs.setRunAsMode( ControlDescriptor.SPECIFIED_IDENTITY) ;
            cs.setRunAsIdentity( new JaguarIdentity(runasidentity) );
        }
        else {
            cs.setRunAsMode( ControlDescriptor.CLIENT_IDENTITY) ;
        }
    }
}
