package com.ibm.CORBA.iiop;

/**
 * The data of an SSL listener.
 */
public interface SSLServerConnectionData extends ServerConnectionData {
    short getTargetSupportsQOP();

    short getTargetRequiresQOP();

    int getSessionTimeout();

    String getKeyRingName();

    String getKeyRingPassword();
}
