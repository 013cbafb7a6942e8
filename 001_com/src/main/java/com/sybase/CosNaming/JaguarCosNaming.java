package com.sybase.CosNaming;

/**
 * The server's name service (CosNaming).
 */
public class JaguarCosNaming
{
    /**
     * The IIOP version of the references it gives, major * 256 + minor: 1.1, the version the ORB
     * uses for an "iiop://" URL without one.
     */
    public static int getIIOPVersion()
    {
        return 0x101;
    }
}
