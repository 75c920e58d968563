/*
 * Holds one listener's settings: its type, port, supported and required QOP, session timeout, and
 * key ring name and password. Only the type and port have setters, so the port can be updated once
 * the listener is bound. For example, the 0 that DefaultConnectionInterceptor uses when
 * ListenerPort is unset can then be replaced by the real port.
 */
package com.ibm.CORBA.iiop;

/**
 * Listener data, plain or SSL.
 */
public class ServerConnectionDataImpl implements SSLServerConnectionData {

    private long connectionType;
    private int serverPort;
    private short supportsQOP;
    private short requiresQOP;
    private int sessionTimeout;
    private String keyRingName;
    private String keyRingPassword;

    /**
     * Leaves every field zero or null, so the type stays 0, which is neither 1 nor 2, until
     * setConnectionType is called.
     */
    public ServerConnectionDataImpl() {
    }

    public ServerConnectionDataImpl(long connectionType, int serverPort, short supportsQOP, short requiresQOP,
                                    int sessionTimeout, String keyRingName, String keyRingPassword) {
        this.connectionType = connectionType;
        this.serverPort = serverPort;
        this.supportsQOP = supportsQOP;
        this.requiresQOP = requiresQOP;
        this.sessionTimeout = sessionTimeout;
        this.keyRingName = keyRingName;
        this.keyRingPassword = keyRingPassword;
    }

    public long getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(long connectionType) {
        this.connectionType = connectionType;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * DefaultConnectionInterceptor fills this from SSLTargetSupportsQOP with a default of 4, and
     * the required value from SSLTargetRequiresQOP with a default of 2.
     */
    public short getTargetSupportsQOP() {
        return supportsQOP;
    }

    public short getTargetRequiresQOP() {
        return requiresQOP;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public String getKeyRingName() {
        return keyRingName;
    }

    public String getKeyRingPassword() {
        return keyRingPassword;
    }
}
