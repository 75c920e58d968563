/*
 * Exercises the connection table behind GIOPImpl against real loopback sockets. It covers
 * listeners registering accepted connections, caching and aliasing of outgoing connections, locate
 * replies, concurrent opens, the ForceTunnel policy, deletion, printing, key formats and
 * interceptor errors. Each test builds its own GIOPImpl through giop(), whose object-key lookup
 * decides how requests are answered. It then usually calls listen() to open end points before
 * request() asks createRequest for the connection it chose. intercept() lets tests feed the table
 * chosen connection data.
 */
package com.ibm.CORBA.iiop;

import static org.junit.Assert.*;

import com.sun.rmi.EndPoint;
import com.sun.rmi.iiop.Connection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.OBJECT_NOT_EXIST;

public class ConnectionTableTest {

    /**
     * SERVED is answered here, MOVED is forwarded to FORWARD, whose profile again names SERVED,
     * and any other key is unknown.
     */
    static final byte[] SERVED = "served".getBytes();
    static final byte[] MOVED = "moved".getBytes();
    static final IOR FORWARD = new IOR(new Profile("localhost", 1, SERVED, 0, (short) 0));

    /**
     * Takes property names and values alternately, so giop("a", "b") sets a to b; an odd count
     * throws ArrayIndexOutOfBoundsException on the last name.
     */
    static GIOPImpl giop(String... properties) {
        Properties props = new Properties();
        for (int i = 0; i < properties.length; i += 2)
            props.setProperty(properties[i], properties[i + 1]);
        // The lookup returns null for an object served here and an IOR to forward a moved one, and
        // it throws OBJECT_NOT_EXIST for any other key.
        return new GIOPImpl(new ORB(props), key -> {
            if (Arrays.equals(key, SERVED))
                return null;
            if (Arrays.equals(key, MOVED))
                return FORWARD;
            throw new OBJECT_NOT_EXIST();
        });
    }

    static int listen(GIOPImpl giop) {
        giop.initEndpoints();
        // Only the first end point's port is returned, which is the type 123 listener in
        // listenerRegistersAcceptedConnectionsWithItsData.
        return ((EndPoint) giop.endPoints.elementAt(0)).getPort();
    }

    static IOR ior(String host, int port, byte[] key) {
        return new IOR(new Profile(host, port, key, 0, (short) 0));
    }

    static Connection request(GIOPImpl giop, String host, int port) {
        return giop.createRequest(ior(host, port, SERVED), "op", true, null, null, true).connection;
    }

    /**
     * Binding to port 0 lets the system pick a free port, and closing it at once leaves a port
     * where connects should be refused, though another process could take it meanwhile.
     */
    static int refusedPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    static ConnectionTable table(GIOPImpl giop) {
        return (ConnectionTable) giop.table;
    }

    // an interceptor that answers with the given data
    static void intercept(GIOPImpl giop, final boolean answer, final ConnectionData data) {
        // The interceptor ignores the profile and stores the given data, even null, then answers
        // with the flag, so tests choose what getConnectionKey reports.
        table(giop).registerConnectionInterceptor(new DefaultConnectionInterceptor(new ORB(new Properties()), table(giop)) {
            public boolean getConnectionKey(Profile p, int i, String op, int type, ConnectionDataCarrier c, org.omg.CORBA.Object t) {
                c.setConnectionData(data);
                return answer;
            }
        });
    }

    @Test
    public void listenerRegistersAcceptedConnectionsWithItsData() throws Exception {
        ORB orb = new ORB(new Properties());
        GIOPImpl giop = new GIOPImpl(orb, key -> null);
        final Vector accepted = new Vector();
        // Overriding get(Socket) records each connection the listener hands to the table, so the
        // test can wait for the accept to reach it.
        giop.table = new ConnectionTable(orb, giop) {
            public synchronized Connection get(Socket socket) {
                Connection c = super.get(socket);
                accepted.addElement(c);
                return c;
            }
        };
        int port = listen(giop);
        assertEquals(123, ((EndPoint) giop.endPoints.elementAt(0)).getType());
        assertSame(giop.endPoints.elementAt(0), giop.getEndpoint(123, port, null));

        Socket client = new Socket("localhost", port);
        Object listenerData = table(giop).getConnectionInterceptor().getServerConnectionData(orb)[0];
        // Polls at most 500 times 10 ms, about five seconds, until an accepted connection exists
        // and has its data set, since accepting runs on the listener thread.
        for (int i = 0; i < 500 && (accepted.isEmpty() || ((IIOPConnection) accepted.elementAt(0)).getConnectionData() == null); i++)
            Thread.sleep(10);
        assertSame(listenerData, ((IIOPConnection) accepted.elementAt(0)).getConnectionData());
        client.close();

        // an equal address asks for the same end point
        EndPoint bound = giop.getEndpoint(123, refusedPort(), InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
        // The end point above used a free port and the loopback address; asking again with an
        // equal but separately built address must return the same instance.
        assertSame(bound, giop.getEndpoint(123, bound.getPort(), InetAddress.getByAddress(new byte[] {127, 0, 0, 1})));

        // a listener whose socket closes stops
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ListenerThread && ((ListenerThread) t).getSocket().getLocalPort() == port) {
                ((ListenerThread) t).getSocket().close();
                // Closing the listener's socket must end its thread within five seconds; only the
                // listener bound to this test's port is touched.
                t.join(5000);
                assertFalse(t.isAlive());
            }
    }

