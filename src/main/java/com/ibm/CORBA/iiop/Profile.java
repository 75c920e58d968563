package com.ibm.CORBA.iiop;

/**
 * An IIOP profile with the target's SSL port (0: no SSL) and the quality
 * of protection the target supports.
 */
public class Profile extends com.sun.rmi.Profile {

    private int sslPort;
    private short supportsQOP;

    public Profile(String host, int port, byte[] objectKey, int sslPort, short supportsQOP) {
        super(host, port, objectKey);
        this.sslPort = sslPort;
        this.supportsQOP = supportsQOP;
    }

    public int getSSLPort() {
        return sslPort;
    }

    public short getSupportsQOP() {
        return supportsQOP;
    }
}
