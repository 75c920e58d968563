// Stand-in for the base ORB's connection table (com.sun.rmi.iiop), which no
// registry serves: the connection cache, keyed by the IIOP layer's keys and
// aliases, with last-use stamps and the closing of the least recently used
// connections.
package com.sun.rmi.iiop;

import com.sun.rmi.ServerGIOP;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ConnectionTable
{
    // more open connections than this and the least recently used are closed
    private static final int HIGH_WATER_MARK = 240;

    protected ORB orb;
    protected ServerGIOP server;
    protected Hashtable connectionCache = new Hashtable();

    public ConnectionTable(ORB orb, ServerGIOP server)
    {
        this.orb = orb;
        this.server = server;
    }

    // registers a socket that a listener accepted
    public abstract Connection get(Socket socket);

    public void stampTime(Connection connection)
    {
        connection.lastUsed = System.currentTimeMillis();
    }

    public synchronized void checkConnectionTable()
    {
        Hashtable open = new Hashtable();
        for (Enumeration e = connectionCache.elements(); e.hasMoreElements();) {
            Object connection = e.nextElement();
            open.put(connection, connection);
        }
        for (int count = open.size(); count > HIGH_WATER_MARK && cleanUp(); count--)
            ;
    }

    // closes the least recently used connection; false when there is none
    public synchronized boolean cleanUp()
    {
        Connection oldest = null;
        for (Enumeration e = connectionCache.elements(); e.hasMoreElements();) {
            Connection connection = (Connection) e.nextElement();
            if (oldest == null || connection.lastUsed < oldest.lastUsed)
                oldest = connection;
        }
        if (oldest == null)
            return false;
        oldest.abortConnection();
        return true;
    }
}
