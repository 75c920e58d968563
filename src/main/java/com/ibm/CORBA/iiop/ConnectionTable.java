package com.ibm.CORBA.iiop;

import com.ibm.CORBA.iiop.sslfactory.IIOPSSLConnectionFactory;
import com.ibm.CORBA.iiop.sslight.KeyRingFileException;
import com.sun.rmi.ServerGIOP;
import com.sun.rmi.iiop.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;

/**
 * ConnectionTable caches current client connections and attempts to
 * reuse existing connections when invokeing remote objects.
 */

public class ConnectionTable extends com.sun.rmi.iiop.ConnectionTable {

    protected Hashtable connectionAliases = new Hashtable();   // maps connection keys to aliases

    private int MAX_SOCKET_RETRIES = 1;

    private ConnectionInterceptor connectionInterceptor = null;
 
    public ConnectionTable(com.sun.rmi.iiop.ORB orb, ServerGIOP server) {
        super(orb, server);

        // The default interceptor registers itself with this table
        new DefaultConnectionInterceptor((ORB) orb, this);
    }

    // Factory methods to allow instantiating of different Connection subtypes
    protected Connection createConnection(com.sun.rmi.iiop.ORB orb, ServerGIOP server, String host, int port, com.sun.rmi.Profile profile) {
        if (((ORB)orb).getForceTunnel().equals("always"))
            return new HTTPConnection(orb, server, this, host, port, profile);
        else
            return new IIOPConnection(orb, server, this, host, port);
    }

    protected Connection createConnection(com.sun.rmi.iiop.ORB orb, ServerGIOP server, String host, int port, Socket socket, InputStream inputStream, OutputStream outputStream) {
        return new IIOPConnection(orb, server, host, port, socket, inputStream, outputStream, this);
    }

    public static String createSimpleKey(String host, int port) {
       // Create a unique key based on host and port
       return new StringBuffer().append(host).append(":").append(port).toString();
    }

    public static String createKey(String host, int port, int connectionType, short qop) {
       // Create a unique key based on host, port and connection type.
       String connectionKey = null;
       switch ( connectionType ) { 
          case 0: 
              connectionKey = new StringBuffer()
                              .append(host).append(":").append(port).toString();
              break;
          case 1: 
              // IIOP over SSL: host:port:IIOPSSL:QOP
              connectionKey = new StringBuffer()
                              .append(host).append(":").append(port).append(":")
                              .append("IIOPSSL").append(":").append(Short.toString(qop)).toString();
              break;
          case 2:
              // normal HTTP connection
              connectionKey = new StringBuffer()
                              .append(host).append(":").append(port).toString();
              break;
          case 3:
              // IIOP DCE connection
              connectionKey = new StringBuffer()
                              .append(host).append(":").append(port).append(":")
                              .append( "IIOPDCE").toString();
              break;
          default: 
              connectionKey = new StringBuffer()
                              .append(host).append(":").append(port).toString();      
              String inserts[] = new String[2];
              inserts[0]=Integer.toString(connectionType);
              inserts[1]=connectionKey;
              SSLMsgLogger.logMsg(2L, "com.ibm.CORBA.iiop.ConnectionTable", "createKey(String host, int port, int connectionType, short QOP)", "createKey.unknownType", inserts);
              break;
        }
        return connectionKey;
    }  

    public static String getHost(String key) {
      // Extract host from key
      // host: aaaa:port:SSL:QOP
      int host_end = key.indexOf(":");
      if (host_end == -1){
         return key;
      }
      else{
         return key.substring(0,host_end);
      }
    }

    public static int getPort(String key) {
      // Extract port from key
      // host: aaaaaaa:port:SSL:QOP

      // Start looking at :
      int host_end = key.indexOf(":");

      // Found end of port number
      int port_end = key.indexOf(":",host_end + 1);
      if (port_end == -1) {
        return Integer.parseInt(key.substring(host_end+1)); 
      }
      else {
        return Integer.parseInt(key.substring(host_end+1,port_end));
      } 
    }

