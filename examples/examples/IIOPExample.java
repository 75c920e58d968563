/*
 * Runs the IIOP layer in one process. The ORB properties name the example key ring, so the GIOP
 * layer opens a plain and an SSL listener. The request handler treats the key "served" as local by
 * returning null and answers "moved" with an IOR for "served". Any other key gets
 * OBJECT_NOT_EXIST. For a plain and then an SSL connection, it sends a ping request and locates
 * three keys. Finally it prints the connection table, deletes the plain localhost entry and prints
 * the table again.
 */
package examples;

import com.ibm.CORBA.iiop.ConnectionTable;
import com.ibm.CORBA.iiop.GIOPImpl;
import com.ibm.CORBA.iiop.IOR;
import com.ibm.CORBA.iiop.ORB;
import com.ibm.CORBA.iiop.Profile;
import com.sun.rmi.ClientRequest;
import com.sun.rmi.EndPoint;
import com.sun.rmi.RequestHandler;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import org.omg.CORBA.OBJECT_NOT_EXIST;

/**
 * Plays the ORB core's part: a plain and an SSL listener from the ORB properties, an object
 * served and one forwarded to it, then requests and locates over plain and SSL connections.
 */
public class IIOPExample {

    static final byte[] SERVED = "served".getBytes();
    static final byte[] MOVED = "moved".getBytes();

    public static void main(String[] args) {
        Properties props = new Properties();
        props.setProperty("com.ibm.CORBA.SSLKeyRingFile", "examples.ExampleKeyRing");
        props.setProperty("com.ibm.CORBA.SSLKeyRingPassword", "secret12");
        ORB orb = new ORB(props);

        // The one-element array lets the anonymous handler read an IOR that is only set after the
        // listener ports are known. Before that assignment, a locate of "moved" would get null.
        final IOR[] forward = new IOR[1];
        GIOPImpl giop = new GIOPImpl(orb, new RequestHandler() {
            public com.sun.rmi.IOR locate(byte[] objectKey) {
                if (Arrays.equals(objectKey, SERVED))
                    return null;
                if (Arrays.equals(objectKey, MOVED))
                    return forward[0];
                throw new OBJECT_NOT_EXIST();
            }
        });

        giop.initEndpoints();
        int port = 0, sslPort = 0;
        for (Enumeration e = giop.endPoints.elements(); e.hasMoreElements();) {
            EndPoint ep = (EndPoint) e.nextElement();
            System.out.println("listening: type " + ep.getType() + " on port " + ep.getPort());
            // An endpoint of type 123 supplies the plain port, and every other endpoint supplies
            // sslPort, so with the two listeners both ports get filled.
            if (ep.getType() == 123)
                port = ep.getPort();
            else
                sslPort = ep.getPort();
        }
        // The forward target is the "served" key, reachable on both ports with QOP 4.
        forward[0] = new IOR(new Profile("localhost", port, SERVED, sslPort, (short) 4));

        // hasBody true asks for a plain connection, false for SSL where the target offers it
        boolean[] plain = { true, false };
        for (int i = 0; i < plain.length; i++) {
            ClientRequest request = giop.createRequest(forward[0], "ping", true, null, null, plain[i]);
            System.out.print("request on ");
            request.connection.print();
            System.out.println();
            String[] keys = { "served", "moved", "unknown" };
            for (int k = 0; k < keys.length; k++) {
                IOR ior = new IOR(new Profile("localhost", port, keys[k].getBytes(), sslPort, (short) 4));
                System.out.print("  locate " + keys[k] + ": ");
                try {
                    com.sun.rmi.IOR found = giop.locate(ior, null, plain[i]);
                    // "here" is printed only when locate returns the same IOR object it was given.
                    // Any other IOR is shown as a forward by its object key.
                    System.out.println(found == ior ? "here"
                        : "forwarded to " + new String(found.getProfile().getObjectKey()));
                } catch (OBJECT_NOT_EXIST e) {
                    System.out.println("unknown object");
                }
            }
        }

        ConnectionTable table = (ConnectionTable) giop.table;
        table.printAll();
        System.out.println("deleteConn(localhost, " + port + ")");
        // Only the localhost entry on the plain port is removed, so the second printAll shows the
        // difference.
        table.deleteConn("localhost", port);
        table.printAll();
    }
}
