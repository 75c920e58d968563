// Stand-in for Novell's NICI server socket factory
// (com.novell.service.security.net), which no registry serves. NICI is found
// on NetWare and IntranetWare only: there it hands on to the JDK's default
// SSL server socket factory, elsewhere it fails.
package com.novell.service.security.net;

import java.io.IOException;
import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

public class SecureServerSocketFactory
{
    public static ServerSocketFactory getDefault() throws IOException
    {
        String os = System.getProperty("os.name");
        if (os.indexOf("NetWare") == -1 && os.indexOf("IntranetWare") == -1)
            throw new IOException("NICI is not available on " + os);
        return SSLServerSocketFactory.getDefault();
    }
}