    public Connection get(com.sun.rmi.Profile profile, String operation, org.omg.CORBA.Object target, boolean sync) {
      // default
      int connectionType = 1;

      if (sync) {
         // Using a HTTP connection, override default
         connectionType = 2;
      }
     
      boolean response;
      ConnectionDataCarrier carrier = new ConnectionDataCarrier();
      ConnectionData connectionData = null;

      // Ask the interceptor the correct connection key to use
      response = connectionInterceptor.getConnectionKey((Profile) profile, 0, operation, connectionType, carrier, target);
      if (response != true) {
        // Interceptor burped
        String text = Utility.getMessage("getConnectionKey.returnedFalse");
        SSLMsgLogger.logMsg(4L, this, "get(Profile, method_name, targetObjectProxy)", "getConnectionKey.returnedFalse", null);
        throw new org.omg.CORBA.COMM_FAILURE(text,1,org.omg.CORBA.CompletionStatus.COMPLETED_NO);
      }

      synchronized (this) {
         // Get the connection data from the interceptor carrier object
         connectionData = carrier.getConnectionData();
         if ( connectionData == null ) {
          // Connection Data not fetched from carrier
          String text = Utility.getMessage("getConnectionData.returnedNull");
          SSLMsgLogger.logMsg(4L, this, "get(Profile, method_name, targetObjectProxy)", "getConnectionData.returnedNull", null);
          throw new org.omg.CORBA.COMM_FAILURE(text,1,org.omg.CORBA.CompletionStatus.COMPLETED_NO);
         }

         String connectionKey = connectionData.getConnectionKey();

         Connection gotConnection = get(connectionKey);
         if (gotConnection == null) {
             // Extract host and port from the connection key
             String host = getHost(connectionKey);
             int port = getPort(connectionKey);
             switch ((int)connectionData.getConnectionType()) {
                 // connection created by SSLSecurity
                 case 0:
                     try {
                        // If the connection cannot be created an Exception
                        // causes a plain connection to be used instead.
                        ORB _ss_orb = (ORB)super.orb;
                        gotConnection = _ss_orb.getSSLSecurity().createSSLConnection(_ss_orb, profile, true);

                        // Set the connection data on this GetSetConnectionData.
                        ((GetSetConnectionData)gotConnection).setConnectionData(connectionData);

                        // Store the connection reference by a normalized string
                        // in the connection cache.
                        put(host, port, gotConnection);

                        // stamp time & verify caches
                        stampTime(gotConnection);
                     } catch (Exception e) {
                        // If we get an exception fall back on a plain connection
                        gotConnection = get(host, port, profile);
                     }
                 break;
                 // IIOP over SSL for Client SSL
                 case 1:
                     gotConnection = createSSLConnection(host, port, ((SSLConnectionData)connectionData));
                 break;
                 // normal HTTP and IIOP DCE connections
                 case 2:
                 case 3:
                     gotConnection = get(host, port, profile);
                     ((GetSetConnectionData)gotConnection).setConnectionData(connectionData);
                 break;
                 default:
                     // Error Condition
                     String text = Utility.getMessage("ConnectionTable.unknownConnectionType", Long.toString(connectionData.getConnectionType()));
                     SSLMsgLogger.logMsg(4L, this, "get(Profile, method_name, targetObjectProxy)", "ConnectionTable.unknownConnectionType", new String[]{Long.toString(connectionData.getConnectionType())});
                     throw new org.omg.CORBA.COMM_FAILURE(text,1,org.omg.CORBA.CompletionStatus.COMPLETED_NO);
             }
             return gotConnection;
         }
         else {
             // gotConnection is not null
             // Set the connection data on this GetSetConnectionData.
             ((GetSetConnectionData)gotConnection).setConnectionData(connectionData);
             return gotConnection;
         }
      } // end of synchronized (this)
    }

