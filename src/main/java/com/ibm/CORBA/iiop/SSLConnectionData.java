package com.ibm.CORBA.iiop;

/**
 * The connection data of an IIOP over SSL client connection.
 */
public interface SSLConnectionData extends ConnectionData {
    short getPerformQOP();

    String getKeyRingName();

    String getKeyRingPassword();

    int getSessionTimeout();

    void setErrorCode(int errorCode);
}
