// Stand-in for the base ORB's IIOP connection (com.sun.rmi.iiop), which no
// registry serves. A client connection sends locate requests over its socket
// and reads the replies; a server-side connection answers them from its
// ServerGIOP on a reader thread of its own. The wire format is the
// stand-in's own: a request is the request id, the key length and the key;
// a reply is the request id, the status and, for a forward, the length and
// the serialized forwarding IOR. No tunnel server runs here, so a server-side
// connection whose bytes start with an HTTP POST stands in for one: it answers
// the locate request in the body with an HTTP reply and closes.
package com.sun.rmi.iiop;

import com.sun.rmi.IOR;
import com.sun.rmi.ServerGIOP;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.OBJECT_NOT_EXIST;

public class Connection
{
    // locate reply status, as GIOP numbers them
    private static final int UNKNOWN_OBJECT = 0;
    private static final int OBJECT_HERE = 1;
    private static final int OBJECT_FORWARD = 2;
    // the first four bytes of an HTTP POST request line
    private static final int HTTP_POST = 0x504F5354;

    private ServerGIOP server;
    private ConnectionTable table;
    private String host;
    private int port;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    long lastUsed;

    // client side: the socket comes later through setConnection
    public Connection(ORB orb, ServerGIOP server, ConnectionTable table, String host, int port)
    {
        this.server = server;
        this.table = table;
        this.host = host;
        this.port = port;
    }

    // server side: a socket a listener accepted
    public Connection(ORB orb, ServerGIOP server, String host, int port, Socket socket,
                      InputStream inputStream, OutputStream outputStream, ConnectionTable table)
    {
        this(orb, server, table, host, port);
        this.socket = socket;
        in = new DataInputStream(inputStream);
        out = new DataOutputStream(new BufferedOutputStream(outputStream));
        Thread reader = new Thread("IIOP reader " + host + ":" + port) {
            public void run() {
                serve();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public static Socket newSocket(ORB orb, String host, int port) throws IOException
    {
        return new Socket(host, port);
    }

    public void setConnection(Socket socket, ConnectionTable table) throws IOException
    {
        this.socket = socket;
        this.table = table;
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    // returns null when the object is here, else the forwarding IOR
    public synchronized IOR locate(int id, byte[] objectKey)
    {
        if (socket == null)
            throw new COMM_FAILURE("no socket to " + host + ":" + port, 1, CompletionStatus.COMPLETED_NO);
        try {
            writeLocateRequest(out, id, objectKey);
            out.flush();
            return readLocateReply(in, id);
        } catch (IOException e) {
            abortConnection();
            throw new COMM_FAILURE(e.toString(), 1, CompletionStatus.COMPLETED_MAYBE);
        }
    }

    protected void writeLocateRequest(DataOutputStream out, int id, byte[] objectKey) throws IOException
    {
        out.writeInt(id);
        out.writeInt(objectKey.length);
        out.write(objectKey);
    }

    // returns null when the object is here, else the forwarding IOR
    protected IOR readLocateReply(DataInputStream in, int id) throws IOException
    {
        if (in.readInt() != id)
            throw new IOException("reply to another request");
        int status = in.readInt();
        table.stampTime(this);
        if (status == OBJECT_FORWARD) {
            byte[] forward = new byte[in.readInt()];
            in.readFully(forward);
            try {
                return (IOR) new ObjectInputStream(new ByteArrayInputStream(forward)).readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e.toString());
            }
        }
        if (status == UNKNOWN_OBJECT)
            throw new OBJECT_NOT_EXIST(1, CompletionStatus.COMPLETED_NO);
        return null;
    }

    // reads locate requests until the peer closes
    private void serve()
    {
        try {
            int id = in.readInt();
            if (id == HTTP_POST) {
                serveTunnel();
                return;
            }
            while (true) {
                answerLocate(id, in, out);
                table.stampTime(this);
                id = in.readInt();
            }
        } catch (IOException e) {
            abortConnection();
        }
    }

    // in place of a tunnel server: one locate request in the body of an HTTP POST
    private void serveTunnel() throws IOException
    {
        String line;
        while ((line = in.readLine()) != null && line.length() > 0)
            ;                       // the rest of the request line, then the headers
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        answerLocate(in.readInt(), in, new DataOutputStream(reply));
        out.writeBytes("HTTP/1.0 200 OK\r\nContent-Length: " + reply.size() + "\r\nConnection: close\r\n\r\n");
        reply.writeTo(out);
        out.flush();
        abortConnection();
    }

    private void answerLocate(int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        byte[] key = new byte[in.readInt()];
        in.readFully(key);
        int status = OBJECT_HERE;
        byte[] forward = null;
        try {
            IOR ior = server.handleLocate(key);
            if (ior != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream objects = new ObjectOutputStream(bytes);
                objects.writeObject(ior);
                objects.close();
                forward = bytes.toByteArray();
                status = OBJECT_FORWARD;
            }
        } catch (OBJECT_NOT_EXIST e) {
            status = UNKNOWN_OBJECT;
        }
        out.writeInt(id);
        out.writeInt(status);
        if (forward != null) {
            out.writeInt(forward.length);
            out.write(forward);
        }
        out.flush();
    }

    // closes the socket and leaves the table's cache
    public void abortConnection()
    {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
        while (table.connectionCache.values().remove(this))
            ;
    }

    public void print()
    {
        System.out.print(getClass().getName() + "[" + host + ":" + port
                         + (socket == null ? ", no socket]" : ", local port " + socket.getLocalPort() + "]"));
    }
}
