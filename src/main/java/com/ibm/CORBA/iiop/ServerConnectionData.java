package com.ibm.CORBA.iiop;

/**
 * What a listener is made with: its type (1 IIOP over SSL, 2 plain) and its
 * port, set to the port it listens on once it does.
 */
public interface ServerConnectionData {
    long getConnectionType();

    int getServerPort();

    void setServerPort(int port);
}
