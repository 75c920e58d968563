package com.ibm.CORBA.iiop;

import com.ibm.CORBA.iiop.sslfactory.IIOPSSLConnectionFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Waits for incoming requests on a server socket (SSL or NonSSL) by sitting
 * in a loop until the socket closes or keeps failing, and hands every accepted
 * socket to the connection table.
 */
public class ListenerThread extends com.sun.rmi.iiop.ListenerThread {
    protected ServerConnectionData scd;
    private ORBRas ras = new ORBRas();

    ListenerThread(ConnectionTable ct, ServerSocket s, ServerConnectionData sscd) {
	super(ct, s);
	scd = sscd;
    }

    public void run() {
 	if (ORBRas.orbTrcLogger.isLogging)
			ORBRas.orbTrcLogger.entry(256L, this, 
													 "ijavaorb", "run()");  

	int retry = 0;

	while (true)
	    try {
                // see if we get an accept on a sslserver socket
		Socket s;
                if(scd.getConnectionType() == 1L) {
		    s = IIOPSSLConnectionFactory.delegateAccept(serverSocket);
                } else {
		    s = serverSocket.accept();
                }
		try {
		    s.setTcpNoDelay(true);
		} catch (Exception e) {
		    // interesting but no use, so just continue
		}
		// Get the data we set up for this table for handling
		// requests on this socket.
		((GetSetConnectionData)connectionTable.get(s)).setConnectionData(scd);
		retry = 0;
		connectionTable.checkConnectionTable();
	    } catch (SocketException e) {
		if (retry != 5 && !serverSocket.isClosed()) {
		    // something went wrong, let's see if we can
		    // clean up the ConnectionTable to fix things
		    if (connectionTable.cleanUp())
			retry++;
		    else
			retry = 5;	// nothing to clean up: stop at the next failure
		} else {
		    // closed, or cleaning up did not help: stop listening
		    try {
			serverSocket.close();
		    } catch (Exception ex) {
		    }
		    return;
		}
	    } catch (Exception e) {
		// interesting but no use, so just continue
	    }
    }
}
