// Stand-in for the base ORB's server side (com.sun.rmi), which no registry
// serves: what the server side of a connection asks on a locate request.
package com.sun.rmi;

public interface ServerGIOP
{
    /**
     * Returns null when the object is here, the forwarding IOR when it has
     * moved; raises OBJECT_NOT_EXIST when it is unknown.
     */
    IOR handleLocate(byte[] objectKey);
}
