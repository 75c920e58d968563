package com.ibm.CORBA.iiop;

import java.util.Properties;

import org.omg.CORBA.INTERNAL;

/**
 * The IIOP layer's ORB, made from its properties (com.ibm.CORBA.*).
 */
public class ORB extends com.sun.rmi.iiop.ORB {

    private Properties props;
    private CommFactory commFactory = new CommFactory();

    public ORB(Properties props) {
        this.props = props;
    }

    public Properties getClientStyleProperties() {
        return props;
    }

    // "always", "never", or tunnel when required
    public String getForceTunnel() {
        return props.getProperty("com.ibm.CORBA.ForceTunnel", "whenrequired");
    }

    public String getLocalHost() {
        return props.getProperty("com.ibm.CORBA.LocalHost", "localhost");
    }

    public CommFactory getCommFactory() {
        return commFactory;
    }

    // the security service that the property names, or null when there is none
    public SSLSecurity getSSLSecurity() {
        String className = props.getProperty("com.ibm.CORBA.SSLSecurityClass");
        try {
            return (className == null) ? null : (SSLSecurity) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new INTERNAL(e.toString());
        }
    }
}
