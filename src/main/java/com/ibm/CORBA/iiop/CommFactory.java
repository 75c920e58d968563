/*
 * Builds a ClientRequest by passing the object key, operation, response flag, service contexts,
 * request id, connection, target and profile straight to its constructor. ORB keeps one instance
 * and returns it from getCommFactory.
 */
package com.ibm.CORBA.iiop;

import com.sun.rmi.ClientRequest;
import com.sun.rmi.iiop.Connection;

import org.omg.IOP.ServiceContext;

/**
 * Makes the requests that go out on a connection.
 */
public class CommFactory {

    public ClientRequest createClientRequest(byte[] key, String operation, boolean responseExpected,
                                             ServiceContext[] contexts, int id, Connection connection,
                                             org.omg.CORBA.Object target, com.sun.rmi.Profile profile) {
        return new ClientRequest(key, operation, responseExpected, contexts, id, connection, target, profile);
    }
}
