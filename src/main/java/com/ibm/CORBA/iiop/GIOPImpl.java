/*
 * Sets up GIOP over this package's connection table: client requests and locate calls get their
 * connection from the table, keyed by what its interceptor returns. On the server side, each
 * ServerConnectionData becomes a daemon listener thread and an endpoint in the inherited endPoints
 * list. Connection type 1 maps to endpoint type 124 and a secured server socket, while type 2 maps
 * to 123 and a plain ServerSocket. getEndpoint reuses a listed endpoint that matches type, port
 * and address, and builds a new listener only when none matches.
 */
package com.ibm.CORBA.iiop;

import com.ibm.CORBA.iiop.sslfactory.IIOPSSLConnectionFactory;
import com.sun.rmi.ClientRequest;
import com.sun.rmi.EndPoint;
import com.sun.rmi.RequestHandler;
import com.sun.rmi.iiop.Connection;
import com.sun.rmi.iiop.EndPointImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Enumeration;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INTERNAL;

public class GIOPImpl extends com.sun.rmi.iiop.GIOPImpl implements ClientGIOP 
{
    public GIOPImpl (com.sun.rmi.iiop.ORB orb, RequestHandler handler)
    {
	super (orb, handler); 
        // Replaces the table set by the superclass constructor; the ConnectionTable constructor
        // also creates a DefaultConnectionInterceptor over it, which initEndpoints later queries
        // through getConnectionInterceptor.
        super.table  = new ConnectionTable(orb, this); 
    }

    public ClientRequest createRequest(com.sun.rmi.IOR ior, 
		String method, boolean responseExpected, ClientDelegate del, 
                org.omg.CORBA.Object target, boolean hasBody) 
    {
        // Draws a fresh request id here so callers without one share the id-taking overload.
        return createRequest(ior, method, responseExpected, del, getNextRequestId(), target, hasBody);
    }

    public ClientRequest createRequest(com.sun.rmi.IOR ior, 
		String method, boolean responseExpected, ClientDelegate del, int id, 
                org.omg.CORBA.Object target, boolean hasBody) 
    {
        com.sun.rmi.Profile profile = ior.getProfile();
        byte[] key = profile.getObjectKey();    
        // hasBody is passed as the table's sync flag: true asks the interceptor for connection
        // type 2, false for type 1. A cached connection is reused, and failures surface as
        // COMM_FAILURE.
        Connection conn = ((ConnectionTable)table).get(profile, method, target, hasBody);
        // Service contexts are taken only when a delegate exists, and they are built for the
        // connection just chosen.
        return ((ORB)orb).getCommFactory().createClientRequest(
            key, method, responseExpected, (del == null) 
		? null  : del.getServiceContexts (conn), id, conn, target, ior.getProfile()); 
    }


    public com.sun.rmi.IOR locate(com.sun.rmi.IOR ior, org.omg.CORBA.Object target, boolean hasBody) {
        com.sun.rmi.Profile profile = ior.getProfile();
        byte[] key = profile.getObjectKey();    
        Connection conn = ((ConnectionTable)table).get(profile, "", target, hasBody);
        com.sun.rmi.IOR iorNew = conn.locate(getNextRequestId(), key);
        // A null locate reply means no forwarding, so the original IOR is kept and its indirect
        // flag is cleared.
        if (iorNew == null) {
            iorNew = ior; 
            ((IOR)ior).indirect(false); 
        }
        return iorNew; 
    }

    public com.sun.rmi.IOR locate(com.sun.rmi.IOR ior) { 
        // This overload is not supported here; every call throws INTERNAL.
        throw new INTERNAL(Utility.getMessage("GIOPImpl.locateError"));  // should not get here
    }


