package com.ibm.CORBA.iiop;

/**
 * The client side of GIOP: requests and locates through the connection table.
 */
public interface ClientGIOP {
}
