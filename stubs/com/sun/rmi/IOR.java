// Stand-in for the base ORB's IOR (com.sun.rmi), which no registry serves:
// an object reference holding one profile. Serializable, so that a locate
// reply can carry a forwarding IOR over the stand-in's wire format.
package com.sun.rmi;

public class IOR implements java.io.Serializable
{
    private Profile profile;

    public IOR(Profile profile)
    {
        this.profile = profile;
    }

    public Profile getProfile()
    {
        return profile;
    }
}