    private synchronized ListenerThread createListener(ServerConnectionData scd)
    {
        ServerSocket sock = null;

        try {
            // Any other type throws INTERNAL inside the try, which the catch below turns into
            // INTERNAL with minor code 8.
            if ((int) scd.getConnectionType() == 1) {
           // This Listener listens for secured connections
                sock = IIOPSSLConnectionFactory.createSSLServerSocket((SSLServerConnectionData)scd, (ConnectionTable)super.table);
            } else if ( (int) scd.getConnectionType() == 2 ) {
                // With a configured port of 0 the system picks a free port, say 5432, and the next
                // step writes 5432 back into scd.
                sock = new ServerSocket(scd.getServerPort());
            } else {
               // This is an unknown connection type
               String args[] = { Long.toString(scd.getConnectionType()) };
               SSLMsgLogger.logMsg(4L, "GIOPImpl", "createListener", "GIOPImpl.badServerConnectionType", args);
               throw new org.omg.CORBA.INTERNAL(Utility.getMessage("GIOPImpl.badServerConnectionType", args));
            }
            scd.setServerPort(sock.getLocalPort());
            ListenerThread listener = new ListenerThread((ConnectionTable)super.table, sock, scd);
            // Daemon, so an open listener does not keep the JVM running.
            listener.setDaemon(true);
            listener.start();
            return listener;
            
        } catch (Exception ex) {
         // Any failure, including a bad type, is logged with the type and port when tracing is on,
         // then rethrown as INTERNAL minor 8.
         new ORBRas();
         if (ORBRas.orbTrcLogger.isLogging) {
            ORBRas.orbTrcLogger.exception(
               8L,
               "com.ibm.CORBA.iiop.GIOPImpl",
               "createListener",
               ex);  
            ORBRas.orbTrcLogger.trace(       
               16L,
               "com.ibm.CORBA.iiop.GIOPImpl",
               "createListener",  
                  "Port Type and Port Number",
                  String.valueOf(scd.getConnectionType()),
                  String.valueOf(scd.getServerPort()) );
         }  // end of logger.isLogging

         throw new org.omg.CORBA.INTERNAL(8, CompletionStatus.COMPLETED_NO);
        }
    }

    public synchronized void initEndpoints() 
    {
        // Runs only while no endpoints exist, so repeated calls open no duplicate listeners.
        if( super.endPoints.size() == 0 )  
        {
            ServerConnectionData[] scd; 
            scd = ((ConnectionTable) super.table).getConnectionInterceptor().getServerConnectionData((ORB)super.orb);
            for (int i = 0; i < scd.length; i++) {
               getEndpoint(scd[i], null);    // set up endpoint for given connection type
            } 
        }
    }

    public synchronized EndPoint getEndpoint(ServerConnectionData scd, InetAddress addr) 
    {
        EndPoint ep = null;
        int type = 0; 
        long connectionType = scd.getConnectionType();  // Now as a long

        switch ( (int) connectionType ) { 
           case 1: 
              type = 124;  // Internal use only
              break; 
           case 2: 
              type = 123;  // Internal use only
              break; 
           default: 
              String[] args = new String[]{Long.toString(connectionType)};
              SSLMsgLogger.logMsg(4L, "GIOPImpl", "getEndpoint(ServerConnectionDAta scd, InitAddress addr)", "GIOPImpl.badServerConnectionType", args);
              throw new org.omg.CORBA.INTERNAL(Utility.getMessage("GIOPImpl.badServerConnectionType", args));
        }

        Enumeration e = super.endPoints.elements();
        while(e.hasMoreElements()) {
            EndPoint tmp = (EndPoint)e.nextElement();
            // A null address matches only an endpoint with a null address. The ports must be
            // equal, so a request for port 0 never matches an endpoint already bound to, say,
            // 5432, and opens a new listener.
            if(tmp.getType() == type && tmp.getPort() == scd.getServerPort() &&
               (addr == null ? tmp.getInetAddress() == null : addr.equals(tmp.getInetAddress()))) {
                   return tmp;
            }
        }

        com.sun.rmi.iiop.ListenerThread listener = createListener(scd);
        int port = listener.getSocket().getLocalPort();
        ep = new EndPointImpl(type, port, addr, ((ORB)super.orb).getLocalHost());
        super.endPoints.addElement(ep);
        // Only the plain listener is recorded in listenerThread and listenerPort; secured
        // listeners stay reachable only through their endpoint.
        if (type == 123){      // plain IIOP connection
            this.listenerThread = listener;
            this.listenerPort   = port;
        }
        return ep;
    }

    public synchronized EndPoint getEndpoint(int type, int port, InetAddress addr) 
    {

       ServerConnectionDataImpl scd = new ServerConnectionDataImpl();

       // Only type 123 is accepted; it becomes connection type 2 with the given port, and any
       // other type throws INTERNAL.
       if (type == 123) {    // plain IIOP connection

          scd.setServerPort(port);      
          scd.setConnectionType(2L);

          // get the endpoint for the given connection type. If it does not exist 
          // then create new one.
          return getEndpoint(scd, addr);  
       } 
       SSLMsgLogger.logMsg(4L, "GIOPImpl", "getEndpoint(int type, int port, InetAddress addr)", "GIOPImpl.endPointError", null);
       throw new org.omg.CORBA.INTERNAL(Utility.getMessage("GIOPImpl.endPointError"));
    }
}
