/*
 * Adds one untyped slot to the base connection for the data it was made with. Both constructors
 * pass their arguments straight to the base class.
 */
package com.ibm.CORBA.iiop;

import com.sun.rmi.ServerGIOP;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * An IIOP connection that keeps its connection data.
 */
public class IIOPConnection extends com.sun.rmi.iiop.Connection implements GetSetConnectionData {

    /**
     * Typed Object because it can hold a client's ConnectionData or a listener's
     * ServerConnectionData. It stays null until setConnectionData is called.
     */
    private Object connectionData = null;

    // client side
    public IIOPConnection(com.sun.rmi.iiop.ORB orb, ServerGIOP server, ConnectionTable table, String host, int port) {
        super(orb, server, table, host, port);
    }

    // server side, on a socket a listener accepted
    public IIOPConnection(com.sun.rmi.iiop.ORB orb, ServerGIOP server, String host, int port, Socket socket,
                          InputStream inputStream, OutputStream outputStream, ConnectionTable table) {
        super(orb, server, host, port, socket, inputStream, outputStream, table);
    }

    public Object getConnectionData() {
        return connectionData;
    }

    public void setConnectionData(Object connectionData) {
        this.connectionData = connectionData;
    }
}
