// Stand-in for the base ORB's IIOP profile (com.sun.rmi), which no registry
// serves: the target's host, port and object key.
package com.sun.rmi;

public class Profile implements java.io.Serializable
{
    private String host;
    private int port;
    private byte[] objectKey;

    public Profile(String host, int port, byte[] objectKey)
    {
        this.host = host;
        this.port = port;
        this.objectKey = objectKey;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public byte[] getObjectKey()
    {
        return objectKey;
    }
}
