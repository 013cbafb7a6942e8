/*
 * Wraps an application client's environment entries, EJB references and resource references, each
 * stored in one property as "(key=value,...)" items and turned into descriptor beans by
 * JEntity.list and setList.
 */
package com.sybase.jaguar.management;

import com.sybase.jaguar.management.j2ee.EjbReferenceDescriptor;
import com.sybase.jaguar.management.j2ee.EnvironmentProperty;
import com.sybase.jaguar.management.j2ee.ResourceReferenceDescriptor;

import java.util.Properties;
import java.util.Vector;

/**
 * An application client "<application>/<client>" (kind ApplicationClient, as jagtool names it).
 */
public class JApplicationClient extends JEntity
{
    JApplicationClient(String name, JRepository repository, Properties props)
    {
        super("ApplicationClient", name, repository, props);
    }

    /**
     * Each set replaces the whole list, and the bean's (Properties) constructor and toString must
     * agree for the items to survive a round trip.
     */
    public Vector getEnvironmentProps() { return list("env-entry", EnvironmentProperty.class); }
    public void setEnvironmentProps(Vector props) { setList("env-entry", props); }
    public Vector getEjbRefs() { return list("ejb-ref", EjbReferenceDescriptor.class); }
    public void setEjbRefs(Vector refs) { setList("ejb-ref", refs); }
    public Vector getResourceRefs() { return list("resource-ref", ResourceReferenceDescriptor.class); }
    public void setResourceRefs(Vector refs) { setList("resource-ref", refs); }
}
