// Stand-in for the base ORB's client request (com.sun.rmi), which no registry
// serves: the request the comm factory made, keeping what it was made with.
package com.sun.rmi;

import com.sun.rmi.iiop.Connection;

import org.omg.IOP.ServiceContext;

public class ClientRequest
{
    public byte[] objectKey;
    public String operation;
    public boolean responseExpected;
    public ServiceContext[] contexts;
    public int requestId;
    public Connection connection;
    public org.omg.CORBA.Object target;
    public Profile profile;

    public ClientRequest(byte[] objectKey, String operation, boolean responseExpected,
                         ServiceContext[] contexts, int requestId, Connection connection,
                         org.omg.CORBA.Object target, Profile profile)
    {
        this.objectKey = objectKey;
        this.operation = operation;
        this.responseExpected = responseExpected;
        this.contexts = contexts;
        this.requestId = requestId;
        this.connection = connection;
        this.target = target;
        this.profile = profile;
    }
}
