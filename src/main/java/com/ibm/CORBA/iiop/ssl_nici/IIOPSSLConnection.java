package com.ibm.CORBA.iiop.ssl_nici;

import com.ibm.CORBA.iiop.ConnectionTable;
import com.ibm.CORBA.iiop.ORB;
import com.ibm.CORBA.iiop.SSLServerConnectionData;
import com.ibm.CORBA.iiop.sslfactory.IIOPSSLConnectionInterface;
import com.novell.service.security.net.SecureServerSocketFactory;
import com.novell.service.security.net.SecureSocketFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

// An instance of this class is what sslfactory.IIOPSSLConnectionFactory
// will use to create the sockets for SSL communication with the NICI
// based SSL implementation from Novell.  The factory selects it for
// server sockets on NetWare and IntranetWare.
//
public final class IIOPSSLConnection implements IIOPSSLConnectionInterface {

    /**
     * Creates a client request socket (SSL) to a host with the Novell
     * secure socket factory.
     * <p>
     * Only the host and the port are used; the other parameters are ignored.
     * 
     * @param  orb               Orb information as returned by request.getOrb().
     * 
     * @param  host              The host name.
     *
     * @param  port              The port.
     *
     * @param  qop               The quality of protection (ignored).
     *
     * @param keyRingFilename    The key ring name (ignored).
     * 
     * @param keyRingPassword    The key ring password (ignored).
     *
     * @param  sessionTimeout    The SSL V3 session timeout (ignored).
     *
     * @throws java.io.IOException If it failed to create the socket.
     */
    public Socket createSSLSocket(
	    ORB    orb, 
	    String host, 
	    int    port, 
	    short  qop, 
        String keyRingFilename,
        String keyRingPassword,
	    int    sessionTimeout)	    
	throws IOException {
	
	return SecureSocketFactory.getDefault().createSocket(host, port);	
    }    // createSSLSocket
    
    /**
     * Creates and returns a server socket on the server port of this SSLServerConnectionData.
     * 
     * @param data                 The connection data.
     * 
     * @param connectionTable      The connection table (unused).
     * 
     * @throws java.io.IOException
     */

    public ServerSocket createSSLServerSocket(SSLServerConnectionData data, 
						       ConnectionTable connectionTable) 
	throws IOException {
	
	return SecureServerSocketFactory.getDefault().createServerSocket(data.getServerPort());
    }

	/**
	 * Accepts the next connection on the given server socket.
	 */
	public Socket delegateAccept(ServerSocket theSocket) throws IOException {

		return theSocket.accept();
	}

}
