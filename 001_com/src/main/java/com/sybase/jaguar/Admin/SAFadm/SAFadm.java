package com.sybase.jaguar.Admin.SAFadm;

/**
 * Reference to the server's administration object (Jaguar1/SAFadm), the home of its
 * implementation settings; the callers fill the reference fields themselves.
 */
public class SAFadm extends com.sybase.CORBA.ObjectRef
{
    public SAFadm()
    {
    }
}
