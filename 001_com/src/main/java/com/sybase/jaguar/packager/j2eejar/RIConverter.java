/*
 * Converts Jaguar management-layer J2EE deployment objects into their RI counterparts
 * (com.sun.enterprise and Tomcat deployment classes) by copying fields through setters or
 * constructors. Most converters take an Object, return null for null input, and otherwise cast it
 * to the expected Jaguar type, so an argument of the wrong type fails with ClassCastException.
 * getResourceReferenceDescriptor delegates its nested principal and mail parts to
 * getResourcePrincipal and getMailConfiguration. setSecurityConstraints and setFileProps do not
 * return a new object; they write into a WebBundleDescriptor the caller supplies.
 */
package com.sybase.jaguar.packager.j2eejar;

import com.sun.enterprise.deployment.AuthorizationConstraintImpl;
import com.sun.enterprise.deployment.EjbExternalDescriptor;
import com.sun.enterprise.deployment.EjbReferenceDescriptor;
import com.sun.enterprise.deployment.EnvironmentProperty;
import com.sun.enterprise.deployment.ErrorPageDescriptorImpl;
import com.sun.enterprise.deployment.LoginConfigurationImpl;
import com.sun.enterprise.deployment.MailConfiguration;
import com.sun.enterprise.deployment.MimeMappingDescriptor;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.deployment.RoleReference;
import com.sun.enterprise.deployment.SecurityConstraintImpl;
import com.sun.enterprise.deployment.SecurityRoleDescriptor;
import com.sun.enterprise.deployment.UserDataConstraintImpl;
import com.sun.enterprise.deployment.WebBundleDescriptor;
import com.sun.enterprise.deployment.WebResourceCollectionImpl;
import com.sun.enterprise.resource.ResourcePrincipal;
import com.sun.enterprise.security.acl.Role;
import com.sybase.jaguar.management.j2ee.ContextParamProperty;
import com.sybase.jaguar.management.j2ee.MimeProperty;
import com.sybase.jaguar.management.j2ee.security.AuthorizationConstraint;
import com.sybase.jaguar.management.j2ee.security.ErrorPageDescriptor;
import com.sybase.jaguar.management.j2ee.security.LoginConfiguration;
import com.sybase.jaguar.management.j2ee.security.SecurityConstraint;
import com.sybase.jaguar.management.j2ee.security.SecurityRole;
import com.sybase.jaguar.management.j2ee.security.UserDataConstraint;
import com.sybase.jaguar.management.j2ee.security.WebAppGenericInterface;
import com.sybase.jaguar.management.j2ee.security.WebResourceCollection;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.tomcat.deployment.ContextParameter;
import org.apache.tomcat.deployment.InitializationParameter;
import org.apache.tomcat.deployment.InitializationParameterImpl;
import org.apache.tomcat.deployment.MimeMapping;
import org.apache.tomcat.deployment.SecurityRoleImpl;

/**
 * Holds no state and every member is static, so the converters can be called in any order and from
 * any caller without setup.
 */
public class RIConverter {

    /**
     * converts passed environment property to RI version
     * @param environmentProperty representing environment property
     */
    public static EnvironmentProperty getEnvironmentProperty(Object environmentProperty) {
        // Null in gives null out, so callers can pass optional fields straight through without
        // checking them first.
        if (environmentProperty == null) {
            return null;
        }
        // The cast throws ClassCastException if the argument is not the Jaguar
        // EnvironmentProperty.
        com.sybase.jaguar.management.j2ee.EnvironmentProperty prop =
            (com.sybase.jaguar.management.j2ee.EnvironmentProperty)environmentProperty;
        // Name, type, value and description are all copied; getContextParameter builds the same RI
        // class but leaves the type unset.
        EnvironmentProperty property = new EnvironmentProperty();
        property.setName(prop.getName());
        property.setType(prop.getType());
        property.setValue(prop.getValue());
        property.setDescription(prop.getDescription());
        return property;
    }

