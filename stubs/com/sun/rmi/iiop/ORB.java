// Stand-in for the base ORB (com.sun.rmi.iiop), which no registry serves:
// the class the IIOP layer's own ORB extends.
package com.sun.rmi.iiop;

public class ORB
{
}