    @Test
    public void endpointErrorsRaiseInternal() {
        GIOPImpl giop = giop();
        try {
            // 124 is the SSL end point type seen in SSLConnectionTest; here giop() has no key ring
            // properties and the call fails.
            giop.getEndpoint(124, 0, null);
            fail();
        } catch (INTERNAL e) {
            assertEquals(Utility.getMessage("GIOPImpl.endPointError"), e.getMessage());
        }
        ServerConnectionDataImpl scd = new ServerConnectionDataImpl();
        scd.setConnectionType(5L);
        try {
            giop.getEndpoint(scd, null);
            fail();
        } catch (INTERNAL e) {
            assertEquals("The server connection type 5 is unknown.", e.getMessage());
        }
    }

    @Test
    public void requestsToOneTargetShareAConnectionUnderNameAndAddress() {
        GIOPImpl giop = giop();
        int port = listen(giop);
        Connection first = request(giop, "localhost", port);
        assertTrue(first instanceof IIOPConnection);
        // The same target reached by name or by numeric address must reuse the first connection,
        // so the table keeps both as aliases.
        assertSame(first, request(giop, "localhost", port));
        assertSame(first, request(giop, "127.0.0.1", port));
    }

    @Test
    public void locateAnswersHereMovedAndUnknown() {
        GIOPImpl giop = giop();
        int port = listen(giop);
        IOR here = ior("localhost", port, SERVED);
        // A served key locates to the very IOR asked about, and a moved one to the forward IOR.
        assertSame(here, giop.locate(here, null, true));
        com.sun.rmi.IOR moved = giop.locate(ior("localhost", port, MOVED), null, true);
        assertArrayEquals(SERVED, moved.getProfile().getObjectKey());
        assertTrue(moved instanceof IOR);
        try {
            giop.locate(ior("localhost", port, "unknown".getBytes()), null, true);
            fail();
        } catch (OBJECT_NOT_EXIST e) {
        }
    }

    @Test
    public void concurrentGetWaitsForTheConnectionBeingMade() throws Exception {
        // a listener whose accept queue is full keeps the first connect waiting
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final int port = full.getLocalPort();
        Vector queued = new Vector();
        // Connects with a 300 ms timeout until one times out, which shows the backlog of 1 is full
        // and further connects to this port will hang.
        try {
            while (true) {
                Socket s = new Socket();
                queued.addElement(s);
                s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            }
        } catch (SocketTimeoutException e) {
        }
        final ConnectionTable table = table(giop());
        final Connection[] got = new Connection[2];
        Thread first = new Thread(() -> got[0] = table.get("127.0.0.1", port, null));
        Thread second = new Thread(() -> got[1] = table.get("127.0.0.1", port, null));
        first.start();
        Thread.sleep(300);
        second.start();
        second.join(300);
        // Still running after 300 ms means the second get is waiting for the first rather than
        // opening its own socket.
        assertTrue(second.isAlive());
        // Accepting the queued sockets frees the backlog so the first connect completes, which
        // releases the second thread with the same connection.
        for (int i = 1; i < queued.size(); i++)
            full.accept();
        first.join();
        second.join();
        assertSame(got[0], got[1]);
        full.close();
    }

    @Test
    public void forceTunnelPolicy() throws Exception {
        int refused = refusedPort();
        GIOPImpl always = giop("com.ibm.CORBA.ForceTunnel", "always");
        int port = listen(always);
        // With ForceTunnel set to always, even a reachable listener is used through an HTTP
        // tunnel, and the tunnel still answers locate for served and moved keys.
        Connection tunnel = request(always, "localhost", port);
        assertTrue(tunnel instanceof HTTPConnection);
        assertNull(tunnel.locate(1, SERVED));
        assertArrayEquals(SERVED, tunnel.locate(2, MOVED).getProfile().getObjectKey());
        // Under the default policy a refused port falls back to the tunnel, while never turns the
        // refusal into COMM_FAILURE.
        assertTrue(request(giop(), "localhost", refused) instanceof HTTPConnection);
        try {
            request(giop("com.ibm.CORBA.ForceTunnel", "never"), "localhost", refused);
            fail();
        } catch (COMM_FAILURE e) {
        }
    }

