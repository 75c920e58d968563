package com.ibm.CORBA.iiop;

import com.sun.rmi.iiop.Connection;

/**
 * An SSL security service, named by the com.ibm.CORBA.SSLSecurityClass
 * property, that makes the connections of type 0.
 */
public interface SSLSecurity {
    Connection createSSLConnection(ORB orb, com.sun.rmi.Profile profile, boolean client) throws Exception;
}