    /**
     * converts passed ejb reference descriptor to RI version
     */
    public static EjbReferenceDescriptor getEjbReferenceDescriptor(Object ejbReferenceDescriptor) {
        if (ejbReferenceDescriptor == null) {
            return null;
        }
        com.sybase.jaguar.management.j2ee.EjbReferenceDescriptor descriptor =
            (com.sybase.jaguar.management.j2ee.EjbReferenceDescriptor)ejbReferenceDescriptor;
        EjbReferenceDescriptor referenceDescription =
            new EjbReferenceDescriptor();
        // An external EJB descriptor is attached only when the link name is non-null and
        // non-empty; for example, a link of "" or null attaches no descriptor, but setLinkName
        // below still copies that raw value.
        if (descriptor.getLinkName() != null && !"".equals(descriptor.getLinkName())) {
            EjbExternalDescriptor ejbDescription =
                new EjbExternalDescriptor();
            ejbDescription.setLinkName(descriptor.getLinkName());
            referenceDescription.setEjbDescriptor(ejbDescription);
        }
        referenceDescription.setType(descriptor.getType());
        referenceDescription.setName(descriptor.getName());
        referenceDescription.setHomeClassName(descriptor.getHomeClassName());
        referenceDescription.setRemoteClassName(descriptor.getRemoteClassName());
        referenceDescription.setLinkName(descriptor.getLinkName());
        return referenceDescription;
    }

    /**
     * converts passed resource reference descriptor to RI version
     */
    public static ResourceReferenceDescriptor getResourceReferenceDescriptor(Object
                                                                             resourceReferenceDescriptor) {
        if (resourceReferenceDescriptor == null) {
            return null;
        }
        com.sybase.jaguar.management.j2ee.ResourceReferenceDescriptor
            descriptor = (com.sybase.jaguar.management.j2ee.
                          ResourceReferenceDescriptor)resourceReferenceDescriptor;
        ResourceReferenceDescriptor referenceDescription = new
            ResourceReferenceDescriptor();
        referenceDescription.setType(descriptor.getType());
        referenceDescription.setName(descriptor.getName());
        referenceDescription.setDescription(descriptor.getDescription());
        referenceDescription.setJndiName(descriptor.getJndiName());
        // The nested principal and mail configuration go through the converters in this class, so
        // a null nested value stays null instead of failing.
        referenceDescription
            .setResourcePrincipal(RIConverter.getResourcePrincipal
                                  (descriptor.getResourcePrincipal()));
        referenceDescription
            .setMailConfiguration(RIConverter.getMailConfiguration
                                  (descriptor.getMailConfiguration()));
        // The authorization value is copied as it is, with no conversion.
        referenceDescription.setAuthorization(descriptor.getAuthorization());
        return referenceDescription;
    }

    /**
     * converts passed resource principal descriptor to RI version
     */
    public static ResourcePrincipal getResourcePrincipal(Object resourcePrincipal) {
        if (resourcePrincipal == null) {
            return null;
        }
        com.sybase.jaguar.management.j2ee.ResourcePrincipal
            principal = (com.sybase.jaguar.management.j2ee.
                         ResourcePrincipal)resourcePrincipal;
        // The RI principal is built through its constructor from the name and password alone.
        return new ResourcePrincipal(principal.getName(), principal
                                     .getPassword());
    }

    /**
     * converts passed resource mail configuration to RI version
     */
    public static MailConfiguration getMailConfiguration(Object mailConfiguration) {
        if (mailConfiguration == null) {
            return null;
        }
        com.sybase.jaguar.management.j2ee.MailConfiguration configuration
            = (com.sybase.jaguar.management.j2ee.
               MailConfiguration)mailConfiguration;
        // Arguments are passed to the constructor in this order: username, mail-from, mail host.
        return new MailConfiguration(configuration.getUsername(),
                                     configuration.getMailFrom(), configuration
                                     .getMailHost());
    }

    /**
     * converts mime mapping to RI version
     */
    public static MimeMapping getMimeMapping(Object mimeProperty) {
        if (mimeProperty == null) {
            return null;
        }
        MimeProperty property = (MimeProperty)mimeProperty;
        // The MimeMappingDescriptor is returned through the Tomcat MimeMapping interface, with the
        // property's name and value passed to the constructor in that order.
        return new MimeMappingDescriptor(property.getName(), property
                                         .getValue());
    }

