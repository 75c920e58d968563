// Stand-in for the base ORB's listener (com.sun.rmi.iiop), which no registry
// serves: a thread holding a server socket and the table that takes its
// connections; the IIOP layer's ListenerThread runs the accept loop.
package com.sun.rmi.iiop;

import java.net.ServerSocket;

public class ListenerThread extends Thread
{
    protected ServerSocket serverSocket;
    protected ConnectionTable connectionTable;

    public ListenerThread(ConnectionTable connectionTable, ServerSocket serverSocket)
    {
        this.connectionTable = connectionTable;
        this.serverSocket = serverSocket;
    }

    public ServerSocket getSocket()
    {
        return serverSocket;
    }
}
