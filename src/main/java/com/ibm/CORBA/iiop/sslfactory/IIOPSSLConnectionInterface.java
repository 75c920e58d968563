package com.ibm.CORBA.iiop.sslfactory;

import com.ibm.CORBA.iiop.ConnectionTable;
import com.ibm.CORBA.iiop.ORB;
import com.ibm.CORBA.iiop.SSLServerConnectionData;
import com.ibm.CORBA.iiop.sslight.KeyRingFileException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

// This is the interface between IIOPSSLConnectionFactory and the
// objects that will create the SSLSockets and ServerSockets.  To
// explain - IIOPSSLConnectionFactory will create an object (implementer of
// this interface) that is NICI based or SSLight based, depending on
// what platform you are on.
//
public interface IIOPSSLConnectionInterface {
    Socket createSSLSocket(ORB orb, String host, int port, short qop, 
	String keyRingFilename, String keyRingPassword,
	int sessionTimeout) 
	throws KeyRingFileException, IOException;

    ServerSocket createSSLServerSocket(SSLServerConnectionData data, 
        ConnectionTable connectionTable) 
	throws IOException;

   Socket delegateAccept(ServerSocket theSocket) throws IOException;
}
