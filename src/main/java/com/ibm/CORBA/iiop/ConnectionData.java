package com.ibm.CORBA.iiop;

/**
 * What a client connection is made with: its key in the connection table
 * and its type (0 SSL security service, 1 IIOP over SSL, 2 plain, 3 DCE).
 */
public interface ConnectionData {
    String getConnectionKey();

    long getConnectionType();
}
