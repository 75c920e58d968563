// Stand-in for the base ORB's end point (com.sun.rmi.iiop), which no registry
// serves: a listener's type, port, address and host.
package com.sun.rmi.iiop;

import com.sun.rmi.EndPoint;

import java.net.InetAddress;

public class EndPointImpl implements EndPoint
{
    private int type;
    private int port;
    private InetAddress addr;
    private String host;

    public EndPointImpl(int type, int port, InetAddress addr, String host)
    {
        this.type = type;
        this.port = port;
        this.addr = addr;
        this.host = host;
    }

    public int getType()
    {
        return type;
    }

    public int getPort()
    {
        return port;
    }

    public InetAddress getInetAddress()
    {
        return addr;
    }
}