    public synchronized Connection get(String host, int port, com.sun.rmi.Profile profile) {
        Connection connection;
        String key = createSimpleKey(host,port);
        synchronized (this) {
            connection = (Connection) connectionCache.get(key);
            if (connection != null)
                return connection;
            else {
                connection = createConnection(orb, server, host, port, profile);
                stampTime(connection);        // record time of last use
                put(host, port, connection);
            }
        }
        if (((ORB)orb).getForceTunnel().equals("always")) {
            checkConnectionTable();       // clean up connection table
            return connection;
        }
        else {
            int retryCount = 0;
            while (true) {
                try {
                    Socket socket = Connection.newSocket(orb, host, port);
                    // No exception - socket creation succeeded
                    // Set the no delay flag.
                    try {
                        socket.setTcpNoDelay(true);
                    } catch (Exception ex) {
                        // ignore
                    }
                    connection.setConnection(socket, this);         // set input and output streams
                    checkConnectionTable();       // clean up connection table
                    return connection;
                } catch (SocketException ex) {
                    // Socket failed because of some temporary problem 
                    // see if we can clean up the table and retry
                    if ( ( ex instanceof BindException ) ||
                         ( ex instanceof ConnectException ) ||
                         ( ex instanceof NoRouteToHostException ) ) {
                        // Raise appropriate SystemException.
                        connection.abortConnection(); 
                        if (((ORB)orb).getForceTunnel().equals("never")) {     // no tunneling
                           throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
                        } else {
                           // fall back on tunnelling
                           connection = new HTTPConnection(orb, server, this, host, port, profile);
                           stampTime(connection);        // record time of last use
                           put(host, port, connection);
                           checkConnectionTable();       // clean up connection table
                           return connection;
                        }
                    } else {
                        if (retryCount == MAX_SOCKET_RETRIES || ! cleanUp())
                        {
                          // Error/Exception received from socket. Should be a problem with 
                          // TCP/IP which we should raise appropriate SystemException. 
                          connection.abortConnection(); 
                          // Chek Type of connection
                          if (((ORB)orb).getForceTunnel().equals("never")) {     // no tunneling
                            throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
                          } else {
                            // fall back on tunnelling
                            connection = new HTTPConnection(orb, server, this, host, port, profile);
                            stampTime(connection);        // record time of last use
                            put(host, port, connection);
                            checkConnectionTable();       // clean up connection table
                            return connection; 
                          } 
                        }
                    }
                } catch (Exception ex) {
                      // Error/Exception received from socket. Should be a problem with 
                      // TCP/IP which we should raise appropriate SystemException. 
                      connection.abortConnection(); 
                      throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
                }
                retryCount++;
            }
        }
    }

    public synchronized Connection get(Socket socket) {
        try {
            Connection connection;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (Exception ex) {
                // Error/Exception received from socket. Should be a problem with 
                // TCP/IP which we should raise appropriate SystemException. 
                throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
            }
            String host = socket.getInetAddress().getHostName();
            int port = socket.getPort();
            connection = createConnection(orb, server, host, port, socket, inputStream, outputStream);
            // save connection in the table
            put(host, port, connection);
                
            // stamp time & verify caches
            stampTime(connection);
            return connection;
           } 
           catch (Exception ex) {
           try {  // have to close socket here or it may never get closed and become a zombie.
               socket.close();  // This socket failed due to some TCP/IP error. This 
               		//  particular connection can just be dropped. Let the app try a 
                          // new connection, if it wants. 
               }
           catch (Exception e) { } // swallow exceptions  
           return null;
            }
    }

    private synchronized Connection get(String key) {

        Connection connection = (Connection) connectionCache.get(key);
        if (connection == null) {
            // Could not find this connection, must be an alias
            try {
                // Extract required info 
                String host = getHost(key);
                String connectionInfo = key.substring(key.indexOf(':'));
                String hostAddr = InetAddress.getByName(host).getHostAddress();
                String address = new StringBuffer().append(hostAddr).append(connectionInfo).toString();
                int port = getPort(key);
                // Try the IP version
                connection = (Connection) connectionCache.get(address);
                if (connection != null) {
                    // save connection reference by the original name
                    connectionCache.put(key, connection);
                    // Add our entry to the alias list.
                    Vector aliases = (Vector) connectionAliases.get(address);
                    if (aliases != null) {
                        aliases.addElement(key);
                    }
                }
            } catch (Exception ex) {
            }
        }
        return connection;
    }

