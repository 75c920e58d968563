// Stand-in for the base ORB's request handler (com.sun.rmi), which no registry
// serves; the ORB core hands one in to answer for its object keys.
package com.sun.rmi;

public interface RequestHandler
{
    /**
     * Returns null when the object is here, the forwarding IOR when it has
     * moved; raises OBJECT_NOT_EXIST when it is unknown.
     */
    IOR locate(byte[] objectKey);
}
