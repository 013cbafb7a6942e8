/*
 * Builds the EJB 1.x access control list for one component. The first entry is the component-wide
 * default, and its allowed identities come from the component's roles property. Each declared
 * method of the implementation class that lists java.rmi.RemoteException is matched by its IDL
 * name to a home or remote method entity. A method that has its own non-empty roles property gets
 * an entry of its own. The result is compacted so the default comes first, followed only by the
 * method entries that were created, in declared-method order.
 */
package com.sybase.jaguar.packager.ejbjar;

import com.sybase.jaguar.importer.JEJBProps;
import com.sybase.jaguar.importer.JIDLMethodNames;
import com.sybase.jaguar.management.JComponent;
import com.sybase.jaguar.management.JEntity;
import com.sybase.jaguar.management.JIDebug;
import com.sybase.jaguar.util.JException;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.ejb.deployment.AccessControlEntry;

public class JAccessControlEntryCreator
implements JEJBProps
{
    /**
     * The declared methods of this class are the candidates for per-method entries, and _jComp
     * supplies the component-level and method-level role properties that are looked up for them.
     */
    private Class _implclass;
    private JComponent _jComp;
    
    public JAccessControlEntryCreator( final Class implClass ,final JComponent  JComp ) {
        _implclass = implClass;
        _jComp = JComp;
        
    }
    /**
     * Splits a comma-separated role list into JaguarIdentity objects. The first pass only counts
     * tokens so the array is sized exactly, and the second pass fills it in the same order.
     * StringTokenizer skips empty tokens, so "admin,,user" yields two identities, and an empty
     * string yields an empty array.
     */
    private void setAllowedIdentities( final AccessControlEntry ace
                                     ,final String              idents) {
        final StringTokenizer st1 = new StringTokenizer(idents, ",");
        int nid = 0;
        while( st1.hasMoreTokens() ) {
            String        jstr = st1.nextToken();
            nid++;
        }
        final StringTokenizer st2 = new StringTokenizer(idents, ",");
        JaguarIdentity[] aids   = new JaguarIdentity[nid];
        for(int i=0 ; i<nid ; i++) {
            String        jstr     = st2.nextToken();
            JaguarIdentity jagid    = new JaguarIdentity(jstr);
            aids[i] = jagid ;
        }
        ace.setAllowedIdentities(aids);
    }
    /**
     * Returns the default entry followed by the method-specific entries, or null if reading the
     * declared methods throws SecurityException, because ret is assigned only after that call
     * succeeds.
     */
    public AccessControlEntry[] getAccessControlEntries() {
        AccessControlEntry[] ret = null;
        JIDLMethodNames jidl = new JIDLMethodNames();
        try{
            final Method[] methods  = _implclass.getDeclaredMethods();
            int ncm = 0;   
            // Slot 0 holds the default, and slot i+1 belongs to methods[i], which keeps each
            // method's position stable until the array is compacted.
            ret = new AccessControlEntry[methods.length+1];
            String setidents                 = _jComp.getProperty("com.sybase.jaguar.component.roles");
            ret[0] = new AccessControlEntry();
            setAllowedIdentities( ret[0] , setidents);
            for(int i=0; i< methods.length; i++) {
                final Class[] exeptions = methods[i].getExceptionTypes();
                boolean isremoteMethod = false;
                // Only methods declaring RemoteException are treated as remote or home methods,
                // and every other method is skipped.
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
                        // Names starting with "ejb" are looked up as home methods: "ejbCreate"
                        // becomes "create" and "ejbFindByKey" becomes "findByKey", while any other
                        // "ejb" name is passed through unchanged. All other names are looked up as
                        // remote methods. A JException from either lookup skips only that method.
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
                        // A method with no entity, or with a null or empty roles property, gets no
                        // entry and falls under the default in slot 0.
                        if( jComp != null) {
                            String idents  = jComp.getProperty("com.sybase.jaguar.method.roles");
                            if((idents != null) && (idents.length() != 0)) {
                                ncm++;
                                ret[i+1] = new AccessControlEntry(methods[i]) ;
                                setAllowedIdentities(ret[i+1] ,idents);
                            }
                        }
                    }
                    catch( JException jex) {
                    }
                }
            }
            // Copies the non-null slots in order. For example, with five declared methods of which
            // two carry roles, ncm is 2, comps has length 3, and the logged k ends at 3.
            AccessControlEntry[] comps = new AccessControlEntry[ncm+1];
            comps[0] = ret[0];
            int k=1;
            for(int i=0; i< methods.length; i++) {
                if( ret[i+1] != null){
                    comps[k] = ret[i+1];
                    k++;
                }
            }    
            JIDebug.logmsgL3("JAccessControlEntryCreator " + _jComp.getName() + " " + k);
            return comps;  
        }
        catch( SecurityException se) {
        }
        
        // This is reached only through the SecurityException path, where ret is still null.
        return ret;
    }
    
}
