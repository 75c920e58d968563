package com.ibm.CORBA.iiop;

/**
 * An IOR that remembers whether it was reached indirectly, through a forward.
 */
public class IOR extends com.sun.rmi.IOR {

    private boolean indirect = true;

    public IOR(Profile profile) {
        super(profile);
    }

    public void indirect(boolean indirect) {
        this.indirect = indirect;
    }
}
