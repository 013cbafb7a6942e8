package com.sybase.jaguar.servlet;

import CtsComponents.Property;
import CtsComponents.PropertyValue;

/**
 * Turns the sessions of a distributable application into the properties the HttpSession bean
 * keeps, and back. Each session is one property holding the session object itself.
 */
class SessionHelper {
    private static final String SESSION = "session";
    private static final String SECURITY_SESSION = "securitySession";

    /**
     * The servlet session, and the security session when there is one.
     */
    static Property[] SessionToProps(JagHttpSession session, JagSecHttpSession secSession) {
        Property[] props = new Property[(secSession != null) ? 2 : 1];
        props[0] = toProperty(SESSION, session);
        if (secSession != null)
            props[1] = toProperty(SECURITY_SESSION, secSession);
        return props;
    }

    static JagHttpSession PropsToSession(Property[] props) {
        return (JagHttpSession) fromProperties(props, SESSION);
    }

    static JagSecHttpSession PropsToSecSession(Property[] props) {
        return (JagSecHttpSession) fromProperties(props, SECURITY_SESSION);
    }

    private static Property toProperty(String name, JagHttpSession session) {
        PropertyValue value = new PropertyValue();
        value.javaObjectValue(session);
        return new Property(name, value);
    }

    private static Object fromProperties(Property[] props, String name) {
        for (int i = 0; i < props.length; i++) {
            if (props[i].name.equals(name))
                return props[i].value.javaObjectValue();
        }
        return null;
    }
}