    /**
     * converts context param property to RI version
     */
    public static ContextParameter getContextParameter(Object contextParamProperty) {
        if (contextParamProperty == null) {
            return null;
        }
        ContextParamProperty property = (ContextParamProperty)
            contextParamProperty;
        // A context parameter is returned as an RI EnvironmentProperty, which the return type
        // requires to implement ContextParameter; only the name, value and description are copied,
        // so the type keeps its default.
        EnvironmentProperty contextProperty = new EnvironmentProperty();
        contextProperty.setName(property.getName());
        contextProperty.setValue(property.getValue());
        contextProperty.setDescription(property.getDescription());
        return contextProperty;
    }

    /**
     * converts role reference to RI version
     */
    public static RoleReference getRoleReference(Object roleReference) {
        if (roleReference == null) {
            return null;
        }
        com.sybase.jaguar.management.j2ee.security.RoleReference reference =
            (com.sybase.jaguar.management.j2ee.security.RoleReference)roleReference;

        RoleReference ref = new RoleReference();
        // The linked role is rebuilt as a Tomcat SecurityRoleImpl, which carries over both icon
        // URIs, the name and the description.
        WebAppGenericInterface role = reference.getSecurityRoleLink();
        SecurityRoleImpl roleLink = new SecurityRoleImpl();
        roleLink.setLargeIconUri(role.getLargeIconUri());
        roleLink.setSmallIconUri(role.getSmallIconUri());
        roleLink.setName(role.getName());
        roleLink.setDescription(role.getDescription());
        ref.setSecurityRoleLink(roleLink);
        ref.setDescription(reference.getDescription());
        ref.setRolename(reference.getRolename());
        return ref;
    }

    /**
     * converts role to RI version
     */
    public static Role getRole(Object securityRole) {
        if (securityRole == null) {
            return null;
        }
        com.sybase.jaguar.management.j2ee.security.Role role =
            (com.sybase.jaguar.management.j2ee.security.Role)securityRole;

        // The name goes to the constructor; the description is set afterwards, and no other field
        // is carried over.
        Role r = new Role(role.getName());
        r.setDescription(role.getDescription());
        return r;
    }


