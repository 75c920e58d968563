package com.ibm.CORBA.iiop.sslight;

import com.ibm.CORBA.iiop.Utility;

/**
 * Thrown when no key ring has been named.
 */
public class KeyRingFileException extends Exception {

    public KeyRingFileException() {
        super(Utility.getMessage("KeyRingFileException.noSSLKeyRingFile"));
    }
}
