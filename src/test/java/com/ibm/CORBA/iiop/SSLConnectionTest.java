/*
 * Tests SSL connections made through GIOPImpl and IIOPSSLConnectionFactory: caching under the SSL
 * key, locate over SSL, and the errors raised for a missing or wrong key ring, unusable cipher
 * suites and inconsistent QOP settings. Tests reuse ConnectionTableTest.giop() with the KEY_RING
 * properties. The target profile carries port 1 as its plain port, with the SSL port and QOP given
 * separately.
 */
package com.ibm.CORBA.iiop;

import static org.junit.Assert.*;

import com.ibm.CORBA.iiop.sslfactory.IIOPSSLConnectionFactory;
import com.sun.rmi.EndPoint;
import com.sun.rmi.iiop.Connection;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.INTERNAL;

public class SSLConnectionTest {

    /**
     * Property names and values alternate, as ConnectionTableTest.giop expects; some tests swap
     * the password for a wrong one.
     */
    static final String[] KEY_RING = {
        "com.ibm.CORBA.SSLKeyRingFile", "examples.ExampleKeyRing", "com.ibm.CORBA.SSLKeyRingPassword", "secret12" };

    static Connection sslRequest(GIOPImpl giop, int sslPort, short qop) {
        IOR ior = new IOR(new Profile("localhost", 1, "served".getBytes(), sslPort, qop));
        return giop.createRequest(ior, "op", true, null, null, false).connection;
    }

    static void serverSocketFails(short supports, short requires, String message) throws Exception {
        try {
            IIOPSSLConnectionFactory.createSSLServerSocket(
                new ServerConnectionDataImpl(1L, 0, supports, requires, 30, "examples.ExampleKeyRing", "secret12"), null);
            fail();
        } catch (INTERNAL e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void sslConnectionIsCachedUnderItsKeyAndLocates() {
        GIOPImpl giop = ConnectionTableTest.giop(KEY_RING);
        giop.initEndpoints();
        // With a key ring configured, initEndpoints opens a second end point, of SSL type 124,
        // after the plain one.
        EndPoint ssl = (EndPoint) giop.endPoints.elementAt(1);
        assertEquals(124, ssl.getType());

        Connection connection = sslRequest(giop, ssl.getPort(), (short) 4);
        assertTrue(connection instanceof IIOPSSLConnectionFactory);
        assertSame(connection, sslRequest(giop, ssl.getPort(), (short) 4));
        IOR here = new IOR(new Profile("localhost", 1, "served".getBytes(), ssl.getPort(), (short) 4));
        assertSame(here, giop.locate(here, null, false));

        ((ConnectionTable) giop.table).deleteConn("localhost", ssl.getPort(), 1, (short) 4);
        // The deletion above uses type 1 and QOP 4, the parts of the IIOPSSL key this connection
        // was cached under, so this request must build a new one.
        assertNotSame(connection, sslRequest(giop, ssl.getPort(), (short) 4));
    }

    @Test
    public void noKeyRingFailsWithErrorCode2() {
        GIOPImpl giop = ConnectionTableTest.giop();
        final Vector data = new Vector();
        new DefaultConnectionInterceptor(new ORB(new Properties()), (ConnectionTable) giop.table) {
            public boolean getConnectionKey(Profile p, int i, String op, int type, ConnectionDataCarrier c, org.omg.CORBA.Object t) {
                super.getConnectionKey(p, i, op, type, c, t);
                data.addElement(c.getConnectionData());
                return true;
            }
        };
        try {
            sslRequest(giop, 1, (short) 4);
            fail();
        } catch (COMM_FAILURE e) {
        }
        // Without a key ring, the data for a QOP 4 request has connection type 1 and error code 2,
        // and the request fails with COMM_FAILURE.
        assertEquals(1L, ((ConnectionData) data.elementAt(0)).getConnectionType());
        assertEquals(2, ((ConnectionDataImpl) data.elementAt(0)).getErrorCode());
    }

    @Test
    public void clientKeyRingAndCipherSuiteErrorsRaiseInternal() {
        // The right key ring with a wrong password must fail with INTERNAL, and the message masks
        // the password.
        GIOPImpl wrongPassword = ConnectionTableTest.giop(KEY_RING[0], KEY_RING[1], KEY_RING[2], "wrong");
        try {
            sslRequest(wrongPassword, 1, (short) 4);
            fail();
        } catch (INTERNAL e) {
            assertTrue(e.getMessage(), e.getMessage().contains("client key ring password ******** is wrong"));
        }
        try {
            // QOP 1 asks for SSL_NULL_WITH_NULL_NULL alone, which no context enables
            sslRequest(ConnectionTableTest.giop(KEY_RING), 1, (short) 1);
            fail();
        } catch (INTERNAL e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("None of the requested cipher suites SSL_NULL_WITH_NULL_NULL"));
        }
    }

    @Test
    public void serverQopAndPasswordErrorsRaiseInternal() throws Exception {
        // Each supports and requires pair is rejected with its own message: supports too low,
        // requires too low, supports lower than requires, and a pair that leaves no cipher suites.
        serverSocketFails((short) 1, (short) 2, "The target supports QOP must be at least");
        serverSocketFails((short) 4, (short) 1, "The target requires QOP must be at least");
        serverSocketFails((short) 2, (short) 4, "The target supports QOP must not be lower");
        serverSocketFails((short) 3, (short) 2, "None of the requested cipher suites  is available");
        try {
            // A wrong server key ring password makes initEndpoints fail with INTERNAL minor code
            // 8.
            ConnectionTableTest.giop(KEY_RING[0], KEY_RING[1], KEY_RING[2], "wrong").initEndpoints();
            fail();
        } catch (INTERNAL e) {
            assertEquals(8, e.minor);
        }
    }
}
