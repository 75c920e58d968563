// Stand-in for the base ORB's listening end point (com.sun.rmi), which no
// registry serves.
package com.sun.rmi;

import java.net.InetAddress;

public interface EndPoint
{
    int getType();

    int getPort();

    InetAddress getInetAddress();
}
