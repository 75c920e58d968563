package com.ibm.CORBA.iiop.sslfactory;

import com.ibm.CORBA.iiop.ConnectionData;
import com.ibm.CORBA.iiop.ConnectionTable;
import com.ibm.CORBA.iiop.IIOPConnection;
import com.ibm.CORBA.iiop.ORB;
import com.ibm.CORBA.iiop.SSLServerConnectionData;
import com.ibm.CORBA.iiop.sslight.KeyRingFileException;
import com.sun.rmi.ServerGIOP;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

// This is a factory that is responsible for creating the SSL sockets
// that are necessary to use SSL.  There are two different implementers
// of IIOPSSLConnectionInterface that will do this for you.
//
// Server sockets: on a NetWare or IntranetWare platform it will create the
// NICI implementer of the interface - com.ibm.CORBA.iiop.ssl_nici.IIOPSSLConnection.
// On all other platforms it will use the sslight based implementation
// com.ibm.CORBA.iiop.sslight.IIOPSSLConnection.
//
// Client sockets: the NICI implementer is tried first; if that fails the
// sslight based implementation is used.
//
public final class IIOPSSLConnectionFactory extends IIOPConnection {
    
    private static IIOPSSLConnectionInterface socketProvider = null;
    private static IIOPSSLConnectionInterface serversocketProvider = null;
    private static String NICI_NAME="com.ibm.CORBA.iiop.ssl_nici.IIOPSSLConnection";
    private static String SSLIGHT_NAME="com.ibm.CORBA.iiop.sslight.IIOPSSLConnection";
      
    
    public IIOPSSLConnectionFactory (ORB               orb, 
				     ServerGIOP        serverGIOP,
				     ConnectionTable   table,
				     String            addr,
				     int               port,
				     ConnectionData    cd)
    {
    	super (orb, serverGIOP, table, addr, port);
        setConnectionData(cd);
	
    } // ctor

    
/**
 * Creates a client request socket (SSL) to a host.
 * <p>
 * 
 * @param  orb               Orb information as returned by request.getOrb().
 * 
 * @param  host              The host name.
 *
 * @param  port              The port.
 *
 * @param  qop               The quality of protection (see <code>setTargetRequiresQOP</code>).
 *
 * @param keyRingFilename    The key ring to use, or null to let the provider
 *                           take it from the orb properties.
 * 
 * @param keyRingPassword    The key ring password, or null to let the provider
 *                           take it from the orb properties.
 *
 * @param  sessionTimeout    The SSL V3 session timeout in seconds, passed on
 *                           to the provider.
 *
 * @throws com.ibm.CORBA.iiop.sslight.KeyRingFileException Thrown when a Key Ring file has not been specified.
 *
 * @throws java.io.IOException If it failed to create the socket.
 */ 
    public static Socket createSSLSocket( ORB    orb, 
			 String host, 
			 int    port, 
			 short  qop, 
             String keyRingFilename,
             String keyRingPassword,
			 int    sessionTimeout)
	throws KeyRingFileException, IOException 
    {
	
	boolean init = false;
	if(socketProvider == null) {
	 	init = true;
	}

	try {
		if(init) {
      			socketProvider=(IIOPSSLConnectionInterface)Class.forName(NICI_NAME).newInstance();
		}
		return socketProvider.createSSLSocket(orb, host, port, qop, keyRingFilename, keyRingPassword,
			    sessionTimeout);
	
	} catch (Exception e1) {
		if(init) {
			try {
				socketProvider=(IIOPSSLConnectionInterface)Class.forName(SSLIGHT_NAME).newInstance();
			}  catch (Exception e2) {
				throw new IOException();
			}
		}
		return socketProvider.createSSLSocket(orb, host, port, qop, keyRingFilename, keyRingPassword,
			    sessionTimeout);
	}	

   }    // createSSLSocket
    
    /**
     * Creates and returns a server socket for this SSLServerConnectionData.
     * 
     * @param data                 The connection data.
     * 
     * @param connectionTable      The connection table.
     * 
     * @throws java.io.IOException
     */

    public static synchronized ServerSocket createSSLServerSocket(SSLServerConnectionData data, 
						       ConnectionTable connectionTable) 
	throws IOException {

	if(serversocketProvider == null) {

	   String os = System.getProperty("os.name");
	   String className = SSLIGHT_NAME;
		if(os.indexOf("NetWare") != -1 || os.indexOf("IntranetWare") != -1) {
			className = NICI_NAME;
		} 

		try {
			serversocketProvider =
				(IIOPSSLConnectionInterface)Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
	return serversocketProvider.createSSLServerSocket(data, connectionTable);
    }

    public static Socket delegateAccept(ServerSocket theSocket) throws IOException {
	if(serversocketProvider == null) {
		throw new IOException();
	}
	return serversocketProvider.delegateAccept(theSocket);
    }

} // class
