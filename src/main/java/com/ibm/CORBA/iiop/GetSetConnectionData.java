package com.ibm.CORBA.iiop;

/**
 * A connection that keeps the data it was made with: a client's
 * ConnectionData, or the ServerConnectionData of the listener that accepted it.
 */
public interface GetSetConnectionData {
    Object getConnectionData();

    void setConnectionData(Object connectionData);
}
