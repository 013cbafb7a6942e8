package com.sybase.jaguar.importer;

import com.sybase.jaguar.util.JException;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Generates IDL for an EJB home or remote interface and adds the standard EJB interface methods
 * for the bean kind.
 */
public class JagEJBIDLGenerator extends JagIDLGenerator {

    /**
     * A list of the methods of javax.ejb.EJBObject, javax.ejb.SessionBean and
     * javax.ejb.SessionSynchronization.  This is used when generating the final IDL file.
     */
    protected static Method[] AllSessionBeanMthds = null;
    /**
     * A list of the methods of javax.ejb.EJBObject and javax.ejb.EntityBean.
     * This is used when generating the final IDL file.
     */
    protected static Method[] AllEntityBeanMthds = null;

    /**
     * Selects the method list GenerateEJBIDL uses, so call setEntityBean before generating.
     */
    protected boolean EntityBean=false;

    /*
     * Dist class objects to be used for getting EJBObject,
     * SessionBean and SessionSynchronization methods.  These
     * methods are later added to the final IDL file.
     */
    static {  // Note: Above static vars must be declared before this static block
                // because declaration (and assignment) order in important for correctness

        Class distClass = null;

        //========
        // EJBObject
        //========
        Method[] EJBObjMthds = new Method[0];
        try {
            // getMethods returns public methods, including those inherited from superinterfaces.
            distClass = Class.forName("javax.ejb.EJBObject");
            EJBObjMthds = distClass.getMethods();
        }
        catch (ClassNotFoundException e) {
            // do nothing… class not found.  Unable to pre-define methods.
        }
        catch (SecurityException se) {
            // do nothing over security reasons.  Unable to pre-define methods.
        }
        catch (LinkageError le) {
            // do nothing… class could not be linked.  Unable to pre-define methods.
        }

        Method[] EntityBeanMthds = new Method[0];
        try {
            distClass = Class.forName("javax.ejb.EntityBean");
            EntityBeanMthds = distClass.getMethods();
        }
        catch (ClassNotFoundException e) {
            // do nothing… class not found.  Unable to pre-define methods.
        }
        catch (SecurityException se) {
            // do nothing over security reasons.  Unable to pre-define methods.
        }
        catch (LinkageError le) {
            // do nothing… class could not be linked.  Unable to pre-define methods.
        }

        //========
        // SessionBean
        //========
        Method[] SessionBeanMthds = new Method[0];
        try {
            distClass = Class.forName("javax.ejb.SessionBean");
            SessionBeanMthds = distClass.getMethods();
        }
        catch (ClassNotFoundException e) {
            // do nothing… class not found.  Unable to pre-define methods.
        }
        catch (SecurityException se) {
            // do nothing over security reasons.  Unable to pre-define methods.
        }
        catch (LinkageError le) {
            // do nothing… class could not be linked.  Unable to pre-define methods.
        }

        //========
        // SessionSynchronization
        //========
        Method[] SessionSyncMthds = new Method[0];
        try {
            distClass = Class.forName("javax.ejb.SessionSynchronization");
            SessionSyncMthds = distClass.getMethods();
        }
        catch (ClassNotFoundException e) {
            // do nothing… class not found.  Unable to pre-define methods.
        }
        catch (SecurityException se) {
            // do nothing over security reasons.  Unable to pre-define methods.
        }
        catch (LinkageError le) {
            // do nothing… class could not be linked.  Unable to pre-define methods.
        }

        // Session beans get EJBObject, SessionBean and SessionSynchronization methods;
        // entity beans get EJBObject and EntityBean methods
        AllSessionBeanMthds = new Method[EJBObjMthds.length + SessionBeanMthds.length + SessionSyncMthds.length];
        AllEntityBeanMthds = new Method[EJBObjMthds.length + EntityBeanMthds.length];

        // Layout example: with 3 EJBObject, 2 SessionBean and 2 SessionSynchronization methods,
        // the session array holds them at 0-2, 3-4 and 5-6.
        int i=0;
        int j=0;
        for (i=0; i<EJBObjMthds.length; i++) {
          AllSessionBeanMthds[i] = EJBObjMthds[i];
        }

        // After the loop above, i equals EJBObjMthds.length, which is the next free slot.
        j=i;
        for (i=0; i<SessionBeanMthds.length; i++) {
          AllSessionBeanMthds[i+j] = SessionBeanMthds[i];
        }

        // j advances by SessionBeanMthds.length to reach the SessionSynchronization section.
        j+=i;
        for (i=0; i<SessionSyncMthds.length; i++) {
          AllSessionBeanMthds[i+j] = SessionSyncMthds[i];
        }

        for (i=0; i<EJBObjMthds.length; i++) {
          AllEntityBeanMthds[i] = EJBObjMthds[i];
        }

        // The entity array holds EJBObject methods first, then EntityBean methods from this
        // offset.
        j=i;
        for (i=0; i<EntityBeanMthds.length; i++) {
          AllEntityBeanMthds[i+j] = EntityBeanMthds[i];
        }

    }

