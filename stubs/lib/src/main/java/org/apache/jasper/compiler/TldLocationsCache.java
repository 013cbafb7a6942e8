package org.apache.jasper.compiler;

import javax.servlet.ServletContext;

/**
 * Stand-in for the older Jasper's cache of tag library locations, which jagtool's compilejsp
 * builds for its web application. The served Jasper finds a page's tag libraries itself, through
 * the page's context.
 */
public class TldLocationsCache
{
    public TldLocationsCache(ServletContext context)
    {
    }
}
