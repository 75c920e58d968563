package com.ibm.CORBA.iiop;

import com.sun.rmi.ServerGIOP;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;

/**
 * A connection tunnelled through HTTP. It has no socket of its own: each
 * locate request is one HTTP POST to the target's host and port, through
 * the JVM's HTTP proxy (http.proxyHost, http.proxyPort) where one is set.
 */
public class HTTPConnection extends IIOPConnection {

    private String host;
    private int port;

    public HTTPConnection(com.sun.rmi.iiop.ORB orb, ServerGIOP server, ConnectionTable table,
                          String host, int port, com.sun.rmi.Profile profile) {
        super(orb, server, table, host, port);
        this.host = host;
        this.port = port;
    }

    public com.sun.rmi.IOR locate(int id, byte[] objectKey) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http", host, port, "/").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(http.getOutputStream());
            writeLocateRequest(out, id, objectKey);
            out.close();
            DataInputStream in = new DataInputStream(http.getInputStream());
            try {
                return readLocateReply(in, id);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            abortConnection();
            throw new COMM_FAILURE(e.toString(), 1, CompletionStatus.COMPLETED_MAYBE);
        }
    }
}
