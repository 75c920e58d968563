/*
 * Holds what a client connection is made with: the table key, the type, the QOP, the key ring name
 * and password, and the session timeout. All of these are set once in the constructor and have
 * getters only. The error code is the one mutable field. DefaultConnectionInterceptor makes type 1
 * entries with the profile's QOP and type 2 entries with QOP 0, both with null key ring fields and
 * a timeout of 0.
 */
package com.ibm.CORBA.iiop;

/**
 * Client connection data, plain or SSL.
 */
public class ConnectionDataImpl implements SSLConnectionData {

    private String connectionKey;
    private long connectionType;
    private short performQOP;
    private String keyRingName;
    private String keyRingPassword;
    private int sessionTimeout;
    /**
     * Stays 0 until setErrorCode is called, which the SSLConnectionData interface makes available
     * to code that only sees that type.
     */
    private int errorCode = 0;

    public ConnectionDataImpl(String connectionKey, long connectionType, short performQOP,
                              String keyRingName, String keyRingPassword, int sessionTimeout) {
        this.connectionKey = connectionKey;
        this.connectionType = connectionType;
        this.performQOP = performQOP;
        this.keyRingName = keyRingName;
        this.keyRingPassword = keyRingPassword;
        this.sessionTimeout = sessionTimeout;
    }

    public String getConnectionKey() {
        return connectionKey;
    }

    public long getConnectionType() {
        return connectionType;
    }

    public short getPerformQOP() {
        return performQOP;
    }

    public String getKeyRingName() {
        return keyRingName;
    }

    public String getKeyRingPassword() {
        return keyRingPassword;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    // why the connection could not be made (2: no key ring, 9: socket failure)
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
