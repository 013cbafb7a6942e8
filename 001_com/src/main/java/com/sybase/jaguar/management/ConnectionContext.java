package com.sybase.jaguar.management;

/**
 * What the server the management tools work with offers.
 */
public class ConnectionContext
{
    /**
     * The server's feature levels.
     */
    public static class FeatureManager
    {
        /**
         * The J2EE level as 10000 * major + 1000 * minor: 12000, J2EE 1.2 (servlet 2.2, EJB 1.1).
         */
        public int getJ2EEVersion()
        {
            return 12000;
        }
    }

    public static FeatureManager getFeatureManager()
    {
        return new FeatureManager();
    }
}
