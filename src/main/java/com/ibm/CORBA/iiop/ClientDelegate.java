package com.ibm.CORBA.iiop;

import com.sun.rmi.iiop.Connection;

import org.omg.IOP.ServiceContext;

/**
 * Handed in by the caller of createRequest: the service contexts to send.
 */
public interface ClientDelegate {
    ServiceContext[] getServiceContexts(Connection connection);
}
