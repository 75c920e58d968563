package com.ibm.CORBA.iiop;

import com.sun.rmi.ServerGIOP;

/**
 * A connection tunnelled through HTTP. It has no socket of its own: its
 * requests go to a tunnel server, and none runs here, so they fail with
 * COMM_FAILURE.
 */
public class HTTPConnection extends IIOPConnection {

    public HTTPConnection(com.sun.rmi.iiop.ORB orb, ServerGIOP server, ConnectionTable table,
                          String host, int port, com.sun.rmi.Profile profile) {
        super(orb, server, table, host, port);
    }
}
