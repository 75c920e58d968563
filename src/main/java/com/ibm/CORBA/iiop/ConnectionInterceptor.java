package com.ibm.CORBA.iiop;

/**
 * Chooses the connection for a request and the listeners of a server;
 * registered with the ConnectionTable.
 */
public interface ConnectionInterceptor {

    // puts the connection data for the request into the carrier; false if it cannot
    boolean getConnectionKey(Profile profile, int profileIndex, String operation, int connectionType,
                             ConnectionDataCarrier carrier, org.omg.CORBA.Object target);

    ServerConnectionData[] getServerConnectionData(ORB orb);

    void notifyBrokenConnection(ConnectionData connectionData);
}
