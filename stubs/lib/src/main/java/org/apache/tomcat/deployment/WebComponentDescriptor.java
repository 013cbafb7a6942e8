package org.apache.tomcat.deployment;

import java.util.Enumeration;

/**
 * Stand-in for the web.xml model of the Tomcat 3.0 servlet engine, which no registry serves:
 * a servlet or JSP of the web application. The canonical name is its servlet-name, the one
 * servlet-mappings refer to; getName() is its display name.
 */
public interface WebComponentDescriptor extends WebDescriptor
{
    String getCanonicalName();

    /**
     * InitializationParameters, in order.
     */
    Enumeration getInitializationParameters();

    /**
     * The url-patterns (Strings) mapped to it.
     */
    Enumeration getUrlPatterns();

    void addUrlPattern(String urlPattern);

    /**
     * The load-on-startup order, -1 when it has none.
     */
    int getLoadOnStartUp();

    /**
     * Its SecurityRoleReferences.
     */
    Enumeration getSecurityRoleReferences();
}