    @Test
    public void deleteConnDropsEveryAlias() {
        GIOPImpl giop = giop();
        int port = listen(giop);
        Connection first = request(giop, "localhost", port);
        table(giop).deleteConn("localhost", port);
        Connection second = request(giop, "127.0.0.1", port);
        assertNotSame(first, second);

        final Vector notified = new Vector();
        table(giop).registerConnectionInterceptor(new DefaultConnectionInterceptor(new ORB(new Properties()), table(giop)) {
            public void notifyBrokenConnection(ConnectionData data) {
                notified.addElement(data);
            }
        });
        // A key built for type 2 with the same host and port; deleting by this data must notify
        // the registered interceptor exactly once and again force a new connection.
        ConnectionData data = new ConnectionDataImpl(ConnectionTable.createKey("localhost", port, 2, (short) 0), 2L, (short) 0, null, null, 0);
        table(giop).deleteConn(data);
        assertEquals(1, notified.size());
        assertNotSame(second, request(giop, "127.0.0.1", port));
    }

    @Test
    public void printAllListsCacheAndAliases() {
        GIOPImpl giop = giop();
        int port = listen(giop);
        request(giop, "localhost", port);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // printAll writes to System.out, so output is captured, and the old stream is restored in
        // finally even if printAll throws.
        System.setOut(new PrintStream(out));
        try {
            table(giop).printAll();
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().contains("key=localhost:" + port + "\t contents=com.ibm.CORBA.iiop.IIOPConnection"));
        assertTrue(out.toString().contains("aliases=localhost:" + port + ", 127.0.0.1:" + port + ", "));
    }

    @Test
    public void keysCarryHostPortTypeAndQop() {
        // Type 1 adds IIOPSSL and the QOP, type 3 adds IIOPDCE without it, and type 7 gives host
        // and port alone; getPort reads both the long and the short form.
        assertEquals("h:1:IIOPSSL:4", ConnectionTable.createKey("h", 1, 1, (short) 4));
        assertEquals("h:1:IIOPDCE", ConnectionTable.createKey("h", 1, 3, (short) 0));
        assertEquals("h:1", ConnectionTable.createKey("h", 1, 7, (short) 0));
        assertEquals("h", ConnectionTable.getHost("h:1:IIOPSSL:4"));
        assertEquals(1, ConnectionTable.getPort("h:1:IIOPSSL:4"));
        assertEquals(1, ConnectionTable.getPort("h:1"));
    }

    @Test
    public void interceptorFailuresRaiseCommFailure() {
        GIOPImpl giop = giop();
        // Each intercept call registers a further interceptor; the three cases (a false answer,
        // true with no data, data of unknown type 7) each end in COMM_FAILURE with their own
        // message.
        intercept(giop, false, null);
        try {
            request(giop, "localhost", 1);
            fail();
        } catch (COMM_FAILURE e) {
            assertEquals(Utility.getMessage("getConnectionKey.returnedFalse"), e.getMessage());
        }
        intercept(giop, true, null);
        try {
            request(giop, "localhost", 1);
            fail();
        } catch (COMM_FAILURE e) {
            assertEquals(Utility.getMessage("getConnectionData.returnedNull"), e.getMessage());
        }
        intercept(giop, true, new ConnectionDataImpl("localhost:1", 7L, (short) 0, null, null, 0));
        try {
            request(giop, "localhost", 1);
            fail();
        } catch (COMM_FAILURE e) {
            assertEquals("The connection interceptor returned the unknown connection type 7.", e.getMessage());
        }
    }

    @Test
    public void securityServiceAndDceTypesGetPlainConnections() {
        GIOPImpl giop = giop();
        int port = listen(giop);
        // Connection type 0 yields a plain IIOP connection; after deleting it, type 3 data gives a
        // new connection that keeps the very ConnectionData object supplied.
        intercept(giop, true, new ConnectionDataImpl(ConnectionTable.createKey("localhost", port, 0, (short) 0), 0L, (short) 0, null, null, 0));
        Connection plain = request(giop, "localhost", port);
        assertTrue(plain instanceof IIOPConnection);

        table(giop).deleteConn("localhost", port);
        ConnectionData dce = new ConnectionDataImpl(ConnectionTable.createKey("localhost", port, 3, (short) 0), 3L, (short) 0, null, null, 0);
        intercept(giop, true, dce);
        Connection connection = request(giop, "localhost", port);
        assertNotSame(plain, connection);
        assertSame(dce, ((IIOPConnection) connection).getConnectionData());
    }
}