    // Normal HTTP connection key format is: host:port
    private synchronized void put(String host, int port, Connection connection) {
        // Assume normal HTTP connection which has connection type 2
        put(host, port, 2, (short) 0, connection);
    }

    // Connection key format: host:port:IIOPSSL:QOP for IIOP over SSL connection type
    private synchronized void put(String host, int port, int connectionType, short qop, Connection connection) {
        Vector aliasList = new Vector();
        // Create a connection key using the original host name
        String connectionKey =  createKey(host, port, connectionType, qop);   
        // and save connection reference by the original name in the cache.
        connectionCache.put(connectionKey, connection);   
        aliasList.addElement(connectionKey);
  
        // Create a connection key using the host IP address
        try {
            InetAddress hostAddr = InetAddress.getByName(host);
            String connectionKey2 = createKey(hostAddr.getHostAddress(), port, connectionType, qop);   
            // and save connection reference by the host IP address in the cache.
            connectionCache.put(connectionKey2, connection);
            aliasList.addElement(connectionKey2);

            String aliasName = hostAddr.getHostName();
            if (!host.equals(aliasName)) {
                connectionKey = createKey(aliasName, port, connectionType, qop);   
                connectionCache.put(connectionKey, connection);
                aliasList.addElement(connectionKey);
            }
            connectionAliases.put(connectionKey2, aliasList);
        } catch (Exception ex) {
            // ignore it
        }
    }

    public synchronized void deleteConn(String host, int port) {
      // normal HTTP connection has connection type 2, no security
      deleteConn(host, port, 2, (short) 0);
    }

    public synchronized void deleteConn(String host, int port, int connectionType, short qop) {
        try {
            // first get the host IP address
            InetAddress hostAddress = InetAddress.getByName(host);
            String ipAddrConnectionKey = createKey(hostAddress.getHostAddress(), port, connectionType, qop);   
            Vector aliasList = (Vector) connectionAliases.get(ipAddrConnectionKey);
            if (aliasList == null) {
                String connectionKey = createKey(host, port, connectionType, qop);        
                connectionCache.remove(connectionKey);
            } else {
                Enumeration aliases = aliasList.elements();
                while (aliases.hasMoreElements()) {
                    String aliasName = (String) aliases.nextElement();
                    connectionCache.remove(aliasName);
                }
                connectionAliases.remove(ipAddrConnectionKey);
            }
        } catch (Exception ex) {
            // something went wrong, just remove the connection key
            String connectionKey = createKey(host, port, connectionType, qop);  
            connectionCache.remove(connectionKey);
        }
    }

    public synchronized void deleteConn(ConnectionData connectionData) {
        try {
            // Let our interceptor take care of any special connection cleanup.
            connectionInterceptor.notifyBrokenConnection(connectionData);
             
            String connectionKey = connectionData.getConnectionKey();

            // Extract required info 
            String host = getHost(connectionKey);
            String connectionInfo = connectionKey.substring(connectionKey.indexOf(':'));

            // first get the host IP address
            InetAddress hostAddress = InetAddress.getByName(host);
            String ipAddrConnectionKey = new StringBuffer().append(hostAddress.getHostAddress()).append(connectionInfo).toString();

            Vector aliasList = (Vector) connectionAliases.get(ipAddrConnectionKey);
            if (aliasList == null) {
                connectionCache.remove(connectionKey);
            } else {
                Enumeration aliases = aliasList.elements();
                while (aliases.hasMoreElements()) {
                    String aliasName = (String) aliases.nextElement();
                    connectionCache.remove(aliasName);
                }
                connectionAliases.remove(ipAddrConnectionKey);
            }
        } catch (Exception ex) {
            // something went wrong, just remove the connection key
            connectionCache.remove(connectionData.getConnectionKey());
        }
    }

