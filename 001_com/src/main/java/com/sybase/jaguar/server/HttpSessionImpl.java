package com.sybase.jaguar.server;

import CtsComponents.Property;
import CtsComponents.PropertiesHelper;

import com.sybase.CORBA.iiop.CDRInputStream;
import com.sybase.CORBA.iiop.CDROutputStream;
import com.sybase.jaguar.system.HttpSessionState;

import javax.ejb.EntityContext;

/**
 * The entity bean Jaguar/HttpSession: the session of a distributable web application, found by
 * its id. Its state is what the container keeps in the component's storage between calls
 * (getState/setState); the session's properties are in it in their CDR form.
 */
public class HttpSessionImpl
{
    private EntityContext _context;
    private HttpSessionState _state = new HttpSessionState();

    public void setEntityContext(EntityContext context)
    {
        _context = context;
    }

    public void unsetEntityContext()
    {
        _context = null;
    }

    public String ejbCreate(String id)
    {
        _state = new HttpSessionState();
        _state.id = id;
        setSessionState(new Property[0]);
        return id;
    }

    public void ejbPostCreate(String id)
    {
    }

    public void ejbActivate()
    {
    }

    public void ejbLoad()
    {
    }

    public void ejbStore()
    {
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove()
    {
    }

    public void setState(HttpSessionState state)
    {
        _state = state;
    }

    public HttpSessionState getState()
    {
        return _state;
    }

    public void setSessionState(Property[] properties)
    {
        CDROutputStream out = new CDROutputStream(org.omg.CORBA.ORB.init());
        PropertiesHelper.write(out, properties);
        _state.properties = out.toByteArray();
    }

    public Property[] getSessionState()
    {
        byte[] b = _state.properties;
        return PropertiesHelper.read(new CDRInputStream(org.omg.CORBA.ORB.init(), b, 0, b.length, 0, false));
    }
}