    public JagEJBIDLGenerator(Vector targetClassesVctr) {
        super(targetClassesVctr);
    }

    public void GenerateHomeInterface()
        throws
            JException
    {
        // Exactly one of the home and remote flags is set before generating.
        GENEJBHOMEINTERFACE=true;
        GENEJBREMOTEINTERFACE=false;
        if(EntityBean)
            ENTITYBEAN    = true;

        GenerateEJBIDL();
    }

    public void GenerateRemoteInterface()
        throws
            JException
    {
        GENEJBHOMEINTERFACE=false;
        GENEJBREMOTEINTERFACE=true;
        GenerateEJBIDL();
    }

    protected void GenerateEJBIDL()
        throws
            JException
    {
        // This assigns a reference to the shared static array, not a copy.
        if (EntityBean)
            AllEJBMthds = AllEntityBeanMthds;
        else
            AllEJBMthds = AllSessionBeanMthds;

        Generate();
    }

    public void setEntityBean(boolean bool)
    {
        EntityBean = bool;
    }
    /**
     * Checks whether the given name is a method of javax.ejb.EJBObject, javax.ejb.SessionBean
     * or javax.ejb.SessionSynchronization.
     * @param methodName The method name whose existence in these classes must be confirmed.
     * @return TRUE if the methodName is a method of one of these classes.
     *         FALSE otherwise.
     */
    public static boolean isSessionBeanMethod(String methodName) {
        // The array is null only if the static block did not build it, and then no name matches.
        if (AllSessionBeanMthds == null) {
           return false;
        }

        Method mthd = null;
        int i=0;
        boolean flag=false;
        // The scan ends at the array end, by the caught index exception, or at the first null
        // slot. Only names are compared, so any overload counts as a match.
        while (flag == false) {
            // since java array out of bounds exception may occur, use try-catch block here
            mthd=null;
            try {
                mthd = AllSessionBeanMthds[i];
            }
            catch (ArrayIndexOutOfBoundsException e) {
                break;
            } //end catch
            if (mthd == null) {
                break;
            } //end if

            if (mthd.getName().equals(methodName)) {
                flag=true; break;
            }
            i++;
        } //end while
        return flag;
    }

    public static boolean isEntityBeanMethod(String methodName) {
        // This is the entity-bean counterpart of isSessionBeanMethod, with the same scan and stop
        // rules.
        if (AllEntityBeanMthds == null) {
            return false;
        }
        Method mthd = null;
        int i=0;
        boolean flag=false;

        while (flag == false) {
            // since java array out of bounds exception may occur, use try-catch block here
            mthd=null;
            try {
                mthd = AllEntityBeanMthds[i];
            }
            catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
            if (mthd == null) {
                break;
            } //end if
            if (mthd.getName().equals(methodName)) {
                flag=true; break;
            }
            i++;
        }

        return flag;
    }
}