    /**
     * converts web bundle security constraints to RI version
     */
    public static void setSecurityConstraints(WebBundleDescriptor
                                              webDescriptor, Object webBundleDescriptor) {
        // Unlike the get methods, this has no null guard, so the argument must be a non-null
        // Jaguar WebBundleDescriptor.
        com.sybase.jaguar.management.j2ee.security.WebBundleDescriptor
            descriptor =
            (com.sybase.jaguar.management.j2ee.security.WebBundleDescriptor)
            webBundleDescriptor;
        Vector list = new Vector();
        // Each Jaguar security constraint becomes one SecurityConstraintImpl, which is added to
        // webDescriptor in enumeration order once all of its parts are built.
        Enumeration iterator = descriptor.getSecurityConstraints();
        while (iterator.hasMoreElements()) {
            SecurityConstraint constraint =
                (SecurityConstraint)iterator.nextElement();
            SecurityConstraintImpl securityConstraint =
                new SecurityConstraintImpl();
            // Each web resource collection is copied with its name and description, plus all of
            // its URL patterns and HTTP methods in enumeration order.
            Enumeration iterator2 = constraint.getWebResourceCollections();
            while (iterator2.hasMoreElements()) {
                WebResourceCollection collection =
                    (WebResourceCollection)iterator2.nextElement();
                WebResourceCollectionImpl col =
                    new WebResourceCollectionImpl();
                String className = null;
                String className2 = null;
                className = collection.getName();
                className2 = collection.getDescription();
                col.setName(className);
                col.setDescription(className2);
                Enumeration iterator3 = collection.getUrlPatterns();
                while (iterator3.hasMoreElements()) {
                    // The enumeration elements are cast to String, so any other element type
                    // throws ClassCastException.
                    col.addUrlPattern((String)iterator3.nextElement());
                }
                Enumeration iterator4 = collection.getHttpMethods();
                while (iterator4.hasMoreElements()) {
                    col.addHttpMethod((String)iterator4.nextElement());
                }
                securityConstraint.addWebResourceCollection(col);
            }
            UserDataConstraint userData = constraint
                .getUserDataConstraint();
            // The user-data and authorization constraints are optional; when either is null, that
            // part of the RI constraint is left unset.
            if (userData != null) {
                UserDataConstraintImpl data = new
                    UserDataConstraintImpl();
                data.setDescription(userData.getDescription());
                data.setTransportGuarantee(userData
                                           .getTransportGuarantee());
                securityConstraint.setUserDataConstraint(data);
            }
            AuthorizationConstraint authConstraint = constraint
                .getAuthorizationConstraint();
            if (authConstraint != null) {
                AuthorizationConstraintImpl auth = new
                    AuthorizationConstraintImpl();
                auth.setDescription(authConstraint.getDescription());
                Enumeration iterator5 = authConstraint
                    .getSecurityRoles();
                while (iterator5.hasMoreElements()) {
                    // Each role becomes a Role wrapped in a SecurityRoleDescriptor, and only the
                    // name and description are carried over.
                    WebAppGenericInterface role =
                        (SecurityRole)iterator5.nextElement();
                    Role r = new Role(role.getName());
                    SecurityRoleDescriptor securityRole = new SecurityRoleDescriptor(r);
                    securityRole.setDescription(role
                                                .getDescription());
                    auth.addSecurityRole(securityRole);
                }
                securityConstraint.setAuthorizationConstraint(auth);
            }
            webDescriptor.addSecurityConstraint(securityConstraint);
        }
        // The login configuration is copied once per call after all the constraints, whether or
        // not any constraints exist.
        LoginConfiguration loginCfg = descriptor
            .getLoginConfiguration();
        if (loginCfg != null) {
            LoginConfigurationImpl loginConfig = new
                LoginConfigurationImpl();
            // The realm name, authentication method and both form pages are copied exactly as they
            // are.
            loginConfig.setRealmName(loginCfg.getRealmName());
            loginConfig.setAuthenticationMethod(loginCfg
                                                .getAuthenticationMethod());
            loginConfig.setFormLoginPage(loginCfg
                                         .getFormLoginPage());
            loginConfig.setFormErrorPage(loginCfg
                                         .getFormErrorPage());
            webDescriptor.setLoginConfiguration(loginConfig);
        }
    }

    /**
     * converts web bundle files parameters to RI version
     */
    public static void setFileProps(WebBundleDescriptor webDescriptor,
                                    Object webBundleDescriptor) {
        // Welcome files are appended first and error pages second, each in enumeration order;
        // nothing already in webDescriptor is removed.
        com.sybase.jaguar.management.j2ee.security.WebBundleDescriptor
            descriptor =
            (com.sybase.jaguar.management.j2ee.security.WebBundleDescriptor)
            webBundleDescriptor;
        Enumeration iterator = descriptor.getWelcomeFiles();
        while (iterator.hasMoreElements()) {
            // Welcome file entries are cast to String.
            webDescriptor.addWelcomeFile((String)iterator.nextElement());
        }
        iterator = descriptor.getErrorPageDescriptors();
        while (iterator.hasMoreElements()) {
            ErrorPageDescriptor errDescriptor =
                (ErrorPageDescriptor)iterator
                .nextElement();
            ErrorPageDescriptorImpl descImpl = new
                ErrorPageDescriptorImpl();
            // The error code, exception type and location are copied exactly as they are onto a
            // new ErrorPageDescriptorImpl.
            descImpl.setErrorCode(errDescriptor
                                  .getErrorCode());
            descImpl.setExceptionType(errDescriptor
                                      .getExceptionType());
            descImpl.setLocation(errDescriptor.getLocation());
            webDescriptor.addErrorPageDescriptor(descImpl);
        }
    }

    /**
     *  converts servlet initialization parameter to RI version
     */
    public static InitializationParameter getInitializationParameter(Object initParam) {
        // There is no null guard here, unlike most converters above: a null argument passes the
        // cast and then reaches source.getName().
        com.sybase.jaguar.management.j2ee.InitializationParameter source =
            (com.sybase.jaguar.management.j2ee.InitializationParameter)initParam;
        InitializationParameterImpl param = new
            InitializationParameterImpl();
        param.setName(source.getName());
        param.setValue(source.getValue());
        param.setDescription(source.getDescription());
        return param;
    }
}
