/*
 * Checks that, with os.name reported as NetWare, the SSL connection factory builds JSSE
 * SSLServerSocket and SSLSocket instances, and that a client can open one to the server's port.
 */
package com.ibm.CORBA.iiop;

import static org.junit.Assert.*;

import com.ibm.CORBA.iiop.sslfactory.IIOPSSLConnectionFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

// runs in a JVM of its own (surefire's reuseForks is off): the factory keeps its providers in statics
public class NiciProviderTest {

    @BeforeClass
    public static void onNetWare() {
        // Set before any test so the factory sees NetWare when it first picks its providers; the
        // property stays changed for the rest of the JVM.
        System.setProperty("os.name", "NetWare");
    }

    @Test
    public void netWareTakesNiciSockets() throws Exception {
        ServerSocket server = IIOPSSLConnectionFactory.createSSLServerSocket(
            new ServerConnectionDataImpl(1L, 0, (short) 4, (short) 2, 30, null, null), null);
        assertTrue(server instanceof javax.net.ssl.SSLServerSocket);

        Socket client = IIOPSSLConnectionFactory.createSSLSocket(
            new ORB(new Properties()), "localhost", server.getLocalPort(), (short) 4, null, null, 0);
        assertTrue(client instanceof javax.net.ssl.SSLSocket);
        client.close();
        server.close();
    }
}
