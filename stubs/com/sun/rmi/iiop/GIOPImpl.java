// Stand-in for the base ORB's GIOP engine (com.sun.rmi.iiop), which no
// registry serves: it holds the ORB, the connection table, the end points and
// the plain listener, numbers requests, and answers locate requests that
// reach the server side of a connection from the ORB core's RequestHandler.
package com.sun.rmi.iiop;

import com.sun.rmi.IOR;
import com.sun.rmi.RequestHandler;
import com.sun.rmi.ServerGIOP;

import java.util.Vector;

public class GIOPImpl implements ServerGIOP
{
    protected ORB orb;
    public ConnectionTable table;
    public Vector endPoints = new Vector();
    protected ListenerThread listenerThread;
    protected int listenerPort;

    private RequestHandler handler;
    private int nextRequestId = 0;

    public GIOPImpl(ORB orb, RequestHandler handler)
    {
        this.orb = orb;
        this.handler = handler;
    }

    public synchronized int getNextRequestId()
    {
        return nextRequestId++;
    }

    public IOR handleLocate(byte[] objectKey)
    {
        return handler.locate(objectKey);
    }
}
