// Stand-in for SSLight's server socket (com.ibm.WAS30sslight), which no
// registry serves: a plain TCP server socket, nothing is encrypted.
package com.ibm.WAS30sslight;

import java.io.IOException;
import java.net.ServerSocket;

public class SSLServerSocket extends ServerSocket
{
    public SSLServerSocket(int port, SSLContext context) throws IOException
    {
        super(port);
    }

    public SSLSocket accept(Object certificateCallback) throws IOException
    {
        SSLSocket socket = new SSLSocket();
        implAccept(socket);
        return socket;
    }
}
