package com.ibm.CORBA.iiop;

/**
 * Carries the connection data back from the interceptor.
 */
public class ConnectionDataCarrier {

    private ConnectionData connectionData = null;

    public ConnectionData getConnectionData() {
        return connectionData;
    }

    public void setConnectionData(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }
}