    public void registerConnectionInterceptor (ConnectionInterceptor interceptor) {

      // Set our current connectionInterceptor
      this.connectionInterceptor = interceptor;
    }

    public ConnectionInterceptor getConnectionInterceptor() {
      // Return our current ConnectionInterceptor
      return connectionInterceptor;
    }

    private Connection createSSLConnection(String host, int port, SSLConnectionData data) {

      // Use IIOPSSLConnectionFactory to create IIOP over SSL connection object
      Socket sock = null;
      Connection connection = null;

      int retryCount = 0;
      while (true) {
         try {
            sock = IIOPSSLConnectionFactory.createSSLSocket((ORB)super.orb, host, port, data.getPerformQOP(), data.getKeyRingName(), data.getKeyRingPassword(), data.getSessionTimeout());

            // Make sure the input and output streams can be obtained
            sock.getInputStream();
            sock.getOutputStream();
            // verify caches
            checkConnectionTable();
            break;
         }
         catch (SocketException ex) { // Caught socket exception on things like can't open a connection.
            if (sock != null) {
                try { sock.close(); } catch (IOException e) { }
                sock = null;
            }
            if ( retryCount < MAX_SOCKET_RETRIES) {
                retryCount++;
                continue;
            }
            // Raise appropriate SystemException.
            if ( ( ex instanceof BindException ) ||
                ( ex instanceof ConnectException ) ||
                ( ex instanceof NoRouteToHostException ) ) {
                          // Raise appropriate SystemException.
              data.setErrorCode(9);
              throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
            } else {
              data.setErrorCode(9);
              // Raise appropriate SystemException.
              throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
            } 
         } catch (KeyRingFileException ex) {
            if (retryCount < MAX_SOCKET_RETRIES) {
               retryCount++;
               continue;
            }
            // Retries exhausted
            data.setErrorCode(2);
            throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
         } catch (IOException ex) {
             data.setErrorCode(9);
             // Raise appropriate SystemException.
             throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
         }
      }
      
      if (sock == null) {
          throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
      } 
      
      connection = new IIOPSSLConnectionFactory((ORB)super.orb, super.server, this, host, port, data);

      if ( connection != null ) {
          try { 
              connection.setConnection(sock, this);        // set input and output stream
              }
          catch (Exception ex) {
              try { sock.close(); } catch (IOException e) { }
              throw new COMM_FAILURE(1, CompletionStatus.COMPLETED_NO);
          }
          // save connection in the table
          put(host, port, 1, data.getPerformQOP(), connection); 
          
          // stamp time & verify caches
          stampTime(connection);
      }
      return connection;
    }

  // print the current state of the connection cache
  public void printAll() {

    System.out.println();
    System.out.println("com.ibm.CORBA.iiop.ConnectionTable.print()");

    Connection data = null;
    Enumeration keys;
    Enumeration elements;
    Enumeration contents;
    String key = null;
    int size;     // number of entries in table
 
   // Display the connection cache
   System.out.println("*** connectionCache ***");
   size = connectionCache.size();
   System.out.println(" cache size="+size);

   keys = connectionCache.keys();
   elements = connectionCache.elements();
   while (keys.hasMoreElements()) {
     key = (String)keys.nextElement();

     System.out.print("\t key="+key); 

     data = (Connection)elements.nextElement();
     System.out.print("\t contents="); 
     data.print();
     System.out.println();
   }


   // Display the connection aliases
   System.out.println("*** connectionAliases ***");
   size = connectionAliases.size();
   System.out.println("  aliases size="+size);

   keys = connectionAliases.keys();
   elements = connectionAliases.elements();
   while (keys.hasMoreElements()) {
     key = (String)keys.nextElement();

     System.out.print("\t key="+key); 

     contents = ((Vector) elements.nextElement()).elements();
     System.out.print("\t aliases="); 
     while ( contents.hasMoreElements() ) {
         System.out.print(contents.nextElement() + ", ");
     }
     System.out.println();
   }

    System.out.println();
  } // print
}
