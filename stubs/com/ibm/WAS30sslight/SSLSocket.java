// Stand-in for SSLight's socket (com.ibm.WAS30sslight), which no registry
// serves: a plain TCP socket, nothing is encrypted.
package com.ibm.WAS30sslight;

import java.io.IOException;
import java.net.Socket;

public class SSLSocket extends Socket
{
    // a client socket connected to host and port
    public SSLSocket(String host, int port, SSLContext context, boolean server, Object certificateCallback)
        throws IOException
    {
        super(host, port);
    }

    // an unconnected socket for SSLServerSocket.accept
    SSLSocket()
    {
    }
}
